/*
 * Renders catalogue entries for a list, each row a map holding an OpdsEntry under "data". A cover
 * shows only when the image cache already has a bitmap for the book's key, which is derived from
 * its cover and link addresses; nothing is downloaded here. Rows whose layout has a download
 * button get book actions: the adapter is the click listener for both buttons and forwards the
 * tagged entry to the SearchItemActionListener.
 */
package com.gartetor.opds;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.dao.ShelfDao;
import com.elnoren.util.KeyUtil;
import com.elnoren.util.OpdsEntry;
import com.gartetor.image.cache.ImageCache;
import com.gartetor.image.loader.ImageLoader;
import com.superlib.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The entries of a catalogue page: title, author and cover (once saved). With a shelf, a book's
 * row also offers its download (or says it is on the shelf) and its details.
 */
class OpdsListAdapter extends BaseAdapter implements View.OnClickListener {
	private final Context context;
	private final ArrayList<Map<String, OpdsEntry>> items;
	private final ShelfDao shelfDao;
	private final int layoutRes;
	/**
	 * Optional; while it is null, taps on the download and detail buttons are ignored.
	 */
	private SearchItemActionListener actionListener;

	OpdsListAdapter(Context context, ArrayList<Map<String, OpdsEntry>> items) {
		// Two-argument form: no shelf and the default row layout; whether that layout has a
		// download button decides if actions show.
		this(context, items, null, R.layout.opds_book_list_item);
	}

	OpdsListAdapter(Context context, ArrayList<Map<String, OpdsEntry>> items, ShelfDao shelfDao, int layoutRes) {
		this.context = context;
		this.items = items;
		this.shelfDao = shelfDao;
		this.layoutRes = layoutRes;
	}

	/**
	 * Notifies on each call, so adding many entries refreshes the list once per entry.
	 */
	void addItem(Map<String, OpdsEntry> item) {
		items.add(item);
		notifyDataSetChanged();
	}

	void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	void setItemActionListener(SearchItemActionListener listener) {
		this.actionListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; every view used below is rebound, so no value from
		// the earlier row stays.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutRes, parent, false);
		OpdsEntry entry = items.get(position).get("data");
		((TextView) row.findViewById(R.id.opds_item_title)).setText(entry.getTitle());
		((TextView) row.findViewById(R.id.opds_item_author)).setText(entry.getAutorname());
		// A missing cover or link becomes an empty string, so KeyUtil.bookId always gets two
		// non-null strings and the same book gives the same id for the cache path and the shelf
		// check.
		String cover = entry.getBookcover() == null ? "" : entry.getBookcover().getLinkhref();
		String link = entry.getLink() == null ? "" : entry.getLink().getLinkhref();
		int bookId = KeyUtil.bookId(cover, link);
		// Reads only the saved file; a later notifyDataSetChanged, as CoverLoadListener issues
		// once a cover is saved, rebinds the row and picks the bitmap up.
		Bitmap bitmap = ImageLoader.getInstance().loadBitmap(ImageCache.getPath(bookId));
		ImageView coverView = (ImageView) row.findViewById(R.id.opds_item_cover);
		if (bitmap != null) {
			coverView.setImageBitmap(bitmap);
		} else {
			// The default image is set explicitly because a recycled row would otherwise keep
			// another book's cover.
			coverView.setImageResource(R.drawable.opds_cover_default);
		}
		Button download = (Button) row.findViewById(R.id.opds_item_download);
		View detail = row.findViewById(R.id.opds_item_detail);
		// A layout with opds_item_download must also contain opds_item_detail, which is used here
		// without a null check.
		if (download != null) {
			// A book is a non-catalogue entry with a link, the same test ItemClickListener uses to
			// open details.
			boolean book = !entry.isCatalog() && entry.getLink() != null;
			// The shelf is looked up by the book id as a string; without a shelfDao nothing counts
			// as on the shelf, so download stays enabled.
			boolean onShelf = book && shelfDao != null && shelfDao.isExist(String.valueOf(bookId));
			download.setVisibility(book ? View.VISIBLE : View.GONE);
			detail.setVisibility(book ? View.VISIBLE : View.GONE);
			download.setEnabled(!onShelf);
			download.setText(onShelf ? R.string.opds_on_shelf : R.string.opds_download);
			// Tagging both buttons with the entry lets one onClick serve every row.
			download.setTag(entry);
			detail.setTag(entry);
			download.setOnClickListener(this);
			detail.setOnClickListener(this);
		}
		return row;
	}

	@Override
	public void onClick(View v) {
		if (actionListener == null) {
			return;
		}
		// Any view other than the download button is taken as the detail button.
		if (v.getId() == R.id.opds_item_download) {
			actionListener.downloadBook((OpdsEntry) v.getTag());
		} else {
			actionListener.openBookDetail((OpdsEntry) v.getTag());
		}
	}
}
