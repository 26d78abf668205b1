/*
 * Robolectric tests that drive the BookShelf activity end to end. Each test puts books straight
 * into the shelf database, sometimes with a text file under AppConfig.bookDir, then opens the
 * shelf with a title extra. The tests click its views and check the database, the files, the
 * intents it started and the dialogs it showed. setUp starts the HTTP and download services before
 * any activity is built, so the services the shelf binds to are registered. titles and viewOf read
 * the shelf's adapter and grid, and the main looper is idled after UI steps so posted work has run
 * before each assertion.
 */
package com.elnoren.bookshelf;

import static com.elnoren.download.DownloadTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.elnoren.core.widget.CustomDialog;
import com.elnoren.dao.SqliteClassifyDao;
import com.elnoren.dao.SqliteRecentDao;
import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;
import com.elnoren.document.Classify;
import com.elnoren.download.DownloadTestSupport;
import com.elnoren.download.book.BookDownloader;
import com.elnoren.download.dao.BookDownloadManager;
import com.elnoren.download.dao.DownloadTask;
import com.elnoren.util.AppConfig;
import com.gartetor.R;
import com.gartetor.dao.OpdsAccountDao;
import com.gartetor.model.OpdsAccount;
import com.gartetor.reader.ReaderEx;
import com.google.zxing.client.android.CaptureActivity2;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {
    private Application app;
    private SqliteShelfDao shelfDao;
    /**
     * Download manager from DownloadTestSupport.startServices; a test adds a task to it directly
     * to play a download that the shelf itself did not start.
     */
    private BookDownloadManager service;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, because it registers the binders of the services
        // the program binds.
        service = DownloadTestSupport.startServices();
        app = RuntimeEnvironment.getApplication();
        shelfDao = new SqliteShelfDao(app);
    }

    /**
     * Stores a finished text book whose path is AppConfig.bookDir/<ssid>.txt, for example
     * "d3.txt". When withFile is false the path is still set but no file is written, which is how
     * a book with a missing file is made. The parent directory is created in both cases.
     */
    private Book put(String ssid, String title, String classify, boolean withFile) throws Exception {
        Book book = new Book();
        book.ssid = ssid;
        book.title = title;
        book.classify = classify;
        book.bookType = 2;
        // completed 1 marks the book as fully downloaded, so a click opens the reader; the last
        // test uses 2 to make a click resume a download instead.
        book.completed = 1;
        File file = new File(AppConfig.bookDir, ssid + ".txt");
        file.getParentFile().mkdirs();
        if (withFile) {
            Files.write(file.toPath(), ("text of " + title).getBytes("UTF-8"));
        }
        book.bookPath = file.getAbsolutePath();
        shelfDao.insert(book);
        return book;
    }

    /** Opens the shelf as the home screen does. */
    private ActivityController<BookShelf> open() {
        // The "title" extra is what the shelf shows in R.id.tvTitle, as the first test checks.
        Intent intent = new Intent(app, BookShelf.class).putExtra("title", "My books");
        // setup runs create, start and resume, and idling the looper then runs work the activity
        // posted while starting.
        ActivityController<BookShelf> controller = Robolectric.buildActivity(BookShelf.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Gives the adapter's books in order, writing the entry whose ssid is BookShelf.SSId as "+" so
     * a test can check where that entry sits.
     */
    private static List<String> titles(BookShelf shelf) {
        List<String> titles = new ArrayList<String>();
        for (Book book : shelf.booksAdapter.getBooks()) {
            titles.add(book.ssid.equals(BookShelf.SSId) ? "+" : book.title);
        }
        return titles;
    }

    /** The book's view, the list scrolled to it. */
    private static BookView viewOf(BookShelf shelf, String ssid) {
        // Selects the book's row first, adding the header count because setSelection counts header
        // rows as positions. If one ssid appears twice, the last match is selected.
        List<Book> books = shelf.booksAdapter.getBooks();
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).ssid.equals(ssid)) {
                shelf.booksGridView.setSelection(i + shelf.booksGridView.getHeaderViewsCount());
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The book is found by the ssid held by each BookView rather than by position, and views
        // that are not BookView are skipped. If no view holds the ssid, the test fails with an
        // AssertionError.
        for (int i = 0; i < shelf.booksViewWrapper.getCount(); i++) {
            if (shelf.booksViewWrapper.getView(i) instanceof BookView
                    && ((BookView) shelf.booksViewWrapper.getView(i)).getBook().ssid.equals(ssid)) {
                return (BookView) shelf.booksViewWrapper.getView(i);
            }
        }
        throw new AssertionError("no view of " + ssid);
    }

    @Test
    public void theShelfShowsAClassificationKeptAcrossStartsAndFindsBooksByTitle() throws Exception {
        // s2 goes into classification c1, which is then stored, so the default shelf lists only
        // s1, s3 and the "+" entry, with "+" last.
        put("s1", "Garden Notes", null, true);
        put("s2", "Physics", "c1", true);
        put("s3", "Poems", null, true);
        Classify classify = new Classify();
        classify.uuid = "c1";
        new SqliteClassifyDao(app).insert(classify);

        ActivityController<BookShelf> controller = open();
        BookShelf shelf = controller.get();
        assertEquals("My books", ((android.widget.TextView) shelf.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(titles(shelf).containsAll(java.util.Arrays.asList("Garden Notes", "Poems", "+")));
        assertFalse(titles(shelf).contains("Physics"));
        assertEquals("+", titles(shelf).get(titles(shelf).size() - 1));

        // Switching to c1 leaves only Physics, and that choice survives destroying the activity
        // and opening a new one.
        shelf.switchClassify("c1");
        assertEquals(java.util.Arrays.asList("Physics"), titles(shelf));
        controller.pause().stop().destroy();
        assertEquals(java.util.Arrays.asList("Physics"), titles(open().get()));

        ActivityController<BookShelf> searched = open();
        BookShelf again = searched.get();
        android.widget.EditText search = (android.widget.EditText) again.findViewById(R.id.shelf_search);
        // The query has spaces around it and is in lower case, yet it matches "Poems", so the
        // search trims the text and ignores case.
        search.setText("  poe ");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals(java.util.Arrays.asList("Poems"), titles(again));
        // the results stay when the shelf comes back, and the next start shows the classification
        searched.pause().resume();
        assertEquals(java.util.Arrays.asList("Poems"), titles(again));
        searched.pause().stop().destroy();
        assertEquals(java.util.Arrays.asList("Physics"), titles(open().get()));
    }

    @Test
    public void aBookOpensInTheReaderAndItsReadingIsRecorded() throws Exception {
        Book book = put("r1", "Reading", null, true);
        ActivityController<BookShelf> controller = open();
        BookShelf shelf = controller.get();
        // Clicking a finished book starts ReaderEx for a result and passes the book's path and
        // ssid as extras.
        viewOf(shelf, "r1").performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(shelf).getNextStartedActivityForResult();
        assertEquals("com.gartetor.reader.ReaderEx", started.intent.getComponent().getClassName());
        assertEquals(book.bookPath, started.intent.getStringExtra("bookPath"));
        assertEquals("r1", started.intent.getStringExtra("bookSsid"));

        // the reader, its page shown and closed by back, hands its place to the shelf as it comes back
        controller.pause().stop();
        // The reader is built from the very intent the shelf sent, so it opens the same file. The
        // test waits until the reader has set a result before it presses back.
        ReaderEx reader = Robolectric.buildActivity(ReaderEx.class, started.intent).setup().get();
        idleUntil(() -> Shadows.shadowOf(reader).getResultIntent() != null);
        reader.onBackPressed();
        // The result is delivered after restart and before resume, in the order the system uses,
        // so the shelf has it when it comes back.
        controller.restart();
        Shadows.shadowOf(shelf).receiveResult(started.intent, Shadows.shadowOf(reader).getResultCode(),
                Shadows.shadowOf(reader).getResultIntent());
        controller.resume();
        assertEquals(View.GONE, shelf.findViewById(R.id.tvNoRecentBook).getVisibility());
        // The first book that getRecent returns is r1, with startPage and pageNo both 1.
        Book recent = new SqliteRecentDao(app).getRecent(4, com.elnoren.bookshelf.dao.RecentQuery.ORDER).get(0);
        assertEquals("r1", recent.ssid);
        assertEquals(1, recent.startPage);
        assertEquals(1, recent.pageNo);
    }

    /** A download that another client started shows its progress and its end. */
    @Test
    public void aDownloadStartedElsewhereIsFollowedOnTheShelf() throws Exception {
        // Only the shelf row is stored, with no file. The download is added straight to the
        // manager, so the shelf must follow a task it did not start.
        Book book = new Book();
        book.ssid = "1002";
        book.bookType = 2;
        book.bookProtocol = "book://library/get?ssid=1002";
        shelfDao.insert(book);
        com.elnoren.other.document.Book download = BookDownloader.toDownload("1002");
        download.bookProtocol = book.bookProtocol;
        DownloadTask task = service.addDownloadTask(download, null,
                URI.create(com.gartetor.ApiConfig.BASE + "/apis/book/download.jspx?id=1002"), null, false);
        // The view is fetched before the task starts, so it has to pick up the running download's
        // updates rather than a finished state at load.
        final BookView view = viewOf(open().get(), "1002");
        task.start();
        idleUntil(() -> view.getBook().completed == 1);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.book_progress);
        // At the end the bar reads 1000 and is hidden, because completed has become 1.
        assertEquals(1000, progress.getProgress());
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void selectedBooksAreDeletedWithTheirFilesAndAMissingFileOffersDeletion() throws Exception {
        Book kept = put("d1", "Kept", null, true);
        Book gone = put("d2", "Gone", null, true);
        put("d3", "Missing", null, false);
        BookShelf shelf = open().get();

        // A long click enters edit mode. A click in edit mode then selects the book instead of
        // opening it, and btnRight2 asks to delete the selection.
        viewOf(shelf, "d2").performLongClick();
        assertTrue(shelf.booksAdapter.isEditMode());
        // Idling lets the grid redraw in the new mode before the view is looked up again.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        viewOf(shelf, "d2").performClick();
        shelf.findViewById(R.id.btnRight2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cbWithDeleteLocalBook)).setChecked(true);
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(shelfDao.isExist("d2"));
        assertFalse(new File(gone.bookPath).exists());
        assertTrue(new File(kept.bookPath).exists());
        assertFalse(shelf.booksAdapter.isEditMode());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Clicking a book whose file is missing shows a CustomDialog. Its positive button removes
        // the row from the database and from the shelf list.
        viewOf(shelf, "d3").performClick();
        CustomDialog missing = (CustomDialog) ShadowDialog.getLatestDialog();
        missing.findViewById(R.id.custom_dialog_positive).performClick();
        assertFalse(shelfDao.isExist("d3"));
        assertFalse(titles(shelf).contains("Missing"));
    }

    @Test
    public void reorderingInEditModeIsSaved() throws Exception {
        put("o1", "First", null, true);
        put("o2", "Second", null, true);
        BookShelf shelf = open().get();
        List<String> before = titles(shelf);
        // onEditBook enters edit mode, and onDrop(0, 1) moves the first book to the second place.
        // The new order reaches the DAO later, so the test waits until the DAO's first book is the
        // one that was second.
        shelf.onEditBook();
        new DragListener(shelf).onDrop(0, 1);
        idleUntil(() -> shelfDao.getAllshelfbooks().get(0).title.equals(before.get(1)));
        assertEquals(before.get(0), shelfDao.getAllshelfbooks().get(1).title);
    }

    @Test
    public void aScannedMachineCodeLoadsWithoutLoginAndAnAddedBookIsConfirmed() throws Exception {
        BookShelf shelf = open().get();
        // ivScan starts CaptureActivity2 with CAPTURE_REQUEST_CODE.
        shelf.findViewById(R.id.ivScan).performClick();
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(shelf).getNextStartedActivityForResult();
        assertEquals(CaptureActivity2.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(BookShelf.CAPTURE_REQUEST_CODE, scan.requestCode);

        // The scanned text comes back in the "CaptureIsbn" extra and is passed on unchanged to
        // CaptureISBNLoading.
        Shadows.shadowOf(shelf).receiveResult(scan.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("CaptureIsbn", "BORROWMACHINE:9787"));
        ShadowActivity.IntentForResult loading = Shadows.shadowOf(shelf).getNextStartedActivityForResult();
        assertEquals("com.gartetor.ui.CaptureISBNLoading", loading.intent.getComponent().getClassName());
        assertEquals("BORROWMACHINE:9787", loading.intent.getStringExtra("CaptureIsbn"));

        // A result code of 1 with no data from the loading screen makes the shelf show a dialog.
        Shadows.shadowOf(shelf).receiveResult(loading.intent, 1, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A book:// book resumes through the path server; a book of a protected catalogue with its stored account. */
    @Test
    public void aStoppedDownloadResumesThroughThePathServerOnceLoggedInOrWithItsCataloguesAccount() throws Exception {
        Book book = new Book();
        book.ssid = "1002";
        book.title = "Reading Notes";
        book.bookType = 2;
        book.bookProtocol = "book://library/get?ssid=1002";
        book.completed = 2;
        shelfDao.insert(book);
        Book member = new Book();
        member.ssid = "m1";
        member.bookType = 2;
        member.bookProtocol = "http://epubrss.books.example/opds/books/r1.txt";
        member.completed = 2;
        shelfDao.insert(member);
        new OpdsAccountDao(app).saveAccount(new OpdsAccount("reader", "secret", "http://epubrss.books.example/lucicat.php", "r"));
        // Clearing the stored credentials leaves no logged-in user for the first click on 1002.
        AppConfig.userName = null;
        AppConfig.password = null;
        BookShelf shelf = open().get();
        final BookView view = viewOf(shelf, "1002");
        // The click sets completed to 0 on the view. Without a login the download never finishes,
        // and 25 rounds of 20 ms, about half a second, show that the database value stays 0.
        view.performClick();
        assertEquals(0, view.getBook().completed);
        for (int i = 0; i < 25; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, shelfDao.get("1002", SqliteShelfDao.BOOK_INFO_MAPPER).completed);

        com.gartetor.school.LoginPrefs.setLoggedIn(app, true);
        com.gartetor.school.LoginPrefs.setUserName(app, "reader");
        view.performClick();
        idleUntil(() -> shelfDao.get("1002", SqliteShelfDao.BOOK_INFO_MAPPER).completed == 1);
        idleUntil(() -> view.getBook().completed == 1);

        // m1 completes through the stored catalogue account.
        viewOf(shelf, "m1").performClick();
        idleUntil(() -> shelfDao.get("m1", SqliteShelfDao.BOOK_INFO_MAPPER).completed == 1);
    }
}
