/*
 * Tests the message centre: category tabs, paged message lists, read marking, opening pushed
 * messages through LoadingMessageBodyDlg, and MessageDao storage. setUp stops and restarts
 * StubServer, so each test gets a newly started server. open builds the activity, keeps its
 * controller in screen so a test can pause and resume it, and waits for the first page of category
 * 1. tab finds a category's fragment by id, and waitFor polls up to 1000 times at 20 ms, about 20
 * seconds.
 */
package com.gartetor.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gartetor.ApiConfig;
import com.gartetor.document.WebViewerParams;
import com.gartetor.message.push.LoadingMessageBodyDlg;
import com.gartetor.school.LoginPrefs;
import com.gartetor.scholarship.ui.JournalDetailActivity;
import com.gartetor.scholarship.ui.NewsPaperWebViewer;
import com.gartetor.ui.WebAppViewerActivity;
import com.gartetor.ui.rss.ShareCallBackRssActivity;
import com.gartetor.util.HttpUtils;
import com.superlib.stub.StubServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Before
    public void setUp() throws Exception {
        StubServer.stop();
        StubServer.start();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /**
     * Returns null until a fragment for the category exists and has its category set; callers wait
     * on that.
     */
    static MessageCenterFragment tab(MessageCenterActivity activity, int categoryId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageCenterFragment && ((MessageCenterFragment) f).category != null
                    && ((MessageCenterFragment) f).category.getId() == categoryId) {
                return (MessageCenterFragment) f;
            }
        }
        return null;
    }

    /**
     * Holds the controller of the latest open() call; a second open replaces it.
     */
    static org.robolectric.android.controller.ActivityController<MessageCenterActivity> screen;

    /** Opens the centre as the sliding menu does and waits for the first category's first page. */
    static MessageCenterActivity open() throws Exception {
        screen = Robolectric.buildActivity(MessageCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MessageCenterActivity.class)).setup();
        final MessageCenterActivity activity = screen.get();
        // A first page holds 20 messages, so the count of 20 marks the end of the first load.
        waitFor(() -> tab(activity, 1) != null && tab(activity, 1).messages != null
                && tab(activity, 1).messages.size() == 20);
        return activity;
    }

    @Test
    public void categoriesBecomeTabsAndMessagesComeTwentyAPage() throws Exception {
        MessageCenterActivity activity = open();
        assertEquals(2, activity.categories.size());
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertEquals(2, new MessageDao(activity).queryCategoriesByUnit(activity.schoolId).size());
        final MessageCenterFragment notices = tab(activity, 1);
        // The first message carries the category total of 50, which the paging below reaches.
        assertEquals(50, notices.messages.get(0).getTotalCount());
        assertEquals("Reading week", notices.messages.get(1).getTitle());
        // a pull shows when the list was last refreshed
        long t = android.os.SystemClock.uptimeMillis();
        notices.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        notices.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 60, 0));
        assertEquals(notices.getRefreshTimeText(),
                ((TextView) notices.listView.findViewById(com.gartetor.R.id.pull_refresh_time)).getText().toString());

        final ListAdapter adapter = notices.listView.getAdapter();
        // The last adapter position is the load-more footer. Each click adds one page: 20 to 40,
        // then the final 10 up to 50.
        View footer = adapter.getView(adapter.getCount() - 1, null, notices.listView);
        footer.performClick();
        waitFor(() -> notices.messages.size() == 40);
        footer.performClick();
        waitFor(() -> notices.messages.size() == 50);
        // All 50 messages are stored for category 1 under the guest account "".
        assertEquals(50, new MessageDao(activity).queryProfiles(1, "").size());

        // a login-only category asks for a login first
        activity.viewPager.setCurrentItem(1);
        waitFor(() -> tab(activity, 2) != null && tab(activity, 2).getView() != null);
        // While logged out, the login-only category shows its empty view, and its button starts
        // another screen.
        assertEquals(View.VISIBLE, tab(activity, 2).getView().findViewById(com.gartetor.R.id.emptyView).getVisibility());
        tab(activity, 2).getView().findViewById(com.gartetor.R.id.btnButton).performClick();
        assertNotNull(Shadows.shadowOf(activity).getNextStartedActivity());
        // logged in, back in the tab: its message opens as in the other tabs
        LoginPrefs.saveUid(activity, "u7");
        LoginPrefs.setLoginState(activity, LoginPrefs.STATE_LOGGED_IN);
        // Pausing and resuming the stored controller makes the tab load again now that a uid and
        // the logged-in state are saved.
        screen.pause().resume();
        waitFor(() -> tab(activity, 2).messages != null && tab(activity, 2).messages.size() == 1);
        // List positions are one ahead of the message list, so position 1 is the tab's only
        // message.
        tab(activity, 2).listView.performItemClick(null, 1, 0);
        waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(WebAppViewerActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingAMessageMarksItReadStoresItsBodyAndShowsItByType() throws Exception {
        LoginPrefs.saveUid(RuntimeEnvironment.getApplication(), "u7");
        MessageCenterActivity activity = open();
        final MessageCenterFragment notices = tab(activity, 1);
        final MessageProfile text = notices.messages.get(2);
        assertEquals(7, text.getTypeid());
        assertEquals(1, text.getUnread());
        // Position 3 opens messages.get(2), the one with typeid 7 and unread 1.
        notices.listView.performItemClick(null, 3, 0);
        // The body row appears once the open has finished. The in-memory profile and the stored
        // profile for u7 then both read unread 0.
        waitFor(() -> new MessageDao(activity).queryBody(text.getId()) != null);
        assertEquals(0, text.getUnread());
        assertEquals(0, new MessageDao(activity).queryProfile(text.getId(), "u7").getUnread());

        Intent viewer = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), viewer.getComponent().getClassName());
        WebViewerParams params = viewer.getParcelableExtra("webViewerParams");
        assertEquals("Library notices", params.getTitle());

        // the server was told: a refresh shows the message read
        final MessageCenterActivity again = open();
        final int id = text.getId();
        waitFor(() -> {
            for (MessageProfile m : tab(again, 1).messages) {
                if (m.getId() == id) {
                    return m.getUnread() == 0;
                }
            }
            return false;
        });
        // Clears the uid saved at the start of the test.
        LoginPrefs.saveUid(RuntimeEnvironment.getApplication(), "");
    }

    /** Opens a message as a push does (LoadingMessageBodyDlg) and returns the viewer it starts. */
    static Intent openPushed(int id, int typeid) throws Exception {
        // Builds a profile with only an id, category 1 and a typeid. The loading screen fetches
        // the body, starts a viewer and finishes. The returned intent is that viewer.
        MessageProfile message = new MessageProfile();
        message.setId(id);
        message.setCataid(1);
        message.setTypeid(typeid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingMessageBodyDlg.class).putExtra("pushMessage", message);
        final LoadingMessageBodyDlg loading = Robolectric.buildActivity(LoadingMessageBodyDlg.class, intent).setup().get();
        waitFor(() -> loading.isFinishing());
        return Shadows.shadowOf(loading).getNextStartedActivity();
    }

    @Test
    public void newspaperJournalAndRssMessagesOpenTheirPages() throws Exception {
        // Typeid 5 opens the newspaper viewer with a JSON URL built from
        // ApiConfig.URL_NEWSPAPER_JSON. Its web view is then filled through loadDataWithBaseURL.
        Intent newspaper = openPushed(49, 5);
        assertEquals(NewsPaperWebViewer.class.getName(), newspaper.getComponent().getClassName());
        assertEquals(String.format(ApiConfig.URL_NEWSPAPER_JSON, "np1", "20141215"), newspaper.getStringExtra("jsonurl"));
        NewsPaperWebViewer issue = Robolectric.buildActivity(NewsPaperWebViewer.class, newspaper).setup().get();
        final WebView page = (WebView) issue.findViewById(com.gartetor.R.id.web_view);
        waitFor(() -> Shadows.shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Winter book fair"));

        // Typeid 4 opens the journal detail. The test fetches the URL its web view loaded and
        // checks the page text.
        Intent journal = openPushed(48, 4);
        assertEquals(JournalDetailActivity.class.getName(), journal.getComponent().getClassName());
        JournalDetailActivity detail = Robolectric.buildActivity(JournalDetailActivity.class, journal).setup().get();
        String url = Shadows.shadowOf((WebView) detail.findViewById(com.gartetor.R.id.web_view)).getLastLoadedUrl();
        assertTrue(HttpUtils.get(url).contains("Library Journal, 2014 (6)"));

        // Typeid 2 opens the RSS article screen, with the article id passed as the "id" extra.
        Intent article = openPushed(51, 2);
        assertEquals(ShareCallBackRssActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("rss_news-3", article.getStringExtra("id"));
    }

    @Test
    public void profilesAreKeptPerUserNewestFirstAndUpdatedById() {
        MessageDao dao = new MessageDao(RuntimeEnvironment.getApplication());
        // Ids 101 and 102 belong to "me" and 103 to "other", with send times of 1000, 2000 and
        // 3000.
        for (int i = 1; i <= 3; i++) {
            MessageProfile p = new MessageProfile();
            p.setId(100 + i);
            p.setCataid(9);
            p.setUid(i == 3 ? "other" : "me");
            p.setSendtime(i * 1000L);
            p.setUnread(1);
            dao.insertProfile(p);
        }
        assertEquals(2, dao.queryProfiles(9, "me").size());
        // Newest first: 102, sent at 2000, comes before 101; 103 belongs to another user and is
        // not listed.
        assertEquals(102, dao.queryProfiles(9, "me").get(0).getId());
        MessageProfile read = dao.queryProfile(101, "me");
        read.setUnread(0);
        read.setInvaild(1);
        // updateProfile matches on the id and returns one changed row. Both unread and invaild are
        // saved.
        assertEquals(1, dao.updateProfile(read));
        assertEquals(0, dao.queryProfile(101, "me").getUnread());
        assertEquals(1, dao.queryProfile(101, "me").getInvaild());
    }
}
