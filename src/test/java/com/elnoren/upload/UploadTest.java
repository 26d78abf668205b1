/*
 * Robolectric tests for uploads sent to the stub server: UploadManager queuing several tasks, and
 * FileUploadActivity posting an audio file and then listing it. The info helper builds upload
 * records, writing a zero-filled file into the cache directory when one is wanted. The stored
 * helper reads back what the server kept for a resource type. Each test therefore checks the
 * server side as well as the callbacks and screens.
 */
package com.elnoren.upload;

import static com.elnoren.download.DownloadTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.download.DownloadListener;
import com.elnoren.upload.cache.UploadFileDao;
import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.upload.FileUploadActivity;
import com.gartetor.util.HttpUtils;
import com.superlib.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test starts the stub server before it runs.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The file length is 40000 plus the title length, so "First" gives 40005 bytes and uploads
     * with different titles differ in size. Without withFile, no file path is set at all.
     */
    private UploadFileInfo info(String id, String title, int type, boolean withFile) throws Exception {
        UploadFileInfo info = new UploadFileInfo();
        info.setId(id);
        info.setUploadUrl(ApiConfig.URL_UPLOAD);
        info.setResType(type);
        info.setTitle(title);
        if (withFile) {
            File file = new File(app.getCacheDir(), id + ".bin");
            Files.write(file.toPath(), new byte[40000 + title.length()]);
            info.setFilePath(file.getAbsolutePath());
        }
        return info;
    }

    /**
     * Parses the server's upload list for one resource type as a JSON array.
     */
    private static JSONArray stored(int type) throws Exception {
        return new JSONArray(HttpUtils.get(ApiConfig.BASE + "/apis/upload/list.jspx?restype=" + type));
    }

    @Test
    public void uploadsRunOneAtATimeInTheOrderTheyCame() throws Exception {
        final List<String> events = new ArrayList<String>();
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onWaiting(String id) {
                events.add("wait " + id);
            }

            @Override
            public void onCompleted(String id) {
                events.add("done " + id);
            }

            @Override
            public void onError(String id, Throwable error) {
                events.add("error " + id);
            }
        };
        // The first task starts at once, so right after the three adds one is uploading and two
        // are waiting. The waiting callbacks for u2 and u3 fire before any completion.
        UploadManager manager = new UploadManager(app);
        manager.addTask(info("u1", "First", 7, true), listener);
        manager.addTask(info("u2", "Second", 7, true), listener);
        manager.addTask(info("u3", "No file", 7, false), listener);
        assertEquals(1, UploadManager.getUploadingCount());
        assertEquals(2, UploadManager.getWaitingCount());
        // Five events are expected: two waits, two completions, and one error for u3, which has no
        // file path. Only the two tasks with files end up stored on the server.
        idleUntil(() -> events.size() == 5);
        assertEquals("[wait u2, wait u3, done u1, done u2, error u3]", events.toString());
        JSONArray stored = stored(7);
        assertEquals(2, stored.length());
        assertEquals("First", stored.getJSONObject(0).getString("title"));
        assertEquals("Second", stored.getJSONObject(1).getString("title"));
    }

    @Test
    public void theAudioCentreUploadsAFileAndListsItFromTheCache() throws Exception {
        // A 3000-byte file in the cache directory is what the form uploads.
        File file = new File(app.getCacheDir(), "talk.mp3");
        Files.write(file.toPath(), new byte[3000]);
        // The uploadType extra selects the audio type, and setup takes the activity through its
        // start-up.
        Intent intent = new Intent(app, FileUploadActivity.class).putExtra("uploadType", UploadFileInfo.TYPE_AUDIO);
        final FileUploadActivity screen = Robolectric.buildActivity(FileUploadActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.upload_path)).setText(file.getAbsolutePath());
        ((EditText) screen.findViewById(R.id.upload_title)).setText("A Talk");
        ((EditText) screen.findViewById(R.id.upload_author)).setText("Speaker");
        // The wait ends when the status text equals the upload_done string.
        screen.findViewById(R.id.upload_start).performClick();
        idleUntil(() -> ((TextView) screen.findViewById(R.id.upload_status)).getText().toString()
                .equals(screen.getString(R.string.upload_done)));
        assertEquals("A Talk", stored(UploadFileInfo.TYPE_AUDIO).getJSONObject(0).getString("title"));
        assertEquals("Speaker", stored(UploadFileInfo.TYPE_AUDIO).getJSONObject(0).getString("author"));
        // After the upload, the screen's list shows the title. The local cache read through
        // UploadFileDao holds the author and a local path to an existing file.
        ListView list = (ListView) screen.findViewById(R.id.upload_list);
        assertEquals("A Talk", list.getAdapter().getItem(0));
        UploadFileInfo cached = UploadFileDao.getInstance(app).listByType(UploadFileInfo.TYPE_AUDIO).get(0);
        assertEquals("Speaker", cached.getAuthor());
        assertTrue(new File(cached.getLocalPath()).isFile());
    }
}
