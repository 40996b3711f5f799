/*
 * AppCompat checkbox that sets one of three Lato asset fonts from the fontType attribute. Only the
 * constructors given an attribute set read it, through initFromXml and then setFontType; a
 * checkbox built from a context alone keeps the default typeface.
 */
package com.utilities.viewes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.dranono_sathi.R;

public class CustomCheckBox extends AppCompatCheckBox {


    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromXml(attrs);
    }



    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromXml(attrs);
    }

    /**
     * Public, so callers may reapply attributes later; a missing fontType yields 0 and therefore
     * regular.
     */
    public void initFromXml(AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFont);
        if (a != null) {
            int fontType = a.getInteger(R.styleable.CustomFont_fontType, 0);
            setFontType(fontType);
            a.recycle();
        }

    }

    /**
     * Values 1 and 2 give light and bold; 0, negatives and anything above 2, e.g. 5, give regular.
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
