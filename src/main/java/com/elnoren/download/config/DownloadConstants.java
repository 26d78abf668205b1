/*
 * Holds two public, non-final string settings: a service class name and the broadcast action for
 * when cover collection ends.
 */
package com.elnoren.download.config;

public class DownloadConstants {
	/**
	 * 下载服务处理类名
	 */
	public static String downloadServiceClass="com.elnoren.download.service.DownloadService";
	/**
	 * 表示收集封面结束的广播
	 */
	public static String coverFinishedAction="com.elnoren.download.COVER_FINISHED";
}
