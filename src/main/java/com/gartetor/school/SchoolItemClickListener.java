/*
 * Handles a tap in the school list: a school item opens LoginActivity with the school and its area
 * as extras, after both ids are saved and the school is added to the history.
 */
package com.gartetor.school;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.gartetor.school.dao.AreaDao;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.LoginActivity;

class SchoolItemClickListener implements OnItemClickListener {

	final SelectSchoolActivity activity;

	SchoolItemClickListener(SelectSchoolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps at or past the adapter's item count are ignored.
		if (position >= 0 && position >= activity.adapter.getCount()) {
			return;
		}
		Object item = activity.adapter.getItems().get(position);
		if (item instanceof SchoolInfo) {
			SchoolInfo info = (SchoolInfo) item;
			// The area is looked up in the local table by the school's area id.
			AreaInfo areaInfo = AreaDao.getInstance(
					activity.getApplicationContext()).getArea(info.getAreaId());
			Intent intent = new Intent(activity,
					LoginActivity.class);
			intent.putExtra("schoolInfo", info);

			intent.putExtra("areaInfo", areaInfo);
			intent.putExtra("isFromSelectSchoolActivity", true);

			LoginPrefs.setSchoolId(activity, info.getId());
			LoginPrefs.setAreaId(activity, info.getAreaId());
			activity.historyStore.add(info.getId());
			// Started for a result with request code 0, using a right-slide entry animation.
			activity.startActivityForResult(intent, 0);
			activity.overridePendingTransition(
					com.gartetor.R.anim.slide_in_right,
					com.gartetor.R.anim.scale_out_left);
			
		}
	}
}
