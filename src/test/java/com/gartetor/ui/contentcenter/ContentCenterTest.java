/*
 * Walks the resource centre's audio and newspaper screens against a stub server, with a logged-in
 * reader saved before each test. It covers category lists that page in on scroll, subscriptions
 * then opened from the my-audio and my-newspapers lists, uploads that depend on login, search by
 * channel, newspaper tabs and regions, and the audio player's play and pause states. Lists load in
 * the background, so the tests wait on list sizes and loading flags. next() pops the intent an
 * activity just started, checks its target class and builds that activity from it.
 */
package com.gartetor.ui.contentcenter;

import static com.gartetor.course.CourseTest.texts;
import static com.gartetor.course.CourseTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.upload.entity.UploadFileInfo;
import com.elnoren.video.bean.AudioInfo;
import com.elnoren.video.player.AudioPlayerActivity3;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.dao.RssCollectionsDao;
import com.gartetor.school.LoginPrefs;
import com.gartetor.ui.AudioSearchResultActivity;
import com.gartetor.ui.ContentSearchActivity;
import com.gartetor.ui.MyAudios;
import com.gartetor.ui.MyNewspapers;
import com.gartetor.ui.rss.RssChannelContentActivity;
import com.gartetor.upload.FileUploadActivity;
import com.superlib.Start;
import com.superlib.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The resource centre: audio books and newspapers, their search and subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class ContentCenterTest {
    private Application app;

    /**
     * Subscriptions are looked up below by user id 13 and account reader13, so these saved values
     * must match those queries.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Start.bindServices();
        app = RuntimeEnvironment.getApplication();
        LoginPrefs.setLoginState(app, LoginPrefs.STATE_LOGGED_IN);
        LoginPrefs.saveUid(app, "u13");
        LoginPrefs.saveUserId(app, 13);
        LoginPrefs.setMyAccount(app, "reader13");
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Pops the newest started intent; the assertion fails if the intent targets another class.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void audioBooksByCategoryPageSubscribeUploadAndPlay() throws Exception {
        ContentCenterResourceActivity centre = Robolectric.buildActivity(ContentCenterResourceActivity.class,
                new Intent(app, ContentCenterResourceActivity.class)).setup().get();
        // The audio button on the resource centre starts ContentCenterAudioActivity.
        centre.findViewById(R.id.resource_audio).performClick();
        final ContentCenterAudioActivity audio = next(centre, ContentCenterAudioActivity.class);
        final AudioContentFragment list = audio.contentFragment;
        // The first page (2 of 3) leaves the list's end in view, so the second page follows.
        waitFor(() -> list.channels.size() == 3 && !list.loading);
        assertEquals(2, list.page);
        assertEquals(2, list.pageCount);
        // With page already equal to pageCount, scrolling to the end starts no further load, so
        // loading stays false and the third channel stays last.
        list.onScroll(list.listView, 0, 4, 4);
        assertEquals(false, list.loading);
        assertEquals("Water Margin", list.channels.get(2).getName());

        // Subscribe to the first; it is then among "my audio" and plays from there.
        list.listView.getChildAt(0).findViewById(R.id.channel_subscribe).performClick();
        waitFor(() -> RssCollectionsDao.getInstance(app).getCollections(new int[] { 4 }, 13, "reader13").size() == 1);
        // MyAudios lists subscribed titles; clicking one starts the player with an AudioInfo whose
        // URL is that book's file on the server.
        MyAudios mine = Robolectric.buildActivity(MyAudios.class, new Intent(app, MyAudios.class)).setup().get();
        ListView mineList = mine.findViewById(R.id.my_list);
        assertEquals("Journey to the West", mineList.getAdapter().getItem(0));
        Shadows.shadowOf(mineList).performItemClick(0);
        AudioInfo played = (AudioInfo) Shadows.shadowOf(mine).getNextStartedActivity().getSerializableExtra("audioInfo");
        assertEquals(ApiConfig.BASE + "/apis/media/file.jspx?name=au1.mp3", played.getUrl());

        ((RadioGroup) audio.cateMenu.getChildAt(0)).check(2);
        waitFor(() -> list.channels.size() == 1 && !list.loading);
        assertEquals("Records of the Historian", list.channels.get(0).getName());

        // Logged in, upload starts FileUploadActivity with the audio type; after the switch to
        // STATE_NEED_LOGIN, the same click starts nothing.
        audio.findViewById(R.id.imageView_upload).performClick();
        Intent upload = Shadows.shadowOf(audio).getNextStartedActivity();
        assertEquals(FileUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(UploadFileInfo.TYPE_AUDIO, upload.getIntExtra("uploadType", 0));
        LoginPrefs.setLoginState(app, LoginPrefs.STATE_NEED_LOGIN);
        audio.findViewById(R.id.imageView_upload).performClick();
        assertNull(Shadows.shadowOf(audio).getNextStartedActivity());
    }

    @Test
    public void searchGoesToTheChannelsResultScreen() throws Exception {
        // The channel extra chooses both hint and result screen: 10 gives the audio hint and
        // AudioSearchResultActivity, 9 the newspaper hint and NPCommonListFragmentActivity.
        Intent audioSearch = new Intent(app, ContentSearchActivity.class).putExtra("channel", 10);
        ContentSearchActivity search = Robolectric.buildActivity(ContentSearchActivity.class, audioSearch).setup().get();
        assertEquals(app.getString(R.string.search_hint_audio),
                ((TextView) search.findViewById(R.id.search_edit)).getHint().toString());
        ((TextView) search.findViewById(R.id.search_edit)).setText("west");
        search.findViewById(R.id.search_button).performClick();
        final AudioSearchResultActivity found = next(search, AudioSearchResultActivity.class);
        // texts collects the channel_name texts under a view; results arrive asynchronously, so
        // the test waits for exactly one.
        waitFor(() -> texts(found.getWindow().getDecorView(), R.id.channel_name).size() == 1);
        assertEquals("Journey to the West", texts(found.getWindow().getDecorView(), R.id.channel_name).get(0));

        Intent paperSearch = new Intent(app, ContentSearchActivity.class).putExtra("channel", 9);
        search = Robolectric.buildActivity(ContentSearchActivity.class, paperSearch).setup().get();
        assertEquals(app.getString(R.string.search_hint_newspaper),
                ((TextView) search.findViewById(R.id.search_edit)).getHint().toString());
        ((TextView) search.findViewById(R.id.search_edit)).setText("river");
        search.findViewById(R.id.search_button).performClick();
        final NPCommonListFragmentActivity papers = next(search, NPCommonListFragmentActivity.class);
        waitFor(() -> texts(papers.getWindow().getDecorView(), R.id.channel_name).size() == 1);
        assertEquals("Pearl River Times", texts(papers.getWindow().getDecorView(), R.id.channel_name).get(0));
    }

    @Test
    public void newspapersInTabsAndByRegion() throws Exception {
        final ContentCenterNPTabActivity tabs = Robolectric.buildActivity(ContentCenterNPTabActivity.class,
                new Intent(app, ContentCenterNPTabActivity.class)).setup().get();
        ViewPager pager = tabs.findViewById(R.id.pager);
        assertEquals("全部", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // The first tab fills in the background; five or more names show it has loaded.
        waitFor(() -> texts(pager, R.id.channel_name).size() >= 5);
        // A newspaper opens as a channel listing its issues' articles.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView l = pager.getChildAt(i).findViewById(R.id.listView_rssChannelList);
            if (l != null && texts(l, R.id.channel_name).contains("Capital Daily")) {
                int at = texts(l, R.id.channel_name).indexOf("Capital Daily");
                l.getChildAt(at).findViewById(R.id.channel_subscribe).performClick();
                Shadows.shadowOf(l).performItemClick(at);
            }
        }
        final RssChannelContentActivity paper = next(tabs, RssChannelContentActivity.class);
        waitFor(() -> texts(paper.getWindow().getDecorView(), R.id.rss_item_title).size() == 3);
        assertEquals("Students lend their books to each other",
                texts(paper.getWindow().getDecorView(), R.id.rss_item_title).get(0));
        // Subscribed there, it opens from "my newspapers" with the same articles.
        waitFor(() -> RssCollectionsDao.getInstance(app).getCollections(new int[] { 2 }, 13, "reader13").size() == 1);
        // Once the subscription is saved, my newspapers lists it, and its first item opens the
        // same three articles.
        MyNewspapers mine = Robolectric.buildActivity(MyNewspapers.class, new Intent(app, MyNewspapers.class)).setup().get();
        Shadows.shadowOf((ListView) mine.findViewById(R.id.my_list)).performItemClick(0);
        final RssChannelContentActivity subscribed = next(mine, RssChannelContentActivity.class);
        waitFor(() -> texts(subscribed.getWindow().getDecorView(), R.id.rss_item_title).size() == 3);
        // The next tab shows regions. Its page appears asynchronously, so the poll looks for a
        // list whose adapter holds three items, the first of them Beijing.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        final ListView[] regions = new ListView[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView l = pager.getChildAt(i).findViewById(R.id.listView_rssChannelList);
                if (l != null && l.getAdapter() != null && l.getAdapter().getCount() == 3
                        && "Beijing".equals(l.getAdapter().getItem(0))) {
                    regions[0] = l;
                }
            }
            return regions[0] != null;
        });
        // The third region opens a channel list holding that region's two papers.
        Shadows.shadowOf(regions[0]).performItemClick(2);
        final NPCommonListFragmentActivity region = next(tabs, NPCommonListFragmentActivity.class);
        waitFor(() -> texts(region.getWindow().getDecorView(), R.id.channel_name).size() == 2);
        assertTrue(texts(region.getWindow().getDecorView(), R.id.channel_name).contains("Southern Weekly"));
    }

    @Test
    public void theAudioPlayerStartsOncePreparedAndPauses() {
        String url = ApiConfig.BASE + "/apis/media/file.jspx?name=au2.mp3";
        // Registers the URL with the shadow media player as 60000 ms long with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioInfo info = new AudioInfo();
        info.setUrl(url);
        info.setName("Dream of the Red Chamber");
        AudioPlayerActivity3 player = Robolectric.buildActivity(AudioPlayerActivity3.class,
                new Intent(app, AudioPlayerActivity3.class).putExtra("audioInfo", info)).setup().get();
        // Idling lets preparation complete; the player starts once prepared, so the state reads
        // playing, and the play button then pauses it.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView state = player.findViewById(R.id.audio_state);
        assertEquals(app.getString(R.string.audio_playing), state.getText().toString());
        ((Button) player.findViewById(R.id.audio_play)).performClick();
        assertEquals(app.getString(R.string.audio_paused), state.getText().toString());
    }
}
