/*
 * Robolectric tests drive BestBeatifulLibActivity and the tabs of its TabPagerFragment: newest
 * pictures, best libraries, the upload form and the event page. setUp binds services, marks the
 * user logged in and builds the host. The tab helper waits until a child fragment of the wanted
 * type has a view, and page reads the ViewPager position. The started helper builds whichever
 * activity the last click launched, so each flow can follow a tap into the next screen and back.
 */
package com.gartetor.beautifullib;

import static com.gartetor.opds.OpdsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.school.LoginPrefs;
import com.gartetor.ui.BestBeatifulLibActivity;
import com.gartetor.ui.BestBeatifulLibSearchActivity;
import com.gartetor.ui.BestBeautifulLibImageActivity;
import com.gartetor.ui.BestBeautifulLibWinningActivity;
import com.gartetor.ui.BestBeautifulLibsAbout;
import com.gartetor.ui.TabPagerFragment;
import com.superlib.Start;
import com.superlib.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The beautiful-library event, opened as the main screen's channel opens it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BeautifulLibTest {
    private Context context;
    private BestBeatifulLibActivity host;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Start.bindServices();
        context = RuntimeEnvironment.getApplication();
        // Being logged in from the start lets a tap on the upload tab switch to it. The upload
        // test shows that the same tap while login is needed leaves the pager on page 0.
        LoginPrefs.setLoginState(context, LoginPrefs.STATE_LOGGED_IN);
        host = Robolectric.buildActivity(BestBeatifulLibActivity.class, new Intent(context, BestBeatifulLibActivity.class))
                .setup().get();
    }

    private TabPagerFragment tabs() {
        // The pager fragment is found by the tag "BestBeatifulLibActivity" in the host's fragment
        // manager.
        return (TabPagerFragment) host.getSupportFragmentManager().findFragmentByTag("BestBeatifulLibActivity");
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tab(final Class<T> type) throws Exception {
        // The one-element array lets the lambda keep its match. The last fragment of the type that
        // already has a view wins, and the wait ends once one is found.
        final Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : tabs().getChildFragmentManager().getFragments()) {
                found[0] = type.isInstance(f) && f.getView() != null ? f : found[0];
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    private int page() {
        return ((ViewPager) host.findViewById(R.id.tab_pager)).getCurrentItem();
    }

    /** Opens the screen that activity started last, as the system would. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Fails unless the last started activity has the expected class. It then builds that
        // activity from the same intent through setup, since the shadow only records the start.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void theNewestPicturesPageOnAndOpenAtTheOneTappedWhereALikeCounts() throws Exception {
        // as many as the server lists (the upload test adds one), over two pages
        final int listed = new org.json.JSONObject(com.gartetor.util.HttpUtils.get(String.format(com.gartetor.ApiConfig.NEWEST_IMAGES_URL, 1, 1)))
                .getJSONObject("msg").getInt("allCount");
        // The first page holds 15 pictures.
        final BeautifulLibFragment newest = tab(BeautifulLibFragment.class);
        waitFor(() -> newest.images.size() == 15 && !newest.loading);
        // A grid whose last visible position is its last item makes the fragment treat the list as
        // scrolled to the bottom and load the next page.
        newest.onScrollStateChanged(new GridView(context) {
            @Override
            public int getLastVisiblePosition() {
                return getCount() - 1;
            }
        }, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> newest.images.size() == listed);
        // An idle scroll on an empty grid leaves the page number at 2, so no third page is
        // requested.
        newest.onScrollStateChanged(new GridView(context), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, newest.page);

        // Position 16 lies past the first 15, on the second page. The viewer opens there, over all
        // listed pictures.
        newest.onItemClick(null, null, 16, 16);
        final BestBeautifulLibImageActivity big = started(host, BestBeautifulLibImageActivity.class);
        final ViewPager pager = big.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter().getCount() == listed && pager.getCurrentItem() == 16);
        final BestLibsInfo shown = newest.images.get(16).get("bestLibsInfo");
        final int likes = shown.getGoodCount();
        // The activity-wide lookup only shows that some page is ready. The button that is clicked
        // is taken from the page fragment at 16 itself.
        waitFor(() -> big.findViewById(R.id.button_good) != null);
        android.view.View bigPage = ((Fragment) pager.getAdapter().instantiateItem(pager, 16)).getView();
        bigPage.findViewById(R.id.button_good).performClick();
        // The like raises the count on the same BestLibsInfo object the newest tab holds, and the
        // page text shows the new number.
        waitFor(() -> shown.getGoodCount() == likes + 1);
        assertEquals(String.valueOf(likes + 1), ((TextView) bigPage.findViewById(R.id.image_good)).getText().toString());
        // Going back returns the position and addToGood as the result, which a calling tab can use
        // to update its list.
        big.onBackPressed();
        ShadowActivity result = Shadows.shadowOf(big);
        assertEquals(16, result.getResultIntent().getIntExtra("position", -1));
        assertTrue(result.getResultIntent().getBooleanExtra("addToGood", false));

        host.findViewById(R.id.edittext_best_search).performClick();
        final BestBeatifulLibSearchActivity search = started(host, BestBeatifulLibSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_edit)).setText("room 1");
        // The search for "room 1" must fill the result grid with 11 pictures.
        search.findViewById(R.id.search_button).performClick();
        waitFor(() -> search.findViewById(R.id.search_grid) != null
                && ((GridView) search.findViewById(R.id.search_grid)).getAdapter().getCount() == 11);

        // Back from the upload and event tabs, the newest tab shows its pages from the first again.
        host.findViewById(R.id.tab_activities).performClick();
        waitFor(() -> page() == 2);
        host.findViewById(R.id.tab_event).performClick();
        waitFor(() -> page() == 3);
        host.findViewById(R.id.tab_newest).performClick();
        // The newest fragment is looked up again instead of reusing the earlier reference. After
        // it reloads, it holds every listed picture.
        final BeautifulLibFragment again = tab(BeautifulLibFragment.class);
        waitFor(() -> page() == 0 && !again.loading);
        assertEquals(listed, again.images.size());
    }

    @Test
    public void aLikedLibraryMovesBeforeTheFirstOneWithFewerLikes() throws Exception {
        // Tab 1 holds the best libraries, shown as 5 pages with the indicator starting at 1/5.
        tabs().selectTab(1);
        final BestLibsFragment best = tab(BestLibsFragment.class);
        waitFor(() -> best.pagerAdapter.getCount() == 5);
        assertEquals("1/5", best.pageIndicator.getText().toString());
        // bestLibsList is static, so the fragment and later reads see the same list that is
        // changed here.
        BestLibsInfo liked = BestLibsFragment.bestLibsList.get(3).get("bestLibsInfo");
        // Item 3 is given 45 likes before its like result comes back. It then moves to index 1,
        // ahead of the first library with fewer likes, and the pager follows to item 1.
        liked.setGoodCount(45);
        best.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("position", 3).putExtra("addToGood", true));
        assertEquals(liked, BestLibsFragment.bestLibsList.get(1).get("bestLibsInfo"));
        assertEquals(1, best.viewPager.getCurrentItem());
        // A like result for the last item, whose count the test did not raise, leaves it at index
        // 4.
        best.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("position", 4).putExtra("addToGood", true));
        assertEquals("Garden Library", BestLibsFragment.bestLibsList.get(4).get("bestLibsInfo").getName());

        // the tab made again, as the pager does with a tab that leaves its side and comes back
        tabs().getChildFragmentManager().beginTransaction().detach(best).commitNow();
        tabs().getChildFragmentManager().beginTransaction().attach(best).commitNow();
        waitFor(() -> best.pagerAdapter.getCount() == 5);
        // After detach and attach the fragment rebuilds its pager, yet exactly one
        // BestLibsServiceConnection is bound, so re-creation does not add a second binding.
        int bound = 0;
        for (android.content.ServiceConnection c : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            bound += c instanceof BestLibsServiceConnection ? 1 : 0;
        }
        assertEquals(1, bound);
        // The comparison is by reference: the dialog holds the static list itself.
        assertTrue(best.dialog.getImages("best") == BestLibsFragment.bestLibsList);
    }

    /** Picks the photo as the gallery (the form's photo menu) hands it back. */
    private void pickPhoto(UploadFragment upload, File photo) {
        // The first click opens the photo menu on the preview image. The second click is a bare
        // view that only reports the gallery item's id, which is all onClick needs here.
        upload.onClick(upload.getView().findViewById(R.id.preview_img));
        upload.onClick(new android.view.View(context) {
            @Override
            public int getId() {
                return R.id.gallery_item;
            }
        });
        // The host must have asked for ACTION_GET_CONTENT with a result. The photo's file Uri is
        // handed back as that result.
        Intent picker = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Shadows.shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void anEntryWithAPhotoIsCheckedUploadedAndThenListed() throws Exception {
        // While login is needed, tapping the upload tab leaves the pager on page 0; once logged
        // in, the same tap reaches page 2.
        LoginPrefs.setLoginState(context, LoginPrefs.STATE_NEED_LOGIN);
        host.findViewById(R.id.tab_activities).performClick();
        assertEquals(0, page());
        LoginPrefs.setLoginState(context, LoginPrefs.STATE_LOGGED_IN);
        host.findViewById(R.id.tab_activities).performClick();
        waitFor(() -> page() == 2);
        final UploadFragment upload = tab(UploadFragment.class);
        upload.nameEdit.setText("The Reading Garden");
        upload.numberEdit.setText("42");
        upload.authorEdit.setText("A. Gardener");
        upload.descriptionEdit.setText("Our garden library under the trees");
        File photo = new File(context.getCacheDir(), "garden.png");
        // A 64 by 48 PNG, filled with one colour and written to the cache directory, is the photo
        // sent with the entry.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2e7d32);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickPhoto(upload, photo);

        // button_leftTopLeft sends the form. After upload.hasError turns true, the progress
        // dialog's status shows the success message formatted with "0021", and the author is
        // remembered in LoginPrefs.
        host.findViewById(R.id.button_leftTopLeft).performClick();
        waitFor(() -> upload.hasError);
        final TextView status = upload.progressDialog.findViewById(R.id.status_text);
        assertEquals(host.getString(R.string.fmt_uploadSuccess_msg, "0021"), status.getText().toString());
        assertEquals("A. Gardener", LoginPrefs.getAuthor(context));
        // Confirming the dialog clears the description for the next entry.
        upload.onClick(upload.confirmButton);
        assertEquals("", upload.descriptionEdit.getText().toString());

        // a photo larger than the event takes is refused by the check, and nothing is sent
        File large = new File(context.getCacheDir(), "large.jpg");
        // A 3 MiB file is refused by the check: hasError goes back to false and the status
        // mentions "too large". The server's allCount still reads 21 afterwards, so nothing was
        // posted.
        java.nio.file.Files.write(large.toPath(), new byte[3 * 1024 * 1024]);
        upload.descriptionEdit.setText("Too large");
        pickPhoto(upload, large);
        host.findViewById(R.id.button_leftTopLeft).performClick();
        waitFor(() -> !upload.hasError && status.getText().toString().contains("too large"));
        assertTrue(com.gartetor.util.HttpUtils.get(String.format(com.gartetor.ApiConfig.NEWEST_IMAGES_URL, 1, 1)).contains("\"allCount\":21"));

        tabs().selectTab(0);
        final BeautifulLibFragment newest = tab(BeautifulLibFragment.class);
        // A pull refresh reloads the first page of 15, which is now led by the new entry.
        newest.onPullRefresh();
        waitFor(() -> !newest.loading && newest.images.size() == 15
                && "The Reading Garden".equals(newest.images.get(0).get("bestLibsInfo").getName()));
        // The image URL holds a {type} placeholder. With it replaced by "big", the server must
        // return a non-empty image.
        assertTrue(com.gartetor.util.HttpUtils.fetchBytes(newest.images.get(0).get("bestLibsInfo").getImageUrl()
                .replace("{type}", "big")).length > 0);
    }

    @Test
    public void theEventPageOpensTheWinnersAndTheDetailsWhoseJoinLeadsToTheUploadTab() throws Exception {
        // The event page is tab 3.
        host.findViewById(R.id.tab_event).performClick();
        waitFor(() -> page() == 3);
        FragmentActivity activity = host;
        activity.findViewById(R.id.event_winners).performClick();
        final BestBeautifulLibWinningActivity winners = started(host, BestBeautifulLibWinningActivity.class);
        final LinearLayout list = winners.findViewById(R.id.layout_list);
        // The winners screen fills its list with three rows, the first labelled "First prize".
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("First prize", ((TextView) list.getChildAt(0).findViewById(R.id.winner_prize)).getText().toString());

        activity.findViewById(R.id.event_about).performClick();
        // The about screen is started for a result with request code 2457, so it is built from
        // that intent rather than through the started helper.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(2457, asked.requestCode);
        final BestBeautifulLibsAbout about = Robolectric.buildActivity(BestBeautifulLibsAbout.class, asked.intent).setup().get();
        final TextView text = about.findViewById(R.id.text_content);
        waitFor(() -> text.getText().toString().startsWith("Show us"));
        // Join finishes the about screen with isAction set. Passing that result back to the host
        // switches the pager to the upload tab at page 2.
        about.findViewById(R.id.button_join).performClick();
        assertTrue(about.isFinishing());
        Intent result = Shadows.shadowOf(about).getResultIntent();
        assertTrue(result.getBooleanExtra("isAction", false));
        Shadows.shadowOf(host).receiveResult(asked.intent, Shadows.shadowOf(about).getResultCode(), result);
        waitFor(() -> page() == 2);
        // The check requires button_leftTopLeft to be visible once the upload tab shows.
        assertFalse(host.findViewById(R.id.button_leftTopLeft).getVisibility() != android.view.View.VISIBLE);
    }
}
