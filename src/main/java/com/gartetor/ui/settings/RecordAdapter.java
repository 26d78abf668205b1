/*
 * Draws the scan records from a list it shares with the activity; in each record map, "resultInfo"
 * holds a SearchResultInfo. Ticks are kept as a set of the record maps rather than positions, so
 * they stay with their rows when the list changes. Deleting is left to the listener, which
 * receives positions.
 */
package com.gartetor.ui.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.main.CoverService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows of the scan history: cover (from CoverService), title and ISBN; in edit mode each row has a
 * box, and the ticked rows can be deleted.
 */
class RecordAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<Map<String, Object>> records;
	private final int layoutId;
	/**
	 * Maps compare by content, so two records with equal entries count as one tick.
	 */
	private final Set<Map<String, Object>> selected = new HashSet<Map<String, Object>>();
	private RecordListener listener;
	private boolean editMode;

	RecordAdapter(Context context, ArrayList<Map<String, Object>> records, int layoutId) {
		this.context = context;
		this.records = records;
		this.layoutId = layoutId;
	}

	void setRecordListener(RecordListener listener) {
		this.listener = listener;
	}

	boolean isEditMode() {
		return editMode;
	}

	void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// Entering or leaving edit mode drops all ticks; the caller must notify the list itself.
		selected.clear();
	}

	void toggleSelection(int position) {
		Map<String, Object> record = records.get(position);
		// When remove returns false the row was not ticked, so it is added; this toggles with a
		// single lookup.
		if (!selected.remove(record)) {
			selected.add(record);
		}
		notifyDataSetChanged();
	}

	/** Hands the ticked records to the listener, from the last row up. */
	void removeSelected() {
		List<Integer> positions = new ArrayList<Integer>();
		// Walking from the end gives positions in descending order, e.g. ticks on rows 1 and 4
		// give 4 then 1, so removing one row does not shift a position still to be handed over.
		for (int i = records.size() - 1; i >= 0; i--) {
			if (selected.contains(records.get(i))) {
				positions.add(i);
			}
		}
		// Ticks are cleared before the listener runs, so any redraw it causes shows none.
		selected.clear();
		for (int position : positions) {
			if (listener != null) {
				listener.onDeleteRecord(position);
			}
		}
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		Map<String, Object> record = records.get(position);
		SearchResultInfo info = (SearchResultInfo) record.get("resultInfo");
		((TextView) view.findViewById(R.id.record_title)).setText(info.getTitle());
		((TextView) view.findViewById(R.id.record_isbn)).setText(info.getIsbn());
		// Covers come only from CoverService's cache: with no service context, or nothing cached
		// for the address, the row shows no cover.
		Bitmap cover = CoverService.context == null ? null
				: ((CoverService) CoverService.context).getCachedBitmap(info.getCoverUrl());
		((ImageView) view.findViewById(R.id.record_cover)).setImageBitmap(cover);
		CheckBox check = (CheckBox) view.findViewById(R.id.record_check);
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		check.setChecked(selected.contains(record));
		return view;
	}
}
