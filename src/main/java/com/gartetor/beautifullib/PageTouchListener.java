package com.gartetor.beautifullib;

import android.view.MotionEvent;
import android.view.View;

/**
 * The pager shows one cover in the middle of its container: a tap beside it turns to the page on
 * that side, other touches go to the pager.
 */
class PageTouchListener implements View.OnTouchListener {
	final BestLibsFragment host;

	PageTouchListener(BestLibsFragment host) {
		this.host = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		if (event.getAction() == MotionEvent.ACTION_UP && (x < BestLibsFragment.sidePadding || x > BestLibsFragment.sideEnd)) {
			int page = host.viewPager.getCurrentItem() + (x < BestLibsFragment.sidePadding ? -1 : 1);
			if (page >= 0 && page < host.pagerAdapter.getCount()) {
				host.viewPager.setCurrentItem(page);
			}
			return true;
		}
		return host.viewPager.dispatchTouchEvent(event);
	}
}
