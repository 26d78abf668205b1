/*
 * Adapts a list of maps, each holding a BestLibsInfo under bestLibsInfo, to grid cells. getView
 * reuses a recycled cell when it is given one and refills every field, so no cell keeps an earlier
 * item's picture or text.
 */
package com.gartetor.beautifullib;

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
import com.gartetor.document.BestLibsInfo;
import com.gartetor.image.loader.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * The grid of the event's pictures: each cell shows the small picture once it is in the cache
 * (the fragments save it there), its name and its likes.
 */
class ChannelLoadCallback extends BaseAdapter {
	private final Context context;
	/**
	 * Must not be null, because getCount reads its size directly.
	 */
	private final List<Map<String, BestLibsInfo>> images;

	ChannelLoadCallback(Context context, List<Map<String, BestLibsInfo>> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole map, not the BestLibsInfo inside it.
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no cell to recycle; a recycled cell keeps its old views,
			// which the lines below overwrite.
			convertView = LayoutInflater.from(context).inflate(R.layout.best_lib_grid_item, parent, false);
		}
		BestLibsInfo info = images.get(position).get("bestLibsInfo");
		ImageView image = (ImageView) convertView.findViewById(R.id.grid_item_image);
		Bitmap bitmap = null;
		if (info.getImageUrl() != null && info.getImageUrl().length() > 0) {
			// {type} becomes small, so …/{type}/a.jpg gives …/small/a.jpg, and that address
			// decides which cache path is read.
			String small = info.getImageUrl().replace("{type}", "small");
			bitmap = ImageLoader.getInstance().loadBitmap(CachePathUtil.getCachePath(small, "small"));
		}
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			// The placeholder is set in every other case too, so a recycled cell never shows its
			// previous item's picture.
			image.setImageResource(R.drawable.upload_def);
		}
		((TextView) convertView.findViewById(R.id.grid_item_name)).setText(info.getName());
		((TextView) convertView.findViewById(R.id.grid_item_good)).setText(String.valueOf(info.getGoodCount()));
		return convertView;
	}
}
