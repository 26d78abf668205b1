package com.gartetor.pager.base;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * The pages of an AsyncListFragment, one fragment each, kept by the fragment manager given. A page
 * keeps its view when it leaves the screen, so it comes back with its list as it was.
 */
public abstract class BaseInfoAdapter extends FragmentPagerAdapter {

	public BaseInfoAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
