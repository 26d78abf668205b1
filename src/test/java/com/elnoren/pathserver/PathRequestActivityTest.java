package com.elnoren.pathserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elnoren.util.ReaderConfig;
import com.gartetor.ApiConfig;
import com.superlib.stub.StubServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PathRequestActivityTest {

    /** Starts the resolver as the web viewer does and waits until it closes. */
    private static PathRequestActivity resolve(String protocol, String userName) throws Exception {
        // page_no 3 is passed on to the reader as startPage.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PathRequestActivity.class)
                .putExtra("bookProtocal", protocol).putExtra("readerAction", ReaderConfig.READER_ACTION)
                .putExtra("userName", userName).putExtra("uniqueId", "dev-1").putExtra("page_no", 3);
        PathRequestActivity activity = Robolectric.buildActivity(PathRequestActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void aBookToReadIsResolvedDownloadedAndOpenedInTheReader() throws Exception {
        // StubServer is started before any resolution, like startServices does in the other tests.
        StubServer.start();
        PathRequestActivity activity = resolve("book://read?ssid=1002&usestyle=1", "reader_u1");
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent reader = shadow.getNextStartedActivity();
        assertEquals(ReaderConfig.READER_ACTION, reader.getAction());
        assertEquals(3, reader.getIntExtra("startPage", 0));
        File book = new File(reader.getStringExtra("bookPath"));
        assertTrue(book.getName().endsWith(".txt"));
        // The file given to the reader must equal what the download link for 1002 serves.
        try (InputStream in = new URL(ApiConfig.BASE + "/apis/book/download.jspx?id=1002").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(book.toPath()));
        }

        PathRequestActivity shelf = resolve("book://get?ssid=1001&usestyle=2", "reader_u1");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(shelf).getResultCode());
        Intent result = Shadows.shadowOf(shelf).getResultIntent();
        // The usestyle of 2 from the protocol comes back in the result, together with the
        // response's content type.
        assertEquals(2, result.getIntExtra("usestyle", 0));
        assertEquals("book/epubpdg", ((PathResponse) result.getSerializableExtra("response")).getContentType());

        // The user name "unRegister" ends with RESULT_EXPIRED, while ssid 9 ends with
        // RESULT_FAILED.
        assertEquals(PathRequestActivity.RESULT_EXPIRED,
                Shadows.shadowOf(resolve("book://get?ssid=1001&usestyle=2", "unRegister")).getResultCode());
        assertEquals(PathRequestActivity.RESULT_FAILED,
                Shadows.shadowOf(resolve("book://get?ssid=9&usestyle=2", "reader_u1")).getResultCode());
    }
}
