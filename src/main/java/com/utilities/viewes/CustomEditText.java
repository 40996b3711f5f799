/*
 * Edit text that applies a bundled Lato typeface from the fontType attribute and reports a
 * back-key release seen before the input method handles it. Font setup runs only in the
 * constructors that take attributes; the back-key hook works for any instance once
 * setOnKeyboardDismissListener is called.
 */
package com.utilities.viewes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dranono_sathi.R;

public class CustomEditText extends EditText {


    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromXml(attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromXml(attrs);
    }

    private void initFromXml(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFont);
        if (a != null) {
            int fontType = a.getInteger(R.styleable.CustomFont_fontType, 0);
            setFontType(fontType);
            a.recycle();
        }
    }

    /**
     * 1 gives light, 2 bold, and 0 or any other value regular.
     */
    private void setFontType(int fontType) {
        switch (fontType) {
            case 1:
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/LATO_LIGHT.ttf"));
                break;

            case 2:
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/LATO_BOLD.ttf"));
                break;

            case 0:
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/LATO_REGULAR.ttf"));
                break;

            default:
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/LATO_REGULAR.ttf"));
                break;
        }
    }


    private OnKeyboardDismissListener keyboardDismissListener;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of the back key matches; its press goes to the superclass, so each back
        // tap is reported once.
        if (event.getAction() != KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The release goes to the view's own key handling before the listener runs.
            dispatchKeyEvent(event);
            if (keyboardDismissListener != null) {
                keyboardDismissListener.onKeyboardDismiss();
            }
            // Returning false leaves the event unconsumed, so the input method still receives it
            // and can hide the keyboard.
            return false;
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyboardDismissListener(OnKeyboardDismissListener keyboardDismissListener) {
        this.keyboardDismissListener = keyboardDismissListener;
    }

    public interface OnKeyboardDismissListener {
        void onKeyboardDismiss();
    }
}
