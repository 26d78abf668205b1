package com.gartetor.scholarship;

public class ScholarshipConfig {
	public static boolean featureEnabled;
	public static boolean webAppEnabled;
	public static String webAppViewerClassName;
	/** A book's detail page address: BOOK_DETAIL_URL + "dxNumber=..&d=..", or the format with both. */
	public static String BOOK_DETAIL_URL = com.gartetor.ApiConfig.BASE + "/apis/book/detailUrl.jspx?";
	public static String BOOK_DETAIL_URL_FORMAT = BOOK_DETAIL_URL + "dxNumber=%s&d=%s";
}
