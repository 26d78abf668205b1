/*
 * Maps a highlight colour index to a colour resource id. It picks the night array when readTheme
 * is 3 and the day array for any other value.
 */
package com.elnoren.reader.epub.util;

import com.elnoren.reader.R;

public class ColorPalette {

    private static int[] dayColors = new int[]{
            R.color.lib_reader_color_selector_light_red,
            R.color.lib_reader_color_selector_green,
            R.color.lib_reader_color_selector_light_blue,
            R.color.lib_reader_color_selector_lib_purple,
    };
    private static int[] nightColors = new int[]{
            R.color.lib_reader_color_selector_light_red_night,
            R.color.lib_reader_color_selector_green_night,
            R.color.lib_reader_color_selector_light_blue_night,
            R.color.lib_reader_color_selector_lib_purple_night,
    };


    /**
     * mPenHighlightColor indexes straight into a four-entry array, so only 0 to 3 are valid; any
     * other value throws ArrayIndexOutOfBoundsException.
     */
    public static int getColor(int readTheme, int mPenHighlightColor) {
        if (readTheme == 3) {
            return nightColors[mPenHighlightColor];
        }
        return dayColors[mPenHighlightColor];
    }
}
