/*
 * Shows a channel's articles one per page in a pager. It loads the page of 20 articles that holds
 * the tapped one and jumps to that article when it arrives. onCreate binds the cloud service,
 * builds the views and adapter, and then starts a ChannelContentLoader. Selecting a page records
 * the current user as a reader of that article, and subscriptions added from an article fragment
 * are forwarded to the bound service.
 */
package com.gartetor.ui.rss;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;

import com.elnoren.core.BaseActivity2;
import com.gartetor.dao.RssFavoriteDao;
import com.gartetor.data.ReadStateStore;
import com.gartetor.data.SessionHelper;
import com.gartetor.data.AppSettings;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.logic.ChannelContentLoader;
import com.gartetor.logic.CloudServiceBinder;
import com.gartetor.logic.RssCloudService;
import com.gartetor.scholarship.ui.ScholarshipFragment;
import com.gartetor.school.LoginPrefs;
import com.gartetor.util.ToastUtil;

import java.util.ArrayList;

public class RssChannelContentReadActivity extends BaseActivity2 implements ServiceConnection, OnPageChangeListener,
		View.OnClickListener, NewRssArticleFragment.OnAddRssSubscriptionListener {

	private Context context;
	ChannelPagerAdapter pagerAdapter;
	private View rootView;
	View loadingView;
	private ViewPager viewPager;

	/**
	 * Set only when the service connects and null until then, so onAddChannel checks it before
	 * use.
	 */
	private CloudServiceBinder cloudService;

	protected String articleId;
	/**
	 * One-based number of the page of 20 articles, derived in initPageIndex from the position
	 * extra.
	 */
	int page = 1;

	protected boolean canLoadMore = true;

	private String logTag = RssChannelContentReadActivity.class
			.getSimpleName();

	/**
	 * True while the user drags the pager and false once it settles; edge hints show only during a
	 * drag.
	 */
	private boolean isDragging = true;

	/**
	 * Zero-based index of the tapped article in the whole list.
	 */
	private int initialPosition;
	private int currentPosition;

	private ArrayList<RssChannelItemInfo> items;
	private SessionHelper sessionHelper;
	private ReadStateStore readStateStore;
	/** 滑动到列表边缘是否显示提示信息 */
	boolean edgeHintEnabled = false;

	/** 分页加载文章内容，用来记录加载过程中第几篇文章是用户点击的文章 */
	private int pendingIndex = 0;

	/** 供加载回调添加文章 */
	static void onArticleLoaded(RssChannelContentReadActivity activity, Object result) {
		activity.addArticle(result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = RssChannelContentReadActivity.this;
		articleId = getIntent().getStringExtra("id");
		// Subtracting one converts the one-based extra, and a missing extra gives index 0.
		initialPosition = getIntent().getIntExtra("position", 1) - 1;

		Intent intent = new Intent(this, RssCloudService.class);
		// Flag 0 binds without creating the service, so cloudService stays null unless the service
		// gets started elsewhere.
		bindService(intent, this, 0);

		// The views must exist before initPager attaches the adapter to viewPager, and the adapter
		// must exist before initPageIndex starts the loader.
		initViews();
		initPager();
		initPageIndex();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initPager() {
		sessionHelper = SessionHelper.getInstance(getApplicationContext(),
				LoginPrefs.getUserId(this));
		readStateStore = new ReadStateStore(this);
		// 初始化pager adapter
		items = new ArrayList<RssChannelItemInfo>();
		pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager(),
				items, this);

		pagerAdapter.setDisplayMode(1);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);

	}

	private void initPageIndex() {
		// For example, position 45 gives index 44, and page 44 / 20 + 1 = 3, which covers indices
		// 40 to 59.
		int itemPostion = getIntent().getIntExtra("position", 0) - 1;
		page = itemPostion / 20 + 1;
		loadChannelContent();
	}

	private void loadChannelContent() {

		ChannelContentLoader loader = new ChannelContentLoader(this);

		loader.setSessionHelper(sessionHelper);
		// Opened from the favourites, the pager pages through them rather than a channel.
		if (getIntent().getBooleanExtra("favorite", false)) {
			loader.setFavoriteDao(RssFavoriteDao.getInstance(getApplicationContext(), LoginPrefs.getAccount(this)));
		}
		loader.setCallback(new ChannelLoadCallback(this));
		// Only the single page computed in initPageIndex is requested.
		loader.setPage(page);
		loader.execute(new String[0]);
	}

	private void initViews() {
		rootView = LayoutInflater.from(this).inflate(
				2131427756, null);
		setContentView(rootView);
		viewPager = (ViewPager) rootView.findViewById(2131297832);
		loadingView = rootView.findViewById(2131297152);
	}

	@Override
	protected void onDestroy() {
		unbindService(this);
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			isDragging = true;
		} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
			isDragging = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int absoluteOffset) {

		if (edgeHintEnabled) {
			// Position 0 with no offset during a drag means the pager sits at the first article;
			// the last-article hint also needs canLoadMore.
			if (position == 0 && absoluteOffset == 0 && isDragging) {
				ToastUtil.show(this, getString(2131690017));
			} else if (position == items.size() - 1 && absoluteOffset == 0
					&& canLoadMore && isDragging) {
				ToastUtil.show(context, 2131690018);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		String userId = LoginPrefs.getUid(context);
		RssChannelItemInfo info = items.get(position);
		String id = info.getId();
		// The user is added to the article's readers only once, so a user already in its read ids
		// is not stored again.
		if (readStateStore != null
				&& !readStateStore.get(id).getReadIds().contains(userId)) {
			readStateStore.put(id, userId);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(2130772017,
				2130772041);
	}

	private void addArticle(Object result) {

		// Each call appends one article, and pendingIndex equals the number of articles added
		// before it, which is the new article's index when its id matches the id extra.
		RssChannelItemInfo newItem = (RssChannelItemInfo) result;
		pagerAdapter.addItem(newItem);
		pagerAdapter.notifyDataSetChanged();

		if (newItem.getId().equals(articleId)) {
			viewPager.setCurrentItem(pendingIndex);
		}

		pendingIndex++;
	}

	@Override
	public void onAddChannel(RssChannelInfo channelInfo, String userId,
			int channelUrlId) {
		// The update time is stored even when the service is not connected and the channel is not
		// sent.
		AppSettings.setChannelUpdateTime(context, System.currentTimeMillis());
		if (cloudService != null) {
			cloudService.addChannel(LoginPrefs.getUid(context), channelInfo.getId(),
					channelInfo.getName(), channelInfo.getUrl());
		}
	}

	/**
	 * For example, initialPosition 44 on page 3 gives 44 - 40 = 4.
	 */
	@Override
	public int getOnItemClickPosition() {
		// The pager holds only the page of 20 articles that the tapped one is on.
		return initialPosition - (page - 1) * 20;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		cloudService = ((CloudServiceBinder) service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// Results go only to a ScholarshipFragment at the current page, other fragments never
		// receive them, and super is not called.
		Fragment fragment = (Fragment) pagerAdapter
				.instantiateItem(viewPager, currentPosition);
		if (fragment instanceof ScholarshipFragment) {
			((ScholarshipFragment) fragment).onActivityResult(requestCode,
					resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
	}
}
