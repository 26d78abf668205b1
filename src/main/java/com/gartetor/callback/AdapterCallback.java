package com.gartetor.callback;

/**
 * The store behind a channel adapter (ChannelDao): the adapter keeps it for the channels it shows.
 */
public interface AdapterCallback {
}
