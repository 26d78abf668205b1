/*
 * Binds article rows from a list the adapter holds by reference, so the caller and the adapter see
 * the same items. Each row shows the title, then the source in favourite mode or the publication
 * date otherwise, and a cover read from the cache path built from the article id. A tap goes to
 * whatever listener is set at the moment of the tap.
 */
package com.gartetor.ui.rss;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.image.loader.ImageLoader;

import java.util.List;

/**
 * Rows of articles: title, date (the source in favourite mode) and the cover kept under the
 * article's id, when there is one.
 */
public class RssChannelItemAdapter extends BaseAdapter {
	private final Context context;
	private final List<RssChannelItemInfo> items;
	private boolean favoriteMode;
	private RssChannelItemListener itemListener;

	public RssChannelItemAdapter(Context context, List<RssChannelItemInfo> items) {
		this.context = context;
		this.items = items;
	}

	public void setFavoriteMode(boolean favoriteMode) {
		this.favoriteMode = favoriteMode;
	}

	public void setItemListener(RssChannelItemListener itemListener) {
		this.itemListener = itemListener;
	}

	/**
	 * This does not call notifyDataSetChanged, so a caller adding several items must notify once
	 * afterwards; clear, by contrast, notifies by itself.
	 */
	public void addItem(RssChannelItemInfo item) {
		items.add(item);
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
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
		// The id is the row's position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_rss_article, parent, false);
		}
		final RssChannelItemInfo item = items.get(position);
		((TextView) view.findViewById(R.id.rss_item_title)).setText(item.getTitle());
		((TextView) view.findViewById(R.id.rss_item_info)).setText(favoriteMode ? item.getSource() : item.getPubDate());
		// The cover is read synchronously from the cache path and nothing is downloaded here, so
		// an article with nothing cached under its id shows no image.
		Bitmap cover = ImageLoader.getInstance().loadBitmap(CachePathUtil.getCachePath(item.getId()));
		ImageView image = (ImageView) view.findViewById(R.id.rss_item_image);
		image.setImageBitmap(cover);
		image.setVisibility(cover == null ? View.GONE : View.VISIBLE);
		// A new listener is set on every bind because a recycled view still carries the previous
		// row's listener; the captured item and position belong to this bind.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onItemClicked(item, position);
				}
			}
		});
		return view;
	}
}
