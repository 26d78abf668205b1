package com.elnoren.video.player;

/**
 * The binder of the program's player service, as the screens that bind it hold it.
 */
public interface VideoPlayerBinder {
}
