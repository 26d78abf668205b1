/*
 * Keeps fragment.selectedItems in step with a lesson's checkbox, keyed by its video, and reports
 * the new size to selectionListener.
 */
package com.gartetor.course.recommend;

import android.widget.CompoundButton;

import com.elnoren.video.storage.VideoEntity;

/**
 * A lesson's tick: adds it to or removes it from the selection and tells the count.
 */
class TabInitRunnable implements CompoundButton.OnCheckedChangeListener {
	final DownloadListFragment fragment;
	final VideoEntity video;
	final ItemHolder item;

	TabInitRunnable(DownloadListFragment fragment, VideoEntity video, ItemHolder item) {
		this.fragment = fragment;
		this.video = video;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// While the fragment has no selection map, a tick changes nothing and reports nothing.
		if (fragment.selectedItems == null) {
			return;
		}
		if (isChecked) {
			// Keyed by video, so ticking the same lesson again replaces the entry and the count
			// does not grow.
			fragment.selectedItems.put(video, item);
		} else {
			fragment.selectedItems.remove(video);
		}
		if (fragment.selectionListener != null) {
			fragment.selectionListener.onSelectionChanged(fragment.selectedItems.size());
		}
	}
}
