/*
 * Button that applies a bundled Lato typeface chosen by the fontType attribute of the CustomFont
 * styleable. The constructors that take attributes read it through initFromXml and setFontType,
 * while the context-only constructor keeps the platform font.
 */
package com.utilities.viewes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.dranono_sathi.R;

public class CustomButton extends Button {
    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromXml(attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromXml(attrs);
    }

    /**
     * Protected so a subclass can extend the attribute reading; the TypedArray is recycled after
     * its single value is taken.
     */
    protected void initFromXml(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFont);
        if (a != null) {
            int fontType = a.getInteger(R.styleable.CustomFont_fontType, 0);
            setFontType(fontType);
            a.recycle();
        }
    }

    /**
     * Maps 1 to light, 2 to bold, and 0 or any unknown value to regular, creating a new Typeface
     * from assets on each call.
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
}
