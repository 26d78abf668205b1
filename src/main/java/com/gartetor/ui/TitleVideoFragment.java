/*
 * Hosts a pager whose pages come from a PagerFragmentHelper built on the child fragment manager of
 * the fragment the superclass passes in. Instances are placed through attachTo, which reuses a
 * tagged instance if one exists. Page changes are reported to the activity when it implements
 * PageListener. setPlaybackEnabled works only after createPagerAdapter has created the helper.
 */
package com.gartetor.ui;

import com.gartetor.R;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.gartetor.base.fragment.AsyncListFragment;
import com.gartetor.base.fragment.BaseInfoAdapter;
import com.gartetor.util.LogUtils;

public class TitleVideoFragment extends AsyncListFragment {
	private static final String TAG = "ee";

	private PageListener listener;

	/**
	 * Set in createPagerAdapter. setPlaybackEnabled and the current-page lookup depend on it
	 * existing.
	 */
	private PagerFragmentHelper pagerHelper;

	public void setPlaybackEnabled(boolean enable) {
		// Only the current page's fragment receives the playback setting.
		pagerHelper.getCurrentFragment().setPlaybackEnabled(enable);
	}

	/**
	 * 依附于指定的FragmentManager
	 * 
	 * @param fm
	 *            需要管理当前Fragment的FragmentManager
	 * @param containerId
	 *            视图容器ID
	 */
	public static TitleVideoFragment attachTo(FragmentManager fm,
			int containerId) {
		// The fixed tag lets a later call, for example after recreation, find the fragment the
		// manager restored instead of adding a duplicate.
		TitleVideoFragment titleVideoFragment = (TitleVideoFragment) fm.findFragmentByTag(TAG);
		if (titleVideoFragment == null) {
			titleVideoFragment = new TitleVideoFragment();
			LogUtils.info(TAG, "onCreate new TittleVideoFragment");
			fm.beginTransaction()
					.add(containerId, titleVideoFragment, TAG).commit();
		} else {
			LogUtils.info(TAG, "onCreate replaces TittleVideoFragment");
			// An existing instance is put back with replace, which also removes any other
			// fragments added to that container.
			fm.beginTransaction()
					.replace(containerId, titleVideoFragment, TAG).commit();
		}
		return titleVideoFragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.home_pager_layout;
	}

	@Override
	public int getTabLayoutId() {
		// Returns 0, which is never a valid resource id, as the tab layout id.
		return 0;
	}

	@Override
	public int getInitialPage() {
		return 0;
	}

	@Override
	public BaseInfoAdapter<Object> createPagerAdapter(Fragment fragment) {
		// The helper works on the given fragment's child fragment manager, so the page fragments
		// are nested under that fragment.
		pagerHelper = new PagerFragmentHelper(this,
				fragment.getChildFragmentManager());

		return pagerHelper;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		viewPager.setForbidenScroll(true);
		viewPager.setExpenseOnTouch(true);

		LogUtils.info(TAG, "onActivityCreated");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.info(TAG, "onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.info(TAG, "onDestroy");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.info(TAG, "onResume");
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		// The listener is optional. Without a PageListener activity, page changes reach only the
		// superclass.
		if (listener != null) {
			listener.onPageChanged(position);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		super.onPageScrolled(arg0, arg1, arg2);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is stored as the listener only if it implements PageListener.
		if (activity instanceof PageListener) {
			listener = (PageListener) activity;
		}
		LogUtils.info(TAG, "onAttach");
	}
}
