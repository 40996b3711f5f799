/*
 * Relative layout that shows every touch event to an optional listener before dispatching it to
 * its children as usual.
 */
package com.utilities.viewes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private OnDispatchTouchListener dispatchTouchListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees each event of a gesture, down, moves and up, but cannot consume any of
        // them: it returns nothing and super.dispatchTouchEvent always runs, so children behave as
        // if no listener were set.
        if (dispatchTouchListener != null) {
            dispatchTouchListener.onDispatchTouch(this,ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDispatchTouchListener(OnDispatchTouchListener dispatchTouchListener) {
        this.dispatchTouchListener = dispatchTouchListener;
    }

    public interface OnDispatchTouchListener {
        void onDispatchTouch(View view,MotionEvent e);
}
}
