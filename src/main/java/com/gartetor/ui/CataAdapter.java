/*
 * Backs the catalogue grid with the activity's cataList, which it reads again on every call, and
 * keeps the index of the marked entry. select stores that index and redraws, so getView marks that
 * cell.
 */
package com.gartetor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.NamedInfo;

/**
 * The course catalogues of OpenCourseActivity's grid; the one picked last is marked.
 */
class CataAdapter extends BaseAdapter {
	final OpenCourseActivity activity;
	/**
	 * Starts at 0, so the first catalogue is marked until select is called.
	 */
	private int selected;

	CataAdapter(OpenCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.cataList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.cataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	void select(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are; a new cell is inflated only when there is none to
		// reuse.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) activity.getLayoutInflater().inflate(R.layout.item_course_cata, parent, false);
		}
		view.setText(((NamedInfo) getItem(position)).getName());
		// Cells are recycled, so the selected state is set for every position; this clears the
		// mark on a view reused from the marked cell.
		view.setSelected(position == selected);
		return view;
	}
}
