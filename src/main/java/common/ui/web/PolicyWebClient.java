package common.ui.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartetor.R;

/**
 * The client of the policy and agreement pages: web links stay in the page, other links (tel:,
 * mailto:) go to the apps that take them, and a page that fails to load says so.
 */
public class PolicyWebClient extends WebViewClient {
	final Activity activity;

	public PolicyWebClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// no app takes this link
		}
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		view.loadDataWithBaseURL(null, "<p>" + activity.getString(R.string.web_page_failed) + "</p>",
				"text/html", "utf-8", failingUrl);
	}
}
