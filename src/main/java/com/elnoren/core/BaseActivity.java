package com.elnoren.core;

import android.view.View;

import roboguice.activity.RoboActivity;

/**
 * Base of the core library's screens: fields marked @Inject are filled when the screen is created.
 */
public class BaseActivity extends RoboActivity {

	public View view(int id) {
		return findViewById(id);
	}
}
