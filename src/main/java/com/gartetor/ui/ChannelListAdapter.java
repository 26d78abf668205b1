/*
 * Binds channel rows for a list and supports an edit mode in which rows show a checkbox and a tap
 * toggles the row in a selected set. getView reuses or inflates a row, caches its views in a
 * ChannelViewHolder, and attaches a ChannelClickListener and a ChannelTouchListener that read this
 * adapter's fields. Subclasses customise rows through the empty hooks onBindIcon, onBindPosition
 * and resetViewHolder. setEditMode clears the selection when edit mode ends and reports the count
 * to the selection listener.
 */
package com.gartetor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.R;

import com.gartetor.document.RssChannelInfo;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.cache.CachePathUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelListAdapter extends BaseAdapter {
	protected Context context;
	protected List<RssChannelInfo> channels;
	private LayoutInflater inflater;
	private int layoutResId;
	protected boolean editMode = false;
	/**
	 * Membership uses the equals and hashCode of RssChannelInfo; ChannelClickListener adds and
	 * removes entries directly.
	 */
	Set<RssChannelInfo> selectedChannels;
	OnSelectionChangedListener selectionListener;
	protected OnChannelActionListener actionListener;

	public ChannelListAdapter(Context context, List<RssChannelInfo> channels,
			int layoutResId) {
		this.context = context;
		this.channels = channels;
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		this.selectedChannels = new HashSet<RssChannelInfo>();
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Moves one entry and redraws at once. Example: moving 0 to 2 in [a, b, c] removes a to give
	 * [b, c], then inserts it at 2 to give [b, c, a].
	 */
	public void moveItem(int from, int to) {
		RssChannelInfo removed = channels.remove(from);
		channels.add(to, removed);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(this.layoutResId, null);
			viewHolder = new ChannelViewHolder(this);
			bindViews(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChannelViewHolder) convertView.getTag();
		}

		RssChannelInfo channel = channels.get(position);
		// A null entry hides its checkbox and lets the subclass reset the row. In edit mode the
		// row turns INVISIBLE, so it keeps its space but draws nothing.
		if (channel == null) {
			viewHolder.checkBox.setVisibility(View.GONE);
			resetViewHolder(viewHolder);
			if (!editMode) 
				convertView.setVisibility(View.VISIBLE);
			else
				convertView.setVisibility(View.INVISIBLE);
		} else if (channel != null) {
			// Set back to VISIBLE because a reused view may have been hidden as a null row.
			convertView.setVisibility(View.VISIBLE);
			viewHolder.container.setVisibility(View.VISIBLE);

			// The loader is asked for every bound channel; onBindIcon decides how to show a null
			// bitmap.
			Bitmap bitmap = loadIcon(channel.getId());
			onBindIcon(viewHolder, bitmap);
			bindName(viewHolder, channel);

			if (editMode) {
				viewHolder.selectLayer.setVisibility(View.VISIBLE);
				viewHolder.checkBox.setVisibility(View.VISIBLE);

				if (selectedChannels.contains(channel)) {
					viewHolder.checkBox.setSelected(true);
				} else {
					viewHolder.checkBox.setSelected(false);
				}
			} else {
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.selectLayer.setVisibility(View.GONE);
			}
		}

		// Rebuilt on every bind so the listener carries the current channel and position; this
		// also happens for null rows.
		convertView.setOnClickListener(new ChannelClickListener(this, channel,
				position));

		onBindPosition(viewHolder, position);

		setTouchFeedback(convertView);

		return convertView;
	}

	protected void bindViews(final View view, final ChannelViewHolder viewHolder) {
		viewHolder.icon = (ImageView) view.findViewById(R.id.imageView);
		viewHolder.title = (TextView) view.findViewById(R.id.title);
		viewHolder.checkBox = (ImageView) view.findViewById(R.id.checkBox);
		viewHolder.pressOverlay = (ImageView) view
				.findViewById(R.id.fullPressOverlay);

		viewHolder.selectLayer = (RelativeLayout) view
				.findViewById(R.id.select_layer);
		viewHolder.infoLayout = (LinearLayout) view.findViewById(R.id.layout);
		viewHolder.summary = (TextView) view.findViewById(R.id.summary);

		viewHolder.container = (RelativeLayout) view
				.findViewById(R.id.container);
	}

	protected void bindName(final ChannelViewHolder viewHolder,
			final RssChannelInfo channel) {
		viewHolder.title.setText(channel.getName());
	}

	protected void setTouchFeedback(final View view) {
		view.setOnTouchListener(new ChannelTouchListener(this));
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Reads the cached image for the id through CachePathUtil.getCachePath; subclasses may
	 * override this.
	 */
	protected Bitmap loadIcon(String url) {
		return imageLoader.loadBitmap(CachePathUtil.getCachePath(url));
	}

	/**
	 * Empty in this class; ImageGridAdapter overrides it to show the bitmap.
	 */
	protected void onBindIcon(final ChannelViewHolder viewHolder, Bitmap bitmap) {
	}

	protected void onBindPosition(final ChannelViewHolder viewHolder,
			int position) {

	}

	/**
	 * Called only for null entries; empty in this class.
	 */
	protected void resetViewHolder(ChannelViewHolder viewHolder) {

	}
	
	public void setActionListener(OnChannelActionListener listener) {
		this.actionListener = listener;
	}

	/**
	 * Ending edit mode empties the selection. The listener, if set, gets the count either way,
	 * then all rows redraw.
	 */
	public void setEditMode(boolean b) {
		editMode  = b;
		if (!b) {
			selectedChannels.clear();
		}
		if (selectionListener != null)
			selectionListener.onSelectionCountChanged(selectedChannels.size());
		this.notifyDataSetChanged();
	}
	
	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Returns the live set, so changes made by the caller affect which rows show as selected.
	 */
	public Set<RssChannelInfo> getSelectedChannels() {
		return selectedChannels;
	}
	
	public void setSelectionListener(OnSelectionChangedListener listener) {
		this.selectionListener = listener;
	}
}
