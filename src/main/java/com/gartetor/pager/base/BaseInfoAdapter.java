package com.gartetor.pager.base;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The pages of an AsyncListFragment, one fragment each, kept by the fragment manager given.
 */
public abstract class BaseInfoAdapter extends FragmentPagerAdapter {

	public BaseInfoAdapter(FragmentManager fm) {
		super(fm);
	}
}
