/*
 * Robolectric tests of book downloading. They cover a book added to the shelf and downloaded with
 * its cover, one task per book in BookDownloadManager with failures reported, and the block record
 * of the book.task DownloadTask that lets an interrupted download resume. Each test starts the
 * services first. Downloads finish off the main thread, so results are awaited with idleUntil,
 * which idles the main looper between checks. link builds the download URL for an id under
 * ApiConfig.BASE.
 */
package com.elnoren.download;

import static com.elnoren.download.DownloadTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.elnoren.dao.ShelfDao;
import com.elnoren.dao.SqliteBookDao;
import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;
import com.elnoren.download.book.BookDownloader;
import com.elnoren.download.dao.BookDownloadManager;
import com.elnoren.download.dao.DownloadTask;
import com.elnoren.util.AppConfig;
import com.elnoren.util.BookFileUtil;
import com.gartetor.ApiConfig;
import com.gartetor.util.HttpUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BookDownloadTest {
    private Application app;
    private ShelfDao shelfDao;
    private BookDownloadManager service;

    @Before
    public void setUp() throws Exception {
        service = DownloadTestSupport.startServices();
        app = RuntimeEnvironment.getApplication();
        shelfDao = new SqliteShelfDao(app);
    }

    private static String link(String id) {
        return ApiConfig.BASE + "/apis/book/download.jspx?id=" + id;
    }

    @Test
    public void aBookOfTheWebViewerIsDownloadedOntoTheShelfWithItsCover() throws Exception {
        final Book book = new Book();
        book.ssid = "1001";
        book.title = "The Little Library";
        book.bookType = 1;
        book.bookProtocol = link("1001");
        book.pdzUrl = book.bookProtocol;
        book.cover = ApiConfig.BASE + "/apis/book/cover.jspx?id=1001";
        // The downloader is bound to the application before use. addToShelf stores the row with
        // completed 0, and startDownload is then given the cover link and the book's target file.
        BookDownloader downloader = new BookDownloader();
        downloader.bind(app);
        downloader.addToShelf(book, shelfDao, null);
        assertEquals(0, shelfDao.get("1001", SqliteShelfDao.BOOK_INFO_MAPPER).completed);
        downloader.startDownload(app, "1001", book.cover, BookFileUtil.getBookFile(book).getAbsolutePath());

        // Completion, the cover file and removal of dl.index are each awaited separately, because
        // they may land at different times. The record file is gone once the download has
        // finished.
        idleUntil(() -> shelfDao.get("1001", SqliteShelfDao.BOOK_INFO_MAPPER).completed == 1);
        idleUntil(() -> BookFileUtil.getCoverFile(book).isFile());
        Book onShelf = shelfDao.get("1001", SqliteShelfDao.BOOK_INFO_MAPPER);
        assertArrayEquals(HttpUtils.fetchBytes(link("1001")), Files.readAllBytes(new File(onShelf.bookPath).toPath()));
        assertEquals(BookFileUtil.getBookFile(book), new File(onShelf.bookPath));
        idleUntil(() -> !new File(BookFileUtil.getBookDir(book), "dl.index").exists());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification whose id equals the ssid, 1001, has been posted.
        assertNotNull(Shadows.shadowOf(notifications).getNotification(1001));
        assertNotNull(BookFileUtil.createOpenIntent(true, app, onShelf));
    }

    @Test
    public void aBookHasOneTaskAtATimeAndAFailedOneIsReported() throws Exception {
        com.elnoren.other.document.Book book = new com.elnoren.other.document.Book();
        book.set_id("4711");
        book.bookProtocol = link("4711");
        final String[] error = new String[1];
        // The listener records the id passed to onError, so the test can wait until the failure
        // has been reported.
        DownloadTask task = service.addDownloadTask(book, null, new URI(link("4711")), new DownloadListener() {
            @Override
            public void onError(String id, Throwable e) {
                error[0] = id;
            }
        }, false);
        assertNotNull(task);
        // While a task for the book exists, a second addDownloadTask returns null.
        assertNull(service.addDownloadTask(book, null, new URI(link("4711")), null, false));
        task.start();
        // The task for 4711 fails and reports its id. The book then no longer counts as running,
        // so a new task may be added. removeAllTasks clears it so it does not outlive the test.
        idleUntil(() -> error[0] != null);
        assertEquals("4711", error[0]);
        assertFalse(BookDownloadManager.isRunning(book));
        assertNotNull(service.addDownloadTask(book, null, new URI(link("4711")), null, false));
        BookDownloadManager.removeAllTasks();
    }

    @Test
    public void aBlockDownloadResumesFromEveryBlockItsRecordKeeps() throws Exception {
        byte[] data = HttpUtils.fetchBytes(link("1002"));
        // The data is split into three blocks, the last taking the remainder: 30,001 bytes give
        // 10,000, 10,000 and 10,001.
        int size = data.length / 3;
        int[] sizes = {size, size, data.length - 2 * size};
        File dir = new File(AppConfig.homeFolder, "1002");
        new File(dir, "1002.txt").delete();
        shelfDao.updateCompletedFlag("1002", 0);
        com.elnoren.download.book.task.DownloadTask record = com.elnoren.download.book.task.DownloadTask.create(
                AppConfig.homeFolder, "1002", 0L, link("1002"), link("1002"), sizes);
        record.start();
        // The record marks block 0 as complete and 10 bytes of block 2 as done.
        record.setBlockDone(0, size);
        record.setBlockDone(2, 10);
        record.stop(false);
        // dl.temp holds only the bytes the record claims, with byte 0 changed to '#'. Because a
        // resume keeps recorded bytes instead of fetching them again, the finished file starts
        // with '#' and otherwise equals the data.
        byte[] partial = new byte[data.length];
        System.arraycopy(data, 0, partial, 0, size);
        System.arraycopy(data, 2 * size, partial, 2 * size, 10);
        partial[0] = '#';
        Files.write(new File(dir, "dl.temp").toPath(), partial);

        // The record reaches disk in the background, so the test waits until a fresh open reads 10
        // for block 2 before resuming from it.
        idleUntil(() -> com.elnoren.download.book.task.DownloadTask.open(AppConfig.homeFolder, "1002", false)
                .getBlockDone(2) == 10);
        com.elnoren.download.book.task.DownloadTask read =
                com.elnoren.download.book.task.DownloadTask.open(AppConfig.homeFolder, "1002", false);
        assertEquals(3, read.getBlockCount());
        assertEquals(10, read.getBlockDone(2));
        assertEquals(sizes[2], read.getBlockSize(2));
        // The fourth argument to create comes back as the title.
        assertEquals(link("1002"), read.getTitle());

        final com.elnoren.other.document.Book book = new com.elnoren.other.document.Book();
        book.set_id("1002");
        book.bookType = 2;
        book.bookProtocol = link("1002");
        service.addDownloadTask(book, null, new URI(link("1002")), null, true).start();
        final SqliteShelfDao shelf = new SqliteShelfDao(app);
        idleUntil(() -> shelf.get("1002", SqliteShelfDao.BOOK_INFO_MAPPER) != null
                && shelf.get("1002", SqliteShelfDao.BOOK_INFO_MAPPER).completed == 1);
        File file = new File(dir, "1002.txt");
        byte[] got = Files.readAllBytes(file.toPath());
        assertEquals('#', got[0]);
        got[0] = data[0];
        assertArrayEquals(data, got);
    }

    @Test
    public void aRunningRecordKeepsItsProgressOnDiskBeforeItStops() throws Exception {
        // A record with one block of 10 bytes has 4 marked done while it still runs. A fresh open
        // must read those 4 before stop(true) is called.
        com.elnoren.download.book.task.DownloadTask record = com.elnoren.download.book.task.DownloadTask.create(
                AppConfig.homeFolder, "2001", 0L, "t", link("2001"), new int[]{10});
        record.start();
        record.setBlockDone(0, 4);
        idleUntil(() -> com.elnoren.download.book.task.DownloadTask.open(AppConfig.homeFolder, "2001", false)
                .getBlockDone(0) == 4);
        record.stop(true);
    }
}
