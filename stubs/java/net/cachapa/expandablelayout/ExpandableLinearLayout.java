/*
 * Stand-in for the expandable-layout library's ExpandableLinearLayout, which is not served here.
 * It starts collapsed: expand shows its children, collapse hides them.
 */
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {

    private boolean expanded;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        show(expanded);
    }

    public void expand() {
        show(true);
    }

    public void collapse() {
        show(false);
    }

    private void show(boolean expand) {
        expanded = expand;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expand ? View.VISIBLE : View.GONE);
        }
    }
}
