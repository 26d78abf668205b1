/*
 * Android service that creates and tracks book download tasks in a static map keyed by Book,
 * shared by all instances and guarded by synchronizing on that map. Each addDownloadTask call
 * validates the book, waits for the HTTP client provider to connect, builds a PDZ or page task
 * with an event adapter, and registers both in the map. Registering or removing a task refreshes
 * an ongoing notification that keeps the service in the foreground, and binds through
 * DOWNLOAD_SERVICE_ACTION with a dummy connection, while any task remains. Per-book completion or
 * failure notifications and cached index lookups are also provided here.
 */
package com.elnoren.download.dao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.elnoren.core.AsyncServiceClient;
import com.elnoren.core.util.StringUtil;
import com.elnoren.download.DownloadListener;
import com.elnoren.download.DownloadDrawables;
import com.elnoren.download.DownloadManagerApi;
import com.elnoren.download.DownloadStrings;
import com.elnoren.http.HttpClientProvider;
import com.elnoren.other.config.ActivityConstants;
import com.elnoren.other.dao.BookDao;
import com.elnoren.other.document.Book;
import com.elnoren.util.BookFileUtil;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;

import roboguice.service.RoboService;

@Singleton
public class BookDownloadManager extends RoboService implements DownloadManagerApi {
    public static final String ACTION = BookDownloadManager.class.getName();
    static final String TAG = BookDownloadManager.class.getSimpleName();
    /**
     * Fixed id for the ongoing foreground notification; per-book notifications use book.ssid
     * instead.
     */
    private static final int BOOK_DOWNLOAD_NOTIFY_FLAG = -15;
    private static final int DEFAULT_NUM_THREAD = 5;
    private static final int DEFAULT_BLOCK_SIZE = 1024;
    private static final String HTTP_INDEX = "Index";
    private static final String HTTP_RANGE = "Range";
    private static final String HTTP_SS_META = "ss-meta";
    private static final int ITEM_BOOKSHELF = 0x1;
    /**
     * A key's presence is what isRunning treats as a running download, so lookups depend on Book's
     * equals and hashCode.
     */
    private static final HashMap<Book, TaskHolder> dlBooks = new HashMap<Book, TaskHolder>();
    /**
     * Zero core threads with a SynchronousQueue means nothing is queued: each submission gets an
     * idle thread or a new one, up to 256. Beyond that, the default policy rejects the task.
     * Threads idle for 300000 ms (5 minutes) exit.
     */
    ExecutorService executor = new ThreadPoolExecutor(0, 256, 300000L,
            TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>(),
            new DownloadThreadFactory(this));
    @Inject
    private HttpClientProvider clientProvider;
    @Inject
    private Context context;
    @Inject
    private NotificationManager notificationManager;
    @Inject
    @Named("homeFolder")
    File homeFolder;
    @Inject
    BookDao bookDao;
    private DownloadBinder binder = new DownloadBinder(this);
    /**
     * True only between a successful bindService and the matching unbind, so the service never
     * binds or unbinds twice.
     */
    boolean bound;
    private ServiceConnection selfDummyConnection = new SelfServiceConnection(
            this);

    public static final int DL_TYPE_PDZ = 0;
    public static final int DL_TYPE_PAGE = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // Called after super.onCreate because RoboService injects clientProvider there; onDestroy
        // releases this registration.
        clientProvider.register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public DownloadTask addDownloadTask(Book book, URI downloadUrl) {
        // No headers and no listener, so this overload always builds a PdzDownloadTask.
        return this.addDownloadTask(book, null, downloadUrl, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.clientProvider != null) {
            this.clientProvider.release();
        }
        Log.i(TAG, "BookDownloadManager is destory.");
    }

    @Override
    public DownloadTask addDownloadTask(Book book, URI downloadUrl,
            DownloadListener listener) {
        return this.addDownloadTask(book, null, downloadUrl, listener);
    }

    /**
     * Throws IllegalArgumentException for a null book, an ssid of 0 or a blank bookProtocol.
     * Throws IllegalStateException from checksClient if the client cannot connect. Returns null if
     * the book already has a task, otherwise a new PdzDownloadTask.
     */
    public DownloadTask addDownloadTask(Book book, NameValuePair[] headers, URI downloadUrl, DownloadListener listener) {
        DownloadTask downloadHandler;
        if (book == null || book.ssid == 0 || StringUtil.isBlank(book.bookProtocol)) {
            throw new IllegalArgumentException();
        }
        // A cheap check before the possibly slow client wait; it is repeated under the lock
        // because another thread may register the same book in between.
        if (isRunning(book)) {
            return null;
        }
        // May block up to 3 seconds, so it runs before taking the dlBooks lock rather than holding
        // it while waiting.
        checksClient();
        synchronized (dlBooks) {
            if (isRunning(book)) {
                return null;
            }
            final BookEventAdapter eventAdapter = new BookEventAdapter(this);
            if (listener != null) {
                eventAdapter.setListener(listener);
            }
            downloadHandler = new PdzDownloadTask(this, book,downloadUrl,headers,eventAdapter);
            Log.d(TAG, "Get download url:" + downloadUrl);
            TaskHolder holder = new TaskHolder();
            holder.eventAdapter = eventAdapter;
            holder.downloadTask = downloadHandler;
            this.addTask(book, holder);
        }
        // Clears any earlier finished or failed notification for this book, since
        // sendFinishedNotification posts those under book.ssid.
        this.notificationManager.cancel(book.ssid);
        return downloadHandler;
    }

    @Override
    public DownloadTask addDownloadTask(Book book, NameValuePair[] headers, URI downloadUrl, DownloadListener listener, boolean usePageDownload) {
        DownloadTask downloadHandler;
        if (book == null || book.ssid == 0 || StringUtil.isBlank(book.bookProtocol)) {
            throw new IllegalArgumentException();
        }
        if (isRunning(book)) {
            return null;
        }
        checksClient();
        synchronized (dlBooks) {
            if (isRunning(book)) {
                return null;
            }
            final BookEventAdapter eventAdapter = new BookEventAdapter(this);
            if (listener != null) {
                eventAdapter.setListener(listener);
            }
            // For example, usePageDownload true gives a PageDownloadTask, and false gives the same
            // PdzDownloadTask as the other overloads.
            downloadHandler = usePageDownload ? new PageDownloadTask(this, book,downloadUrl,headers,eventAdapter)
                    : new PdzDownloadTask(this, book,downloadUrl,headers,eventAdapter);
            Log.d(TAG, "Get download url:" + downloadUrl);
            TaskHolder holder = new TaskHolder();
            holder.eventAdapter = eventAdapter;
            holder.downloadTask = downloadHandler;
            this.addTask(book, holder);
        }
        this.notificationManager.cancel(book.ssid);
        return downloadHandler;
    }

    /**
     * Returns the provider at once if it is connected; otherwise it waits up to 3000 ms and throws
     * if the connection still is not up.
     */
    final AsyncServiceClient checksClient() {
        if (!this.clientProvider.isConnected() &&
                !this.clientProvider.waitConnected(3000L)) {
            throw new IllegalStateException("Can't connect HttpAsyncService!");
        }
        return this.clientProvider;
    }

    public static boolean isRunning(Book book) {
        synchronized (dlBooks) {
            return dlBooks.containsKey(book);
        }
    }

    private void addTask(Book book, TaskHolder holder) {
        synchronized (dlBooks) {
            // The notification is refreshed inside the lock so its count matches the map.
            dlBooks.put(book, holder);
            Log.d(TAG, "Add a book to download(book._id=" + book.ssid + ")");
            this.sendNotification();
        }
    }

    final void removeTask(Book book) {
        synchronized (dlBooks) {
            dlBooks.remove(book);
            this.sendNotification();
        }
    }

    /**
     * Leaves the ongoing notification showing the old count until removeTaskNotify is called.
     */
    final void removeTaskNotNotify(Book book) {
        synchronized (dlBooks) {
            dlBooks.remove(book);
        }
    }

    public void removeTaskNotify() {
        synchronized (dlBooks) {
            this.sendNotification();
        }
    }

    public static DownloadEventAdapter getEventAdapter(Book book) {
        synchronized (dlBooks) {
            TaskHolder holder = dlBooks.get(book);
            return (holder != null) ? holder.eventAdapter : null;
        }
    }

    public static DownloadTask getDownloadHandler(Book book) {
        synchronized (dlBooks) {
            TaskHolder holder = dlBooks.get(book);
            return (holder != null) ? holder.downloadTask : null;
        }
    }

    /**
     * Only calls cancel on each task; this method itself removes no entries from the map.
     */
    public static void removeAllTasks() {
        synchronized (dlBooks) {
            for (Book book : dlBooks.keySet()) {
                dlBooks.get(book).downloadTask.cancel();
            }
        }
    }

    /**
     * Locks this instance, not dlBooks; callers in this file already hold dlBooks. The service
     * enters the foreground while tasks exist. When the map is empty, stopForeground(true) removes
     * the notification and the dummy binding is dropped.
     */
    final synchronized void sendNotification() {
        int size = dlBooks.size();
        if (size > 0) {
            this.onForeground();
            Notification notification = new Notification(DownloadDrawables.book_dl_notify, null, 0);
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            CharSequence title = this.context.getString(DownloadStrings.dl_notify_title);
            String msg = StringUtil.format(
                    this.context.getString(DownloadStrings.dl_notify_msg),
                    new Object[]{Integer.valueOf(size)});
            // Tapping the ongoing notification opens the download activity on ITEM_BOOKSHELF.
            Intent intent = wrapIntent(this, ITEM_BOOKSHELF, null, false);
            // With 3 tasks the badge shows 3; with 1 task it is set to 0, so no number is shown.
            notification.number = (size >= 2 ? size : 0);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces
            // its extras rather than creating another.
            PendingIntent pi = PendingIntent.getActivity(this.context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(this.context, title, msg, pi);
            this.startForeground(BOOK_DOWNLOAD_NOTIFY_FLAG, notification);
        } else {
            this.stopForeground(true);
            this.onBackground();
        }
    }

    /**
     * Posts an auto-cancelling notification under book.ssid. On failure it shows the error icon
     * and opens the bookshelf. On success it shows the complete icon, sets the passed book's
     * fromType to 0 and opens the book through BookFileUtil.
     */
    final void sendFinishedNotification(Book book, boolean failed) {
        Notification notification = new Notification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        PendingIntent pi;
        CharSequence title = this.context.getString(DownloadStrings.dl_notify_title);
        String msg;
        Intent intent = new Intent();
        if (failed) {
            notification.icon = DownloadDrawables.book_dl_error;
            notification.when = 0;
            msg = StringUtil.format(
                    this.context.getString(DownloadStrings.dl_notify_error),
                    new Object[]{book.title});
            intent = wrapIntent(this, ITEM_BOOKSHELF, null, false);
        } else {
            notification.icon = DownloadDrawables.book_dl_complete;
            msg = StringUtil.format(
                    this.context.getString(DownloadStrings.dl_notify_complete),
                    new Object[]{book.title});
            book.fromType = 0;
            intent = BookFileUtil.createOpenIntent(true, this.context, book);
        }
        pi = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(this.context, title, msg, pi);
        this.notificationManager.notify(book.ssid, notification);
    }

    /**
     * Puts the item under "activity", the optional inner intent under "activity_data" and
     * forceAnim under "disable_anim", then targets DOWNLOAD_ACTIVITY_CLASS.
     */
    private static Intent wrapIntent(Context context, int item, Intent intent, boolean forceAnim) {
        Intent i = new Intent();
        i.putExtra("activity", item);
        if (intent != null) {
            i.putExtra("activity_data", intent);
        }
        i.putExtra("disable_anim", forceAnim);
        i.setClassName(context, ActivityConstants.DOWNLOAD_ACTIVITY_CLASS);
        return i;
    }

    private void onForeground() {
        if (!this.bound) {
            Intent intent = new Intent();
            intent.setAction(ActivityConstants.DOWNLOAD_SERVICE_ACTION);
            intent.setPackage(this.context.getPackageName());
            // Binding is limited to this package; a failed bind leaves bound false, so the next
            // sendNotification tries again.
            this.bound = this.context.bindService(intent, this.selfDummyConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void onBackground() {
        if (this.bound) {
            this.context.unbindService(this.selfDummyConnection);
            this.bound = false;
        }
    }

    /**
     * Returns null if CacheFile.open returns null. Otherwise it calls finish(false) and returns
     * the CacheFile as its IndexInfo, even when finish throws, since that IOException is only
     * printed.
     */
    public static IndexInfo getIndexInfo(int id) {
        CacheFile cf = CacheFile.open(ActivityConstants.CACHE_DIR, id, false);
        if (cf != null) {
            try {
                cf.finish(false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cf;
    }
    
    /**
     * The path is deleted first, and a failed delete is only logged. finish(true) then runs
     * regardless, and its IOException is logged rather than thrown.
     */
    public void deleteCacheFile(File path, CacheFile cf){
        if(path.delete()){
            Log.i(TAG, "dltmp is deleted");
        }else{
            Log.i(TAG, "dltmp is not deleted");
        }
        try {
            cf.finish(true);
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
        }
    }

}
