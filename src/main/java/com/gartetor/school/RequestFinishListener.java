/*
 * When an area request finishes, reloads the activity's school view for its current selection and
 * hides the empty placeholder.
 */
package com.gartetor.school;

import android.view.View;

class RequestFinishListener implements AreaSelectedListener {

	final SchoolSelectHolder holder;

	RequestFinishListener(SchoolSelectHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onRequestFinished() {
		SelectSchoolActivity.handleSchoolLoaded(holder.activity,
				holder.activity.getSelectedInfo());
		holder.activity.emptyView.setVisibility(View.GONE);
	}
}
