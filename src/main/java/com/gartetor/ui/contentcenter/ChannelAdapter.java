/*
 * Binds a list of channels to rows from the given layout, each row showing a name, a logo and a
 * subscribe toggle button. The adapter is itself the buttons' click listener. The channel rides on
 * its button as the tag, and a click tells the item listener, flips the channel's state between 2
 * and 0, and redraws. Logos come from the shared resource, which is handed the refresh runnable
 * along with each request.
 */
package com.gartetor.ui.contentcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.common.SharedResource;
import com.gartetor.document.RssChannelInfo;

import java.util.List;

/**
 * The content centre's channels (of one resource type) with their logos and a button that
 * subscribes to a channel, or unsubscribes from it once subscribed (state 2).
 */
public class ChannelAdapter extends BaseAdapter implements View.OnClickListener {
	private final Context context;
	private final List<RssChannelInfo> channels;
	private final int layoutId;
	private int channelType;
	private SharedResource sharedResource;
	private ChannelItemListener itemListener;
	/**
	 * Passed with every logo request; running it redraws all rows.
	 */
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			notifyDataSetChanged();
		}
	};

	public ChannelAdapter(Context context, List<RssChannelInfo> channels, int layoutId) {
		this.context = context;
		this.channels = channels;
		this.layoutId = layoutId;
	}

	/** The resource type the channels are subscribed as. */
	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public void setSharedResource(SharedResource sharedResource) {
		this.sharedResource = sharedResource;
	}

	public void setItemListener(ChannelItemListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(layoutId, parent, false);
			// The listener is set only when a row is inflated; recycled rows keep it, and the tag
			// set below tells which channel a click belongs to.
			view.findViewById(R.id.channel_subscribe).setOnClickListener(this);
		}
		// Every field is set on each call because a recycled view still shows its previous
		// channel; with no shared resource the logo is set to null.
		RssChannelInfo channel = channels.get(position);
		((TextView) view.findViewById(R.id.channel_name)).setText(channel.getName());
		((ImageView) view.findViewById(R.id.channel_logo)).setImageBitmap(
				sharedResource == null ? null : sharedResource.getLogo(channel.getLogoUrl(), refresh));
		Button subscribe = (Button) view.findViewById(R.id.channel_subscribe);
		// Re-tagged on every bind so that a reused row's button points at the channel it now
		// shows.
		subscribe.setTag(channel);
		subscribe.setText(channel.getState() == 2 ? R.string.content_unsubscribe : R.string.content_subscribe);
		return view;
	}

	@Override
	public void onClick(View v) {
		RssChannelInfo channel = (RssChannelInfo) v.getTag();
		// The channel gets the adapter's type before the listener sees it, so the listener can
		// read it from the channel.
		channel.setResourceType(channelType);
		if (itemListener != null) {
			// State 2 means subscribed, so a click asks to unsubscribe; any other state asks to
			// subscribe.
			if (channel.getState() == 2) {
				itemListener.onChannelAction(channel);
			} else {
				itemListener.onChannelSelected(channel);
			}
		}
		// The flip happens whether or not a listener is set: 2 becomes 0, and 0 or any other value
		// becomes 2.
		channel.setState(channel.getState() == 2 ? 0 : 2);
		notifyDataSetChanged();
	}
}
