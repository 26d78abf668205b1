/*
 * Shows channels as image tiles by reusing ChannelListAdapter with its own layout: loaded bitmaps
 * are stretched to fill a bordered icon, and null entries get a placeholder look.
 */
package com.gartetor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.gartetor.R;

import com.gartetor.document.RssChannelInfo;

import java.util.List;

public class ImageGridAdapter extends ChannelListAdapter {

	public ImageGridAdapter(Context context, List<RssChannelInfo> channels) {
		super(context, channels, R.layout.module_image_grid_item);
	}

	/**
	 * Sets the scale type and backgrounds on every bind because resetViewHolder changes them on
	 * reused rows.
	 */
	@Override
	protected void onBindIcon(ChannelViewHolder viewHolder, Bitmap bitmap) {

		viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
		viewHolder.icon.setBackgroundResource(R.drawable.module_icon_border_bg);
		if (bitmap != null) {
			viewHolder.icon.setImageBitmap(bitmap);
		} else {
			viewHolder.icon.setImageDrawable(null);
		}
		viewHolder.pressOverlay.setBackgroundResource(android.R.color.transparent);

	}
	
	/**
	 * Clears what a channel bind leaves behind: empty title, centred placeholder image, hidden
	 * selection layer.
	 */
	@Override
	protected void resetViewHolder(ChannelViewHolder viewHolder) {
		viewHolder.title.setText("");
		viewHolder.title.setBackgroundResource(android.R.color.transparent);
		viewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		viewHolder.icon.setImageResource(R.drawable.img_placeholder);
		viewHolder.pressOverlay
				.setBackgroundResource(android.R.color.transparent);
		viewHolder.icon.setBackgroundResource(R.drawable.img_icon_bg);
		viewHolder.selectLayer.setVisibility(View.GONE);
	}
}
