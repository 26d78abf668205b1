/*
 * Loads pages of a channel's articles through ChannelContentLoader, giving each load a callback
 * object that decides how the items land. The first load and a pull use page 1 of RSS_CHANNEL_URL,
 * while loadPage uses a url it is given. The flags loading, refreshing, hasMore and scrollLocked,
 * with nextPageUrl and the views, are package-visible, as are the final helper methods that place
 * items in the list. onScroll posts a ShowContentRunnable and schedules a ResetScrollFlagTask. The
 * service binding and the timer end in onDestroy.
 */
package com.gartetor.ui.rss;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.dao.RssSubscriptionDao;
import com.gartetor.data.SessionHelper;
import com.gartetor.document.ChannelResult;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.logic.ChannelContentLoader;
import com.gartetor.logic.CloudServiceBinder;
import com.gartetor.logic.RssCloudService;
import com.gartetor.logic.SubscribeChannelTask;
import com.gartetor.school.LoginPrefs;
import com.gartetor.task.ActivityCallback;
import com.gartetor.widget.ExtListView;
import com.gartetor.widget.PullListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * A channel's articles ("channelInfo"): the first page on opening, the next pages as the list is
 * scrolled to its end, all again on a pull; a fling to the right closes it, a tap opens the
 * article pager. A channel not yet subscribed shows a subscribe button.
 */
public class RssChannelContentActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, RssChannelItemListener, ServiceConnection, PullListener {
	Context context;
	boolean destroyed;
	boolean loading;
	boolean refreshing;
	/**
	 * Cleared by onScroll when it posts a next-page step, so a second step waits until something
	 * sets it again.
	 */
	boolean hasMore = true;
	/**
	 * A debounce: set together with hasMore in onScroll, with a ResetScrollFlagTask scheduled 500
	 * ms later.
	 */
	boolean scrollLocked;
	boolean channelLoadedFlag;
	int maxPage = 10;
	/**
	 * Replaced from each ChannelResult that loadPage's callback receives; a failed page with a
	 * null result leaves it as it was.
	 */
	String nextPageUrl;
	String channelId;
	RssChannelInfo channelInfo;
	RssChannelItemAdapter listAdapter;
	ExtListView listView;
	View loadingView;
	View loadMoreView;
	View contentView;
	View emptyView;
	View footerLoading;
	CloudServiceBinder addSubscriptionListener;

	private View footer;
	private View subscribeButton;
	private GestureDetector gestureDetector;
	/**
	 * One timer thread for the scroll debounce, cancelled in onDestroy so that no scheduled task
	 * runs afterwards.
	 */
	private final Timer timer = new Timer();
	/**
	 * Created during construction on the main thread, so posted runnables run there.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The intent must carry a "channelInfo" parcelable; everything below relies on it.
		channelInfo = getIntent().getParcelableExtra("channelInfo");
		channelId = channelInfo.getId();
		setContentView(R.layout.activity_rss_channel);
		((TextView) findViewById(R.id.rss_channel_title)).setText(channelInfo.getName());
		findViewById(R.id.rss_channel_back).setOnClickListener(this);
		subscribeButton = findViewById(R.id.rss_channel_subscribe);
		subscribeButton.setOnClickListener(this);
		// The button is hidden when the channel is already subscribed for this school and user
		// from the login prefs.
		if (RssSubscriptionDao.getInstance(this).isSubscribed(channelId, LoginPrefs.getSchoolId(this),
				LoginPrefs.getUid(this))) {
			subscribeButton.setVisibility(View.GONE);
		}
		contentView = findViewById(R.id.rss_channel_content);
		emptyView = findViewById(R.id.rss_channel_empty);
		loadingView = findViewById(R.id.rss_channel_loading);
		listView = (ExtListView) findViewById(R.id.rss_channel_list);
		// Pull-up loading is off; further pages come through onScroll, which is why onLoadMore is
		// empty.
		listView.setPullLoadEnable(false);
		listView.setListViewListener(this);
		listView.setOnScrollListener(this);
		// Inflated without a parent; prepareList adds it to the list once, before the adapter.
		footer = LayoutInflater.from(this).inflate(R.layout.load_more_footer, null);
		footerLoading = footer.findViewById(R.id.load_more_message);
		loadMoreView = footer.findViewById(R.id.load_more_loading);
		((TextView) footerLoading).setText(R.string.load_more_more);
		// The footer starts with its text showing and its spinner hidden; loadPage shows the
		// spinner.
		loadMoreView.setVisibility(View.GONE);
		listAdapter = new RssChannelItemAdapter(this, new ArrayList<RssChannelItemInfo>());
		listAdapter.setItemListener(this);
		// dispatchTouchEvent feeds it every touch before the views get it.
		gestureDetector = new GestureDetector(this, new ChannelFlingListener(this, this));
		// BIND_AUTO_CREATE starts the service if needed; addSubscriptionListener is set once it
		// connects.
		bindService(new Intent(this, RssCloudService.class), this, Context.BIND_AUTO_CREATE);
		// Set before the first load so that a pull during it is refused by onRefresh.
		loading = true;
		load(null, new LoadChannelContentTask(this));
	}

	private void load(String url, ActivityCallback callback) {
		ChannelContentLoader loader = new ChannelContentLoader(this);
		loader.setCallback(callback);
		// With no url, RSS_CHANNEL_URL is formatted with the URL-encoded channelId and page 1.
		loader.execute(url != null ? url : String.format(ApiConfig.RSS_CHANNEL_URL, Uri.encode(channelId), 1));
	}

	/** Loads the page at url after the listed ones. */
	final void loadPage(String url) {
		// Shows the footer spinner while the page loads.
		loadMoreView.setVisibility(View.VISIBLE);
		load(url, new LoadMoreContentTask(this) {
			@Override
			public void onPostExecute(Object result) {
				// A non-null result sets nextPageUrl before super.onPostExecute runs; a null
				// result keeps the old url.
				if (result != null) {
					nextPageUrl = ((ChannelResult) result).getNextPageUrl();
				}
				super.onPostExecute(result);
			}
		});
	}

	final void appendItems(List<RssChannelItemInfo> items, Object item) {
		// Appends with no duplicate check, unlike updateItems.
		items.add((RssChannelItemInfo) item);
	}

	/** Adds the article unless the list shows it already. */
	final void updateItems(List<RssChannelItemInfo> items, Object item) {
		RssChannelItemInfo info = (RssChannelItemInfo) item;
		// Matches ids against the rows already in the adapter, not against the items list being
		// built; the first match returns without adding.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			if (((RssChannelItemInfo) listAdapter.getItem(i)).getId().equals(info.getId())) {
				return;
			}
		}
		items.add(info);
	}

	/** Puts the footer and the adapter on the list, once. */
	final void prepareList() {
		// A null adapter marks the first call. The footer has to be added before setAdapter, and
		// calling this again must not add a second footer.
		if (listView.getAdapter() == null) {
			listView.addFooterView(footer);
			listView.setAdapter(listAdapter);
		}
		contentView.setVisibility(View.VISIBLE);
	}

	/** Adds the articles at the end and fetches the covers not kept yet. */
	final void showItems(List<RssChannelItemInfo> items) {
		for (RssChannelItemInfo item : items) {
			listAdapter.addItem(item);
			// An item is fetched only if it has an image url and no cached file at its id's cache
			// path; the listener receives the item id.
			if (item.getImageUrl() != null && !new File(CachePathUtil.getCachePath(item.getId())).exists()) {
				ImageLoader.getInstance().loadImage(item.getImageUrl(), new CoverImageSaveListener(this, item.getId()));
			}
		}
		// Redraws once after the whole batch rather than once per item.
		listAdapter.notifyDataSetChanged();
	}

	/** Shows a list loaded afresh from its top, and ends the pull. */
	final void showNewItems(List<RssChannelItemInfo> items) {
		prepareList();
		showItems(items);
		// Scrolls back to the first row after a fresh load.
		listView.setSelection(0);
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		refreshing = false;
	}

	final void closeChannel() {
		finish();
		overridePendingTransition(R.anim.back_scale_in, R.anim.back_slide_out_right);
	}

	@Override
	public void onRefresh() {
		// A pull during any load is ended at once instead of starting a second load.
		if (loading) {
			listView.onRefreshComplete();
			return;
		}
		loading = true;
		refreshing = true;
		load(null, new RefreshContentTask(this));
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void applyEmptyText(TextView view) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// Fires when the last row, the footer included, comes into view: total 21 with the first
		// at 12 and 9 visible gives 21. hasMore, loading and scrollLocked must all allow it.
		if (total > 0 && first + visible >= total && hasMore && !loading && !scrollLocked) {
			hasMore = false;
			scrollLocked = true;
			// Runs ResetScrollFlagTask once after 500 ms on the timer's own thread.
			timer.schedule(new ResetScrollFlagTask(this), 500);
			// Posted rather than run inline, so the next-page step comes after this scroll
			// callback returns.
			handler.post(new ShowContentRunnable(this));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClicked(RssChannelItemInfo item, int position) {
		// Records this channel in the user's session before opening the article pager.
		SessionHelper.getInstance(this, LoginPrefs.getUserId(this)).setChannelId(channelId);
		Intent intent = new Intent(this, RssChannelContentReadActivity.class);
		intent.putExtra("id", item.getId());
		// The position is sent one-based: row 0, for example, is sent as 1.
		intent.putExtra("position", position + 1);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rss_channel_back) {
			closeChannel();
		} else if (v.getId() == R.id.rss_channel_subscribe) {
			// The button is hidden at once, before the subscribe task runs.
			subscribeButton.setVisibility(View.GONE);
			SubscribeChannelTask task = new SubscribeChannelTask(this, RssSubscriptionDao.getInstance(this));
			task.setCallback(new SubscribeAfterLoadTask(this));
			task.execute(channelInfo);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the detector first; its result is ignored, so the views still get
		// the event.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		addSubscriptionListener = (CloudServiceBinder) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		addSubscriptionListener = null;
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Timer.cancel drops any pending ResetScrollFlagTask.
		timer.cancel();
		// Pairs with bindService in onCreate.
		unbindService(this);
		super.onDestroy();
	}
}
