/*
 * Backs the message centre's pager with a fragment list given by the caller; a page position is
 * the list index.
 */
package com.gartetor.messagecenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One MessageCenterFragment a category.
 */
class TabPagerAdapter extends FragmentPagerAdapter {

	final MessageCenterActivity activity;
	/**
	 * The caller's list is stored as is, so it must not change without the adapter being notified.
	 */
	private final List<Fragment> fragments;

	TabPagerAdapter(MessageCenterActivity activity, FragmentManager manager, List<Fragment> fragments) {
		super(manager);
		this.activity = activity;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
