/*
 * Logs a reader in through CompleteInfoManager against StubServer before each test, waiting until
 * the login state reads logged in. The tests then drive the account screen (editing, avatar
 * upload, camera-and-crop, logout) and the personal-centre flow, from the loading screen to the
 * list to the web viewer. Each check is made on saved preferences, started intents or activity
 * results.
 */
package com.gartetor.ui.settings;

import static com.gartetor.ui.rss.RssTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.gartetor.R;
import com.gartetor.document.PersonalCenterInfo;
import com.gartetor.school.CompleteInfoManager;
import com.gartetor.school.LoginPrefs;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.BorrowingInformationLoading;
import com.gartetor.ui.BorrowingInformationWebViewer;
import com.gartetor.ui.PersonalCenter;
import com.gartetor.util.HttpUtils;
import com.superlib.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The account screen and the personal centre of a logged-in reader. */
@RunWith(RobolectricTestRunner.class)
public class LoginInfoActivityTest {

    /**
     * Set to the test application in logIn before any test uses it.
     */
    private Context context;

    @Before
    public void logIn() throws Exception {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        // The login manager is a singleton; clearing its "instance" field gives each test a fresh
        // one.
        java.lang.reflect.Field f = CompleteInfoManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // The school's area id, 274, is the same as the id of the area passed alongside it.
        SchoolInfo school = new SchoolInfo(7079, "Peking Library", "", "", "", 274, 1, "", "", "", "", 0, "", "P", null);
        AreaInfo area = new AreaInfo(274, "", "North", "", "", "", "", "", "", "");
        CompleteInfoManager.getInstance().startLogin("reader1", "pass123", school, area, context);
        // Tests must not start before the asynchronous login has stored the logged-in state.
        waitFor(() -> LoginPrefs.getLoginState(context) == LoginPrefs.STATE_LOGGED_IN);
    }

    /**
     * Each profile row is its own layout holding an EditText with id etValue, so the lookup is
     * done within the given row.
     */
    private EditText field(Activity activity, int layout) {
        return activity.findViewById(layout).findViewById(R.id.etValue);
    }

    @Test
    public void profileShowsAndSavesTheAccountUploadsTheAvatarAndLogsOut() throws Exception {
        // Account, name and number come from the profile the server returned at login.
        final LoginInfoActivity activity = Robolectric.buildActivity(LoginInfoActivity.class).setup().get();
        assertEquals("reader1", field(activity, R.id.llAccount).getText().toString());
        assertEquals("Li Hua", field(activity, R.id.llName).getText().toString());
        assertEquals("13800000001", field(activity, R.id.llNumber).getText().toString());

        // The menu button turns on editing; the right button saves, which updates the stored real
        // name.
        activity.findViewById(R.id.btnMainMenu).performClick();
        assertTrue(field(activity, R.id.llName).isEnabled());
        field(activity, R.id.llName).setText("Li Hua Jr");
        activity.findViewById(R.id.btnMainRight).performClick();
        waitFor(() -> LoginPrefs.getRealName(context).equals("Li Hua Jr"));

        // Round trip of an upload: the bytes read back from the returned URL and from the local
        // cached copy must both equal the bytes written.
        File picture = new File(context.getCacheDir(), "me.jpg");
        byte[] bytes = "jpeg bytes of the reader".getBytes("UTF-8");
        Files.write(picture.toPath(), bytes);
        activity.uploadAvatar(picture.getPath());
        String url = LoginPrefs.getHeadPicUrl(context);
        assertTrue(url, url.contains("headPic.jspx?uid=u1001"));
        assertArrayEquals(bytes, HttpUtils.fetchBytes(url));
        assertArrayEquals(bytes, Files.readAllBytes(new File(LoginPrefs.getLocalHeadPicPath(context)).toPath()));

        // Logout resets the state to need-login and the account to "guest", and finishes the
        // screen.
        activity.findViewById(R.id.btnLogout).performClick();
        assertEquals(LoginPrefs.STATE_NEED_LOGIN, LoginPrefs.getLoginState(context));
        assertEquals("guest", LoginPrefs.getAccount(context));
        assertTrue(activity.isFinishing());
        // The session ended with it: the personal centre no longer opens the reader's pages.
        final BorrowingInformationLoading after = Robolectric.buildActivity(BorrowingInformationLoading.class).setup().get();
        // With no session, the loading screen finishes with RESULT_CANCELED instead of returning
        // pages.
        waitFor(() -> after.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(after).getResultCode());
    }

    @Test
    public void photoTakenWhileTheScreenWasRecreatedGoesOnToTheCrop() throws Exception {
        // External storage is reported as mounted before the camera option is used.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.android.controller.ActivityController<LoginInfoActivity> screen = Robolectric.buildActivity(LoginInfoActivity.class).setup();
        screen.get().findViewById(R.id.ivAvatar).performClick();
        screen.get().avatarPopup.getContentView().findViewById(R.id.tvCamera).performClick();
        Intent camera = Shadows.shadowOf(screen.get()).getNextStartedActivity();
        // The photo file is taken from the camera intent's EXTRA_OUTPUT.
        File photo = new File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(photo.toPath(), "jpeg bytes of the photo".getBytes("UTF-8"));

        // The result reaches a recreated activity, yet the crop must target the same file, so the
        // photo's path has to survive recreation.
        screen.recreate();
        Shadows.shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = Shadows.shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(android.net.Uri.fromFile(photo), crop.getData());
    }

    @Test
    public void personalCentreListsTheReadersPagesAndOpensOne() throws Exception {
        // The loading screen finishes with result code 2 and a "pcInfo" list whose first page is
        // "Current loans".
        final BorrowingInformationLoading loading = Robolectric.buildActivity(BorrowingInformationLoading.class).setup().get();
        waitFor(() -> loading.isFinishing());
        assertEquals(2, Shadows.shadowOf(loading).getResultCode());
        Intent result = Shadows.shadowOf(loading).getResultIntent();
        ArrayList<PersonalCenterInfo> pages = result.getParcelableArrayListExtra("pcInfo");
        assertEquals("Current loans", pages.get(0).getName());

        // The result's extras are passed on to the personal centre, which lists 2 pages. Tapping
        // index 1 opens the web viewer titled "Borrowing history".
        PersonalCenter centre = Robolectric.buildActivity(PersonalCenter.class,
                new Intent(context, PersonalCenter.class).putExtras(result)).setup().get();
        ListView list = centre.findViewById(R.id.lvCata);
        assertEquals(2, list.getAdapter().getCount());
        Shadows.shadowOf(list).performItemClick(1);
        Intent open = Shadows.shadowOf(centre).getNextStartedActivity();
        assertEquals(BorrowingInformationWebViewer.class.getName(), open.getComponent().getClassName());
        assertEquals("Borrowing history", open.getStringExtra("title"));
        // Building the viewer from that intent checks that it can start with the extras the centre
        // sends.
        Robolectric.buildActivity(BorrowingInformationWebViewer.class, open).setup();
    }
}
