package com.gartetor.ui;

import android.view.View;

/**
 * The tool panel's open button: the page that shows now opens in the browser.
 */
class OpenClickListener implements View.OnClickListener {
    final WebAppViewerFragment fragment;

    OpenClickListener(WebAppViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String url = fragment.webClient.getWebView().getUrl();
        if (url != null) {
            fragment.openInBrowser(url);
        }
    }
}
