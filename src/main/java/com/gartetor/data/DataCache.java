package com.gartetor.data;

/**
 * Data kept only to spare downloads, which may be measured and dropped.
 */
public interface DataCache {
	long getSize();

	void clear();
}
