package com.gartetor.base.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The pages of an AsyncListFragment, one fragment each.
 */
public abstract class BaseInfoAdapter<T> extends FragmentPagerAdapter {

	public BaseInfoAdapter(FragmentManager fm) {
		super(fm);
	}
}
