package com.gartetor.widget;

/**
 * Told when the user pulled a list down far enough to refresh it.
 */
public interface OnPullRefreshListener {
	void onPullRefresh();
}
