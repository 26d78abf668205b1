/*
 * Inflates the subclass's layout, puts the optional tab layout in as its first child, and finds
 * the pager. Once the activity exists, it gives the pager the subclass's adapter, listens to page
 * changes and turns to the initial page. The three listener methods do nothing here and are left
 * for subclasses to override.
 */
package com.gartetor.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartetor.R;
import com.gartetor.pager.base.TabViewPager;

/**
 * Pages (createPagerAdapter) in the pager with id pager_content of the subclass's layout, opened
 * at getInitialPage; a tab layout (getTabLayoutId, 0 for none) goes above them.
 */
public abstract class AsyncListFragment extends Fragment implements ViewPager.OnPageChangeListener {
	protected TabViewPager viewPager;

	public abstract int getLayoutId();

	public abstract int getTabLayoutId();

	public abstract int getInitialPage();

	public abstract BaseInfoAdapter<Object> createPagerAdapter(Fragment fragment);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout's root must be a ViewGroup, or this cast fails; it is inflated unattached,
		// and the returned view is attached by the fragment machinery.
		ViewGroup view = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
		if (getTabLayoutId() != 0) {
			// Index 0 makes the tabs the root's first child, ahead of the pager.
			view.addView(inflater.inflate(getTabLayoutId(), view, false), 0);
		}
		// pager_content must be a TabViewPager. viewPager stays null until this runs, and
		// onActivityCreated depends on it.
		viewPager = (TabViewPager) view.findViewById(R.id.pager_content);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewPager.setAdapter(createPagerAdapter(this));
		viewPager.addOnPageChangeListener(this);
		// Called after setAdapter, which gives the pager its pages, and after the listener is
		// added, so a move to the initial page reaches onPageSelected.
		viewPager.setCurrentItem(getInitialPage());
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
