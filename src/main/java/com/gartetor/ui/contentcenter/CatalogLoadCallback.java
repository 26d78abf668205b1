/*
 * Adds each category the load task reports to the activity's cataList, then hands the whole list
 * to the category menu when the task ends.
 */
package com.gartetor.ui.contentcenter;

import com.gartetor.document.RssCataInfo;

/**
 * Fills ContentCenterAudioActivity's categories and, once all arrived, its category menu.
 */
class CatalogLoadCallback extends com.gartetor.task.CatalogLoadCallback {
	final ContentCenterAudioActivity activity;

	CatalogLoadCallback(ContentCenterAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdateProgress(Object progress) {
		activity.cataList.add((RssCataInfo) progress);
	}

	@Override
	public void onPostExecute(Object result) {
		activity.cateMenu.setCategories(activity.cataList);
	}
}
