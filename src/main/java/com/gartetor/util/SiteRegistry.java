package com.gartetor.util;

import android.content.Context;

import com.elnoren.util.BookIdUtil;
import com.gartetor.dao.DataCache;
import com.gartetor.model.LibraryInfo;

/**
 * The catalogue sources that the program brings; they lead the list and can not be edited.
 */
public class SiteRegistry {
	static final String[][] DEFAULT_SITES = {
			{ "Shucang", "http://www.shucang.org/s" },
			{ "Epub books", "http://epub.books.example/lucicat.php" },
			{ "Epub RSS", "http://epubrss.books.example/lucicat.php" } };

	/** Adds each built-in source that the store lacks. */
	public static void addDefaultSites(Context context, DataCache store) {
		for (int i = 0; i < DEFAULT_SITES.length; i++) {
			String id = BookIdUtil.fromUrl(DEFAULT_SITES[i][1]);
			if (!store.exists(id)) {
				LibraryInfo info = new LibraryInfo();
				info.setId(id);
				info.setName(DEFAULT_SITES[i][0]);
				info.setUrl(DEFAULT_SITES[i][1]);
				info.setRemark("");
				info.setSortIndex(i - DEFAULT_SITES.length);
				store.insert(info);
			}
		}
	}
}
