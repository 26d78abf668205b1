/*
 * Drives the RSS screens under Robolectric against StubServer, building each activity from an
 * intent shaped as its caller sends it. Before every test the stub is started, the DAO singletons
 * are cleared and a reader with a fresh id is logged in, so no local or server record from another
 * test can match this one. Results are checked on both sides: in the local DAOs, and on the server
 * through its own JSON endpoints fetched with HttpUtils. Background work is awaited with
 * RssTestSupport.waitFor, and any service a screen binds is registered with bindable before that
 * screen is built.
 */
package com.gartetor.ui.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.dao.FontLevelDao;
import com.gartetor.dao.RssChannelItemDao;
import com.gartetor.dao.RssCollectionsDao;
import com.gartetor.dao.RssFavoriteDao;
import com.gartetor.dao.RssSubscriptionDao;
import com.gartetor.dao.UpdateTimePrefs;
import com.gartetor.data.ChannelDao;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.logic.CloudServiceBinder;
import com.gartetor.logic.LoadStateListener;
import com.gartetor.logic.RssCloudService;
import com.gartetor.logic.RssDownloadService;
import com.gartetor.school.LoginPrefs;
import com.gartetor.ui.settings.RssDownloadActivity;
import com.gartetor.ui.settings.RssDownloadSettingsActivity;
import com.gartetor.ui.settings.RssFavoriteActivity;
import com.gartetor.util.HttpUtils;
import com.superlib.stub.StubServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The RSS screens as the home screen, the messages and the menu start them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class RssTest {
    /**
     * Base of every server address here: the server() helper, the image address and the base URL
     * expected for the article page all start from it.
     */
    static final String API = ApiConfig.BASE;
    /**
     * Shared by the test methods; setUp replaces it before each test.
     */
    Application app;
    /**
     * Unique per test because of System.nanoTime, so server queries filtered by this uid cannot
     * return subscriptions or favourites stored under an earlier test's reader.
     */
    String uid;

    @Before
    public void setUp() throws Exception {
        // Order matters: the stub is up and the singletons are cleared before anything below or in
        // a test calls getInstance, so each DAO is built anew for this test.
        StubServer.start();
        RssTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        uid = "reader-" + System.nanoTime();
        // The same generated id serves as both uid and account.
        LoginPrefs.saveUid(app, uid);
        LoginPrefs.setMyAccount(app, uid);
        // User id 7 and school id 3 are the values the assertions pass back in, as in
        // getCollections(7, uid), isSubscribed(id, 3, uid) and getByUserId(7).
        LoginPrefs.saveUserId(app, 7);
        LoginPrefs.setSchoolId(app, 3);
    }

    /**
     * Sends a GET for the path under API and parses the reply as one JSON object; the tests read
     * its "list" array to see what the server now holds.
     */
    static JSONObject server(String path) throws Exception {
        return new JSONObject(HttpUtils.get(API + path));
    }

    /**
     * Only the id and name are set; that is all the list screen is given through its "channelInfo"
     * extra here.
     */
    static RssChannelInfo channel(String id, String name) {
        RssChannelInfo channel = new RssChannelInfo();
        channel.setId(id);
        channel.setName(name);
        return channel;
    }

    /**
     * Follows one channel end to end: paging, opening an article, pull-to-refresh and subscribing.
     */
    @Test
    public void channelListPagesThroughTheServerAndOpensTheTappedArticleInThePager() throws Exception {
        RssTestSupport.bindable(app, RssCloudService.class);
        // the home screen's "Campus news" channel (HomeEndpoints), as HomeFragment2 opens it
        Intent open = new Intent(app, RssChannelContentActivity.class).putExtra("channelInfo", channel("rss_news", "Campus news"));
        final RssChannelContentActivity list = Robolectric.buildActivity(RssChannelContentActivity.class, open).setup().get();
        // The first page holds 20 articles, and the next-page address points at page 2.
        RssTestSupport.waitFor(() -> list.listAdapter.getCount() == 20 && !list.loading);
        assertEquals(View.GONE, list.loadingView.getVisibility());
        assertTrue(list.nextPageUrl.contains("page=2"));
        // Two scrolls to the end load pages 2 and 3: 20 + 20 = 40, then only 5 more for 45, so the
        // channel has 45 articles in all.
        for (int count : new int[] { 40, 45 }) {
            RssTestSupport.waitFor(() -> !list.scrollLocked);
            // Arguments are first visible 0, visible count and total count both equal to the
            // list's count, so the whole list reads as visible and the end is reached.
            list.onScroll(list.listView, 0, list.listView.getCount(), list.listView.getCount());
            RssTestSupport.waitFor(() -> list.listAdapter.getCount() == count && list.loadMoreView.getVisibility() == View.GONE);
        }
        // After the short last page the next-page address is empty, so the extra scroll below must
        // leave the count at 45.
        assertEquals("", list.nextPageUrl);
        RssTestSupport.waitFor(() -> !list.scrollLocked);
        list.onScroll(list.listView, 0, list.listView.getCount(), list.listView.getCount());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(45, list.listAdapter.getCount());

        // Index 24 is the 25th article, which is why the intent carries position 25.
        list.onItemClicked((RssChannelItemInfo) list.listAdapter.getItem(24), 24);
        Intent read = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(25, read.getIntExtra("position", 0));
        assertEquals("rss_news-21", read.getStringExtra("id"));
        final RssChannelContentReadActivity pager = Robolectric.buildActivity(RssChannelContentReadActivity.class, read).setup().get();
        RssTestSupport.waitFor(() -> pager.pagerAdapter.getCount() == 20 && pager.loadingView.getVisibility() == View.GONE);
        // Index 24 falls on the second page of 20 (indexes 20 to 39), at offset 24 − 20 = 4, so
        // the pager holds that 20-article page and shows its item 4.
        assertEquals(4, ((ViewPager) pager.findViewById(R.id.rss_read_pager)).getCurrentItem());
        assertEquals(4, pager.getOnItemClickPosition());

        // Pulled down: the list comes again from its first page.
        long t = android.os.SystemClock.uptimeMillis();
        // Each entry is an action and a y coordinate: down at y 10, moves to 100 and then 400, up
        // at 400, which is a 390-pixel pull downward at x 10. The looper is idled before each
        // event so that work the previous one posted runs first.
        for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 100 },
                { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        assertTrue(list.listView.isRefreshing());
        // The refresh brings the list back to the 20 articles of the first page and ends the
        // refreshing state.
        RssTestSupport.waitFor(() -> list.listAdapter.getCount() == 20 && !list.loading && !list.listView.isRefreshing());

        // The channel from the list: subscribing tells the server through the cloud service.
        list.findViewById(R.id.rss_channel_subscribe).performClick();
        // The server's subscription list for this reader goes from empty to one entry. The channel
        // state then reads 2, and the local DAO marks it subscribed under school 3.
        RssTestSupport.waitFor(() -> server("/apis/rss/subscriptions.jspx?uid=" + uid).getJSONArray("list").length() == 1);
        assertEquals(2, list.channelInfo.getState());
        assertTrue(RssSubscriptionDao.getInstance(app).isSubscribed("rss_news", 3, uid));
    }

    @Test
    public void emptyChannelSaysSo() throws Exception {
        Intent open = new Intent(app, RssChannelContentActivity.class).putExtra("channelInfo", channel("rss-quiet", "Quiet"));
        final RssChannelContentActivity list = Robolectric.buildActivity(RssChannelContentActivity.class, open).setup().get();
        RssTestSupport.waitFor(() -> !list.loading);
        assertEquals(app.getString(R.string.rss_channel_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedArticleShowsServerPageFavouritesSubscribesAndShares() throws Exception {
        RssTestSupport.bindable(app, RssCloudService.class);
        Intent open = new Intent(app, ShareCallBackRssActivity.class).putExtra("id", "rss-science-3")
                .putExtra("type", 5).putExtra("chnlUuid", "rss-science");
        ShareCallBackRssActivity host = Robolectric.buildActivity(ShareCallBackRssActivity.class, open).setup().get();
        final NewRssArticleFragment page = (NewRssArticleFragment) host.getSupportFragmentManager().getFragments().get(0);
        RssTestSupport.waitFor(() -> page.pageLoaded);
        // The page is rendered with loadDataWithBaseURL. Its HTML must reference the bridge script
        // under AppConfig.rootPath and contain the article's title, and its base URL is API plus a
        // slash.
        String html = Shadows.shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("file://" + com.elnoren.util.AppConfig.rootPath + "/webCache/CXJSBridge.js"));
        assertTrue(html.contains("Science today 3"));
        assertEquals(API + "/", Shadows.shadowOf(page.webView).getLastLoadDataWithBaseURL().baseUrl);

        final RssFavoriteDao favorites = RssFavoriteDao.getInstance(app, uid);
        // One tap favourites the article locally, sets the favourites update time and stores it on
        // the server, where it is the first entry of page 1.
        page.favButton.performClick();
        RssTestSupport.waitFor(() -> favorites.isFavorite("rss-science-3") && UpdateTimePrefs.getFavoritesUpdateTime(app) > 0);
        assertEquals("rss-science-3", server("/apis/rss/favorites.jspx?uid=" + uid + "&page=1&pageSize=20")
                .getJSONArray("list").getJSONObject(0).getString("id"));

        // After this one tap, the saved font level for user 7 is 3.
        host.findViewById(R.id.btnSize).performClick();
        assertEquals(3, FontLevelDao.getInstance(app).getByUserId(7).getLevel());

        // Calls the bridge the way the page's script would. The payload is a JavaScript object
        // literal with unquoted keys and single quotes, not strict JSON.
        new NewRssArticleFragment.JsBridge(page).postNotification("CLIENT_SUBSCRIPTION",
                "{siteUUID:'rss-science', siteName:'Science today', scribeType:1, cataid:'rss-science'}");
        // The subscription must show both on the fragment and on the server.
        RssTestSupport.waitFor(() -> page.subscribed && server("/apis/rss/subscriptions.jspx?uid=" + uid).getJSONArray("list").length() == 1);
        assertTrue(RssSubscriptionDao.getInstance(app).isSubscribed("rss-science", 3, uid));

        // The share button opens a picker with 6 choices.
        host.findViewById(R.id.btnShare).performClick();
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        assertEquals(6, picker.getListView().getAdapter().getCount());

        // The favourites screen lists it and opens it in the pager, which pages through the favourites.
        final RssFavoriteActivity favoriteScreen = Robolectric.buildActivity(RssFavoriteActivity.class).setup().get();
        final android.widget.ListView favoriteList = (android.widget.ListView) favoriteScreen.findViewById(R.id.list_rss_favorite);
        RssTestSupport.waitFor(() -> favoriteList.getAdapter().getCount() == 1);
        assertEquals(View.GONE, favoriteScreen.findViewById(R.id.common_empty_list_layout).getVisibility());
        favoriteScreen.onItemClicked((RssChannelItemInfo) favoriteList.getAdapter().getItem(0), 0);
        Intent read = Shadows.shadowOf(favoriteScreen).getNextStartedActivity();
        // An article opened from favourites carries "favorite" true, and its pager holds just the
        // 1 favourite instead of a channel page.
        assertTrue(read.getBooleanExtra("favorite", false));
        final RssChannelContentReadActivity pager = Robolectric.buildActivity(RssChannelContentReadActivity.class, read).setup().get();
        RssTestSupport.waitFor(() -> pager.pagerAdapter.getCount() == 1);

        // A second tap on the same button removes the favourite, both in the local DAO and on the
        // server.
        page.favButton.performClick();
        RssTestSupport.waitFor(() -> !favorites.isFavorite("rss-science-3"));
        assertEquals(0, server("/apis/rss/favorites.jspx?uid=" + uid + "&page=1&pageSize=20").getJSONArray("list").length());
    }

    @Test
    public void articleThatTheServerLacksShowsTheError() throws Exception {
        Intent open = new Intent(app, ShareCallBackRssActivity.class).putExtra("id", "no-such").putExtra("chnlUuid", "rss-science");
        ShareCallBackRssActivity host = Robolectric.buildActivity(ShareCallBackRssActivity.class, open).setup().get();
        final NewRssArticleFragment page = (NewRssArticleFragment) host.getSupportFragmentManager().getFragments().get(0);
        RssTestSupport.waitFor(() -> host.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertFalse(page.pageLoaded);
    }

    @Test
    public void cloudSyncMakesTheLocalSubscriptionsThoseOfTheServer() throws Exception {
        CloudServiceBinder binder = (CloudServiceBinder) RssTestSupport.bindable(app, RssCloudService.class);
        // One-element array, so the anonymous listener can count onUpdate calls; each waitFor
        // below waits for the next count.
        final int[] updates = new int[1];
        binder.addListener(new LoadStateListener() {
            public void onReset() {
            }

            public void onUpdate() {
                updates[0]++;
            }
        });
        // A local-only collection, stored both as a collection and as a home channel, that the
        // server does not know.
        RssCollectionsInfo stale = new RssCollectionsInfo();
        stale.setId("rss-gone");
        stale.setStatus(2);
        stale.setUserId(7);
        stale.setProfileId(uid);
        RssCollectionsDao dao = RssCollectionsDao.getInstance(app);
        dao.insert(stale);
        ChannelDao home = ChannelDao.getInstance(app);
        home.saveChannels(java.util.Collections.singletonList(stale), 3, uid);
        // rss_news is subscribed on the server directly, not through the binder, so only the sync
        // can bring it into the local store.
        server("/apis/rss/subscribe.jspx?uid=" + uid + "&id=rss_news&name=n&url=u");

        binder.startSync();
        RssTestSupport.waitFor(() -> updates[0] == 1);
        // After the sync, "rss-gone" is gone and rss_news is the only local collection.
        List<RssCollectionsInfo> kept = dao.getCollections(7, uid);
        assertEquals(1, kept.size());
        assertEquals("rss_news", kept.get(0).getId());
        assertTrue(RssSubscriptionDao.getInstance(app).isSubscribed("rss_news", 3, uid));

        // Two adds, one for an id the server lacks. After them the local collections number 2
        // (rss_news and rss-science), so the unknown id added nothing.
        binder.addChannel(uid, "no-such-channel", "x", "y");
        binder.addChannel(uid, "rss-science", "Science today", "u");
        RssTestSupport.waitFor(() -> updates[0] == 2);
        assertEquals(2, dao.getCollections(7, uid).size());
        // The home channel list now has 3 entries, with rss-science appended at index 2.
        assertEquals(3, home.getChannels(3, uid).size());
        assertEquals("rss-science", home.getChannels(3, uid).get(2).getId());
        binder.removeChannel("rss_news", 5);
        // Removal is awaited both in the local collections and through a third update. The server
        // then lists rss-science first, and rss_news is no longer subscribed locally.
        RssTestSupport.waitFor(() -> dao.getCollections(7, uid).size() == 1);
        RssTestSupport.waitFor(() -> updates[0] == 3);
        assertEquals("rss-science", server("/apis/rss/subscriptions.jspx?uid=" + uid).getJSONArray("list").getJSONObject(0).getString("id"));
        assertFalse(RssSubscriptionDao.getInstance(app).isSubscribed("rss_news", 3, uid));
    }

    @Test
    public void chosenCollectionsDownloadForOfflineReading() throws Exception {
        RssCollectionsInfo science = new RssCollectionsInfo();
        science.setId("rss-science");
        science.setName("Science today");
        science.setStatus(2);
        science.setUserId(7);
        science.setProfileId(uid);
        RssCollectionsDao.getInstance(app).insert(science);
        RssTestSupport.bindable(app, RssDownloadService.class);

        RssDownloadSettingsActivity settings = Robolectric.buildActivity(RssDownloadSettingsActivity.class).setup().get();
        // Tapping the only row sets that collection's download state to 1.
        Shadows.shadowOf((android.widget.ListView) settings.findViewById(R.id.list_subscription)).performItemClick(0);
        assertEquals(1, RssCollectionsDao.getInstance(app).getCollections(7, uid).get(0).getDownloadState());

        RssDownloadActivity screen = Robolectric.buildActivity(RssDownloadActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final RssChannelItemDao offline = RssChannelItemDao.getInstance(app, "rss-science");
        // Nothing is stored offline for the channel before the action button is pressed.
        assertEquals(0, offline.list(1, 20).size());
        screen.findViewById(R.id.btn_action).performClick();
        // The download stores 8 articles. Progress reaches 100 and reads "1/1" because one
        // collection was chosen.
        RssTestSupport.waitFor(() -> offline.list(1, 20).size() == 8);
        RssTestSupport.waitFor(() -> ((android.widget.ProgressBar) screen.findViewById(R.id.progressbar)).getProgress() == 100);
        assertEquals("1/1", ((android.widget.TextView) screen.findViewById(R.id.text_progress)).getText().toString());
        // Stored content already includes the bridge script reference, like the page rendered
        // online.
        assertTrue(offline.get("rss-science-8").getContent().contains("CXJSBridge.js"));
    }

    @Test
    public void selectAllIsClearedWhenASubscriptionThatIsNotChosenArrives() throws Exception {
        RssCollectionsInfo science = new RssCollectionsInfo();
        science.setId("rss-science");
        science.setStatus(2);
        science.setUserId(7);
        science.setProfileId(uid);
        RssCollectionsDao.getInstance(app).insert(science);
        RssCollectionsDao.getInstance(app).addDownload(7, uid, "rss-science");
        org.robolectric.android.controller.ActivityController<RssDownloadSettingsActivity> settings = Robolectric
                .buildActivity(RssDownloadSettingsActivity.class).setup();
        android.widget.CheckBox selectAll = (android.widget.CheckBox) settings.get().findViewById(R.id.checkbox_collection_download);
        assertTrue(selectAll.isChecked());

        settings.pause();
        // The same object is reinserted under a new id, so the second row has the first one's
        // status, user and profile but is not marked for download.
        science.setId("rss_news");
        RssCollectionsDao.getInstance(app).insert(science);
        // While the screen is paused, the new row is inserted and the collections update time is
        // moved to now. On resume, the unchosen arrival clears select-all.
        UpdateTimePrefs.setCollectionsUpdateTime(app, System.currentTimeMillis());
        settings.resume();
        assertFalse(selectAll.isChecked());
    }

    @Test
    public void fullScreenImageLoadsFromItsAddress() throws Exception {
        Intent open = new Intent(app, RssImageActivity.class).putExtra("imgUrl", API + "/apis/rss/image.jspx?name=x");
        final RssImageActivity image = Robolectric.buildActivity(RssImageActivity.class, open).setup().get();
        RssTestSupport.waitFor(() -> image.progressBar.getVisibility() == View.GONE);
        assertNotNull(((ImageView) image.findViewById(R.id.rss_image_photo)).getDrawable());
    }
}
