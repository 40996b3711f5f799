/*
 * Linear layout that watches all touches with a gesture detector and reports confirmed single taps
 * to a listener. dispatchTouchEvent feeds each event to the detector and then dispatches normally,
 * so children still receive every touch whatever the detector decides.
 */
package com.utilities.viewes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {

    /**
     * Field initializers run after the LinearLayout constructor, so getContext already returns the
     * context here.
     */
    private final GestureDetector detector = new GestureDetector(getContext(), new GestureListener());

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

   private OnDispatchTouchListener dispatchTouchListener;

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap is confirmed only once the detector has ruled out a double tap, so the
            // callback comes slightly after the finger lifts and never fires for either tap of a
            // double tap.
            if (dispatchTouchListener != null) {
                dispatchTouchListener.onDispatchTouch(CustomLinearLayout.this,e);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            return super.onContextClick(e);
        }
    }

    public void setOnDispatchTouchListener(OnDispatchTouchListener dispatchTouchListener) {
        this.dispatchTouchListener = dispatchTouchListener;
    }

    public interface OnDispatchTouchListener {
        void onDispatchTouch(View view,MotionEvent e);
    }
}
