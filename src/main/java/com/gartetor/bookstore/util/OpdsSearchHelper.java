package com.gartetor.bookstore.util;

import com.gartetor.model.OpdsSite;

/**
 * How a catalogue is searched from the content search: 0 when its search address is a pattern
 * (%s) that the caller fills and loads itself, 1 when its own results screen runs the search.
 */
public class OpdsSearchHelper {

	public static int getSearchMode(OpdsSite site) {
		String url = site.getSearchUrl();
		return url != null && url.contains("%s") ? 0 : 1;
	}
}
