/*
 * Caches the child views of one ChannelGridAdapter tile; stored as the tile's tag and read by
 * getView and PressHighlightListener.
 */
package com.gartetor.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class GridViewHolder {
	final ChannelGridAdapter adapter;

	protected GridViewHolder(ChannelGridAdapter adapter) {
		this.adapter = adapter;
	}

	public View container;
	public ImageView icon;
	public ImageView badgeIcon;
	public TextView title;
	public TextView subtitle;
	public ImageButton deleteButton;
}
