package common.ui.web;

import com.gartetor.ui.WebViewActivity;

/** Run once the resumed policy page has settled: the page takes the key focus. */
public class DelayedStartTask implements Runnable {
	final WebViewActivity activity;

	public DelayedStartTask(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.webView.requestFocus();
	}
}
