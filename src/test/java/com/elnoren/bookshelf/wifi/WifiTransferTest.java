/*
 * Robolectric tests of the Wi-Fi transfer screen: building WifiSendActivity starts an HTTP server
 * on port 8021, which the tests call through HttpURLConnection as a browser would. Each test
 * starts the shared services and builds the screen, and tearDown takes the screen through pause,
 * stop and destroy afterwards. call sends one request, stores its response code in status and
 * returns the body. upload wraps a file in a hand-built multipart body and parses the JSON reply.
 */
package com.elnoren.bookshelf.wifi;

import static com.elnoren.download.DownloadTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;
import com.elnoren.download.DownloadTestSupport;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.util.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WifiTransferTest {
    private static final String SERVER = "http://127.0.0.1:8021";
    private Application app;
    private ActivityController<WifiSendActivity> screen;
    /**
     * Response code of the latest call, which a test reads right after call returns.
     */
    private int status;

    @Before
    public void setUp() throws Exception {
        DownloadTestSupport.startServices();
        app = RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(WifiSendActivity.class).setup();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    /**
     * headers holds flat name/value pairs: {"Range", "bytes=4-7"} sets one header. An odd length
     * throws ArrayIndexOutOfBoundsException, and null sends no extra headers.
     */
    private byte[] call(String method, String path, String[] headers, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + path).openConnection();
        conn.setRequestMethod(method);
        for (int i = 0; headers != null && i < headers.length; i += 2) {
            conn.setRequestProperty(headers[i], headers[i + 1]);
        }
        // A body turns on output, even an empty one, as the delete POST sends.
        if (body != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        status = conn.getResponseCode();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // HttpURLConnection throws from getInputStream for error codes, so codes of 400 and above
        // read the error stream instead. That stream may be null when the reply has no body.
        try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            if (in != null) {
                in.transferTo(bytes);
            }
        }
        return bytes.toByteArray();
    }

    /**
     * One form part named "file" carries the file name and content type. The closing boundary ends
     * with "--".
     */
    private JSONObject upload(String name, String type, byte[] data) throws Exception {
        String boundary = "----shelfboundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
        body.write(data);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        return new JSONObject(new String(call("POST", "/book_upload",
                new String[]{"Content-Type", "multipart/form-data; boundary=" + boundary}, body.toByteArray()), "UTF-8"));
    }

    @Test
    public void aBrowserListsReceivesFetchesAndDeletesBooks() throws Exception {
        // The address shown ends in the port. The index page refers to book_upload, and asking for
        // client_name answers result "1" and turns the status text to connected.
        assertTrue(text(R.id.wifi_address).endsWith(":8021"));
        assertTrue(new String(call("GET", "/", null, null), "UTF-8").contains("book_upload"));
        JSONObject client = new JSONObject(new String(call("GET", "/client_name", null, null), "UTF-8"));
        assertEquals("1", client.getString("result"));
        idleUntil(() -> text(R.id.wifi_status).equals(app.getString(R.string.wifi_connected)));

        // The epub is fetched from the download link first, so the bytes stored on the shelf can
        // be compared with exactly what was sent.
        byte[] epub = HttpUtils.fetchBytes(ApiConfig.BASE + "/apis/book/download.jspx?id=1001");
        JSONObject sent = upload("little.epub", "application/epub+zip", epub);
        assertEquals("1", sent.getString("result"));
        byte[] text = "one line\nanother line\n".getBytes("UTF-8");
        String textSsid = upload("notes.txt", "text/plain", text).getString("ssid");

        SqliteShelfDao shelf = new SqliteShelfDao(app);
        Book book = shelf.get(sent.getString("ssid"), SqliteShelfDao.BOOK_INFO_MAPPER);
        // The epub gets a title, an author and bookType 1, and its file matches the upload byte
        // for byte. The text file is titled after its name without the extension and gets bookType
        // 2.
        assertEquals("The Little Library", book.title);
        assertEquals("A. Reader", book.author);
        assertEquals(1, book.bookType);
        assertArrayEquals(epub, java.nio.file.Files.readAllBytes(new File(book.bookPath).toPath()));
        Book notes = shelf.get(textSsid, SqliteShelfDao.BOOK_INFO_MAPPER);
        assertEquals("notes", notes.title);
        assertEquals(2, notes.bookType);
        // After two uploads the summary is wifi_send_over formatted with 2 and 0.
        idleUntil(() -> text(R.id.wifi_summary).equals(app.getString(R.string.wifi_send_over, 2, 0)));

        JSONArray list = new JSONArray(new String(call("GET", "/book_list", null, null), "UTF-8"));
        String listed = list.toString();
        assertTrue(listed.contains("little.epub") && listed.contains("notes.txt") && listed.contains("A. Reader"));

        // The text is "one line\nanother line\n". A range of bytes=4-7 is inclusive, so bytes 4 to
        // 7, "line", come back with status 206. A range of bytes=9- gives everything from byte 9,
        // "another line\n".
        assertArrayEquals(text, call("GET", "/book_down?ssid=" + textSsid, new String[]{"User-Agent", "Firefox"}, null));
        assertArrayEquals(Arrays.copyOfRange(text, 4, 8),
                call("GET", "/book_down?ssid=" + textSsid, new String[]{"Range", "bytes=4-7"}, null));
        assertEquals(206, status);
        assertArrayEquals(Arrays.copyOfRange(text, 9, text.length),
                call("GET", "/book_down?ssid=" + textSsid, new String[]{"Range", "bytes=9-"}, null));

        // Deletion answers result "0" and removes both the row and the file, and the list no
        // longer names the book.
        JSONObject deleted = new JSONObject(new String(call("POST", "/delete?ssid=" + textSsid, null, new byte[0]), "UTF-8"));
        assertEquals("0", deleted.getString("result"));
        assertFalse(shelf.isExist(textSsid));
        assertFalse(new File(notes.bookPath).exists());
        assertFalse(new String(call("GET", "/book_list", null, null), "UTF-8").contains("notes.txt"));
        // A path with .. in it answers 404.
        call("GET", "/../AndroidManifest.xml", null, null);
        assertEquals(404, status);
    }

    @Test
    public void anUnknownBookIsNotFound() throws Exception {
        // An ssid with no shelf row answers 404.
        call("GET", "/book_down?ssid=nothing", null, null);
        assertEquals(404, status);
    }
}
