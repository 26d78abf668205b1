package com.gartetor.ui.settings;

import com.gartetor.task.CatalogLoadCallback;

/**
 * Fills the favourites screen: the list empties when a load starts, each favourite is added as it
 * comes, and all are shown at the end.
 */
class RssFavoriteLoadListener extends CatalogLoadCallback {
	final RssFavoriteActivity activity;

	RssFavoriteLoadListener(RssFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		activity.items.clear();
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onUpdateProgress(Object item) {
		activity.addFavorite(item);
	}

	@Override
	public void onPostExecute(Object result) {
		activity.flushFavorites();
	}
}
