/*
 * Handles taps on a catalogue page list whose rows are maps holding an OpdsEntry under "data".
 */
package com.gartetor.opds;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.util.OpdsEntry;

import java.util.Map;

/**
 * A catalogue entry opens its feed in a new page; a book shows its details.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final OpdsSiteActivity activity;

	ItemClickListener(OpdsSiteActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows that are not maps do nothing.
		if (!(item instanceof Map)) {
			return;
		}
		OpdsEntry entry = ((Map<String, OpdsEntry>) item).get("data");
		// A catalogue gets a new sub page, its link is loaded there, and the current sub page is
		// given the entry's title.
		if (entry.isCatalog()) {
			SubPageHolder page = activity.createSearchSubPage();
			activity.loadSitePage(page, entry.getLink().getLinkhref(), true, null);
			activity.currentSubPage().titleView.setText(entry.getTitle());
		} else if (entry.getLink() != null) {
			activity.openBookDetail(entry);
		}
	}
}
