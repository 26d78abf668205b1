/*
 * Follows push deliveries through PushReceiver. A token is stored and then registered, a pushed
 * JSON message is stored, notified and opened, plain text is dropped, and a plain notice page
 * shows and closes. The notification tap is traced twice: once with no running task and once with
 * a task already on screen. The launch intent then passes through the splash and the main screen,
 * which opens the message.
 */
package com.gartetor.push;

import static com.gartetor.messagecenter.MessageCenterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.message.push.LoadingMessageBodyDlg;
import com.gartetor.messagecenter.MessageDao;
import com.gartetor.messagecenter.MessageProfile;
import com.gartetor.ui.Logo;
import com.gartetor.ui.MainActivity;
import com.gartetor.ui.WebAppViewerActivity;
import com.qq.xg.PushReceiver;
import com.superlib.Start;
import com.superlib.stub.StubServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A message in the JSON form the receiver parses; the checks look it up by its id, 2.
     */
    static final String PUSHED = "{\"id\":2,\"cataid\":1,\"typeid\":7,\"typename\":\"Notice\",\"title\":\"Hello\","
            + "\"description\":\"A pushed notice\",\"sendtime\":5,\"unread\":1,\"cataname\":\"Library notices\"}";

    /** What the push service hands the program, through the stand-in's receiver. */
    static void deliver(Context context, Intent intent) {
        // setClass aims the broadcast at PushReceiver. Idling the main looper afterwards delivers
        // it before the caller goes on.
        context.sendBroadcast(intent.setClass(context, PushReceiver.class));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStartRegistersATokenAndAPushedMessageIsStoredNotifiedAndOpened() throws Exception {
        StubServer.start();
        final Application app = RuntimeEnvironment.getApplication();
        deliver(app, new Intent(PushReceiver.ACTION_TOKEN).putExtra("token", "tok-1"));
        assertEquals("tok-1", PushSettings.getString(app, "token"));
        // The token is stored at once, while registering the client finishes in the background and
        // shows as add_client_state turning 1.
        waitFor(() -> app.getSharedPreferences("push_settings", 0).getInt("add_client_state", 0) == 1);

        deliver(app, new Intent(PushReceiver.ACTION_TEXT).putExtra("content", PUSHED));
        assertEquals("Hello", new MessageDao(app).queryProfile(2, "").getTitle());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Hello", Shadows.shadowOf(notification).getContentTitle().toString());

        // a tap while the program does not run starts it with the message
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        // No running tasks are set yet, so the tap starts a launch intent flagged isFromPush that
        // carries message 2.
        notification.contentIntent.send();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowApp.getNextStartedActivity();
        assertTrue(launch.getBooleanExtra("isFromPush", false));
        assertEquals(2, ((MessageProfile) launch.getSerializableExtra("pushMessage")).getId());

        // while it runs, its top screen comes forward with the message over it
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The running task has the main activity at its base and another screen on top. With it,
        // the tap starts the loading dialog first and then brings that top screen forward, in that
        // order.
        task.baseActivity = new ComponentName("com.superlib", PushConfig.mainActivityClassName);
        task.topActivity = new ComponentName("com.superlib", "com.gartetor.ui.SomeScreen");
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        notification.contentIntent.send();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent dialog = shadowApp.getNextStartedActivity();
        assertEquals(LoadingMessageBodyDlg.class.getName(), dialog.getComponent().getClassName());
        assertEquals(task.topActivity, shadowApp.getNextStartedActivity().getComponent());

        // The loading dialog fetches and stores the message body, opens the web viewer and
        // finishes.
        final LoadingMessageBodyDlg loading = Robolectric.buildActivity(LoadingMessageBodyDlg.class, dialog).setup().get();
        waitFor(() -> loading.isFinishing());
        Intent viewer = Shadows.shadowOf(loading).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertNotNull(new MessageDao(app).queryBody(2));

        // started by the tap, the splash hands the message to the main screen, which opens it
        Start.bindServices();
        // Services are bound before the splash is built. The splash then starts MainActivity with
        // the launch intent's message, and MainActivity opens the loading dialog for it.
        final Logo logo = Robolectric.buildActivity(Logo.class, launch).setup().get();
        waitFor(() -> Shadows.shadowOf(logo).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(logo).getNextStartedActivity()).setup().get();
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoadingMessageBodyDlg.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, ((MessageProfile) opened.getSerializableExtra("pushMessage")).getId());
    }

    @Test
    public void aPushedTextThatIsNoMessageIsNeitherStoredNorNotified() {
        Application app = RuntimeEnvironment.getApplication();
        deliver(app, new Intent(PushReceiver.ACTION_TEXT).putExtra("content", "The library closes early today"));
        // Text that is not message JSON is neither stored, checked by an empty lookup at id 0, nor
        // notified.
        assertNull(new MessageDao(app).queryProfile(0, ""));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Shadows.shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void aPlainPushShowsItsTextUntilClosed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushNotificationActivity.class)
                .putExtra("title", "Notice").putExtra("message", "The library closes early today");
        // The page shows the message extra and finishes when OK is pressed.
        PushNotificationActivity page = Robolectric.buildActivity(PushNotificationActivity.class, intent).setup().get();
        assertEquals("The library closes early today", ((TextView) page.findViewById(R.id.tvContent)).getText().toString());
        page.findViewById(R.id.btnOk).performClick();
        assertTrue(page.isFinishing());
    }
}
