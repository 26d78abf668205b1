/*
 * Serves pager pages from the list it was given, holding that same list, so addItem also changes
 * the caller's list. addItem does not redraw, so callers must call notifyDataSetChanged
 * afterwards.
 */
package com.gartetor.ui.rss;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gartetor.document.RssChannelItemInfo;

import java.util.ArrayList;

/**
 * One NewRssArticleFragment a page for the articles of the pager; displayMode is how many pages
 * share the screen.
 */
class ChannelPagerAdapter extends FragmentStatePagerAdapter {
	private final ArrayList<RssChannelItemInfo> items;
	private int displayMode = 1;

	ChannelPagerAdapter(FragmentManager fm, ArrayList<RssChannelItemInfo> items, RssChannelContentReadActivity activity) {
		super(fm);
		this.items = items;
	}

	void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	void addItem(RssChannelItemInfo item) {
		items.add(item);
	}

	@Override
	public Fragment getItem(int position) {
		RssChannelItemInfo item = items.get(position);
		// The fragment gets the page index along with the item.
		return NewRssArticleFragment.getInstance(item.getSiteUuid(), position, item, null);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public float getPageWidth(int position) {
		// displayMode 2 makes each page half the pager's width, so two show at once; displayMode
		// must be at least 1.
		return 1f / displayMode;
	}
}
