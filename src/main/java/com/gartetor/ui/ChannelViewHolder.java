/*
 * Holds the child views of one ChannelListAdapter row; it is stored as the row's tag, so getView
 * and the row listeners avoid repeated lookups.
 */
package com.gartetor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChannelViewHolder {
	final ChannelListAdapter owner;

	protected ChannelViewHolder(ChannelListAdapter parent) {
		this.owner = parent;
	}

	public RelativeLayout container;

	public ImageView icon;
	public ImageView checkBox;

	public TextView title;

	public ImageView badge;

	public RelativeLayout selectLayer;

	public View divider;

	public ImageView pressOverlay;

	public LinearLayout infoLayout;

	public TextView summary;
}
