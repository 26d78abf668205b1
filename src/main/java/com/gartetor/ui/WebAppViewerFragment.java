/*
 * Hosts a web app inside a WebView and lets its pages drive native features through a JavaScript
 * bridge. Pages call postNotification on the androidjsbridge object; the call hops to the UI
 * thread, and dispatchClientAction routes it by name to a scanner, speech input, login, book
 * reading or download, sharing, video, file upload or a new page. Native screens are started for a
 * result, and their answers come back through onActivityResult, which turns them into
 * jsBridge.trigger calls built by the send methods. Each page start turns the bridge off when the
 * page's host differs from the host last loaded through loadUrlInWebView. Proxy uploads keep state
 * between calls: startProxyUpload stores uploadParams and the chooser sets cameraImagePath before
 * the result arrives.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.Logger;
import com.elnoren.core.widget.CustomDialog;
import com.elnoren.dao.ShelfDao;
import com.elnoren.document.Book;
import com.elnoren.download.book.BookDownloader;
import com.elnoren.pathserver.PathRequestActivity;
import com.elnoren.pathserver.PathResponse;
import com.elnoren.pathserver.PathResponseHandler;
import com.elnoren.share.ShareHelper;
import com.elnoren.util.BookFileUtil;
import com.elnoren.util.ReaderConfig;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.elnoren.video.util.VideoLog;
import com.gartetor.AppConfig;
import com.gartetor.R;
import com.gartetor.document.WebViewerParams;
import com.gartetor.scholarship.UserManager;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.ReadOnlinePdf;
import com.gartetor.school.LoginPrefs;
import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;
import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;
import com.gartetor.ui.contentcenter.NPSubscriptionActivity;
import com.gartetor.ui.rss.RssImageActivity;
import com.gartetor.upload.UploadParams;
import com.gartetor.upload.service.UploadBinder;
import com.gartetor.upload.service.UploadListener;
import com.gartetor.upload.service.UploadService;
import com.gartetor.util.CatalogParser;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.StringUtils;
import com.gartetor.util.ToastUtil;
import com.gartetor.weixin.WxClientApi;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.google.zxing.client.android.CaptureActivity2;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Subclasses can swap the layout through getLayoutResId, take custom menu data through
 * onDataReceived, and reuse the protected open, share and book helpers. The request codes declared
 * below are shared with subclasses through onActivityResult.
 */
public class WebAppViewerFragment extends BaseFragment {

    protected static final String TAG = "WebAppViewerFragment";

    /**
     * Injected device identifier, forwarded to the path request screen in openBookFromProtocol.
     */
    @Inject
    @Named("uniqueId")
    public  String uniqueId;

    @Inject
    protected ShelfDao shelfDao;

    @Inject
    public SharedPreferences preferences;

    /**
     * Read from the fragment arguments in onCreateView; later visibility decisions and new-window
     * copies are all taken from it.
     */
    protected WebViewerParams viewerParams;

    // The host of the page the viewer last loaded itself. A page of another site gets no bridge.
    private volatile String appHost;
    /**
     * Written on the UI thread in onPageStarted and read on the thread that runs JavaScript
     * interface calls, hence volatile. It starts true, so calls made before any page start are
     * dispatched.
     */
    volatile boolean bridgeEnabled = true;

    protected View rootView, infoPanel;
    protected TextView titleView;
    protected ImageView coverImage;
    protected Button openButton;
    protected ImageButton moreButton;

    protected WebClient webClient;
    protected String title;


    public static WebAppViewerFragment newInstance(WebViewerParams viewerParams) {
        WebAppViewerFragment fragment = new WebAppViewerFragment();
        attachParams(fragment, viewerParams);
        return fragment;
    }

    protected static void attachParams(Fragment fragment, WebViewerParams viewerParams) {
        Bundle args = new Bundle();
        args.putParcelable("webViewerParams", viewerParams);
        fragment.setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachParams stored the params under this key; applyParams dereferences them, so the
        // fragment must be created through newInstance or attachParams.
        viewerParams = (WebViewerParams) getArguments().get("webViewerParams");
        rootView = inflater.inflate(getLayoutResId(), container, false);
        // The client is built before registerJsBridge and applyParams, which both use it.
        webClient = new WebClient(getActivity(), rootView);
        handler = new Handler();
        initViews(rootView);
        // The bridge and the page callback are installed before applyParams starts the first load,
        // so the first page's start and its JavaScript calls are already handled.
        registerJsBridge();
        applyParams();
        return rootView;
    }

    protected int getLayoutResId() {
        return R.layout.fragment_web_app;
    }

    protected void initViews(View view) {
        // web view progress
        View viewerProgress = view.findViewById(R.id.web_view_progressbar);
        viewerProgress.setVisibility(View.GONE);

        infoPanel = view.findViewById(R.id.info_panel);
        titleView = (TextView)infoPanel.findViewById(R.id.tv_title);
        coverImage = (ImageView)infoPanel.findViewById(R.id.book_cover);
        openButton = (Button)infoPanel.findViewById(R.id.button_read);
        moreButton = (ImageButton)infoPanel.findViewById(R.id.more_button);
    }

    protected void applyParams() {
        // The flags are ints. useClientTool 1 shows the panel, hideOpenButton 0 shows the open
        // button, and the more button needs both showMoreButton 1 and hideMoreButton 0; any other
        // value hides the item.
        boolean shouldShowInfoPanel = (viewerParams.getUseClientTool() == 1);
        if (shouldShowInfoPanel) {
            infoPanel.setVisibility(View.VISIBLE);
        } else {
            infoPanel.setVisibility(View.GONE);
        }

        title = viewerParams.getTitle();
        if (title != null) {
            titleView.setText(title);
        }

        boolean isOpenClickable = (viewerParams.getHideOpenButton() == 0);
        if (isOpenClickable) {
            openButton.setVisibility(View.VISIBLE);
        } else {
            openButton.setVisibility(View.GONE);
        }

        boolean isMoreClickable = (viewerParams.getShowMoreButton() == 1);
        boolean isSubMenuVisible = viewerParams.getHideMoreButton() == 0;
        int id = R.drawable.ic_navbar_btn_menu_pressed;
        moreButton.setImageResource(id);
        if (isMoreClickable && isSubMenuVisible) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
        bindClickListeners();

        webClient.setClientType(viewerParams.getClientType());

        // A URL that is null or only spaces falls back to the inline HTML content. Otherwise
        // openByType chooses between this WebView, a new screen and an outside app.
        if (viewerParams.getUrl() == null || viewerParams.getUrl().trim().equals("")) {
            loadHtmlData(viewerParams.getHtmlContent());
        } else {
            openByType(viewerParams);
        }

        // Bound to the activity here and unbound in onDestroy. downloadBook and saveBookToShelf
        // dereference it, so it must be set before bridge calls or book results arrive.
        bookDownloader = new BookDownloader();
        bookDownloader.bind(getActivity());
        // Book results that come back with a non-OK code are sent to this handler, whose response
        // processing does nothing.
        pathHandler = new PathResponseHandler() {

            @Override
            protected void proccesPathResponse(String bookProtocal, PathResponse response) {
                // do nothing

            }
        }.setContext(getActivity());

        // for CLIENT_PROXY_UPLOADFILE
        bindUploadService();
    }

    /**
     * Unbinding any earlier connection first keeps repeated calls from holding two bindings. The
     * binder arrives later, in onServiceConnected, so uploadService stays null until then, and a
     * file chosen before that is dropped by the check in onActivityResult.
     */
    protected void bindUploadService() {
        if (uploadServiceConnection != null) {
            getActivity().unbindService(uploadServiceConnection);
        }
        uploadServiceConnection = new UploadServiceConnection();
        getActivity().bindService(new Intent(getActivity(), UploadService.class),
                uploadServiceConnection, Context.BIND_AUTO_CREATE);
    }

    protected void bindClickListeners() {
        openButton.setOnClickListener(new OpenClickListener(this));
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The more action is used as an intent action string. When neither it nor the
                // broadcast is set, the WebView client's own menu appears; when both are set, both
                // are sent.
                String packageName = viewerParams.getMoreAction();
                String action = viewerParams.getMoreBroadcast();
                if (StringUtils.isEmpty(packageName) && StringUtils.isEmpty(action)) {
                    webClient.showMoreMenu();
                    return;
                }

                if (!StringUtils.isEmpty(packageName)) {
                    Intent intent = new Intent(viewerParams.getMoreAction());
                    // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target to the
                    // front instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

                if (!StringUtils.isEmpty(action)) {
                    getActivity().sendBroadcast(new Intent(action));
                }
            }

        });
    }

    public void registerJsBridge() {
        // Pages reach this object as window.androidjsbridge; answers go back to them as
        // jsBridge.trigger calls.
        webClient.addJavascriptInterface(new JsInterfaceBridge(), "androidjsbridge");
        webClient.setWebClientCallback(new WebAppClientCallback());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Looks up the MediaStore DATA column for a content URI. It returns null when the query gives
     * no cursor, no row or no such column, and it closes the cursor it got in every case.
     */
    private String getPathFromUri(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            int index = cursor.getColumnIndex(proj[0]);
            return index < 0 ? null : cursor.getString(index);
        } finally {
            cursor.close();
        }
    }

    /**
     * Flattens JSON object text into a string map; values go through getString, so {"a":1} becomes
     * a → "1". Null, empty or malformed input gives null, which is then passed on to the upload
     * service as the map.
     */
    private Map<String, String> parseJsonMap(String jsonMap) {
        if (jsonMap == null || StringUtils.isEmpty(jsonMap)) {
            return null;
        }

        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(jsonMap).nextValue();
            Map<String, String> map = new HashMap<String, String>();
            for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                String key = (String) iter.next();
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    public boolean canGoBack() {
        return webClient.canGoBack();
    }

    /**
     * Walks the WebView history first and leaves the screen through the activity only when there
     * is nothing to go back to.
     */
    @Override
    public void onBackPressed() {
        if (webClient.canGoBack()) {
            webClient.goBack();
        } else {
            getActivity().onBackPressed();
        }
    }

    Handler handler;
    /**
     * A new listener is made for each upload started in onActivityResult.
     */
    private UploadDownLsitener uploadListener;

    /**
     * Relays upload service events to the page, each tagged with the uuid handed out by
     * startProxyUpload. Start, cancel and error all become CLIENT_PROXY_UPLOADFILE_STATUS with a
     * numeric status; progress becomes a percent, and completion carries the server reply.
     */
    class UploadDownLsitener implements UploadListener {

        @Override
        public void onStart(String uuid, int status) {
            sendKeyValuePairs("CLIENT_PROXY_UPLOADFILE_STATUS", "uuid", uuid, "status",
                    String.valueOf(status));
        }

        @Override
        public void onProgress(String uuid, long current, long total) {
            // A total of zero or less sends nothing. The product is formed as a long before the
            // division; for example, 512 of 2048 bytes gives 51200 / 2048 = 25 percent.
            if (total > 0) {
                int percent = (int) ((float) (current * 100) / total);
                sendKeyValuePairs("CLIENT_PROXY_UPLOADFILE_PROGRESS", "uuid", uuid, "percent",
                        String.valueOf(percent));
            }
        }

        @Override
        public void onCompleted(String uuid, int code, String result) {
            // A failure inside the try, such as URLEncoder.encode throwing on a null result, is
            // logged, and no result event reaches the page.
            try {
                String encodeResult = URLEncoder.encode(result, "utf-8");
                sendKeyValuePairs("CLIENT_PROXY_UPLOADFILE_RESULT", "uuid", uuid, "result", result);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }

        }

        @Override
        public void onCancel(String uuid, int code) {
            sendKeyValuePairs("CLIENT_PROXY_UPLOADFILE_STATUS", "uuid", uuid, "status",
                    String.valueOf(code));
        }

        @Override
        public void onError(String uuid, Throwable e, int code) {
            sendKeyValuePairs("CLIENT_PROXY_UPLOADFILE_STATUS", "uuid", uuid, "status",
                    String.valueOf(code));
        }

    }

    class UploadServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The connected binder is cast to UploadBinder and kept for uploads, for cancelAll and
            // for the upload check in onActivityResult.
            uploadService = (UploadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    }


    @Override
    public void onDestroy() {
        // Teardown order: the downloader is unbound, the WebView is hidden and destroyed later,
        // uploads are cancelled, then the service is unbound and the connection cleared, so it is
        // not unbound a second time.
        if (bookDownloader != null) {
            bookDownloader.unbind();
        }

        // 延迟销毁WebView
        if (webClient != null) {
            final WebView view = webClient.getWebView();
            if (view != null) {
                view.setVisibility(View.GONE);
                // The WebView is hidden now and destroyed only after the zoom controls timeout
                // plus 200 ms, through the view's own message queue.
                long delay = ViewConfiguration.getZoomControlsTimeout();
                view.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (view != null) {
                            view.destroy();
                        }
                    }
                }, delay + 200);
            }
        }
        // Pending uploads are cancelled while the binder is still bound.
        if (uploadService != null) {
            uploadService.cancelAll();
        }
        if (uploadServiceConnection != null) {
            getActivity().unbindService(uploadServiceConnection);
            uploadServiceConnection = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Answers the WebView's own file input, using the callback kept by webClient. A cancel or
        // failure yields a null URI, but the callback is still answered and then cleared.
        if (requestCode == SELECT_FILE_TYPE) {
            ValueCallback<Uri> callback = webClient.getUploadMessage();
            if (callback == null) {
                return;
            }

            Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent
                    .getData();

            // An OK result with no intent is what a camera capture with EXTRA_OUTPUT returns. In
            // that case the file at the client's camera path is used if it exists, and the media
            // scanner is told about it.
            if (result == null && intent == null && resultCode == Activity.RESULT_OK) {
                File cameraFile = new File(webClient.getCameraFilePath()
                        == null ? "" : webClient.getCameraFilePath());
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    getActivity().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }

            if (result != null) {
                String uriString = result.toString();
                // MediaStore content URIs become file URIs when their DATA column points at an
                // existing regular file; other URIs pass through unchanged.
                if (uriString.startsWith("content://media")
                        || uriString.startsWith("content://com.android.providers.media")) {
                    String path = getPathFromUri(result);
                    File file = new File(path == null ? "" : path);
                    if (file.exists() && file.isFile()) {
                        result = Uri.fromFile(file);
                    }
                }
            }
            VideoLog.logDebug(TAG, "path:" + webClient.getCameraFilePath()
                    + ", " + result);
            callback.onReceiveValue(result);
            // Once the callback is cleared, a later result for this code with no new file input
            // returns at the null check above.
            webClient.setUploadMessage((ValueCallback) null);
        } else if (requestCode == CLIENT_PROXY_UPLOADFILE_TYPE) {
            Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent
                    .getData();

            // Same camera fallback as above, but the path comes from cameraImagePath, which
            // buildCameraIntent set when startFileChooser built the chooser.
            if (result == null && intent == null && resultCode == Activity.RESULT_OK) {
                File cameraFile = new File(cameraImagePath == null ? ""
                        : cameraImagePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    getActivity().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }

            String path = null;
            if (result != null) {
                final String uriString = result.toString();
                // URIs of the media providers and of the listed gallery provider are resolved
                // through MediaStore. Any other URI uses its path part, which for a file URI is
                // the file path.
                if (uriString.startsWith("content://media")
                        || uriString.startsWith("content://com.android.providers.media")
                        || uriString.startsWith("content://com.miui.gallery.open")) {
                    path = getPathFromUri(result);
                } else {
                    path = result.getPath();
                }
            }
            // An upload starts only when the service is bound, startProxyUpload has left params,
            // and the path names a regular file. Otherwise the page gets no further event for that
            // uuid.
            if (uploadService != null && uploadParams != null && path != null) {
                File file = new File(path);
                if (file.isFile()) {
                    Map<String, File> fileMap = new HashMap<String, File>();
                    // The file is sent under the form field name the page gave as "name". For
                    // CLIENT_PROXY_UPLOADFILE both rst and field content are null, so both maps
                    // passed here are null.
                    fileMap.put(uploadParams.getDocumentElement(), file);
                    uploadListener = new UploadDownLsitener();
                    uploadService.upload(uploadParams.getUuid(), uploadParams.getUrl(),
                            parseJsonMap(uploadParams.getRst()), fileMap,
                            parseJsonMap(uploadParams.getFieldContent()), uploadListener);
                }

            }
        } else if (requestCode == SCAN_BARCODE) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String isbn = intent.getStringExtra("CaptureIsbn");
                // The scanned ISBN comes back in the CaptureIsbn extra and is sent to the page
                // under the same event name the page used to ask for it.
                sendMessage("CLIENT_BARCODE_SCANNER", isbn);
            }
        } else if (requestCode == VOICE_INPUT) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String text = intent.getStringExtra("result");
                sendMessage("CLIENT_SPEECH_RECOGNIZER", text);
            }
        } else if (requestCode == LOGIN) {
            // do nothing
        } else if (requestCode == OPEN_BOOK) {
            if (resultCode != Activity.RESULT_OK) {
                // A non-OK code is forwarded to pathHandler as an empty message. On OK, usestyle 1
                // does nothing here; usestyle 2 stores the book and starts its download, then
                // shows the bookshelf dialog if that worked.
                pathHandler.sendEmptyMessage(resultCode);
            } else if (resultCode == Activity.RESULT_OK) {
                int usestyle = intent.getIntExtra("usestyle", -1);
                PathResponse pathResponse = (PathResponse)intent
                        .getSerializableExtra("response");
                String bookProtocal = intent.getStringExtra("bookProtocal");
                if (usestyle == 1) {
                } else if (usestyle == 2) {
                    boolean downloadAdded = saveBookToShelf(pathResponse, bookProtocal);
                    if (downloadAdded) {
                        showMessageDialog(R.string.add_download_to_bookshelf);
                    }
                }
            }
        }
    }


    /**
     * For example, sendMessage("CLIENT_BARCODE_SCANNER", "9787") runs
     * jsBridge.trigger('CLIENT_BARCODE_SCANNER', {'message':'9787'}).
     */
    public void sendMessage(String notificationName, String message) {
        sendKeyValue(notificationName, "message", message);
    }

    public void sendKeyValue(String notificationName, String key, String value) {
        // Keys go in unescaped and values go through escapeJs. A null value comes back null from
        // escapeJs, and String.format prints it as 'null', a string rather than a JavaScript null.
        String jsonString = String.format("{'%s':'%s'}", key, escapeJs(value));
        triggerJsEvent(notificationName, jsonString);
    }

    public void sendKeyValuePairs(String notificationName, String key1, String value1, String key2,
                                  String value2) {
        String jsonString = String.format("{'%s':'%s','%s':'%s'}", key1, escapeJs(value1), key2,
                escapeJs(value2));
        triggerJsEvent(notificationName, jsonString);
    }

    // escapes a value placed inside a single-quoted js string
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again; for example, a'b\c becomes a\'b\\c. Line and paragraph separators are
        // escaped because they end a JavaScript string literal.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    public void sendJsonEvent(String notificationName, JSONObject json) {
        // The JSON object text is used directly as the event argument.
        String jsonString = json.toString();
        triggerJsEvent(notificationName, jsonString);
    }

    public void triggerJsEvent(String event, String jsonString) {
        // The event name is placed in single quotes without escaping, and jsonString must already
        // be a JavaScript expression. The resulting code is run in the page through webClient.
        String jscode = String.format("jsBridge.trigger('%s', %s)", event, jsonString);
        webClient.loadJavaScript(jscode);
    }

    /**
     * Runs on the UI thread, posted by JsInterfaceBridge. Unknown action names fall through with
     * no effect. Some actions reply at once with an event of the same name (login status, shelf
     * books); others start a native screen whose answer comes back through onActivityResult.
     */
    public void dispatchClientAction(String clientAction, String actionParams) {
        if (clientAction.equals("CLIENT_BARCODE_SCANNER")) {
            startBarcodeScanner(actionParams);
        } else if (clientAction.equals("CLIENT_SPEECH_RECOGNIZER")) {
            startSpeechRecognition();
        } else if (clientAction.equals("CLIENT_EXIT_WEBAPP")) {
            getActivity().finish();
        } else if (clientAction.equals("CLIENT_OPEN_URL")) {
            openUrl(actionParams);
        } else if (clientAction.equals("CLIENT_READ_BOOK")) {
            openBook(actionParams);
        } else if (clientAction.equals("CLIENT_DOWNLOAD_BOOK")) {
            boolean downloaded = downloadBook(actionParams);
            if (downloaded) {
                showMessageDialog(R.string.add_download_to_bookshelf);
            }
        } else if (clientAction.equals("CLIENT_CUSTOM_MENU")) {
            onDataReceived(actionParams);
        } else if ("CLIENT_LOGIN_STATUS".equals(clientAction)) {
            // Replies 1 when logged in and 0 for any other login state.
            int status = LoginPrefs.getLoginState(getActivity()) == LoginPrefs.STATE_LOGGED_IN ? 1 : 0;
            sendKeyValue(clientAction, "status", status + "");
        } else if (clientAction.equals("CLIENT_SHARE_ITEM")) {
            showShareDialog(actionParams);
        } else if (clientAction.equals("CLIENT_BOOKS_ON_SHELF")) {
            // Replies at once; two shelf books give, for example, {"ids":["123","456"]}.
            JSONObject result = buildShelfBooksJson();
            sendJsonEvent(clientAction, result);
        } else if (clientAction.equals("CLIENT_VIDEO_PLAYER")) {
            playVideo(actionParams);
        } else if (clientAction.equals("CLIENT_OPEN_BOOK_DETAIL")) {
            openBookDetail(actionParams);
        } else if (clientAction.equals("CLIENT_FILEINPUTTYPE")) {
            // Sets the accept type the WebView client uses for later file inputs; malformed params
            // are only printed.
            try {
                JSONObject json = new JSONObject(actionParams);
                String fileInputType = json.optString("type");
                this.webClient.setFileInputType(fileInputType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (clientAction.equals("CLIENT_PROXY_UPLOADFILE")) {
            try {
                JSONObject json = new JSONObject(actionParams);
                String fileInputType = json.optString("type");
                String documentElement = json.optString("name");
                String action = json.optString("url");
                if (action != null && documentElement != null) {
                    // The uuid goes back to the page at once, before the picker returns, so the
                    // page can match the later progress, status and result events that carry it.
                    String uuid = startProxyUpload(action, fileInputType, null, documentElement,
                            null);
                    sendKeyValue("CLIENT_PROXY_UPLOADFILE_UUID", "uuid", uuid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (clientAction.equals("CLIENT_OPEN_RSS_RESOURCE")) {
            openRssResource();
        } else if (clientAction.equals("CLIENT_OPEN_RSS_NEWSPAPER")) {
            openRssNewspaper();
        } else if (clientAction.equals("CLIENT_OPEN_RSS_VIDEO")) {
            openRssVideo();
        }
    }

    /**
     * Hook for CLIENT_CUSTOM_MENU. The params string arrives unparsed, and this class ignores it.
     */
    public void onDataReceived(String str) {
        // no-op by default
    }

    /**
     * The three content center screens open with no extras; only their transition animations
     * differ.
     */
    private void openRssVideo() {
        Intent intent = new Intent(getActivity(), ContentCenterVideoActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    private void openRssNewspaper() {
        Intent intent = new Intent(getActivity(), NPSubscriptionActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    private void openRssResource() {
        Intent intent = new Intent(getActivity(), ContentCenterResourceActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    UploadBinder uploadService = null;
    protected UploadServiceConnection uploadServiceConnection;
    private String cameraImagePath;
    private UploadParams uploadParams;
    /**
     * Parsed params are kept in shareParams, where showToWenXin and ShareImageRunnable read them.
     * The share helper is made once and reused.
     */
    protected void showShareDialog(String shareParamsString) {
        if (TextUtils.isEmpty(shareParamsString)) {
            return;
        }
        this.shareParams = CatalogParser.parseShareParams(shareParamsString);
        if (shareHelper == null) {
            shareHelper = new ShareHelper(getActivity(), new ShareListener(this));
        }
        shareHelper.showShareDialog();
    }

    /** Sends the shared page to WeChat (isFriends: to the moments) with its picture. */
    protected boolean showToWenXin(boolean isAppInfo, boolean isFriends) {
        // Returns true both when there is nothing to share and when loading has started; it
        // returns false only when app registration fails.
        if (shareParams != null) {
            if (!WxClientApi.getInstance(getActivity()).registerApp()) {
                return false; // WeChat can't take it: the picker's WeChat strategy says so
            }
            // The callback is given this fragment and both flags, which ShareImageRunnable reads
            // when it sends the page.
            new ShareImageCallback(this, isAppInfo, isFriends).load(shareParams.getImageUrl());
        }
        return true;
    }

    /** 打开语音识别 */
    public void startSpeechRecognition() {
        // The recognized text comes back under VOICE_INPUT in the result extra.
        Intent intent = new Intent(getActivity(), SpeechActivity.class);
        getActivity().startActivityForResult(intent, VOICE_INPUT);
    }

    public void startBarcodeScanner(String actionParams) {
        String manual_input_title = null;
        // The manual input title is optional. The scanner still opens with an empty title when the
        // key is missing, and with a null title when there are no params or parsing fails.
        if (!TextUtils.isEmpty(actionParams)) {
            try {
                JSONObject json = new JSONObject(actionParams);
                manual_input_title = json.optString("manualInputTitle");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), CaptureActivity2.class);
        intent.putExtra("use_defualt_isbn_activity", true);
        intent.putExtra("manual_input_title", manual_input_title);
        getActivity().startActivityForResult(intent, SCAN_BARCODE);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
    }

    public void openUrl(String pageParamsString) {
        if (TextUtils.isEmpty(pageParamsString)) {
            return;
        }

        // Unparsable params are ignored. A page flagged needLogin 1 opens only when the user is
        // already logged in; otherwise nothing opens now, and because the LOGIN result is ignored,
        // the page is not reopened after login.
        WebViewerParams pageParams = CatalogParser.parseWebViewerParams(pageParamsString);
        if (pageParams == null) {
            return;
        }
        if (pageParams.getNeedLogin() == 1) { // need to login
            boolean loggedIn = ensureLoggedIn();
            if (loggedIn) {
                openByType(pageParams);
            }
        } else {
            openByType(pageParams);
        }
    }

    /**
     * Kept so ensureLoggedIn does not stack a second prompt while one is showing.
     */
    protected Dialog loginDialog;

    public void loadHtmlData(String html) {
        if (html == null) {
            html = "";
        }
        WebView webView = webClient.getWebView();
        // With a null base URL the page has no host, so onPageStarted keeps the bridge enabled for
        // inline HTML.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void openByType(WebViewerParams pageParams) {
        if (TextUtils.isEmpty(pageParams.getUrl())) {
            return;
        }

        // openType 0 loads the URL here, 1 opens a new viewer screen and 2 hands the URL to an
        // outside app. Any other value, like an empty URL, does nothing.
        if (pageParams.getOpenType() == 0) {
            loadUrlInWebView(pageParams.getUrl());
        } else if (pageParams.getOpenType() == 1) {
            openInNewActivity(pageParams.getUrl(), pageParams.getTitle());
        } else if (pageParams.getOpenType() == 2) {
            openInBrowser(pageParams.getUrl());
        }
    }

    public void loadUrlInWebView(String url) {
        // The host is recorded before loading, so onPageStarted can compare each page's host with
        // it. A redirect or link to another host turns the bridge off until a page on this host,
        // or with no host, starts.
        appHost = Uri.parse(url).getHost();
        webClient.loadUrl(url);
    }

    public void openInNewActivity(String url, String title) {
        Intent intent = null;
        // With a configured new-window action, the new screen gets a copy of the params that keeps
        // this viewer's style and more settings but forces openType 0, so it loads the URL in its
        // own WebView. Otherwise the current activity class is reused when it is a
        // WebAppViewerActivity, so subclasses open their own kind.
        if (viewerParams != null && viewerParams.getNewWindowAction() != null
                && viewerParams.getNewWindowAction().trim().length() > 0) {
            intent = new Intent(viewerParams.getNewWindowAction());
            WebViewerParams webViewerParams = new WebViewerParams();
            webViewerParams.setUrl(url);
            webViewerParams.setTitle(title);
            webViewerParams.setStyle(viewerParams.getStyle());
            webViewerParams.setMoreAction(viewerParams.getMoreAction());
            webViewerParams.setMoreBroadcast(viewerParams.getMoreBroadcast());
            webViewerParams.setOpenType(0);
            intent.putExtra("webViewerParams", webViewerParams);
        } else {
            intent = new Intent(getActivity(), getActivity() instanceof WebAppViewerActivity
                    ? getActivity().getClass() : WebAppViewerActivity.class);
        }
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // The info panel flag is set only when a title was given.
        intent.putExtra("useClientTool", TextUtils.isEmpty(title) ? 0 : 1);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.hold);
    }

    public void openInBrowser(String url) {
        // open in browser
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.hold);
    }

    public boolean ensureLoggedIn() {
        // There are three outcomes. The need-login state shows a prompt, never two at once, and
        // returns false; the logged-in state returns true; any other state shows a status toast
        // and returns false. The prompt's login button goes to school selection when no school is
        // set (id -1) and to login otherwise, preferring the configured intent actions over the
        // built-in screens.
        if (LoginPrefs.getLoginState(getActivity()) == LoginPrefs.STATE_NEED_LOGIN) {
            if (loginDialog != null && loginDialog.isShowing()) {
                return false;
            }
            loginDialog = new CustomDialog(getActivity()).setMessage(R.string.login_required_title)
                    .setPositiveButton(R.string.login_title, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            if (LoginPrefs.getSchoolId(getActivity()) == -1) {
                                if (AppConfig.appName != null) {
                                    intent.setAction(AppConfig.appName);
                                } else {
                                    intent.setClass(getActivity(),
                                            SchoolDistrictActivity.class);
                                }
                            } else {
                                if (AppConfig.channel != null) {
                                    intent.setAction(AppConfig.channel);
                                } else {
                                    intent.setClass(getActivity(), LoginActivity.class);
                                }
                            }
                            getActivity().startActivityForResult(intent, LOGIN);
                            getActivity().overridePendingTransition(R.anim.fade_in,
                                    R.anim.hold);
                        }

                    }).setNegativeButton(R.string.cancel, null);
            loginDialog.show();
        } else if (LoginPrefs.getLoginState(getActivity()) == LoginPrefs.STATE_LOGGED_IN) {
            return true;
        } else {
            ToastUtil.showLoginStatus(getActivity());
        }
        return false;
    }

    /**
     * 打开一本书籍，可能是读文件
     */
    public boolean openBook(String bookParamsString) {
        Book book = CatalogParser.parseBook(bookParamsString);
        if (book == null || book.getBookType() < 0) {
            return false;
        }

        if (!TextUtils.isEmpty(book.bookProtocol) && book.bookProtocol.startsWith("book://")) {
            book.bookProtocol = encodeCoverUrl(book.bookProtocol);
            openBookFromProtocol(book.bookProtocol, 0, 0);
            return true;
        }

        if (book.getBookType() == 2) {
            //pdf
            openPdfInternal(book.getBookProtocol());
        }
        return false;
    }

    private void openPdfInternal(String bookProtocol) {
        // 在内部阅读pdf
        openReadOnlinePdf(bookProtocol);

    }

    protected void openReadOnlinePdf(String url) {
        Intent intent = new Intent(getActivity(), ReadOnlinePdf.class);
        intent.putExtra("url", url);
        intent.putExtra("deleteAfterRead", true);
        startActivity(intent);
    }

    /**
     * 添加一本书籍
     */
    public boolean downloadBook(String bookParamsString) {
        Book book = CatalogParser.parseBook(bookParamsString);
        if (book == null || book.getBookType() < 0) {
            return false;
        }

        if (!TextUtils.isEmpty(book.bookProtocol) && book.bookProtocol.startsWith("book://")) {
            book.bookProtocol = encodeCoverUrl(book.bookProtocol);
            openBookFromProtocol(book.bookProtocol, 0, 0);
            return false;
        }
        // For a direct link the protocol itself is the download URL. The book is added to the
        // shelf before its download starts, and the download goes to the file path BookFileUtil
        // gives for it.
        book.pdzUrl = book.bookProtocol;
        if (book != null && !TextUtils.isEmpty(book.bookProtocol)) {
            bookDownloader.addToShelf(book, shelfDao, null);
            bookDownloader.startDownload(getActivity(), String.valueOf(book.ssid), book.cover,
                    BookFileUtil.getBookFile(book).getAbsolutePath());
            return true;
        }

        return false;
    }

    public String getCameraImagePath() {
        return cameraImagePath;
    }

    public void setCameraImagePath(String cameraImagePath) {
        this.cameraImagePath = cameraImagePath;
    }

    public String startProxyUpload(String action, String fileInputType, String rst,
                                   String documentElement, String field_content) {
        // Each call replaces uploadParams, so only the latest request gets the file chosen next.
        // The random uuid tags all events for that request.
        final String uuid = UUID.randomUUID().toString();
        uploadParams = new UploadParams();
        uploadParams.setUrl(action);
        uploadParams.setFileType(fileInputType);
        uploadParams.setRst(rst);
        uploadParams.setDocumentElement(documentElement);
        uploadParams.setFieldContent(field_content);
        uploadParams.setUuid(uuid);
        startFileChooser(fileInputType);
        return uuid;
    }

    public void startFileChooser(String fileType) {
        Intent intent = null;
        // "image" offers the gallery plus the camera, "image_file" any image content plus the
        // camera, and "file" any content alone. Anything else, including the empty type a missing
        // key gives, offers any content plus the camera, video and audio recorders.
        if (fileType.equals("image")) {
            intent = buildImagePickIntent();
        } else if (fileType.equals("image_file")) {
            intent = buildImageFileIntent();
        } else if (fileType.equals("file")) {
            intent = buildDocumentIntent();
        } else {
            intent = buildGeneralChooserIntent();
        }

        getActivity().startActivityForResult(intent, CLIENT_PROXY_UPLOADFILE_TYPE);
    }

    private Intent buildGeneralChooserIntent() {
        Intent intentGC = new Intent(Intent.ACTION_GET_CONTENT);
        intentGC.addCategory(Intent.CATEGORY_OPENABLE);
        intentGC.setType("*/*");

        // The initial intents appear as extra choices next to the EXTRA_INTENT that each builder
        // sets after createChooser.
        Intent i = createChooser(
                buildCameraIntent(),
                buildVideoCaptureIntent(),
                buildAudioCaptureIntent());

        i.putExtra(Intent.EXTRA_INTENT, intentGC);
        return i;

    }

    private Intent buildImageFileIntent() {
        Intent intentGC = new Intent(Intent.ACTION_GET_CONTENT);
        intentGC.addCategory(Intent.CATEGORY_OPENABLE);
        intentGC.setType("image/*");

        Intent i = createChooser(
                buildCameraIntent());

        i.putExtra(Intent.EXTRA_INTENT, intentGC);
        return i;
    }

    private Intent buildDocumentIntent() {
        Intent intentGC = new Intent(Intent.ACTION_GET_CONTENT);
        intentGC.addCategory(Intent.CATEGORY_OPENABLE);
        intentGC.setType("*/*");

        Intent i = createChooser();

        i.putExtra(Intent.EXTRA_INTENT, intentGC);
        return i;
    }

    private Intent buildImagePickIntent() {
        Intent intentPick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.
                EXTERNAL_CONTENT_URI);
        Intent i = createChooser(
                buildCameraIntent());

        i.putExtra(Intent.EXTRA_INTENT, intentPick);
        return i;
    }

    /**
     * Builds a bare chooser titled "File Chooser" whose extra choices are the given intents. An
     * empty list gives a chooser with only the main intent, which the caller adds.
     */
    private Intent createChooser(Intent... extraInitialIntents) {
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        Parcelable[] intentsArray = extraInitialIntents;
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentsArray);
        final String sTitleText = "File Chooser";
        chooserIntent.putExtra(Intent.EXTRA_TITLE, sTitleText);
        return chooserIntent;
    }

    /**
     * Each call picks a new DCIM/browser-photos/<millis>.jpg path and stores it in
     * cameraImagePath, so the path from the most recently built chooser is the one
     * onActivityResult checks. EXTRA_OUTPUT makes the camera write there, and such a capture
     * usually returns no data URI.
     */
    private Intent buildCameraIntent() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath()
                + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        setCameraImagePath(cameraDataDir.getAbsolutePath()
                + File.separator + (System.currentTimeMillis())
                + ".jpg");
        i.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(getCameraImagePath())));
        return i;
    }

    private Intent buildVideoCaptureIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        return takeVideoIntent;
    }

    private Intent buildAudioCaptureIntent() {
        Intent soundRecorder = new Intent(
                MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        return soundRecorder;
    }

    protected void openBookShelf() {
        Intent intent = new Intent(getActivity(), BookShelf.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * ACTION_DIAL only fills the dialer with the tel: number; it does not place the call.
     */
    protected void dialNumber(String action) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(action)));
    }

    private void playVideo(String actionParams) {
        Intent intent = new Intent(getActivity(), SsvideoPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("videoType", 1);
        bundle.putBoolean("canTraceAfter", true);
        bundle.putInt("moduleId", 6);
        bundle.putString("from", "webapp");
        // The raw params string is passed on as the video list; videoType, moduleId and the other
        // extras are fixed.
        bundle.putString("videoListString", actionParams);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openBookDetail(String actionParams) {
        try {
            JSONObject json = new JSONObject(actionParams);
            // Missing keys become empty strings. languageType "0" marks the book as Chinese and
            // any other value does not; malformed JSON opens nothing.
            String d = json.optString("d", "");
            String dxNumber = json.optString("dxNumber", "");
            String languageType = json.optString("languageType", "");
            Bundle bundle = new Bundle();
            bundle.putCharSequence(BookDetailActivity.KEY_D, d);
            bundle.putCharSequence(BookDetailActivity.KEY_DX_NUMBER, dxNumber);
            boolean isChinese = languageType.equals("0") ? true : false;

            bundle.putBoolean(BookDetailActivity.KEY_IS_CHINESE, isChinese);
            bundle.putInt("_key_WeiXinLoading_type", 1);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), WeiXinLoadingActivity.class);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With back history, the open button is shown, and the more button too if showMoreButton is 1.
     * On the first page each button is hidden only by its own hide flag, so neither is shown again
     * there.
     */
    public void updateNavButtons(WebView view, String url) {
        if (webClient.canGoBack()) {
            openButton.setVisibility(View.VISIBLE);
            if (viewerParams.getShowMoreButton() == 1) {
                moreButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (viewerParams.getHideOpenButton() == 1) {
                openButton.setVisibility(View.GONE);
            }
            if (viewerParams.getHideMoreButton() == 1) {
                moreButton.setVisibility(View.GONE);
            }
        }
    }

    protected void openImagePreview(String action) {
        if (!HttpUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        // Takes everything after the first colon; for example, imgclick:pic.jpg gives pic.jpg.
        // Without a colon, or without network, nothing opens.
        int pos = action.indexOf(":");
        if (pos > -1) {
            String path = action.substring(pos + 1, action.length());
            Intent intent = new Intent(getActivity(), RssImageActivity.class);
            intent.putExtra("imgUrl", path);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(2130771982, R.anim.fade_out);
        }
    }

    protected JSONObject buildShelfBooksJson() {
        // Shelf ids are sent as strings; a null list gives {"ids":[]}.
        List<Book> books = shelfDao.getAllshelfbooks();
        JSONArray array = new JSONArray();
        if (books != null) {
            for (Book book : books) {
                array.put(String.valueOf(book.getSsid()));
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("ids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Request codes matched in onActivityResult. Most of these screens are started through the
     * host activity's startActivityForResult, so their results reach this fragment only if that
     * activity passes them on.
     */
    public static final int OPEN_BOOK = 4;
    public static final int SCAN_BARCODE = 1;
    public static final int SELECT_FILE_TYPE = 12;
    public static final int LOGIN = 3;
    public static final int VOICE_INPUT = 2;
    public static final int CLIENT_PROXY_UPLOADFILE_TYPE = 112;


    /**
     * Created lazily by ShareImageRunnable and kept for later shares.
     */
    protected WxClientApi wxClient = null;
    protected ShareHelper shareHelper;

    protected WebViewerParams shareParams;
    protected BookDownloader bookDownloader;

    protected String encodeCoverUrl(String bookParamsString) {
        // Everything after the last coverurl= is GB2312 URL-encoded, so the cover must be the last
        // parameter; for example, coverurl=a b/c.jpg becomes coverurl=a+b%2Fc.jpg. Without the
        // marker the string is returned unchanged.
        int coverIndex = bookParamsString.lastIndexOf("coverurl=");
        if (coverIndex == -1) {
            return bookParamsString;
        }
        int len = bookParamsString.length();
        String s1 = bookParamsString.substring(0, coverIndex + "coverurl=".length());
        String s2 = bookParamsString.substring(coverIndex + "coverurl=".length(), len);

        StringBuffer buf = new StringBuffer(s1);

        String gb2312Url = null;
        try {
            gb2312Url = URLEncoder.encode(s2, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        buf.append(gb2312Url);
        return buf.toString();

    }

    protected PathResponseHandler pathHandler;

    public int openBookFromProtocol(String bookProtocal, int pageType, int pageNo) {

        List<NameValuePair> listParams = null;
        try {
            // Callers pass the string through encodeCoverUrl first, because characters such as
            // spaces in a raw cover URL make the URI constructor throw.
            URI uri = new URI(bookProtocal);
            listParams = URLEncodedUtils.parse(uri, "gbk");
        } catch (Exception e) {
            return -1;
        }

        String ssid = null;
        int usestyle = -1;
        for (NameValuePair pair : listParams) {
            if (pair.getName().equals("ssid")) {//ssid
                ssid = pair.getValue();
            } else if (pair.getName().equals("usestyle")) {//usestyle
                usestyle = StringUtils.parseInt(pair.getValue());
            }
        }
        if (!TextUtils.isEmpty(ssid)) {
            if (usestyle == 2 && shelfDao.isExist(ssid)) {
                ToastUtil.show(getActivity(), "这本书已经存在!");
                return -1;
            }
        } else {
            return -1;
        }

        try {
            Logger.debug("dev", "--------" + bookProtocal);
            Intent intent = new Intent();
            // NO_HISTORY keeps the path request screen out of the back stack once it is left.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setClass(getActivity(), PathRequestActivity.class);
            intent.putExtra("bookProtocal", bookProtocal);
            intent.putExtra("readerAction", ReaderConfig.READER_ACTION);
            String userName = UserManager.getInstance().getUserName();

            intent.putExtra("userName", userName);
            intent.putExtra("uniqueId", uniqueId);
            intent.putExtra("page_type", pageType);
            intent.putExtra("page_no", pageNo);
            intent.putExtra("extra_user_name", userName);
            intent.putExtra("extra_cloud_svr", "http://cloud.example/storage");
            this.getActivity().startActivityForResult(intent, OPEN_BOOK);
        } catch (ActivityNotFoundException e) {
        }
        // If that activity is missing, nothing starts, but usestyle is still returned.
        return usestyle;

    }

    protected boolean saveBookToShelf(PathResponse pathResponse, String bookProtocal) {
        Book book = new Book();
        book.title = pathResponse.getTitle();
        book.author = pathResponse.getAuthor();
        book.ssid = pathResponse.getSsid();
        book.publisher = pathResponse.getPublisher();
        book.publishdate = pathResponse.getPublishDate();
        book.pageNum = pathResponse.getPageNum();
        book.cover = HttpUtils.getUrlParameter(bookProtocal, "coverurl");
        book.bookProtocol = bookProtocal;
        // Content type book/epubpdg gives book type 5; anything else, or no type, gives 0.
        if (pathResponse.getContentType() != null && pathResponse.getContentType().equals("book/epubpdg")) {
            book.bookType = 5;
        } else {
            book.bookType = 0;
        }

        String pdzUrl = pathResponse.getPdzUrl();
        // Saving needs both a PDZ URL and an ssid; otherwise nothing is stored and false is
        // returned.
        if (pdzUrl != null) {
            if (!TextUtils.isEmpty(book.ssid)) {
                // The catch covers IOException, which includes the UnsupportedEncodingException
                // URLEncoder can throw; a failure is logged and false is returned.
                try {
                    String sep = "/";
                    String encoding = "utf-8";
                    // Only the last path segment is UTF-8 encoded; for example, dir/my book.pdz
                    // becomes dir/my+book.pdz. A URL with no slash is used unchanged.
                    int pos = pdzUrl.lastIndexOf(sep.charAt(0));
                    if (pos > -1) {
                        String p = pdzUrl.substring(0, pos + 1);
                        String file = pdzUrl.substring(pos + 1);
                        file = URLEncoder.encode(file, encoding);
                        pdzUrl = p + file;
                    }
                    book.pdzUrl = pdzUrl;

                    // The stored classify preference is copied onto the book before it goes to the
                    // shelf.
                    String classify = preferences.getString("classify", null);
                    book.classify = classify;
                    bookDownloader.addToShelf(book, shelfDao, null);
                    bookDownloader.startDownload(getActivity(), String.valueOf(book.ssid), book.cover,
                            BookFileUtil.getBookFile(book).getAbsolutePath());
                    return true;
                } catch (IOException e) {
                    Logger.error(TAG, "", e);
                }
            }
        }
        return false;
    }

    protected void showMessageDialog(int messageId) {
        Activity context = getActivity();
        // The view button is handled by MessageDialogListener; the OK button has no listener.
        new CustomDialog(context).setMessage(messageId)
                .setNegativeButton(R.string.view, new MessageDialogListener(this))
                .setPositiveButton(R.string.ok, null).show();
    }

    /**
     * Exposed to pages as androidjsbridge. postNotification runs on a WebView background thread,
     * so it checks bridgeEnabled there and posts the dispatch to the UI thread; the notification
     * name is logged even when the call is dropped.
     */
    public class JsInterfaceBridge {

        @JavascriptInterface
        public void postNotification(final String notification, final String params) {
            Logger.info(TAG, notification);
            if (!bridgeEnabled) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dispatchClientAction(notification, params);
                }
            });
        }

    }

    public class WebAppClientCallback extends BaseWebViewClient {

        @Override
        public boolean onOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("jsbridge://")) {
                if (url.contains("NotificationReady")) {
                    view.loadUrl("javascript:jsBridge.setDevice('android')");
                }
                return true;
            } else if (url.startsWith("tel:")) {
                dialNumber(url);
                return true;
            } else if (url.startsWith("mailto:")) {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                return true;
            } else if(url.startsWith("imgclick")) {
                openImagePreview(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start recomputes bridgeEnabled: a page with no host, or with appHost,
            // keeps the bridge, and any other host loses it. Every page start also cancels uploads
            // in flight.
            String host = Uri.parse(url).getHost();
            bridgeEnabled = host == null || host.equals(appHost);
            if (uploadService != null) {
                uploadService.cancelAll();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Button visibility is updated from the back history each time a page finishes.
            updateNavButtons(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            VideoLog.logDebugFormat("received error errorCode=%d, decripiton=%s, failingUrl=%s", errorCode,
                    description, failingUrl);
            int serverId = LoginPrefs.getSchoolId(WebAppViewerFragment.this.context);
            if (serverId == 2160) {
                ((ImageView) rootView.findViewById(R.id.iv_book_detail_default_cover)).
                        setImageResource(R.drawable.bg_header_default_pdf);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            VideoLog.logError("received SSL erroe : " + error);
        }
    }


}
