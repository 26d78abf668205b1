/*
 * Turns a scanned code into a book on the shelf while a loading screen is shown. onLoading looks
 * at the scanned text. A "GEDE:" payload becomes a signed search URL, a "BORROWMACHINE:" payload
 * is decoded into a URL, and any other text is checked as an ISBN and searched through the user's
 * school. Both URL paths run through downloadBook. It parses the catalog into the shared
 * searchResult, follows redirects, skips books already shelved and builds a Book for prepareBook.
 * Outcomes reach the UI as numbered messages sent to the handler. addBookToShelf queues the book
 * and its cover, and onDestroy later removes the listener and unbinds.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.elnoren.core.util.StringUtils;
import com.elnoren.dao.ShelfDao;
import com.elnoren.document.Book;
import com.elnoren.download.book.BookDownloader;
import com.elnoren.pathserver.BaseLoadingActivity;
import com.elnoren.util.AppConfig;
import com.elnoren.util.BookFileUtil;
import com.elnoren.util.CacheKeyUtil;
import com.elnoren.util.Security;
import com.gartetor.dao.OpdsAccountDao;
import com.gartetor.model.OpdsAccount;
import com.gartetor.data.DataManager;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.ui.Searcher;
import com.gartetor.school.LoginPrefs;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.util.AnalyticsHelper;
import com.gartetor.util.CatalogParser;
import com.gartetor.util.CryptoUtils;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.Logger;
import com.gartetor.util.IsbnUtil;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CaptureISBNLoading extends BaseLoadingActivity{
	@Inject
	public ShelfDao shelfDao ;
	DataManager dataManager; 
	private OpdsAccountDao opdsManager;
	private SchoolDao schoolDao;
	private Searcher searcher;
	/**
	 * Set by onBackPressed and onStop; only downloadBook reads it, and only before it starts any
	 * network work.
	 */
	private boolean cancelled = false;
	private BookDownloader downloadManager;
	/**
	 * Filled in place by CatalogParser in downloadBook; addBookToShelf later reads its cover URL
	 * from here, not from the book.
	 */
	private SearchResultInfo searchResult;
	private Handler handler = new CaptureISBNHandler(this);
	private CaptureISBNDownloadListener downloadListener;
	/**
	 * Holds the raw scanned text at first and is overwritten as prefixes are stripped or the ISBN
	 * is normalised; the final value is stored on the scan record.
	 */
	private String isbn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // The extra must be present, because onLoading calls contains on this value without a
		 // null check.
		 isbn = getIntent().getStringExtra("CaptureIsbn");
		 searchResult = new SearchResultInfo();
		 dataManager = DataManager.getInstance(getApplicationContext(), LoginPrefs.getUserId(getApplicationContext()));
		 downloadManager = new BookDownloader();
		 // Binding here means later steps usually find the downloader ready; prepareBook and
		 // addBookToShelf rebind if they do not.
		 downloadManager.bind(this);
		 startLoading();
	}
	@Override
	protected int onLoading(Intent paramIntent) {
		int index;
		if(isbn.contains("GEDE:")){
			if ((index = isbn.indexOf("GEDE:")) > -1) {
				// Adding 5 skips the marker itself, so "xGEDE:abc" leaves "abc".
				isbn = isbn.substring(index + 5);
				String searchPath = buildSearchUrl(isbn);
				if (StringUtils.isEmpty(searchPath)) {
					return 0;
				}
				return downloadBook(searchPath);
			}
		}
		else if (isbn.contains("BORROWMACHINE:")) {
			if ((index = isbn.indexOf("BORROWMACHINE:")) > -1) {
				// Here the marker is kept and then removed by the replace below, so
				// "xBORROWMACHINE:abc" becomes "abc" before decoding.
				isbn = isbn.substring(index);
				String pdzUrl = "";
				Security security = new Security();
				pdzUrl = isbn.replace("BORROWMACHINE:", "");
				// The decoded text is used directly as the catalog URL, with no further checks.
				pdzUrl = security.Decode(pdzUrl, "DECODE_KEY_PLACEHOLDER", 0);
				return downloadBook(pdzUrl);
			}
		}
		// A value of -1 means no school is set, so the search is skipped and message 0 is sent.
		int schoolId = LoginPrefs.getSchoolId(this);
		if(schoolId != -1){
			if (schoolDao == null) {
				schoolDao = SchoolDao.getInstance(getApplicationContext());
			}
			// Returns null for text that is not a valid ISBN; that case posts message 5 with an
			// error text.
			isbn = IsbnUtil.parseIsbn(isbn);
			if (isbn == null) {
				handler.obtainMessage(5, "ISBN不合法").sendToTarget();
				return 0;
			}
			SchoolInfo school = schoolDao.getSchool(schoolId);
			String metaSearchUrl = null;
			// A missing school leaves metaSearchUrl null, while a school without a meta-search URL
			// passes an empty string.
			if (school != null) {
				metaSearchUrl = school.getMetaSearchUrl();
				if (metaSearchUrl == null) {
					metaSearchUrl = "";
				}
			}
			List<SearchResultInfo> results = null;
			searcher = new Searcher(this);
			// A failed search is only printed; results stays null and the flow ends at message 0.
			try {
				results = searcher.search(isbn, metaSearchUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only the first hit is used, and it is finished on a separate thread, so this method
			// returns 0 straight away.
			if (results != null && results.size() > 0) {
				SearchResultInfo searchResult = null;
				searchResult = results.get(0);
				startSearchThread(searchResult);
				return 0;
			}
		}
		// Reached when no school is set or the search found nothing.
		handler.obtainMessage(0).sendToTarget();
		return 0;
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onBackPressed() {
		cancelled = true;
		if (searcher != null) {
			searcher.cancel();
		}
		finish();
	}
	@Override
	protected void onStop() {
		// Leaving the screen also cancels, so a pending search does not keep running in the
		// background.
		cancelled = true;
		if (searcher != null) {
			searcher.cancel();
		}
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// opdsManager is only created in prepareBook, so it may still be null here.
		if (opdsManager != null) {
			opdsManager.close();
		}
		if (downloadListener != null) {
			// The listener is looked up by the book's ssid as a string, the same key form passed
			// to downloadCover.
			String downloadId = String.valueOf(downloadListener.book.ssid);
			downloadManager.removeListener(downloadId, downloadListener);
		}
		downloadManager.unbind();
		super.onDestroy();
	}
	private String buildSearchUrl(String path) {
		try {
			path = URLDecoder.decode(path, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		int iStart = path.lastIndexOf("/") + 1;
		int iEnd = path.indexOf(".h");
		String id = "";
		// iStart is never below 0; an ".h" before the last slash gives no id.
		if (iStart > -1 && iEnd > iStart) {
			id = path.substring(iStart, iEnd);
		}
		if (StringUtils.isEmpty(id)) {
			return "";
		}
		// The current time in milliseconds makes each generated key differ from call to call.
		String key = String.valueOf(System.currentTimeMillis());
		if (StringUtils.isEmpty(key)) {
			return "";
		}
		String url = "";
		try {
			key = CryptoUtils.encrypt(id + "&" + key, "ENCRYPT_KEY_PLACEHOLDER");
			if (!StringUtils.isEmpty(key)) {
				key = URLEncoder.encode(key, "utf-8");
				String prefix = path.contains("m=") || path.contains("c=") ? "&key=" : "?key=";
				url = "http://" + path + prefix + key;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return url;
	}
	/**
	 * Returns 1 when the book is already shelved or was handed on for download; every other case
	 * returns 0, usually after posting a message.
	 */
	int downloadBook(String searchUrl) {
		if(cancelled || StringUtils.isEmpty(searchUrl)) {
			return 0;
		}
		if (!HttpUtils.isNetworkAvailable(getApplicationContext())) {
			handler.obtainMessage(1).sendToTarget();
			return 0;
		}
		// A result of 0 means parsing failed; the parser's own error text goes out as message 3,
		// otherwise message 0 is sent.
		int result = CatalogParser.parse(searchUrl, searchResult);
		if (result == 0) {
			if (!StringUtils.isEmpty(searchResult.getErrorMessage())) {
				handler.obtainMessage(3, searchResult.getErrorMessage()).sendToTarget();
			} else {
				handler.obtainMessage(0).sendToTarget();
			}
			return 0;
		}
		// The redirect target is stored first, so the shelf key, the ssid and the book type all
		// come from the final URL.
		searchResult.setDownloadUrl(resolveRedirect(searchResult.getDownloadUrl()));
		String localPath = String.valueOf(CacheKeyUtil.getBookKey(searchResult.getCoverUrl(),
				searchResult.getDownloadUrl()));
		// A book already on the shelf returns 1 without adding it again.
		if (shelfDao.isExist(localPath)) {
			return 1;
		}
		String ssid = null;
		// The catalog's ssid wins; otherwise one is derived from the download URL.
		if (!StringUtils.isEmpty(searchResult.getSsid())) {
			ssid = searchResult.getSsid();
		} else {
			ssid = CacheKeyUtil.buildSsid(searchResult.getDownloadUrl());
		}
		Book book = new Book();
		book.book_source = 3;
		book.setSsid(ssid);
		book.title = searchResult.getTitle();
		book.bookProtocol = searchResult.getDownloadUrl();
		book.bookType = resolveBookType(searchResult.getDownloadUrl());
		book.cover = searchResult.getCoverUrl();
		// prepareBook fails only when the ssid is empty.
		if(prepareBook(book,searchResult.getDownloadUrl())){
			return 1;
		}else{
			handler.obtainMessage(3, "下载失败").sendToTarget();
		}
		return 0;
	}
	/**
	 * The type comes from the text after the last dot, dot included. "x/book.pdf" gives ".pdf",
	 * but a URL with no extension gives whatever follows its last dot. An unknown type (-1) falls
	 * back to 2.
	 */
	private int resolveBookType(String bookProtocol) {
		String format = null;
		if (!StringUtils.isEmpty(bookProtocol)) {
			int iStart = bookProtocol.lastIndexOf(".");
			if (iStart > -1) {
				format = bookProtocol.substring(iStart);
			}
		}
		int bookType = format != null ? Book.getBookType(format) : -1;
		if (bookType == -1) {// 未知扩展名时使用默认类型
			bookType = 2;
		}

		return bookType;
	}
	private void startSearchThread(SearchResultInfo searchResult) {
		// The found book goes into the scan history.
		searchResult.setIsbn(isbn);
		dataManager.saveScanRecord(searchResult);
		// The rest of the ISBN flow runs on this thread, which gets the activity and the first
		// search hit.
		Thread searchThread = new CaptureISBNSearchThread(this, searchResult);
		searchThread.start();
	}
	/**
	 * 准备下载图书
	 * 
	 * @param book
	 * @param pdzUrl
	 */
	private boolean prepareBook(Book book,String pdzUrl) {
		AnalyticsHelper.onPrepareDownload(getApplicationContext());
		// An empty ssid makes prepareBook return false, so downloadBook reports a download
		// failure.
		if(!TextUtils.isEmpty(book.ssid)){
			if (opdsManager == null) {
				opdsManager = new OpdsAccountDao(getApplicationContext());
			}
			List<OpdsAccount> opdsLoginList = opdsManager.getAccounts();
			// Each saved account's site URL, from its first dot onward, is matched against the
			// book URL. Matching credentials go into the global AppConfig, and when several match,
			// the last one wins.
			for (OpdsAccount opdsLoginInfo : opdsLoginList) {
				int iAt = opdsLoginInfo.getSiteUrl().indexOf(".");
				String opdsName = opdsLoginInfo.getSiteUrl().substring(iAt);
				if(book.bookProtocol.contains(opdsName)){
					AppConfig.userName = opdsLoginInfo.getUsername();
					AppConfig.password = opdsLoginInfo.getPassword();
				}
			}
			book.pdzUrl = pdzUrl;
			// Blocks until the downloader reports it is bound, so message 4 only carries the book
			// once a usable downloader exists.
			while (!downloadManager.isBound()) {
	        	downloadManager.bind(this);
	        	downloadManager.waitForBind();
	        	}
			handler.obtainMessage(4, book).sendToTarget();
		}else{
			return false;
		}
		return true;
	}
	/**
	 * 图书加入下载器，并添加到书架
	 */
	void addBookToShelf(Book book) {
		if (!downloadManager.isBound()) {
        	downloadManager.bind(this);
        	downloadManager.waitForBind();
        }
		// Only the first book gets a listener; later calls reuse it with its original book.
		if (downloadListener == null) {
			downloadListener = new CaptureISBNDownloadListener(this,book);
		}
		downloadManager.addDownload(book, shelfDao, downloadListener);
		// The cover is fetched only when a cover URL exists, into the file path BookFileUtil gives
		// for this book.
		if (!TextUtils.isEmpty(searchResult.getCoverUrl())) {
			Logger.log(searchResult.getCoverUrl());
			downloadManager.downloadCover(this, String.valueOf(book.ssid), searchResult.getCoverUrl(), BookFileUtil.getCoverFile(book).getAbsolutePath());
		}
		AnalyticsHelper.onAddBook(this, HttpUtils.toQueryString(book.toNameValuePairs()));
	}
	/**
	 * Sends a GET and follows only status 302, recursing on the Location header. Any other status
	 * or an I/O error returns the last known path. Each call shuts down its own client in the
	 * finally block.
	 */
	private String resolveRedirect(String path) {
		HttpResponse response = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(path);
		try {
			response = httpClient.execute(httpGet);
			if(response.getStatusLine().getStatusCode()==302) {
				path = response.getFirstHeader("Location").getValue();
				path = resolveRedirect(path);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return path;
	}
}
