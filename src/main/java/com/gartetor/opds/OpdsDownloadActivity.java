/*
 * Prepares the intent for a download screen built on PathServerActivity. fillIntent reads the book
 * URL, title, cover URL and type from the launching intent, packs them into a Book whose id is
 * computed from the cover and URL together, and passes both the Book and the raw URL on. The HTTP
 * client provider and the download-service config are attached in onStart and detached in onStop,
 * so they are bound to this activity only between start and stop. onCreate reads the stored
 * "classify" preference before calling initData.
 */
package com.gartetor.opds;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.elnoren.download.DownloadServiceConfig;
import com.elnoren.http.HttpClientProvider;
import com.elnoren.other.dao.BookDao;
import com.elnoren.other.document.Book;
import com.elnoren.pathserver.PathServerActivity;
import com.elnoren.util.BookIdUtil;
import com.gartetor.util.AnalyticsHelper;
import com.google.inject.Inject;

public class OpdsDownloadActivity extends PathServerActivity {
	
	private static final String TAG = OpdsDownloadActivity.class.getSimpleName();

	private String classify;
	private boolean disableOnlineLibrary = false;

	@Inject
	private DownloadServiceConfig bdBridgeProvider;
	@Inject
	private HttpClientProvider clientProvider;
	@Inject
	private BookDao shelfDao;
	@Inject
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classify = preferences.getString("classify", null);
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Attach and detach are paired across onStart and onStop, so each start binds this
		// activity once and each stop releases it.
		clientProvider.attach(this);
		bdBridgeProvider.attach(this);
	}
	
	@Override 
	protected void onStop() {
		super.onStop();
		clientProvider.detach();
		bdBridgeProvider.detach();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onResume(this);
	}
	
	@Override
	protected int fillIntent(Intent intent) {
		Intent oIntent = getIntent();
		String bookUrl = oIntent.getStringExtra("bookUrl");
		String title = oIntent.getStringExtra("title");
		String logo = oIntent.getStringExtra("coverUrl");
		// The type defaults to 1 when the caller supplies none, and disableOnlineLibrary defaults
		// to false.
		int type = oIntent.getIntExtra("type", 1);
		disableOnlineLibrary = oIntent.getBooleanExtra("disableOnlineLibrary", false);
		
		Book book = new Book();
		book.set_id(BookIdUtil.fromCoverAndUrl(logo, bookUrl));
		book.title = title;
		book.bookProtocol = bookUrl;
		book.bookType = type;
		book.cover = logo;

		// The outgoing intent carries the filled Book under "book" next to the plain "bookUrl",
		// and the method returns -1 for every intent.
		intent.putExtra("bookUrl", bookUrl);
		intent.putExtra("book", book);
		return -1;
	}
	
}
