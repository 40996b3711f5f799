/*
 * A TextView that takes its typeface from the CustomFont fontType attribute in XML; one built in
 * code keeps the default typeface.
 */
package com.utilities.viewes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dranono_sathi.R;

public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        // No attributes, so no font is applied.
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromXml(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromXml(attrs);
    }

    /**
     * CustomFont index 0: 1 light, 2 bold, anything else regular.
     */
    protected void initFromXml(AttributeSet attrs) {
        // The styled array is recycled right after the one value is read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFont);
        int fontType = a.getInteger(R.styleable.CustomFont_fontType, 0);
        a.recycle();
        // fontType 2 gives LATO_BOLD, 1 gives LATO_LIGHT, and 0 or a missing attribute gives
        // LATO_REGULAR.
        String font = fontType == 1 ? "font/LATO_LIGHT.ttf" : fontType == 2 ? "font/LATO_BOLD.ttf" : "font/LATO_REGULAR.ttf";
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), font));
    }
}
