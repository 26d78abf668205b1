/*
 * A radio button with no standard mark. It draws its own drawable centred at its intrinsic size
 * and passes it the button's drawable state, so a selector can show the checked and pressed looks.
 */
package com.gartetor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button whose mark is drawn in its middle, in the button's state.
 */
public class RadioButtonCenter extends RadioButton {
	private Drawable centerDrawable;

	public RadioButtonCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(null);
	}

	public void setCenterDrawable(Drawable drawable) {
		centerDrawable = drawable;
		// Refreshing the state runs drawableStateChanged, so the new drawable has the current
		// state before it is drawn.
		refreshDrawableState();
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (centerDrawable != null) {
			centerDrawable.setState(getDrawableState());
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (centerDrawable != null) {
			int w = centerDrawable.getIntrinsicWidth();
			int h = centerDrawable.getIntrinsicHeight();
			// A 100×60 button and a 40×40 drawable give bounds from 30,10 to 70,50.
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			centerDrawable.setBounds(left, top, left + w, top + h);
			centerDrawable.draw(canvas);
		}
	}
}
