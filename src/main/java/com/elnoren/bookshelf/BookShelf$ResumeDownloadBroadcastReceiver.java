package com.elnoren.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.document.Book;

/**
 * Resumes the download of a book on screen when the broadcast names its ssid.
 */
public class BookShelf$ResumeDownloadBroadcastReceiver extends BroadcastReceiver{

	final BookShelf shelf;

    public BookShelf$ResumeDownloadBroadcastReceiver(BookShelf BookShelf) {
        super();
        shelf = BookShelf;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("com.gartetor.bookshelf.BookShelf.ResumeDownloadBroadcastReceiver")){
            String bookId = intent.getStringExtra("bookId");
            // An empty or missing bookId is ignored.
            if(TextUtils.isEmpty(bookId))
                return;
            // Only views the wrapper currently holds are searched. Only the first matching book
            // whose completed flag is 0 is resumed, so a cancelled download (flag 2) is not
            // restarted.
            int count = shelf.booksViewWrapper.getCount();
            for (int i = 0; i < count; i++) {
                View v = shelf.booksViewWrapper.getView(i);
                if (v instanceof BookView) {
                    BookView bookView = (BookView) v;
                    Book book = bookView.getBook();
                    if (book.getSsid().equals(bookId) && book.completed == 0) {
                        shelf.onReusmeDL(book.getSsid(), bookView);
                        break;
                    }
                }
            }
        }
    }
}
