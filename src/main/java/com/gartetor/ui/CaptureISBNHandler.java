/*
 * Turns result codes posted for the ISBN capture loading screen into UI on that activity. Codes 0,
 * 1 and 2 each show a toast (book not found, a generic error, a string resource) and finish the
 * screen. Codes 3 and 5 toast the text of msg.obj and keep the screen open. Code 4 hands the Book
 * in msg.obj to addBookToShelf, and unknown codes do nothing.
 */
package com.gartetor.ui;

import android.os.Handler;
import android.os.Message;

import com.elnoren.document.Book;
import com.gartetor.util.ToastUtil;

class CaptureISBNHandler extends Handler{

    CaptureISBNHandler(CaptureISBNLoading loadingActivity) {
        this.loadingActivity = loadingActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                ToastUtil.showText(loadingActivity, "抱歉，没有查到此书！");
                loadingActivity.finish();
                break;
            case 1:
                ToastUtil.showError(loadingActivity);
                loadingActivity.finish();
                break;
            case 2:
                ToastUtil.showTextRes(loadingActivity, 2131690105);
                loadingActivity.finish();
                break;
            case 3:
                // msg.obj must be non-null here and for code 5, because toString is called on it
                // directly.
                ToastUtil.showText(loadingActivity, msg.obj.toString());
                break;
            case 4:
                // The sender must put a Book in obj for code 4, or the cast throws
                // ClassCastException.
                Book book = (Book)msg.obj;
                loadingActivity.addBookToShelf(book);
                break;
            case 5:
                ToastUtil.showText(loadingActivity, msg.obj.toString());
                break;
        }
    }

    final CaptureISBNLoading loadingActivity;
}
