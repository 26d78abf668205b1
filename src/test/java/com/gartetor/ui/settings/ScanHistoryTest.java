/*
 * Saves two scan records for user 9 through DataManager against the stub server, then opens the
 * scan history and drives it through edit mode, deletion and reopening a scan. CoverService is
 * built first so that the records' cover URL can reach its bitmap cache. The test waits for both
 * records and the cached cover before it touches the list.
 */
package com.gartetor.ui.settings;

import static com.gartetor.ui.rss.RssTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.data.DataManager;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.ui.CaptureISBNLoading;
import com.superlib.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The scan history as the menu opens it, with the covers that CoverService keeps. */
@RunWith(RobolectricTestRunner.class)
public class ScanHistoryTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scanHistoryListsEditsDeletesAndReopensScansWithTheirCovers() throws Exception {
        org.robolectric.android.controller.ServiceController<com.gartetor.main.CoverService> covers =
                Robolectric.buildService(com.gartetor.main.CoverService.class).create();
        final String cover = ApiConfig.BASE + "/apis/rss/image.jspx?name=b1";
        StubServer.start();
        com.gartetor.ui.rss.RssTestSupport.resetSingletons();
        com.gartetor.school.LoginPrefs.saveUserId(app, 9);
        DataManager data = DataManager.getInstance(app, 9);
        for (String isbn : new String[] { "978-7-111-1", "978-7-222-2" }) {
            SearchResultInfo info = new SearchResultInfo();
            info.setTitle("Book " + isbn);
            info.setIsbn(isbn);
            info.setCoverUrl(cover);
            data.saveScanRecord(info);
            // The 2 ms pause keeps the two saves from happening in the same millisecond.
            Thread.sleep(2);
        }
        final ScannedRecordsActivity history = Robolectric.buildActivity(ScannedRecordsActivity.class).setup().get();
        // waitFor polls until both conditions hold, because the records and the cover load off the
        // main thread.
        waitFor(() -> history.records.size() == 2 && covers.get().getCachedBitmap(cover) != null);
        android.widget.ListView list = history.listView;
        // A long click on position 0 puts the adapter into edit mode, which the next assertion
        // checks.
        history.onItemLongClick(list, null, 0, 0);
        assertTrue(history.adapter.isEditMode());
        // In edit mode this button deletes. Both the on-screen list and the stored records drop
        // from 2 to 1.
        history.findViewById(R.id.btn_top_bar_right_2).performClick();
        waitFor(() -> history.records.size() == 1);
        assertEquals(1, data.getScanRecords().size());
        history.findViewById(R.id.btn_top_bar_right_1).performClick();
        // The item click starts CaptureISBNLoading with the ISBN minus its hyphens, so 978-7-111-1
        // becomes 97871111.
        history.onItemClick(list, null, 0, 0);
        Intent open = Shadows.shadowOf(history).getNextStartedActivity();
        assertEquals(CaptureISBNLoading.class.getName(), open.getComponent().getClassName());
        assertEquals("97871111", open.getStringExtra("CaptureIsbn"));
        covers.destroy();
    }
}
