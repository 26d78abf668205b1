/*
 * Holds the server's request addresses as format strings, each built from BASE when the class is
 * first loaded. Callers fill the %s and %d slots with String.format. The two push helpers and
 * getPasswordUrl do that filling themselves and percent-encode the user name (and token), so
 * characters such as & or = stay inside one query value. Each %d slot takes a number and each %s
 * slot a string; passing a String to a %d slot makes String.format throw.
 */
package com.gartetor;

/**
 * The addresses of the program's server. BASE comes from the setting "superlib.api" where one is
 * given.
 */
public class ApiConfig {
	/**
	 * Read only once, when the class is initialized. Every constant below is concatenated from
	 * this value at that moment, so setting superlib.api later changes none of them.
	 */
	public static final String BASE = System.getProperty("superlib.api", "http://m.library.example");
	// The home screen (banners: product, school and area; channels: product, school, area
	// and list type; a channel's cover by id)
	public static final String URL_BANNERS = BASE + "/apis/home/banners.jspx?productId=%s&schoolId=%s&areaId=%s";
	/**
	 * Four slots in order: product, school, area, then list type.
	 */
	public static final String URL_CHANNELS = BASE + "/apis/home/channels.jspx?productId=%s&schoolId=%s&areaId=%s&type=%s";
	public static final String URL_CHANNEL_COVER = BASE + "/apis/home/cover.jspx?id=%s";
	// Web apps (the shake page)
	public static final String URL_SHAKE = BASE + "/webapp/shake.jspx";
	// The path server (where a book:// book is downloaded from)
	public static final String URL_BOOK_PATH = BASE + "/apis/book/path.jspx?protocol=%s&username=%s&uniqueId=%s";
	// Uploads (a multipart POST)
	public static final String URL_UPLOAD = BASE + "/apis/upload/upload.jspx";
	// Courses, micro videos, audio and newspapers
	public static final String CATALOG_URL = BASE + "/apis/course/catalogs.jspx?page=%d&pageSize=%d";
	/**
	 * page and pageSize are %d slots, so both need numbers; the same holds for every page/pageSize
	 * pair below.
	 */
	public static final String RECOMMEND_LIST_URL = BASE + "/apis/course/recommend.jspx?page=%d&pageSize=%d";
	/**
	 * cataId is numeric and keyWord is a string inserted as given. Nothing in this class encodes
	 * it, so a caller must encode a keyword containing spaces or & before formatting.
	 */
	public static final String COURSE_SEARCH_URL = BASE + "/apis/course/courses.jspx?cataId=%d&keyWord=%s&page=%d&pageSize=%d";
	public static final String VIDEO_LIST_URL = BASE + "/apis/course/videos.jspx?courseId=%d";
	public static final String MICRO_VIDEO_LIST_URL = BASE + "/apis/microvideo/recommend.jspx?page=%d&pageSize=%d";
	public static final String MICRO_SCAN_URL = BASE + "/apis/microvideo/scan.jspx?page=%d&pageSize=%d";
	public static final String URL_AUDIO_CATEGORIES = BASE + "/apis/audio/categories.jspx";
	public static final String URL_AUDIO_CHANNELS = BASE + "/apis/audio/channels.jspx?cataId=%s&page=%d";
	public static final String URL_AUDIO_SEARCH = BASE + "/apis/audio/search.jspx?keyWord=%s&page=%d";
	/**
	 * Another name for URL_AUDIO_SEARCH; both hold the same string.
	 */
	public static final String AUDIO_SEARCH_URL = URL_AUDIO_SEARCH;
	public static final String URL_NP_ALL = BASE + "/apis/newspaper/list.jspx?type=all";
	public static final String URL_NP_REGION = BASE + "/apis/newspaper/regions.jspx";
	public static final String URL_NP_HOT = BASE + "/apis/newspaper/list.jspx?type=hot";
	/**
	 * Another name for URL_NP_ALL, the list with type=all.
	 */
	public static final String NP_LIST_URL = URL_NP_ALL;
	/** Subscribing to a content-centre channel: RSS_SUBSCRIBE_URL with the channel's resource type. */
	public static final String URL_SUBSCRIBE_RESOURCE = BASE + "/apis/rss/subscribe.jspx?uid=%s&id=%s&name=%s&url=%s&type=%d";
	// The beautiful-library event
	public static final String NEWEST_IMAGES_URL = BASE + "/apis/beautifullib/newest.jspx?page=%d&pageSize=%d";
	public static final String BEST_LIBS_URL = BASE + "/apis/beautifullib/bestLibs.jspx?page=%d&pageSize=%d";
	public static final String SEARCH_IMAGES_URL = BASE + "/apis/beautifullib/search.jspx?keyWord=%s&page=%d&pageSize=%d";
	public static final String UPLOAD_URL = BASE + "/apis/beautifullib/upload.jspx";
	/**
	 * UPLOAD_URL has no query part, so ?size= starts one; for example, a size of 2048 gives
	 * …/upload.jspx?size=2048.
	 */
	public static final String UPLOAD_URL_WITH_SIZE = UPLOAD_URL + "?size=%s";
	public static final String GOOD_URL = BASE + "/apis/beautifullib/good.jspx?id=%s";
	public static final String WINNERS_URL = BASE + "/apis/beautifullib/winners.jspx";
	public static final String ABOUT_URL = BASE + "/apis/beautifullib/about.jspx";
	// Message centre and push
	public static final String URL_NEWSPAPER_JSON = BASE + "/apis/newspaper/issue.jspx?dxNumber=%s&d=%s";
	/**
	 * Takes the same two slots as URL_NEWSPAPER_JSON, but points at a page under /webapp instead
	 * of an /apis answer.
	 */
	public static final String URL_JOURNAL_DETAIL = BASE + "/webapp/journal.jspx?dxNumber=%s&d=%s";
	/**
	 * areaid and unitid are numbers; clientType is written into the string itself as android.
	 */
	public static final String URL_ADD_CLIENT = BASE + "/apis/push/addClient.jspx?areaid=%d&unitid=%d&username=%s&token=%s&clientType=android";
	public static final String URL_CANCEL_CLIENT = BASE + "/apis/push/cancelClient.jspx?areaid=%d&unitid=%d&username=%s&token=%s&clientType=android";

	public static String getAddClientUrl(int areaId, int unitId, String userName, String token) {
		// Locale.US keeps the %d digits ASCII whatever the device language. Uri.encode escapes the
		// user name and token, so a user name "a b&c" goes in as a%20b%26c and cannot split the
		// query.
		return String.format(java.util.Locale.US, URL_ADD_CLIENT, areaId, unitId, android.net.Uri.encode(userName), android.net.Uri.encode(token));
	}

	public static String getCancelClientUrl(int areaId, int unitId, String userName, String token) {
		// Built exactly like getAddClientUrl, but against the cancel address.
		return String.format(java.util.Locale.US, URL_CANCEL_CLIENT, areaId, unitId, android.net.Uri.encode(userName), android.net.Uri.encode(token));
	}
	// RSS, settings, suggestions and feedback
	public static final String RSS_CHANNEL_URL = BASE + "/apis/rss/articles.jspx?siteId=%s&page=%d&pageSize=20";
	public static final String RSS_ARTICLE_URL = BASE + "/apis/rss/article.jspx?id=%s";
	public static final String RSS_SUBSCRIPTIONS_URL = BASE + "/apis/rss/subscriptions.jspx?uid=%s";
	public static final String RSS_SUBSCRIBE_URL = BASE + "/apis/rss/subscribe.jspx?uid=%s&id=%s&name=%s&url=%s";
	public static final String RSS_UNSUBSCRIBE_URL = BASE + "/apis/rss/unsubscribe.jspx?uid=%s&id=%s";
	public static final String RSS_FAVORITES_URL = BASE + "/apis/rss/favorites.jspx?uid=%s&page=%d&pageSize=%d";
	/**
	 * add is a number slot, so passing a boolean to it makes String.format throw.
	 */
	public static final String RSS_FAVORITE_URL = BASE + "/apis/rss/favorite.jspx?uid=%s&id=%s&add=%d";
	public static final String UPDATE_URL = BASE + "/apis/other/version.jspx?product=%s";
	public static final String SUGGESTION_URL = BASE + "/apis/other/suggestion.jspx?content=%s&email=%s&phone=%s&qq=%s";
	public static final String FEEDBACK_URL = BASE + "/apis/other/feedback.jspx";
	public static final String FEEDBACK_LIST_URL = BASE + "/apis/other/feedbacks.jspx?uid=%s";

	public static final String LOGIN_KEY_URL = BASE + "/apis/login/loginKey.jspx";
	public static final String LOGIN_URL = BASE + "/apis/login/login.jspx?areaid=%d&schoolid=%d&username=%s&pwd=%s";
	public static final String COMPLETE_INFO_URL = BASE + "/apis/login/completeInfo.jspx?username=%s&schoolid=%d&account=%s&pwd=%s&userid=%s&phone=%s";
	/**
	 * Differs from COMPLETE_INFO_URL above: userid is a %d number here but a %s string there, and
	 * this one adds email and code.
	 */
	public static final String SUBMIT_INFO_URL = BASE + "/apis/login/completeInfo.jspx?schoolid=%d&account=%s&pwd=%s&userid=%d&phone=%s&email=%s&code=%s";
	public static final String SEND_CHECK_CODE_URL = BASE + "/apis/login/sendCheckCode.jspx?mobile=%s";
	/**
	 * dpi is a number. APP_LIST_URL_WITH_CHANNEL below is the same request with a channel string
	 * inserted before dpi.
	 */
	public static final String APP_LIST_URL = BASE + "/apis/app/list.jspx?clientid=%s&schoolid=%d&userid=%d&account=%s&version=%s&dpi=%d";
	public static final String APP_LIST_URL_WITH_CHANNEL = BASE + "/apis/app/list.jspx?clientid=%s&schoolid=%d&userid=%d&account=%s&version=%s&channel=%s&dpi=%d";
	public static final String UPLOAD_HEAD_PIC_URL = BASE + "/apis/user/uploadHeadPic.jspx";
	public static final String UPDATE_USER_INFO_URL = BASE + "/apis/user/update.jspx?account=%s&phone=%s&name=%s&email=%s&code=%s";
	public static final String CONFIRM_PHONE_URL = BASE + "/apis/user/confirmPhone.jspx?phone=%s";
	public static final String BORROWING_INFO_URL = BASE + "/apis/user/personalCenter.jspx";

	/**
	 * Unlike the push helpers, this formats without a fixed locale and encodes only the user name;
	 * areaId, schoolId and type are strings inserted exactly as given.
	 */
	public static String getPasswordUrl(String userName, String areaId, String schoolId, String type) {
		return String.format(BASE + "/apis/login/dynamicPassword.jspx?username=%s&areaid=%s&schoolid=%s&type=%s",
				android.net.Uri.encode(userName), areaId, schoolId, type);
	}
}
