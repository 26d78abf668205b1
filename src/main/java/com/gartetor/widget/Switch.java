/*
 * Behaves exactly like the platform switch; it adds nothing of its own.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The program's on/off switch.
 */
public class Switch extends android.widget.Switch {
	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
