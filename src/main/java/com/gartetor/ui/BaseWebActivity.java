package com.gartetor.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elnoren.core.BaseActivity2;

/**
 * A screen that holds web page fragments. The pages start the scanner, speech input, login and
 * file choosers from the screen, so the screen hands those results on to its fragments.
 */
public class BaseWebActivity extends BaseActivity2 {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode & 0xffff0000) == 0) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
}
