/*
 * Downloads one URL into the reader's base directory on a background thread and reports the
 * outcome through a DownloadListener. doInBackground first requests the URL to learn its size,
 * then requests it again with a Range header starting at the local file's length. It writes the
 * body in 1 KB chunks, publishes percent progress, and returns 0 success, 1 error, 2 stopped or 3
 * cancelled. onPostExecute, also reached through onCancelled, turns that code into one listener
 * callback and deletes the file for every code except 0. setCancelled is the only way to raise the
 * cancelled and stopped flags, which the copy loop checks before each chunk.
 */
package com.elnoren.reader.misc;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.elnoren.reader.ReaderPaths;
import com.elnoren.reader.net.HeaderInterceptor;
import com.elnoren.reader.net.HttpClientBuilder;
import com.elnoren.reader.net.HttpHelper;
import com.elnoren.reader.net.SignatureInterceptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 下载文件.
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {
    private static final String TAG = "e";

    public DownloadListener listener;

    /**
     * Written by setCancelled, which always sets it together with stopped, and read by the copy
     * loop before each chunk.
     */
    private boolean cancelled;

    private boolean stopped;

    private File targetFile;

    /**
     * Highest percent forwarded to the listener; it starts at 0, so a 0% update is never
     * forwarded.
     */
    private int lastProgress;

    private OkHttpClient httpClient;

    private RandomAccessFile randomAccessFile;

    private Context context;

    public DownloadTask(Context context, DownloadListener listener) {
        this.cancelled = false;
        this.stopped = false;
        this.listener = listener;
        // Only the application context is kept, so the task holds no reference to the caller's
        // Activity.
        this.context = context.getApplicationContext();

        this.httpClient = HttpClientBuilder.create()
                .setInterceptors(new HeaderInterceptor(), new SignatureInterceptor())
                .build();
    }

    /**
     * Performs a full GET with the same headers as the download and closes the body without
     * reading it. It returns the body's content length on a successful response and 0 otherwise,
     * which doInBackground treats as an error.
     */
    private long getRemoteFileSize(String url) throws IOException {
        OkHttpClient client = httpClient;
        Request request = new Request.Builder()
                .addHeader("User-Agent", HttpHelper.getUserAgent2())
                .addHeader("Accept-Language", HttpHelper.getAcceptLanguage())
                .url(url)
                .build();

        Response response = client.newCall(request).execute();
        if (response.body() != null && response.isSuccessful()) {
            response.body().close();
            return response.body().contentLength();
        } else {
            if (response.body() != null) {
                response.body().close();
            }
            return 0;
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Expects at least three params: the URL, then the file name and extension, joined as
        // name.extension under ReaderPaths.getBaseDir; fewer throws ArrayIndexOutOfBoundsException
        // before the try block.
        String resourcesUrl = params[0];
        String filePath = ReaderPaths.getBaseDir(context) + File.separator + params[1] + "." +
                params[2];
        targetFile = new File(filePath);

        long localFileLength = 0;
        if (targetFile.exists()) {
            // 如果文件已经下载，进行断点续传
            localFileLength = targetFile.length();
        }

        InputStream is = null;
        try {
            long remoteFileLength = getRemoteFileSize(resourcesUrl);
            // A remote size of 0 is an error. An existing file whose length equals the remote
            // size counts as done without downloading.
            if (remoteFileLength == 0) {
                // ERROR
                return 1;
            } else if (localFileLength == remoteFileLength) {
                // 如果已下载字节和文件总字节相等，说明下载完成
                // SUCCESS
                return 0;
            }

            OkHttpClient client = httpClient;
            // The range starts at the current file length, and writing seeks to the same offset,
            // so a partial file is resumed rather than rewritten, unless the whole file comes back.
            Request request = new Request.Builder()
                    .addHeader("User-Agent", HttpHelper.getUserAgent2())
                    .addHeader("Accept-Language", HttpHelper.getAcceptLanguage())
                    .addHeader("RANGE", "bytes=" + targetFile.length() + "-")
                    .url(resourcesUrl)
                    .build();

            Response response = client.newCall(request).execute();
            if (response.body() != null) {
                is = response.body().byteStream();
                randomAccessFile = new RandomAccessFile(targetFile, "rw");
                if (targetFile.length() > 0 && response.code() == 200) {
                    // The server sent the whole file instead of the requested range.
                    randomAccessFile.setLength(0);
                }
                // After any truncation, seeking to the current length appends: a 206 response for
                // bytes=500- continues at offset 500, while a 200 response starts at 0.
                randomAccessFile.seek(targetFile.length());

                byte[] buffer = new byte[1024];
                int len;
                // Each flag is checked once per read, so a stop takes effect after at most one
                // more 1 KB read; cancelled is tested first because setCancelled raises both
                // flags.
                while ((len = is.read(buffer)) != -1) {
                    if (cancelled) {
                        // CANCELLED
                        return 3;
                    } else if (stopped) {
                        // STOPPED
                        return 2;
                    } else if (targetFile.length() < remoteFileLength){
                        randomAccessFile.write(buffer, 0, len);
                        // Percent comes from the file length after the write: with
                        // remoteFileLength 2048, the first 1024-byte chunk on an empty file gives
                        // 50.
                        int progress = (int) (100 * targetFile.length() / remoteFileLength);
                        publishProgress(progress);
                    } else {
                        // Once the file has reached the remote size the loop stops, and any
                        // further body bytes are dropped.
                        break;
                    }
                }

                // Returning from inside the try still runs the finally block, which closes both
                // streams and, when cancelled, removes the file.
                response.body().close();
                // SUCCESS
                return 0;
            }

        } catch (Exception e) {
            // On any exception the partial file is deleted, so nothing is left to resume, and
            // control falls through to return 1.
            deleteTargetFile();
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
                if (null != randomAccessFile) {
                    randomAccessFile.close();
                }
                if (cancelled && targetFile.exists()) {
                    targetFile.delete();
                }
            } catch (Exception e) {
                deleteTargetFile();
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        // ERROR
        return 1;
    }

    @Override
    protected void onProgressUpdate(Integer... p) {
        // Runs on the main thread; only strictly rising values reach the listener, so a repeated
        // 50 or a drop to 0 after truncation is not passed on.
        int progress = p[0];
        if (progress > lastProgress) {
            listener.onProgress(progress);
            lastProgress = progress;
        }
    }

    public void setCancelled(boolean flag) {
        // Raising both flags makes the loop return 3, since cancelled is checked first;
        // cancel(flag) then routes the result to onCancelled instead of onPostExecute.
        this.cancelled = flag;
        this.stopped = flag;
        this.cancel(flag);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Code 2 also deletes the file, so a later download starts again from byte zero; codes
        // outside 0 to 3 reach no callback.
        switch (result) {
            case 0:
                listener.onSuccess();
                break;
            case 1:
                deleteTargetFile();
                listener.onError();
                break;
            case 2:
                deleteTargetFile();
                listener.onPaused();
                break;
            case 3:
                listener.onCancelled();
                deleteTargetFile();
                cancelled = false;
                break;
        }
    }

    /**
     * A cancelled task is not given to onPostExecute; its result goes the same way.
     */
    @Override
    protected void onCancelled(Integer result) {
        // A null result is treated as cancelled (3).
        onPostExecute(result == null ? 3 : result);
    }

    private void deleteTargetFile() {
        if (null != targetFile && targetFile.exists()) {
            targetFile.delete();
        }
    }
}
