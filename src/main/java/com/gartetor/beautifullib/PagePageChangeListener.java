/*
 * Keeps the fragment's selection, the "n/total" indicator and the arrow visibility in step with
 * the page the ViewPager shows, and redraws the container while pages scroll.
 */
package com.gartetor.beautifullib;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnoren.core.util.Logger;

class PagePageChangeListener implements ViewPager.OnPageChangeListener{
	final BestLibsFragment host;

	PagePageChangeListener(BestLibsFragment host){
		this.host = host;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (host.pageContainer != null) {
			// Invalidated on every scroll step so the container is redrawn throughout the swipe.
			host.pageContainer.invalidate();
		}
	}

	@Override
	public void onPageSelected(int num) {
		host.selectedNum = num;
		Logger.info("wsg", "selectedNum ==== " + host.selectedNum);
        host.pageIndicator.setText(num + 1 + "/"
                + BestLibsFragment.bestLibsList.size());
		// Arrows hide at the ends: with 15 entries, page 14 shows "15/15" and no next arrow, and a
		// single entry hides both.
		host.prevArrow.setVisibility(num == 0 ? View.INVISIBLE : View.VISIBLE);
		host.nextArrow.setVisibility(num == BestLibsFragment.bestLibsList.size() - 1 ?
				View.INVISIBLE : View.VISIBLE);
	}
	
}
