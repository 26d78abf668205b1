package com.gartetor.ui;

import android.os.Bundle;
import android.view.WindowManager;

import com.elnoren.core.BaseActivity;

/**
 * A screen that shrinks to leave room for the keyboard, so that its layout can follow.
 */
public class BaseResizeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
}
