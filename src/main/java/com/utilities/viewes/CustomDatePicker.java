/*
 * Date picker whose selection dividers are tinted with the dividerColor attribute of the
 * time_piecker styleable. The constructors that take attributes read the colour in init.
 * setDividerColor then works through platform internals by reflection: it resolves the day, month
 * and year child ids, finds each NumberPicker, and puts a colour filter on each one's private
 * divider drawable.
 */
package com.utilities.viewes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.dranono_sathi.R;

import java.lang.reflect.Field;

public class CustomDatePicker extends DatePicker {


    /**
     * Last colour applied; 0 when the attribute is absent or the context-only constructor was
     * used.
     */
    private int dividerColor = 0;

    public CustomDatePicker(Context context) {
        super(context);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Runs after the superclass constructor has built the child pickers, which the reflection
     * lookups below depend on.
     */
    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.time_piecker);
        dividerColor = a.getColor(R.styleable.time_piecker_dividerColor, 0);
        a.recycle();
        setDividerColor(dividerColor);
    }

    private void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;

        try {
            // The child ids come from the platform's internal resource class rather than the app's
            // R, so they are read by name at runtime.
            Class<?> idClass = Class.forName("com.android.internal.R$id");

            Field dayField = idClass.getField("day");
            Field monthField = idClass.getField("month");
            Field yearField = idClass.getField("year");


            NumberPicker dayPicker = (NumberPicker) this.findViewById(dayField.getInt(null));
            NumberPicker monthPicker = (NumberPicker) this.findViewById(monthField.getInt(null));
            NumberPicker yearPicker = (NumberPicker) this.findViewById(yearField.getInt(null));


            Field selectionDividerField = NumberPicker.class.getDeclaredField("mSelectionDivider");
            selectionDividerField.setAccessible(true);

            Drawable dayDivider = (Drawable) selectionDividerField.get(dayPicker);
            dayDivider.setColorFilter(dividerColor, PorterDuff.Mode.SRC_ATOP);
            dayDivider.invalidateSelf();
            postInvalidate();

            Drawable monthDivider = (Drawable) selectionDividerField.get(monthPicker);
            monthDivider.setColorFilter(dividerColor, PorterDuff.Mode.SRC_ATOP);
            monthDivider.invalidateSelf();
            postInvalidate();

            Drawable yearDivider = (Drawable) selectionDividerField.get(yearPicker);
            yearDivider.setColorFilter(dividerColor, PorterDuff.Mode.SRC_ATOP);
            yearDivider.invalidateSelf();
            postInvalidate();

        } catch (Exception e) {
            // Failure stops at the first failing step: if the month divider cannot be read, the
            // day divider stays tinted and the year divider keeps its default.
            e.printStackTrace();
        }

        invalidate();
    }
}
