/*
 * Holds static settings for the video feature: storage directories and intent action strings. The
 * directory paths are built once from the external storage root when the class loads.
 */
package com.elnoren.video.util;

import android.content.Context;
import android.os.Environment;

public class VideoConfig {
    public static boolean debug = false;

    /**
     * This is read once at class load, so storage changes after that are not reflected here.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * GarteTorRoboApplication reassigns videoDir in its static block, without a trailing slash.
     */
    public static String videoDir = storageRoot + "/ssvideo/";
    public static String  coverDir = storageRoot + "/covers/";
    public static String actionPlayVideo = "com.elnoren.video.action.PLAY_VIDEO";
    public static String actionDownloadVideo = "com.elnoren.video.action.DOWNLOAD_VIDEO";
    public static String actionPlayAudio = "com.elnoren.video.action.PLAY_AUDIO";

    /**
     * Does nothing, so calling it has no effect on the fields above.
     */
    public static void init(Context context){

    }

}
