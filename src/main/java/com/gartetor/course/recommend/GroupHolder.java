package com.gartetor.course.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The views of one series in the download list and its lessons by video id.
 */
class GroupHolder {
	final DownloadListFragment fragment;
	View groupView;
	ViewGroup itemsContainer;
	TextView titleView;
	String groupKey;
	final Map<String, ItemHolder> items = new LinkedHashMap<String, ItemHolder>();

	GroupHolder(DownloadListFragment fragment) {
		this.fragment = fragment;
	}
}
