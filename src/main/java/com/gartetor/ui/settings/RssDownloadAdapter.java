/*
 * Backs a read-only list of the download queue, with one row per collection showing its name and
 * its downloaded/total count. It reuses the collection row layout with the check box hidden, and
 * reads the caller's list on every call.
 */
package com.gartetor.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.RssDownloadCollectionsInfo;

import java.util.List;

/**
 * Rows of the download queue: each collection's name and how many of its articles are stored.
 */
class RssDownloadAdapter extends BaseAdapter {
	private final Context context;
	private final List<RssDownloadCollectionsInfo> collections;

	RssDownloadAdapter(Context context, List<RssDownloadCollectionsInfo> collections) {
		this.context = context;
		this.collections = collections;
	}

	@Override
	public int getCount() {
		return collections.size();
	}

	@Override
	public Object getItem(int position) {
		return collections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_rss_collection, parent, false);
		}
		RssDownloadCollectionsInfo item = collections.get(position);
		((TextView) view.findViewById(R.id.rss_collection_name)).setText(item.getCollection().getName());
		((TextView) view.findViewById(R.id.rss_collection_state)).setText(item.getDownloaded() + "/" + item.getTotal());
		// The box is hidden because these rows only report progress and cannot be selected.
		view.findViewById(R.id.rss_collection_check).setVisibility(View.GONE);
		return view;
	}
}
