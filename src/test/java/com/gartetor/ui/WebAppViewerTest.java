/*
 * Exercises the web app viewer activities and fragments against a stub server: page loading and
 * back navigation, the client actions a page posts through the JS bridge, link handling by the web
 * view client, proxy file upload, the common viewer's level-aware back button and custom menu, the
 * bar viewer's favourites and sharing, and the shake screen's route to book details. Static
 * helpers build a viewer from WebViewerParams, reach its fragment and shadow web view, post bridge
 * notifications, and drain the queues of started intents so that each check sees only the newest
 * one. Before every test the stub server starts and services are bound.
 */
package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.document.WebViewerParams;
import com.gartetor.course.CourseTest;
import com.gartetor.school.LoginPrefs;
import com.gartetor.util.HttpUtils;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.superlib.Start;
import com.superlib.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The web app viewer as the home screen and the other screens open it, and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebAppViewerTest {
    /**
     * Bridge page served by the stub server; tests compare the web view's last loaded URL with
     * this string and read the page body.
     */
    static final String BRIDGE = ApiConfig.BASE + "/webapp/bridge.jspx";

    @Before
    public void server() throws Exception {
        StubServer.start();
        Start.bindServices();
    }

    /** Opens a viewer the way HomeFragment2 opens a channel. */
    static <T extends WebAppViewerActivity> T open(Class<T> type, WebViewerParams params) {
        // The params travel in the "webViewerParams" extra; setup() runs create, start and resume,
        // so the fragment and its web view exist when this returns.
        return Robolectric.buildActivity(type, new Intent().putExtra("webViewerParams", params)).setup().get();
    }

    /**
     * Every page gets the title "Bridge". In the common viewer, style 0 yields a
     * WebAppCommonViewerFragment and style 1 a WebAppViewerWithBarFragment, as the casts in the
     * tests below expect.
     */
    static WebViewerParams page(String url, int style) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setTitle("Bridge");
        params.setStyle(style);
        return params;
    }

    /**
     * The fragment sits in the R.id.content container. The result is null when no fragment was
     * added, as for a viewer built with no extras.
     */
    static WebAppViewerFragment fragment(Activity activity) {
        return (WebAppViewerFragment) ((WebAppViewerActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.content);
    }

    /**
     * Shadow of the fragment's web view, used to read loaded URLs and count goBack calls.
     */
    static ShadowWebView web(WebAppViewerFragment fragment) {
        return Shadows.shadowOf(fragment.webClient.getWebView());
    }

    static void post(WebAppViewerFragment fragment, String action, String params) {
        // Creates a JsInterfaceBridge on the fragment and calls postNotification directly, so no
        // script has to run; the fragment's reply appears as the web view's last loaded
        // javascript: URL.
        fragment.new JsInterfaceBridge().postNotification(action, params);
    }

    /** The screen most recently started for a result (the older ones are dropped). */
    static ShadowActivity.IntentForResult started(Activity activity) {
        // The first pop returns the newest request. The empty loop then pops until the queue is
        // empty, so old requests cannot surface in a later call; the result is null if nothing was
        // started.
        ShadowActivity.IntentForResult last = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        while (Shadows.shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        return last;
    }

    /** The screen most recently started (the older ones are dropped). */
    static Intent next(Activity activity) {
        // Same draining as above, for intents started without a result.
        Intent last = Shadows.shadowOf(activity).getNextStartedActivity();
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
        }
        return last;
    }

    static String page(String url) {
        // String.valueOf turns a null body into the text "null", so contains checks fail instead
        // of throwing.
        return String.valueOf(HttpUtils.get(url));
    }

    @Test
    public void viewerOpensItsPageAndBackWalksTheHistoryFirst() throws Exception {
        WebAppViewerActivity viewer = open(WebAppViewerActivity.class, page(BRIDGE, 0));
        WebAppViewerFragment fragment = fragment(viewer);
        assertEquals(BRIDGE, web(fragment).getLastLoadedUrl());
        assertTrue(page(BRIDGE).contains("CLIENT_PROXY_UPLOADFILE"));

        // While the web view can go back, back calls goBack once and keeps the activity; once it
        // cannot, back finishes the activity.
        web(fragment).setCanGoBack(true);
        viewer.onBackPressed();
        assertEquals(1, web(fragment).getGoBackInvocations());
        assertFalse(viewer.isFinishing());
        web(fragment).setCanGoBack(false);
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());

        // Plain "url" and "title" extras open the same page without WebViewerParams.
        Intent plain = new Intent().putExtra("url", BRIDGE).putExtra("title", "Bridge");
        WebAppViewerActivity byUrl = Robolectric.buildActivity(WebAppViewerActivity.class, plain).setup().get();
        assertEquals(BRIDGE, web(fragment(byUrl)).getLastLoadedUrl());

        // Params with HTML and no URL make the fragment load the markup as data with a base URL;
        // an intent with no extras adds no fragment at all.
        WebViewerParams html = new WebViewerParams();
        html.setHtml("<p>Opening hours</p>");
        WebAppViewerFragment message = fragment(open(WebAppViewerActivity.class, html));
        assertEquals("<p>Opening hours</p>", web(message).getLastLoadDataWithBaseURL().data);
        assertNull(fragment(Robolectric.buildActivity(WebAppViewerActivity.class).setup().get()));
    }

    @Test
    public void bridgeActionsStartTheirScreensAndAnswerThePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WebAppViewerActivity viewer = open(WebAppViewerActivity.class, page(BRIDGE, 0));
        WebAppViewerFragment fragment = fragment(viewer);

        // The scanner's result comes back to the page through the screen.
        post(fragment, "CLIENT_BARCODE_SCANNER", "{\"manualInputTitle\":\"ISBN\"}");
        // The scan starts for a result with SCAN_BARCODE, and the page's manualInputTitle is
        // passed on as the manual_input_title extra.
        ShadowActivity.IntentForResult scan = started(viewer);
        assertEquals(WebAppViewerFragment.SCAN_BARCODE, scan.requestCode);
        assertEquals("ISBN", scan.intent.getStringExtra("manual_input_title"));
        // The result passes through the activity to the fragment, which triggers jsBridge with the
        // CaptureIsbn value. The quote in 97871'15 is escaped to 97871\'15 so the single-quoted
        // JavaScript string stays closed.
        Shadows.shadowOf(viewer).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("CaptureIsbn", "97871'15"));
        assertEquals("javascript:jsBridge.trigger('CLIENT_BARCODE_SCANNER', {'message':'97871\\'15'})",
                web(fragment).getLastLoadedUrl());

        post(fragment, "CLIENT_SPEECH_RECOGNIZER", "{}");
        ShadowActivity.IntentForResult speech = started(viewer);
        assertEquals(SpeechActivity.class.getName(), speech.intent.getComponent().getClassName());
        Shadows.shadowOf(viewer).receiveResult(speech.intent, Activity.RESULT_OK, new Intent().putExtra("result", "馆藏"));
        assertTrue(web(fragment).getLastLoadedUrl().contains("'CLIENT_SPEECH_RECOGNIZER', {'message':'馆藏'}"));

        // The login state is read when the action is handled; STATE_LOGGED_IN is answered with
        // status '1'.
        LoginPrefs.setLoginState(context, LoginPrefs.STATE_LOGGED_IN);
        post(fragment, "CLIENT_LOGIN_STATUS", "");
        assertTrue(web(fragment).getLastLoadedUrl().endsWith("('CLIENT_LOGIN_STATUS', {'status':'1'})"));
        // The shelf reply is a JSON object with an ids array, unlike the single-quoted objects of
        // the other replies.
        post(fragment, "CLIENT_BOOKS_ON_SHELF", "");
        assertTrue(web(fragment).getLastLoadedUrl().startsWith("javascript:jsBridge.trigger('CLIENT_BOOKS_ON_SHELF', {\"ids\":["));

        // Open: here, in a new viewer, in the browser.
        post(fragment, "CLIENT_OPEN_URL", "{\"url\":\"" + ApiConfig.URL_SHAKE + "\",\"openType\":0}");
        assertEquals(ApiConfig.URL_SHAKE, web(fragment).getLastLoadedUrl());
        post(fragment, "CLIENT_OPEN_URL", "{\"url\":\"" + BRIDGE + "\",\"title\":\"B\",\"openType\":1}");
        Intent next = next(viewer);
        assertEquals(WebAppViewerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BRIDGE, next.getStringExtra("url"));
        post(fragment, "CLIENT_OPEN_URL", "{\"url\":\"" + BRIDGE + "\",\"openType\":2}");
        assertEquals(Uri.parse(BRIDGE), next(viewer).getData());

        // A page for members asks a guest to log in first and opens nothing.
        LoginPrefs.setLoginState(context, LoginPrefs.STATE_NEED_LOGIN);
        // Draining the queue first means the null check below proves this post started nothing.
        next(viewer);
        post(fragment, "CLIENT_OPEN_URL", "{\"url\":\"" + BRIDGE + "\",\"openType\":1,\"needLogin\":1}");
        assertNull(next(viewer));
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive)).performClick();
        // Confirming the dialog's positive button starts login for a result with request code
        // LOGIN.
        assertEquals(WebAppViewerFragment.LOGIN, started(viewer).requestCode);

        // The list JSON reaches the video screen whole, in the videoListString extra.
        post(fragment, "CLIENT_VIDEO_PLAYER", "{\"list\":[{\"id\":\"w1\",\"title\":\"Tour\"}]}");
        next = next(viewer);
        assertTrue(next.getStringExtra("videoListString").contains("Tour"));
        // The book opens for a result with OPEN_BOOK, and the bookProtocol value travels under the
        // extra key bookProtocal.
        post(fragment, "CLIENT_READ_BOOK", "{\"ssid\":\"1001\",\"bookType\":1,\"bookProtocol\":\"book://m.library.example/read?ssid=1001&usestyle=1\"}");
        ShadowActivity.IntentForResult path = started(viewer);
        assertEquals(WebAppViewerFragment.OPEN_BOOK, path.requestCode);
        assertTrue(path.intent.getStringExtra("bookProtocal").contains("ssid=1001"));
        post(fragment, "CLIENT_OPEN_RSS_NEWSPAPER", "{}");
        assertNotNull(next(viewer).getComponent());

        // Sharing shows a popup picker window, taken here from the application's shadow.
        post(fragment, "CLIENT_SHARE_ITEM", "{\"url\":\"" + BRIDGE + "\",\"title\":\"Bridge\"}");
        android.widget.PopupWindow picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        // WeChat is not installed: the picker's WeChat strategy tells the user so.
        ((android.widget.GridView) picker.getContentView()).performItemClick(null, 0, 4);
        assertEquals(viewer.getString(R.string.share_weixin_unavailable), ShadowToast.getTextOfLatestToast());
        // CLIENT_EXIT_WEBAPP finishes the hosting activity.
        post(fragment, "CLIENT_EXIT_WEBAPP", "{}");
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void downloadedBookGoesOnTheShelfAndIsReportedThere() throws Exception {
        WebAppViewerFragment fragment = fragment(open(WebAppViewerActivity.class, page(BRIDGE, 0)));
        post(fragment, "CLIENT_DOWNLOAD_BOOK", "{\"ssid\":\"1002\",\"title\":\"Reading Notes\",\"bookType\":2,"
                + "\"bookProtocol\":\"" + ApiConfig.BASE + "/apis/book/download.jspx?id=1002\"}");
        // The download records the ssid in the fragment's shelf DAO and shows a dialog; the later
        // shelf report lists that ssid among its ids.
        assertTrue(fragment.shelfDao.isExist("1002"));
        assertNotNull(ShadowDialog.getLatestDialog());
        post(fragment, "CLIENT_BOOKS_ON_SHELF", "");
        assertTrue(web(fragment).getLastLoadedUrl().contains("\"1002\""));
        // A book that the page names by no type is not taken.
        assertFalse(fragment.downloadBook("{\"ssid\":\"1003\"}"));
    }

    @Test
    public void pageLinksOfTheBridgeAndOtherSchemesAreHandledByTheViewer() throws Exception {
        WebAppViewerActivity viewer = open(WebAppViewerActivity.class, page(BRIDGE, 0));
        WebView view = fragment(viewer).webClient.getWebView();
        android.webkit.WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, "jsbridge://NotificationReady"));
        assertEquals("javascript:jsBridge.setDevice('android')", Shadows.shadowOf(view).getLastLoadedUrl());
        // tel:, imgclick: and mailto: links are consumed and turned into dial, image and send-to
        // intents, the image one carrying the text after imgclick: as imgUrl. The bridge page URL
        // returns false, so the web view loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        assertEquals(Intent.ACTION_DIAL, next(viewer).getAction());
        assertTrue(client.shouldOverrideUrlLoading(view, "imgclick:" + ApiConfig.BASE + "/apis/book/cover.jspx?id=1001"));
        assertEquals(ApiConfig.BASE + "/apis/book/cover.jspx?id=1001",
                next(viewer).getStringExtra("imgUrl"));
        assertFalse(client.shouldOverrideUrlLoading(view, BRIDGE));
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:desk@library.example"));
        assertEquals(Intent.ACTION_SENDTO, next(viewer).getAction());

        // <input type=file> of the kind the page asked for, answered through the screen.
        fragment(viewer).dispatchClientAction("CLIENT_FILEINPUTTYPE", "{\"type\":\"video\"}");
        // A one-slot array lets the lambda store the chosen URIs, because a lambda can capture
        // only effectively final locals.
        final Uri[][] chosen = new Uri[1][];
        Shadows.shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> chosen[0] = value, null);
        ShadowActivity.IntentForResult chooser = started(viewer);
        assertEquals(WebAppViewerFragment.SELECT_FILE_TYPE, chooser.requestCode);
        assertEquals("video/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Shadows.shadowOf(viewer).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/talk.mp4")));
        assertEquals("/sdcard/talk.mp4", chosen[0][0].getPath());

        // A page of another site, reached by a link, is not heard by the bridge; the app's own is.
        client.onPageStarted(view, "http://news.example/story.html", null);
        post(fragment(viewer), "CLIENT_EXIT_WEBAPP", "{}");
        assertFalse(viewer.isFinishing());
        client.onPageStarted(view, BRIDGE, null);
        post(fragment(viewer), "CLIENT_EXIT_WEBAPP", "{}");
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void proxyUploadSendsTheChosenFileAndReportsToThePage() throws Exception {
        WebAppViewerActivity viewer = open(WebAppViewerActivity.class, page(BRIDGE, 0));
        final WebAppViewerFragment fragment = fragment(viewer);
        // Runs the tasks queued on the main looper during setup before the bridge call.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        post(fragment, "CLIENT_PROXY_UPLOADFILE", "{\"type\":\"file\",\"name\":\"files\",\"url\":\""
                + ApiConfig.BASE + "/apis/upload/upload.jspx\"}");
        // The fragment first reports a uuid to the page, then starts a chooser for a result with
        // CLIENT_PROXY_UPLOADFILE_TYPE.
        assertTrue(web(fragment).getLastLoadedUrl().contains("'CLIENT_PROXY_UPLOADFILE_UUID', {'uuid':'"));
        ShadowActivity.IntentForResult chooser = started(viewer);
        assertEquals(WebAppViewerFragment.CLIENT_PROXY_UPLOADFILE_TYPE, chooser.requestCode);

        // A real file in the cache directory gives the upload something to read; its name must
        // appear both in the page's result and in the server's list.
        File file = new File(viewer.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("my reading notes".getBytes("UTF-8"));
        }
        Shadows.shadowOf(viewer).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The upload finishes off the main thread, so the test polls for the result trigger before
        // checking it.
        CourseTest.waitFor(() -> web(fragment).getLastLoadedUrl().contains("CLIENT_PROXY_UPLOADFILE_RESULT"));
        assertTrue(web(fragment).getLastLoadedUrl().contains("notes.txt"));
        assertTrue(page(ApiConfig.BASE + "/apis/upload/list.jspx").contains("notes.txt"));
    }

    @Test
    public void commonViewerFollowsTheAppsLevelsAndShowsItsMenu() throws Exception {
        WebAppCommonViewer viewer = open(WebAppCommonViewer.class, page(BRIDGE, 0));
        WebAppCommonViewerFragment fragment = (WebAppCommonViewerFragment) fragment(viewer);
        Button back = viewer.findViewById(R.id.btnBack);
        WebView view = fragment.webClient.getWebView();
        android.webkit.WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
        // Visiting BRIDGE and then URL_SHAKE turns the label to back, and revisiting BRIDGE turns
        // it to home again, so the label follows the current URL's level, not the length of the
        // history.
        assertEquals(viewer.getString(R.string.home), back.getText().toString());
        client.doUpdateVisitedHistory(view, BRIDGE, false);
        client.doUpdateVisitedHistory(view, ApiConfig.URL_SHAKE, false);
        assertEquals(viewer.getString(R.string.back), back.getText().toString());
        // At a deeper level, back calls goBack once. At the home level, back finishes the activity
        // even though canGoBack is still true.
        Shadows.shadowOf(view).setCanGoBack(true);
        back.performClick();
        assertEquals(1, Shadows.shadowOf(view).getGoBackInvocations());
        client.doUpdateVisitedHistory(view, BRIDGE, false);
        assertEquals(viewer.getString(R.string.home), back.getText().toString());
        back.performClick();
        assertTrue(viewer.isFinishing());

        // show 1 puts menuName on the operation button; clicking the button runs jsOption as a
        // javascript: URL.
        post(fragment, "CLIENT_CUSTOM_MENU", "{\"show\":1,\"menuName\":\"Reload\",\"jsOption\":\"location.reload()\"}");
        assertEquals("Reload", ((TextView) viewer.findViewById(R.id.tvOper)).getText().toString());
        viewer.findViewById(R.id.btnOper).performClick();
        assertEquals("javascript:location.reload()", Shadows.shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void backAfterALinkToAnEarlierLevelShowsItsParentLevel() throws Exception {
        WebAppCommonViewer viewer = open(WebAppCommonViewer.class, page(BRIDGE, 0));
        WebView view = fragment(viewer).webClient.getWebView();
        android.webkit.WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
        // The history runs BRIDGE, URL_SHAKE, BRIDGE?page=2, URL_SHAKE. Back from the last
        // URL_SHAKE does not call goBack, which would return to BRIDGE?page=2; it loads BRIDGE,
        // the level above, directly.
        for (String url : new String[] {BRIDGE, ApiConfig.URL_SHAKE, BRIDGE + "?page=2", ApiConfig.URL_SHAKE}) {
            client.doUpdateVisitedHistory(view, url, false);
        }
        Shadows.shadowOf(view).setCanGoBack(true);
        viewer.findViewById(R.id.btnBack).performClick();
        assertEquals(0, Shadows.shadowOf(view).getGoBackInvocations());
        assertEquals(BRIDGE, Shadows.shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void barViewerKeepsThePageAsFavouriteAndShares() throws Exception {
        WebAppCommonViewer viewer = open(WebAppCommonViewer.class, page(BRIDGE, 1));
        WebAppViewerWithBarFragment fragment = (WebAppViewerWithBarFragment) fragment(viewer);
        WebView view = fragment.webClient.getWebView();
        // Finishing the page shows the bottom bar of the style 1 viewer.
        Shadows.shadowOf(view).getWebViewClient().onPageFinished(view, BRIDGE);
        assertEquals(android.view.View.VISIBLE, viewer.findViewById(R.id.bottom_bar).getVisibility());
        // The favourite mark is kept beyond this fragment: a second viewer on the same URL sees it
        // after updateNavButtons, and clicking there clears it.
        viewer.findViewById(R.id.ivFavourites).performClick();
        assertTrue(fragment.isFavorite);
        WebAppViewerWithBarFragment again = (WebAppViewerWithBarFragment) fragment(open(WebAppCommonViewer.class, page(BRIDGE, 1)));
        again.updateNavButtons(again.webClient.getWebView(), BRIDGE);
        assertTrue(again.isFavorite);
        again.ivFavourites.performClick();
        assertFalse(again.isFavorite);

        // Share shows the fragment's own sharePopup.
        viewer.findViewById(R.id.ivShare).performClick();
        assertTrue(fragment.sharePopup.isShowing());
    }

    @Test
    public void shakeOpensTheShakePageAndBookDetailsOpenThroughTheLoader() throws Exception {
        // Registers an accelerometer with the shadow sensor manager so ShakeActivity has one to
        // listen to.
        Shadows.shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        // A reading of 22, 3 and 9 counts as a shake. Advancing the looper by 600 ms lets the
        // queued work run, which flips to child 1, whose web fragment loads URL_SHAKE.
        Shadows.shadowOf(shake.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {22f, 3f, 9f}).build());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, shake.viewFlipper.getDisplayedChild());
        assertEquals(ApiConfig.URL_SHAKE, web(shake.webFragment).getLastLoadedUrl());
        String page = page(ApiConfig.URL_SHAKE);
        assertTrue(page, page.contains("CLIENT_OPEN_BOOK_DETAIL"));

        // The page's book details go through the loader, which finds the detail page.
        post(shake.webFragment, "CLIENT_OPEN_BOOK_DETAIL", "{\"d\":\"a1\",\"dxNumber\":\"000001\",\"languageType\":\"1\"}");
        // The bridge starts the loading screen, which works asynchronously and finishes after
        // starting BookDetailActivity.
        Intent load = next(shake);
        final WeiXinLoadingActivity loader = Robolectric.buildActivity(WeiXinLoadingActivity.class, load).setup().get();
        CourseTest.waitFor(() -> loader.isFinishing());
        Intent detail = next(loader);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        BookDetailActivity book = Robolectric.buildActivity(BookDetailActivity.class, detail).setup().get();
        String url = web(fragment(book)).getLastLoadedUrl();
        // The detail URL carries the message's dxNumber and d, in that order.
        assertTrue(url, url.endsWith("/webapp/book.jspx?dxNumber=000001&d=a1"));
        assertTrue(page(url).contains("The Little Library"));

        // With an unknown d, the loader finishes without starting anything.
        Intent unknown = new Intent(load).putExtra("d", "zz");
        final WeiXinLoadingActivity failed = Robolectric.buildActivity(WeiXinLoadingActivity.class, unknown).setup().get();
        CourseTest.waitFor(() -> failed.isFinishing());
        assertNull(next(failed));
    }
}
