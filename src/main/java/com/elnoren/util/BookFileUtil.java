package com.elnoren.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elnoren.document.Book;

import java.io.File;

/**
 * Where a shelf book's files are and how the reader (CoreConfig.readerClassName) is opened on
 * them. A downloaded book lives in its own folder, homeFolder/ssid; an imported one at bookPath.
 */
public class BookFileUtil {

	public static File getBookDir(Book book) {
		return new File(AppConfig.homeFolder, String.valueOf(book.ssid));
	}

	public static File getBookFile(Book book) {
		if (book.bookPath != null && book.bookPath.length() > 0) {
			return new File(book.bookPath);
		}
		return new File(getBookDir(book), fileName(book.ssid, book.bookType));
	}

	public static File getCoverFile(Book book) {
		return new File(getBookDir(book), "Cover.jpg");
	}

	public static String fileName(Object ssid, int bookType) {
		return ssid + (bookType >= 0 && bookType < Book.exts.length ? Book.exts[bookType] : Book.exts[0]);
	}

	/** The reader's intent on the book's file, null when the file is missing. */
	public static Intent createOpenIntent(boolean txtOnly, Context context, Book book) {
		return readerIntent(context, getBookFile(book), book);
	}

	/** The reader's intent on the book's file in the folder dir, null when it is not there. */
	public static Intent createOpenIntent(File dir, boolean encrypt, Context context, Book book) {
		File file = book.bookPath != null && book.bookPath.length() > 0
				? new File(dir, new File(book.bookPath).getName())
				: new File(new File(dir, String.valueOf(book.ssid)), fileName(book.ssid, book.bookType));
		return readerIntent(context, file, book);
	}

	/** The reader's intent on a book that the download service fetched. */
	public static Intent createOpenIntent(boolean txtOnly, Context context, com.elnoren.other.document.Book book) {
		Book shelfBook = new Book();
		shelfBook.ssid = book.shelfSsid();
		shelfBook.bookType = book.bookType;
		shelfBook.title = book.title;
		shelfBook.fromType = book.fromType;
		return createOpenIntent(txtOnly, context, shelfBook);
	}

	private static Intent readerIntent(Context context, File file, Book book) {
		if (!file.isFile()) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		intent.setClassName(context, CoreConfig.readerClassName);
		intent.putExtra("bookSsid", book.ssid);
		intent.putExtra("bookPath", file.getAbsolutePath());
		intent.putExtra("bookType", book.bookType);
		intent.putExtra("title", book.title);
		intent.putExtra("startPage", book.startPage);
		intent.putExtra("fromType", book.fromType);
		return intent;
	}
}
