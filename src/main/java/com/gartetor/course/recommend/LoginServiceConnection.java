package com.gartetor.course.recommend;

import android.view.View;

import com.elnoren.video.storage.VideoEntity;

/**
 * A tap on a lesson's status icon: plays, pauses or resumes it.
 */
class LoginServiceConnection implements View.OnClickListener {
	final DownloadListFragment fragment;
	final VideoEntity video;
	final ItemHolder item;

	LoginServiceConnection(DownloadListFragment fragment, VideoEntity video, ItemHolder item) {
		this.fragment = fragment;
		this.video = video;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		fragment.onItemClick(video, item);
	}
}
