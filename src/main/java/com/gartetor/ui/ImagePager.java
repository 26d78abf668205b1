package com.gartetor.ui;

import com.gartetor.beautifullib.ImageServiceListener;
import com.gartetor.document.BestLibsInfo;

import java.util.List;
import java.util.Map;

/**
 * The binder of BestBeautifulLibImageService: the lists of the event's pictures that the screens
 * hand over under a key ("newest", "best", "search"), and the likes given to them.
 */
public interface ImagePager {
	void putImages(String key, List<Map<String, BestLibsInfo>> images);

	List<Map<String, BestLibsInfo>> getImages(String key);

	void setListener(String key, ImageServiceListener listener);

	/**
	 * Likes the picture at position of the list under key; once it counted, counted runs and its
	 * listener hears.
	 */
	void addGood(String key, int position, Runnable counted);
}
