/*
 * Handles a tap on one row of a ChannelListAdapter. In edit mode it toggles that row's channel in
 * the selected set; otherwise it reports the row position to the adapter's action listener.
 */
package com.gartetor.ui;

import android.view.View;

import com.gartetor.document.RssChannelInfo;

class ChannelClickListener implements View.OnClickListener {
	final ChannelListAdapter parent;
	final RssChannelInfo channel;
	final int position;

	ChannelClickListener(ChannelListAdapter adapter,
			RssChannelInfo channel, int position) {
		this.parent = adapter;
		this.channel = channel;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (parent.editMode) {
			if (parent.selectedChannels.contains(channel))
				parent.selectedChannels.remove(channel);
			else
				parent.selectedChannels.add(channel);
			if (parent.selectionListener!=null)
				parent.selectionListener.onSelectionCountChanged(parent.selectedChannels.size());
			// Redraws every row so each checkbox shows the updated selected set.
			parent.notifyDataSetChanged();
		} else {
			parent.actionListener.onChannelAction(position, false);
		}
	}
}
