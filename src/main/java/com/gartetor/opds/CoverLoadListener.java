package com.gartetor.opds;

import com.gartetor.task.TaskListener;

/**
 * Shows a cover on its page once it is saved.
 */
class CoverLoadListener extends TaskListener {
	final OpdsSiteActivity activity;
	final SubPageHolder page;

	CoverLoadListener(OpdsSiteActivity activity, SubPageHolder page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onPostExecute(Object path) {
		if (path != null && !page.released && page.adapter != null) {
			page.adapter.notifyDataSetChanged();
		}
	}
}
