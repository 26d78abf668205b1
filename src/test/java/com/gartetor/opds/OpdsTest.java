/*
 * Exercises the OPDS catalogue screens reached from the shelf's import menu. It covers the source
 * list with add, edit and delete, browsing into stacked sub-pages, searching, accounts for
 * protected catalogues, book details and an authenticated download onto the shelf. Each test moves
 * between screens the way a user does: it takes the intent the current screen recorded and builds
 * the next activity from it. waitFor pumps the main looper while background loads finish. setUp
 * starts the server and keeps the application context, which the DAO checks use to read what the
 * screens stored.
 */
package com.gartetor.opds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.bookshelf.imports.ImportMenuPopup;
import com.elnoren.download.DownloadTestSupport;
import com.elnoren.other.common.BookFiles;
import com.elnoren.other.document.Book;
import com.elnoren.util.BookIdUtil;
import com.elnoren.util.KeyUtil;
import com.gartetor.dao.DataCache;
import com.gartetor.dao.OpdsAccountDao;
import com.gartetor.dao.OpdsSiteDao;
import com.gartetor.model.LibraryInfo;
import com.superlib.R;
import com.superlib.stub.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The OPDS catalogues as the shelf's import menu leads to them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OpdsTest {
    /**
     * Application context from setUp, used to open the same stores the screens write to.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Polls the condition up to 300 rounds. Each round runs 50 ms of main-looper time and sleeps
     * 20 ms of real time, so background threads can post their results. The bound is 15 s of
     * looper time and 6 s of sleep, after which the final assertTrue fails instead of hanging.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The condition is called once more here, so it must be safe to evaluate repeatedly.
        assertTrue("condition not reached", condition.call());
    }

    private OpdsLibrariesActivity openSources() {
        // A bare Activity is enough as the shelf, because only the popup's click handler matters;
        // the intent that handler records is the one built next.
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        new ImportMenuPopup(shelf).getContentView().findViewById(R.id.import_opds).performClick();
        Intent next = Shadows.shadowOf(shelf).getNextStartedActivity();
        assertEquals(OpdsLibrariesActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OpdsLibrariesActivity.class, next).setup().get();
    }

    /** Opens the source at url as its row in the list does. */
    private OpdsSiteActivity openSite(String url) throws Exception {
        OpdsLibrariesActivity sources = openSources();
        ListView list = sources.findViewById(R.id.lvContent);
        int row = 0;
        // The loop has no bound of its own, so the URL must be one of the listed sources.
        while (!url.equals(((LibraryInfo) list.getAdapter().getItem(row)).getUrl())) {
            row++;
        }
        // Calls the list's click handler directly, passing the row as both position and id, then
        // builds the site screen from the intent it records.
        sources.onItemClick(list, null, row, row);
        Intent next = Shadows.shadowOf(sources).getNextStartedActivity();
        return Robolectric.buildActivity(OpdsSiteActivity.class, next).setup().get();
    }

    private static SubPageHolder page(OpdsSiteActivity site) {
        // Re-read on every call, so a waitFor lambda follows pushes and pops of sub-pages.
        return site.currentSubPage();
    }

    /**
     * Fills the most recent dialog's first field, and its second field unless second is null, then
     * presses its confirm button. One-field dialogs such as search pass null.
     */
    private static void submit(String first, String second) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.myedit1)).setText(first);
        if (second != null) {
            ((EditText) dialog.findViewById(R.id.myedit2)).setText(second);
        }
        dialog.findViewById(R.id.btn_yes).performClick();
    }

    /** How many items the row's context menu offers. */
    private static int menuItems(OpdsLibrariesActivity sources, ListView list, int row) {
        // A one-element array lets the lambda count calls, since captured locals must be
        // effectively final.
        final int[] added = { 0 };
        // A dynamic proxy implements ContextMenu and counts only calls named add. Every method
        // returns null, so the count works only while the activity does not use the returned
        // items.
        ContextMenu menu = (ContextMenu) java.lang.reflect.Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
                new Class<?>[] { ContextMenu.class }, (proxy, method, args) -> {
                    added[0] += method.getName().equals("add") ? 1 : 0;
                    return null;
                });
        // A real row view from the adapter goes into the menu info, as the framework would supply
        // one.
        View view = list.getAdapter().getView(row, null, list);
        sources.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(view, row, row));
        return added[0];
    }

    @Test
    public void sourcesAreListedAddedEditedAndDeletedButNotTheBuiltInOnes() throws Exception {
        OpdsLibrariesActivity sources = openSources();
        final ListView list = sources.findViewById(R.id.lvContent);
        // Three rows exist before anything is added; these are the built-in sources the test's
        // name refers to.
        assertEquals(3, list.getAdapter().getCount());

        sources.findViewById(R.id.addLibrary).performClick();
        // An ftp link is refused with a toast that mentions http, and the dialog stays open for
        // another try.
        submit("Classics", "ftp://www.shucang.org/s/classics");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("http"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // An empty name is refused as well, and no row is added.
        submit("", "http://www.shucang.org/s/classics");
        assertEquals(3, list.getAdapter().getCount());
        submit("Classics", "http://www.shucang.org/s/classics");
        assertEquals(4, list.getAdapter().getCount());

        sources.findViewById(R.id.addLibrary).performClick();
        // A second source with a URL already listed is refused, and the toast names the existing
        // source, Classics.
        submit("Again", "http://www.shucang.org/s/classics");
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Classics"));

        // Built-in row 0 offers no menu items, while the added row 3 offers three.
        assertEquals(0, menuItems(sources, list, 0));
        assertEquals(3, menuItems(sources, list, 3));
        // The same menu info for row 3 serves item 1, which opens the edit dialog, and item 2,
        // which deletes the row. RoboMenuItem is subclassed because the activity reads the target
        // row from getMenuInfo.
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 3, 3);
        sources.onContextItemSelected(new RoboMenuItem(1) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        submit("Old books", "http://www.shucang.org/s/classics");
        assertEquals("Old books", ((LibraryInfo) list.getAdapter().getItem(3)).getName());
        sources.onContextItemSelected(new RoboMenuItem(2) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        // Deleting returns the list to three rows and also removes the DataCache entry keyed by
        // the source URL.
        assertEquals(3, list.getAdapter().getCount());
        DataCache store = new DataCache(context);
        assertFalse(store.exists(BookIdUtil.fromUrl("http://www.shucang.org/s/classics")));
        store.close();
    }

    @Test
    public void aSourceEditedToTheLinkOfAnotherIsKept() throws Exception {
        OpdsLibrariesActivity sources = openSources();
        final ListView list = sources.findViewById(R.id.lvContent);
        sources.findViewById(R.id.addLibrary).performClick();
        submit("Classics", "http://www.shucang.org/s/classics");
        assertEquals(4, list.getAdapter().getCount());
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 3, 3);
        sources.onContextItemSelected(new RoboMenuItem(1) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        // The added source is given the URL of built-in row 0; both rows remain and the edited
        // name is kept.
        submit("Classics", ((LibraryInfo) list.getAdapter().getItem(0)).getUrl());
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Classics", ((LibraryInfo) list.getAdapter().getItem(3)).getName());
    }

    @Test
    public void aCatalogueIsBrowsedIntoSubPagesPagedAndPoppedBack() throws Exception {
        final OpdsSiteActivity site = openSite("http://www.shucang.org/s");
        // The catalogue's root page has two entries, and entry 0 opens a second sub-page on
        // viewStack.
        waitFor(() -> page(site).adapter.getCount() == 2);
        page(site).listView.performItemClick(null, 0, 0);
        // the page shows its first five books and, as they leave room below, scrolls on to the rest
        waitFor(() -> site.viewStack.size() == 2 && page(site).adapter.getCount() == 12);
        assertEquals("New books", page(site).titleView.getText().toString());
        // Once every page has loaded, the site config holds no next-page link.
        assertNull(site.siteConfig.getNextpage());

        // Back pops the sub-page, and the root's two entries show again.
        site.onBackPressed();
        waitFor(() -> site.viewStack.size() == 1);
        assertEquals(2, page(site).adapter.getCount());
    }

    @Test
    public void aPageUnderASearchStillLoadsItsNextPage() throws Exception {
        final OpdsSiteActivity site = openSite("http://epub.books.example/lucicat.php");
        // The search button is pressed only after the first load is complete: the progress bar is
        // gone and the catalogue has reported a search URL.
        waitFor(() -> page(site).adapter.getCount() == 5 && page(site).progressBar.getVisibility() == View.GONE
                && site.siteConfig.getSearchUrl() != null);
        site.findViewById(R.id.btnSearch).performClick();
        submit("Story", null);
        waitFor(() -> site.viewStack.size() == 2 && page(site).adapter.getCount() == 6);
        site.onBackPressed();
        waitFor(() -> site.viewStack.size() == 1);
        // scrolled to its end, the first page shows the sixth book
        site.onScroll(page(site).listView, 0, 6, 6);
        waitFor(() -> page(site).adapter.getCount() == 6);
    }

    @Test
    public void theSearchAddressIsFoundKeptAndSearched() throws Exception {
        final OpdsSiteActivity site = openSite("http://www.shucang.org/s");
        waitFor(() -> site.siteConfig.getSearchUrl() != null);
        // The search URL is read from the catalogue as a {searchTerms} template and also saved in
        // OpdsSiteDao under the key derived from the site URL.
        assertEquals("http://www.shucang.org/s/search?q={searchTerms}", site.siteConfig.getSearchUrl());
        OpdsSiteDao store = new OpdsSiteDao(context);
        assertEquals(site.siteConfig.getSearchUrl(), store.getSite(KeyUtil.urlKey("http://www.shucang.org/s")).getSearchUrl());
        store.close();

        site.findViewById(R.id.btnSearch).performClick();
        submit("book 1", null);
        waitFor(() -> site.viewStack.size() == 2 && page(site).adapter.getCount() == 4 && page(site).progressBar.getVisibility() == View.GONE);

        // A plain query has its first parameter's value replaced and the later ones dropped, so
        // n=2 disappears. An empty trailing parameter is filled, and a {searchTerms} placeholder
        // is replaced in place with n=1 kept. In every case the space in "a b" is encoded as %20.
        assertEquals("http://x/find?q=a%20b", site.buildSearchUrl("http://x/find?q=old&n=2", "a b"));
        assertEquals("http://x/find?key=a%20b", site.buildSearchUrl("http://x/find?key=", "a b"));
        assertEquals("http://x/s?t=a%20b&n=1", site.buildSearchUrl("http://x/s?t={searchTerms}&n=1", "a b"));
    }

    @Test
    public void theContentSearchOfACatalogueShowsItsResults() throws Exception {
        LibraryInfo lib = new LibraryInfo();
        lib.setName("Epub books");
        lib.setUrl("http://epub.books.example/lucicat.php");
        // The library is built by hand with its own {searchTerms} template and passed as the lib
        // extra.
        lib.setSearchUrl("http://epub.books.example/lucicat.php?query={searchTerms}");
        com.gartetor.ui.ContentSearchActivity search = Robolectric.buildActivity(com.gartetor.ui.ContentSearchActivity.class,
                new Intent(context, com.gartetor.ui.ContentSearchActivity.class).putExtra("channel", 8).putExtra("lib", lib))
                .setup().get();
        // onSearch starts SearchOpdsResultActivity, whose pushed page shows the single result with
        // the search term as its title.
        search.onSearch("Story 3");
        final SearchOpdsResultActivity results = (SearchOpdsResultActivity) started(search, SearchOpdsResultActivity.class);
        waitFor(() -> results.viewStack.size() == 2 && page(results).adapter.getCount() == 1);
        assertEquals("Story 3", page(results).titleView.getText().toString());
    }

    private static Activity started(Activity from, Class<? extends Activity> type) {
        // Takes the next recorded start, checks its target class, and builds that activity from
        // the same intent.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void aProtectedCatalogueAsksForTheAccountAndKeepsIt() throws Exception {
        final OpdsSiteActivity site = openSite("http://epubrss.books.example/lucicat.php");
        // The protected catalogue asks for an account before showing anything, so the page is
        // still empty while the dialog shows.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, page(site).adapter.getCount());
        // A wrong password keeps the dialog showing and toasts the login-failed text.
        submit("reader", "wrong");
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowToast.getLatestToast() != null);
        assertEquals(site.getString(R.string.opds_login_failed), ShadowToast.getTextOfLatestToast());
        // The right password loads four entries and is stored in OpdsAccountDao under the site
        // URL's key.
        submit("reader", "secret");
        waitFor(() -> page(site).adapter.getCount() == 4);
        OpdsAccountDao accounts = new OpdsAccountDao(context);
        assertEquals("secret", accounts.getAccount(KeyUtil.urlKey("http://epubrss.books.example/lucicat.php")).getPassword());
        accounts.close();

        // When the site is reopened, the stored account is used and no new dialog appears, so the
        // latest dialog is still this one.
        Dialog asked = ShadowDialog.getLatestDialog();
        final OpdsSiteActivity again = openSite("http://epubrss.books.example/lucicat.php");
        waitFor(() -> page(again).adapter.getCount() == 4);
        assertEquals(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aBookShowsItsDetails() throws Exception {
        final OpdsSiteActivity site = openSite("http://epub.books.example/lucicat.php");
        waitFor(() -> page(site).adapter.getCount() == 5);
        // Row 1 holds the second book, so the detail screen shows Epub Story 2 by Writer 2.
        page(site).listView.performItemClick(null, 1, 1);
        Intent next = Shadows.shadowOf(site).getNextStartedActivity();
        assertEquals(OpdsBookDetailActivity.class.getName(), next.getComponent().getClassName());
        OpdsBookDetailActivity detail = Robolectric.buildActivity(OpdsBookDetailActivity.class, next).setup().get();
        assertEquals("Epub Story 2", ((TextView) detail.findViewById(R.id.opds_detail_title)).getText().toString());
        assertEquals("Writer 2", ((TextView) detail.findViewById(R.id.opds_detail_author)).getText().toString());
    }

    @Test
    public void aProtectedBookIsDownloadedWithItsAccountOntoTheShelfWhichTheDialogOpens() throws Exception {
        DownloadTestSupport.startServices();
        final OpdsSiteActivity site = openSite("http://epubrss.books.example/lucicat.php");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        submit("reader", "secret");
        waitFor(() -> site.siteConfig.getSearchUrl() != null);
        site.findViewById(R.id.btnSearch).performClick();
        submit("Book 2", null);
        // The search leaves one result, and its row view is built from the adapter so its download
        // button can be clicked.
        waitFor(() -> site.viewStack.size() == 2 && page(site).adapter.getCount() == 1);
        View row = page(site).adapter.getView(0, null, page(site).listView);
        row.findViewById(R.id.opds_item_download).performClick();
        // The click starts the download for a result. The same intent also appears in the plain
        // started queue; reading it here clears it before the later BookShelf check.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(site).getNextStartedActivityForResult();
        assertEquals(1026562, asked.requestCode);
        assertEquals(asked.intent, Shadows.shadowOf(site).getNextStartedActivity());
        final OpdsDownloadActivity download = Robolectric.buildActivity(OpdsDownloadActivity.class, asked.intent).setup().get();
        // The download activity finishes by itself, and its result holds the Book, whose ssid must
        // match the one the site recorded.
        waitFor(download::isFinishing);
        Intent data = Shadows.shadowOf(download).getResultIntent();
        Book book = (Book) data.getSerializableExtra("book");
        assertEquals(site.bookSsid, book.ssid);

        final File file = BookFiles.getDownloadFile(book.ssid, book.bookType);
        // The target folder is cleaned first, so the file found afterwards comes from handing this
        // result back to the site.
        new com.elnoren.bookshelf.imports.FileCleaner().clean(file.getParentFile());
        site.onActivityResult(asked.requestCode, Shadows.shadowOf(download).getResultCode(), data);
        waitFor(file::isFile);
        try (java.util.zip.ZipFile epub = new java.util.zip.ZipFile(file)) {
            // An EPUB is a zip whose package document here sits at OEBPS/content.opf.
            assertNotNull(epub.getEntry("OEBPS/content.opf"));
        }
        android.app.AlertDialog added = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(site.getString(R.string.already_add_to_bookshelf), Shadows.shadowOf(added).getMessage().toString());
        // The alert reports that the book is on the shelf; after the looper idles, its positive
        // button starts BookShelf.
        added.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BookShelf.class.getName(), Shadows.shadowOf(site).getNextStartedActivity().getComponent().getClassName());
    }
}
