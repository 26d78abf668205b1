/*
 * Receives a version-check result and, when it is true, starts an area update for the stored query
 * with the newest version recorded by VersionCheckTask; a false result does nothing.
 */
package com.gartetor.school;

import com.gartetor.task.CatalogLoadCallback;

class AreaQueryUpdateTask extends CatalogLoadCallback {

	final AreaLoaderManager manager;
	final String queryType;
	final String queryValue;

	AreaQueryUpdateTask(AreaLoaderManager manager, String queryType,
			String queryValue) {
		this.manager = manager;
		this.queryType = queryType;
		this.queryValue = queryValue;
	}

	@Override
	public void onPostExecute(Object result) {
		boolean needUpdate = (Boolean) result;
		if (needUpdate) {
			String version = VersionCheckTask.latestVersion;
			manager.startUpdate(queryType, queryValue, version);
		}
	}
}
