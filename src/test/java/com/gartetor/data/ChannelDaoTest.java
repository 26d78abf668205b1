/*
 * Tests ChannelDao, which stores channels separately for each school id and account, with "" as
 * the guest account. It also tests ChannelLoadTask, which fills that store and reports each
 * channel through its callback, and the banner parsing in HomeFragment2. load sets school 0, runs
 * the task with "5" and pumps the main looper until the task reports finished or 250 rounds pass.
 */
package com.gartetor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.gartetor.document.BannerInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.logic.ChannelLoadTask;
import com.gartetor.school.LoginPrefs;
import com.gartetor.task.CatalogLoadCallback;
import com.gartetor.ui.HomeFragment2;
import com.superlib.stub.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ChannelDaoTest {

    private static RssCollectionsInfo channel(String id) {
        RssCollectionsInfo c = new RssCollectionsInfo();
        c.setId(id);
        c.setName("name " + id);
        return c;
    }

    private static List<String> ids(List<RssCollectionsInfo> channels) {
        List<String> ids = new ArrayList<String>();
        for (RssCollectionsInfo c : channels) {
            ids.add(c.getId());
        }
        return ids;
    }

    @Test
    public void orderAndDeletionStayWithTheirSchoolAndAccount() {
        ChannelDao dao = ChannelDao.getInstance(RuntimeEnvironment.getApplication());
        // The same ids are saved for schools 7 and 8, so the later checks can show that order and
        // deletion in school 7 leave school 8 alone.
        dao.saveChannels(Arrays.asList(channel("a"), channel("b"), channel("c")), 7, "u1");
        dao.saveChannels(Arrays.asList(channel("a"), channel("b")), 8, "u1");

        // saveOrder lists only c and a. The listed ids come first in the given order, and the
        // unlisted b follows: c, a, b.
        dao.saveOrder(Arrays.asList("c", "a"), 7, "u1");
        assertEquals(Arrays.asList("c", "a", "b"), ids(dao.getChannels(7, "u1")));
        dao.deleteChannel("a", 7, "u1");
        assertEquals(Arrays.asList("c", "b"), ids(dao.getChannels(7, "u1")));
        // queryChannel takes the account before the school, the reverse of the other calls.
        assertNull(dao.queryChannel("a", "u1", 7));
        assertEquals("name c", dao.queryChannel("c", "u1", 7).getName());
        // The other school and the guest are untouched.
        assertEquals(Arrays.asList("a", "b"), ids(dao.getChannels(8, "u1")));
        assertEquals(0, dao.getChannels(7, "").size());
    }

    @Test
    public void aNewAccountStartsWithTheGuestsChannelsOfTheSchool() {
        ChannelDao dao = ChannelDao.getInstance(RuntimeEnvironment.getApplication());
        dao.saveChannels(Arrays.asList(channel("x"), channel("y")), 5, "");
        dao.saveOrder(Arrays.asList("y", "x"), 5, "");
        // u2 has no channels in school 5, so switchAccount gives it the guest's, in the guest's
        // saved order y, x.
        dao.switchAccount("u2", 5);
        assertEquals(Arrays.asList("y", "x"), ids(dao.getChannels(5, "u2")));
        // An account that has channels keeps its own.
        dao.deleteChannel("y", 5, "u2");
        dao.switchAccount("u2", 5);
        assertEquals(Arrays.asList("x"), ids(dao.getChannels(5, "u2")));
        // A school where the guest has none leaves the account empty.
        dao.switchAccount("u2", 6);
        assertEquals(0, dao.getChannels(6, "u2").size());
    }

    @Test
    public void channelsComeFromTheServerOnceThenFromTheStore() throws Exception {
        StubServer.start();
        // Saving an empty list empties the guest store of school 0 before the first load.
        ChannelDao.getInstance(RuntimeEnvironment.getApplication()).saveChannels(new ArrayList<RssCollectionsInfo>(), 0, "");
        final List<Object> seen = new ArrayList<Object>();
        ChannelLoadTask task = load(seen);
        List<String> first = ids(ChannelDao.getInstance(RuntimeEnvironment.getApplication()).getChannels(0, ""));
        // The progress objects are the channels themselves: 14 of them, in the same order that
        // ends up in the store.
        assertEquals(14, seen.size());
        assertEquals("my_ebook", first.get(0));
        assertEquals(first, ids(castAll(seen)));

        ChannelDao.getInstance(RuntimeEnvironment.getApplication()).deleteChannel("my_ebook", 0, "");
        seen.clear();
        load(seen);
        // After my_ebook is deleted locally, the second load reports 13 channels starting with
        // open_course, so it follows the store.
        assertEquals(13, seen.size());
        assertEquals("open_course", ((RssCollectionsInfo) seen.get(0)).getId());
        // This is the first task, which load already waited on.
        assertEquals(true, task.isFinished());
    }

    @Test
    public void bannersAreReadFromASuccessfulAnswerOnly() {
        HomeFragment2 home = new HomeFragment2();
        // null, text that is not JSON, and result 0 all yield an empty list, whatever the list
        // holds.
        assertEquals(0, home.parseBanners(null).size());
        assertEquals(0, home.parseBanners("not json").size());
        assertEquals(0, home.parseBanners("{\"result\":0,\"msg\":{\"list\":[{\"id\":\"a\"}]}}").size());
        // The bare string "skipped" is not an object and is dropped, so three entries give two
        // banners. The second, which has no appurl, gets "".
        List<BannerInfo> banners = home.parseBanners("{\"result\":1,\"msg\":{\"list\":[{\"id\":\"a\",\"title\":\"A\","
                + "\"appurl\":\"http://x.example/a\",\"appId\":\"open_course\",\"needLogin\":1,\"androidpadlogo\":\"http://x.example/a.png\"},"
                + "\"skipped\",{\"id\":\"b\"}]}}");
        assertEquals(2, banners.size());
        BannerInfo a = banners.get(0);
        assertEquals("http://x.example/a", a.getAppUrl());
        assertEquals("open_course", a.getAppId());
        assertEquals(1, a.getNeedLogin());
        assertEquals("http://x.example/a.png", a.getPadLogo());
        assertEquals("", banners.get(1).getAppUrl());
    }

    private static List<RssCollectionsInfo> castAll(List<Object> items) {
        List<RssCollectionsInfo> list = new ArrayList<RssCollectionsInfo>();
        for (Object o : items) {
            list.add((RssCollectionsInfo) o);
        }
        return list;
    }

    /**
     * The loop does not fail on a timeout; callers check the reported channels and isFinished
     * themselves.
     */
    private static ChannelLoadTask load(final List<Object> seen) throws Exception {
        LoginPrefs.setSchoolId(RuntimeEnvironment.getApplication(), 0);
        ChannelLoadTask task = new ChannelLoadTask(RuntimeEnvironment.getApplication());
        task.setCallback(new CatalogLoadCallback() {
            @Override
            public void onUpdateProgress(Object progress) {
                seen.add(progress);
            }
        });
        task.execute("5");
        for (int i = 0; i < 250 && !task.isFinished(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return task;
    }
}
