/*
 * Passes each input character to SelectSchoolActivity.searchByChar for this activity.
 */
package com.gartetor.school;

import com.gartetor.widget.OnCharInputListener;

class SearchCharListener implements OnCharInputListener {

	final SelectSchoolActivity activity;

	SearchCharListener(SelectSchoolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCharInput(char ch) {
		SelectSchoolActivity.searchByChar(activity, ch);
	}
}
