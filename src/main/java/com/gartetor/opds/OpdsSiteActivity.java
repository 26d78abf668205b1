/*
 * Browses an OPDS catalog site given by the intent extra "library" as a stack of pages, where each
 * view in viewStack carries its SubPageHolder as its tag and the last view is the one on screen.
 * loadSitePage runs an OpdsLoadTask for a page, and its listener feeds entries to
 * onSiteDataLoaded, which fills the page adapter and fetches covers. Search and login build new
 * search sub-pages on top of the stack, and scrolling to the list end calls loadNextPage with the
 * page's next link. One OpdsSiteConfig is shared by every page and task, so the credentials are
 * refreshed from accountStore and the next link is reset before each load. Downloads go through
 * OpdsDownloadActivity, and its result adds the book to the shelf and starts a download task.
 */
package com.gartetor.opds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.bookshelf.BookConverter;
import com.elnoren.bookshelf.BookShelf;
import com.elnoren.bookshelf.LoginManager;
import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.StringUtil;
import com.elnoren.download.DownloadBridge;
import com.elnoren.download.dao.DownloadTask;
import com.elnoren.download.record.DownloadRecords;
import com.elnoren.other.common.BookFiles;
import com.elnoren.dao.ShelfDao;
import com.elnoren.other.document.Book;
import com.elnoren.util.KeyUtil;
import com.elnoren.util.OpdsEntry;
import com.elnoren.util.OpdsLink;
import com.gartetor.dao.OpdsAccountDao;
import com.gartetor.dao.OpdsSiteDao;
import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.image.CoverLoadTask;
import com.gartetor.image.cache.ImageCache;
import com.gartetor.logic.OpdsLoadTask;
import com.gartetor.model.OpdsAccount;
import com.gartetor.model.OpdsSite;
import com.gartetor.util.LogUtil;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.OpdsSiteConfig;
import com.gartetor.util.OpdsSiteUtil;
import com.gartetor.util.ShelfUtil;
import com.gartetor.util.ToastUtil;
import com.gartetor.widget.DeferredTask;
import com.gartetor.widget.GestureRelativeLayout;
import com.google.inject.Inject;
import com.superlib.R;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Listens for clicks on the root search button, and for scrolling on the root list and on every
 * list built by createSubPage.
 */
public class OpdsSiteActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	final String TAG = OpdsSiteActivity.class.getSimpleName();
	Context context;
	/**
	 * The PendingSiteRequest from the latest loadSitePage call; onBackPressed cancels it before
	 * closing a sub-page.
	 */
	DeferredTask pendingRequest;

	/**
	 * Credentials last confirmed in the login dialog, used to prefill that dialog the next time it
	 * opens.
	 */
	protected String username;
	protected String password;
	/**
	 * While true, animateSubPage does nothing; removeSubPage clears it.
	 */
	protected boolean animating;
	/**
	 * When true, the next closing animation first removes every lower page whose home button is
	 * visible, then resets the flag.
	 */
	protected boolean clearingSubPages;

	private Animation slideInAnim;
	private Animation slideOutAnim;
	private Animation scaleInAnim;
	private Animation scaleOutAnim;

	/**
	 * Site records keyed by KeyUtil.urlKey of the index URL; closed in onDestroy.
	 */
	OpdsSiteDao dataCache;

	/**
	 * Set by downloadBook and read later by openDownloadedBook to locate the downloaded files.
	 */
	int bookSsid;
	int bookType;

	private OpdsSite libraryInfo;

	/**
	 * Shared by all pages: it holds the index and search URLs, the credentials and the next-page
	 * link for whichever task runs next.
	 */
	protected OpdsSiteConfig siteConfig;
	private PageLoaderHelper pageLoaderHelper;
	protected OpdsAccountDao accountStore;

	@Inject
	private DownloadBridge bdBridgeProvider;
	@Inject
	protected ShelfDao shelfDao;

	/**
	 * Request code for the detail screen; the download screen uses 1026562, which is the only code
	 * onActivityResult handles.
	 */
	private final int bookDetailRequestCode = 64;
	private GestureDetector gestureDetector;
	@Inject
	SharedPreferences preferences;
	GestureRelativeLayout gestureLayout;
	private ProgressBar progressBar;
	private TextView titleView;
	private ImageView searchButton;
	private View contentLayout;
	private ListView listView;
	/**
	 * Index 0 is the root contentLayout, and the last entry is the visible page; animateSubPage
	 * reads the top two or three entries.
	 */
	ArrayList<View> viewStack;

	private SiteRequestListener siteRequestListener = new SiteRequestListener(this);

	OpdsListAdapter searchAdapter;
	private String lastSearchKeyword;
	/**
	 * buildSearchUrl tries these in this order and cuts the URL after the first one it finds, so
	 * "search=" wins over the shorter "q=".
	 */
	protected String[] searchPrefixes = {"search=", "query=", "q=", "param=term="};
	Handler callbackHandler = new CallbackHandler(this);
	/**
	 * Registered in onCreate for the "com.superlib.opds.downloaded" action and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.content_center);

		// Must run before viewStack is filled, because the stack starts with the contentLayout
		// found here.
		initViews();

		viewStack = new ArrayList<View>();
		viewStack.add(contentLayout);

		slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		scaleInAnim = AnimationUtils.loadAnimation(this, R.anim.scale_in_left);
		scaleOutAnim = AnimationUtils.loadAnimation(this, R.anim.scale_out_left);
		dataCache = new OpdsSiteDao(context);
		OpdsSiteUtil.initSites(context, dataCache);

		siteConfig = new OpdsSiteConfig();
		pageLoaderHelper = new PageLoaderHelper(this);
		siteConfig.setRequestListener(siteRequestListener);
		// The intent must carry an OpdsSite under "library"; the next lines dereference it without
		// a null check.
		libraryInfo = (OpdsSite) getIntent().getSerializableExtra("library");

		Log.i("wsg", libraryInfo.getSearchUrl() + " , " + libraryInfo.getIndexUrl());
		siteConfig.setSearchUrl(libraryInfo.getSearchUrl());
		siteConfig.setIndexUrl(libraryInfo.getIndexUrl());
		// Runs after the index URL is set, because the account is looked up by a key derived from
		// that URL.
		updateSiteAccount();

		// Not attached: the root view is already in viewStack, so this only supplies a holder for
		// it.
		SubPageHolder page = createSubPage(false);
		contentLayout.setTag(page);
		// the root page pages through the list that shows, not the detached one createSubPage made
		page.listView = listView;
		listView.setTag(page);
		listView.setOnScrollListener(this);
		// The root page reuses the activity's progress bar instead of the detached one.
		page.progressBar = progressBar;
		titleView.setText(libraryInfo.getName());
		ArrayList<Map<String, OpdsEntry>> dataList = new ArrayList<Map<String, OpdsEntry>>();
		OpdsListAdapter adapter = new OpdsListAdapter(context, dataList);
		page.adapter = adapter;
		listView.setAdapter(adapter);
		// Not animated, so the index request is executed at once.
		loadSitePage(page, libraryInfo.getIndexUrl(), false, null);

		searchButton.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(itemClickListener);
		searchButton.setOnClickListener(this);
		gestureDetector = new GestureDetector(this, new SwipeGestureListener(this, this));
		gestureLayout.setGestureDetector(gestureDetector);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.superlib.opds.downloaded");
		registerReceiver(downloadReceiver, filter);
	}

	private void initViews() {
		gestureLayout = (GestureRelativeLayout) findViewById(R.id.subscriptionContentConter);
		contentLayout = findViewById(R.id.llContentCenter);
		titleView = (TextView) contentLayout.findViewById(R.id.tvTitle);
		searchButton = (ImageView) contentLayout.findViewById(R.id.btnSearch);
		searchButton.setVisibility(View.VISIBLE);
		listView = (ListView) contentLayout.findViewById(R.id.lvContent);
		progressBar = (ProgressBar) findViewById(R.id.pbContentWait);
	}

	/**
	 * Loads path into page with a fresh OpdsLoadTask; isRequestActivity is "true" only on the
	 * retry after login, otherwise null, and is passed on to SitePageListener.
	 */
	protected void loadSitePage(SubPageHolder page, String path, boolean animated, String isRequestActivity) {
		OpdsLoadTask siteTask = new OpdsLoadTask(context);
		OpdsSite site = dataCache.getSite(KeyUtil.urlKey(siteConfig.getIndexUrl()));
		// the account first: the search address is looked for with it
		updateSiteAccount();
		// When the stored site has no search URL, a PageLoadThread is started for the page as well
		// as the load task.
		if(site != null && StringUtil.isEmpty(site.getSearchUrl())) {
			startPageLoadThread(page);
		}
		siteTask.setLoadListener(new SitePageListener(this, isRequestActivity, page, site));
		// Clears the shared next link so a link left by another page is not followed for this one.
		siteConfig.setNextpage(null);

		siteTask.setSiteConfig(siteConfig);
		page.loadTask = siteTask;
		// siteRequestListener is a single instance, so it is pointed at the page being loaded.
		siteRequestListener.setPage(page);
		LogUtil.d(TAG, "load opds site path:" + path);
		// Kept even on the immediate path, so onBackPressed can cancel it.
		pendingRequest = new PendingSiteRequest(this, siteTask, path);
		if(animated) {
			// the request is started once the page has slid in
			animateSubPage(true);
		} else {
			siteTask.execute(new String[]{path});
		}
	}

	/**
	 * pageLoaderHelper is one shared callback, so each call points it at the newest page before
	 * the thread starts.
	 */
	protected void startPageLoadThread(SubPageHolder page) {
		PageLoadThread loadThread = new PageLoadThread(this);
		loadThread.setPage(page);

		pageLoaderHelper.setPage(page);
		loadThread.setCallback(pageLoaderHelper);
		loadThread.start();
	}

	/**
	 * data is a Map whose "data" entry is an OpdsEntry; the row is added first, then a cover with
	 * an href is downloaded into the ImageCache path keyed by KeyUtil.bookId of the cover and book
	 * URLs.
	 */
	void onSiteDataLoaded(SubPageHolder page, Object data) {
		Map item = (Map) data;
		page.adapter.addItem(item);
		OpdsEntry book = (OpdsEntry) item.get("data");
		if(book != null && book.getBookcover() != null && book.getBookcover().getLinkhref() != null) {
			CoverLoadTask coverTask = new CoverLoadTask(context);
			coverTask.setLoadListener(new CoverLoadListener(this, page));
			coverTask.execute(new String[]{book.getBookcover().getLinkhref(), ImageCache.getPath(KeyUtil.bookId(getCoverUrl(book), getBookUrl(book)))});
		}
	}

	/**
	 * Builds an attached page, pushed onto viewStack, with a new search adapter; searchAdapter is
	 * replaced on each call, so onResume refreshes only the latest one.
	 */
	final SubPageHolder createSearchSubPage() {
		ArrayList<Map<String, OpdsEntry>> dataList = new ArrayList<Map<String, OpdsEntry>>();

		searchAdapter = new OpdsListAdapter(context, dataList, shelfDao, R.layout.opds_search_book_list_item);
		searchAdapter.setItemActionListener(new SearchItemActionListener(this));
		// Hidden home buttons matter to the clearingSubPages loop in animateSubPage, which stops
		// at pages like this one.
		SubPageHolder page = createSubPage(true);
		page.homeButton.setVisibility(View.GONE);
		page.homeButton.setOnClickListener(new HomeButtonListener(this));
		page.listView.setAdapter(searchAdapter);
		page.searchButton.setOnClickListener(new SubPageSearchListener(this));
		page.adapter = searchAdapter;
		page.listView.setOnItemClickListener(itemClickListener);
		return page;
	}
	
	@Override
	public void onBackPressed() {
		// With a sub-page open, back cancels its pending request and slides it out; on the root it
		// leaves the activity with the matching transition.
		if(viewStack.size() > 1) {
			if(pendingRequest != null) {
				pendingRequest.cancel();
			}
			animateSubPage(false);
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		}
	}

	final void showSearchDialog() {
		// Search needs a search URL in the shared config; without one only a toast is shown.
		if(siteConfig == null || siteConfig.getSearchUrl() == null) {
			ToastUtil.show(context, "当前书源未提供搜索功能");
			return;
		}
		View view = inflateDialogView();
		TextView titleText = (TextView) view.findViewById(R.id.tvTitle);
		titleText.setText("搜索图书");
		final TextView indexText = (TextView) view.findViewById(R.id.label1);
		// The shared dialog layout has a second field and label, which are hidden so only the
		// keyword field shows.
		final LinearLayout layout = (LinearLayout) view.findViewById(R.id.sublayout2);
		layout.setVisibility(View.GONE);
		indexText.setVisibility(View.GONE);

		final EditText keywordText = (EditText) view.findViewById(R.id.myedit1);
		keywordText.setHint("请输入关键词");
		// The last confirmed keyword is offered again; an empty one is not.
		if(lastSearchKeyword != null && !lastSearchKeyword.equals("")) {
			keywordText.setText(lastSearchKeyword);
		}
		final Dialog searchDialog = createDialog();
		View confirmButton = view.findViewById(R.id.btn_yes);
		confirmButton.setOnClickListener(new SearchConfirmListener(this, keywordText, searchDialog));
		View cancelButton = view.findViewById(R.id.btn_no);
		cancelButton.setOnClickListener(new SearchCancelListener(this, searchDialog));
		setDialogContent(view, searchDialog);
		searchDialog.show();
	}

	/**
	 * An empty keyword shows a toast and leaves the dialog open; the dialog is dismissed only
	 * after a search page is pushed.
	 */
	void onSearchConfirmed(EditText keywordText, Dialog dialog) {
		String keyword = keywordText.getText().toString();
		if(keyword == null || keyword.equals("")) {
			ToastUtil.show(context, "关键词不能为空");
		} else {
			lastSearchKeyword = keyword;
			String path = buildSearchUrl(siteConfig.getSearchUrl(), keyword);
			if(path != null) {
				LogUtil.d(TAG, path);
				path = path.replace("{searchTerms}", Uri.encode(keyword));
				// The page is pushed before loadSitePage, because the slide-in animates the top of
				// viewStack, which also makes currentSubPage the new page.
				SubPageHolder page = createSearchSubPage();
				loadSitePage(page, path, true, null);
				currentSubPage().titleView.setText("搜索结果");
				dialog.dismiss();
			} else {
				LogUtil.d(TAG, "search path is null!");
			}
		}
	}

	protected String buildSearchUrl(String searchPath, String keyword) {
		// A null searchPath falls back to the site's own search URL, and null is returned when
		// that is missing too.
		if(searchPath == null) {
			if(libraryInfo.getSearchUrl() == null) {
				return null;
			}
			searchPath = libraryInfo.getSearchUrl();
		}

		if(searchPath.indexOf("{searchTerms}") == -1) {
			// no template: cut after a known query parameter and append the keyword
			for(int i = 0; i < searchPrefixes.length; i++) {
				if(searchPath.indexOf(searchPrefixes[i]) != -1) {
					int index = searchPath.indexOf(searchPrefixes[i]);
					searchPath = searchPath.substring(0, index + searchPrefixes[i].length());
					searchPath += Uri.encode(keyword);
					return searchPath;
				}
			}
			return searchPath + Uri.encode(keyword);
		}
		return searchPath.replace("{searchTerms}", Uri.encode(keyword));
	}

	/**
	 * Needs at least two views in viewStack. Opening slides the top page in over the one below,
	 * which scales out; closing slides the top page out while the one below scales back in.
	 */
	private void animateSubPage(boolean open) {
		if(!animating) {
			View pageView = viewStack.get(viewStack.size() - 1);
			View preView = viewStack.get(viewStack.size() - 2);
			// thirdView is a field, so with fewer than three views it keeps the value from an
			// earlier call.
			if(viewStack.size() >= 3) {
				thirdView = viewStack.get(viewStack.size() - 3);
			}
			if(open) {
				// Hides the page two below the new one, so only the two animating views are drawn.
				if(thirdView != null) {
					thirdView.setVisibility(View.GONE);
				}
				pageView.setVisibility(View.VISIBLE);
				// createSubPage gives new pages a left padding of 10; it is removed as the page
				// slides in.
				pageView.setPadding(0, 0, 0, 0);
				pageView.startAnimation(slideInAnim);
				slideInAnim.setAnimationListener(new SlideInListener(this));
				preView.startAnimation(scaleOutAnim);
			} else {
				if(clearingSubPages) {
					// drop every page below that still shows the home button
					SubPageHolder pageHolder = (SubPageHolder) preView.getTag();
					// Stops at the first lower page whose home button is not visible, such as a
					// search page.
					while(pageHolder.homeButton.getVisibility() == View.VISIBLE) {
						preView.clearAnimation();
						removeSubPage(preView);
						preView = viewStack.get(viewStack.size() - 2);
						pageHolder = (SubPageHolder) preView.getTag();
					}
					clearingSubPages = false;
				}
				pageView.clearAnimation();
				pageView.startAnimation(slideOutAnim);
				slideOutAnim.setAnimationListener(new SlideOutListener(this, pageView));
				preView.startAnimation(scaleInAnim);
			}
		}
	}

	View thirdView;

	/**
	 * Leaves viewStack at once, so currentSubPage sees the lower page; the view itself is taken
	 * out of the layout by a runnable posted to a new Handler.
	 */
	void removeSubPage(final View view) {
		resetSubPage((SubPageHolder) view.getTag());
		new Handler().post(new RemovePageRunnable(this, view));
		animating = false;
		viewStack.remove(view);
	}

	/**
	 * Cancels the page's unfinished load and next-page tasks, empties its adapter, drops its view
	 * references, marks it released and clears the shared next link.
	 */
	protected void resetSubPage(SubPageHolder page) {
		if(page.loadTask != null && !page.loadTask.isFinished()) {
			page.loadTask.cancel(true);
		}
		if(page.nextPageTask != null && !page.nextPageTask.isFinished()) {
			page.nextPageTask.cancel(true);
		}
		if(page.adapter != null) {
			page.adapter.clear();
		}
		page.loadingMore = false;
		page.progressBar = null;
		page.waitMoreLayout = null;
		page.released = true;
		if(siteConfig != null) {
			siteConfig.setNextpage(null);
		}
	}

	/**
	 * Refills the visible page's siteAdapter with every site in dataCache; does nothing if that
	 * page has none.
	 */
	final void refreshSearchAdapter() {
		if(currentSubPage() != null && currentSubPage().siteAdapter != null) {
			currentSubPage().siteAdapter.clearItems();
			currentSubPage().siteAdapter.addItems(dataCache.getAll());
			currentSubPage().siteAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Inflates a page with a list footer whose wait layout and More button start hidden; the
	 * footer counts in totalItemCount for onScroll. Only attach adds the view to gestureLayout at
	 * full size and pushes it on viewStack.
	 */
	private SubPageHolder createSubPage(boolean attach) {
		SubPageHolder page = new SubPageHolder(this);
		View pageView = LayoutInflater.from(this).inflate(R.layout.content_center_sublist , null);
		pageView.setPadding(10, 0, 0, 0);
		page.titleView = (TextView) pageView.findViewById(R.id.tvTitle);
		page.homeButton = (Button) pageView.findViewById(R.id.btnOpdsHome);
		page.listView = (ListView) pageView.findViewById(R.id.lvContent);
		page.searchButton = (ImageView) pageView.findViewById(R.id.btnSearch);
		page.progressBar = (ProgressBar) pageView.findViewById(R.id.pbSubContentWait);
		page.progressBar.setVisibility(View.VISIBLE);
		View footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_more, page.listView, false);
		page.waitMoreLayout = (RelativeLayout) footerView.findViewById(R.id.rlWaitMore);
		Button button = (Button) footerView.findViewById(R.id.btnMore);
		button.setVisibility(View.GONE);
		page.waitMoreLayout.setVisibility(View.GONE);
		page.listView.addFooterView(footerView);
		page.listView.setTag(page);
		page.listView.setFooterDividersEnabled(true);
		page.listView.setOnScrollListener(this);

		pageView.setTag(page);
		if(attach) {
			gestureLayout.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			viewStack.add(pageView);
		}
		return page;
	}

	/**
	 * The store is created lazily on first use; when no account exists for this index URL, the
	 * credentials are set to null so stale ones are not sent.
	 */
	protected void updateSiteAccount() {
		if(accountStore == null) {
			accountStore = new OpdsAccountDao(context);
		}

		OpdsAccount account = accountStore.getAccount(KeyUtil.urlKey(siteConfig.getIndexUrl()));
		if(account != null) {
			siteConfig.setUsername(account.getUsername());
			siteConfig.setPassword(account.getPassword());
		} else {
			siteConfig.setUsername(null);
			siteConfig.setPassword(null);
		}
	}

	/**
	 * param decides what happens after login: an OpdsEntry opens its link on a new page, and a
	 * String path reloads subPage in place; see onLoginConfirmed.
	 */
	protected void showLoginDialog(String site, final Object param, final SubPageHolder subPage) {
		View view = inflateDialogView();
		TextView titleText = (TextView) view.findViewById(R.id.tvTitle);
		if(site != null && !site.equals("")) {
			titleText.setText(site);
		}
		final EditText usernameText = (EditText) view.findViewById(R.id.myedit1);
		final EditText passwordText = (EditText) view.findViewById(R.id.myedit2);
		if(username != null) {
			usernameText.setText(username);
		}
		if(password != null) {
			passwordText.setText(password);
		}
		final Dialog dialog = createDialog();
		View confirmButton = view.findViewById(R.id.btn_yes);
		confirmButton.setOnClickListener(new LoginConfirmListener(this, param, subPage, usernameText, passwordText, dialog));
		View cancelButton = view.findViewById(R.id.btn_no);
		cancelButton.setOnClickListener(new LoginCancelListener(this, param, subPage, dialog));
		setDialogContent(view, dialog);
		dialog.show();
	}

	private View inflateDialogView() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_default_alert, null);
		// Fills the width and wraps the height of the full-height dialog style used by
		// createDialog.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;

	}

	private Dialog createDialog() {
		Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
		return dialog;
	}

	private void setDialogContent(View view, Dialog dialog) {
		dialog.setContentView(view);
	}

	/**
	 * Both fields must be non-empty, otherwise nothing happens and the dialog stays open. The
	 * account is saved under the index URL key, so updateSiteAccount picks it up on the following
	 * load.
	 */
	void onLoginConfirmed(final Object param, final SubPageHolder subPage, final EditText usernameText, final EditText passwordText) {
		String un = usernameText.getText().toString();
		String pw = passwordText.getText().toString();
		if(un != null && pw != null && !un.equals("") && !pw.equals("")) {
			Log.i(TAG, "opds username:" + un);
			username = un;
			password = pw;
			OpdsAccount account = new OpdsAccount(un, pw, siteConfig.getIndexUrl(), KeyUtil.urlKey(siteConfig.getIndexUrl()));
			accountStore.saveAccount(account);
			if(param != null) {
				String path = null;
				if(param instanceof OpdsEntry) {
					OpdsEntry item = (OpdsEntry) param;
					// An entry that needed login opens its link as a new animated search-style
					// page, titled with the entry's title.
					SubPageHolder sp = createSearchSubPage();
					path = item.getLink().getLinkhref();
					loadSitePage(sp, path, true, null);
					currentSubPage().titleView.setText(item.getTitle());
				} else if(param instanceof String) {
					if(subPage != null) {
						// A path retry reloads the same page without animation, and loadingMore is
						// reset so scrolling can page again.
						subPage.loadingMore = false;
						subPage.progressBar.setVisibility(View.VISIBLE);
						loadSitePage(subPage, (String) param, false, "true");
					}
				}
			}
		}
	}

	final SubPageHolder currentSubPage() {
		return (SubPageHolder) viewStack.get(viewStack.size() - 1).getTag();
	}

	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	void downloadBook(OpdsEntry book) {
		bookSsid = KeyUtil.bookId(getCoverUrl(book), getBookUrl(book));
		Intent intent = new Intent(this, OpdsDownloadActivity.class);
		intent.putExtra("bookUrl", getLinkHref(book));
		intent.putExtra("title", book.getTitle() == null ? "未知" : book.getTitle());
		intent.putExtra("coverUrl", getCoverUrl(book));

		int type = -1;
		String urlString = getLinkHref(book);
		String ext = null;
		if(urlString != null) {
			int position = urlString.lastIndexOf('.');
			if(position > -1) {
				ext = urlString.substring(position);
			}
		}
		if(ext != null) {
			type = Book.getBookType(ext);
		}
		if(type == -1) {
			type = bookTypeOf(book.getLink());
		}
		Log.i(TAG, "download opds\ntitle:" + book.getTitle() + "\nbookUrl:" + urlString + "\ncoverUrl:" + getCoverUrl(book) + "\ntype:" + type);
		intent.putExtra("type", type);
		// Remembered with bookSsid so openDownloadedBook can find this book's files later.
		bookType = type;
		intent.putExtra("disableOnlineLibrary", true);
		startActivityForResult(intent, 1026562);
	}

	/**
	 * Sends the entry to the detail screen: both detail and book URLs are the link href, and the
	 * ssid is KeyUtil.bookId of the cover and book URLs, as used for the cover cache.
	 */
	void openBookDetail(OpdsEntry book) {
			Intent it = new Intent(this, OpdsBookDetailActivity.class);
			BookDetailUrlInfo detailUrlInfo = new BookDetailUrlInfo();
			detailUrlInfo.setDetailUrl(getLinkHref(book));
			detailUrlInfo.setBookUrl(getLinkHref(book));
			SearchResultInfo bookGroup = new SearchResultInfo();
			Log.e(TAG, "book title:" + book.getTitle());
			bookGroup.setTitle(book.getTitle() == null ? "未知" : book.getTitle());
			bookGroup.setAuthor(getAuthorName(book.getAutorname()));
			bookGroup.setSummary(book.getContent() == null ? "" : book.getContent());
			bookGroup.setBookUrl(getLinkHref(book));
			bookGroup.setCoverUrl(getCoverUrl(book));
			bookGroup.setSourceClass("ContentCenterResourceActivity");
			bookGroup.setSsid(String.valueOf(KeyUtil.bookId(getCoverUrl(book), getBookUrl(book))));
			bookGroup.setPublisher(sanitizeText(book.getPublisher()));
			bookGroup.setIssued(sanitizeText(book.getIssued()));
			LogUtil.print("设置数据库ssid = " + KeyUtil.bookId(getCoverUrl(book), getBookUrl(book)));
			it.putExtra("type", 2);
			it.putExtra("bookType", bookTypeOf(book.getLink()));
			it.putExtra("bookDetailUrlInfo", detailUrlInfo);
			it.putExtra("searchResultInfo", bookGroup);
			startActivityForResult(it, bookDetailRequestCode);
			overridePendingTransition (R.anim.slide_in_right, R.anim.scale_out_left);
	}

	// Keeps text with multi-byte characters (minus "null"), otherwise shows "unknown"
	private String sanitizeText(String issued) {
		// Under Android's default UTF-8, "ABC" has 3 chars and 3 bytes and becomes "未知", while any
		// non-ASCII text has more bytes than chars and is kept, minus any literal "null".
		if(!StringUtil.isEmpty(issued)) {
			if(issued.length() != issued.getBytes().length) {
				if(issued.contains("null")) {
					issued = issued.replaceAll("null", "");
				}
			} else {
				issued = "未知";
			}
		} else {
			issued = "未知";
		}
		return issued;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful download result is handled, and it must carry a Book under "book" and
		// the URL under "bookUrl".
		if(requestCode == 1026562 && resultCode == Activity.RESULT_OK) {
			if(resultCode == Activity.RESULT_OK) {
				Book book = (Book) data.getSerializableExtra("book");
				String bookUrl = data.getStringExtra("bookUrl");
				if(addBookToShelf(book, bookUrl)) {
					showAddedDialog(R.string.already_add_to_bookshelf);
				}
			}
		}
	}
	
	private void showAddedDialog(int message) {
		// getParent is the embedding activity when this one is hosted inside another; the dialog
		// is built on that one if present.
		Activity activity = getParent();
		if(activity == null) {
			activity = this;
		}

		new AlertDialog.Builder(activity).
		setTitle(R.string.prompt).
		setMessage(message).
		setPositiveButton(R.string.goto_bookshelf, new GotoBookshelfListener(this)).
		setNegativeButton(R.string.i_know, null).
		create().
		show();
	}

	final void openBookshelf() {
		Intent intent = new Intent(this, BookShelf.class);
		// CLEAR_TOP reuses an existing bookshelf in the task and closes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	/**
	 * A book with ssid 0 is not added and false is returned. Its download record is created only
	 * if none exists, and a malformed bookUrl is logged and returns false; otherwise true is
	 * returned even when no download task was created.
	 */
	private boolean addBookToShelf(Book book, final String bookUrl) {
		ShelfUtil.prepareShelf(this);
		if(book.ssid != 0) {
			DownloadRecords task = DownloadRecords.getInstance();
			if(task.getRecord(book.ssid) == null) {
				task.addRecord(book.ssid, book.title, bookUrl, book.cover, String.valueOf(book.bookType));
			}
			try {
				// pass the stored credentials of the book's site on to the download
				LoginManager.getInstance().bindBookProtocol(this, book.bookProtocol);
				DownloadTask downloadItem = bdBridgeProvider.addDownloadTask(book, null, new URI(bookUrl), new DownloadTaskListener(this), true);
				if(downloadItem != null) {
					downloadItem.start();
				}
				
				return true;
			} catch (URISyntaxException e) {
				Log.e(TAG, "", e);
			}
		}
		return false;
	}
	
	public static boolean isSiteDomain(String siteUrl, String bookUrl) {
		String siteHost = hostOf(siteUrl);
		String bookHost = hostOf(bookUrl);
		if(siteHost == null || bookHost == null) {
			return false;
		}
		siteHost = siteHost.toLowerCase();
		bookHost = bookHost.toLowerCase();
		if(bookHost.equals(siteHost)) {
			return true;
		}
		int index = siteHost.indexOf('.');
		if(index < 0 || siteHost.indexOf('.', index + 1) < 0) {
			return false;
		}
		String domain = siteHost.substring(index);
		return bookHost.endsWith(domain) || bookHost.equals(domain.substring(1));
	}

	/**
	 * Returns null for a null or unparsable URL, and URI.getHost also gives null for relative
	 * URLs.
	 */
	private static String hostOf(String url) {
		if(url == null) {
			return null;
		}
		try {
			return new URI(url.trim()).getHost();
		} catch (URISyntaxException e) {
			return null;
		}
	}

	/**
	 * Uses the bookSsid and bookType of the last downloadBook call. If the text file is missing
	 * and the downloaded file exists, the downloaded file is converted into the text file's
	 * folder; mkdir creates only the last folder level.
	 */
	final void openDownloadedBook() {
		String htmlBookPath = BookFiles.getDownloadFile(bookSsid, bookType).getPath();
		File txtBookFile = BookFiles.getBookFile(bookSsid);
		File htmlBookFile = new File(htmlBookPath);
		if(!txtBookFile.getParentFile().exists()) {
			txtBookFile.getParentFile().mkdir();
		}
		if(!txtBookFile.exists() && htmlBookFile.exists()) {
			BookConverter serial = new BookConverter();
			serial.convert(htmlBookFile, txtBookFile.getParentFile(), txtBookFile.getName());
		}
	}

	/**
	 * Returns the index of the first Book.exts entry whose extension, without its dot, appears in
	 * the link MIME type, so the order of exts decides ties; a missing link, an empty type or no
	 * match gives 1.
	 */
	private int bookTypeOf(OpdsLink link) {
		if(link == null) {
			return 1;
		}
		String linktype = link.getLinktype();
		if(StringUtil.isEmpty(linktype)) {
			return 1;
		}
		
		int bookType = -1;
		for(int i = 0; i < Book.exts.length; i++) {
			LogUtil.d(TAG, "book for download type:" + linktype);
			if(linktype.contains(Book.exts[i].substring(1))) {
				bookType = i;
				break;
			}
		}
		return bookType == -1 ? 1 : bookType;
	}
	
	/**
	 * Returns true when there is no network, after showing the no-network toast.
	 */
	protected boolean checkNetwork() {
		boolean isCon = HttpUtils.isNetworkAvailable(context);
		if(!isCon) {
			ToastUtil.showNoNetwork(context);
		}
		return !isCon;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Binds on every start; the unbind is in onDestroy.
		bdBridgeProvider.bind(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(searchAdapter != null) {
			searchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(accountStore != null) {
			accountStore.close();
		}
		if(dataCache != null) {
			dataCache.close();
		}
		bdBridgeProvider.unbind();
		unregisterReceiver(downloadReceiver);
	}

	@Override
	public void onClick(View view) {
		// Only the root page's search button comes here; sub-pages use SubPageSearchListener.
		switch(view.getId()) {
		case R.id.btnSearch: {
			showSearchDialog();
		}
		break;
		}
	}

	/**
	 * Gives "" when the cover link is missing, so KeyUtil.bookId then receives an empty cover URL.
	 */
	private String getCoverUrl(OpdsEntry book) {
		String coverUrl = "";
		if(book.getBookcover() != null && book.getBookcover().getLinkhref() != null) {
			coverUrl = book.getBookcover().getLinkhref();
		} else {
			Log.e(TAG, "error! book cover url is null!");
		}
		return coverUrl;
	}
	
	private String getBookUrl(OpdsEntry book) {
		String bookUrl = "";
		if(book.getLink() != null && book.getLink().getLinkhref() != null) {
			bookUrl = book.getLink().getLinkhref();
		} else {
			Log.e(TAG, "error! book url is null!");
		}
		return bookUrl;
	}
	
	/**
	 * Like getBookUrl, but without the error log.
	 */
	private String getLinkHref(OpdsEntry book) {
		if(book.getLink() == null) return "";
		if(book.getLink().getLinkhref() == null) return "";
		return book.getLink().getLinkhref();
	}
	
	private String getAuthorName(String name) {
		if(name == null) {
			name = "未知";
		} else {
			int index = name.indexOf("http:");
			if(index != -1) {
				name = name.substring(0, index);
			}
		}
		return name;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		SubPageHolder page = (SubPageHolder) view.getTag();
		if(totalItemCount > 1) {
			// Fires when the last row, the footer, is visible, and either the list has scrolled or
			// holds exactly itemCount items plus the footer. For example, with itemCount 10 the
			// total is 11, and first 3 plus 8 visible equals 11, so a load starts.
			if((firstVisibleItem > 0 || totalItemCount - 1 == page.itemCount) && visibleItemCount + firstVisibleItem == totalItemCount) {
				// loadingMore blocks repeat loads until something resets it, such as resetSubPage
				// or the login retry.
				if(!page.loadingMore) {
					page.loadingMore = true;
					loadNextPage(page);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Without a next link nothing runs and loadingMore stays true, so the page stops asking. The
	 * task is stored as nextPageTask so resetSubPage can cancel it, and the credentials are
	 * refreshed before the shared config is handed over.
	 */
	public void loadNextPage(SubPageHolder page) {
		if(siteConfig != null && page.nextpage != null && page.nextpage.getLinkhref() != null ) {
			page.waitMoreLayout.setVisibility(View.VISIBLE);
			OpdsLoadTask siteTask = new OpdsLoadTask(context);
			siteTask.setLoadListener(new NextPageListener(this, page));
			page.nextPageTask = siteTask;
			updateSiteAccount();
			siteTask.setSiteConfig(siteConfig);
			siteRequestListener.setPage(page);
			LogUtil.d(TAG, "has more page!");
			siteTask.execute(new String[]{page.nextpage.getLinkhref()});
		}
	}
}
