package com.elnoren.bookshelf;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The shelf's adapter: the books of the shelf's cursor, each shown by a BookView inflated from
 * the layout its list carries as tag, in edit mode with the selected ones checked.
 */
public class LoginServiceConnection extends BaseAdapter {
	private final Context context;
	private final List<Book> books = new ArrayList<Book>();
	private Set<Book> selectedBooks;
	private boolean editMode;

	@Inject
	public LoginServiceConnection(Context context) {
		this.context = context;
	}

	/** Reads the books of the cursor (which stays the caller's to close). */
	public void setCursor(Cursor cursor) {
		books.clear();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				books.add(SqliteShelfDao.BOOK_INFO_MAPPER.map(cursor));
			} while (cursor.moveToNext());
		}
		notifyDataSetChanged();
	}

	public List<Book> getBooks() {
		return books;
	}

	/** Moves a book to another place of the shelf's order. */
	public void move(int from, int to) {
		books.add(to, books.remove(from));
		notifyDataSetChanged();
	}

	public void setSelectedBooks(Set<Book> selectedBooks) {
		this.selectedBooks = selectedBooks;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Book getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookView view = (BookView) convertView;
		if (view == null) {
			view = (BookView) LayoutInflater.from(context).inflate((Integer) parent.getTag(), parent, false);
		}
		Book book = books.get(position);
		Set<Book> selected = selectedBooks == null ? Collections.<Book>emptySet() : selectedBooks;
		view.bind(book, (BookShelfCallback) context, editMode, selected.contains(book));
		return view;
	}
}
