package com.gartetor.task;

/**
 * An ActivityCallback whose steps do nothing; subclasses override the ones they need.
 */
public class CatalogLoadCallback implements ActivityCallback {
	@Override
	public void onPreExecute() {
	}

	@Override
	public void onUpdateProgress(Object progress) {
	}

	@Override
	public void onPostExecute(Object result) {
	}
}
