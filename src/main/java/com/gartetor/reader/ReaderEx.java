/*
 * Checks the book's certificate, then its file, then its format, and closes with a message at the
 * first failure; only plain-text books get past these checks. It then builds the reading session
 * and a page loader over a TextPageProvider. A page mode, scrolling or sideways and remembered in
 * the "reader" preferences, draws pages from that loader and sends long presses back here. Each
 * page change updates currentPage, the bookmark mark and the result returned to the opener.
 * Bookmarks are kept in a list; a toggle uploads the changed mark at once, and the server's list,
 * fetched at start, is merged in without replacing marks set in the meantime.
 */
package com.gartetor.reader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.elnoren.core.BaseActivity;
import com.elnoren.dao.BookDao;
import com.elnoren.reader.BookFormat;
import com.elnoren.reader.document.BookCertInfo;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.bookCatelog;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.MarkState;
import com.elnoren.reader.epub.sync.SyncClient;
import com.elnoren.reader.epub.sync.SyncRequests;
import com.elnoren.reader.misc.BookCertChecker;
import com.elnoren.reader.misc.DeviceUtils;
import com.elnoren.reader.misc.TextPageProvider;
import com.elnoren.reader.page.BookPageInfo;
import com.elnoren.reader.page.BookPageLoader;
import com.elnoren.reader.page.BookReaderInfo;
import com.elnoren.reader.page.HorizontalPageMode;
import com.elnoren.reader.page.PageMode;
import com.elnoren.reader.page.PageNoteCallback;
import com.elnoren.reader.page.ReaderCallback;
import com.elnoren.reader.page.ScrollReaderView;
import com.elnoren.reader.view.BookView;
import com.gartetor.R;
import com.gartetor.school.LoginPrefs;
import com.gartetor.util.HttpUtils;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The book reader (CoreConfig.readerClassName). It is opened on a book's file (extra "bookPath"
 * or the intent's data) with the extras "bookSsid", "title" and "startPage", and, for a book that
 * has one, its certificate ("certXml", "certParam"), which must verify. Pages turn sideways or
 * scroll; a long press on a page sets or clears its bookmark, which is synced with the reader's
 * server for the user.
 */
public class ReaderEx extends BaseActivity implements ReaderCallback, PageNoteCallback {

	@Inject
	BookDao bookDao;
	/**
	 * The device's id, used as the bookmark user when nobody is logged in.
	 */
	@Inject
	@Named("uniqueId")
	String uniqueId;

	BookReaderInfo session;
	BookPageLoader loader;
	BookView bookView;
	private View loadingView;
	private View bookmarkView;
	private View toolbar;
	private Button modeButton;
	boolean scrollMode;
	/**
	 * The 1-based page now shown. It starts at 1 or above and follows every non-null page change.
	 */
	int currentPage;
	/**
	 * The user id sent with every bookmark request.
	 */
	String puid;
	/**
	 * Changed only on the main thread: toggles come from touches, and server results are merged
	 * through runOnUiThread.
	 */
	final List<BookMarks> bookmarks = new ArrayList<BookMarks>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader);
		bookView = (BookView) findViewById(R.id.reader_book_view);
		loadingView = findViewById(R.id.reader_loading);
		bookmarkView = findViewById(R.id.reader_bookmark);
		toolbar = findViewById(R.id.reader_toolbar);
		modeButton = (Button) findViewById(R.id.reader_mode);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.reader_title)).setText(title);

		// The extra takes precedence over the intent's data, whose path is used as a file path and
		// must pass the file check below.
		String path = getIntent().getStringExtra("bookPath");
		Uri data = getIntent().getData();
		if (path == null && data != null) {
			path = data.getPath();
		}
		// The certificate is checked before the file, so a bad certificate is reported even when
		// the file is also missing.
		if (!isCertificateValid()) {
			close(R.string.reader_cert_invalid);
			return;
		}
		if (path == null || !new File(path).isFile()) {
			close(R.string.reader_no_file);
			return;
		}
		// The text after the last dot is the extension, e.g. "/a/b.txt" gives "txt". With no dot,
		// lastIndexOf returns -1 and the whole path is passed.
		BookFormat format = BookFormat.fromExtension(path.substring(path.lastIndexOf('.') + 1));
		if (format == null || !format.isTxt()) {
			close(R.string.reader_format_unsupported);
			return;
		}

		session = new BookReaderInfo(this);
		session.bookId = getIntent().getStringExtra("bookSsid");
		session.textBook = true;
		session.screenWidth = DeviceUtils.getScreenWidth(this);
		session.screenHeight = DeviceUtils.getScreenHeight(this);
		session.readerView = bookView;
		// A text book gets a catalogue of one entry: its title, starting at page 1.
		session.catalog.entries.add(new bookCatelog(title, 1));
		TextPageProvider provider;
		try {
			provider = new TextPageProvider(new File(path), session);
		} catch (IOException e) {
			close(R.string.reader_no_file);
			return;
		}
		loader = new BookPageLoader(this);
		loader.setSession(session);
		loader.setProvider(provider);
		loader.setBookDao(bookDao);
		// Pages start at 1: a missing extra gives 1, and 0 or a negative value is raised to 1,
		// e.g. -3 gives 1.
		currentPage = Math.max(1, getIntent().getIntExtra("startPage", 1));
		loader.cache.setCurrentPage(new PageInfo(currentPage));

		// The mode is remembered for all books; off, the default, means sideways pages.
		scrollMode = prefs().getBoolean("scroll_mode", false);
		showPageMode();
		modeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollMode = !scrollMode;
				prefs().edit().putBoolean("scroll_mode", scrollMode).commit();
				showPageMode();
			}
		});

		String uid = LoginPrefs.getUid(this);
		// An empty uid counts as no login, the same as null, and the user becomes "guest_" plus
		// the device id.
		puid = uid == null || uid.length() == 0 ? "guest_" + uniqueId : uid;
		// Called last, because the request uses puid and the reader it feeds uses session.
		loadBookmarks();
	}

	private SharedPreferences prefs() {
		return getSharedPreferences("reader", MODE_PRIVATE);
	}

	/**
	 * A book with neither extra needs no check. With either one present, both go to the checker,
	 * and only a result of 0 passes.
	 */
	private boolean isCertificateValid() {
		String certXml = getIntent().getStringExtra("certXml");
		if (certXml == null && getIntent().getStringExtra("certParam") == null) {
			return true;
		}
		BookCertInfo cert = new BookCertInfo();
		cert.certXml = certXml;
		cert.certParam = getIntent().getStringExtra("certParam");
		return new BookCertChecker().verifyCert(cert) == 0;
	}

	/**
	 * Every early exit in onCreate goes through here, so the reader does not stay open without a
	 * book.
	 */
	private void close(int message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		finish();
	}

	void showPageMode() {
		// Each switch builds a new mode object over the same loader, so both modes read pages from
		// one source.
		PageMode mode = scrollMode ? new ScrollReaderView() : new HorizontalPageMode();
		mode.setPageProvider(loader);
		mode.setNoteListener(this);
		bookView.setPageMode(mode);
		modeButton.setText(scrollMode ? R.string.reader_mode_pages : R.string.reader_mode_scroll);
	}

	@Override
	protected void onDestroy() {
		// loader is still null when onCreate closed early for a bad certificate, file or format.
		if (loader != null) {
			loader.stopLoading();
		}
		super.onDestroy();
	}

	// ReaderCallback

	@Override
	public void onLoadStatusChanged() {
		PageMode mode = bookView.getPageMode();
		// With no mode set yet, the reader counts as not loading.
		loadingView.setVisibility(mode != null && mode.loading ? View.VISIBLE : View.GONE);
	}

	/** A tap in the middle of the screen shows or hides the tool bar; other taps turn pages. */
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		int w = bookView.getWidth();
		int h = bookView.getHeight();
		// The middle is the central third both ways. On a 900×1500 view the bounds are 300–600 and
		// 500–1000, so a tap at (450, 700) toggles the tool bar and one at (100, 700) returns
		// false.
		if (event.getX() > w / 3 && event.getX() < w * 2 / 3 && event.getY() > h / 3 && event.getY() < h * 2 / 3) {
			toolbar.setVisibility(toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		return false;
	}

	@Override
	public void loadingPageSuccess(BookPageInfo page) {
		// The page is stored even when null; only a non-null page moves currentPage.
		bookView.mBookPageInfo = page;
		if (page != null) {
			onPageChanged(page.pageInfo);
		}
	}

	@Override
	public void onPageChanged(PageInfo page) {
		if (page != null) {
			// The result is rewritten on every page change, so the opener receives the last page
			// shown when the reader closes.
			currentPage = page.pageNo;
			showBookmark();
			// the place that the shelf records when the reader closes (BookShelf.updateReadRecord)
			setResult(RESULT_OK, new Intent().putExtra("from", "FromEpub").putExtra("bookSsid", session.bookId)
					.putExtra("pageNumber", currentPage).putExtra("pageCount", session.pageCount));
		}
	}

	@Override
	public BookReaderInfo getBookReaderInfo() {
		return session;
	}

	@Override
	public void showHintMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	// PageNoteCallback: a text book's notes are its bookmarks, one a page.

	@Override
	public void onLongPress(MotionEvent event) {
		// The mark goes to the page shown, not to the spot that was pressed.
		toggleBookmark(currentPage);
	}

	@Override
	public void onLongPressMove(MotionEvent event) {
	}

	@Override
	public void onLongPressUp(MotionEvent event) {
	}

	@Override
	public void drawCurPageNote(BookPageInfo page) {
		// Only the current page updates the mark; drawing any other page leaves it as it is.
		if (page.pageInfo != null && page.pageInfo.pageNo == currentPage) {
			showBookmark();
		}
	}

	// bookmarks

	BookMarks findBookmark(int pageNo) {
		for (BookMarks bookmark : bookmarks) {
			// The first match wins. toggleBookmark and the merge below each add a mark only to a
			// page that has none.
			if (bookmark.getContentId() == pageNo) {
				return bookmark;
			}
		}
		return null;
	}

	private void showBookmark() {
		int visibility = findBookmark(currentPage) != null ? View.VISIBLE : View.GONE;
		// Visibility is set only when it actually changes.
		if (bookmarkView.getVisibility() != visibility) {
			bookmarkView.setVisibility(visibility);
		}
	}

	/** A text book's page is its bookmark's place: file 0, content the page number, offset 0. */
	void toggleBookmark(int pageNo) {
		BookMarks bookmark = findBookmark(pageNo);
		long now = System.currentTimeMillis();
		if (bookmark != null) {
			// A removed mark leaves the list but is still uploaded with the DELETE state, so the
			// deletion reaches the server.
			bookmarks.remove(bookmark);
			bookmark.setState(MarkState.DELETE.ordinal());
			showHintMessage(getString(R.string.reader_bookmark_removed));
		} else {
			bookmark = new BookMarks();
			// A new random UUID names the mark on the server.
			bookmark.setUuid(UUID.randomUUID().toString());
			bookmark.setBookId(session.bookId);
			bookmark.setContentId(pageNo);
			bookmark.setState(MarkState.NORMAL.ordinal());
			bookmark.setText(getString(R.string.reader_bookmark_text, pageNo));
			bookmark.setCreateTime(now);
			bookmarks.add(bookmark);
			showHintMessage(getString(R.string.reader_bookmark_added));
		}
		bookmark.setModifyTime(now);
		showBookmark();
		// Uploaded with no reader, so only a failure is reported back.
		SyncClient.getInstance().post(SyncRequests.uploadBookmarkUrl, SyncRequests.buildBookmarkBody(bookmark, puid),
				new SyncCallback(null));
	}

	/** Fetches the user's bookmarks of this book from the server. */
	void loadBookmarks() {
		// The answer may arrive off the main thread, which is why the reader and the failure path
		// post their work with runOnUiThread.
		SyncClient.getInstance().get(SyncRequests.buildBookmarksVersionUrl(puid, "0", "0", 20, 1000),
				new SyncCallback(new BookmarkListReader()));
	}

	/** Reads the server's bookmark list into the reader's bookmarks, on the main thread. */
	class BookmarkListReader {
		void read(JSONObject msg) {
			// Built off the main thread; bookmarks itself is not touched until the Runnable below
			// runs.
			final List<BookMarks> list = new ArrayList<BookMarks>();
			JSONArray books = msg.optJSONArray("books");
			for (int i = 0; books != null && i < books.length(); i++) {
				JSONObject book = books.optJSONObject(i);
				// The answer can cover several books; only entries whose bookId equals this book's
				// are read.
				if (book == null || !book.optString("bookId").equals(session.bookId)) {
					continue;
				}
				JSONArray marks = book.optJSONArray("list");
				for (int j = 0; marks != null && j < marks.length(); j++) {
					JSONObject o = marks.optJSONObject(j);
					// A mark with deleted set to 1 is skipped; a missing field reads as 0 and the
					// mark is kept.
					if (o.optInt("deleted") == 1) {
						continue;
					}
					BookMarks bookmark = new BookMarks();
					bookmark.setUuid(o.optString("uuid"));
					bookmark.setBookId(session.bookId);
					bookmark.setFileId(o.optInt("fileId"));
					bookmark.setContentId(o.optInt("contentId"));
					bookmark.setOffset(o.optInt("offset"));
					bookmark.setModifyTime(o.optLong("modifyTime"));
					list.add(bookmark);
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A bookmark set while the list was loading stays.
					for (BookMarks bookmark : list) {
						// A local mark wins over a server mark for the same page. If the server
						// lists two marks for one page, only the first is added.
						if (findBookmark(bookmark.getContentId()) == null) {
							bookmarks.add(bookmark);
						}
					}
					showBookmark();
				}
			});
		}
	}

	/** The answer of the reader's server: {"result":1,"msg":{...}}; a failure is told to the user. */
	class SyncCallback implements Callback {
		final BookmarkListReader reader;

		SyncCallback(BookmarkListReader reader) {
			this.reader = reader;
		}

		@Override
		public void onFailure(Call call, IOException e) {
			syncFailed();
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			try {
				// An HTTP error status counts as a failed sync, the same as a network failure.
				if (!response.isSuccessful()) {
					syncFailed();
					return;
				}
				// The whole body is read as UTF-8 JSON; a malformed body throws and lands in the
				// catch below.
				JSONObject answer = new JSONObject(new String(HttpUtils.readAll(response.body().byteStream()), "UTF-8"));
				// Any result other than 1, including a missing one, is a failure. A successful
				// upload, which has no reader, stops here.
				if (answer.optInt("result") != 1) {
					syncFailed();
				} else if (reader != null) {
					reader.read(answer.optJSONObject("msg"));
				}
			} catch (Exception e) {
				syncFailed();
			} finally {
				// The body is closed on every path, including the early return, so OkHttp can
				// release the connection.
				response.body().close();
			}
		}

		private void syncFailed() {
			// Posted to the main thread, since a Toast must be shown from there and this callback
			// may run on another thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showHintMessage(getString(R.string.reader_sync_failed));
				}
			});
		}
	}
}
