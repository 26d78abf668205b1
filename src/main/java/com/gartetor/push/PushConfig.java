package com.gartetor.push;

/**
 * Push功能配置类
 * 
 */
public class PushConfig {

    /**
     * 是否开启推送功能
     */
    public static boolean pushEnabled = true;

    /**
     * MainActivity的完整类名，含包名
     */
    public static String mainActivityClassName = "";

}
