package com.gartetor.ui;

import com.gartetor.document.WebViewerParams;

/**
 * The page of a common web app: with the bottom bar (share, favourite, back, home) for style 1,
 * else with the title bar.
 */
public class WebAppFragmentFactory {

	public static WebAppViewerFragment create(WebViewerParams params) {
		if (params.getStyle() == 1) {
			return WebAppViewerWithBarFragment.newInstance(params);
		}
		return WebAppCommonViewerFragment.newInstance(params);
	}
}
