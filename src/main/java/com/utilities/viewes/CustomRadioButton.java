/*
 * AppCompat radio button that sets a bundled Lato typeface from the fontType attribute of the
 * CustomFont styleable. The constructors that take attributes pass them to initFromXml, which
 * reads the value, applies it through setFontType and recycles the array. The context-only
 * constructor leaves the default font.
 */
package com.utilities.viewes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.dranono_sathi.R;

public class CustomRadioButton extends AppCompatRadioButton {
	
	public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromXml(attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromXml(attrs);
    }

    /**
     * Private, so the font is fixed at construction unless setTypeface is called directly.
     */
    private void initFromXml(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFont);
        if (a != null) {
            int fontType = a.getInteger(R.styleable.CustomFont_fontType, 0);
            setFontType(fontType);
            a.recycle();
        }

    }

    /**
     * Example: 2 gives bold and 1 light, while 0 or an unlisted value such as 3 gives regular.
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
