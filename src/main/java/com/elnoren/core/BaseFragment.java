package com.elnoren.core;

import android.app.Activity;
import android.content.Context;

import roboguice.fragment.RoboFragment;

/**
 * Base of the core library's fragments; fields marked @Inject are filled when the fragment is
 * created. A fragment that keeps its own back stack (a web page history) overrides canGoBack() and
 * onBackPressed(); its screen hands the back key on through handleBackPressed().
 */
public class BaseFragment extends RoboFragment {

	protected Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	public boolean canGoBack() {
		return false;
	}

	public void onBackPressed() {
	}

	public void handleBackPressed() {
		onBackPressed();
	}
}
