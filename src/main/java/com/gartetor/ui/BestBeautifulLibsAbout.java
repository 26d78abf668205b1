/*
 * Shows the activity-details page for the best-library campaign. It binds the views, starts a
 * LoadAboutThread when the network is available, and keeps a login binding for the join button.
 * loadImage reads the image URL from imageCache and loads it through ImageLoader, along with a
 * cache file path. Every exit goes through finish(), which returns isAction to the caller with
 * result code 2457.
 */
package com.gartetor.ui;

import com.gartetor.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.StringUtils;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.school.LoginBinder;
import com.gartetor.school.LoginService;

import java.util.HashMap;

public class BestBeautifulLibsAbout extends BaseActivity implements View.OnClickListener {

	private TextView titleView = null;

	private ImageView backButton = null;

	private Button actionButton = null;

	LinearLayout layoutTop = null;

	TextView contentText = null;

	private FrameLayout frameContainer = null;

	@Deprecated
	TextView authorView;
	
	@Deprecated
	TextView tagView;
	
	@Deprecated
	TextView dateView;
	
	@Deprecated
	TextView timeView;
	
	WebView webView;
	
	View divider = null;

	ImageView coverImage = null;

	/**
	 * Sent back as the isAction extra. The back icon resets it to false, and join sets it to true.
	 */
	private boolean actionTaken = false;

	/**
	 * Fetched values kept by key. loadImage expects an entry stored under image.
	 */
	HashMap<String, StringBuffer> imageCache = null;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	LoginBinder loginHelper;
	private AboutServiceConnection  loginConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_library_about);

		bindViews();
		bindListeners();
		loadAbout();
		
		loginConnection = new AboutServiceConnection(this);
		bindService(new Intent(this, LoginService.class), loginConnection, 0);
		
		
	}

	private void loadAbout() {
		// A new map is created before the thread starts, so the thread always has a map to write
		// into.
		imageCache = new HashMap<String, StringBuffer>();

		Thread thread = new LoadAboutThread(this);

		if (HttpUtils.isNetworkAvailable(this)) {
			// Header and body stay hidden while loading. Offline, the header keeps its space as
			// INVISIBLE and the body shows the network failure text instead.
			layoutTop.setVisibility(View.GONE);
			contentText.setVisibility(View.GONE);
			thread.start();
		} else {
			layoutTop.setVisibility(View.INVISIBLE);
			contentText.setText(getString(R.string.net_work_failure));
		}

	}

	final void loadImage() {
		// Precondition: an image entry must already be stored, since get returns null for a
		// missing key.
		String url = imageCache.get("image").toString();

		// An empty URL means there is no cover, so nothing is loaded.
		if( StringUtils.isEmpty(url)) {
			return;
		}
		
		// The cache path is derived from the URL and passed to the callback together with the load
		// request.
		String cacheFile = CachePathUtil.getCacheFile(url);

		imageLoader.loadImage(url, new ImageLoadCallback(this,cacheFile));
	}

	private void bindViews() {
		layoutTop = (LinearLayout) view(R.id.layout_top);
		contentText = (TextView) view(R.id.text_content);
		frameContainer =  (FrameLayout)view(R.id.fl);
		actionButton =  (Button) view(R.id.button_join);
		titleView =  (TextView) view(R.id.title);
		backButton =  (ImageView) view(R.id.button_lefttop);
		
		timeView =  (TextView) view(R.id.text_time);
		dateView =  (TextView) view(R.id.text_time);
		authorView =  (TextView) view(R.id.text_author);
		tagView =  (TextView) view(R.id.text_tag);
		webView =  (WebView) view(R.id.webView);
		coverImage =  (ImageView) view(R.id.image_cover);;
		contentText = (TextView) view(R.id.text_content);
		divider =  view(R.id.layout_list);;
	}

	private void bindListeners() {
		titleView.setText("活动详情");
		actionButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.button_lefttop:
			actionTaken = false;
			finish();
			break;
		case R.id.button_join:
			// Join does nothing until the login connection has supplied a helper. If checkLogin
			// returns true, the page also stays open.
			if (loginHelper != null && !loginHelper.checkLogin(this)) {
				actionTaken = true;
				finish();
			}
			break;
		}
	}

	public void onBackPressed() {
		finish();
	}

	public void finish() {
			Intent intent = new Intent();
			intent.putExtra("isAction", actionTaken);
			// Every close, including back, sets this result, so the caller always receives an
			// isAction value.
			setResult(2457, intent);
			super.finish();
			overridePendingTransition(R.anim.out_from_left,
					R.anim.back_out_from_right);
	}
	
	
	/**
	 * Created as a field initializer, so it already exists when onCreate starts the loading
	 * thread.
	 */
	Handler aboutHandler=new AboutHandler(this);

	 protected void onDestroy() {
		 // Releases the LoginService binding made in onCreate.
		 unbindService(loginConnection);
	 	super.onDestroy();
	}

}
