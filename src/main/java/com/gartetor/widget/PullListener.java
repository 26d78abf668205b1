package com.gartetor.widget;

import android.widget.TextView;

/**
 * Told by an ExtListView when it is pulled down to refresh or asked for more rows; applyEmptyText
 * fills the header's time line when a pull begins.
 */
public interface PullListener {
	void onRefresh();

	void onLoadMore();

	void applyEmptyText(TextView view);
}
