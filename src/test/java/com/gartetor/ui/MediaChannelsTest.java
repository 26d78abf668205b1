/*
 * Drives the app from its launcher screen to the main screen, then checks that tapping each of
 * four named channels in the home fragment starts the expected activity, and so does the resource
 * button. The stub server and bound services start first so the logo screen can move on and the
 * home fragment can fill its channel list. Both steps finish asynchronously, so the test polls
 * with waitFor before acting.
 */
package com.gartetor.ui;

import static com.gartetor.course.CourseTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.gartetor.R;
import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;
import com.superlib.Start;
import com.superlib.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The media channels of the main screen open their screens. */
@RunWith(RobolectricTestRunner.class)
public class MediaChannelsTest {

    @Test
    public void theMediaChannelsAndTheResourceButtonOpenTheirScreens() throws Exception {
        StubServer.start();
        Start.bindServices();
        Logo logo = Robolectric.buildActivity(Logo.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The logo screen forwards asynchronously, so the test polls until an intent is queued and
        // then builds MainActivity from that same intent.
        waitFor(() -> Shadows.shadowOf(logo).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                Shadows.shadowOf(logo).getNextStartedActivity()).setup().get();
        HomeFragment2 home = main.contentFragment;
        // More than ten entries shows the channel list has loaded; entries can be null, which the
        // loop below skips.
        waitFor(() -> home.channels.size() > 10);
        String[][] expected = { { "title_video", TittleVideoActivity.class.getName() },
                { "my_audio", MyAudios.class.getName() }, { "my_newspaper", MyNewspapers.class.getName() },
                { "my_video", MyVideos.class.getName() } };
        for (String[] channel : expected) {
            for (int i = 0; i < home.channels.size(); i++) {
                if (home.channels.get(i) != null && home.channels.get(i).getChannelId().equals(channel[0])) {
                    home.onItemClick(i);
                }
            }
            // Popping the intent here leaves the queue empty for the next channel, so each
            // assertion sees only its own click.
            Intent started = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(channel[1], started.getComponent().getClassName());
            assertNotNull(Robolectric.buildActivity(Class.forName(channel[1]).asSubclass(Activity.class), started)
                    .setup().get());
        }
        home.getView().findViewById(R.id.btResource).performClick();
        assertEquals(ContentCenterResourceActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
