/*
 * A grid cell for one shelf entry that binds a Book to its cover, title, progress bar and check
 * box, and turns taps into BookShelfCallback calls. The shelf's adapters call bind, which redraws
 * through refresh and hooks the follower listener onto the book's download events. The follower
 * moves each event onto the UI thread through post and applies it only if the view still shows
 * that book, because list views reuse cells. The value of book.completed decides both the display
 * and what a tap does.
 */
package com.elnoren.bookshelf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.document.Book;
import com.elnoren.download.DownloadListener;
import com.elnoren.download.book.BookDownloader;
import com.elnoren.download.dao.BookDownloadManager;
import com.elnoren.download.dao.DownloadEventAdapter;
import com.elnoren.util.BookFileUtil;
import com.gartetor.R;

import java.io.File;

/**
 * One book of the shelf: its cover and title, its download's progress while it is not complete,
 * a check box in edit mode. A tap opens the book, resumes or cancels its download, or selects it
 * in edit mode; the placeholder (BookShelf.SSId) adds a book; a long tap starts edit mode.
 */
public class BookView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
	private Book book;
	private BookShelfCallback callback;
	private boolean editMode;
	private boolean selected;
	private ImageView cover;
	private TextView title;
	private ProgressBar progress;
	private CheckBox check;
	/** Shows the download of the book now bound on this view: the shelf's, or one another client started. */
	public final DownloadListener follower = new DownloadListener() {
		@Override
		public void onProgress(final String id, final long done, final long total, long speed) {
			post(new Runnable() {
				@Override
				public void run() {
					// The view may have been rebound to another book since the event was sent;
					// events for any other id are dropped.
					if (id.equals(book.ssid)) {
						setProgress(done, total);
					}
				}
			});
		}

		@Override
		public void onCompleted(String id) {
			// An end marks the book complete (1) and an error marks it not complete (0), through
			// finished.
			finished(id, 1);
		}

		@Override
		public void onError(String id, Throwable error) {
			finished(id, 0);
		}
	};

	public BookView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		cover = (ImageView) findViewById(R.id.book_cover);
		title = (TextView) findViewById(R.id.book_title);
		progress = (ProgressBar) findViewById(R.id.book_progress);
		check = (CheckBox) findViewById(R.id.book_check);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	void bind(Book book, BookShelfCallback callback, boolean editMode, boolean selected) {
		this.book = book;
		this.callback = callback;
		this.editMode = editMode;
		this.selected = selected;
		refresh();
		// Only a download the manager knows of has an event adapter; that is how a download
		// started elsewhere shows progress here too.
		DownloadEventAdapter events = BookDownloadManager.getEventAdapter(BookDownloader.toDownload(book.ssid));
		if (events != null) {
			events.addListener(follower);
		}
	}

	public Book getBook() {
		return book;
	}

	boolean isPlaceholder() {
		return BookShelf.SSId.equals(book.ssid);
	}

	/** Shows the book as it now stands. */
	public void refresh() {
		if (isPlaceholder()) {
			cover.setImageResource(R.drawable.add_book_icon);
			title.setText(R.string.shelf_add_book);
			progress.setVisibility(GONE);
			check.setVisibility(GONE);
			return;
		}
		title.setText(book.title);
		File coverFile = BookFileUtil.getCoverFile(book);
		// The file is decoded only if it exists; a failed decode also leads to the default cover
		// and onNoCover.
		Bitmap bitmap = coverFile.isFile() ? BitmapFactory.decodeFile(coverFile.getPath()) : null;
		if (bitmap != null) {
			cover.setImageBitmap(bitmap);
		} else {
			cover.setImageResource(R.drawable.book_cover_default);
			callback.onNoCover(book);
		}
		// Any completed value other than 1 keeps the bar visible; 2 draws it grey as stopped.
		progress.setVisibility(book.completed == 1 ? GONE : VISIBLE);
		setProgressColor(book.completed == 2);
		check.setVisibility(editMode ? VISIBLE : GONE);
		check.setChecked(selected);
	}

	/** Grey while the download stands still, green while it runs. */
	public void setProgressColor(boolean stopped) {
		progress.setProgressTintList(ColorStateList.valueOf(stopped ? 0xFF9E9E9E : 0xFF2E7D32));
	}

	public void setProgress(long done, long total) {
		progress.setMax(1000);
		// The bar runs from 0 to 1000: 512 of 2048 bytes gives 250; an unknown total (0) gives 0,
		// avoiding a division by zero.
		progress.setProgress(total > 0 ? (int) (done * 1000 / total) : 0);
	}

	private void finished(final String id, final int completed) {
		post(new Runnable() {
			@Override
			public void run() {
				if (id.equals(book.ssid)) {
					// A stopped state (2) is kept, so a late end or error event cannot overwrite
					// it.
					if (book.completed != 2) {
						book.completed = completed;
					}
					refresh();
				}
			}
		});
	}

	boolean isDownloading() {
		return BookDownloadManager.isRunning(BookDownloader.toDownload(book.ssid));
	}

	@Override
	public void onClick(View v) {
		// The checks run in order: placeholder, edit mode, complete book, running download;
		// anything else, such as a stopped book or an idle one, resumes its download.
		if (isPlaceholder()) {
			callback.onAddBook();
		} else if (editMode) {
			selected = !selected;
			check.setChecked(selected);
			callback.onSelectBook(book, selected);
		} else if (book.completed == 1) {
			callback.onReadBook(book.ssid, this);
		} else if (book.completed == 0 && isDownloading()) {
			callback.onCancelDL(book.ssid, this);
		} else {
			callback.onReusmeDL(book.ssid, this);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false lets the press end as an ordinary click, so in edit mode it toggles the
		// selection and on the placeholder it adds a book.
		if (editMode || isPlaceholder()) {
			return false;
		}
		callback.onEditBook();
		return true;
	}
}
