/*
 * Holds one micro-video row's views and its current item. MicroVideoAdapter.getView fills the
 * views once per new row and sets videoInfo on every bind, and the thumbnail's touch and click
 * handlers find this holder through the view tag.
 */
package com.gartetor.microvideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.document.MicroVideoInfo;

class MicroVideoViewHolder {
	final MicroVideoAdapter adapter;
	public View coverFrame;
	public ImageView thumbView;
	public ImageView playIcon;
	public TextView titleView;
	public TextView countView;
	public TextView infoView;
	public MicroVideoInfo videoInfo;
	
	MicroVideoViewHolder(MicroVideoAdapter adapter) {
		this.adapter = adapter;
	}
}
