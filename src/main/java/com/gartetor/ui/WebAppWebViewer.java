/*
 * Titled web viewer for web apps that exposes a Java object to page script under the name
 * androidjsbridge and sends native results back as jsBridge.trigger calls. Actions reach
 * handleClientAction by name. Depending on the action, it starts the barcode scanner or speech
 * recognizer, opens URLs by their open type, downloads a book onto the shelf, reports login
 * status, or shares an item. Scanner and speech results return through onActivityResult under
 * request codes 1 and 2, and file-upload results under 12. The download manager is bound in
 * onCreate and unbound in onDestroy.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.core.widget.CustomDialog;
import com.elnoren.dao.ShelfDao;
import com.elnoren.document.Book;
import com.elnoren.download.book.BookDownloadManager;
import com.elnoren.share.ShareHelper;
import com.elnoren.util.BookFileUtil;
import com.elnoren.video.util.VideoLog;
import com.gartetor.AppConfig;
import com.gartetor.document.WebViewerParams;
import com.gartetor.school.LoginPrefs;
import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.util.AnalyticsHelper;
import com.gartetor.util.CatalogParser;
import com.gartetor.util.FlingGestureListener;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.ToastUtil;
import com.gartetor.util.UrlUtil;
import com.gartetor.weixin.WxClientApi;
import com.google.inject.Inject;
import com.google.zxing.client.android.CaptureActivity2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppWebViewer extends TitledWebViewer {

    private static final String TAG = WebAppWebViewer.class.getSimpleName();

    /**
     * Bound to this activity in onCreate and unbound in onDestroy; downloadBook uses it to add
     * books to the shelf and start their downloads.
     */
    private BookDownloadManager mDownloadManager;  //下载管理器
    protected Button actionButton;
    protected ImageButton homeButton;
    @Inject
    protected ShelfDao shelfDao;
    @Inject public SharedPreferences preferences;
    private WxClientApi wxClientApi = null;
    /**
     * Kept so ensureSchoolSelected does not build a second prompt while one is still showing.
     */
    private Dialog schoolDialog;

    /**
     * Created on the first share request and reused for later ones.
     */
    private ShareHelper mShareHelper;
    /**
     * State of a share request: the parsed parameters, the cached image, and a flag that is set
     * whenever handleShareItem does not start an image fetch.
     */
    WebViewerParams shareParams;
    Bitmap shareBitmap;
    boolean shareRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created and bound before the params are opened, and unbound again in onDestroy.
        mDownloadManager = new BookDownloadManager();
        mDownloadManager.bind(this);

        // initialize url by params
        WebViewerParams viewerParams = getIntent().getParcelableExtra("webViewerParams");
        // The params are optional; when present, the URL is opened according to its open type and
        // the params' title replaces the one shown.
        if (viewerParams != null) {
            openViewerParams(viewerParams);
            title = viewerParams.getTitle();
            titleView.setText(title);
        }
    }

    @Override
    protected void setupContentView() {
        setContentView(2131427832);
    }

    @Override
    protected void initViews() {
        super.initViews();

        actionButton = (Button) findViewById(2131296361);
        actionButton.setVisibility(View.VISIBLE);
        // useClientTool is an int extra: 0 or absent hides the client tool bar, and any other
        // value shows it; openNewWebViewer sets 1 when a title is given.
        boolean hideClientTool = getIntent().getIntExtra("useClientTool", 0) == 0;
        if (hideClientTool) {
            clientToolView.setVisibility(View.GONE);
        } else {
            clientToolView.setVisibility(View.VISIBLE);
        }
        boolean isShowHomeBtn = getIntent().getBooleanExtra("isShowWebHomeBtn", false);
        // The home button is looked up and wired only on request, so homeButton stays null
        // otherwise.
        if (isShowHomeBtn) {
            homeButton = (ImageButton) findViewById(2131296698);
            homeButton.setVisibility(View.VISIBLE);
            homeButton.setImageResource(2131231194);
            homeButton.setOnClickListener(new WebAppWebViewer$1(this));
        }
        // Runs last, so an override of setupButtonListener finds actionButton already looked up.
        setupButtonListener();
    }

    protected void setupButtonListener() {
        actionButton.setOnClickListener(new WebAppWebViewer$2(this));
    }

    @Override
    public void setupWebView() {
        // Page script sees the bridge object as window.androidjsbridge, and the client callback
        // handles jsbridge:, tel: and mailto: links itself.
        webView
                .addJavascriptInterface(new WebAppWebViewer$JsInterfaceBridge(this), "androidjsbridge");
        webView
                .setClientCallback(new WebAppClientCallback(this));
    }

    @Override
    public void finish() {
        // Each finish plays this exit transition, including the one requested by the page through
        // CLIENT_EXIT_WEBAPP.
        super.finish();
        overridePendingTransition(2130772017, 2130772041);
    }

    @Override
    protected void onDestroy() {
        // Unbinding before the superclass teardown pairs with the bind in onCreate.
        mDownloadManager.unbind();
        super.onDestroy();
    }

    @Override
    public void setupGestureDetector() {
        // A plain FlingGestureListener, so flings get only the base behavior on this screen.
        gestureDetector = new GestureDetector(this, new FlingGestureListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 answers the web view's pending file upload; 1 and 2 answer the scanner
        // and speech activities started by startBarcodeScanner and startSpeechRecognition.
        if (requestCode == 12) {
            ValueCallback<Uri> callback = webView.getUploadMessage();
            // With no pending upload callback there is nothing to answer.
            if (callback == null) {
                return;
            }
            Uri uri = null;
            // A successful result with no data intent is treated as a camera capture: the file at
            // the web view's camera path is used if it exists, and a media scan broadcast
            // registers it.
            if (data == null && resultCode == Activity.RESULT_OK) {
                File file = new File(webView.getCameraFilePath() == null ? "" : webView.getCameraFilePath());
                if (file.exists()) {
                    uri = Uri.fromFile(file);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
            }else if(data != null && resultCode == Activity.RESULT_OK){
                uri = data.getData();
            }
            VideoLog.logDebug(TAG, "path:" + webView.getCameraFilePath() + ", " + uri);
            // The pending callback is answered here, with null on cancel or when no file was
            // found, and then cleared so a later upload starts fresh.
            callback.onReceiveValue(uri);
            webView.setUploadMessage((ValueCallback<Uri>) null);
        } else if (requestCode == 1) {
            // The scanned ISBN comes back in the CaptureIsbn extra and goes to the page as a
            // CLIENT_BARCODE_SCANNER event; a cancelled scan sends nothing.
            if (resultCode == RESULT_OK && data != null) {
                String isbn = data.getStringExtra("CaptureIsbn");
                sendMessageToJs("CLIENT_BARCODE_SCANNER", isbn);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                // Recognized speech comes back in the result extra and goes to the page as a
                // CLIENT_SPEECH_RECOGNIZER event.
                String text = data.getStringExtra("result");
                sendMessageToJs("CLIENT_SPEECH_RECOGNIZER", text);
            }
        }
    }

    private void sendMessageToJs(String action, String text) {
        // The text is wrapped under the key message; for example, action CLIENT_SPEECH_RECOGNIZER
        // with text hi runs jsBridge.trigger('CLIENT_SPEECH_RECOGNIZER', {'message':'hi'}).
        String key = "message";
        triggerJsEvent(action, key, text);
    }

    private void triggerJsEvent(String action, String key, String value) {
        String jsDataFormat = "{'%s':'%s'}";
        // escape backslashes and quotes so the value stays inside the JS string literal
        String safeValue = value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
        // Example: O'Neil becomes O\'Neil inside the literal. A null value is formatted as the
        // text null, giving {'key':'null'}.
        String data = String.format(jsDataFormat, key, safeValue);
        runJavaScript(action, data);
    }

    private void runJavaScript(String action, String data) {
        // The action is inserted without escaping, so it must be a name without quotes; data goes
        // in as a raw object literal.
        String jsFormat = "jsBridge.trigger('%s', %s)";
        String jsScript = String.format(jsFormat, action, data);
        loadJavaScript(jsScript);
    }

    public void handleClientAction(String actionName, String message) {
        // A null actionName throws at the first equals check, and names that match no branch are
        // ignored.
        if (actionName.equals("CLIENT_BARCODE_SCANNER")) {
            startBarcodeScanner();
        } else if (actionName.equals("CLIENT_SPEECH_RECOGNIZER")) {
            startSpeechRecognition();
        }  else if (actionName.equals("CLIENT_EXIT_WEBAPP")) {
            finish();
        }  else if (actionName.equals("CLIENT_OPEN_URL")) {
            openUrl(message);
        } else if (actionName.equals("CLIENT_DOWNLOAD_BOOK")) {
            // The dialog appears only when downloadBook queued the book; a parse failure or a
            // missing protocol shows nothing.
            boolean downloaded = downloadBook(message);
            if (downloaded) {
                showErrorDialog(2131689528);
            }
        } else if (actionName.equals("CLIENT_CUSTOM_MENU")) {
            onCustomMenuClick(message);
        }else if("CLIENT_LOGIN_STATUS".equals(actionName)) {
            // Any state other than logged in is reported as 0; for example, a logged-in user gives
            // {'status':'1'}.
            int loginState = LoginPrefs.getLoginState(this);
            triggerJsEvent("CLIENT_LOGIN_STATUS", "status", "" + (loginState == LoginPrefs.STATE_LOGGED_IN ? 1 : 0));
        } else if (actionName.equals("CLIENT_SHARE_ITEM")) {
            handleShareItem(message);
        } else if ("CLIENT_FILEINPUTTYPE".equals(actionName))  {
            // The message must be JSON carrying a type field; malformed JSON only prints a stack
            // trace and leaves the input type unchanged.
            try {
                JSONObject json = new JSONObject(message);
                String type = json.optString("type");
                webView.setFileInputType(type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleShareItem(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        shareParams = CatalogParser.parseShareParams(message);
        // An image fetch starts only when no bitmap is cached and the image URL is valid; in every
        // other case shareRequested is set instead, and the helper is shown in both cases.
        if(shareBitmap == null && UrlUtil.isValidUrl(shareParams.getImageUrl())) {
            loadShareBitmap(shareParams.getImageUrl());
        } else {
            shareRequested = true;
        }
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper(this, new WebAppWebViewer$3(this));
        }
        mShareHelper.show();

    }

    private void loadShareBitmap(String cover) {
        new WebAppWebViewer$GetBitmapThrad(this, cover).start();
    }

    public void startSpeechRecognition() {
        Intent intent = new Intent(this, SpeechActivity.class);
        // Request code 2 routes the recognized text to the speech branch of onActivityResult.
        startActivityForResult(intent, 2);
    }

    public void startBarcodeScanner() {
        Intent intent = new Intent(this, CaptureActivity2.class);
        intent.putExtra("use_defualt_isbn_activity", true);
        // Request code 1 routes the scanned ISBN back through onActivityResult.
        startActivityForResult(intent, 1);
        overridePendingTransition(2130772033, 2130771983);
    }

    public void openUrl(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // An empty message, or one that parses to null, opens nothing.
        WebViewerParams viewerParams = CatalogParser.parseWebViewerParams(message);
        if (viewerParams == null) {
            return;
        }
        // When login is required, the URL opens only if ensureSchoolSelected returns true;
        // otherwise a prompt or toast is shown and the URL is dropped, not queued.
        if (viewerParams.getLoginRequired() == 1) {
            if (ensureSchoolSelected()) {
                openViewerParams(viewerParams);
            }
        } else {
            openViewerParams(viewerParams);
        }
    }

    public void openViewerParams(WebViewerParams viewerParams) {
        String url = viewerParams.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Open type 0 loads in this web view, 1 starts a new viewer of the same class, and 2 hands
        // the URL to another app via ACTION_VIEW; any other value does nothing.
        if (viewerParams.getOpenType() == 0) {
            openInAppWebView(url);
        } else if (viewerParams.getOpenType() == 1) {
            openNewWebViewer(url, viewerParams.getTitle());
        } else if (viewerParams.getOpenType() == 2) {
            openExternalUrl(url);
        }
    }

    public void openInAppWebView(String url) {
        loadUrl(url);
    }

    public void openNewWebViewer(String url, String title) {
        // getClass makes a subclass open another instance of itself. The new viewer shows its
        // client tool bar only when a title is given, through the useClientTool extra read in
        // initViews.
        Intent intent = new Intent(this, getClass());
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("useClientTool", !TextUtils.isEmpty(title) ? 1 : 0);
        startActivity(intent);
        overridePendingTransition(2130772036, 2130771983);
    }

    public void openExternalUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // startActivity throws ActivityNotFoundException when no app handles the URL, and nothing
        // here catches it.
        startActivity(intent);
        overridePendingTransition(2130772036, 2130771983);
    }

    public boolean ensureSchoolSelected() {
        // There are three outcomes: logged out shows the prompt and returns false, logged in
        // returns true, and any other state shows an error toast and returns false.
        if (LoginPrefs.getLoginState(this) == LoginPrefs.STATE_LOGGED_OUT) {
            // A prompt already on screen is not shown a second time.
            if (schoolDialog != null && schoolDialog.isShowing()) {
                return false;
            }
            schoolDialog = new CustomDialog(this)
                    .setMessage(2131690255)
                    .setPositiveButton(2131690625, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            int schoolId = LoginPrefs.getSchoolId(WebAppWebViewer.this);
                            // With school id -1 the user is sent to the school choice step,
                            // otherwise to login; in either case a non-null AppConfig value is
                            // used as the intent action instead of the built-in activity.
                            if (schoolId == -1) {
                                if (AppConfig.appName != null) {
                                    // 选择学校
                                    intent.setAction(AppConfig.appName);
                                } else {
                                    intent.setClass(WebAppWebViewer.this, SchoolDistrictActivity.class);
                                }
                            } else {
                                // 登录
                                if (AppConfig.channel != null) {
                                    intent.setAction(AppConfig.channel);
                                } else {
                                    intent.setClass(WebAppWebViewer.this, LoginActivity.class);
                                }
                            }
                            // onActivityResult in this class has no branch for request code 3, so
                            // the URL that needed login is not reopened here after the user
                            // returns.
                            startActivityForResult(intent, 3);
                            overridePendingTransition(2130772033, 2130771983);
                        }
                    })
                    .setNegativeButton(2131690094, null);
            schoolDialog.show();
            return false;
        }
        else if (LoginPrefs.getLoginState(this) == LoginPrefs.STATE_LOGGED_IN) {
            return true;
        }
        else {
            ToastUtil.showError(this);
            return false;
        }
    }

    public boolean downloadBook(String message) {
        // Returns true only when the message parses to a Book with a non-empty bookProtocol, after
        // adding it to the shelf, starting its download and logging an analytics event.
        Book book = CatalogParser.parseBook(message);
        if (book == null) {
            return false;
        }
        book.book_source = 4;
        // For any book type other than 0, the protocol URL is copied into pdzUrl before the shelf
        // entry is written.
        if (book.getBookType() != 0) {
            book.pdzUrl = book.bookProtocol;
        }
        if (book != null && ! TextUtils.isEmpty(book.bookProtocol)) {
            mDownloadManager.addToShelf(book, shelfDao, null);
            // The download is keyed by the book's ssid as a string and written to the path that
            // BookFileUtil derives for the book.
            mDownloadManager.startDownload(this, String.valueOf(book.ssid), book.cover, BookFileUtil.getBookFile(book).getAbsolutePath());
            AnalyticsHelper.logEvent(this, HttpUtils.buildQuery(book.toNameValuePairs()));
            return true;
        }
        return false;
    }

    private void showErrorDialog(int msgId) {
        // When this activity sits inside a parent activity, the dialog is built on the parent;
        // otherwise it is built on this activity.
        Activity context = getParent();
        if (context == null) {
            context = this;
        }
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(2131690287)
                .setMessage(msgId)
                .setPositiveButton(2131689853, new WebAppWebViewer$5(this)).setNegativeButton(2131689876, null).create();
        dialog.show();
    }

    final void openBookShelf() {
        Intent intent = new Intent(this, BookShelf.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing shelf screen in the task and closes the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(2130772036, 2130772018);
    }

    final void callPhone(String uriString) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uriString)));
    }

    /**
     * Receives the message of each CLIENT_CUSTOM_MENU action; it does nothing here, and a subclass
     * can override it.
     */
    public void onCustomMenuClick(String message) {
    }

    /**
     * Web view client for the viewer that keeps navigation inside the web view, except for bridge,
     * phone and mail links.
     */
    public static class WebAppClientCallback extends BaseWebViewClient {

        public WebAppClientCallback(WebAppWebViewer viewer) {
            super();
            this.viewer = viewer;
        }

        @Override
        public boolean onOverrideUrlLoading(WebView view, String url) {
            // jsbridge: URLs are never loaded. The one containing NotificationReady is answered by
            // telling the page it runs on android.
            if (url.startsWith("jsbridge://")) {
                if(url.contains("NotificationReady")) {
                    String jsCode = String.format("jsBridge.setDevice('android')");
                    view.loadUrl("javascript:" + jsCode);
                }
                return true;
            } else if (url.startsWith("tel:")) {
                viewer.callPhone(url);
                return true;
            } else if (url.startsWith("mailto:")) {
                viewer.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                return true;
            }
            // Any other URL is loaded in this same web view, and returning true stops the default
            // handling.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error shows the client tool bar even when initViews hid it.
            viewer.clientToolView.setVisibility(View.VISIBLE);
            VideoLog.logDebugFormat("received error errorCode=%d, decripiton=%s, failingUrl=%s",
                    errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The SSL error is only logged; neither proceed nor cancel is called on the handler.
            VideoLog.logError("received SSL erroe : " + error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
        final WebAppWebViewer viewer;
    }

}
