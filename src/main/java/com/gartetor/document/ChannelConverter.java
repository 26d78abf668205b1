/*
 * Copies a stored collection into a new channel field by field; the collection's type becomes the
 * channel type.
 */
package com.gartetor.document;

/**
 * Turns a stored channel into the channel that the screens show and open.
 */
public class ChannelConverter {

	/**
	 * Builds a fresh object on each call. Open mode, state and resource type are not copied and
	 * stay 0, and a null collection throws NullPointerException.
	 */
	public static RssChannelInfo toChannelInfo(RssCollectionsInfo collection) {
		RssChannelInfo channel = new RssChannelInfo();
		channel.setId(collection.getId());
		channel.setName(collection.getName());
		channel.setUrl(collection.getUrl());
		channel.setLogoUrl(collection.getLogoUrl());
		channel.setTip(collection.getTip());
		channel.setChannelType(collection.getType());
		channel.setSubscribeType(collection.getSubscribeType());
		channel.setUrlType(collection.getUrlType());
		channel.setNeedLogin(collection.getNeedLogin());
		channel.setThemed(collection.getThemed());
		channel.setDefaultFlag(collection.getDefaultFlag());
		return channel;
	}
}
