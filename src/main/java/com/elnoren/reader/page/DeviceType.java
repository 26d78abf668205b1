/*
 * Estimates the physical screen diagonal in inches from the activity's display metrics and
 * classifies the device as a tablet above 7 inches; the size is set before a PageFlipConfig is
 * built with this object.
 */
package com.elnoren.reader.page;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DeviceType {

    private final double screenInches;

    private PageFlipConfig config;

    /**
     * Determine screen size 是否为大屏设备.
     *
     * @return 是否为7inch以上设备
     */
    public boolean isTablet() {
        return screenInches > 7;
    }

    public DeviceType(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Diagonal is the hypotenuse of width and height, each in pixels divided by densityDpi;
        // e.g. 1080x1920 at 480 dpi gives 2.25 and 4, about 4.59 inches.
        screenInches = Math.sqrt(Math.pow((double) metrics.widthPixels / metrics.densityDpi, 2) + Math.pow((double) metrics.heightPixels / metrics.densityDpi, 2));
        config = new PageFlipConfig(this);
    }

    public int getTypeCode() {
        return isTablet() ? 1 : 0;
    }

    public PageFlipConfig getConfig() {
        return config;
    }

}
