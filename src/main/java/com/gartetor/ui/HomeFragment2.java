/*
 * Home screen fragment that shows a banner carousel loaded from a URL above a paged, draggable
 * grid of channel tiles, and routes taps on tiles, buttons, scanner results and the search bar to
 * other activities. onAttach stores the host activity; onCreateView finds the views;
 * onActivityCreated builds the adapters, starts the banner and channel loads, starts and binds the
 * cloud service and binds the login service. The channel load reports back through onPreExecute,
 * onUpdateProgress and onPostExecute, which clear the shared channels list, fill it and then
 * append a null slot for the add tile. onResume reloads when the stored update time, school id or
 * uid has changed. Launches that need a login wait in pendingLaunch until request code 992
 * returns.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.core.util.StrUtil;
import com.elnoren.core.widget.CustomDialog;
import com.elnoren.util.BookShelfConfig;
import com.gartetor.ApiConfig;
import com.gartetor.AppConfig;
import com.gartetor.MainApplication;
import com.gartetor.R;
import com.gartetor.bookstore.util.BookStoreHelper;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.cloud.CloudDiskActivity;
import com.gartetor.data.AppSettings;
import com.gartetor.data.ChannelDao;
import com.gartetor.document.BannerInfo;
import com.gartetor.document.ChannelConverter;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.SizeConfig;
import com.gartetor.document.WebViewerParams;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.image.loader.ImageOptions;
import com.gartetor.image.loader.ImageOptionsBuilder;
import com.gartetor.logic.ChannelLoadTask;
import com.gartetor.logic.CloudServiceBinder;
import com.gartetor.logic.CloudServiceListener;
import com.gartetor.logic.CoverLoadTask;
import com.gartetor.logic.RssCloudService;
import com.gartetor.logic.UrlLoadTask;
import com.gartetor.scholarship.ScholarshipManager;
import com.gartetor.scholarship.ui.ResourceChannelActivity;
import com.gartetor.school.CompleteInfoListener;
import com.gartetor.school.CompleteInfoManager;
import com.gartetor.school.LoginBinder;
import com.gartetor.school.LoginPrefs;
import com.gartetor.school.LoginService;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.task.ActivityCallback;
import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;
import com.gartetor.ui.rss.RssChannelContentActivity;
import com.gartetor.util.AnalyticsHelper;
import com.gartetor.util.AppGlobals;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.IsbnUtil;
import com.gartetor.util.Logger;
import com.gartetor.util.StringUtils;
import com.gartetor.util.ToastUtil;
import com.gartetor.widget.OnAddPageListener;
import com.gartetor.widget.OnDragListener;
import com.gartetor.widget.OnItemClickListener;
import com.gartetor.widget.OnPageChangedListener;
import com.gartetor.widget.PagerIndicators;
import com.gartetor.widget.PagerIndicatorsListener;
import com.gartetor.widget.PagerOnMainIndicator;
import com.gartetor.widget.ScrollPager;
import com.google.zxing.client.android.CaptureActivity2;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the callback for the service connection, view clicks, the channel load
 * task, the grid adapter and every channel pager and indicator event, so all of those calls land
 * on this one instance.
 */
public class HomeFragment2 extends Fragment implements ServiceConnection, View.OnClickListener, ActivityCallback, OnChannelClickListener, PagerIndicatorsListener, OnAddPageListener, OnDragListener, OnItemClickListener, OnPageChangedListener {
	protected Activity activity;

	protected ChannelGridAdapter channelAdapter;
	protected ChannelLoadTask channelLoader;
	protected ChannelDao channelStore;
	/**
	 * This list is shared with channelAdapter, which is created around it. After a load it ends
	 * with a null entry for the add tile. openChannel treats that null as "open the content
	 * center", and saveChannelOrder and updateChannelCover skip it.
	 */
	protected ArrayList<RssChannelInfo> channels;

	private String tag = HomeFragment2.class.getSimpleName();
	/**
	 * Channel update time that was last acted on. onResume compares it with the value in
	 * AppSettings and reloads the channels when the two differ.
	 */
	private long lastSyncTime = 0;
	
	protected Button resourceButton;
	protected ImageView avatarView;
	protected Button scanButton;
	private Button searchSubmitButton;
	
	View tipBar;
	View editBar;
	private TextView searchHintView;
	private TextView searchCancelView;
	protected TextView schoolNameView;
	private Animation showAnimation;
	private Animation hideAnimation;
	

	private View searchBar;
	EditText searchEdit;
	private Button cancelButton;
	private Animation showSearchAnimation = null;
	private Animation hideSearchAnimation = null;

	//login components
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected LoginBinder accountManager;
	/**
	 * Launch held back while a login screen is open. It is cleared by launchPending and by any
	 * result for request code 992.
	 */
	protected IntentEntry pendingLaunch = null;
	protected BindServiceConnection loginConnection;
	
	//banner components
    protected ViewPager bannerPager;
    protected RelativeLayout rootLayout;
    protected PagerOnMainIndicator bannerIndicator;
    protected List<BannerInfo> banners;
    protected List<View> bannerViews;
    protected BannerPagerAdapter bannerAdapter;
    /**
     * schoolId and lastUid hold the account seen at the last check. onResume compares them with
     * the current prefs to detect a school or user switch.
     */
    private int schoolId;
    private String lastUid;
    /**
     * Last page reported by onPageChanged. onResume uses it to reselect the indicator after a
     * theme change.
     */
    private int currentPage;
    private int themeId;
    private CompleteInfoManager schoolLoader;
    private SchoolDao schoolDao;
    /**
     * Reset to 0 just before refreshBanners starts a new AutoScrollThread.
     */
    int bannerIndex;
    private ScrollPager channelPager;
    private PagerIndicators pageIndicators;
    private SlidingMenu slidingMenu;
    private int statusBarHeight;
    
    
    /**
     * Set by newInstance, so it refers to the fragment that was created most recently.
     */
    protected static HomeFragment2 instance;
    private TutorialHelper tutorialHelper;
    /**
     * When true, openContentCenter sends a broadcast instead of starting a new content center
     * activity.
     */
    private boolean inContentCenter;
    
    private CloudServiceListener cloudListener;
    CloudServiceBinder cloudBinder;
	private MainApplication app;
	private Bitmap logoBitmap;
	
	private final int mode = 1;
	
	/**
	 * Both helpers are given this fragment when it is constructed, so they are bound to this
	 * instance.
	 */
	Handler handler = new BannerAutoScrollHandler(this);
	CompleteInfoListener schoolListener = new LoginStateListener(this);
    /**
     * Set in onPause and cleared in onResume. While it is true, onClick ignores every tap, and the
     * same flag is passed to tutorialHelper.
     */
    private boolean paused;
	public RelativeLayout getRootLayout() {
		return rootLayout;
	}
	
    public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}
	
	public static HomeFragment2 newInstance(){
		// The static field is overwritten on each call.
		instance = new HomeFragment2();
		return instance;
	}

	public HomeFragment2 (){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.home_fragment2, container, false);
		initViews(rootView);
		return rootView;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// activity was stored in onAttach and the views were found in onCreateView, so both exist
		// here.
		schoolDao = SchoolDao.getInstance(activity.getApplicationContext());
		lastUid = LoginPrefs.getUid(activity);
		
        // Writes the theme index into the static SizeConfig as well. onResume later detects a
        // theme change made elsewhere by comparing themeId with SizeConfig.themeIndex.
        themeId = SizeConfig.themeIndex = AppSettings.getThemeIndex(activity);
        SizeConfig.selectedIndex = AppSettings.getFontSizeIndex(activity);
        app = (MainApplication)activity.getApplication();
        updateSchoolName();
        channels = new ArrayList<RssChannelInfo>();
		// The adapter wraps the same list that the load callbacks clear and fill, so it must be
		// created before refreshChannelLoader starts the task.
		channelAdapter = createAdapter(activity, channels);
		channelAdapter.setColorByNeighbors(isHeaderEnabled());
		//Banner
        banners = new ArrayList<BannerInfo>();
        bannerViews = new ArrayList<View>();
        bannerAdapter = new BannerPagerAdapter(this);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this));
        requestBanners();
        
        // The top of the visible window frame is the status bar height; for example, a frame top
        // of 50 gives the pager 50 px.
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        channelPager.setStateBarHeightInpx(statusBarHeight);
        
        channelStore = ChannelDao.getInstance(activity.getApplicationContext());
		showAnimation = AnimationUtils.loadAnimation(activity, R.anim.show_tip_bar);
		hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.hide_tip_bar);
        
		// The channel store is handed to the adapter as its callback, so the adapter can persist
		// changes without going through this fragment.
		channelAdapter.setCallback(channelStore);
		channelAdapter.setClickListener(this);
		
		channelPager.setOnItemClickListener(this);
		channelPager.setOnPageChangedListener(this);
		channelPager.setOnDragListener(this);
		channelPager.setOnAddPageListener(this);
		
		pageIndicators.setPagerIndicatorsListener(this);
		channelPager.setAdapter(channelAdapter);
		
		refreshChannelLoader();
		
        schoolId = LoginPrefs.getSchoolId(activity);
        lastSyncTime = AppSettings.getChannelUpdateTime(activity);

        ScholarshipManager.getInstance().setListener(new ReaderSDKListener(activity));
        
		// The service is started and then bound. Under Android's service rules, a started service
		// keeps running after onDestroy unbinds it. The binder arrives in onServiceConnected.
		activity.startService(new Intent(activity, RssCloudService.class));
		app.addService(RssCloudService.SERVICE_NAME);
        activity.bindService(new Intent(activity, RssCloudService.class), this, Context.BIND_AUTO_CREATE);
        //LoginService
        loginConnection = new BindServiceConnection(this);
        bindLoginService();
        app.addService(LoginService.SERVICE_NAME);
        if(AppConfig.isBookVersion && AppConfig.showTutorial) {
        	tutorialHelper = new TutorialHelper(activity);
        	tutorialHelper.show();
        }
        bindSchoolData();
        pageIndicators.setSelectedColor(getResources().getColor(SizeConfig.getThemeColor()));
        // A scan result that arrived with the launching intent is handled right away, the same way
        // as one returned later to onActivityResult.
        handleCaptureResult(activity.getIntent());
	}
	
	protected void bindLoginService() {
		activity.bindService(new Intent(activity, LoginService.class), loginConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Overridable factory, so a subclass can supply a different grid adapter.
	 */
	protected ChannelGridAdapter createAdapter(Context context, ArrayList<RssChannelInfo> channels) {
		return new ChannelGridAdapter(context, channels);
	}

	@Override
	public void onChannelClick(RssChannelInfo channel, int position) {
		if(position < 0) return;
		
		if(channel == null) {
			return;
		}
		
		channels.remove(channel);
    	channelPager.removeChildAnimated(position);
    	channelAdapter.refresh();
		if(channelStore != null) {
			int schoolId = LoginPrefs.getSchoolId(activity);
			String uid = LoginPrefs.getUid(activity);
			channelStore.deleteChannel(channel.getChannelId(), schoolId, uid);
		}
    	if (cloudBinder != null && channel != null) {
			cloudBinder.removeChannel(channel.getChannelId(), channel.getChannelType());
		}
    	String coverFilePath = CachePathUtil.getChannelPath(channel.getChannelId());
    	File file = new File(coverFilePath);
    	if(file.exists()) {
    		file.delete();
    	}
    	onChannelsChanged();
	}
	
	@Override
	public void onPageChanged(int page) {
		if(slidingMenu != null) {
			if(page == 0) {
	    		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	    	}else {
	    		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	    	}
		}
		currentPage = page;
		pageIndicators.setSelectedIndicator(page);
		int firstPosition = channelPager.firstChildIndexOfPage(page);
		// The cap keeps the loop inside the list on a last page that is only partly filled. The
		// trailing null slot is passed on and returns early in updateChannelCover.
		int lastPosition = Math.min(channels.size(), firstPosition + channelPager.getChildrenPerPage());
		for(int i = firstPosition; i < lastPosition; i++) {
			updateChannelCover(null, getChannel(i));
		}
	}
	
	@Override
	public void onDragEnd() {
		if(slidingMenu != null) {
			if(channelPager.getCurScreen() == 0) {
				slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			}
			else {
				slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			}
		}
	}
	
	@Override
	public void onDragMove(float x, float y) {
		
	}
	
	@Override
	public void onDragStart() {
		if(slidingMenu != null) {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
		setEditMode(true);
		AnalyticsHelper.onEditChannels(activity);
	}
	
	public void onPageDragged(int pageIndex) {
		
	}
	
	@Override
	public void onPageAdded(int index) {
		// One dot per page built so far.
		pageIndicators.setIndicatorCount(index + 1);
	}
	
	@Override
	public void onBeforeRefresh() {
		// The pager resets the indicators before it rebuilds its pages, then calls onPageAdded for
		// each page it builds.
		pageIndicators.resetIndicators();
	}
	
	public void onRefresh() {
		
	}
	
	/**
	 * Looks for the name first in the school table, then in the stored school name, and falls back
	 * to the logged-out text. A school id of 0 or below counts as logged out.
	 */
	protected void updateSchoolName() {
		if(LoginPrefs.getSchoolId(activity) > 0) {
			SchoolInfo school = schoolDao.getSchool(LoginPrefs.getSchoolId(activity));
			if(school != null) {
				schoolNameView.setText(school.getName());
			}else {
				String schoolName = LoginPrefs.getSchoolName(activity);
				if(!TextUtils.isEmpty(schoolName)) {
					schoolNameView.setText(schoolName);
				}else {
					schoolNameView.setText(R.string.html_text_unlogin);
				}
			}
		}else {
			schoolNameView.setText(R.string.html_text_unlogin);
		}
	}

	/**
	 * A new task starts only when there is none or the previous one has finished or been
	 * cancelled. A request made while a load is still running is dropped. The task receives the
	 * string "5" as its only parameter.
	 */
	protected void refreshChannelLoader() {
		if(channelLoader == null || channelLoader.isFinished() || channelLoader.isCancelled()) {
			channelLoader = new ChannelLoadTask(activity);
			channelLoader.setCallback(this);
			channelLoader.setChannelDao(channelStore);
			channelLoader.execute(new String[]{String.valueOf(5)});
		}
	}
	
	protected void initViews(View rootView) {
		// Finds each view and wires its listener. It runs from onCreateView, before activity-level
		// setup.
		bannerPager = (ViewPager) rootView.findViewById(R.id.vpBanners);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.layRoot);
        rootLayout.setBackgroundResource(R.drawable.common_banner_empty);
        bannerIndicator = (PagerOnMainIndicator) rootView.findViewById(R.id.indBannerIndicator);
        channelPager = (ScrollPager) rootView.findViewById(R.id.indScrollPager);
        pageIndicators = (PagerIndicators) rootView.findViewById(R.id.indPagerIndicators);
        editBar = rootView.findViewById(R.id.vgEdit);
        resourceButton = (Button)rootView.findViewById(R.id.btResource);
        scanButton = (Button)rootView.findViewById(R.id.btScan);
        avatarView = (ImageView)rootView.findViewById(R.id.layAvatar);
        tipBar = rootView.findViewById(R.id.tvTip);
        schoolNameView = (TextView)rootView.findViewById(R.id.tvSchoolName);
        avatarView.setOnClickListener(this);
        // refreshAvatar needs only avatarView and the stored login data, so it can run before
        // onActivityCreated.
        refreshAvatar();
        
		resourceButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		
		tipBar.setOnClickListener(this);
		searchBar = rootView.findViewById(R.id.vgSearch);
		
		searchEdit = (EditText)searchBar.findViewById(R.id.edInput);
		cancelButton = (Button)searchBar.findViewById(R.id.btCancel);
		searchSubmitButton = (Button)searchBar.findViewById(R.id.btSearch);
		searchHintView = (TextView)searchBar.findViewById(R.id.tvHint);
		searchCancelView = (TextView)searchBar.findViewById(R.id.tvCancel);
		
		cancelButton.setOnClickListener(this);
		searchSubmitButton.setOnClickListener(this);
		searchHintView.setOnClickListener(this);
		searchCancelView.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		
		// The close button stays hidden unless the app config turns it on; when shown, tapping it
		// finishes the host activity.
		if(AppConfig.showCloseButton) {
			ImageView closeButton = (ImageView) rootView.findViewById(R.id.ibCloseApp);
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(this);
		}
	}
	
	/**
	 * Fills the banner URL format with the product id, school id and area id as strings. The
	 * response goes to BannerDataTaskCallback.
	 */
	private void requestBanners() {
		UrlLoadTask api = new UrlLoadTask(new BannerDataTaskCallback(this));
		String urlFormat = ApiConfig.URL_BANNERS;
		String url = String.format(urlFormat, AppGlobals.productId + "", LoginPrefs.getSchoolId(activity) + "", LoginPrefs.getAreaId(activity) + "");
		api.execute(new String[]{url});
	}
	
	/**
	 * Returns an empty list for null data, a "result" other than 1, a missing "msg" object, or
	 * text that is not valid JSON. For example, {"result":1,"msg":{"list":[{..},{..}]}} gives two
	 * banners.
	 */
	public ArrayList<BannerInfo> parseBanners(String data) {
		ArrayList<BannerInfo> banners = new ArrayList<BannerInfo>();
		if(null == data) return banners;
		try {
			JSONObject result = new JSONObject(data);
			if (result.optInt("result") == 1) {
				JSONObject msgO = result.optJSONObject("msg");
				if(msgO != null) {
					JSONArray msgA = msgO.optJSONArray("list");
					addBannersFromArray(banners, msgA);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return banners;
	}
	
	/**
	 * A null array adds nothing, and entries that are not JSON objects are skipped, so the output
	 * can be shorter than the array.
	 */
	public static void addBannersFromArray(List<BannerInfo> banners, JSONArray bannerArray) {
		if(bannerArray != null) {
			for(int i = 0, size = bannerArray.length(); i < size; i++){
				JSONObject o = bannerArray.optJSONObject(i);
				if(o != null) {
					BannerInfo banner = parseBannerInfo(o);
					banners.add(banner);
				}
			}
		}
	}

	/**
	 * The opt getters never throw. A missing string field becomes "", and a missing number becomes
	 * 0.
	 */
	private static BannerInfo parseBannerInfo(JSONObject bannerObject) {
		BannerInfo banner = new BannerInfo();
		banner.setPadLogo(bannerObject.optString("androidpadlogo"));
		banner.setPhoneLogo(bannerObject.optString("androidphonelogo"));
		banner.setAppId(bannerObject.optString("appId"));
		banner.setAppUrl(bannerObject.optString("appurl"));
		banner.setAvailable(bannerObject.optInt("available"));
		banner.setDescription(bannerObject.optString("description"));
		banner.setId(bannerObject.optString("id"));
		banner.setInsertTime(bannerObject.optLong("insertTime"));
		banner.setIsWebapp(bannerObject.optInt("isWebapp"));
		banner.setNeedLogin(bannerObject.optInt("needLogin"));
		banner.setOrder(bannerObject.optInt("norder"));
		banner.setProductId(bannerObject.optInt("productid"));
		banner.setTitle(bannerObject.optString("title"));
		banner.setUseClientTool(bannerObject.optInt("useClientTool"));
		banner.setUnitId(bannerObject.optInt("unitid"));
		return banner;
	}

	/**
	 * Clears the banner views first, so a refresh never keeps views from an earlier banner list.
	 */
	final void refreshBanners() {
		bannerViews.clear();
        bannerAdapter.notifyDataSetChanged();
		for(BannerInfo banner : banners) {
			// Only a bitmap already in the image cache produces a view in this pass. If the cache
			// path is set and the file is missing, the image is downloaded with a listener. If the
			// file exists but is not in the memory cache, that banner gets no view here.
			String cachePath = CachePathUtil.getBannerPath(banner.getPadLogo());
			Bitmap bitmap = imageLoader.getCachedBitmap(cachePath);
			if(null != bitmap) {
				View bannerView = createBannerView(bitmap, banner);
				bannerViews.add(bannerView);
				bannerAdapter.notifyDataSetChanged();
			}else if(!TextUtils.isEmpty(cachePath)) {
				if(!new File(cachePath).exists()) {
					imageLoader.displayImage(banner.getPadLogo(), new BannerIconLoadListener(this, cachePath, banner));
				}
			}
		}
		// Auto scrolling starts only with two or more banners. It also removes the placeholder
		// background and padding. Each call starts a new AutoScrollThread.
		if(banners.size() > 1){
			bannerIndex = 0;
			rootLayout.setBackgroundResource(0);
			rootLayout.setPadding(0, 0, 0, 0);
			new AutoScrollThread(this).start();
		}
	}

	/**
	 * Inflated with no parent. When the bitmap is null, a placeholder background is shown instead,
	 * and the banner stays clickable.
	 */
	protected View createBannerView(Bitmap bitmap, BannerInfo banner) {
		View view = activity.getLayoutInflater().inflate(R.layout.view_banner, null);
		ImageView image = (ImageView) view.findViewById(R.id.ivBanner);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}else {
			image.setBackgroundResource(R.drawable.common_banner_empty);
		}
		image.setOnClickListener(new BannerClickListener(this, banner));
		return view;
	}
	
	/**
	 * Adds one dot per banner with the first one marked on. The row is hidden for zero or one
	 * banner.
	 */
	final void updateBannerIndicators() {
		bannerIndicator.getContainer().removeAllViews();
		int size = banners.size();
		if(size <= 1) {
			bannerIndicator.setVisibility(View.GONE);
		}else {
			bannerIndicator.setVisibility(View.VISIBLE);
		}
		for(int i = 0; i < size; i++) {
			if(i == 0) {
				bannerIndicator.addIndicator(i, R.drawable.indicator_on);
			}else {
				bannerIndicator.addIndicator(i, R.drawable.indicator_off);
			}
		}
	}
	
	/**
	 * The listener is registered only the first time, while schoolLoader is still null. The
	 * session is restarted on every call with the current user id, school id and account from the
	 * prefs.
	 */
	private void bindSchoolData() {
		if(schoolLoader == null) {
			schoolLoader = CompleteInfoManager.getInstance();
			schoolLoader.addListener(schoolListener);
		}
		int userId = LoginPrefs.getUserId(activity);
		int schoolId = LoginPrefs.getSchoolId(activity);
		String account = LoginPrefs.getAccount(activity);
		schoolLoader.startSession(userId, schoolId, account, activity);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        paused = false;
        if(tutorialHelper != null) {
        	tutorialHelper.setPaused(paused);
        }
        long updateTime = AppSettings.getChannelUpdateTime(activity);
        String uid = LoginPrefs.getUid(activity);
        int curSchoolId = LoginPrefs.getSchoolId(activity);
        // A stored school id of -1 is published as 0.
        AppGlobals.schoolId = curSchoolId == -1 ? 0 : curSchoolId;
        if(updateTime != lastSyncTime) {
        	refreshChannelLoader();
        	lastSyncTime = updateTime;
        }
        if(schoolId != curSchoolId) {
        	requestBanners();
        }
        // On an account switch, the saved ids are updated, a cloud sync starts if the user is
        // logged in, the channel store switches account, the school session restarts, and the
        // channels and school name are reloaded.
        if(schoolId != curSchoolId  || lastUid.equals(uid) == false) {
        	schoolId = curSchoolId;
        	lastUid = uid;
        	if(LoginPrefs.getLoginState(activity) != LoginPrefs.STATE_NEED_LOGIN) {
        		if(cloudBinder != null) {
        			cloudBinder.startSync();
        		}
        	}
        	ChannelDao.getInstance(activity.getApplicationContext()).switchAccount(uid, curSchoolId);
	        bindSchoolData();
        	refreshChannelLoader();
        	updateSchoolName();
        }
        refreshAvatar();
        // On a theme change, the tiles are redrawn and the indicator is recolored, then reselected
        // so the current page keeps its marker.
        if(themeId != SizeConfig.themeIndex) {
        	themeId = SizeConfig.themeIndex;
        	channelAdapter.refresh();
        	pageIndicators.setSelectedColor(getResources().getColor(SizeConfig.getThemeColor()));
            pageIndicators.setSelectedIndicator(currentPage);
        }
    }
	
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		if(tutorialHelper != null) {
			tutorialHelper.setPaused(paused);
		}
	}
	
	@Override
	public void onItemClick(int position) {
		openChannel(getChannel(position));
	}

	@Override
	public void onEmptyAreaClick() {
		// A tap beside the tiles opens nothing.
	}
	
	/**
	 * The null check comes before the edit-mode check, so the add tile opens the content center
	 * even while editing. In edit mode no other tile opens.
	 */
	public void openChannel(RssChannelInfo channel) {
		if(channel == null) {//Add function button
			openContentCenter();
			return;
		}
		IntentEntry launch = null;
		int channelType = channel.getChannelType();
		Intent launchIntent = null;
		if(channelAdapter.isEditing()) return;
		// Every type except 5 shows its tip text as a toast. A subscribe type of 0 stops there and
		// opens nothing.
		if(channel.getChannelType() != 5) {
			String name = channel.getTip();
			if(channel.getSubscribeType() == 0) {
				if(!TextUtils.isEmpty(name)) {
					ToastUtil.showText(activity.getApplicationContext(), channel.getTip());
				}
				return;
			}else {
				if(!TextUtils.isEmpty(name)) {
					ToastUtil.showText(activity.getApplicationContext(), channel.getTip());
				}
			}
		}
		// Types 10, 15 and 0 are matched on channel id against string resources. Any other type, 5
		// included, goes to the RSS branch below.
		if(channelType == 10 || channelType == 15 || channelType == 0) {
			if(channel.getChannelId().equals(activity.getString(R.string.done_beautiful))) {
				// This channel starts right away, skipping the login check and pendingLaunch.
				launchIntent = new Intent(activity, BestBeatifulLibActivity.class);
				activity.startActivity(launchIntent);
				activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				AnalyticsHelper.onOpenChannel(activity, channel.getChannelId());
				return;
			}else if(channel.getChannelId().equals(activity.getString(R.string.libRec))) {
				launch = buildWebAppLaunch(channel);
			}else if(channel.getChannelId().equals(getString(R.string.yao_yi_yao))) {
				launchIntent = new Intent(activity, ShakeActivity.class);
				launch = new IntentEntry(launchIntent, R.anim.zoom_enter, R.anim.zoom_exit);
			}else if(channel.getChannelId().equals(activity.getString(R.string.ziyuanzhongcheng))) {
				launchIntent = new Intent(activity, ResourceChannelActivity.class);
				launch = new IntentEntry(launchIntent, R.anim.zoom_enter, R.anim.zoom_exit);
			}else if(channel.getChannelId().equals(activity.getString(R.string.my_ebook))) {
				launchIntent = new Intent(activity, BookShelf.class);
				launchIntent.putExtra("title", channel.getTitle());
				launch = new IntentEntry(launchIntent, R.anim.zoom_enter, R.anim.zoom_exit);
			}else if(channel.getChannelId().equals(activity.getString(R.string.my_newspaper))) {
				launchIntent = new Intent(activity, MyNewspapers.class);
				launch = new IntentEntry(launchIntent, R.anim.zoom_enter, R.anim.zoom_exit);
			}else if(channel.getChannelId().equals(activity.getString(R.string.my_video))) {
				launchIntent = new Intent(activity, MyVideos.class);
				launch = new IntentEntry(launchIntent, R.anim.zoom_enter, R.anim.zoom_exit);
			}else if(channel.getChannelId().equals(activity.getString(R.string.my_audio))) {
				launchIntent = new Intent(activity, MyAudios.class);
				launch = new IntentEntry(launchIntent, R.anim.zoom_enter, R.anim.zoom_exit);
			}else if(channel.getChannelId().equals(activity.getString(R.string.open_course))) {
				launchIntent = new Intent(activity, OpenCourseActivity.class);
				launch = new IntentEntry(launchIntent, R.anim.zoom_enter, R.anim.zoom_exit);
			}else if(channel.getChannelId().equals(activity.getString(R.string.title_video))) {
				launchIntent = new Intent(activity, TittleVideoActivity.class);
				launch = new IntentEntry(launchIntent, R.anim.zoom_enter, R.anim.zoom_exit);
			}else if(channel.getChannelId().equals(activity.getString(R.string.net_disk))) {
				launchIntent = new Intent(activity, CloudDiskActivity.class);
				launch = new IntentEntry(launchIntent, R.anim.zoom_enter, R.anim.zoom_exit);
			}else{
				// For ids with no match, a URL type of 2 opens WebAppCommonViewer and any other
				// value opens WebAppViewerActivity. The URL and title are passed in
				// WebViewerParams.
				int urlType = channel.getUrlType();
				if(urlType == 2){
					launchIntent = new Intent(activity, WebAppCommonViewer.class);
				}else{
					launchIntent = new Intent(activity, WebAppViewerActivity.class);
				}
				
				WebViewerParams bundle = new WebViewerParams();
				bundle.setUrlType(urlType);
				bundle.setUrl(channel.getUrl());
				bundle.setTitle(channel.getTitle());
				launchIntent.putExtra("webViewerParams", bundle);
				launch = new IntentEntry(launchIntent, R.anim.zoom_enter, R.anim.zoom_exit);
			}
			
			// For channels that need login, checkLogin returning true means a login screen was
			// started with request 992. The launch is kept in pendingLaunch and resumed in
			// onActivityResult on RESULT_OK. Without an accountManager, the channel opens
			// directly.
			if(channel.getNeedLogin() == 1 && accountManager != null) {
				if(accountManager.checkLogin(activity, 992)) {
					pendingLaunch = launch;
					return;
				}
				launchPending(launch);
			}else {
				launchPending(launch);
			}
			AnalyticsHelper.onOpenChannel(activity, channel.getChannelId());
		}else {
			// Non-web channels open RssChannelContentActivity with open mode 2 and the channel
			// object as an extra.
			channel.setOpenMode(2);
			Intent intent = new Intent(activity, RssChannelContentActivity.class);
			intent.putExtra("channelInfo", channel);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			AnalyticsHelper.onOpenRssChannel(activity);
		}
	}

	/**
	 * Starts the intent with its stored enter and exit animations, then clears pendingLaunch
	 * whichever launch was passed in.
	 */
	protected void launchPending(IntentEntry pendingLaunch2) {
		
		startActivity(pendingLaunch2.getIntent());
		activity.overridePendingTransition(pendingLaunch2.getEnterAnim(), pendingLaunch2.getExitAnim());
		pendingLaunch = null;

	}

	protected void openIsbnScanner() {
		// Started through the host activity with request code 991. That code is handled in
		// onActivityResult.
		Intent intent = new Intent(activity, CaptureActivity2.class);
		intent.putExtra("use_defualt_isbn_activity", true);
		activity.startActivityForResult(intent, 991);
		activity.overridePendingTransition(R.anim.show_tip_bar, R.anim.hide_search_bar);
	}

	/**
	 * The index must lie within the list. The last index returns the null add slot.
	 */
	protected RssChannelInfo getChannel(int index) {
		return channels.get(index);
	}
	
	/**
	 * Builds a web viewer launch with URL type 1 and login required set to 1. An empty URL only
	 * shows a toast; the launch is still returned and used.
	 */
	public IntentEntry buildWebAppLaunch(RssChannelInfo channel){
		IntentEntry result = null;
		Intent intent = new Intent(activity, WebAppViewerActivity.class);
		WebViewerParams params = new WebViewerParams();
		params.setUrlType(1);
		params.setUrl(channel.getUrl());
		params.setTitle(channel.getTitle());
		params.setLoginRequired(1);
		intent.putExtra("webViewerParams", params);
		if(StrUtil.isEmpty(channel.getUrl())){
			ToastUtil.showText(activity, "馆藏查询链接获取失败，请重新登录或联系客服人员");
		}
		result = new IntentEntry(intent, R.anim.zoom_enter, R.anim.zoom_exit);
		return result;
	}

	@Override
	public void onPreExecute() {
		channels.clear();
	}

	@Override
	public void onUpdateProgress(Object data) {
		RssCollectionsInfo channel = (RssCollectionsInfo) data;
		addChannel(channel);
	}

	protected void addChannel(RssCollectionsInfo channel) {
		RssChannelInfo channelInfo = ChannelConverter.toChannelInfo(channel);
		// Runs before the add, so channels.size() is the index the new channel will take. Its
		// cover is loaded now only if that index falls on the screen being shown. Covers for other
		// pages are loaded later by onPageChanged.
		if(channelPager.getPageOfChild(channels.size()) == channelPager.getCurScreen()){
			updateChannelCover(channel, channelInfo);
		}
		if(channelInfo.getChannelId().equals(this.activity.getString(R.string.libRec))){
				String url = channelInfo.getUrl();
				String url_host = "";
				int schemeEnd = url == null ? -1 : url.indexOf("//");
				if(schemeEnd >= 0) {
					url_host = url.substring(schemeEnd + 2).split("/")[0];
				}
				try {
					url_host = URLEncoder.encode(url_host, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					url_host = null;
				}
				SchoolInfo school = new SchoolInfo(Integer.parseInt(getResources().getString(R.string.id)), 
						getResources().getString(R.string.html_text_unlogin), "", url, url_host, 
						Integer.parseInt(getResources().getString(R.string.institutionId)), -2, "", "", "", "", 0, "", "", "");
				schoolDao.saveOrUpdate(school);
		}
		// The channel is added last, after the index check above has used the old size.
		channels.add(channelInfo);
	}

	@Override
	public void onPostExecute(Object data) {
		channels.add(null);
		channelAdapter.refresh();
	}
	
	protected void refreshAvatar() {
		// The avatar is taken from the first source that works: the local head picture file, the
		// local mini picture file, the head picture URL, and then the default head picture URL. A
		// logged-out user always gets the default drawable.
		if(LoginPrefs.getLoginState(activity) == LoginPrefs.STATE_NEED_LOGIN) {
			avatarView.setImageResource(R.drawable.ic_default_avatar);
			return;
		}
		String localLogo = LoginPrefs.getLocalHeadPicPath(activity);
		if(!new File(localLogo).exists()) {
			localLogo = LoginPrefs.getLocalMiniHeadPicPath(activity);
			if(!new File(localLogo).exists()) {
				String smartCardLogo = LoginPrefs.getHeadPicUrl(activity);
				String snsLogo = "";
				if(smartCardLogo != null && !smartCardLogo.trim().equals("")) {
					snsLogo = smartCardLogo;
				}else {
					snsLogo = LoginPrefs.getDefaultHeadPicUrl(activity);
				}
				
				localLogo = snsLogo;
			}
		}
		if(localLogo == null || localLogo.trim().equals("")) {
			avatarView.setImageResource(R.drawable.ic_default_avatar);
		}else if(!localLogo.startsWith("http")){
			logoBitmap = BitmapFactory.decodeFile(localLogo);
			if(logoBitmap != null) {
				avatarView.setImageBitmap(logoBitmap);
			}else {
				avatarView.setImageResource(R.drawable.ic_default_avatar);
			}
		}else {
			// Remote avatars are loaded with memory and disk caching off, so each refresh fetches
			// the current picture. The result is handled by BannerImageListener.
			ImageOptions options = new ImageOptionsBuilder()
	                .cacheInMemory(false)
	                .cacheOnDisk(false).build();
			imageLoader.loadImage(localLogo, options, new BannerImageListener(this));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps are ignored while paused.
		if(paused) return;
		int id = v.getId();
		if(id == R.id.btResource){
			openContentCenter();
		}else if(id == R.id.tvTip){
			// Tapping the tip bar leaves edit mode and saves the tile order as it now stands.
			setEditMode(false);
			saveChannelOrder();
		}else if(id == R.id.btScan){
			openIsbnScanner();
		}else if(id == R.id.btCancel){
			toggleSearchBar(false);
		}else if(id == R.id.btSearch){
			submitIsbn();
		} else if (id == R.id.tvHint) {
			toggleSearchBar(false);
		} else if (id == R.id.tvCancel) {
			toggleSearchBar(false);
		}else if (id == R.id.layAvatar) {
			((MainActivity)getActivity()).toggleMenu();
		} else if (id == R.id.ibCloseApp) {
			activity.finish();
			activity.overridePendingTransition(R.anim.disappear, R.anim.slide_out_to_bottom);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For the scanner request, the returned text goes through handleCaptureResult. If the
		// "inputIsbn" extra is set, the search bar also opens with an empty field and focus, and
		// the keyboard is shown after a short delay.
		if (requestCode == 991 && data != null) {
			boolean inputIsbn = data.getBooleanExtra("inputIsbn", false);
			handleCaptureResult(data);
			if(inputIsbn){
				toggleSearchBar(true);
				searchEdit.setText("");
				searchEdit.requestFocus();
				scheduleKeyboardFocus();
				AnalyticsHelper.onInputIsbn(activity);
			}
		} else if (requestCode == 992) {
			// The parked launch runs only when login returned RESULT_OK. Any other result discards
			// it.
			if (pendingLaunch != null && resultCode == Activity.RESULT_OK) {
				launchPending(pendingLaunch);
				pendingLaunch = null;
			} else {
				pendingLaunch = null;
			}
		} else if (requestCode == 993 && resultCode == 1){
			showConfirmDialog();
		}
	}

	public void showConfirmDialog(){
		CustomDialog builder = new CustomDialog(activity);
		builder.setMessage(R.string.tips_session_invalid)
				.setPositiveButton(R.string.ok, new DialogOkListener(this))
				.setNegativeButton(R.string.cancel, new LogoutClickListener(this)).show();
	}

	/**
	 * Uses the configured shelf action when one is set, otherwise the BookShelf class.
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing shelf instance forward.
	 */
	protected void openBookShelf() {
		Intent intent;
		if (BookShelfConfig.shelfAction != null) {
			intent = new Intent(BookShelfConfig.shelfAction);
		} else {
			intent = new Intent(activity.getApplicationContext(), BookShelf.class);
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
        activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	/**
	 * Does nothing unless the intent carries "CaptureIsbn". The checks run in a fixed order: text
	 * containing either of the two prefixes goes to the loader with request 993; a URL opens with
	 * ACTION_VIEW; a parsable ISBN goes to the loader, after a login if one is needed; anything
	 * else shows the invalid-ISBN toast.
	 */
	protected void handleCaptureResult(Intent data) {
		String isbn = data.getStringExtra("CaptureIsbn");
		if (isbn != null) {
            Logger.print("CaptureIsbn : " + isbn);
            AnalyticsHelper.onScanIsbn(activity);
			Intent intent = new Intent(activity, CaptureISBNLoading.class);
			intent.putExtra("CaptureIsbn", isbn);
			if(isbn.contains("BORROWMACHINE:") ||
					isbn.contains("GEDE:")){
				getActivity().startActivityForResult(intent, 993);
			}else if(IsbnUtil.isUrl(isbn)){
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(isbn)); //载入网址
				startActivity(intent);
			}else if(IsbnUtil.parseIsbn(isbn) != null){
				// The ISBN launch is stored first. If checkLogin starts a login, the 992 result
				// will launch it.
				pendingLaunch = new IntentEntry(intent, 0, 0);
				// If there is no account manager, or no login screen was needed, the launch runs
				// now. Otherwise it waits for the 992 result.
				if(accountManager == null || !accountManager.checkLogin(activity, 992)){
					launchPending(pendingLaunch);
				}
			}else{
				ToastUtil.showRes(activity, R.string.ver_isbn_invalid);
			}
		}
	}

	/**
	 * Runs ShowKeyboardTask once after 300 ms on the timer's own thread. The timer is cancelled in
	 * finally, even if the task throws.
	 */
	public void scheduleKeyboardFocus(){
		final Timer timer = new Timer();
		final ShowKeyboardTask keyboardTask = new ShowKeyboardTask(this);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					keyboardTask.run();
				} finally {
					timer.cancel();
				}
			}
		}, 300);
	}
	
	/**
	 * Both animations are loaded on first use and then reused. Hiding the bar also hides the soft
	 * keyboard when the input method is active.
	 */
	public void toggleSearchBar(boolean show) {
		if (show) {
			if (showSearchAnimation == null) {
				showSearchAnimation = AnimationUtils.loadAnimation(activity,
						R.anim.show_search_bar);
			}
			searchBar.setVisibility(View.VISIBLE);
			searchBar.startAnimation(showSearchAnimation);
		} else {
			if (hideSearchAnimation == null) {
				hideSearchAnimation = AnimationUtils.loadAnimation(activity,
						R.anim.hide_search_bar);
			}
			searchBar.setVisibility(View.GONE);
			searchBar.startAnimation(hideSearchAnimation);
			InputMethodManager manager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (manager.isActive()) {
				manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Empty input shows a prompt toast. Otherwise the raw text goes to the loading screen without
	 * the ISBN check used on the scanner path.
	 */
	final void submitIsbn() {
		String isbn = searchEdit.getText().toString();
		if (StrUtil.isEmpty(isbn)) {
			ToastUtil.showRes(activity, R.string.input_isbn);
		} else {
			toggleSearchBar(false);
			Intent intent = new Intent(activity, CaptureISBNLoading.class);
			intent.putExtra("CaptureIsbn", isbn);
			startActivity(intent);
		}
	}
	
	/**
	 * Needs a network connection. Without one, only the no-network toast is shown.
	 */
	public void openContentCenter(){
		if(inContentCenter == false){
			if(!HttpUtils.isNetworkAvailable(activity)){
				ToastUtil.showNoNetwork(activity);
				return;
			}
			Intent intent = new Intent(activity, ContentCenterResourceActivity.class);
	        startActivity(intent);
	        activity.overridePendingTransition(R.anim.show_tip_bar, R.anim.disappear);
		}else{
			Intent intent1 = new Intent("action_br_forward_ContentCenterResourceFragment");
			activity.sendBroadcast(intent1);
		}
	}
	
	/**
	 * Editing shows the tip bar and hides the edit bar; leaving edit mode does the reverse.
	 * Dragging is enabled only while editing.
	 */
	private void setEditMode(boolean editable) {
		channelAdapter.setEditMode(editable);
		channelAdapter.refresh();
		animateTipBar(editable);
		animateEditBar(!editable);
		channelPager.onDragEnabledChanged(editable);
	}

	private void animateTipBar(boolean show) {
		// The visibility checks make repeat calls with the same value do nothing. The hidden view
		// is set to GONE by the listener when its animation ends.
		if(show && tipBar.getVisibility() != View.VISIBLE) {
			tipBar.setVisibility(View.VISIBLE);
			tipBar.startAnimation(showAnimation);
		}else if(!show && tipBar.getVisibility() != View.GONE) {
			// hideAnimation is shared with the edit bar, so its end listener is set again before
			// each hide. setEditMode hides only one of the two bars per call.
			hideAnimation.setAnimationListener(new HideFirstViewOnAnimEnd(this));
			tipBar.startAnimation(hideAnimation);
		}
	}
	
	private void animateEditBar(boolean show) {
		if(show && editBar.getVisibility() != View.VISIBLE) {
			editBar.setVisibility(View.VISIBLE);
			editBar.startAnimation(showAnimation);
		}else if(!show && editBar.getVisibility() != View.GONE) {
			hideAnimation.setAnimationListener(new HideSecondViewOnAnimEnd(this));
			editBar.startAnimation(hideAnimation);
		}
	}

	/**
	 * Types 3, 2, 0 and 10 use the logo URL when it is set. Type 4 never gets a cover. Channels
	 * whose id starts with the cloud-favorite prefix are skipped.
	 */
	public void updateChannelCover(RssCollectionsInfo channel, RssChannelInfo channelInfo){
		if(channelInfo == null) return;
		
		String channelId = channelInfo.getChannelId();
		String coverUrl = null;
		if(channelInfo.getChannelType() == 3 || channelInfo.getChannelType() == 2 || channelInfo.getChannelType() == 0 || channelInfo.getChannelType() == 10){
			if(!StrUtil.isEmpty(channelInfo.getLogoUrl())){
				coverUrl = channelInfo.getLogoUrl();
			}
		}else if(channelInfo.getChannelType() == 4){
			return;
		}
		
		if(!channelId.startsWith(activity.getString(R.string.cloudfavor))){
			// A sync from the collection data is requested only when channel data was passed in
			// and cover sync is not turned off.
			if(channel != null && !AppSettings.isCoverSyncDisabled(activity)) {
				ChannelLoadTask.loadCover(channel);
			}
			String coverFilePath = CachePathUtil.getCoverPath(channelId);
			if(StringUtils.isEmpty(coverFilePath)){
    			return;
    		}
    		
			File file = new File(coverFilePath);
    		if(file.exists()){
    			long lastModified = file.lastModified();
    			// A cover file younger than 24 * 3600 * 1000 = 86,400,000 ms, which is one day, is
    			// kept and not downloaded again.
    			if(System.currentTimeMillis() - lastModified < 24 * 3600 * 1000){
    				return;
    			}
    		}

			// The task receives the channel id, the target path and the logo URL, or "" when there
			// is no URL.
			CoverLoadTask bannerLoader = new CoverLoadTask();
			bannerLoader.setCallback(new BannerLoadTaskCallback(this));
			if(coverUrl!= null && !coverUrl.equals("")) {
				bannerLoader.execute(new String[]{channelId, coverFilePath, coverUrl});
			}else {
				bannerLoader.execute(new String[]{channelId, coverFilePath, ""});
			}
		}  
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (channelLoader != null) {
			if(!channelLoader.isCancelled()) {
				channelLoader.cancel(true);
			}
			channelLoader = null;
		}
		unbindCloudService();
		activity.unbindService(this);
		
		if(accountManager != null) {
			accountManager.removeListener(schoolListener);
		}
		if(schoolLoader != null) {
			schoolLoader.removeListener(schoolListener);
			schoolLoader = null;
		}
		activity.unbindService(loginConnection);
		BookStoreHelper.setAccount(activity, "", "");
	}

	protected void onChannelsChanged() {
		
	}
	
	/**
	 * Saves the channel ids in display order, without the null add slot, under the current school
	 * and uid.
	 */
	private void saveChannelOrder() {
		List<String> channelIds = new ArrayList<String>();
		for(RssChannelInfo channel : channels) {
			if(channel != null) {
				channelIds.add(channel.getChannelId());
			}
		}
		int schoolId = LoginPrefs.getSchoolId(activity);
		String uid = LoginPrefs.getUid(activity);
		if(channelStore != null) {
			channelStore.saveOrder(channelIds, schoolId, uid);
		}
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		cloudBinder = (CloudServiceBinder) service;
		if (cloudBinder != null) {
			cloudListener = new HomeStateCallback(this);
			cloudBinder.addListener(cloudListener);
    	   	if(LoginPrefs.getLoginState(activity) != LoginPrefs.STATE_NEED_LOGIN) {
    			cloudBinder.startSync();
    	   	}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		unbindCloudService();
	}
	
	/**
	 * Removes the listener and forgets the binder only when both are set. The service binding
	 * itself is released in onDestroy.
	 */
	private void unbindCloudService() {
		Logger.log(tag, "onServiceDisconnected");
		if(cloudBinder != null && cloudListener != null) {
			cloudBinder.removeListener(cloudListener);
			cloudBinder = null;
			cloudListener = null;
		}
	}
	
	/**
	 * Always false here. The value is passed to the adapter's setColorByNeighbors.
	 */
	protected boolean isHeaderEnabled() {
		return false;
	}
	
	/**
	 * Asks the media scanner to index the file so it shows up in galleries.
	 */
	protected void scanMediaFile(File file) {
		if(null == file) return;
		Uri uri = Uri.fromFile(file);
		Intent mediaScanIntent =
		new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		activity.sendBroadcast(mediaScanIntent);
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 and triggers a media scan. Returns false for a
	 * null bitmap or file, or if any write step throws.
	 */
	public boolean saveBitmap(Bitmap bm, File file) {
		boolean result = false;
		if(null == bm || null == file){
			result = false;
		}else {
			try {
				FileOutputStream fos = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				scanMediaFile(file);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	@Override
	public void scrollToPage(int page) {
		channelPager.setToScreen(page);
	}

	@Override
	public int getPageCount() {
		return channelPager.getTotalPage();
	}
}
