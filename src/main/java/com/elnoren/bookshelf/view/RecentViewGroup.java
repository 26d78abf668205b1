/*
 * Holds one child per adapter item and rebuilds all of them whenever the adapter reports a change
 * through the shared observer.
 */
package com.elnoren.bookshelf.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elnoren.bookshelf.RecentAdapter;

/**
 * A row of the adapter's views, laid out anew when its data change.
 */
public class RecentViewGroup extends LinearLayout {
	private RecentAdapter adapter;
	/**
	 * This one observer is registered with whichever adapter is current.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutViews();
		}
	};

	public RecentViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(RecentAdapter adapter) {
		// Unregisters from the old adapter so that its changes no longer rebuild this row.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// The adapter must not be null here.
		adapter.registerDataSetObserver(observer);
		layoutViews();
	}

	private void layoutViews() {
		// Drops every child and asks the adapter for each view anew, passing no view to reuse.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
