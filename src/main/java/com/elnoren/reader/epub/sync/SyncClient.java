/*
 * Sends asynchronous GET and form POST requests for the sync feature through one shared instance
 * from getInstance. Each call builds a fresh client from HttpClientBuilder with a new
 * SignatureInterceptor, then enqueues the request. The method returns at once, and results arrive
 * only through the supplied OkHttp Callback.
 */
package com.elnoren.reader.epub.sync;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

import com.elnoren.reader.net.HttpClientBuilder;
import com.elnoren.reader.net.SignatureInterceptor;

public class SyncClient {
    private static SyncClient instance;

    private SyncClient() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SyncClient getInstance() {
        if (instance == null) {
            instance = new SyncClient();
        }
        return instance;
    }

    public void get(String url, Callback callback) {
        HttpClientBuilder
                .create()
                .setInterceptors(new SignatureInterceptor())
                .build()
                .newCall(new Request.Builder()
                        .get()
                        .url(url)
                        .build())
                .enqueue(callback);
    }

    public void post(String url, FormBody body, Callback callback) {
        HttpClientBuilder
                .create()
                .setInterceptors(new SignatureInterceptor())
                .build()
                .newCall(new Request.Builder()
                        .post(body)
                        .url(url)
                        .build())
                .enqueue(callback);
    }
}
