/*
 * Drives the micro video screen under Robolectric. It waits for both the catalogue list and the
 * top strip pager to fill, then checks that the play toggle moves the strip on a timer and stops
 * it. Last, it taps the first thumbnail and follows the recorded intent into the player activity.
 * The screen's timers only run through the explicit idleFor calls on the main looper, so every
 * timing check depends on those calls.
 */
package com.gartetor.microvideo;

import static com.gartetor.course.CourseTest.texts;
import static com.gartetor.course.CourseTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;

import com.elnoren.video.bean.SeriesInfo;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.elnoren.video.storage.VideoDetail;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.ui.TittleVideoActivity;
import com.superlib.stub.StubServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The micro videos screen as the home screen's title_video channel opens it. */
@RunWith(RobolectricTestRunner.class)
public class MicroVideoTest {

    @Test
    public void stripAndCatalogueLoadThePlayToggleTurnsTheStripAndAThumbPlays() throws Exception {
        // The server is started before setup(), because the lists fill only after the activity's
        // requests are answered, and waitFor below polls for that.
        StubServer.start();
        final TittleVideoActivity activity = Robolectric.buildActivity(TittleVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TittleVideoActivity.class)).setup().get();
        final ListView catalogue = activity.findViewById(R.id.video_list);
        final ViewPager strip = activity.findViewById(R.id.strip_pager);
        // The two adapters load independently, so one condition waits for 4 catalogue rows and 3
        // strip pages together instead of assuming an order.
        waitFor(() -> catalogue.getAdapter().getCount() == 4 && strip.getAdapter().getCount() == 3);
        // The count is shown with thousands separators, so 1234567 appears as 1,234,567.
        waitFor(() -> texts(catalogue, R.id.tv_count).contains("1,234,567"));
        assertEquals("A Minute of Calligraphy", texts(activity.getWindow().getDecorView(), R.id.strip_title).get(0));

        Button toggle = activity.findViewById(R.id.btn_multi_select);
        toggle.performClick();
        assertEquals(activity.getString(R.string.video_stop), toggle.getText().toString());
        // Advancing the looper 3100 ms is expected to move the strip exactly one page, from 0 to
        // 1.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, strip.getCurrentItem());
        toggle.performClick();
        assertEquals(activity.getString(R.string.video_play), toggle.getText().toString());
        // With autoplay stopped by the second click, 6000 ms pass with no page change.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(1, strip.getCurrentItem());

        // Robolectric records the started intent instead of launching it, so the test reads the
        // player's extras from that intent.
        catalogue.getChildAt(0).findViewById(R.id.iv_thumb).performClick();
        Intent play = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SsvideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The same file URL must reach the SeriesInfo extra, the VideoDetail extra and the
        // VideoView, so all three come from one address.
        String playUrl = ApiConfig.BASE + "/apis/media/file.jspx?name=m1.mp4";
        assertEquals(playUrl, ((SeriesInfo) play.getSerializableExtra("SeriesInfo")).getVideoUrl());
        VideoDetail detail = (VideoDetail) play.getSerializableExtra("playListBean");
        assertEquals(playUrl, detail.getRemoteFileUrl());
        // The extra defaults to 0 here, so a missing moduleId fails against 2.
        assertEquals(2, play.getIntExtra("moduleId", 0));
        SsvideoPlayerActivity player = Robolectric.buildActivity(SsvideoPlayerActivity.class, play).setup().get();
        assertEquals(playUrl, Shadows.shadowOf((android.widget.VideoView) player.findViewById(R.id.player_video))
                .getVideoURIString());
    }
}
