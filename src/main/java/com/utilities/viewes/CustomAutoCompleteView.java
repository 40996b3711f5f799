/*
 * Auto-complete text field that picks one of three bundled Lato typefaces from the fontType
 * attribute in the CustomFont styleable. The constructors that take attributes call initFromXml,
 * which reads the value, hands it to setFontType and then recycles the styled array.
 */
package com.utilities.viewes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.dranono_sathi.R;

public class CustomAutoCompleteView extends AutoCompleteTextView {

    public CustomAutoCompleteView(Context context) {
        super(context);
    }

    /**
     * The constructors with attributes read the font attribute. A view built from a context alone
     * keeps the platform typeface.
     */
    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromXml(attrs);
    }

    public CustomAutoCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromXml(attrs);
    }

    /**
     * Public, so code can reapply a font from another attribute set after construction; each call
     * loads the typeface from assets again.
     */
    public void initFromXml(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFont);
        if (a != null) {
            // A missing attribute reads as 0, which gives the regular face.
            int fontType = a.getInteger(R.styleable.CustomFont_fontType, 0);
            setFontType(fontType);
            a.recycle();
        }

    }

    /**
     * 1 selects light and 2 bold; 0 and every other value, e.g. 7, fall through to regular.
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
