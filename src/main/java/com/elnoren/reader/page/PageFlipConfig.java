package com.elnoren.reader.page;

/**
 * Settings of the page-curl animation, which depend on the kind of device it plays on.
 */
public class PageFlipConfig {
	public final DeviceType deviceType;

	public PageFlipConfig(DeviceType deviceType) {
		this.deviceType = deviceType;
	}
}
