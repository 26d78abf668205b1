/*
 * Adapts a caller-owned list of LibraryInfo for a list view, reusing row views through a
 * LibraryHolder kept as the row's tag. addItem, addItems and clearItems change the list without
 * notifying the view, so callers must call notifyDataSetChanged afterwards.
 */
package com.gartetor.opds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.model.LibraryInfo;
import com.superlib.R;

import java.util.List;

/**
 * The catalogue sources, a row each: name and address. The row's tag tells its source.
 */
class LibraryAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The caller's list is stored, not copied, so changes made through either side show in both.
	 */
	private final List<LibraryInfo> libraries;

	LibraryAdapter(Context context, List<LibraryInfo> libraries) {
		this.context = context;
		this.libraries = libraries;
	}

	void addItem(LibraryInfo info) {
		libraries.add(info);
	}

	void addItems(List<LibraryInfo> list) {
		libraries.addAll(list);
	}

	void clearItems() {
		libraries.clear();
	}

	LibraryInfo getLibrary(int position) {
		return libraries.get(position);
	}

	@Override
	public int getCount() {
		return libraries.size();
	}

	@Override
	public Object getItem(int position) {
		return libraries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are added or cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LibraryHolder holder;
		// Only a fresh row is inflated and looked up; a recycled row reuses the views in its
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.opds_library_item, parent, false);
			holder = new LibraryHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.opds_library_name);
			holder.urlView = (TextView) convertView.findViewById(R.id.opds_library_url);
			convertView.setTag(holder);
		} else {
			holder = (LibraryHolder) convertView.getTag();
		}
		LibraryInfo info = libraries.get(position);
		// Reset on every bind, since a recycled holder still carries the previous row's id.
		holder.libraryId = info.getId();
		holder.nameView.setText(info.getName());
		// getUrl returns the index address of the underlying OpdsSite.
		holder.urlView.setText(info.getUrl());
		return convertView;
	}
}
