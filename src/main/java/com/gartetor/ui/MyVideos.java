/*
 * Shows both download lists on one screen. Each kind (COURSES, MICRO_VIDEOS) is a
 * DownloadListFragment in its own container.
 */
package com.gartetor.ui;

import android.os.Bundle;
import android.view.View;

import com.elnoren.core.BaseActivity2;
import com.gartetor.R;
import com.gartetor.course.recommend.DownloadListFragment;

/**
 * The videos the user downloaded: the open courses' and the micro videos'; a tap plays one.
 */
public class MyVideos extends BaseActivity2 implements View.OnClickListener {
	static final int COURSES = 1;
	static final int MICRO_VIDEOS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_videos);
		findViewById(R.id.my_back).setOnClickListener(this);
		// The fragments are added only on a first create. After a restore the fragment manager
		// brings the two back itself, and adding them again would stack duplicates.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.my_videos_courses, DownloadListFragment.newInstance(1, COURSES))
					.add(R.id.my_videos_micro, DownloadListFragment.newInstance(1, MICRO_VIDEOS)).commit();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
