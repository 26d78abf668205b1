package com.gartetor.logic;

/**
 * The home screen's name for a CloudServiceListener.
 */
public interface LoadStateListener extends CloudServiceListener {
}
