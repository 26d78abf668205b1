package com.gartetor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.elnoren.core.BaseActivity;
import com.gartetor.R;

/**
 * A screen around one web view (R.id.web_view): a subclass sets its content view, binds its views
 * and says what to load; the base loads it and hands touches to the gesture detector a subclass
 * may set.
 */
public abstract class WebViewer extends BaseActivity {

	protected WebView webView;
	protected GestureDetector gestureDetector;
	protected WebClient webController;
	/** Message 1 loads the url it carries. */
	protected Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != 1) {
				return false;
			}
			openUrl((String) msg.obj);
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initViews();
		initGestureDetector();
		restoreOrLoadUrl();
	}

	protected void initGestureDetector() {
	}

	/** Loads the content, or puts back a page state the screen was handed. */
	protected void restoreOrLoadUrl() {
		loadContent();
	}

	protected abstract void initContentView();

	protected void initViews() {
		webController = new WebClient(this);
		webView = webController.getWebView();
	}

	protected void loadContent() {
	}

	public void openUrl(String url) {
		webView.loadUrl(url);
	}

	/** The back step of the screen's own back control. */
	protected void handleBack() {
		onBackPressed();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
