/*
 * Adapter for the recently read books, each drawn by a BookView from the book layout. The books
 * are set as a whole list, and every view is bound to the hosting activity as callback, never in
 * edit mode.
 */
package com.elnoren.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.document.Book;
import com.gartetor.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently read books, shown as the shelf's books are.
 */
public class RecentAdapter extends BaseAdapter {
	private final Context context;
	private List<Book> books = new ArrayList<Book>();

	@Inject
	public RecentAdapter(Context context) {
		this.context = context;
	}

	public void setBooks(List<Book> books) {
		// The caller's list is kept, not copied, so the caller must not change it between
		// refreshes.
		this.books = books;
		notifyDataSetChanged();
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
		// A new view is inflated for every row; convertView is not reused.
		BookView view = (BookView) LayoutInflater.from(context).inflate(R.layout.book, parent, false);
		// The context must implement BookShelfCallback, or the cast throws ClassCastException.
		view.bind(books.get(position), (BookShelfCallback) context, false, false);
		return view;
	}
}
