/*
 * Shows the current account's saved RSS articles and opens one for reading when tapped. A
 * RssFavoriteLoader is given the account's RssFavoriteDao, a load listener and the page, then
 * executed. addFavorite gathers items into the favorites buffer and starts image caching where
 * needed, and flushFavorites moves the buffer into the adapter and toggles the empty view.
 * onResume reloads when the stored favorites update time changes, and a right-to-left fling
 * anywhere closes the screen.
 */
package com.gartetor.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.gartetor.R;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.dao.RssFavoriteDao;
import com.gartetor.dao.UpdateTimePrefs;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.logic.ImageDownloadTask;
import com.gartetor.logic.RssFavoriteLoader;
import com.gartetor.school.LoginPrefs;
import com.gartetor.ui.rss.RssChannelContentReadActivity;
import com.gartetor.ui.rss.RssChannelItemAdapter;
import com.gartetor.ui.rss.RssChannelItemListener;
import com.gartetor.widget.GestureRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RssFavoriteActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, RssChannelItemListener {

	List<RssChannelItemInfo> items;
	/**
	 * Buffer filled by addFavorite and emptied by flushFavorites.
	 */
	protected ArrayList<RssChannelItemInfo> favorites = new ArrayList<RssChannelItemInfo>();
	private GestureDetector gestureDetector;
	private GestureRelativeLayout gestureLayout;
	private View emptyView;
	private ListView listView;
	View headerView;
	private View backButton;
	private TextView titleText;

	RssChannelItemAdapter adapter;
	
	private RssFavoriteDao favoriteStore;
	private RssFavoriteLoader loader;
	
	/**
	 * Favorites update time last seen; onResume compares against it to decide whether to reload.
	 */
	private long lastUpdateTime = 0;
	
	int page = 1;
	protected boolean isLoading;
	
	/**
	 * 如果你需要使用不同的layout文件，override此函数。
	 */
	protected void setupContentView() {
		setContentView(R.layout.activity_rss_favorite);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupContentView();
		bindViews();
		
		items = new ArrayList<RssChannelItemInfo>();
		adapter = new RssChannelItemAdapter(this, items);
		adapter.setFavoriteMode(true);
		adapter.setItemListener(this);
		
		String account = LoginPrefs.getAccount(this);
		
		// Opened before loadFavorites runs, because the loader is handed this DAO.
		favoriteStore = RssFavoriteDao.getInstance(this.getApplicationContext(), account);
		listView.setAdapter(adapter);
		
		listView.setOnScrollListener(this);
		
		titleText.setText(R.string.rss_favorite_title);
		
		loadFavorites();
		
		lastUpdateTime = UpdateTimePrefs.getFavoritesUpdateTime(this);
		
		backButton.setOnClickListener(this);
		
	    gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
	    	
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Example: from (500, 100) to (200, 200) gives 300 > 100 × 1.732 = 173.2, so the
				// screen closes; rightward swipes or ones more than about 30° off horizontal are
				// ignored.
				if (e1.getX() - e2.getX() > Math.abs(e1.getY() - e2.getY()) * 1.732) {
					onBackPressed();
				}
				return false;
			}

		});

	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	// The detector sees every touch before any child view; when it reports an event handled,
    	// the children never receive it.
    	if (gestureDetector.onTouchEvent(event)) {
    		return true;
    	} else {
    		return super.dispatchTouchEvent(event);
    	}
    }
	
	private void finishWithAnimation() {
		finish();
		overridePendingTransition(R.anim.silent_200, R.anim.keep_window);
	}
	
	private void loadFavorites() {
		loader = new RssFavoriteLoader(this);
		loader.setDao(favoriteStore);
		loader.setListener(new RssFavoriteLoadListener(this));
		loader.setPage(page);
		loader.execute(new String[0]);
	}
	
	final void addFavorite(Object o) {
		RssChannelItemInfo item = (RssChannelItemInfo) o;
		favorites.add(item);
		// Items of type 11 are buffered but get no image caching.
		if (item.getType() == 11) {
			return;
		}
	    String url = item.getImageUrl();
	    String path = CachePathUtil.getCachePath(item.getId());
	    // file is null only when path is null, and the next check rules that out before file is
	    // used.
	    File file = path != null ? new File(path) : null;
	    if (url != null && path != null) {
	    	// Only URLs starting with "http" are fetched, and an image whose cache file already
	    	// exists is not fetched again.
	    	if (url.startsWith("http") && !file.exists()) {
	    		new ImageDownloadTask().execute(new String[]{url, path});
	    	}
	    }
	}
	
	@Override
	public void onBackPressed() {
		finishWithAnimation();
	}
	
	private void bindViews() {
		emptyView = findViewById(R.id.common_empty_list_layout);
		// The empty view starts visible and is hidden by flushFavorites once items is non-empty.
		emptyView.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.list_rss_favorite);
		headerView = findViewById(R.id.layout_rss_article_channel_list_header);
		gestureLayout = (GestureRelativeLayout) findViewById(R.id.gesture_layout);
		titleText = (TextView) findViewById(R.id.common_title_text);
		backButton = findViewById(R.id.btn_common_back);
		
	    listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setOnScrollListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_common_back) {
			finishWithAnimation();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		long newTime = UpdateTimePrefs.getFavoritesUpdateTime(this);
	    if (newTime != lastUpdateTime) {
	    	lastUpdateTime = newTime;
	    	loadFavorites();
	    }
	}
	
	final void flushFavorites() {
		for (RssChannelItemInfo item : favorites) {
			adapter.addItem(item);
		}
		adapter.notifyDataSetChanged();
		// Visibility is decided after the buffered entries reach the adapter, and the buffer is
		// cleared last so the next load starts empty.
		emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		favorites.clear();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Footer dividers are shown only while the list has rows.
		if (totalItemCount == 0) {
			listView.setFooterDividersEnabled(false);
		} else {
			listView.setFooterDividersEnabled(true);
		}
	}
	
	@Override
	public void onItemClicked(RssChannelItemInfo rssChannelItem, int position) {
		// Out-of-range positions and null items are ignored.
		if (position < 0 || position >= items.size()) {
			return;
		}
		if(rssChannelItem == null){
			return;
		}
		
		Intent intent = new Intent(this, RssChannelContentReadActivity.class);
		// The reader receives a one-based position, e.g. list position 0 is sent as 1, plus the
		// item id and a favorite flag.
		intent.putExtra("position", position + 1);
		intent.putExtra("id", rssChannelItem.getId());
		intent.putExtra("favorite", true);
		startActivity(intent);
		overridePendingTransition(R.anim.silent, R.anim.right_push_out_from_center);
	}

}
