/*
 * Drives the open-course screens, the video player and the download service under Robolectric,
 * with StubServer started before each test. setUp builds one FileDownloadService and registers its
 * binder for every bindService call to that component, so the tests' direct calls and the player's
 * downloads reach the same binder object. It also empties the recent-video list and deletes the
 * downloaded and downloading videos DownloadDao lists for 1, so each test starts with an empty
 * store. waitFor pumps the main looper until a condition holds, and texts collects the visible
 * texts of one view id; most assertions compare those texts. The last test writes an old version-5
 * database by hand and opens it through VideoDatabase.
 */
package com.gartetor.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.video.bean.RecentVideo;
import com.elnoren.video.bean.SeriesInfo;
import com.elnoren.video.data.DownloadDao;
import com.elnoren.video.data.RecentVideoDao;
import com.elnoren.video.download.DownloadProgressListener;
import com.elnoren.video.download.DownloadServiceBinder;
import com.elnoren.video.download.FileDownloadService;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.elnoren.video.storage.VideoDatabase;
import com.elnoren.video.storage.VideoEntity;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.ui.OpenCourseActivity;
import com.gartetor.ui.OpenCourseSearchActivity;
import com.superlib.stub.StubServer;

import java.io.File;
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
import org.robolectric.shadows.ShadowVideoView;

/** Open courses, the player and the video downloads, as the program starts them. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    private Application app;
    /**
     * The binder of the single service built in setUp; tests call it directly, and screens that
     * bind the service receive this same object.
     */
    private DownloadServiceBinder downloads;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // onBind is called with a null intent only to get the binder object out of the service.
        downloads = (DownloadServiceBinder) Robolectric.setupService(FileDownloadService.class).onBind(null);
        // Without this registration a bindService from the player would get no connection under
        // Robolectric, and its download button would have nothing to talk to.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.class), downloads);
        RecentVideoDao.getInstance(app).clear();
        // Both result lists are gathered into one new list first, and the rows are deleted
        // afterwards from that copy.
        List<VideoEntity> kept = new ArrayList<VideoEntity>(DownloadDao.getInstance(app).getDownloadedVideos(1));
        kept.addAll(DownloadDao.getInstance(app).getDownloadingVideos(1));
        for (VideoEntity v : kept) {
            DownloadDao.getInstance(app).deleteVideo(v.getVideoId());
        }
    }

    /**
     * Checks up to 300 times, idling the main looper and sleeping 20 ms between checks, so about
     * six seconds of waiting at most. Work queued on the main looper runs only during idle(), so
     * without it posted results would never reach the views. The closing assertTrue fails the test
     * if the condition never became true.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Depth-first walk that returns, in child order, the text of each TextView with the given id.
     * isShown is false when the view or any ancestor is not visible, so hidden rows are not
     * counted. With no match the result is an empty list.
     */
    public static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<String>();
        if (root.getId() == id && root instanceof TextView && root.isShown()) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private OpenCourseActivity openCourses() throws Exception {
        final OpenCourseActivity activity = Robolectric.buildActivity(OpenCourseActivity.class,
                new Intent(app, OpenCourseActivity.class)).setup().get();
        // Three titles are what the course list shows after its first load; the tests start only
        // once it is there.
        waitFor(() -> texts(activity.getWindow().getDecorView(), R.id.tv_title).size() == 3);
        return activity;
    }

    @Test
    public void coursesByCatalogueAndKeywordFromTheSearchScreen() throws Exception {
        final OpenCourseActivity activity = openCourses();
        View root = activity.getWindow().getDecorView();
        assertTrue(texts(root, R.id.tv_title).contains("The Silk Road"));
        final GridView grid = activity.findViewById(R.id.gvCata);
        // The catalogue grid fills asynchronously. Five entries are expected, and index 3 is the
        // one picked below, which shows as Science.
        waitFor(() -> grid.getAdapter().getCount() == 5);

        // The grid becomes visible only after expand_region is clicked; the item click below
        // depends on that.
        activity.findViewById(R.id.expand_region).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        Shadows.shadowOf(grid).performItemClick(3);
        assertEquals("Science", ((TextView) activity.findViewById(R.id.selected_cata)).getText().toString());
        // With the Science catalogue chosen, the list shrinks from three courses to two.
        waitFor(() -> texts(root, R.id.tv_title).size() == 2);
        assertTrue(texts(root, R.id.tv_title).contains("Stars and Planets"));

        activity.findViewById(R.id.btnSearch).performClick();
        // The search screen is started for a result, so its answer has to be handed back with
        // receiveResult rather than through a normal start.
        Intent search = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OpenCourseSearchActivity.class.getName(), search.getComponent().getClassName());
        OpenCourseSearchActivity searcher = Robolectric.buildActivity(OpenCourseSearchActivity.class, search).setup().get();
        ((TextView) searcher.findViewById(R.id.search_edit)).setText("poetry");
        searcher.findViewById(R.id.search_button).performClick();
        waitFor(() -> texts(searcher.getWindow().getDecorView(), R.id.tv_title).size() == 1);
        // The searcher is finished before its result code and intent are read and passed to the
        // course screen.
        searcher.finish();
        Intent result = Shadows.shadowOf(searcher).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(searcher).getResultCode());
        Shadows.shadowOf(activity).receiveResult(search, Activity.RESULT_OK, result);
        // A keyword covers all catalogues; a catalogue picked later drops it.
        waitFor(() -> texts(root, R.id.tv_title).contains("Reading Classical Poetry"));
        // After the keyword result, the catalogue label reads All.
        assertEquals("All", ((TextView) activity.findViewById(R.id.selected_cata)).getText().toString());
        Shadows.shadowOf(grid).performItemClick(3);
        waitFor(() -> texts(root, R.id.tv_title).contains("Stars and Planets"));
    }

    @Test
    public void aCourseVideoPlaysIsRecordedAndDownloads() throws Exception {
        OpenCourseActivity activity = openCourses();
        activity.findViewById(R.id.btn_play).performClick();
        Intent play = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SsvideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        final SsvideoPlayerActivity player = Robolectric.buildActivity(SsvideoPlayerActivity.class, play).setup().get();
        final ListView lessons = player.findViewById(R.id.player_lessons);
        // The lesson adapter is set asynchronously, so both its presence and its count of three
        // are awaited.
        waitFor(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 3);
        ShadowVideoView video = Shadows.shadowOf((android.widget.VideoView) player.findViewById(R.id.player_video));
        // Playback starts on the first lesson, whose file name 101-1.mp4 is built into the media
        // URL.
        assertEquals(ApiConfig.BASE + "/apis/media/file.jspx?name=101-1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Tapping position 1 switches the URL to 101-2.mp4 and writes one recent-video record.
        // That record carries lesson index 1 and that lesson's subtitle.
        Shadows.shadowOf(lessons).performItemClick(1);
        assertEquals(ApiConfig.BASE + "/apis/media/file.jspx?name=101-2.mp4", video.getVideoURIString());
        List<RecentVideo> recent = RecentVideoDao.getInstance(app).getRecentVideos();
        assertEquals(1, recent.size());
        assertEquals("Reading Classical Poetry", recent.get(0).getTitle());
        assertEquals(1, recent.get(0).getLessonIndex());
        assertEquals("Images of nature", recent.get(0).getSubtitle());

        player.findViewById(R.id.player_download).performClick();
        // The row for 101-2 may not exist yet right after the click, hence the null check before
        // reading its status.
        waitFor(() -> {
            VideoEntity v = DownloadDao.getInstance(app).getVideo("101-2");
            return v != null && v.getDownloadStatus() == 0;
        });
        VideoEntity saved = DownloadDao.getInstance(app).getVideo("101-2");
        // The saved file and the stored length must both be 32 * 1024 = 32768 bytes.
        assertEquals(32 * 1024, new File(saved.getVideoLocalPath()).length());
        assertEquals(32 * 1024, (int) saved.getVideoFileLength());

        // The downloads tab lists it under its course; a tap plays the file.
        activity.findViewById(R.id.course_tab_download).performClick();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root, R.id.lessonTitle).contains("Images of nature"));
        assertTrue(texts(root, R.id.groupTitle).contains("Reading Classical Poetry"));
        // The row's click listener sits two levels above the lessonTitle view. findViewById
        // returns the first match, which is 101-2, the only download at this point.
        View row = (View) activity.findViewById(R.id.lessonTitle).getParent().getParent();
        row.performClick();
        Intent local = Shadows.shadowOf(activity).getNextStartedActivity();
        // The downloads tab opens the player with videoType 0. The player built from that intent
        // plays the saved local path, not the remote URL.
        assertEquals(0, local.getIntExtra("videoType", -1));
        SsvideoPlayerActivity offline = Robolectric.buildActivity(SsvideoPlayerActivity.class, local).setup().get();
        assertEquals(saved.getVideoLocalPath(),
                Shadows.shadowOf((android.widget.VideoView) offline.findViewById(R.id.player_video)).getVideoPath());
        // The second lesson goes through the binder kept from the first bind.
        Shadows.shadowOf(lessons).performItemClick(2);
        player.findViewById(R.id.player_download).performClick();
        waitFor(() -> DownloadDao.getInstance(app).getVideo("101-3") != null
                && DownloadDao.getInstance(app).getVideo("101-3").getDownloadStatus() == 0);
        // frequency counts how many times the player appears among the bound connections; exactly
        // one entry means the second download did not bind again.
        assertEquals(1, java.util.Collections.frequency(Shadows.shadowOf(app).getBoundServiceConnections(), player));
    }

    @Test
    public void downloadsAreSelectedAllAndDeletedAndRecentVideosEnterEditMode() throws Exception {
        // Seeds a finished download: a three-byte file on disk and a DownloadDao row for 103-1
        // with status 0 that points at it.
        File file = new File(app.getFilesDir(), "103-1.mp4");
        java.nio.file.Files.write(file.toPath(), new byte[] { 1, 2, 3 });
        VideoEntity v = video("103-1");
        v.setVideoLocalPath(file.getPath());
        v.setDownloadStatus(0);
        DownloadDao.getInstance(app).saveVideo(v);
        SeriesInfo series = new SeriesInfo();
        series.setId("101");
        series.setTitle("Reading Classical Poetry");
        com.elnoren.video.storage.VideoDetail lesson = new com.elnoren.video.storage.VideoDetail();
        lesson.setVideoId("101-1");
        lesson.setTitle("Rhyme and metre");
        // The duration 125500 ms is 125.5 s, which the recent tab shows below as 2:05, so the half
        // second is dropped.
        RecentVideoDao.getInstance(app).addRecord(series, lesson, 0, 125500, 1);

        OpenCourseActivity activity = openCourses();
        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.course_tab_download).performClick();
        waitFor(() -> texts(root, R.id.lessonTitle).size() == 1);
        // Multi-select starts with nothing chosen. btnDownloadAll is also the counter, and one
        // click selects the single row.
        activity.findViewById(R.id.btn_multi_select).performClick();
        TextView count = activity.findViewById(R.id.btnDownloadAll);
        assertEquals("Selected (0)", count.getText().toString());
        count.performClick();
        assertEquals("Selected (1)", count.getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBox)).isChecked());
        // Deleting removes the DAO row, the file on disk and the visible row in a single click.
        activity.findViewById(R.id.course_delete).performClick();
        assertEquals(null, DownloadDao.getInstance(app).getVideo("103-1"));
        assertFalse(file.exists());
        assertEquals(0, texts(root, R.id.lessonTitle).size());
        // The first back press only leaves selection mode: the bar is hidden and the activity
        // keeps running.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.selection_bar).getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.course_tab_recent).performClick();
        ListView recent = activity.findViewById(R.id.course_recent_list);
        waitFor(() -> texts(recent, R.id.tv_duration).contains("2:05"));
        assertEquals("第1讲   Rhyme and metre", texts(recent, R.id.tv_index).get(0));
        // The long-click listener is called directly. It shows the same selection bar, and the
        // shared counter reaches Selected (1) for the single recent record.
        recent.getOnItemLongClickListener().onItemLongClick(recent, recent.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selection_bar).getVisibility());
        waitFor(() -> "Selected (1)".equals(count.getText().toString()));
    }

    @Test
    public void downloadsRunOneAtATimeAndThePausedOnesWaitForTheirTurn() throws Exception {
        final List<String> events = new ArrayList<String>();
        // Only status changes are recorded, each as videoId:status, so the order in which the
        // service reports them can be asserted in full.
        DownloadProgressListener listener = new DownloadProgressListener() {
            @Override
            public void onProgress(String videoId, int progress, int length) {
            }

            @Override
            public void onStatusChanged(String videoId, int status) {
                events.add(videoId + ":" + status);
            }
        };
        VideoEntity a = video("102-1");
        VideoEntity b = video("102-2");
        downloads.startDownload(a, listener);
        downloads.startDownload(b, listener);
        // a started first and b second. After a's pause, a reads 2 and b reads 3.
        downloads.pauseDownload(a);
        assertEquals(2, (int) DownloadDao.getInstance(app).getVideo("102-1").getDownloadStatus());
        assertEquals(3, (int) DownloadDao.getInstance(app).getVideo("102-2").getDownloadStatus());
        // With a paused, b takes the free slot.
        downloads.startDownload(b, listener);
        waitFor(() -> DownloadDao.getInstance(app).getVideo("102-2").getDownloadStatus() == 0);
        assertEquals(2, (int) DownloadDao.getInstance(app).getVideo("102-1").getDownloadStatus());
        // The trace shows a got 1 on start, b got 3 behind it, and a got 2 on pause. The second
        // startDownload then moved b to 1, and b finished at 0.
        assertEquals("[102-1:1, 102-2:3, 102-1:2, 102-2:1, 102-2:0]", events.toString());

        // Removing also deletes the database row, not only the transfer.
        downloads.removeDownload(DownloadDao.getInstance(app).getVideo("102-2"));
        assertEquals(null, DownloadDao.getInstance(app).getVideo("102-2"));
    }

    @Test
    public void theVideoWaitingLongestGoesNextWhateverItsSeries() throws Exception {
        VideoEntity c = video("102-3");
        c.setSeriesId("101");
        downloads.startDownload(video("102-1"), null);
        downloads.startDownload(video("102-2"), null);
        // The 5 ms sleep makes c's start time strictly later than b's, so the two waiting videos
        // cannot tie.
        Thread.sleep(5);
        downloads.startDownload(c, null);
        // Removing the first video frees it up. b, which waited longer, moves to 1, while c, in
        // series 101 rather than 102, stays at 3.
        downloads.removeDownload(video("102-1"));
        assertEquals(1, (int) DownloadDao.getInstance(app).getVideo("102-2").getDownloadStatus());
        assertEquals(3, (int) DownloadDao.getInstance(app).getVideo("102-3").getDownloadStatus());
        downloads.removeDownload(video("102-2"));
        downloads.removeDownload(c);
    }

    /**
     * Builds an entity in series 102 and module 1 whose remote URL names the file after the id;
     * for example, video("102-1") points to BASE + "/apis/media/file.jspx?name=102-1.mp4".
     */
    private static VideoEntity video(String id) {
        VideoEntity v = new VideoEntity();
        v.setVideoId(id);
        v.setVideoName("lesson " + id);
        v.setSeriesId("102");
        v.setModuleId(1);
        v.setRemoteFileUrl(ApiConfig.BASE + "/apis/media/file.jspx?name=" + id + ".mp4");
        return v;
    }

    @Test
    public void anOlderVideoDatabaseGetsItsMissingTablesAndColumns() {
        // Writes the database as an older install would have it: version 5, only a two-column
        // play_list table, and one row.
        File file = app.getDatabasePath("ssvideo.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE play_list (video_id VARCHAR PRIMARY KEY, video_name VARCHAR)");
        old.execSQL("INSERT INTO play_list (video_id, video_name) VALUES ('v1', 'kept')");
        old.setVersion(5);
        old.close();

        // Opening through VideoDatabase must raise the version to 6 without losing the old row.
        // play_list gains module_id and current_play, with current_play reading 0 for that row.
        SQLiteDatabase db = new VideoDatabase(app).writableDatabase();
        assertEquals(6, db.getVersion());
        Cursor c = db.rawQuery("SELECT video_name, module_id, current_play FROM play_list", null);
        assertTrue(c.moveToFirst());
        assertEquals("kept", c.getString(0));
        assertEquals(0, c.getInt(2));
        c.close();
        // Each of the five tables must exist exactly once in sqlite_master; the table name is used
        // as the assertion message.
        for (String table : new String[] { "video", "download", "cache", "play_record", "video_category" }) {
            Cursor t = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { table });
            assertEquals(table, 1, t.getCount());
            t.close();
        }
    }
}
