/*
 * Routes debug and error messages to Logger, with "dev" as the tag when the caller gives none.
 * Every call is gated by the enabled flag.
 */
package com.elnoren.video.util;

import com.elnoren.core.util.Logger;

public class VideoLog {
    private static boolean enabled = true;

    public static void logDebug(String tag, String message) {
        if(enabled){
            Logger.debug(tag, message);
        }
    }

    public static void logDebug(String message) {
        if(enabled){
            Logger.debug("dev",message);
        }
    }

    public static void logDebugFormat(String tag, String format, Object... args) {
        if(enabled){
            // String.format runs only while logging is enabled, so a bad format string throws only
            // in that case.
            Logger.debug(tag, String.format(format, args));
        }
    }

    public static void logDebugFormat(String format, Object... args) {
        // Delegates to the tagged overload, so the enabled check happens there.
        logDebugFormat("dev", format, args);
    }

    public static void logError(String tag,String message){
        if(enabled){
            Logger.error(tag, message);
        }
    }
    public static void logError(String message){
        if(enabled){
            Logger.error("dev", message);
        }
    }
}
