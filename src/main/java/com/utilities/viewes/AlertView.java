/*
 * Builds an error panel with a title, a description and a retry button, and places it into a
 * parent group supplied by the caller. init inflates the layout and must run before set or add,
 * because both use the views it finds. add and remove then attach and detach the panel. The retry
 * button forwards clicks to whatever listener setRetryListener stored last.
 */
package com.utilities.viewes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranono_sathi.R;

public class AlertView {

    private final Context context;

    private final ViewGroup viewGroup;

    /**
     * Inflated panel; null until init runs.
     */
    private View view;

    private CustomTextView tv_title;

    private CustomTextView tv_description;

    private View.OnClickListener onClickListener;

    /**
     * Intilise the object.
     *
     * @param context   activity or fragment or other class context.
     * @param viewGroup root viewgroup, in which alert view will display.
     */
    public AlertView(Context context, ViewGroup viewGroup) {
        this.context = context;
        this.viewGroup = viewGroup;
    }

    public void init() {
        // attachToRoot is false, so inflating against viewGroup only supplies its layout
        // parameters; add does the actual attach.
        view = LayoutInflater.from(context).inflate(R.layout.alert_view, viewGroup, false);
        CustomButton btn_retry = (CustomButton) view.findViewById(R.id.btn_retry);
        tv_title = (CustomTextView) view.findViewById(R.id.tv_title);
        tv_description = (CustomTextView) view.findViewById(R.id.tv_description);
        // The listener is read at click time, so setRetryListener may be called before or after
        // init.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    public void set(String title, String description) {
        tv_title.setText(title);
        tv_description.setText(description);
    }

    public void add() {

        if (viewGroup != null) {
            // Any child carrying the alert id is removed first, so a second add re-attaches the
            // panel rather than stacking copies when the panel's root has that id.
            remove();
            viewGroup.addView(view);
        }

    }

    public void remove() {
        if (viewGroup != null) {
            // Searches by id rather than using the view field, so it also removes a panel that
            // another AlertView attached to the same group.
            View view = viewGroup.findViewById(R.id.alert_view);
            if (view != null) {
                viewGroup.removeView(view);
            }
        }
    }

    public void setRetryListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
