/*
 * Reads and writes each login and profile value as a key in one private SharedPreferences file,
 * through static methods that take any Context. Each write commits at once, and the methods that
 * save several values write them in one commit. Missing keys fall back to defaults: "guest" for
 * the account, -1 for the school and area, 0 for numbers and "" for most strings. The same file
 * also holds the school list's version, the avatar addresses and the last uploaded book's details.
 */
package com.gartetor.school;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.SchoolInfo;

import java.io.File;

/**
 * The account and its login state, kept in one preferences file. The login state is one value:
 * STATE_NEED_LOGIN (a guest), STATE_LOGGED_IN (the saved account logged in during this run) or
 * STATE_UNVERIFIED (an account saved by an earlier run, not yet logged in again).
 */
public class LoginPrefs {

	/**
	 * Stored under loginState. A fresh install reads STATE_NEED_LOGIN because that is the default.
	 */
	public static final int STATE_NEED_LOGIN = 0;
	public static final int STATE_LOGGED_IN = 1;
	public static final int STATE_UNVERIFIED = 2;

	public static final String DEFAULT_LOGIN_TYPE = "default";

	private static final String NAME = "login_prefs";

	private static SharedPreferences prefs(Context context) {
		// Going through the application context ties the preferences to the application rather
		// than to an activity passed in, so every caller reaches the same file.
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static String getString(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	private static void putString(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, so a read right after it sees the new
		// value. Its success result is not checked.
		prefs(context).edit().putString(key, value).commit();
	}

	private static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	// login state
	public static int getLoginState(Context context) {
		return prefs(context).getInt("loginState", STATE_NEED_LOGIN);
	}

	public static void setLoginState(Context context, int state) {
		// Accepts any int. The three STATE_ constants are the values this class and LoginService
		// use.
		putInt(context, "loginState", state);
	}

	public static void setLoggedIn(Context context, boolean loggedIn) {
		// Logging out sets STATE_NEED_LOGIN, not STATE_UNVERIFIED. Of the shown setters, only
		// setLoginState can store that state.
		setLoginState(context, loggedIn ? STATE_LOGGED_IN : STATE_NEED_LOGIN);
	}

	public static void setLoginType(Context context, String type) {
		putString(context, "loginType", type);
	}

	public static void setAutoLogin(Context context, boolean autoLogin) {
		prefs(context).edit().putBoolean("autoLogin", autoLogin).commit();
	}

	public static void setSavePassword(Context context, boolean save) {
		prefs(context).edit().putBoolean("savePassword", save).commit();
	}

	public static void setSyncRequired(Context context, boolean required) {
		prefs(context).edit().putBoolean("syncRequired", required).commit();
	}

	// school
	public static int getSchoolId(Context context) {
		// -1 means no school has been chosen yet.
		return prefs(context).getInt("schoolId", -1);
	}

	public static void setSchoolId(Context context, int schoolId) {
		putInt(context, "schoolId", schoolId);
	}

	public static int getAreaId(Context context) {
		// -1 until an area is saved, through setAreaId or saveLoginInfo.
		return prefs(context).getInt("areaId", -1);
	}

	public static void setAreaId(Context context, int areaId) {
		putInt(context, "areaId", areaId);
	}

	/**
	 * The name of the chosen school as the local school list holds it, or "".
	 */
	public static String getSchoolName(Context context) {
		// With no school chosen, the lookup is for id -1. A school missing from the local list
		// gives "" rather than null.
		SchoolInfo school = SchoolDao.getInstance(context).getSchool(getSchoolId(context));
		return school == null ? "" : school.getName();
	}

	/** The version of the local school list. */
	public static String getVersion(Context context) {
		// Empty until a version has been saved. SchoolDistrictActivity sends it with its update
		// request.
		return getString(context, "schoolVersion", "");
	}

	public static void setVersion(Context context, String version) {
		putString(context, "schoolVersion", version);
	}

	// account
	public static String getAccount(Context context) {
		// Before any login the account reads as "guest", so ScholarshipManager and UserManager see
		// the guest's favourites and name.
		return getString(context, "account", "guest");
	}

	public static void setMyAccount(Context context, String account) {
		putString(context, "account", account);
	}

	public static String getPassword(Context context) {
		return getString(context, "password", "");
	}

	public static void setPassword(Context context, String password) {
		putString(context, "password", password);
	}

	public static void setCredentials(Context context, String account, String password) {
		// Account and password change in one commit, so a reader never sees the new account paired
		// with the old password.
		prefs(context).edit().putString("account", account).putString("password", password).commit();
	}

	public static void saveLoginInfo(Context context, String account, String password, int areaId,
			int schoolId, long phone, String email) {
		// A null email is stored as "", so a saved blank and getEmail's default look the same.
		prefs(context).edit().putString("account", account).putString("password", password)
				.putInt("areaId", areaId).putInt("schoolId", schoolId).putLong("phone", phone)
				.putString("email", email == null ? "" : email).commit();
	}

	public static void saveUserInfo(Context context, String account, String password, long userId,
			String token) {
		// Writes the account together with the server's user id and token in one commit. getUserId
		// reads that id back.
		prefs(context).edit().putString("account", account).putString("password", password)
				.putLong("userId", userId).putString("token", token).commit();
	}

	/** The account under the name that the push registration, the menu and the shelf read. */
	public static String getUserName(Context context) {
		// Uses the same key as getAccount, so the two names always agree.
		return getAccount(context);
	}

	public static void setUserName(Context context, String userName) {
		setMyAccount(context, userName);
	}

	/** The server's id of the account ("" for a guest). */
	public static String getUid(Context context) {
		return getString(context, "uid", "");
	}

	public static void saveUid(Context context, String uid) {
		// A null id is stored as "", so the getter's "" default also means none.
		putString(context, "uid", uid == null ? "" : uid);
	}

	public static String getFid(Context context) {
		return getString(context, "fid", "");
	}

	public static void saveFid(Context context, String fid) {
		putString(context, "fid", fid == null ? "" : fid);
	}

	/** The account's user id as the server gives it (userid), 0 when there is none. */
	public static int getUserId(Context context) {
		// The id is stored as a long and cast to int on the way out, which keeps only its low 32
		// bits.
		return (int) prefs(context).getLong("userId", 0);
	}

	public static void saveUserId(Context context, long userId) {
		prefs(context).edit().putLong("userId", userId).commit();
	}

	/** The account's mobile number (the profile's number), 0 when there is none. */
	public static long getPhone(Context context) {
		return prefs(context).getLong("phone", 0);
	}

	public static void setPhone(Context context, String number) {
		// Null or empty stores 0. Otherwise the text must be a plain decimal number: "13800000000"
		// becomes 13800000000, while spaces or dashes make Long.parseLong throw
		// NumberFormatException.
		prefs(context).edit().putLong("phone", number == null || number.length() == 0 ? 0 : Long.parseLong(number)).commit();
	}

	public static void saveToken(Context context, String token) {
		putString(context, "token", token == null ? "" : token);
	}

	public static String getEmail(Context context) {
		return getString(context, "email", "");
	}

	public static void setEmail(Context context, String email) {
		putString(context, "email", email);
	}

	public static String getRealName(Context context) {
		return getString(context, "realName", "");
	}

	public static void setRealName(Context context, String name) {
		putString(context, "realName", name == null ? "" : name);
	}

	public static void saveDeptId(Context context, String deptId) {
		putString(context, "deptId", deptId);
	}

	public static void saveRoleId(Context context, String roleId) {
		putString(context, "roleId", roleId);
	}

	public static void saveSex(Context context, String sex) {
		putString(context, "sex", sex);
	}

	public static void saveBirthday(Context context, String birthday) {
		putString(context, "birthday", birthday);
	}

	public static void saveAuthKey(Context context, String authKey) {
		putString(context, "authKey", authKey);
	}

	public static boolean isAccountEditable(Context context) {
		// Each editable flag reads true when its key is absent.
		return prefs(context).getBoolean("accountEditable", true);
	}

	public static boolean isNameEditable(Context context) {
		return prefs(context).getBoolean("nameEditable", true);
	}

	public static boolean isNumberEditable(Context context) {
		return prefs(context).getBoolean("numberEditable", true);
	}

	public static boolean isEmailEditable(Context context) {
		return prefs(context).getBoolean("emailEditable", true);
	}

	// avatar: the local files first, then the uploaded picture, then the one the login gave
	public static String getLocalHeadPicPath(Context context) {
		// Fixed names in the app's private files directory give one path for the full picture and
		// one for the thumbnail, the same on every call.
		return new File(context.getApplicationContext().getFilesDir(), "head_pic.jpg").getPath();
	}

	public static String getLocalMiniHeadPicPath(Context context) {
		return new File(context.getApplicationContext().getFilesDir(), "head_pic_mini.jpg").getPath();
	}

	public static String getHeadPicUrl(Context context) {
		return getString(context, "headPicUrl", "");
	}

	public static void setHeadPicUrl(Context context, String url) {
		putString(context, "headPicUrl", url);
	}

	public static void setMiniHeadPicUrl(Context context, String url) {
		putString(context, "miniHeadPicUrl", url);
	}

	public static String getDefaultHeadPicUrl(Context context) {
		return getString(context, "defaultHeadPicUrl", "");
	}

	public static void saveAvatarUrl(Context context, String url) {
		// Writes the defaultHeadPicUrl key that getDefaultHeadPicUrl reads, which holds the avatar
		// that came with the login.
		putString(context, "defaultHeadPicUrl", url);
	}

	// the book of the last beautiful-library upload, offered again in the form
	public static String getAuthor(Context context) {
		return getString(context, "bookAuthor", "");
	}

	public static void saveAuthor(Context context, String author) {
		putString(context, "bookAuthor", author);
	}

	public static String getBookName(Context context) {
		return getString(context, "bookName", "");
	}

	public static void saveBookName(Context context, String name) {
		putString(context, "bookName", name);
	}

	public static String getPublisher(Context context) {
		return getString(context, "bookPublisher", "");
	}

	public static void savePublisher(Context context, String publisher) {
		putString(context, "bookPublisher", publisher);
	}

	public static long getBookNumber(Context context) {
		// 0 when no book number has been saved.
		return prefs(context).getLong("bookNumber", 0);
	}

	public static void saveBookNumber(Context context, long number) {
		prefs(context).edit().putLong("bookNumber", number).commit();
	}
}
