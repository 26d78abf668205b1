package com.elnoren.bookshelf;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.bookshelf.view.RecentViewGroup;
import com.elnoren.bookshelf.imports.ImportMenuPopup;
import com.elnoren.bookshelf.dao.RecentQuery;
import com.elnoren.bookshelf.dao.ShelfProvider;
import com.elnoren.bookshelf.util.KeywordUtil;
import com.elnoren.bookshelf.util.ShelfDirs;
import com.elnoren.core.CoreApplication;
import com.elnoren.core.util.Logger;
import com.elnoren.core.util.StringUtil;
import com.elnoren.core.widget.CustomDialog;
import com.elnoren.dao.BookDao;
import com.elnoren.dao.ClassifyDao;
import com.elnoren.dao.RecentDao;
import com.elnoren.dao.ShelfDao;
import com.elnoren.dao.SqliteBookDao;
import com.elnoren.document.Book;
import com.elnoren.document.Classify;
import com.elnoren.download.book.BookDownloadHelper;
import com.elnoren.download.book.BookDownloadProvider;
import com.elnoren.download.book.task.DownloadTask;
import com.elnoren.download.config.DownloadConstants;
import com.elnoren.http.HttpClientProvider;
import com.elnoren.pathserver.AsynPathRequest;
import com.elnoren.util.AppConfig;
import com.elnoren.util.BookFileUtil;
import com.elnoren.util.CoreConfig;
import com.gartetor.R;
import com.gartetor.util.AnalyticsHelper;
import com.gartetor.util.AppUtil;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.LogUtil;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Besides being the screen, the class implements Provider<BookShelfCallback> and get() returns
 * this instance, so anything injected with that provider receives this activity's callbacks.
 */
@Singleton
public class BookShelf extends ChannelLoadCallback implements View.OnClickListener,
		WindowEvent, BookShelfCallback, Provider<BookShelfCallback> {
	static final String TAG = "BookShelf";

	/**
	 * onActivityResult checks this code in its own if, so a returning reader is handled before the
	 * else-if chain for the other request codes.
	 */
	private static final int BOOK_OPEN_REQUEST_CODE = 0;
	public static final int CAPTURE_REQUEST_CODE = 991;
	public static final int LOGIN_REQUEST_CODE = 992;
	public static final int CAPTURE_LOADING_CODE = 993;
	public static final int LOADING_BORROWING_INFORMATION = 500;
	public static final int LOADING_FROM_WEIXIN = 1001;
	/**
	 * Scanned strings containing this or GEDE are loaded at once in startISBNLoading, skipping the
	 * login requirement.
	 */
	public static final String touchMachine = "BORROWMACHINE:";
	public static final String GEDE = "GEDE:";
	/**
	 * ssid of the shelf entry that initAddBtn makes sure exists in both the book and the shelf
	 * tables.
	 */
	public static String SSId = "1111";

	/**
	 * uuid of the shown classification; null means books with no classification, and "unknown"
	 * means search results. Starting at "unknown" makes the first switchClassify call always
	 * query, even with a null id: "unknown" differs from null, so classifyId becomes null and the
	 * unclassified shelf is loaded.
	 */
	String classifyId = "unknown";

	GridView booksGridView;
	ListView booksListView;
	BooksViewWrapper booksViewWrapper;

	@Inject
	LoginServiceConnection booksAdapter;

	private static final int STYLE_SHELF = 0;
	private static final int STYLE_LIST = 1;
	/**
	 * Saved under "bookStyle" in onStop.
	 */
	int bookStyle = STYLE_SHELF;

	private TextView tvTitle;
	private Button btnBack;

	@Inject
	@Named("uniqueId")
	private String uniqueId;

	private ImportMenuPopup menuPopup;
	private MenuPopupDismissListener menuPopupDismissListener;

	private View booksGridContainer;
	private View booksListContainer;

	@Inject
	private ClassifyDao classifyDao;
	@Inject
	private BookDao bookDao;
	@Inject
	ShelfDao shelfDao;
	@Inject
	RecentDao recentDao;
	@Inject
	private HttpClientProvider httpClientProvider;

	@Inject
	private SharedPreferences preferences;

	/**
	 * onResume and onPause call resume and pause on this manager, and it holds the listeners
	 * registered through addWindowListener.
	 */
	private WindowEventManager windowEventMgr = new WindowEventManager(this);

	private boolean startClassifyWithEdit = false;

	private LoginConnection loginServiceConnection;

	/**
	 * Owned here: updateBooksCursor closes the previous cursor before replacing it, and onDestroy
	 * closes the last one.
	 */
	private Cursor booksCursor;

	@Inject
	private AsynPathRequest pathClient;
	PathExpiredHandler pathExpiredHandler;
	private ResumeDownloadBroadcastReceiver RDReceiver = null;
	private CoverReceiver coverReceiver = null;
	private IntentFilter dlFilter;
	private IntentFilter coverFilter;
	/**
	 * Holds a scanned ISBN while a login is pending; onActivityResult loads it after a successful
	 * login and then clears it.
	 */
	private String isbn;
	/**
	 * When false, onReadBook ignores taps.
	 */
	private boolean canOpenBook = true;
	private RecentViewGroup recentContainer;
	@Inject
	private RecentAdapter recentAdapter;
	private TextView tvNoRecentBook;

	protected GestureDetector gestureDetector;

	/**
	 * When set, isLocalLibraryBook treats book files under this path as external, and
	 * deleteLocalBook leaves them on disk.
	 */
	private String extHomeFolderPath;
	private ImageView btnScan;
	/**
	 * When true, onCreate inserts the placeholder shelf entry before the shelf is first queried.
	 */
	protected boolean isInitAddBtn = true;
	private ImageView btnAdd;
	Button btnDel;
	View shelf_root;
	private Button btnCance;
	private ImageView btnDone;
	/**
	 * Created in initBookShelf and given to the adapter in setInEditState, so the adapter and
	 * onSelectBook work on the same set.
	 */
	Set<Book> seletedBooks;
	BookDownloadProvider bookDownloadprovider;

	com.gartetor.widget.LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookshelf);

		// Every later step uses views looked up here, so this must run first.
		injectViews();

		loadingDialog = new com.gartetor.widget.LoadingDialog(this, R.style.customer_dialog);
		loadingDialog.setMessage(R.string.opening_book_please_wait);
		// Runs before initBookShelf so that the first cursor query already contains the
		// placeholder entry.
		if (isInitAddBtn) {
			initAddBtn();
		}

		// Adds the recent-books header to booksGridView before initBookShelf sets the adapter on
		// it.
		initRecentShelf();

		initBookShelf();

		gestureDetector = new GestureDetector(this,
				new BookShelfGestureListener(this, this));

		// Starts the download manager service by class name. The login connection is kept in a
		// field so that onDestroy can unbind it.
		startService(new Intent().setClassName(this, CoreConfig.downloadManagerClassName));
		loginServiceConnection = new LoginConnection(this);
		LoginManager.getInstance().bindLoginService(this,
				loginServiceConnection);

		((CoreApplication) getApplication()).registerServiceClass(CoreConfig.downloadManagerClassName);

		// The download provider reports back to this activity and is released in onDestroy.
		bookDownloadprovider = new BookDownloadProvider();
		bookDownloadprovider.setCallback(this);
	}

	/**
	 * A duration of zero or less keeps the duration from the animation resource; AlphaInListener
	 * receives the view so it can act when the fade ends.
	 */
	private void viewAlphaIn(final View view, int duration) {
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.alpha_fade_in);
		animation.setAnimationListener(new AlphaInListener(this, view));
		if (duration > 0) {
			animation.setDuration(duration);
		}
		view.startAnimation(animation);
	}

	/**
	 * Same as viewAlphaIn with the fade-out animation; AlphaOutListener gets the view for the end
	 * of the fade.
	 */
	final void viewAlphaOut(final View view, int duration) {
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.alpha_fade_out);
		animation.setAnimationListener(new AlphaOutListener(this, view));
		if (duration > 0) {
			animation.setDuration(duration);
		}
		view.startAnimation(animation);
	}

	/**
	 * Runs when either table lacks the SSId row. The shelf insert has its own isExist check, so if
	 * only the book row was missing, the shelf row is not added twice.
	 */
	private void initAddBtn() {
		if (!(bookDao.exist(SSId) && shelfDao.isExist(SSId))) {
			Book book = new Book();
			book.ssid = SSId;
			book.bookType = -1;
			book.pageNum = 0;
			book.startPage = 0;
			book.setCompleted(1);
			book.orderBy = -1;
			bookDao.insertIfNotExist(book);
			if (!shelfDao.isExist(SSId)) {
				shelfDao.insertShelfAddBook(book);
			}
		}
	}

	protected boolean isBookShelfHasBook() {
		List<Book> shelfBooks = shelfDao.getAllshelfbooks();
		return shelfBooks.size() > 0 ? true : false;
	}

	/**
	 * Clears the earlier selection and gives the adapter the same set. The button changes below
	 * are undone exactly by cancelEditState.
	 */
	protected void setInEditState() {
		// 重置
		seletedBooks.clear();
		booksAdapter.setSelectedBooks(seletedBooks);

		// 开启编辑模式
		booksAdapter.setEditMode(true);

		// 刷新书架
		booksAdapter.notifyDataSetChanged();

		// 界面变化
		btnAdd.setVisibility(View.GONE);
		btnScan.setVisibility(View.GONE);
		btnDel.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.GONE);
		btnCance.setVisibility(View.VISIBLE);
	}

	private void setExtHomeFolderFile() {
	}

	/**
	 * The title comes from the "title" extra, falling back to the default string. The
	 * classification comes from the "classify" extra or else from the value onPause saved. One
	 * adapter serves both the grid and the list, and each view is tagged with its item layout id.
	 */
	private void initBookShelf() {
		String title = this.getIntent().getStringExtra("title");
		if (title == null) {
			title = getString(R.string.my_bookshelf);
		}
		tvTitle.setText(title);

		booksViewWrapper = new BooksViewWrapper(this);

		menuPopupDismissListener = new MenuPopupDismissListener(this);

		booksGridView.setAdapter(booksAdapter);
		booksGridView.setTag(R.layout.book);
		booksGridView.setOnDragListener(new DragListener(this));

		booksListView.setAdapter(booksAdapter);
		booksListView.setTag(R.layout.book1);

		btnDone.setVisibility(View.GONE);
		btnScan.setVisibility(View.VISIBLE);
		btnAdd.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);

		btnAdd.setOnClickListener(this);
		btnScan.setOnClickListener(this);
		btnDel.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnCance.setOnClickListener(this);

		seletedBooks = new HashSet<Book>();

		String classify = this.getIntent().getStringExtra("classify");
		if (classify == null) {
			classify = preferences.getString("classify", null);
		}

		// Runs after seletedBooks and the wrapper exist, because switchClassify reloads
		// booksViewWrapper.
		switchClassify(classify);
		// The last adapter position cannot be dragged; with 6 entries, position 5 is excluded.
		booksGridView.setUndragablePositions(new int[]{booksAdapter.getCount() - 1});

		setExtHomeFolderFile();

		// Attached for the lifetime of the screen and detached in onDestroy; executePathRequest
		// and onReusmeDLOPDS re-attach it if the connection has dropped.
		httpClientProvider.attach(this);

		// watch download state change
		RDReceiver = new ResumeDownloadBroadcastReceiver(this);
		dlFilter = new IntentFilter();
		dlFilter.addAction("com.gartetor.bookshelf.BookShelf.ResumeDownloadBroadcastReceiver");
		// Both receivers registered here are unregistered in onDestroy.
		registerReceiver(RDReceiver, dlFilter);

		// watch cover download complete
		coverReceiver = new CoverReceiver(this);
		coverFilter = new IntentFilter(DownloadConstants.coverFinishedAction);
		registerReceiver(coverReceiver, coverFilter);
	}

	protected void AllBooksDelete() {
	}

	/**
	 * The header holds the recent-books strip, its empty-state text and a search field whose
	 * editor action goes to SearchActionListener.
	 */
	private void initRecentShelf() {
		View recentLayout = create(R.layout.bookshelf_recent);
		booksGridView.addHeaderView(recentLayout);
		recentContainer = (RecentViewGroup) view(recentLayout, R.id.recentContainer);
		tvNoRecentBook = (TextView) view(recentLayout, R.id.tvNoRecentBook);
		((TextView) view(recentLayout, R.id.shelf_search)).setOnEditorActionListener(new SearchActionListener(this));
		recentContainer.setAdapter(recentAdapter);
	}

	@Override
	@SuppressLint("NewApi")
	protected void injectViews() {
		booksGridContainer = view(R.layout.bookshelf_grid);
		booksGridView = (GridView) view(R.id.bookshelf);

		// The list container is inflated on its own and is not added to the content view here.
		booksListContainer = create(R.layout.bookshelf_list);
		booksListView = (ListView) view(booksListContainer, R.id.booklist);

		btnAdd = (ImageView) view(R.id.ivAddBook);
		btnAdd.setImageResource(R.drawable.add_book_icon);

		btnScan = (ImageView) view(R.id.ivScan);
		btnScan.setImageResource(R.drawable.iv_scanner_press);

		btnDel = (Button) view(R.id.btnRight2);
		btnBack = (Button) view(R.id.btnBack);
		btnCance = (Button) view(R.id.btnLeft);
		btnDone = (ImageView) view(R.id.btnDone);
		tvTitle = (TextView) view(R.id.tvTitle);

		shelf_root = view(R.id.shelf_root);

		btnBack.setText(R.string.book_shelf_back_text);
	}

	/**
	 * The add button toggles the import popup: a second tap while it is showing only dismisses it.
	 * Opening the popup also shows shelf_root with a fade-in, and menuPopupDismissListener runs
	 * when the popup is dismissed.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			finish();
		} else if (id == R.id.ivAddBook) {
			if (menuPopup != null && menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				menuPopup = new ImportMenuPopup(this);
				menuPopup.setOnDismissListener(menuPopupDismissListener);
				menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

				shelf_root.setVisibility(View.VISIBLE);
				viewAlphaIn(shelf_root, 0);
			}
		} else if (id == R.id.btnRight2) {
			onClickDelete();
		} else if (id == R.id.btnLeft) {
			cancelEditState();
		} else if (id == R.id.ivScan) {
			LoginManager.getInstance().startScan(BookShelf.this);
		}
	}

	/**
	 * The CAPTURE_LOADING_CODE branch only refreshes and shows the "added" dialog when resultCode
	 * is 0x01. The login branch only acts when an ISBN was saved in startISBNLoading.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BOOK_OPEN_REQUEST_CODE) {
			updateReadRecord(data);
			booksAdapter.notifyDataSetChanged();
			updateRecentBooks();
		}
		if (requestCode == CAPTURE_REQUEST_CODE) {
			if (data != null) {
				startISBNLoading(data);
			}
		} else if (requestCode == CAPTURE_LOADING_CODE) {
			if (resultCode == 0x01) {
				updateBooksCursor(classifyId);
				booksViewWrapper.notifyChanged();
				showDialog();
			}
		} else if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
			if (isbn != null) {
				LoginManager.getInstance().loadIsbn(this, isbn);
				isbn = null;
			}
		}
	}

	/**
	 * Only results whose "from" extra is "FromEpub" are recorded. For example, pageNumber=12 and
	 * pageCount=300 store startPage 12 and pageNum 300 on the book and 300 as the recent page
	 * number. Missing extras default to 0, and an unknown ssid records nothing.
	 */
	private void updateReadRecord(Intent data) {
		if (data == null) {
			return;
		}
		String from = data.getStringExtra("from");
		if (!"FromEpub".equals(from)) {
			return;
		}
		String bookSsid = data.getStringExtra("bookSsid");
		int startPage = data.getIntExtra("pageNumber", 0);
		int pageNum = data.getIntExtra("pageCount", 0);
		Book book = bookDao.get(bookSsid, SqliteBookDao.BOOK_INFO_MAPPER);
		if (book == null) {
			return;
		}
		// update book
		book.startPage = startPage;
		book.pageNum = pageNum;
		bookDao.update(book);

		// add recent
		book.ssid = bookSsid;
		book.pageType = 6;
		book.pageNo = pageNum;
		book.startPage = startPage;
		book.fromType = 0;
		book.extInfo = "";
		recentDao.addRecent(book);

		// update recent
		recentDao.updatePageNo(bookSsid, pageNum);
	}

	/***
	 * 处理isbn扫描开始加载
	 *
	 * @param data
	 */
	protected void startISBNLoading(Intent data) {
		// If requireLogin returns false the ISBN loads now and is cleared. Otherwise it stays in
		// the field until the LOGIN_REQUEST_CODE result arrives with RESULT_OK.
		isbn = data.getStringExtra("CaptureIsbn");
		if (isbn != null) {
			AnalyticsHelper.onScanIsbn(this);
			if (isbn.contains(touchMachine) || isbn.contains(GEDE)) {
				LoginManager.getInstance().loadIsbn(this, isbn);
				isbn = null;
			} else if (!LoginManager.getInstance().requireLogin(this,
					LOGIN_REQUEST_CODE)) {
				LoginManager.getInstance().loadIsbn(this, isbn);
				isbn = null;
			}
		}
	}

	/**
	 * The negative button has no listener and only closes the dialog; the positive one continues
	 * scanning through ContinueScanListener.
	 */
	private void showDialog() {
		new CustomDialog(this).setMessage(
				R.string.already_add_to_bookshelf).setNegativeButton(
				R.string.goto_bookshelf, null).setPositiveButton(
				R.string.continue_to_scan, new ContinueScanListener(this))
				.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// While search results are shown (classifyId "unknown"), updateBooksCursor returns early,
		// so this only redraws the current results.
		updateBooksCursor(classifyId);
		booksViewWrapper.notifyChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
		updateRecentBooks();
		LogUtil.log("bookshelf onStart...");
	}

	@Override
	protected void onStop() {
		// Closes the "opening book" dialog that onReadBook shows, so it is not left up when the
		// screen returns.
		loadingDialog.dismiss();
		preferences.edit().putInt("bookStyle", bookStyle).commit();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (booksCursor != null && !booksCursor.isClosed()) {
			booksCursor.close();
		}
		
		httpClientProvider.detach();
		bookDownloadprovider.release();
		unregisterReceiver(RDReceiver);
		unregisterReceiver(coverReceiver);
		if (loginServiceConnection != null) {
			LoginManager.getInstance().unbindLoginService(this, loginServiceConnection);
			loginServiceConnection = null;
		}
	}

	/**
	 * The order update runs on its own thread, off the UI thread.
	 */
	final void updateOrder() {
		new OrderUpdateThread(this).start();
	}

	@Override
	protected void onResume() {
		super.onResume();

		windowEventMgr.resume();

		// Requeried on every resume (search results aside), so changes made in other screens
		// appear on the shelf.
		updateBooksCursor(classifyId);

		// Rebuilds the shelf views from the adapter, whose cursor may have just been replaced.
		booksViewWrapper.reload();
	}

	public void updateRecentBooks() {
		// Shows at most four recent books; an empty result shows tvNoRecentBook instead of the
		// strip.
		List<Book> recentBooks = recentDao.getRecent(4, RecentQuery.ORDER);
		recentAdapter.setBooks(recentBooks);
		if (recentBooks.size() == 0) {
			tvNoRecentBook.setVisibility(View.VISIBLE);
		} else {
			tvNoRecentBook.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		windowEventMgr.pause();

		SharedPreferences.Editor prefsEditor = preferences.edit();
		// A null classification removes the key, so the next start falls back to the unclassified
		// shelf. Search results ("unknown") keep the classification saved before them.
		if (classifyId != null && !"unknown".equals(classifyId)) {
			prefsEditor.putString("classify", classifyId);
		} else if (classifyId == null) {
			prefsEditor.remove("classify");
		}
		// commit writes synchronously, so the classification is stored before the screen can be
		// killed.
		prefsEditor.commit();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the gesture detector consumes an event, it never reaches the child views.
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves edit mode; only outside edit mode does it close the screen.
		if (cancelEditState()) {
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Returns true only when edit mode was active and has been left, which lets onBackPressed tell
	 * whether back was consumed.
	 */
	public boolean cancelEditState() {
		if (booksAdapter.isEditMode()) {
			booksAdapter.setEditMode(false);
			booksAdapter.notifyDataSetChanged();

			btnAdd.setVisibility(View.VISIBLE);
			btnScan.setVisibility(View.VISIBLE);
			btnCance.setVisibility(View.GONE);
			btnDel.setVisibility(View.GONE);
			btnBack.setVisibility(View.VISIBLE);

			return true;
		}
		return false;
	}

	public void switchClassify(String classify) {
		switchClassify(classify, null);
	}

	/**
	 * Nothing happens when both ids are null or when the id equals the current one. An id not
	 * found by classifyDao leaves classify null, so the shelf switches to unclassified books. For
	 * example, current "unknown" with a new id of null queries "classify is null". books becomes
	 * the adapter's selection; the one-argument overload passes null.
	 */
	public void switchClassify(String classifyId2, Set<Book> books) {
		Classify classify = null;
		if (classifyId2 != null) {
			classify = classifyDao.get(classifyId2);
		}
		if (!(classifyId == null && classifyId2 == null)) {
			if (classifyId == null || !classifyId.equals(classifyId2)) {
				classifyId = classify != null ? classify.uuid : null;
				updateBooksCursor(classifyId);
				booksAdapter.setSelectedBooks(books);
				booksViewWrapper.reload();
			}
		}
	}

	@Override
	public void onSelectBook(Book book, boolean selected) {
		if (seletedBooks != null) {
			if (selected) {
				seletedBooks.add(book);
			} else {
				seletedBooks.remove(book);
			}
			// The count is taken after the add or remove, so it reflects the current selection.
			countSelectedNum(seletedBooks.size());
		}
	}

	protected void countSelectedNum(int size) {
		// Posted to btnDel so that the label update runs on the UI thread with the size captured
		// now.
		btnDel.post(new SelectedCountUpdater(this, size));
	}

	/**
	 * With no open intent, the book file is treated as missing and the user is offered to delete
	 * the entry. Otherwise the loading dialog shows, OpenDelayRunnable is posted 1000 ms later,
	 * user extras are added only for a logged-in non-guest user, and the reader is started with
	 * BOOK_OPEN_REQUEST_CODE so that onActivityResult can record progress.
	 */
	@Override
	public void onReadBook(String bookId, BookView bookView) {
		if (!canOpenBook) {
			return;
		}

		Book book = bookView.getBook();
		Intent intent = getOpenIntent(book);
		if (intent == null) {
			showBookFileNotExistDlg(book);
		} else {
			loadingDialog.show();
			getWindow().getDecorView().postDelayed(new OpenDelayRunnable(this), 1000);
			String username = getUsername();
			if (username != null) {
				intent.putExtra("extra_user_name", username);
				intent.putExtra("extra_cloud_svr", "http://cloud.example/cloud_service");
			}
			startActivityForResult(intent, BOOK_OPEN_REQUEST_CODE);
			AnalyticsHelper.onOpenBook(this, HttpUtils.toQueryString(book.toNameValuePairs()));
		}
	}

	/**
	 * Tries the txt-only intent first and returns it without a "homeFolder" extra. Then it tries
	 * the book folder on primary storage and then on secondary storage, skipping any folder equal
	 * to AppConfig.homeFolder. dir follows the folder that produced the intent; for example, if
	 * primary fails and secondary succeeds, "homeFolder" is the secondary book folder.
	 */
	private Intent getOpenIntent(Book book) {
		File dir = AppConfig.homeFolder;
		boolean encrypt = true;
		boolean txtOnly = true;
		Intent intent = BookFileUtil.createOpenIntent(txtOnly, this, book);
		if (intent != null) {
			return intent;
		}
		File extBookDir = new File(ShelfDirs.getPrimaryStorage(), AppConfig.bookFolderName);
		if (!extBookDir.equals(AppConfig.homeFolder)) {
			intent = BookFileUtil.createOpenIntent(dir = extBookDir, encrypt, this, book);
		}
		if (intent == null) {
			extBookDir = new File(ShelfDirs.getSecondaryStorage(), AppConfig.bookFolderName);
			if (!extBookDir.equals(AppConfig.homeFolder)) {
				intent = BookFileUtil.createOpenIntent(dir = extBookDir, encrypt, this, book);
			}
		}
		if (intent != null) {
			intent.putExtra("homeFolder", dir.getPath()); // 内置sd卡和外置sd卡的资源目录
		}

		return intent;
	}

	/**
	 * Returns null for an empty name or "guest". Otherwise the name is URL-encoded with spaces as
	 * %20 rather than "+", so "a b" becomes prefix + "_a%20b".
	 */
	private String getUsername() {
		LoginManager mgr = LoginManager.getInstance();
		String loginName = mgr.getLoginName(this);
		if (StringUtil.isEmpty(loginName) || loginName.equals("guest")) {
			return null;
		}
		try {
			loginName = URLEncoder.encode(loginName, "utf-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return mgr.getUserPrefix(this) + "_" + loginName;
	}

	private void showBookFileNotExistDlg(Book book) {
		new CustomDialog(this).setMessage(R.string.book_not_exist_sure_to_delte).setNegativeButton(
				R.string.cancel, null).setPositiveButton(R.string.delete, new DeleteBookListener(this, book)).show();
	}

	/**
	 * Step one: a book with no protocol recovers it from the download task title under
	 * homeFolder/ssid. A null title stops here, and a successfully saved protocol also removes the
	 * partial download files.
	 */
	@Override
	public void onReusmeDL(String bookId, BookView bookView) {
		Logger.e(TAG, "onReusmeDL bookid:" + bookId);
		Book book = bookView.getBook();
		if (book.bookProtocol == null) {
			DownloadTask downloadTask = DownloadTask.open(AppConfig.homeFolder, book.ssid, false);
			if (downloadTask != null) {
				book.bookProtocol = downloadTask.getTitle();
				if (book.bookProtocol == null) {
					return;
				}
				boolean updated = shelfDao.updateBookProtocol(bookId, book.bookProtocol);
				if (updated) {
					deleteTempFile(book);
				}
			}
		}

		if (book.getBookProtocol() != null && !book.getBookProtocol().startsWith("book://")) {
			onReusmeDLOPDS(book, bookView);
			return;
		}

		// Unlike getUsername, guests become "unRegister" and the login name is not URL-encoded.
		String username = LoginManager.getInstance().getLoginName(this);
		if (StringUtil.isEmpty(username) || username.equals("guest")) {
			username = "unRegister";
		} else {
			username = LoginManager.getInstance().getUserPrefix(this) + "_" + username;
		}
		pathClient.setUserName(username);
		pathClient.setUniqueId(uniqueId);
		pathClient.setClient(httpClientProvider);

		PathRequestTask pathRequest = new PathRequestTask(this);

		pathRequest.setContext(this).setPathClient(pathClient).setAlert(false);
		pathRequest.bindView(bookView);
		pathExpiredHandler = new PathExpiredHandler(this);
		pathRequest.setListener(new PathRequestCallback(this, pathRequest, book));
		bookView.setProgressColor(false);

		// A completed value of 2 is the cancelled mark set by onCancelDL; resuming resets it to 0
		// in both the database and the view.
		if (bookView.getBook().completed == 2) {
			shelfDao.updateCompletedFlag(bookId, 0);
			bookView.getBook().completed = 0;
		}

		// Registered under the ssid so the helper can find this request. A book still without a
		// protocol is routed to the request's exception handling.
		if (book.getBookProtocol() != null) {
			executePathRequest(pathRequest, book.getBookProtocol());
			BookDownloadHelper.register(String.valueOf(book.ssid), pathRequest);
		} else {
			pathRequest.onException(0, null, null);
		}

	}

	/**
	 * LoginManager checks whether the book's path has expired, and PathExpiredCallback receives
	 * the book and the request to continue with.
	 */
	final void executePathExpired(PathRequestTask pathRquest, Book book) {
		LoginManager.getInstance().checkPathExpired(this, book, new PathExpiredCallback(this, book, pathRquest));
	}

	/**
	 * Reconnects the HTTP client first if needed, because the request uses it to resolve the
	 * protocol.
	 */
	final void executePathRequest(PathRequestTask pathRequest, String bookProtocol) {
		if (!httpClientProvider.isConnected()) {
			httpClientProvider.attach(this);
			httpClientProvider.connect();
		}
		pathRequest.execute(bookProtocol);
	}

	/**
	 * Marks the book as cancelled (completed 2) in the database and in the view.
	 * ResumeDownloadBroadcastReceiver only resumes books with completed 0, so cancelled books are
	 * skipped until resumed by hand.
	 */
	@Override
	public void onCancelDL(String bookId, BookView bookView) {
		Logger.e("bookview", "onCancelDL");
		Book book = bookView.getBook();
		bookDownloadprovider.cancel(String.valueOf(bookId));
		shelfDao.updateCompletedFlag(bookId, 2);
		book.completed = 2;
		bookView.setProgressColor(true);
	}

	@Override
	public void onNoCover(Book book) {
	    // A download is requested only when the cover file is absent and the book has a cover
	    // address.
	    File coverFile = BookFileUtil.getCoverFile(book);
	    if (!coverFile.exists() && !TextUtils.isEmpty(book.cover)) {
	    	bookDownloadprovider.downloadCover(this, book.ssid, book.cover, coverFile.getAbsolutePath());
	    }
	}

	/**
	 * Three cases: a file under extHomeFolderPath is kept. A downloaded book (empty bookPath) has
	 * its whole parent folder deleted. An imported copy has only its file deleted. Temp files are
	 * removed in every case.
	 */
	final void deleteLocalBook(Book book) {
		File bookFile = BookFileUtil.getBookFile(book);

		if (isLocalLibraryBook(bookFile.getAbsolutePath())) { // 是从外部添加的书
															  // 不删除外部文件
		} else if (bookFile.exists()) {
			if (StringUtil.isEmpty(book.bookPath)) { // 下载的
				AppUtil.deleteFile(bookFile.getParentFile().getAbsolutePath());
			} else {
				AppUtil.deleteFile(bookFile.getAbsolutePath());
			}
		}

		deleteTempFile(book);
	}

	private boolean isLocalLibraryBook(String bookPath) {
		// With extHomeFolderPath null this is false, so no file counts as external.
		return extHomeFolderPath != null && bookPath.startsWith(extHomeFolderPath);
	}

	/**
	 * Removes dl.temp and dl.index from homeFolder/ssid and the book file with ".temp" appended;
	 * File.delete returns false when a file is absent.
	 */
	private void deleteTempFile(Book book) {
		File bookHomeFolder = new File(AppConfig.homeFolder, String.valueOf(book.ssid));
		File dlTempFile = new File(bookHomeFolder, "dl.temp");
		File bookTempIndexFile = new File(bookHomeFolder, "dl.index");
		File bookTempUnzipFile = new File(BookFileUtil.getBookFile(book).getAbsolutePath() + ".temp");
		dlTempFile.delete();
		bookTempIndexFile.delete();
		bookTempUnzipFile.delete();
	}

	/**
	 * Shows books whose title matches key and sets classifyId to "unknown" so that onResume and
	 * onNewIntent keep the results. A key that normalizes to empty leaves the displayed shelf
	 * unchanged. The callback always gets false.
	 */
	@Override
	public void doAction(ActionCallback actionCallback, String key) {
		Cursor cursor = booksCursor = getLikeBooksCursor(key);
		if (cursor != null) {
			classifyId = "unknown";
			booksAdapter.setCursor(cursor);
			booksViewWrapper.notifyChanged();
		}
		actionCallback.setSuccess(false);
	}

	/**
	 * The protocol itself is used as the download address. Any exception is printed, and the
	 * progress colour and completed reset still run afterwards.
	 */
	private void onReusmeDLOPDS(Book book, BookView bookView) {
		Logger.e("bookview", "onReusmeDLOPDS");

		if (!httpClientProvider.isConnected()) {
			httpClientProvider.attach(this);
			httpClientProvider.connect();
		}

		try {
			LoginManager.getInstance().bindBookProtocol(this, book.bookProtocol);

			book.pdzUrl = book.bookProtocol;
			bookDownloadprovider.downloadBook(book, shelfDao, bookView, AppConfig.downloadDir,
					AppConfig.downloadOption, AppConfig.downloadMode);

			File coverFile = BookFileUtil.getCoverFile(book);
		    if (!coverFile.exists() && !TextUtils.isEmpty(book.cover)) {
		    	bookDownloadprovider.downloadCover(this, book.ssid, book.cover, coverFile.getAbsolutePath());
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}

		bookView.setProgressColor(false);

		if (bookView.getBook().completed == 2) {
			shelfDao.updateCompletedFlag(book.getSsid(), 0);
			bookView.getBook().completed = 0;
		}
	}

	@Override
	public void addWindowListener(WindowEventListener l) {
		windowEventMgr.addWindowListener(l);
	}

	@Override
	public void removeWindowListener(WindowEventListener l) {
		windowEventMgr.removeWindowListener(l);
	}

	private Set<Book> getSelectedBooks() {
		return this.seletedBooks;
	}

	protected void onClickDelete() {
		// A copy is taken so that later selection changes do not alter the set handed to
		// DeleteConfirmListener; an empty selection opens no dialog.
		Set<Book> selectedBooks = new HashSet<Book>(getSelectedBooks());
		if (selectedBooks.isEmpty()) {
			return;
		}

		View contentView = LayoutInflater.from(this).inflate(R.layout.book_delete_alert, null);
		final Dialog dlg = new Dialog(this);
		dlg.setContentView(contentView);
		dlg.setCancelable(true);

		final CheckBox withDeleteLocalBook = (CheckBox) contentView.findViewById(R.id.cbWithDeleteLocalBook);
		contentView.findViewById(R.id.btnCancel).setOnClickListener(new CancelDialogListener(this, dlg));
		// The confirm listener reads the checkbox to decide whether local files are deleted as
		// well.
		contentView.findViewById(R.id.btnOk).setOnClickListener
		(new DeleteConfirmListener(this, selectedBooks, withDeleteLocalBook, dlg));

		dlg.show();
	}

	/**
	 * The normalized key is bound as a LIKE argument, so "java" becomes "%java%", and results are
	 * sorted newest first. An empty key returns null, which doAction treats as no search.
	 */
	private Cursor getLikeBooksCursor(final String key) {
		String normalizedKey = KeywordUtil.normalizeKeyword(key);
		if (StringUtil.isEmpty(normalizedKey)) {
			return null;
		}

		final Cursor cursor = getContentResolver().query(
				ShelfProvider.CONTENT_URI,
				null,
				"title like ?",
				new String[]{"%" + normalizedKey + "%"},
				"t_shelf.updateTime desc");
		return cursor;
	}

	@Override
	public BookShelfCallback get() {
		return this;
	}

	/**
	 * A null id selects "classify is null". Both queries sort by orderBy and then updateTime,
	 * newest first. The undraggable position is reset from the new count, for example position 9
	 * for 10 entries.
	 */
	final void updateBooksCursor(final String classifyId_) {
		// search results ("unknown" after doAction) stay until a classification is chosen
		if ("unknown".equals(classifyId_)) {
			return;
		}
		if (booksCursor != null && !booksCursor.isClosed()) {
			booksCursor.close();
		}
		booksCursor = null;
		if (classifyId_ != null) {
			booksCursor = getContentResolver().query(
					ShelfProvider.CONTENT_URI,
					null,
					"classify=?",
					new String[]{classifyId_},
					"t_shelf.orderBy desc,t_shelf.updateTime desc");
		} else {
			booksCursor = getContentResolver().query(
					ShelfProvider.CONTENT_URI, null,
					"classify is null",
					null,
					"t_shelf.orderBy desc,t_shelf.updateTime desc");
		}
		booksAdapter.setCursor(booksCursor);
		booksGridView.setUndragablePositions(new int[]{booksAdapter.getCount() - 1});
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition takes effect when called right after finish, which is why it
		// runs here.
		finishWithAnim();
	}

	protected void finishWithAnim() {
		this.overridePendingTransition(R.anim.scale_in_left,
				R.anim.slide_out_right);
	}

	@Override
	public void onAddBook() {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		} else {
			menuPopup = new ImportMenuPopup(this);
			menuPopup.setOnDismissListener(menuPopupDismissListener);
			menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

			shelf_root.setVisibility(View.VISIBLE);
			viewAlphaIn(shelf_root, 0);
		}
	}

	@Override
	public void onEditBook() {
		setInEditState();
	}

	/**
	 * A static class holding an explicit reference to the activity rather than an inner class.
	 */
	static class ResumeDownloadBroadcastReceiver extends BroadcastReceiver{

		final BookShelf shelf;

	    ResumeDownloadBroadcastReceiver(BookShelf BookShelf) {
	        super();
	        shelf = BookShelf;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // An empty bookId is ignored. Only the first shown BookView with a matching ssid and
	        // completed 0 is resumed, so views that are not BookView and cancelled books are
	        // skipped.
	        if(intent.getAction().equals("com.gartetor.bookshelf.BookShelf.ResumeDownloadBroadcastReceiver")){
	            String bookId = intent.getStringExtra("bookId");
	            if(TextUtils.isEmpty(bookId))
	                return;
	            int count = shelf.booksViewWrapper.getCount();
	            for (int i = 0; i < count; i++) {
	                View v = shelf.booksViewWrapper.getView(i);
	                if (v instanceof BookView) {
	                    BookView bookView = (BookView) v;
	                    Book book = bookView.getBook();
	                    if (book.getSsid().equals(bookId) && book.completed == 0) {
	                        shelf.onReusmeDL(book.getSsid(), bookView);
	                        break;
	                    }
	                }
	            }
	        }
	    }
	}
}
