/*
 * Opens the reader on a generated 200-line text book stored through BookDao, then drives it with
 * synthetic touches. The tests cover page turns by tapping the edges, scroll mode, long-press
 * bookmarks synced to the server, and certificate checks that keep a book closed. Touches are
 * dispatched straight to the book view, then a frame loop advances the looper and calls the page
 * mode's tickScroll by hand. Progress is read back from BookDao, so each check covers both the
 * screen and the stored state.
 */
package com.gartetor.reader;

import static com.gartetor.messagecenter.MessageCenterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elnoren.dao.BookDao;
import com.elnoren.dao.SqliteBookDao;
import com.elnoren.document.Book;
import com.elnoren.reader.document.BookCertInfo;
import com.elnoren.reader.misc.BookCertChecker;
import com.elnoren.reader.page.HorizontalPageMode;
import com.elnoren.reader.page.PageMode;
import com.elnoren.reader.page.ScrollReaderView;
import com.elnoren.util.BookFileUtil;
import com.gartetor.R;
import com.superlib.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class ReaderExTest {
    private Application app;
    private BookDao bookDao;
    private Book book;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // 200 short lines give more than four pages of text, which the first test asserts.
        File file = new File(app.getFilesDir(), "sample.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 1; i <= 200; i++) {
                out.write(("Line " + i + " of the sample book.\n").getBytes("UTF-8"));
            }
        }
        book = new Book();
        // The ssid includes System.nanoTime(), so each test inserts a fresh row instead of finding
        // an earlier one that insertIfNotExist would keep.
        book.ssid = "sample-" + System.nanoTime();
        book.title = "Sample";
        book.bookType = Book.getBookType(".txt");
        book.bookPath = file.getAbsolutePath();
        // The reader is expected to open at this saved page.
        book.startPage = 2;
        bookDao = RoboGuice.getInjector(app).getInstance(BookDao.class);
        bookDao.insertIfNotExist(book);
    }

    /** Opens the reader on the shelf's book as the shelf does, and waits for its page. */
    private ReaderEx open() throws Exception {
        Intent intent = BookFileUtil.createOpenIntent(true, app, book);
        final ReaderEx reader = Robolectric.buildActivity(ReaderEx.class, intent).setup().get();
        // Opening counts as done once the first page has been rendered to a bitmap.
        waitFor(() -> reader.bookView.mBookPageInfo != null && reader.bookView.mBookPageInfo.bitmap != null);
        return reader;
    }

    /** A quick tap at (x, y), then the page animation's frames. */
    static void tap(ReaderEx reader, float x, float y) throws Exception {
        // Down and up 50 ms apart make a short tap, not a long press; 1200 ms of frames then let a
        // page animation finish.
        long down = SystemClock.uptimeMillis();
        reader.bookView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        reader.bookView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(reader, 1200);
    }

    static void frames(ReaderEx reader, int ms) throws Exception {
        // Each 20 ms step advances the looper and calls tickScroll, so 1200 ms means 60 steps and
        // 300 ms of real sleep for background rendering.
        for (int t = 0; t < ms; t += 20) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            reader.bookView.getPageMode().tickScroll();
            Thread.sleep(5);
        }
    }

    private int savedPage() {
        // The reader saves progress as startPage on the stored book.
        return bookDao.get(book.ssid, SqliteBookDao.BOOK_INFO_MAPPER).startPage;
    }

    @Test
    public void textBookFromTheShelfOpensAtItsPageTurnsAndKeepsProgress() throws Exception {
        final ReaderEx reader = open();
        assertTrue(reader.bookView.getPageMode() instanceof HorizontalPageMode);
        assertEquals(2, reader.bookView.mBookPageInfo.pageInfo.pageNo);
        // the page carries its header and its page number ("2/n"), where a tap can find it
        assertNotNull(reader.bookView.mBookPageInfo.bitmapInfo.mPageNoRectF);
        int pages = reader.session.pageCount;
        assertTrue(pages > 4);
        int w = reader.bookView.getWidth();
        int h = reader.bookView.getHeight();

        // A tap 5 px from the right edge at mid-height turns forward from 2 to 3. The stored page
        // count is then set to the session's count.
        tap(reader, w - 5, h / 2);
        waitFor(() -> reader.currentPage == 3 && savedPage() == 3);
        assertEquals(pages, bookDao.get(book.ssid, SqliteBookDao.BOOK_INFO_MAPPER).pageNum);

        // Two taps at the left edge go back from 3 to 2 to 1.
        tap(reader, 5, h / 2);
        tap(reader, 5, h / 2);
        waitFor(() -> reader.currentPage == 1 && savedPage() == 1);
        // on the first page a tap backwards only tells the reader so
        tap(reader, 5, h / 2);
        assertEquals(1, reader.currentPage);
        assertEquals(reader.getString(R.string.already_first_page), ShadowToast.getTextOfLatestToast());

        // the middle of the page shows the tool bar instead of turning
        tap(reader, w / 2, h / 2);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.reader_toolbar).getVisibility());
        assertEquals(1, reader.currentPage);
    }

    @Test
    public void scrollModeTurnsPagesDownwardsAndIsKept() throws Exception {
        final ReaderEx reader = open();
        // The mode button switches to ScrollReaderView, and the wait covers its reload.
        reader.findViewById(R.id.reader_mode).performClick();
        PageMode mode = reader.bookView.getPageMode();
        assertTrue(mode instanceof ScrollReaderView);
        waitFor(() -> reader.bookView.mBookPageInfo != null && !reader.bookView.getPageMode().loading);
        int w = reader.bookView.getWidth();
        int h = reader.bookView.getHeight();
        // In scroll mode, a tap 5 px above the bottom turns forward from 2 to 3.
        tap(reader, w / 2, h - 5);
        waitFor(() -> reader.currentPage == 3 && savedPage() == 3);
        // A fresh open comes up in scroll mode again, so the mode was saved.
        assertTrue(open().bookView.getPageMode() instanceof ScrollReaderView);
    }

    @Test
    public void longPressBookmarksThePageOnTheServerForTheNextOpening() throws Exception {
        ReaderEx reader = open();
        float x = reader.bookView.getWidth() / 2f;
        float y = reader.bookView.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        reader.bookView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 1 s of looper time makes a long press, which bookmarks the current page 2
        // and shows the bookmark mark.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        reader.bookView.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, y, 0));
        assertNotNull(reader.findBookmark(2));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.reader_bookmark).getVisibility());
        final String puid0 = reader.puid;
        // The sync runs in the background, so the server's list is polled until it names content
        // 2.
        waitFor(() -> serverBookmarks(puid0).contains("\"contentId\":\"2\""));

        final ReaderEx again = open();
        waitFor(() -> again.findBookmark(2) != null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.reader_bookmark).getVisibility());

        // Toggling an existing bookmark removes it locally, and the server's list then empties.
        again.toggleBookmark(2);
        assertNull(again.findBookmark(2));
        final String puid = again.puid;
        waitFor(() -> serverBookmarks(puid).equals("[]"));
    }

    /** The user's bookmarks of the book that the server lists (a signed request). */
    private String serverBookmarks(String puid) throws Exception {
        java.net.URL url = new java.net.URL("https://reader-sync.example/apis/bookmark/getBookmarkList?puid=" + puid
                + "&bookId=" + book.ssid + "&token=t&_time=1&inf_enc=s");
        try (java.io.InputStream in = url.openStream()) {
            // The bookmarks are taken from msg.list and compared as JSON text, so an empty list
            // reads [].
            return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("msg")
                    .getJSONArray("list").toString();
        }
    }

    @Test
    public void aCertificateThatDoesNotVerifyKeepsTheBookClosed() throws Exception {
        BookCertChecker checker = new BookCertChecker();
        BookCertInfo cert = new BookCertInfo();
        // An empty certificate gives -10, unfinished XML gives -20, and a complete certificate
        // whose auth is not accepted gives -2, while its BookKey is still read.
        assertEquals(-10, checker.verifyCert(cert));
        cert.certXml = "<cert><ssid>1";
        assertEquals(-20, checker.verifyCert(cert));
        cert.certXml = "<cert><BookKey>k</BookKey><ssid>1</ssid><auth>abc</auth></cert>";
        assertEquals(-2, checker.verifyCert(cert));
        assertEquals("k", checker.getBookKey());

        // either extra alone brings a certificate to check
        for (Intent intent : new Intent[] { BookFileUtil.createOpenIntent(true, app, book).putExtra("certXml", cert.certXml),
                BookFileUtil.createOpenIntent(true, app, book).putExtra("certParam", "p") }) {
            ReaderEx reader = Robolectric.buildActivity(ReaderEx.class, intent).setup().get();
            // In both cases the reader finishes during setup without creating a loader and toasts
            // the invalid-certificate text.
            assertTrue(reader.isFinishing());
            assertNull(reader.loader);
            assertEquals(reader.getString(R.string.reader_cert_invalid), ShadowToast.getTextOfLatestToast());
        }
    }
}
