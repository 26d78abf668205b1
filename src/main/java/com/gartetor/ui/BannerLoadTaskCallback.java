/*
 * Catalog-load callback that refreshes the host's channel adapter when the task finishes, whatever
 * the result, including null.
 */
package com.gartetor.ui;

import com.gartetor.task.CatalogLoadCallback;

class BannerLoadTaskCallback extends CatalogLoadCallback {

    final HomeFragment2 host;

    BannerLoadTaskCallback(HomeFragment2 host) {
        this.host = host;
    }

    @Override
    public void onPostExecute(Object result) {
        host.channelAdapter.refresh();
    }
}
