/*
 * Shows a grid of images loaded page by page, with pull-to-refresh, loading more at the end of the
 * scroll, and search and detail screens opened from it. fetchPage starts a BestLibsLoadTask with
 * this fragment as its callback. onPreExecute opens pendingList, onUpdateProgress adds each
 * streamed item to it, and onPostExecute merges it into images, updates the paging state and
 * pushes the list to the bound image service. A first-page result is posted to ResultHandler,
 * which shows content or an empty state through contentHost. images is shared with the adapter,
 * the service and the package helper classes, which read the package-visible fields directly.
 */
package com.gartetor.beautifullib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.elnoren.video.model.CatalogResult;
import com.elnoren.video.util.VideoLog;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.course.BestLibsCallback;
import com.gartetor.course.ContentHost;
import com.gartetor.course.FragmentFactory;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.logic.BestLibsLoadTask;
import com.gartetor.task.ActivityCallback;
import com.gartetor.ui.BestBeatifulLibSearchActivity;
import com.gartetor.ui.BestBeautifulLibImageActivity;
import com.gartetor.ui.BestBeautifulLibImageService;
import com.gartetor.ui.ImagePager;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.StringUtil;
import com.gartetor.util.StringUtils;
import com.gartetor.util.ToastUtil;
import com.gartetor.widget.OnPullRefreshListener;
import com.gartetor.widget.PullToRefreshGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BeautifulLibFragment extends Fragment implements OnClickListener, OnScrollListener, OnItemClickListener,
								  OnEditorActionListener, BestLibsCallback, ActivityCallback, OnPullRefreshListener {
    private GridView gridView = null;
    ChannelLoadCallback adapter = null;
    private EditText searchBox = null;
    Activity activity = null;
    private ImageView leftImage = null;
    private ImageView rightImage = null;
    private FrameLayout fragmentContainer = null;
    BestLibsLoadTask currentTask = null;
    /**
     * One-based page being loaded, taken from the server result after each load and stepped back
     * when a later page fails.
     */
    int page = 1;
    int pageCount = 0;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private String sizeType = "small";
    private int retryCount = 0;
    private int loadedCount = 0;
    /**
     * True while the server's total count is larger than the items covered by the current page,
     * which at 15 per page is page * 15.
     */
    private boolean hasMore = false;
    /**
     * True from onPreExecute to onPostExecute, and loadNextPage does nothing while it is set.
     */
    boolean loading = false;
    /**
     * Guards initFragment; ResultHandler sets it back to true after showing content so the next
     * first-page load creates the child fragment again.
     */
    boolean needsFragmentInit = true;
    /**
     * Set only by onPullRefresh, and makes onPostExecute replace images instead of appending to
     * them.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    private View progressView = null;
    private TextView emptyText = null;
    private ProgressBar progressBar = null;
    /**
     * Set when the scroll reaches the last item, so the progress view is shown for that load and
     * hidden when it ends.
     */
    private boolean loadingMore = false;
    private PullToRefreshGridView pullRefreshGrid = null;
    /**
     * The list the adapter draws; the same instance is given to the image service under the key
     * "newest".
     */
    ArrayList<Map<String, BestLibsInfo>> images;
    private NetworkChangeReceiver networkReceiver;
    
    /**
     * Unregisters any earlier receiver first so that repeated calls leave one receiver registered
     * on the activity.
     */
    private void registerNetworkReceiver() {
    	unregisterNetworkReceiver();
    	networkReceiver = new NetworkChangeReceiver(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);  
        networkReceiver = new NetworkChangeReceiver(this);
        activity.registerReceiver(networkReceiver, filter);
    }
    
    private void unregisterNetworkReceiver() {
    	if (networkReceiver != null) {
    		activity.unregisterReceiver(networkReceiver);
    	}
    }

	private ImageServiceConnection serviceConnection;
    ImagePager imageService;
    
    /**
     * Request code for the detail screen; onActivityResult does not compare it, so any result with
     * data is handled.
     */
    public int requestCode = 2;
    
    /**
     * Values match the cases in ResultHandler: 1 shows the error state and 2 shows the content.
     */
    private final int msgFetchError = 1;
    private final int msgRetry = 2;
    private ServiceCallback parentListener = null;
    
    /**
     * Buffer for the items of one running task; it is null between tasks, so items arriving
     * outside a task are dropped.
     */
    private ArrayList<Map<String, BestLibsInfo>> pendingList = null;
    
	private Fragment childFragment;
	
	ContentHost contentHost;

    public BeautifulLibFragment() {
	VideoLog.logDebug("lxy", "new new  newn new ");
    }
    
    public static BeautifulLibFragment newInstance() {
	return new BeautifulLibFragment();
    }

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
	this.activity = activity;
	// The host activity must implement ServiceCallback, or this cast throws ClassCastException.
	parentListener = (ServiceCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.layout_template_shamaobest, null);
    	searchBox = (EditText) v.findViewById(R.id.edittext_best_search);
    	
        progressView = v.findViewById(R.id.loading_bar);
        
        // Not focusable, so a tap reaches onClick and opens the search screen instead of the
        // keyboard.
        searchBox.setFocusable(false);
        searchBox.setOnClickListener(this);
	searchBox.setOnEditorActionListener(this);
        this.fragmentContainer = (FrameLayout) v.findViewById(R.id.fragment_content);
        this.pullRefreshGrid = (PullToRefreshGridView) v.findViewById(R.id.listView_kindes);
        this.gridView = (GridView) v.findViewById(R.id.gridView1);
	gridView.setOnItemClickListener(this);
        pullRefreshGrid.setOnScrollListener(this);
        pullRefreshGrid.setOnRefreshListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	// Runs before any load so that contentHost exists when ShowNetworkErrorRunnable or the handler
	// use it.
	initFragment();
        
	images = new ArrayList<Map<String, BestLibsInfo>>();
	adapter = new ChannelLoadCallback(getActivity(), images);
	gridView.setAdapter(adapter);
	if (HttpUtils.isNetworkAvailable(activity)) {
	    fetchPage();
	} else {
	    // Posted to the view so the empty state is shown after the view is laid out, with no load
	    // started.
	    getView().post(new ShowNetworkErrorRunnable(this));
	}
	registerNetworkReceiver();

	// Binds the service only once; when the view is created again, the new images list is handed
	// to the service that is already bound.
	if (serviceConnection == null) {
	serviceConnection = new ImageServiceConnection(this);
	getActivity().bindService(new Intent(getActivity(), BestBeautifulLibImageService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	} else if (imageService != null) {
	    imageService.putImages("newest", images);
	}
	
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edittext_best_search:
		    Intent intent = new Intent(activity, BestBeatifulLibSearchActivity.class);
		    intent.putExtra("channel", 7);
		    startActivity(intent);
		    activity.overridePendingTransition(R.anim.zoom_enter, R.anim.hold);
			break;
			
		default:
			break;
		}
	}
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_NEXT || event != null
				&& event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			// submitting from the search box triggers nothing here
		}
    	return true;
    }

    /**
     * Loads the next page only when idle, when more items exist and when the network is up. For
     * example, with page 2 and hasMore set, page becomes 3 and is fetched; if that load fails,
     * onPostExecute steps page back to 2.
     */
    private void loadNextPage() {
	if (!loading && hasMore && HttpUtils.isNetworkAvailable(activity)
		) {
	    page++;
	    fetchPage();
	}
    }

    final void dispatchToParent(int errorMsg) {
	if (parentListener != null) {
	    parentListener.showMessage(errorMsg);
	}
    }

    /**
     * Builds the request for the current page with a page size of 15, so page 3 formats as
     * (NEWEST_IMAGES_URL, 3, 15). The new task replaces currentTask without stopping the previous
     * one.
     */
    final void fetchPage() {
	String url = String.format(ApiConfig.NEWEST_IMAGES_URL, page, 15);
	VideoLog.logDebug("最新   ", url);
	currentTask = new BestLibsLoadTask();
	currentTask.setCallback(this);
	currentTask.load(new String[] { url });
    }

    /**
     * Creates the child fragment in fragment_content and keeps it as contentHost, once per reset
     * of needsFragmentInit.
     */
    private void initFragment() {
    	if (needsFragmentInit) {
    		childFragment = FragmentFactory.create(this, getChildFragmentManager(), R.id.fragment_content);
    		contentHost = (ContentHost) childFragment;
    		needsFragmentInit = false;
    	}
    }
    
    /**
     * Goes over the whole list after every load, replacing "{type}" in each URL with the "small"
     * size. It starts a download only when the cache path is known and no file exists there yet,
     * so items cached earlier are skipped.
     */
    private void cacheImages() {
		if (images.size() <= 0) {
		    return;
		}
		for (int i = 0; i < images.size(); i++) {
		    String imageUrl = images.get(i).get("bestLibsInfo").getImageUrl();
		    if (StringUtils.isEmpty(imageUrl)) {
		    	continue;
		    }
		    imageUrl = imageUrl.replace("{type}", sizeType);
		    String imagePath = CachePathUtil.getCachePath(imageUrl, sizeType);
		    if (!StringUtil.isEmpty(imagePath)
			    && !new File(imagePath).exists()) {
			imageLoader.loadImage(imageUrl,
				new SaveImageListener(this, imagePath));
		    }
		}
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), BestBeautifulLibImageActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("from", "newest");
		startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.zoom_enter_activity, R.anim.fade_out);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   if (data != null) {
	       // The current selection is the default, so a result without "position" leaves the grid
	       // where it is.
	       int position = data.getIntExtra("position", gridView.getSelectedItemPosition());
	       if (position != gridView.getSelectedItemPosition()) {
	    	   gridView.setSelection(position);
	       }
	       boolean isGood = data.getBooleanExtra("addToGood", false);
	       if (isGood) {
              adapter.notifyDataSetChanged();
	       }
	   }
	}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	// Triggers only when scrolling stops with the last item visible; loadingMore is set even if
	// loadNextPage then declines to load.
	if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
	    loadingMore = true;
	    loadNextPage();
	}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters and unbinds first, then cancels the task so no further callbacks reach this
        // fragment, and finally resets paging and empties the shared list.
        unregisterNetworkReceiver();
        getActivity().unbindService(serviceConnection);
	cancelTask();
	page = 1;
	pageCount = 0;
	images.clear();
    }
    
    /**
     * Stops an unfinished task and detaches its callback; a finished task is only dropped.
     */
    private void cancelTask() {
	if (currentTask != null) {
	    if (!currentTask.isFinished()) {
		currentTask.stop(true);
		currentTask.setCallback(null);
	    }
	    currentTask = null;
	}
    }

    @Override
    public void reload() {
        pageCount = 0;
        page = 1;
        loadingMore = false;
        refreshing.set(false);
        fetchPage();
    }

    @Override
    public void onPreExecute() {
        pendingList = new ArrayList<Map<String, BestLibsInfo>>();
        loading = true;
        if (loadingMore) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(Object result) {
        // A null result means the request failed. A failed next page is stepped back below.
        boolean success = result != null;
        loading = false;
        if (loadingMore) {
            progressView.setVisibility(View.GONE);
            loadingMore = false;
        }
        if (result != null) {
            CatalogResult loadResult = (CatalogResult) result;
                // Paging follows the server's answer, not the page that was requested.
                page = loadResult.getPage();
                pageCount = loadResult.getPageCount();
                // With a total of 40, page 2 gives 40 > 30, so more can load; page 3 gives 40 >
                // 45, so loading stops.
                if (loadResult.getTotalCount() > page * 15) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
        }
        if (pendingList != null) {
			if (pendingList.size() > 0) {
			    // A refresh clears the old items only when new ones arrived; an empty refresh
			    // keeps the list and shows the no-network toast.
			    if (refreshing.get()) {
			    	images.clear();
			    }
			    
			    images.addAll(pendingList);
			    if (imageService != null) {
				    imageService.putImages("newest", images);
				}
			    adapter.notifyDataSetChanged();
			} else if (pendingList.size() == 0) {
				if (refreshing.get()) {
				    ToastUtil.show(activity, getString(R.string.no_netwrok));
				}
			}
		}
		cacheImages();
        pendingList = null;
		
		// Only a plain first-page load, not a load-more or a refresh, reports to the handler,
		// which then shows the content or the error state.
		if (page == 1 && !loadingMore && !refreshing.get()) {
			initFragment();
			int messageType = success ? msgRetry : msgFetchError;
			handler.obtainMessage(messageType).sendToTarget();
		}
		// A failed later page steps back so the next scroll to the end retries the same page.
		if (!success && page > 1) {
		    page--;
		}
		// Ends the pull animation and clears the flag so later loads append again.
		if (refreshing.get()) {
		    pullRefreshGrid.onRefreshComplete();
		    refreshing.set(false);
		}
    }

    @SuppressWarnings("unchecked")
	@Override
	public void onUpdateProgress(Object result) {
		// Ignores null results, anything that is not a Map, and items that arrive when no task is
		// open.
		if (result == null) {
		    return;
		}
		if (!(result instanceof Map<?, ?>)) {
		    return;
		}
		if (pendingList != null) {
			pendingList.add((Map<String, BestLibsInfo>) result);
		}
	}

    @Override
    public void onPullRefresh() {
	// Cancels any running load, for example a load-more, before restarting at page 1 in refresh
	// mode.
	cancelTask();
	progressView.setVisibility(View.GONE);
	loadingMore = false;
	pageCount = 0;
	refreshing.set(true);
	page = 1;
	fetchPage();
    }

    /**
     * Created with the fragment and bound to the looper of the thread that constructs it.
     */
    Handler handler = new ResultHandler(this);
}
