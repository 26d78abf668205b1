package com.elnoren.reader.epub.sync;

import b.ad;
import b.av;
import b.h;

import com.elnoren.reader.net.HttpClientBuilder;
import com.elnoren.reader.net.SignatureInterceptor;

public class SyncClient {
    private static SyncClient instance;

    private SyncClient() {
    }

    public static synchronized SyncClient getInstance() {
        if (instance == null) {
            instance = new SyncClient();
        }
        return instance;
    }

    /**
     * Each request builds a new client through HttpClientBuilder with a SignatureInterceptor
     * attached. Nothing is reused between calls.
     */
    public void get(String url, h callback) {
        HttpClientBuilder
                .create()
                .setInterceptors(new SignatureInterceptor())
                .build()
                .a(new av()
                        .a()
                        .a(url)
                        .b())
                .a(callback);
    }

    public void post(String url, ad body, h callback) {
        HttpClientBuilder
                .create()
                .setInterceptors(new SignatureInterceptor())
                .build()
                .a(new av()
                        .a(body)
                        .a(url)
                        .b())
                .a(callback);
    }
}
