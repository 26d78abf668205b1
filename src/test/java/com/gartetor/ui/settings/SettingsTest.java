/*
 * Covers the settings area: settings, about, suggestions and feedback. Before each test, setUp
 * starts the stub server, resets the singletons and logs in a fresh uid with user id 9. Each test
 * then drives one screen through its views. It checks what results in prefs, started intents,
 * toasts, files or the stub server's data. Background work is awaited by polling with waitFor, or
 * by idling the main looper.
 */
package com.gartetor.ui.settings;

import static com.gartetor.ui.rss.RssTestSupport.bindable;
import static com.gartetor.ui.rss.RssTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.core.util.ScreenPrefs;
import com.elnoren.document.Global;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.data.CacheManager;
import com.gartetor.data.UpdatePreferences;
import com.gartetor.document.FeedbackRecord;
import com.gartetor.document.SizeConfig;
import com.gartetor.push.PushSettings;
import com.gartetor.school.LoginPrefs;
import com.gartetor.storage.StorageManager;
import com.gartetor.ui.MainActivity;
import com.gartetor.ui.rss.RssTestSupport;
import com.gartetor.util.HttpUtils;
import com.gartetor.weibo.WeiboManagerActivity;
import com.superlib.Start;
import com.superlib.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, about, suggestions, feedback and the scan history, as the menu starts them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Application app;
    /**
     * The uid is unique per run, so the feedback list that the server keeps under it holds only
     * this test's entries.
     */
    String uid;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        RssTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        uid = "reader-" + System.nanoTime();
        LoginPrefs.saveUid(app, uid);
        LoginPrefs.saveUserId(app, 9);
    }

    /**
     * Writes the given number of zero bytes, creating missing parent folders. Only the file's size
     * matters to the callers.
     */
    static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }

    @Test
    public void settingsKeepBrightnessFontSizePushAndOpenTheirScreens() throws Exception {
        // Starting from index 2 makes the later choice of the fifth button visible as a change to
        // 4.
        SizeConfig.selectedIndex = 2;
        bindable(app, ClearCacheService.class);
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling the main looper runs the work the activity posted during setup, before its views
        // are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        SeekBar brightness = (SeekBar) settings.findViewById(R.id.sb_brightness);
        settings.onStartTrackingTouch(brightness);
        // Between the touch start and stop calls, progress 30 is expected to become 0.3. It should
        // land both in ScreenPrefs and in the window's screenBrightness.
        brightness.setProgress(30);
        settings.onStopTrackingTouch(brightness);
        assertEquals(0.3f, ScreenPrefs.getBrightness(settings), 0.001f);
        assertEquals(0.3f, settings.getWindow().getAttributes().screenBrightness, 0.001f);

        ((android.widget.CompoundButton) settings.findViewById(R.id.siv_push_switch).findViewById(R.id.settings_item_switch)).performClick();
        // One click on the push switch must leave accept_push_msg false in PushSettings.
        assertFalse(PushSettings.getBoolean(settings, "accept_push_msg"));

        // rows and screens are parallel arrays: clicking rows[i] must start screens[i].
        int[] rows = { R.id.siv_about, R.id.siv_rss_download, R.id.siv_download_settings, R.id.siv_weibo };
        Class<?>[] screens = { AboutSuperlibActivity.class, RssDownloadActivity.class, RssDownloadSettingsActivity.class,
                WeiboManagerActivity.class };
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each loop pass
            // sees only the screen its own click started.
            assertEquals(screens[i].getName(), Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        // "Share this app" offers the share targets; a text message carries the about screen's content.
        settings.findViewById(R.id.siv_share).performClick();
        // Item 2 is the text-message target. Its sms_body is the share text followed by two
        // spaces.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(app.getString(R.string.elnoren_success_share_content_dialog) + "  ",
                Shadows.shadowOf(settings).getNextStartedActivity().getStringExtra("sms_body"));

        ((RadioButton) settings.findViewById(R.id.btn_font_size_5)).setChecked(true);
        // Indexes count from zero, so the fifth radio button gives 4.
        assertEquals(4, SizeConfig.selectedIndex);
        settings.onBackPressed();
        // Leaving with back reports RESULT_OK and isUpdate=true to the caller.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(settings).getResultCode());
        assertTrue(Shadows.shadowOf(settings).getResultIntent().getBooleanExtra("isUpdate", false));
        // The program starts again: the main screen loads the kept size, which the settings show.
        SizeConfig.selectedIndex = 2;
        // The services are bound before MainActivity starts, as in the full start-up path.
        Start.bindServices();
        Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) again.findViewById(R.id.btn_font_size_5)).isChecked());
    }

    @Test
    public void cacheRowShowsTheSizeAndClearsAllButTheShelfsDownloads() throws Exception {
        File images = StorageManager.getInstance().getDirectory("images");
        File download = new File(com.elnoren.util.AppConfig.basePath, "download");
        // The two folders and the cache are emptied first, so only the two files written below
        // count.
        CacheManager.delete(images);
        CacheManager.delete(download);
        CacheManager.getInstance(app).clear();
        write(new File(images, "a.png"), 2048);
        // 2048 + 1024 = 3072 bytes, which the row shows as "(3.0 KB)" (3072 / 1024).
        write(new File(download, "part-1"), 1024);
        bindable(app, ClearCacheService.class);
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final com.gartetor.widget.SettingsItemView row = (com.gartetor.widget.SettingsItemView) settings.findViewById(R.id.siv_cache_size);
        final TextView size = (TextView) row.findViewById(R.id.settings_item_right_title);
        // The size is worked out off the main thread, so the test polls for the text.
        waitFor(() -> size.getText().toString().equals("(3.0 KB)"));

        row.performClick();
        // One click on the row clears. The finish toast, the "(0 B)" size, both files being gone
        // and the clear_cache_end status all follow.
        waitFor(() -> app.getString(R.string.clear_cache_finish).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> size.getText().toString().equals("(0 B)"));
        assertFalse(new File(images, "a.png").exists());
        assertFalse(new File(download, "part-1").exists());
        assertEquals(app.getString(R.string.clear_cache_end), ((TextView) settings.findViewById(R.id.tv_cache_status)).getText().toString());
    }

    @Test
    public void aboutChecksForUpdates() throws Exception {
        final AboutSuperlibActivity about = Robolectric.buildActivity(AboutSuperlibActivity.class).setup().get();
        // The version line is built from Global.localVerName.
        assertEquals(about.getString(R.string.elnoren_shelf_about_version, Global.localVerName),
                ((TextView) about.findViewById(R.id.txt_version)).getText().toString());

        about.findViewById(R.id.titlebar_check).performClick();
        // The test waits until the check ends and a dialog shows. The stub server's answer names
        // version 6.3.
        waitFor(() -> !about.updating && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Shadows.shadowOf(dialog).getMessage().toString().contains("6.3"));
        // The neutral button records 6.3 as the ignored version. Idling lets its handler run
        // before the preference is read.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6.3", UpdatePreferences.getIgnoredVersion(about));

        Global.verName = "6.2";
        // Called directly with verName set to 6.2, the check ends with the new_version toast.
        about.checkForUpdate();
        assertEquals(about.getString(R.string.new_version), ShadowToast.getTextOfLatestToast());

        // With the server stopped, the check fails and toasts about_superlib_update_error. The
        // finally block restarts the server even if an assertion fails.
        StubServer.stop();
        try {
            about.findViewById(R.id.titlebar_check).performClick();
            waitFor(() -> !about.updating);
            assertEquals(about.getString(R.string.about_superlib_update_error), ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void suggestionNeedsTextAndIsSent() throws Exception {
        final SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        suggestion.findViewById(R.id.btn_top_bar_right).performClick();
        // Empty content is refused with a toast and nothing is sent.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) suggestion.findViewById(R.id.et_suggest_content)).setText("More quiet rooms, please");
        // The counter shows length/500. "More quiet rooms, please" has 24 characters.
        assertEquals("24/500", suggestion.counterView.getText().toString());
        suggestion.findViewById(R.id.btn_top_bar_right).performClick();
        // After sending, the screen finishes itself, and the sent toast is the last one shown.
        waitFor(suggestion::isFinishing);
        assertEquals(suggestion.getString(R.string.suggestion_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackSendsTextAndPicturesAndListsThemWithTheirState() throws Exception {
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The screen is used only after loadCount reaches 2.
        waitFor(() -> feedback.loadCount == 2);
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        assertEquals(feedback.getString(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast());

        feedback.inputEdit.setText("The app is fine");
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        // The text shows up as record 0 at once, before the server answers. The test then waits
        // for its status to become 0 with a reply.
        assertEquals(1, feedback.records.size());
        final FeedbackRecord text = feedback.records.get(0);
        waitFor(() -> text.getStatus() == 0);
        assertTrue(text.getReply().length() > 0);

        File picture = new File(app.getCacheDir(), "shot.png");
        // The 1600×800 bitmap comes back from the server 800 pixels wide, so sendImage scales it
        // down before upload.
        feedback.sendImage(Bitmap.createBitmap(1600, 800, Bitmap.Config.ARGB_8888), picture);
        final FeedbackRecord image = feedback.records.get(1);
        waitFor(() -> image.getStatus() == 0);
        byte[] stored = HttpUtils.fetchBytes(image.getImageUrl());
        android.graphics.Bitmap sent = android.graphics.BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(800, sent.getWidth());

        // The server's list for this uid must hold the text as its first entry.
        JSONObject list = new JSONObject(HttpUtils.get(ApiConfig.BASE
                + "/apis/other/feedbacks.jspx?uid=" + uid));
        assertEquals("The app is fine", list.getJSONArray("list").getJSONObject(0).getString("content"));

        // A new screen loads both records again from the server.
        final FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        waitFor(() -> again.loadCount == 2);
        assertEquals(2, again.records.size());
    }
}
