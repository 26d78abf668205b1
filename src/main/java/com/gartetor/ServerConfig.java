package com.gartetor;

import com.gartetor.school.document.AreaInfo;

/**
 * The addresses of the school list and the area whose server the current login uses.
 */
public class ServerConfig {
	public static String provincesUrl = ApiConfig.BASE + "/apis/school/provinces.jspx?version=%s";
	public static String provinceSchoolsUrl = ApiConfig.BASE + "/apis/school/schools.jspx?provinceId=%s";
	public static String searchSchoolsUrl = ApiConfig.BASE + "/apis/school/search.jspx?keyword=%s";
	public static String allSchoolsUrl = ApiConfig.BASE + "/apis/school/all.jspx";
	public static String schoolVersionUrl = ApiConfig.BASE + "/apis/school/version.jspx";

	public static AreaInfo area;

	public static void setArea(AreaInfo area) {
		ServerConfig.area = area;
	}
}
