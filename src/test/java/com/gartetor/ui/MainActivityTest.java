/*
 * Tests the main screen as the splash launches it. Setup starts the stub server, binds services
 * and empties the saved channels for the current school, so the home fragment loads them from the
 * server. It then runs Logo and builds MainActivity from the intent Logo starts, waiting until the
 * home fragment has 15 channel slots and three banners. Each test drives the fragment and menu
 * directly, reads started intents from the activity's shadow and feeds results back through
 * onActivityResult using the request codes the screens use.
 */
package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.data.ChannelDao;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.WebViewerParams;
import com.gartetor.scholarship.ui.ResourceChannelActivity;
import com.gartetor.school.LoginPrefs;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.SchoolInfo;
import com.google.zxing.client.android.CaptureActivity2;
import com.superlib.Start;
import com.superlib.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    private HomeFragment2 home;

    @Before
    public void startAsTheSplashDoes() throws Exception {
        StubServer.start();
        Start.bindServices();
        // Channels left by an earlier test are dropped, so the school's list comes from the server.
        ChannelDao.getInstance(RuntimeEnvironment.getApplication()).saveChannels(new ArrayList<RssCollectionsInfo>(),
                LoginPrefs.getSchoolId(RuntimeEnvironment.getApplication()), "");
        // Logo is started with ACTION_MAIN as a launcher would, and the intent it starts becomes
        // MainActivity's intent.
        Logo logo = Robolectric.buildActivity(Logo.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent next = waitFor(() -> Shadows.shadowOf(logo).getNextStartedActivity());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        home = main.contentFragment;
        // The condition yields true or null, because waitFor waits only while the value is null; a
        // Boolean false is non-null and would end the wait at once.
        waitFor(() -> home.channels.size() == 15 && home.bannerViews.size() == 3 ? true : null);
    }

    private static <T> T waitFor(Callable<T> condition) throws Exception {
        T value = null;
        // Up to 300 rounds of idling the main looper and sleeping 20 ms, about six seconds plus
        // work, stopping at the first non-null value.
        for (int i = 0; i < 300 && value == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            value = condition.call();
        }
        // A condition that never turns non-null fails the test here.
        assertNotNull(value);
        return value;
    }

    private Intent started() {
        // The shadow hands out each started intent once, so repeated calls return later intents
        // and null when none is left.
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    private int indexOf(String channelId) {
        for (int i = 0; i < home.channels.size(); i++) {
            // Null slots are skipped; slot 14 is null, as the first test shows.
            if (home.channels.get(i) != null && home.channels.get(i).getChannelId().equals(channelId)) {
                return i;
            }
        }
        // A missing channel gives -1.
        return -1;
    }

    @Test
    public void mainScreenShowsBannersAndChannelsWithTheMenuBehind() throws Exception {
        assertEquals(3, home.bannerIndicator.getContainer().getChildCount());
        assertNull(home.channels.get(14));
        // The adapter counts the null slot too, so 15 slots give 15 items.
        assertEquals(15, home.channelAdapter.getCount());
        assertEquals(main.getString(R.string.html_text_unlogin), home.schoolNameView.getText().toString());
        // The avatar opens the menu, which shows who is logged in; a tap on the content closes it.
        assertFalse(main.slidingMenu.c());
        // The avatar click opens the menu, whose items are then clicked through the menu
        // fragment's view.
        home.avatarView.performClick();
        assertTrue(main.slidingMenu.c());
        View menu = main.menuFragment.getView();
        menu.findViewById(R.id.menu_settings).performClick();
        assertEquals("com.gartetor.ui.settings.SettingsActivity", started().getComponent().getClassName());
        menu.findViewById(R.id.menu_scan_history).performClick();
        assertEquals("com.gartetor.ui.settings.ScannedRecordsActivity", started().getComponent().getClassName());
        menu.findViewById(R.id.menu_messages).performClick();
        assertEquals("com.gartetor.messagecenter.MessageCenterActivity", started().getComponent().getClassName());
        menu.findViewById(R.id.menu_suggestion).performClick();
        assertEquals("com.gartetor.ui.settings.SuggestionActivity", started().getComponent().getClassName());
        menu.findViewById(R.id.menu_feedback).performClick();
        assertEquals("com.gartetor.ui.settings.FeedbackActivity", started().getComponent().getClassName());
        // The personal centre's loader; a single page opens at once.
        menu.findViewById(R.id.menu_borrowing).performClick();
        Intent loader = started();
        assertEquals(BorrowingInformationLoading.class.getName(), loader.getComponent().getClassName());
        // The loader's result code 1 with a url makes the main screen open that single page in the
        // viewer.
        Shadows.shadowOf(main).receiveResult(loader, 1, new Intent().putExtra("url", "http://m.library.example/loans"));
        Intent page = started();
        assertEquals(BorrowingInformationWebViewer.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.library.example/loans", page.getStringExtra("url"));
        main.toggleMenu();
        assertFalse(main.slidingMenu.c());
        // Back twice leaves.
        main.onBackPressed();
        // The first back press does not finish the screen; the second does.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void holdingsChannelWithoutAnAddressStillLoads() throws Exception {
        RssCollectionsInfo holdings = new RssCollectionsInfo();
        holdings.setId(main.getString(R.string.libRec));
        holdings.setName("Holdings");
        holdings.setUrl("");
        // An empty url must not stop the channel from being added at the end.
        home.addChannel(holdings);
        assertEquals(main.getString(R.string.libRec), home.channels.get(home.channels.size() - 1).getChannelId());
    }

    @Test
    public void bannersOpenTheirWebAppOrChannel() throws Exception {
        List<String> opened = new ArrayList<String>();
        for (View banner : new ArrayList<View>(home.bannerViews)) {
            banner.findViewById(R.id.ivBanner).performClick();
            Intent intent = started();
            // A null started intent is recorded as "login", because a guest tapping the holdings
            // banner is asked to log in instead of a screen starting.
            opened.add(intent == null ? "login" : intent.getComponent().getShortClassName());
        }
        assertTrue(opened.toString(), opened.contains("com.gartetor.ui.WebAppViewerActivity"));
        assertTrue(opened.toString(), opened.contains("com.gartetor.ui.OpenCourseActivity"));
        // The holdings banner needs a login: a guest is asked first and the page waits for it.
        assertTrue(opened.toString(), opened.contains("login"));
        assertNotNull(home.pendingLaunch);
        // An OK result for request 992 launches the pending page and clears it.
        main.onActivityResult(992, Activity.RESULT_OK, null);
        assertEquals("com.gartetor.ui.WebAppViewerActivity", started().getComponent().getShortClassName());
        assertNull(home.pendingLaunch);
    }

    @Test
    public void channelsOpenTheirScreens() {
        // indexOf gives the position that onItemClick expects.
        home.onItemClick(indexOf("open_course"));
        assertEquals(OpenCourseActivity.class.getName(), started().getComponent().getClassName());
        home.onItemClick(indexOf("webapp_guide"));
        Intent web = started();
        assertEquals(WebAppViewerActivity.class.getName(), web.getComponent().getClassName());
        // The guide is the page that posts each action of the web apps' bridge.
        assertEquals(WebAppViewerTest.BRIDGE, ((WebViewerParams) web.getParcelableExtra("webViewerParams")).getUrl());
        home.onItemClick(indexOf("ziyuanzhongcheng"));
        Intent centre = started();
        assertEquals(ResourceChannelActivity.class.getName(), centre.getComponent().getClassName());
        // Builds the resource screen from the intent to check that it starts with what the channel
        // passes.
        Robolectric.buildActivity(ResourceChannelActivity.class, centre).setup();
        // A channel of urlType 2 opens in the title-bar viewer.
        home.onItemClick(indexOf("reading_week"));
        Intent week = started();
        assertEquals(WebAppCommonViewer.class.getName(), week.getComponent().getClassName());
        WebAppCommonViewer viewer = Robolectric.buildActivity(WebAppCommonViewer.class, week).setup().get();
        assertEquals("http://library.example/events/week.html",
                WebAppViewerTest.web(WebAppViewerTest.fragment(viewer)).getLastLoadedUrl());
        home.onItemClick(indexOf("rss_news"));
        Intent rss = started();
        assertEquals("rss_news", ((RssChannelInfo) rss.getParcelableExtra("channelInfo")).getChannelId());
        // A channel that needs a login waits for it; a refused login drops it.
        home.onItemClick(indexOf("net_disk"));
        // For a guest, net_disk starts nothing until the login gate answers; a cancelled 992
        // result drops the pending launch.
        assertNull(started());
        main.onActivityResult(992, Activity.RESULT_CANCELED, null);
        assertNull(home.pendingLaunch);
    }

    @Test
    public void editModeReordersAndDeletesChannels() {
        home.onDragStart();
        assertTrue(home.channelAdapter.isEditing());
        assertEquals(View.VISIBLE, home.tipBar.getVisibility());
        // Moves rss_news to the front while editing; tapping the tip bar leaves editing and saves
        // the order, so the DAO lists it first.
        home.channelAdapter.moveItem(indexOf("rss_news"), 0);
        home.tipBar.performClick();
        assertFalse(home.channelAdapter.isEditing());
        ChannelDao dao = ChannelDao.getInstance(main);
        int school = LoginPrefs.getSchoolId(main);
        assertEquals("rss_news", dao.getChannels(school, "").get(0).getId());

        int position = indexOf("my_video");
        // Removes the channel from both the list and the DAO, so the 14 saved channels drop to 13.
        home.onChannelClick(home.channels.get(position), position);
        assertEquals(-1, indexOf("my_video"));
        assertNull(dao.queryChannel("my_video", "", school));
        assertEquals(13, dao.getChannels(school, "").size());
    }

    @Test
    public void scannedCodesGoWhereTheyBelong() throws Exception {
        home.scanButton.performClick();
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity2.class.getName(), scan.intent.getComponent().getClassName());
        // 991 is the request code of the scanner.
        assertEquals(991, scan.requestCode);

        // A code starting with GEDE is passed on unchanged to an activity started for result 993.
        main.onActivityResult(991, Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", "GEDE:123"));
        ShadowActivity.IntentForResult gede = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(993, gede.requestCode);
        assertEquals("GEDE:123", gede.intent.getStringExtra("CaptureIsbn"));

        // A scanned http address is opened with ACTION_VIEW.
        main.onActivityResult(991, Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", "http://library.example/x"));
        assertEquals(Intent.ACTION_VIEW, started().getAction());

        // Five digits are neither an address nor a valid ISBN, so a toast rejects them.
        main.onActivityResult(991, Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", "12345"));
        assertEquals(main.getString(R.string.ver_isbn_invalid), ShadowToast.getTextOfLatestToast());

        // With the state set to logged in, a valid ISBN goes to CaptureISBNLoading.
        LoginPrefs.setLoginState(main, LoginPrefs.STATE_LOGGED_IN);
        main.onActivityResult(991, Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", "978-7-111-21382-6"));
        Intent isbn = started();
        assertEquals(CaptureISBNLoading.class.getName(), isbn.getComponent().getClassName());
        // A valid ISBN that Peking Library's catalogue doesn't hold: the loading screen says so and closes.
        SchoolDao.getInstance(main).saveOrUpdate(new SchoolInfo(7079, "Peking Library", "", "", "", 274, 1, "", "", "",
                "", 0, ApiConfig.BASE + "/apis/search.jspx", "P", null));
        LoginPrefs.setSchoolId(main, 7079);
        main.onActivityResult(991, Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", "9780306406157"));
        CaptureISBNLoading loading = Robolectric.buildActivity(CaptureISBNLoading.class, started()).setup().get();
        // The loading screen closes on its own once the catalogue lookup finds nothing and shows
        // the toast checked below.
        waitFor(() -> loading.isFinishing() ? true : null);
        assertEquals("抱歉，没有查到此书！", ShadowToast.getTextOfLatestToast());

        // A borrowed book (result 1 of the loading screen) offers the bookshelf.
        main.onActivityResult(993, 1, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The manual-input button of the scanner opens the search bar.
        main.onActivityResult(991, Activity.RESULT_OK, new Intent().putExtra("inputIsbn", true));
        home.searchEdit.setText("9787111213826");
        home.submitIsbn();
        assertEquals("9787111213826", started().getStringExtra("CaptureIsbn"));
    }
}
