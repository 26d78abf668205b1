package com.gartetor.course;

import android.support.v4.app.FragmentManager;

/**
 * The loading view laid over a list: a progress with a text while loading, a text when there is
 * nothing to show (a tap on it retries), hidden once the content is there.
 */
public interface ContentHost {
	void setLoadingText(String text);

	void showLoading(String text, int iconRes);

	void showEmpty(String text, int iconRes);

	void showContent(FragmentManager fm);
}
