package com.elnoren.bookshelf.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.elnoren.util.CoreConfig;

/**
 * The shelf's content provider (authority CoreConfig.authority). shelf/books lists the books on
 * the shelf (t_shelf joined with t_book, one row per book, _id being the shelf row), books lists
 * t_book. The daos write the tables; the provider answers queries.
 */
public class ShelfProvider extends ContentProvider {
	public static final Uri CONTENT_URI = CoreConfig.shelfBooksUri;
	private static final int SHELF_BOOKS = 1;
	private static final int BOOKS = 2;
	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

	@Override
	public boolean onCreate() {
		matcher.addURI(CoreConfig.authority, "shelf/books", SHELF_BOOKS);
		matcher.addURI(CoreConfig.authority, "books", BOOKS);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table;
		switch (matcher.match(uri)) {
		case SHELF_BOOKS:
			table = "(SELECT t_shelf.rowid AS _id, t_shelf.classify, t_shelf.orderBy, t_shelf.updateTime,"
					+ " t_shelf.completed, t_book.* FROM t_shelf JOIN t_book ON t_shelf.ssid = t_book.ssid) t_shelf";
			break;
		case BOOKS:
			table = "t_book";
			break;
		default:
			return null;
		}
		Cursor c = ShelfDatabase.getInstance(getContext()).getReadableDatabase()
				.query(table, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
