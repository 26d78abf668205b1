/*
 * Web viewer for borrowing information. It loads the url extra into the shared WebViewer, shows
 * the title extra in the header, and opens an empty URL instead when the device is offline. Back
 * first walks the page history and only closes the screen, with a slide-out animation, once there
 * is nothing left to go back to. A paused flag is true between onPause and onResume.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.util.HttpUtils;

public class BorrowingInformationWebViewer extends WebViewer {

	private TextView titleView;

	private ImageView backButton;
	
	private boolean paused;

	private Handler handler = new BorrowingInformationHandler(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs a detector that uses this screen's own gesture listener.
		gestureDetector = new GestureDetector(this, new BorrowingGestureListener(this, this));
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_web_view);

	}

	@Override
	protected void loadContent() {
		Intent intent = this.getIntent();
		String url = intent.getStringExtra("url");
		if (!HttpUtils.isNetworkAvailable(this)) {
			// Offline, an empty URL is opened instead of the url extra, and the real page is not
			// requested.
			openUrl("");
			return;
		}
		openUrl(url);
	}

	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getIntent().getStringExtra("title"));

		backButton = (ImageView) findViewById(R.id.button_lefttop);
		backButton.setOnClickListener(new BorrowingBackClickListener(this));
		super.initViews();
	}

	@Override
	protected void handleBack() {

		// handleBack only steps back through the history and never closes the screen, unlike
		// onBackPressed.
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	@Override
	public void onBackPressed() {

		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			// Reached only when the history is empty, so the page history is used up before the
			// screen closes.
			this.finish();

			overridePendingTransition(R.anim.out_from_left, R.anim.back_out_from_right);
		}
	}

	protected void onResume() {

		paused = false;
		super.onResume();
	}

}
