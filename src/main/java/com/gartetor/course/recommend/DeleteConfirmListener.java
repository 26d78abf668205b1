package com.gartetor.course.recommend;

import android.content.DialogInterface;

/**
 * The OK of the delete dialog: clears all recent videos or deletes the selected ones.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final VideoListAdapter adapter;
	final boolean isClearAll;

	DeleteConfirmListener(VideoListAdapter adapter, boolean isClearAll) {
		this.adapter = adapter;
		this.isClearAll = isClearAll;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (isClearAll) {
			adapter.clearAll();
		} else {
			adapter.deleteSelected();
		}
	}
}
