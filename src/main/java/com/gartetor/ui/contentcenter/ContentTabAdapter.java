/*
 * Keeps the tab class, arguments and title in three parallel lists that addTab keeps aligned by
 * index. Each pager page maps back to a tab by remainder.
 */
package com.gartetor.ui.contentcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The newspaper tabs, repeated over PAGE_COUNT pages so that the pager turns round in either
 * direction; page N shows tab N modulo the number of tabs.
 */
class ContentTabAdapter extends FragmentStatePagerAdapter {
	static final int PAGE_COUNT = 300;

	private final ContentCenterNPTabActivity activity;
	private final List<Class<? extends Fragment>> classes = new ArrayList<Class<? extends Fragment>>();
	private final List<Bundle> args = new ArrayList<Bundle>();
	private final List<String> titles = new ArrayList<String>();

	ContentTabAdapter(ContentCenterNPTabActivity activity) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
	}

	void addTab(Class<? extends Fragment> cls, Bundle arguments, String title) {
		classes.add(cls);
		args.add(arguments);
		titles.add(title);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// With 3 tabs, for example, page 7 gives tab 1. classes must not be empty, and getCount
		// keeps that true by reporting zero pages until a tab exists.
		int tab = position % classes.size();
		// Each page gets its own copy of the tab's arguments, so fragments never share one Bundle.
		return Fragment.instantiate(activity, classes.get(tab).getName(), new Bundle(args.get(tab)));
	}

	@Override
	public int getCount() {
		return classes.isEmpty() ? 0 : PAGE_COUNT;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Uses the same remainder as getItem, so a page's title matches its fragment.
		return titles.get(position % titles.size());
	}
}
