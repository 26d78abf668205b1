package com.gartetor.ui;

import com.gartetor.course.recommend.SelectionListener;

/**
 * Shows how many downloads are selected on OpenCourseActivity's count button.
 */
class CourseSelectCallback implements SelectionListener {
	final OpenCourseActivity activity;

	CourseSelectCallback(OpenCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(int count) {
		activity.updateCountText(count < 0 ? 0 : count);
	}
}
