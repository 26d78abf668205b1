/*
 * A pager adapter with a single page. instantiateItem keeps that page's fragment, so
 * getCurrentFragment can find the micro-video list inside it by tag in its child fragment manager.
 */
package com.gartetor.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.gartetor.base.fragment.BaseInfoAdapter;
import com.gartetor.microvideo.MicroVideoListFragment;
import com.gartetor.microvideo.MicroVideoScanFragment;

/**
 * TitleVideoFragment's single page, the micro videos (MicroVideoScanFragment); its strip is what
 * the play toggle turns.
 */
class PagerFragmentHelper extends BaseInfoAdapter<Object> {
	final TitleVideoFragment owner;
	private Fragment page;

	PagerFragmentHelper(TitleVideoFragment owner, FragmentManager fm) {
		super(fm);
		this.owner = owner;
	}

	@Override
	public Fragment getItem(int position) {
		return MicroVideoScanFragment.newInstance();
	}

	@Override
	public Object instantiateItem(android.view.ViewGroup container, int position) {
		page = (Fragment) super.instantiateItem(container, position);
		return page;
	}

	@Override
	public int getCount() {
		return 1;
	}

	/**
	 * This throws until instantiateItem has run, because page is still null. It returns null while
	 * no child fragment with that tag is added.
	 */
	MicroVideoListFragment getCurrentFragment() {
		return (MicroVideoListFragment) page.getChildFragmentManager().findFragmentByTag(MicroVideoListFragment.TAG);
	}
}
