package com.gartetor.course.recommend;

import android.view.View;

import com.elnoren.video.storage.VideoEntity;

/**
 * A tap on a lesson row: ticks it in select mode, else plays, pauses or resumes it.
 */
class CatalogLoadCallback implements View.OnClickListener {
	final DownloadListFragment fragment;
	final VideoEntity video;
	final ItemHolder item;

	CatalogLoadCallback(DownloadListFragment fragment, VideoEntity video, ItemHolder item) {
		this.fragment = fragment;
		this.video = video;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (fragment.selectMode) {
			item.checkBox.toggle();
		} else {
			fragment.onItemClick(video, item);
		}
	}
}
