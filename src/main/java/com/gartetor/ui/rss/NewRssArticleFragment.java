/*
 * Shows one feed article as HTML in a WebView and connects that page to the app through a
 * JavaScript bridge and a row of font, favorite and share buttons. onActivityCreated reads the
 * arguments, opens the stores, sets up the WebView and then calls loadChannelDetail, which runs a
 * NewsDetailLoadTask whose onPreExecute and onPostExecute callbacks come back to this class.
 * onPostExecute swaps cached script paths into the HTML and loads it under the article's base URL.
 * Font size and subscription status are kept in fields and pushed into the page as
 * jsBridge.trigger calls. The page reaches back through JsBridge.postNotification, which acts only
 * while bridgeEnabled is set; that flag is recomputed from the host on each navigation.
 */
package com.gartetor.ui.rss;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.elnoren.core.util.Logger;
import com.elnoren.share.ShareCallback;
import com.elnoren.share.ShareHelper;
import com.elnoren.share.model.ShareData;
import com.elnoren.util.AppConfig;
import com.gartetor.R;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.course.BestLibsCallback;
import com.gartetor.course.ContentHost;
import com.gartetor.course.FragmentFactory;
import com.gartetor.dao.FontLevelDao;
import com.gartetor.dao.RssChannelItemDao;
import com.gartetor.dao.RssFavoriteDao;
import com.gartetor.dao.RssSubscriptionDao;
import com.gartetor.dao.UpdateTimePrefs;
import com.gartetor.document.FontLevelInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssNewsDetailInfo;
import com.gartetor.document.WebViewerParams;
import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.image.loader.ImageSize;
import com.gartetor.logic.FavoriteNewsTask;
import com.gartetor.logic.NewsDetailLoadTask;
import com.gartetor.logic.SubscribeChannelTask;
import com.gartetor.school.LoginPrefs;
import com.gartetor.task.ActivityCallback;
import com.gartetor.task.CatalogLoadCallback;
import com.gartetor.ui.WebAppViewerActivity;
import com.gartetor.util.AnalyticsHelper;
import com.gartetor.util.AppUtil;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.StringUtil;
import com.gartetor.util.StringUtils;
import com.gartetor.util.ToastUtil;
import com.gartetor.weixin.WxClientApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the callback of NewsDetailLoadTask, so the overridden onPreExecute,
 * onUpdateProgress and onPostExecute below receive that task's progress. reload lets the load be
 * started again.
 */
public class NewRssArticleFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener,
        BestLibsCallback, ActivityCallback {

    private static final String TAG = "NewRssArticleFragment";

    /**
     * Argument keys written by getInstance and read back in onActivityCreated and
     * loadChannelDetail.
     */
    private static String KEY_UUID = "curUUID";
    private static String KEY_POSITION = "position";
    private static String KEY_CATA_ID = "cataId";
    private static String KEY_CHANNEL_ITEM = "rssChannelItemInfo";

    WebView webView;

    private WxClientApi wxApi;

    View loadingLayout;

    private ImageView fontButton;

    ImageView favButton;

    private ImageView shareButton;

    ShareHelper shareHelper;

    private RssNewsDetailInfo newsDetail;

    /**
     * Site UUID taken from the arguments. It selects the channel item store, is checked for a
     * subscription and is sent as siteUUID in the subscription status.
     */
    String uuid;

    private RssChannelItemInfo channelItem;

    /**
     * Stored level, 2 until initFontLevel reads the user's saved value. The pixel size is derived
     * from it in updateFontSize.
     */
    private int fontLevel = 2;

    private int fontSize;

    private int fontStep = 2;

    private FontLevelInfo fontConfig;

    private RssFavoriteDao rssStore;

    private FontLevelDao fontStore;

    private RssChannelItemDao channelStore;

    RssSubscriptionDao subscriptionDao;

    private NewsDetailLoadTask detailLoader;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * True only after onPostExecute has handed real HTML to the WebView, and cleared again in
     * onPreExecute. The loading layer is hidden only while it is true.
     */
    boolean pageLoaded = false;

    /**
     * Only ever set to true, in setUserVisibleHint, so once the page has been shown onPostExecute
     * hides the loading layer by itself.
     */
    private boolean userVisible = false;

    /**
     * True from onPreExecute to onPostExecute; reload starts no second load while it is set.
     */
    private boolean loading = false;

    /**
     * The font button and adding a favorite both wait for this, so neither acts on an empty page.
     */
    private boolean contentReady = false;

    boolean subscribed = false;

    /**
     * Written on the UI thread and read by JsBridge on the WebView's JavaScript thread, hence
     * volatile.
     */
    volatile boolean bridgeEnabled = false;

    /**
     * Host of the loaded article's base URL. Navigations are compared against it to decide whether
     * the bridge stays on.
     */
    private volatile String articleHost;

    /**
     * When the user picks a target in the share dialog, the target id and name are stored on the
     * helper before the content is built. Nothing is shared while the article detail has not
     * loaded, because buildShareContent then returns null.
     */
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onShareTo(Platform platform, String targetId, String targetName) {
            shareHelper.setTargetId(targetId);
            shareHelper.setTargetName(targetName);
            ShareData shareContent = buildShareContent();
            if (shareContent != null) {
                shareHelper.shareContent(platform, shareContent);
            }
        }
    };

    /**
     * Child fragment created in the error_view container; it gets showContent after a successful
     * load and showEmpty with an error text after a failed one.
     */
    private ContentHost loadingDialog;

    private View errorView;

    private String cataId;

    /**
     * Position of this page in the pager list. onPageFinished compares it with the listener's
     * click position, so only the page the user opened hides its loading layer when the page
     * finishes.
     */
    int listPosition;

    /**
     * Set only when the host activity implements the interface, otherwise left null.
     */
    OnAddRssSubscriptionListener addSubscriptionListener;

    /**
     * The screen that holds the article: it subscribes to the article's channel, and tells which
     * page the user opened.
     */
    public interface OnAddRssSubscriptionListener {
        /**
         * Called after SubscribeChannelTask finishes, with the channel and cataid parsed from the
         * page's message and this fragment's list position.
         */
        void onAddChannel(RssChannelInfo channelInfo, String cataId, int position);

        int getOnItemClickPosition();
    }

    /**
     * Packs every value into the argument bundle, which onActivityCreated reads back. item may be
     * null; loadChannelDetail then builds a stub item from siteUUID alone.
     */
    static NewRssArticleFragment getInstance(String siteUUID, int postion, RssChannelItemInfo item, String cataId) {
        NewRssArticleFragment f = new NewRssArticleFragment();
        Bundle args = new Bundle();
        args.putString(NewRssArticleFragment.KEY_UUID, siteUUID);
        args.putInt(NewRssArticleFragment.KEY_POSITION, postion);
        args.putParcelable(NewRssArticleFragment.KEY_CHANNEL_ITEM, item);
        args.putString(NewRssArticleFragment.KEY_CATA_ID, cataId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The error view starts hidden and is shown only by a failed load in onPostExecute.
        View view = inflater.inflate(R.layout.rss_web_view, null);

        webView = (WebView) view.findViewById(R.id.contentView);
        loadingLayout = view.findViewById(R.id.rl_content_loading);
        View actionPanel = view.findViewById(R.id.rl_action_panel);
        fontButton = (ImageView) actionPanel.findViewById(R.id.btnSize);
        favButton = (ImageView) actionPanel.findViewById(R.id.btnFav);
        shareButton = (ImageView) actionPanel.findViewById(R.id.btnShare);

        errorView = view.findViewById(R.id.error_view);
        errorView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers the app with WxClientApi each time the fragment attaches.
        wxApi = WxClientApi.getInstance(activity);
        wxApi.registerApp();
        // The listener is optional; JsBridge checks it for null before calling it.
        if (activity instanceof OnAddRssSubscriptionListener) {
            addSubscriptionListener = (OnAddRssSubscriptionListener) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: the stores, uuid and channelItem must exist before isSubscribed and
        // loadChannelDetail use them, and initWebView must run first so the bridge and clients are
        // in place when the HTML arrives.
        Bundle args = getArguments();
        listPosition = getArguments().getInt(KEY_POSITION);
        rssStore = RssFavoriteDao.getInstance(getActivity().getApplicationContext(), LoginPrefs
                .getAccount(getActivity()));
        uuid = args.getString(KEY_UUID);
        cataId = args.getString(KEY_CATA_ID);
        channelStore = RssChannelItemDao.getInstance(getActivity().getApplicationContext(), uuid);
        subscriptionDao = RssSubscriptionDao.getInstance(getActivity());
        channelItem = args.getParcelable(KEY_CHANNEL_ITEM);
        subscribed = isSubscribed();

        // The content host is created only once, so a second pass through here reuses the existing
        // one.
        if (loadingDialog == null) {
            loadingDialog = (ContentHost) FragmentFactory.create(this,
                    getChildFragmentManager(), R.id.error_view);
        }

        initFontLevel();
        initWebView();
        shareHelper = new ShareHelper(getActivity(), shareCallback);
        subscriptionDao = RssSubscriptionDao.getInstance(getActivity());
        loadChannelDetail();
    }

    /**
     * For a user with no saved config this creates one at level 2 and saves it; otherwise the
     * saved level is used. It only recomputes fontSize, so the page gets the new size on its next
     * finish or on an explicit send.
     */
    private void initFontLevel() {
        FontLevelInfo config = loadFontConfig();
        if (config == null) {
            config = new FontLevelInfo();
            config.setLevel(2);
            config.setUserId(LoginPrefs.getUserId(getActivity()));
            fontStore.save(config);
            fontLevel = 2;
        } else {
            fontLevel = config.getLevel();
        }
        fontConfig = config;
        Logger.debug(TAG, "curFontLevel=" + fontLevel);
        updateFontSize();
    }

    /**
     * Creates fontStore lazily, which is why initFontLevel can call fontStore.save after this has
     * run. Returns null when no config exists for the current user id.
     */
    protected FontLevelInfo loadFontConfig() {
        if (fontStore == null) {
            fontStore = FontLevelDao.getInstance(getActivity().getApplicationContext());
        }
        FontLevelInfo config = fontStore.getByUserId(LoginPrefs.getUserId(getActivity()));
        return config;
    }

    private void updateFontSize() {
        // Level 2 with step 2 gives 14 + 4 = 18; level 3 gives 20.
        this.fontSize = 14 + fontLevel * fontStep;
    }

    /**
     * The favorite icon is set from the local store before the network load so the button is right
     * at once. An unfinished earlier task is cancelled so its result cannot land over the new one.
     */
    private void loadChannelDetail() {
        RssChannelItemInfo cur = channelItem;

        // Without a passed item, a stub that carries only the UUID is loaded instead.
        if (cur == null) {
            String curUUID = getArguments().getString(KEY_UUID);
            cur = new RssChannelItemInfo();
            cur.setUuid(curUUID);
        }
        if (cur.getUuid() != null) {
            if (rssStore.isFavorite(cur.getUuid())) {
                favButton.setImageResource(R.drawable.icon_rss_article_favorite);
            } else {
                favButton.setImageResource(R.drawable.icon_rss_article_unfavorite);
            }
        }

        if (detailLoader != null && !detailLoader.isFinished()) {
            detailLoader.cancel(true);
        }
        detailLoader = new NewsDetailLoadTask(getActivity());
        detailLoader.setChannelItemDao(channelStore);
        detailLoader.setFavoriteDao(rssStore);
        detailLoader.setCallback(this);
        // Items with load type 0 are fetched with caching turned off.
        if (cur.getLoadType() == 0) {
            detailLoader.setCacheable(false);
        }
        detailLoader.execute(new RssChannelItemInfo[]{cur});
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSavePassword(false);

        // Removes the interfaces that some system WebViews register on their own, so
        // androidjsbridge is the only object this code adds to pages.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.addJavascriptInterface(new JsBridge(this), "androidjsbridge");

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished page gets the current size, because the loaded HTML does not
                // carry it.
                sendFontSizeToWeb();

                // Hides the loading layer half a second after the page finishes, and only for the
                // page the user opened. Pages loaded ahead of time keep the layer until
                // setUserVisibleHint hides it.
                if (pageLoaded && listPosition == addSubscriptionListener.getOnItemClickPosition()) {
                    loadingLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("jsbridge://")) {
                    if (url.contains("NotificationReady")) {
                        webView.loadUrl("javascript:jsBridge.setDevice('android')");
                        if (subscribed) {
                            sendSubscriptionStatus();
                        }
                    }
                    return true;
                } else if (url.startsWith("imgclick")) {
                    if (HttpUtils.isNetworkAvailable(getActivity())) {
                        int i = url.indexOf(":");
                        if (i > -1) {
                            String imgUrl = url.substring(i + 1, url.length());
                            Intent intent = new Intent(getActivity(), RssImageActivity.class);
                            intent.putExtra("imgUrl", imgUrl);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.rss_expand_in, R.anim.rss_expand_out);
                        }
                    }
                    return true;
                } else {
                    // Any other navigation keeps the bridge on only if its host equals the article
                    // host. Leaving the site turns it off, and only a later URL on the article
                    // host turns it back on.
                    bridgeEnabled = articleHost != null && articleHost.equals(hostOf(url));
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        webView.setFocusable(true);
        webView.setOnLongClickListener(this);

        fontButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // Old WebView versions start text selection through the hidden emulateShiftHeld method
        try {
            // SDK 5 and older call the one-argument form and SDK 6 to 12 call the no-argument
            // form. From SDK 13 on, false is returned so the WebView handles the long press
            // itself. A failed reflective call is printed and the click is still consumed.
            if (Build.VERSION.SDK_INT <= 5) {
                WebView.class.getMethod("emulateShiftHeld", new Class[]{boolean.class})
                        .invoke(v, false);
            } else if (Build.VERSION.SDK_INT < 13) {
                WebView.class.getMethod("emulateShiftHeld").invoke(v);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * For callers outside the class after the stored level has changed. It does nothing before the
     * activity and WebView exist, and it does not push the new size to the page.
     */
    public void reloadFontLevel() {
        if (getActivity() == null || webView == null) {
            return;
        }
        initFontLevel();
    }

    /**
     * Can only move the state to subscribed; a negative check never clears the flag.
     */
    public void onSubscriptionChecked() {
        boolean checkedSubscribed = isSubscribed();
        if (checkedSubscribed) {
            subscribed = checkedSubscribed;
            sendSubscriptionStatus();
        }
    }

    /**
     * Checks the page's UUID first. The item's site UUID is checked only when that first check
     * fails and the fragment is not already marked subscribed. Returns false when the fragment has
     * no activity.
     */
    private boolean isSubscribed() {
        if (getActivity() == null) {
            return false;
        }
        String userId = LoginPrefs.getUid(getActivity());
        int schoolId = LoginPrefs.getSchoolId(getActivity());
        if (uuid != null && subscriptionDao.isSubscribed(uuid, schoolId, userId)) {
            return true;
        }
        if (!(channelItem == null || channelItem.getSiteUuid() == null || subscribed)) {
            return subscriptionDao.isSubscribed(channelItem.getSiteUuid(), schoolId, userId);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSize:
                if (!contentReady) {
                    return;
                }
                // Sizes cycle upward until one reaches 20, then wrap to level 1: with step 2,
                // level 2 (18) goes to 3 (20), then to 1 (16), then back to 2 (18).
                if (fontSize < 20) {
                    fontLevel++;
                } else {
                    fontLevel = 1;
                }
                updateFontSize();
                saveFontLevel();
                sendFontSizeToWeb();
                break;
            case R.id.btnFav:
                // Ignored until the detail has loaded. Removing a favorite works at any time, but
                // adding one waits for contentReady.
                if (newsDetail == null) {
                    return;
                }
                if (newsDetail.isFavorite()) {
                    unsubscribeChannel();
                } else {
                    if (contentReady) {
                        subscribeChannel();
                    }
                }
                break;
            case R.id.btnShare:
                shareHelper.showShareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Starts background caching of every image in the article before the HTML is shown.
     */
    private void processImages() {
        String content = newsDetail.getContent();
        downloadImages(content);
    }

    private void downloadImages(String content) {
        String reg = "<img[^>]*>";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(content);
        while (m.find()) {
            String img = m.group();
            cacheImage(img);
        }
    }

    /**
     * For <img src="a.png"> the attribute starts at index 5, so the address begins at 10 and ends
     * before the quote at 15, giving "a.png". Tags with no src=" are skipped. A download starts
     * only when a cache path exists and no file is there yet, and the bitmap is written when it
     * arrives. The tag text is returned unchanged.
     */
    private String cacheImage(String imgContent) {
        int position = imgContent.indexOf("src=\"");
        if (position > 0) {
            position += 5;
            int secondPosition = imgContent.indexOf("\"", position);
            String imgUrl = imgContent.substring(position, secondPosition);
            final String localPath = CachePathUtil.getCachePath(imgUrl);
            if (!StringUtil.isEmpty(localPath)) {
                File imgFile = new File(localPath);
                if (!imgFile.exists()) {
                    imageLoader.loadImage(imgUrl, new ImageLoadCallback() {
                        @Override
                        public void onComplete(String imageUrl, View view, Bitmap bitmap) {
                            if (bitmap != null) {
                                AppUtil.saveBitmap(bitmap, localPath);
                            }
                        }
                    });
                }
            }
        }
        return imgContent;
    }

    /**
     * Font size 18 becomes javascript:jsBridge.trigger('CLIENT_WEB_TEXT_FONT', {'font':'18'}).
     * Values are inserted as they are, inside single quotes.
     */
    private void triggerJsEvent(String eventType, String key, String value) {
        String jsonStr = String.format("{'%s':'%s'}", key, value);
        runJsTrigger(eventType, jsonStr);
    }

    private void triggerJsEventPair(String eventType, String key1, String value1,
            String key2, String value2) {
        String jsonStr = String.format("{'%s':'%s','%s':'%s'}", key1, value1, key2, value2);
        runJsTrigger(eventType, jsonStr);
    }

    private void runJsTrigger(String eventType, String jsonStr) {
        String exec = String.format("javascript:jsBridge.trigger('%s', %s)", eventType, jsonStr);
        webView.loadUrl(exec);
    }

    /**
     * Uses the same tag scan as downloadImages but keeps only non-empty src values that have a
     * closing quote, in page order. buildShareContent shares the first one.
     */
    protected String[] getImageUrls() {
        List<String> urlList = new ArrayList<String>();
        String content = newsDetail.getContent();
        String reg = "<img[^>]*>";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(content);
        while (m.find()) {
            String img = m.group();
            int position = img.indexOf("src=\"");
            int secondPosition = img.indexOf("\"", position + 5);
            if (secondPosition > position + 5 && position > 0) {
                String imgUrl = img.substring(position + 5, secondPosition);
                urlList.add(imgUrl);
            }
        }
        String[] urls = new String[urlList.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = urlList.get(i);
        }
        return urls;
    }

    /**
     * Resource type 2 yields media type 4 with dxid; all other types yield media type 1 with
     * siteID and this.cataId, which parseChannelInfo may have replaced from a page message. The
     * result is a query string, and it is used as the share URL.
     */
    @SuppressLint("DefaultLocale")
    private String buildShareParams() {
        if (newsDetail.getResourceType() == 2) {
            return String.format("shareMediaType=%d&dxid=%s&id=%s&source=%s",
                    4, newsDetail.getSiteId(),
                    newsDetail.getId(),
                    newsDetail.getSource());
        } else {
            return String.format("shareMediaType=%d&siteID=%s&cataId=%s&id=%s&source=%s",
                    1, newsDetail.getSiteId(), this.cataId,
                    newsDetail.getId(),
                    newsDetail.getSource());
        }
    }

    /**
     * Expects a BitmapDrawable; any other Drawable type fails the cast.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

    /**
     * Returns null before the detail loads. The image path is the first image's remote address,
     * and the bitmap is read from its local cache at 50 by 50. If no cached copy exists, the app
     * logo is used.
     */
    final ShareData buildShareContent() {
        if (newsDetail == null) {
            return null;
        }
        ShareData shareData = new ShareData();
        shareData.setType(1);
        String url = buildShareParams();
        shareData.setUrl(url);
        shareData.setSubject(newsDetail.getTitle());
        shareData.setContent(newsDetail.getDescription());
        Bitmap bmp = null;
        String[] imgUrls = getImageUrls();
        String imgUrl = null;
        if (imgUrls != null && imgUrls.length > 0) {
            imgUrl = imgUrls[0];
        }
        if (!StringUtils.isEmpty(imgUrl)) {
            shareData.setImgPath(imgUrl);
            String localPath = CachePathUtil.getCachePath(imgUrl);
            ImageSize imgSize = new ImageSize(50, 50);
            bmp = imageLoader.loadBitmap(localPath, imgSize);
        }
        if (bmp == null) {
            Resources res = getResources();
            bmp = drawableToBitmap(res.getDrawable(R.drawable.elnoren_logo));
        }
        shareData.setImage(bmp);
        return shareData;
    }

    /**
     * Does nothing when detached or before the view exists.
     */
    final void sendFontSizeToWeb() {
        if (getActivity() == null || webView == null) {
            return;
        }
        triggerJsEvent("CLIENT_WEB_TEXT_FONT", "font", "" + fontSize);
    }

    /**
     * Always reports status 1, because callers invoke it only after the fragment is known to be
     * subscribed.
     */
    final void sendSubscriptionStatus() {
        if (getActivity() == null || webView == null) {
            return;
        }
        triggerJsEventPair("CLIENT_SUBSCRIPTION_STATUS", "siteUUID", uuid, "status", "1");
    }

    /**
     * Writes to the store only when the level has actually changed.
     */
    private void saveFontLevel() {
        if (fontConfig.getLevel() == fontLevel) {
            return;
        }
        fontConfig.setLevel(fontLevel);
        fontStore.save(fontConfig);
    }

    /**
     * Shows the new icon at once and puts the old one back if the task reports failure. On success
     * it records the favorite update time, clears the detail's flag and shows a toast.
     */
    private void unsubscribeChannel() {
        favButton.setImageResource(R.drawable.icon_rss_article_unfavorite);
        FavoriteNewsTask unsubscribeTask = new FavoriteNewsTask(rssStore, false);
        unsubscribeTask.setCallback(new CatalogLoadCallback() {
            @Override
            public void onPostExecute(Object result) {
                Boolean success = (Boolean) result;
                if (success) {
                    UpdateTimePrefs.setFavoriteUpdateTime(favButton.getContext(), System.currentTimeMillis());
                    setNewsFavorite(false);
                } else {
                    favButton.setImageResource(R.drawable.icon_rss_article_favorite);
                }
            }
        });
        unsubscribeTask.execute(new RssNewsDetailInfo[]{newsDetail});
    }

    /**
     * Mirror of unsubscribeChannel: shows the favorite icon first, runs FavoriteNewsTask with true
     * and reverts the icon if the task fails.
     */
    private void subscribeChannel() {
        favButton.setImageResource(R.drawable.icon_rss_article_favorite);
        FavoriteNewsTask subscribeTask = new FavoriteNewsTask(rssStore, true);
        subscribeTask.setCallback(new CatalogLoadCallback() {
            @Override
            public void onPostExecute(Object result) {
                Boolean success = (Boolean) result;
                if (success) {
                    UpdateTimePrefs.setFavoriteUpdateTime(favButton.getContext(), System.currentTimeMillis());
                    setNewsFavorite(true);
                } else {
                    favButton.setImageResource(R.drawable.icon_rss_article_unfavorite);
                }
            }
        });
        subscribeTask.execute(new RssNewsDetailInfo[]{newsDetail});
    }

    /**
     * Does nothing when no detail is loaded.
     */
    private void setNewsFavorite(boolean value) {
        if (newsDetail == null) {
            return;
        }
        newsDetail.setFavorite(value);
        if (value) {
            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.str_rss_medie_fav_success));
        } else {
            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.str_rss_medie_unfav_success));
        }
    }

    /**
     * Null-safe. URLs without a host part yield null, and a null host never matches articleHost.
     */
    private static String hostOf(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /**
     * The base URL lets relative links and paths in the HTML resolve against the article's site.
     * The loading text is shown with a null base.
     */
    private void loadHtmlContent(WebView webView, String url, String content) {
        webView.loadDataWithBaseURL(url, content, "text/html", "utf-8", null);
    }

    /**
     * Missing keys become an empty string or 0 through optString and optInt. Malformed JSON yields
     * null, so nothing is opened.
     */
    final WebViewerParams parseWebViewerParams(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            WebViewerParams params = new WebViewerParams();
            params.setUrl(json.optString("webUrl"));
            params.setLoadType(json.optInt("loadType"));
            params.setCheckLogin(json.optInt("checkLogin"));
            params.setTitle(json.optString("title"));
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Also overwrites the fragment's cataId with the message's cataid, an empty string when the
     * key is missing, which changes later share parameters. Runs on the bridge thread.
     */
    final RssChannelInfo parseChannelInfo(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        RssChannelInfo info = new RssChannelInfo();
        try {
            JSONObject json = new JSONObject(jsonStr);
            info.setUuid(json.optString("siteUUID"));
            info.setName(json.optString("siteName"));
            info.setLogoUrl(json.optString("siteLogoURL"));
            info.setScribeType(json.optInt("scribeType"));
            cataId = json.optString("cataid");
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    final String parseCataId(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            return json.optString("cataid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resets the flags so the buttons and the hiding of the loading layer wait for the new
     * content. The loading text is shown only when an item was passed in.
     */
    @Override
    public void onPreExecute() {
        pageLoaded = false;
        loading = true;
        contentReady = false;
        errorView.setVisibility(View.GONE);
        if (channelItem != null) {
            loadHtmlContent(webView, null, "正在载入...");
        }
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.bringToFront();
    }

    @Override
    public void onUpdateProgress(Object progressObj) {
    }

    @Override
    public void onPostExecute(Object result) {
        // A null result means the load failed and the else branch shows the error view.
        newsDetail = (RssNewsDetailInfo) result;
        loading = false;
        if (newsDetail != null) {
            errorView.setVisibility(View.GONE);

            // The cataId from the arguments, or one set by a page message, is copied onto the
            // loaded detail.
            if (cataId != null) {
                newsDetail.setCataId(cataId);
            }
            if (newsDetail.isFavorite()) {
                favButton.setImageResource(R.drawable.icon_rss_article_favorite);
            } else {
                favButton.setImageResource(R.drawable.icon_rss_article_unfavorite);
            }
            String content = newsDetail.getContent();
            if (loadingDialog != null && getActivity() != null) {
                loadingDialog.showContent(getChildFragmentManager());
            }

            processImages();
            // Cached local copies of the bridge scripts replace the remote ones
            File jsBridgejs = new File(AppConfig.rootPath + File.separator
                    + "webCache/CXJSBridge.js");
            if (content.contains("http://mc.m.bridge.example/CXJSBridge.js") && jsBridgejs.exists())
            {
                content = content.replace("http://mc.m.bridge.example/CXJSBridge.js",
                        "file://" + AppConfig.rootPath + File.separator + "webCache/CXJSBridge.js");
            }

            File jquery = new File(AppConfig.rootPath + File.separator
                    + "webCache/jquery.js");
            if (content.contains("/js/jquery/jquery.js") && jquery.exists())
            {
                content = content.replace("/js/jquery/jquery.js",
                        "file://" + AppConfig.rootPath + File.separator + "webCache/jquery.js");
            }
            // Set before loading so that onPageFinished for this HTML sees pageLoaded as true.
            pageLoaded = true;
            contentReady = true;
            // The host and the bridge flag are set before the HTML loads so the page's first
            // notifications pass the check in postNotification.
            String baseUrl = HttpUtils.getBaseUrl(newsDetail.getLink());
            articleHost = hostOf(baseUrl);
            bridgeEnabled = true;
            loadHtmlContent(webView, baseUrl, content);
            // Hidden after 300 ms only if the page has already been shown; otherwise
            // setUserVisibleHint hides it later.
            if (userVisible) {
                loadingLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, 300);
            }

        } else {
            loadingLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            if (loadingDialog != null) {
                loadingDialog.showEmpty(getString(R.string.str_rss_load_error), 0);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Acts only when the page becomes visible after its view exists. It hides a loaded page's
        // loading layer and re-reads the stored font level, pushing a new size if another page
        // saved a different level meanwhile.
        if (loadingLayout != null && isVisibleToUser) {
            this.userVisible = isVisibleToUser;
            if (pageLoaded) {
                loadingLayout.setVisibility(View.GONE);
            }
            int level = loadFontConfig().getLevel();
            if (fontLevel != level) {
                fontLevel = level;
                updateFontSize();
                sendFontSizeToWeb();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void reload() {
        if (!loading) {
            loadChannelDetail();
        }
    }

    /**
     * The page's side of the bridge: CXJSBridge.js hands each postNotification here. A page asks
     * to subscribe to its channel, to open an address, or to share the article.
     */
    static class JsBridge {
        final NewRssArticleFragment fragment;

        JsBridge(NewRssArticleFragment fragment) {
            this.fragment = fragment;
        }

        @JavascriptInterface
        public void postNotification(String name, String params) {
            Activity activity = fragment.getActivity();
            if (activity == null || !fragment.bridgeEnabled) {
                return;
            }
            // SubscribeChannelTask runs from the UI thread. Its callback notifies the listener,
            // marks the page subscribed and pushes the status without checking the result. The
            // analytics event is logged as soon as the task starts.
            if ("CLIENT_SUBSCRIPTION".equals(name)) {
                final RssChannelInfo nowChannel = fragment.parseChannelInfo(params);
                final String cataId = fragment.parseCataId(params);
                if (nowChannel != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            SubscribeChannelTask task = new SubscribeChannelTask(fragment.getActivity(), fragment.subscriptionDao);
                            task.setCallback(new CatalogLoadCallback() {
                                public void onPostExecute(Object result) {
                                    if (fragment.addSubscriptionListener != null) {
                                        fragment.addSubscriptionListener
                                                .onAddChannel(nowChannel, cataId, fragment.listPosition);
                                    }
                                    fragment.subscribed = true;
                                    fragment.sendSubscriptionStatus();
                                }
                            });
                            task.execute(new RssChannelInfo[]{nowChannel});
                            AnalyticsHelper.logSubscribe(fragment.getActivity());
                        }
                    });
                }
            } else if ("CLIENT_OPEN_URL".equals(name)) {
                // The message's webUrl, loadType, checkLogin and title are handed to
                // WebAppViewerActivity under the webViewerParams extra; unparsable JSON opens
                // nothing.
                WebViewerParams webParams = fragment.parseWebViewerParams(params);
                if (webParams != null) {
                    activity.startActivity(new Intent(activity, WebAppViewerActivity.class).putExtra("webViewerParams", webParams));
                }
            } else if ("CLIENT_SHARE_ITEM".equals(name)) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        fragment.shareHelper.showShareDialog();
                    }
                });
            }
        }
    }

    @Override
    public void onDetach() {
        // Cancels a load that is still running when the fragment detaches.
        if (detailLoader != null && !detailLoader.isFinished()) {
            detailLoader.cancel(true);
        }
        super.onDetach();
    }

}
