/*
 * Robolectric tests of application start-up. They cover the Logo splash screen handing on to the
 * main screen, the web cache folder being unpacked and repaired, the private unzip helper, the
 * user-agent strings, and the first-launch time fetched from the stub server and kept in shared
 * preferences. Private methods of GarteTorRoboApplication are reached through reflection. The last
 * test changes global state (HttpUtils.userAgent, the stub server) and puts it back in a finally
 * block.
 */
package com.gartetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.elnoren.util.CoreConfig;
import com.gartetor.ui.Logo;
import com.gartetor.util.HttpUtils;
import com.superlib.stub.StubServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private GarteTorRoboApplication app() {
        return (GarteTorRoboApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void launcherShowsSplashThenHandsOnToMainScreenWithExtras() throws Exception {
        // The launcher intent carries isFromPush, which has to reach the next screen unchanged.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.superlib", Logo.class.getName()).putExtra("isFromPush", true);
        ActivityController<Logo> controller = Robolectric.buildActivity(Logo.class, launch).setup();
        Logo logo = controller.get();
        TextView title = logo.findViewById(R.id.logo_title);
        assertEquals(logo.getString(R.string.app_name), title.getText().toString());
        assertNotNull(logo.findViewById(R.id.logo_image));

        Intent next = null;
        // Pumps the main looper up to 200 times, 20 ms apart (about 4 seconds), until Logo starts
        // another activity. The check therefore does not depend on how long the splash waits.
        for (int i = 0; i < 200 && next == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = Shadows.shadowOf(logo).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals("com.gartetor.ui.MainActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromPush", false));
        assertTrue(logo.isFinishing());
    }

    @Test
    public void webCacheIsUnpackedAtStartAndRepairedWhenHalfMissing() throws Exception {
        // These files are checked before copyWebCache is ever called here, so the cache must
        // already have been unpacked during application start.
        File folder = new File(CoreConfig.rootDir, "webCache");
        File bridge = new File(folder, "CXJSBridge.js");
        File jquery = new File(folder, "jquery.js");
        assertTrue(new String(Files.readAllBytes(bridge.toPath()), StandardCharsets.UTF_8).contains("window.jsBridge"));
        assertTrue(jquery.length() > 0);

        // copyWebCache is private; on an intact cache it returns true.
        Method copy = GarteTorRoboApplication.class.getDeclaredMethod("copyWebCache");
        copy.setAccessible(true);
        assertEquals(true, copy.invoke(app()));

        // After the bridge content is changed and jquery.js is deleted, the next call returns
        // false and writes both files again.
        Files.write(bridge.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        assertTrue(jquery.delete());
        assertEquals(false, copy.invoke(app()));
        assertTrue(jquery.exists());
        assertTrue(new String(Files.readAllBytes(bridge.toPath()), StandardCharsets.UTF_8).contains("window.jsBridge"));
    }

    @Test
    public void unzipMakesFoldersAndStopsAtAPathOutOfTheTarget() throws Exception {
        // The archive holds a directory entry, a file inside it, an entry that climbs out of the
        // target with "..", and one more file after that.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("js/"));
            zip.putNextEntry(new ZipEntry("js/a.js"));
            zip.write("a".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("../evil.js"));
            zip.write("x".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("b.js"));
            zip.write("b".getBytes(StandardCharsets.UTF_8));
        }
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out");
        Method unzip = GarteTorRoboApplication.class.getDeclaredMethod("unzip", InputStream.class, String.class);
        unzip.setAccessible(true);
        // unzip returns normally here; any exception would surface through invoke and fail the
        // test.
        unzip.invoke(app(), new ByteArrayInputStream(bytes.toByteArray()), target.getAbsolutePath());

        // js/a.js being written shows folders are made from the entries. evil.js missing beside
        // the target shows the ".." entry was not written. b.js missing shows extraction stopped
        // at that entry rather than skipping past it.
        assertEquals("a", new String(Files.readAllBytes(new File(target, "js/a.js").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(target.getParentFile(), "evil.js").exists());
        assertFalse(new File(target, "b.js").exists());
    }

    @Test
    public void userAgentCarriesProductAndVersion() {
        // setVersionInfo fills both static agents; the operate agent is the plain one followed by
        // _EnOperate.
        GarteTorRoboApplication.setVersionInfo(app());
        assertEquals("Mobilelibrary_3_6.2_android_phone_62", HttpUtils.userAgent);
        assertEquals("Mobilelibrary_3_6.2_android_phone_62_EnOperate", HttpUtils.operateUserAgent);
    }

    @Test
    public void firstLaunchTimeComesFromTheServerOnceAndIsKept() throws Exception {
        StubServer.start();
        GarteTorRoboApplication app = app();
        SharedPreferences prefs = app.getSharedPreferences("gartetor", Context.MODE_PRIVATE);
        String agent = HttpUtils.userAgent;
        synchronized (app) {
            try {
                // With cleared preferences and a different user agent, the call returns 0 and
                // stores nothing.
                prefs.edit().clear().commit();
                HttpUtils.userAgent = "OtherClient/1.0";
                assertEquals(0, app.getFirstLaunchTime());
                assertFalse(prefs.contains("first_launch_time"));

                // With the real agent back, a positive time comes from the running server and is
                // saved under first_launch_time.
                HttpUtils.userAgent = agent;
                long time = app.getFirstLaunchTime();
                assertTrue(time > 0);
                assertEquals(time, prefs.getLong("first_launch_time", 0));

                // Once a value is stored, the server is not needed: 42 comes back even with the
                // stub stopped.
                prefs.edit().putLong("first_launch_time", 42).commit();
                StubServer.stop();
                assertEquals(42, app.getFirstLaunchTime());

                // With nothing stored and the server down, the call returns 0 and still stores
                // nothing.
                prefs.edit().clear().commit();
                assertEquals(0, app.getFirstLaunchTime());
                assertFalse(prefs.contains("first_launch_time"));
            } finally {
                // Restoring the agent and restarting the stub leaves later tests with their usual
                // setup.
                HttpUtils.userAgent = agent;
                StubServer.start();
            }
        }
    }
}
