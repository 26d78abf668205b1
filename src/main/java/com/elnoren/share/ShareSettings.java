package com.elnoren.share;

/** The share service's settings: shareId tells the share server which app shares. */
public class ShareSettings {
	public static int shareId = 1;
}
