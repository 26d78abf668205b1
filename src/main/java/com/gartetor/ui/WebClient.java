/*
 * Wraps the web view found in a root view. The constructor turns on JavaScript and DOM storage,
 * sets the user agent and installs two inner clients. PageClient forwards page events to the
 * replaceable callback, so setWebClientCallback may be called after construction. ChooserClient
 * answers a file input by storing a one-Uri adapter in uploadMessage and starting a chooser. The
 * screen must then deliver the chosen Uri, or null, through getUploadMessage() so the page's
 * callback is answered.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;

import com.gartetor.R;
import com.gartetor.util.HttpUtils;

import java.io.File;

/**
 * The web view of a screen (the view R.id.web_view inside the screen's root view) with what the
 * web screens need around it: JavaScript on, the app's user agent, the page events handed on to a
 * BaseWebViewClient, and <input type=file> answered by a chooser started for request 12 (the
 * screen hands the result back through getUploadMessage()).
 */
public class WebClient {

	private final Activity activity;
	private final View rootView;
	private final WebView webView;
	/**
	 * It starts as a plain BaseWebViewClient so page events have a target before a screen sets its
	 * own.
	 */
	private BaseWebViewClient callback = new BaseWebViewClient();
	private ValueCallback<Uri> uploadMessage;
	private String cameraFilePath;
	private String fileInputType;

	public WebClient(Activity activity) {
		// The one-argument form looks up the web view in the whole window.
		this(activity, activity.getWindow().getDecorView());
	}

	public WebClient(Activity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
		webView = (WebView) rootView.findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Type 0 gives pages the app's user agent until setClientType is called again.
		setClientType(0);
		webView.setWebViewClient(new PageClient());
		webView.setWebChromeClient(new ChooserClient());
	}

	public WebView getWebView() {
		return webView;
	}

	/** Client type 1 pages see the operators' user agent, the others the app's. */
	public void setClientType(int clientType) {
		webView.getSettings().setUserAgentString(
				clientType == 1 ? HttpUtils.operateUserAgent : HttpUtils.userAgent);
	}

	public void setWebClientCallback(BaseWebViewClient callback) {
		this.callback = callback;
	}

	public void addJavascriptInterface(Object bridge, String name) {
		webView.addJavascriptInterface(bridge, name);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void loadJavaScript(String script) {
		webView.loadUrl("javascript:" + script);
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	/** The page's own menu: reload it, or open it in the browser. */
	public void showMoreMenu() {
		View anchor = rootView.findViewById(R.id.more_button);
		// When the layout has no more button, the web view itself serves as the anchor.
		PopupMenu menu = new PopupMenu(activity, anchor != null ? anchor : webView);
		menu.getMenu().add(0, 1, 0, R.string.web_refresh);
		menu.getMenu().add(0, 2, 0, R.string.web_open_in_browser);
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Item 1 reloads the page. Item 2 opens the current URL with ACTION_VIEW, and
				// nothing happens while no page has loaded (null URL).
				if (item.getItemId() == 1) {
					webView.reload();
				} else if (webView.getUrl() != null) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl())));
				}
				return true;
			}
		});
		menu.show();
	}

	/** The kind of file the page's next file input asks for: image, video, audio or any. */
	public void setFileInputType(String fileInputType) {
		this.fileInputType = fileInputType;
	}

	public ValueCallback<Uri> getUploadMessage() {
		return uploadMessage;
	}

	public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
		this.uploadMessage = uploadMessage;
	}

	/** The file a camera picture of the last chooser is written to. */
	public String getCameraFilePath() {
		return cameraFilePath;
	}

	private Intent buildChooser() {
		Intent content = new Intent(Intent.ACTION_GET_CONTENT);
		content.addCategory(Intent.CATEGORY_OPENABLE);
		Intent capture;
		// Each branch pairs a content type with a capture intent. Both image and any type offer
		// the camera, which writes to a new file under DCIM/browser-photos named by the current
		// time in milliseconds plus ".jpg".
		if ("video".equals(fileInputType)) {
			content.setType("video/*");
			capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		} else if ("audio".equals(fileInputType)) {
			content.setType("audio/*");
			capture = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		} else {
			content.setType("image".equals(fileInputType) ? "image/*" : "*/*");
			File dir = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM), "browser-photos");
			dir.mkdirs();
			// cameraFilePath is set only on this branch, so after a video or audio chooser it
			// still holds the previous image path, or null.
			cameraFilePath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
			capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFilePath)));
		}
		// The chooser lists the content pickers, with the capture intent added as one more choice.
		Intent chooser = Intent.createChooser(content, null);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {capture});
		return chooser;
	}

	private class ChooserClient extends WebChromeClient {

		@Override
		public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> files,
				FileChooserParams params) {
			// A chooser still waiting is answered with null first, so its page is not left
			// hanging; only one upload is kept at a time.
			if (uploadMessage != null) {
				uploadMessage.onReceiveValue(null);
			}
			// Adapts the single-Uri callback the screen uses to the array the chooser API expects.
			// A null Uri maps to null, which tells the page that nothing was picked.
			uploadMessage = new ValueCallback<Uri>() {

				@Override
				public void onReceiveValue(Uri uri) {
					files.onReceiveValue(uri == null ? null : new Uri[] {uri});
				}
			};
			activity.startActivityForResult(buildChooser(), WebAppViewerFragment.SELECT_FILE_TYPE);
			// Returning true claims the file chooser, so the files callback has to be answered
			// later through uploadMessage.
			return true;
		}
	}

	private class PageClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each override hands the event to whichever callback is current at that moment.
			return callback.onOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			callback.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			callback.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			callback.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			callback.onReceivedSslError(view, handler, error);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			callback.onUpdateVisitedHistory(view, url, isReload);
		}
	}
}
