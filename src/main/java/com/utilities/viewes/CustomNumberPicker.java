/*
 * Number picker that tints its selection divider with the dividerColor attribute of the
 * time_piecker styleable. The constructors that take attributes, including the four-argument one
 * marked for Lollipop, read the colour in init. They apply it through reflection on the private
 * divider drawable of NumberPicker.
 */
package com.utilities.viewes;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.dranono_sathi.R;

import java.lang.reflect.Field;

public class CustomNumberPicker extends NumberPicker {

	/**
	 * Stays 0 when the attribute is missing or the context-only constructor built the view.
	 */
	private int dividerColor = 0;

	public CustomNumberPicker(Context context) {
		super(context);
	}

	public CustomNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.time_piecker);
		dividerColor = a.getColor(R.styleable.time_piecker_dividerColor, 0);
		a.recycle();
		setDividerColor(dividerColor);
	}

	private void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;

		try {
			Field selectionDividerField = NumberPicker.class.getDeclaredField("mSelectionDivider");
			selectionDividerField.setAccessible(true);
			Drawable selectionDivider = (Drawable) selectionDividerField.get(this);
			selectionDivider.setColorFilter(dividerColor, PorterDuff.Mode.SRC_ATOP);
			selectionDivider.invalidateSelf();
			postInvalidate();

		} catch (Exception e) {
			// If the private field cannot be found or read, the stack trace is printed and the
			// picker keeps its default divider.
			e.printStackTrace();
		}

		invalidate();
	}
	
}
