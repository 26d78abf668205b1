/*
 * Forwards the end of an area load to the manager's listener, read when the load ends, and does
 * nothing when no listener is set.
 */
package com.gartetor.school;

import com.gartetor.task.CatalogLoadCallback;

class AreaLoadNotifyTask extends CatalogLoadCallback {

	final AreaLoaderManager manager;

	AreaLoadNotifyTask(AreaLoaderManager manager) {
		this.manager = manager;
	}

	@Override
	public void onPostExecute(Object result) {
		if (manager.listener != null) {
			manager.listener.onRequestFinished();
		}
	}
}
