/*
 * Backs a list of collections with one row per entry, showing the collection's name and a check
 * box that mirrors its download state (1 ticked, 0 not). The adapter reads the caller's list on
 * every call, so changes to that list show after notifyDataSetChanged. A click first writes the
 * new state into the collection and then tells the optional listener, so the listener already sees
 * the updated item.
 */
package com.gartetor.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.RssCollectionsInfo;

import java.util.List;

/**
 * Rows of the collections offered for offline download, each with a box that marks it.
 */
class RssCollectionDownloadAdapter extends BaseAdapter {
	/** Told when a row's box is ticked or cleared, after the collection's state was set. */
	interface ItemCheckedListener {
		void itemCheckedChanged(RssCollectionsInfo item, boolean checked);
	}

	private final Context context;
	private final List<RssCollectionsInfo> collections;
	private ItemCheckedListener listener;

	RssCollectionDownloadAdapter(Context context, List<RssCollectionsInfo> collections) {
		this.context = context;
		this.collections = collections;
	}

	void setItemCheckedListener(ItemCheckedListener listener) {
		this.listener = listener;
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
			// Rows are recycled, so every field and the click listener are set again on each call.
			view = LayoutInflater.from(context).inflate(R.layout.item_rss_collection, parent, false);
		}
		final RssCollectionsInfo item = collections.get(position);
		((TextView) view.findViewById(R.id.rss_collection_name)).setText(item.getName());
		// The row layout is shared with the download queue's rows; here the count text is hidden,
		// while the queue hides the box instead.
		view.findViewById(R.id.rss_collection_state).setVisibility(View.GONE);
		final CheckBox check = (CheckBox) view.findViewById(R.id.rss_collection_check);
		check.setChecked(item.getDownloadState() == 1);
		// A new listener on each bind captures this row's item, so a recycled view acts on the
		// item it now shows; when onClick runs, isChecked already holds the toggled value.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setDownloadState(check.isChecked() ? 1 : 0);
				if (listener != null) {
					listener.itemCheckedChanged(item, check.isChecked());
				}
			}
		});
		return view;
	}
}
