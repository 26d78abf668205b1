/*
 * Download listener for the ISBN capture loading screen, built with the book being fetched. A
 * download start writes one debug log line. On completion it sends a broadcast with action
 * com.superlib.opds.downloaded through the loading activity, so receivers registered for that
 * action can react.
 */
package com.gartetor.ui;

import android.content.Intent;

import com.elnoren.core.util.Logger;
import com.elnoren.document.Book;
import com.elnoren.download.DownloadListener;

class CaptureISBNDownloadListener extends DownloadListener {

    public CaptureISBNDownloadListener(CaptureISBNLoading loadingActivity, Book book){
        super();
        this.loadingActivity = loadingActivity;
        this.book = book;
    }

    @Override
    public void onStart(String bookId) {
        Logger.debug("dev", "onStart()");
    }

    @Override
    public void onCompleted(String bookId) {
        Intent intent = new Intent();
        intent.setAction("com.superlib.opds.downloaded");
        // The bookId argument is not put into the intent, so receivers learn only that some
        // download finished.
        loadingActivity.sendBroadcast(intent);
    }

    final CaptureISBNLoading loadingActivity;
    Book book;
}
