package com.gartetor.ui;

import com.gartetor.course.recommend.SelectionListener;

/**
 * The recent videos' selection: its start (-1) shows OpenCourseActivity's edit bar, a count
 * shows on the count button.
 */
class CatalogCallback implements SelectionListener {
	final OpenCourseActivity activity;

	CatalogCallback(OpenCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(int count) {
		if (count < 0) {
			activity.setBottomMode(true);
			activity.updateCountText(0);
		} else {
			activity.updateCountText(count);
		}
	}
}
