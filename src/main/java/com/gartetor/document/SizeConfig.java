package com.gartetor.document;

import com.gartetor.R;

/**
 * The theme in use: themeIndex picks the colour of the home screen's page dots and, where a tile
 * keeps the theme colour, of its tiles.
 */
public class SizeConfig {
	private static final int[] THEME_COLORS = { R.color.theme_blue, R.color.theme_green, R.color.theme_red,
			R.color.theme_orange };
	private static final int[] TILE_COLORS = { R.color.tile_blue, R.color.tile_green, R.color.tile_red,
			R.color.tile_orange };

	public static int themeIndex;

	/** The font size chosen in the settings, one of getSizeCount() sizes from the smallest. */
	public static int selectedIndex = 2;

	public static int getSizeCount() {
		return 6;
	}

	private static int index() {
		return themeIndex >= 0 && themeIndex < THEME_COLORS.length ? themeIndex : 0;
	}

	/** The colour resource of the theme. */
	public static int getThemeColor() {
		return THEME_COLORS[index()];
	}

	/** The colour resource of a tile in the theme colour. */
	public static int getDefaultColorId() {
		return TILE_COLORS[index()];
	}
}
