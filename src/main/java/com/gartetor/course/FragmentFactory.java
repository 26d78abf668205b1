package com.gartetor.course;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Puts the loading view (a ContentHost) of host into its container, or finds the one already
 * there.
 */
public class FragmentFactory {
	private static final String TAG = "contentHost";

	public static Fragment create(Fragment host, FragmentManager fm, int containerId) {
		LoadingFragment fragment = (LoadingFragment) fm.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new LoadingFragment();
			fm.beginTransaction().add(containerId, fragment, TAG).commitAllowingStateLoss();
		}
		if (host instanceof BestLibsCallback) {
			fragment.callback = (BestLibsCallback) host;
		}
		return fragment;
	}
}
