package com.gartetor.scholarship;

public class ScholarshipConfig {
	public static boolean featureEnabled;
	public static boolean webAppEnabled;
	public static String webAppViewerClassName;
}
