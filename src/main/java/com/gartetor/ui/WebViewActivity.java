/*
 * Shows a web page in a WebView below a title bar. onCreate sets the web_activity layout and only
 * then calls setupViews, because every findViewById there searches that layout and would find
 * nothing before it. setupViews shows the back button, hides the done button, sets the title,
 * loads the page with JavaScript enabled and attaches the client objects. It keeps the views in
 * public fields.
 */
package com.gartetor.ui;

import com.elnoren.core.BaseActivity;
import common.ui.web.DelayedStartTask;
import common.ui.web.PolicyBackClickListener;
import common.ui.web.PolicyPageClient;
import common.ui.web.PolicyWebClient;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.gartetor.R;

public class WebViewActivity extends BaseActivity {
	public View titleBar;
	public Button backButton;
	public TextView titleText;
	public WebView webView;

	public final void setupViews() {
		titleBar = findViewById(R.id.in_title);
		titleBar.setVisibility(View.VISIBLE);
		backButton = (Button) titleBar.findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		View doneButton = titleBar.findViewById(R.id.btnDone);
		doneButton.setVisibility(View.GONE);
		backButton.setOnClickListener(new PolicyBackClickListener(this));

		titleText = (TextView) titleBar.findViewById(R.id.tvTitle);
		titleText.setText("隐私政策");

		webView = findViewById(R.id.web);
		String url ="https://portal.example/agree/privacyPolicy?appId=1";
		webView.loadUrl(url);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持javascript
		webView.setWebViewClient(new PolicyPageClient(this));
		webView.setWebViewClient(new PolicyWebClient(this));
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		setupViews();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The Handler made without arguments uses the calling thread's looper, which is the main
		// thread here. The task therefore runs there no sooner than 50 ms later, and a new one is
		// posted on every resume.
		new Handler().postDelayed(new DelayedStartTask(this), 50);
	}
}
