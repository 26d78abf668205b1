/*
 * Runs on its own thread and fetches JSON from url. It takes msg.detailUrl when result is 1 and
 * the url is not empty, then goes back to the UI thread. There it opens the detail page, or shows
 * a failure message and finishes the screen.
 */
package com.gartetor.ui;

import com.gartetor.R;
import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.util.HttpUtils;

import org.json.JSONObject;

/**
 * Asks the server where the book's detail page is
 * ({"result":1,"msg":{"detailUrl":"..."}}), then opens it; when that fails the
 * screen tells so and closes.
 */
class DetailUrlFetchThread extends Thread {
    final WeiXinLoadingActivity activity;
    final String url;

    DetailUrlFetchThread(WeiXinLoadingActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        // Stays null on every failure: network, bad JSON, missing msg, a result other than 1, or
        // an empty detailUrl.
        BookDetailUrlInfo found = null;
        try {
            JSONObject json = new JSONObject(HttpUtils.get(url));
            // getJSONObject throws when msg is absent, which ends in the catch.
            JSONObject msg = json.getJSONObject("msg");
            if (json.optInt("result") == 1 && msg.optString("detailUrl").length() > 0) {
                found = new BookDetailUrlInfo();
                found.setDetailUrl(msg.optString("detailUrl"));
            }
        } catch (Exception e) {
            found = null;
        }
        // This final copy lets the runnable capture the result.
        final BookDetailUrlInfo info = found;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    WeiXinLoadingActivity.openBookDetail(activity, info);
                } else {
                    WeiXinLoadingActivity.showMessage(activity, R.string.book_detail_failed);
                    // Only the failure path calls finish here.
                    activity.finish();
                }
            }
        });
    }
}
