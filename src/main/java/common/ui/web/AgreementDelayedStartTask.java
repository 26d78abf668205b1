package common.ui.web;

import com.gartetor.ui.WebViewActivity2;

/** Run once the resumed agreement page has settled: the page takes the key focus. */
public class AgreementDelayedStartTask implements Runnable {
	final WebViewActivity2 activity;

	public AgreementDelayedStartTask(WebViewActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.webView.requestFocus();
	}
}
