package com.gartetor.util;

import com.elnoren.video.model.CatalogResult;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.document.NamedInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the lists that the program's server answers in JSON.
 */
public class CatalogParser {

	/**
	 * Fetches a page of the beautiful-library event (pictures or libraries) and adds each item to
	 * list as a map holding it under "bestLibsInfo". Returns where the page stands, or null when
	 * the request failed or the server refused it.
	 */
	public static CatalogResult parseBestLibs(String url, List<Map<String, BestLibsInfo>> list) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		CatalogResult result = parseList(url, items);
		for (JSONObject item : items) {
			BestLibsInfo info = new BestLibsInfo();
			info.setId(item.optString("id"));
			info.setName(item.optString("name"));
			info.setDescription(item.optString("description"));
			info.setImageUrl(item.optString("image"));
			info.setCoverUrl(item.optString("cover"));
			info.setGoodCount(item.optInt("goodCount"));
			Map<String, BestLibsInfo> map = new HashMap<String, BestLibsInfo>();
			map.put("bestLibsInfo", info);
			list.add(map);
		}
		return result;
	}

	/**
	 * Fetches a page of a list ({"result":1,"msg":{"page","pageCount","allCount","list":[...]}})
	 * and adds its items to items. Returns where the page stands, or null when the request failed
	 * or the server refused it.
	 */
	public static CatalogResult parseList(String url, List<JSONObject> items) {
		String body = HttpUtils.get(url);
		if (body == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(body);
			JSONObject msg = json.optJSONObject("msg");
			if (json.optInt("result") != 1 || msg == null) {
				return null;
			}
			JSONArray list = msg.optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				items.add(list.getJSONObject(i));
			}
			return new CatalogResult(1, msg.optInt("page"), msg.optInt("pageCount"), msg.optInt("allCount"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Fetches a page of catalogues (id and name) into list.
	 */
	public static CatalogResult parse(String url, List<NamedInfo> list) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		CatalogResult result = parseList(url, items);
		for (JSONObject item : items) {
			NamedInfo info = new NamedInfo();
			info.setId(item.optInt("id"));
			info.setName(item.optString("name"));
			list.add(info);
		}
		return result;
	}

	/** The body at url, or def when the request fails. */
	public static String fetchText(String url, String def) {
		String body = HttpUtils.get(url);
		return body == null ? def : body;
	}

	/**
	 * Logs in at url. The session cookies of the answer are handed to the web views, so that the
	 * school's pages and the session requests carry the login. A failed request gives result 0
	 * with the message "timeout", an answer that can't be read the message "error".
	 */
	public static com.gartetor.document.LoginResultInfo parseLoginResult(String url) {
		return readLoginResult(url, "timeout");
	}

	/** Submits the account's missing info at url and reads the answer as a login result. */
	public static com.gartetor.document.LoginResultInfo parseCompleteInfo(String url) {
		return readLoginResult(url, "error");
	}

	/** The answer at url, sent with the login session; a failed request gives the message failed. */
	private static com.gartetor.document.LoginResultInfo readLoginResult(String url, String failed) {
		com.gartetor.document.LoginResultInfo info = new com.gartetor.document.LoginResultInfo();
		String body = HttpUtils.request(url, true);
		if (body == null) {
			info.setMessage(failed);
			return info;
		}
		try {
			JSONObject json = new JSONObject(body);
			info.setResultCode(json.optInt("result"));
			info.setMessage(json.optString("msg"));
			info.setPhone(json.optString("phone"));
			info.setEmail(json.optString("email"));
			info.setUid(json.optString("uid"));
			info.setFid(json.optString("fid"));
			info.setUserId(json.optLong("userid"));
			info.setToken(json.optString("token"));
			info.setNickname(json.optString("name"));
			info.setDeptId(json.optString("deptid"));
			info.setRoleId(json.optString("roleid"));
			info.setSex(json.optString("sex"));
			info.setBirthday(json.optString("birthday"));
			info.setAvatarUrl(json.optString("avatar"));
			info.setAuthKey(json.optString("authkey"));
		} catch (Exception e) {
			info.setResultCode(0);
			info.setMessage("error");
		}
		return info;
	}

	/**
	 * Reads the school's app list ({"result":1, "apps":[...]}) into apps; returns the result, 1
	 * when the list was read.
	 */
	public static int parseAppList(String body, ArrayList<com.gartetor.document.WebAppInfo> apps,
			ArrayList<?> others) {
		try {
			JSONObject json = new JSONObject(body);
			JSONArray items = json.optJSONArray("apps");
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject app = items.getJSONObject(i);
				apps.add(new com.gartetor.document.WebAppInfo(app.optString("appid"),
						app.optString("name"), app.optString("url"), app.optString("logo"),
						app.optInt("type"), app.optInt("default")));
			}
			return json.optInt("result");
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Loads the pages of the user's personal centre (the login session goes with the request)
	 * into list; returns the server's result, 0 when the request failed.
	 */
	public static int loadPersonalCenterInfo(String url,
			List<com.gartetor.document.PersonalCenterInfo> list) {
		try {
			JSONObject json = new JSONObject(HttpUtils.request(url, true));
			JSONArray items = json.optJSONArray("list");
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				list.add(new com.gartetor.document.PersonalCenterInfo(item.optString("name"),
						item.optString("url")));
			}
			return json.optInt("result");
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The page a web app asks to open (CLIENT_OPEN_URL): {"url","title","openType" (0 here, 1 in a
	 * new screen, 2 in the browser),"needLogin"}; null when it is not such an object.
	 */
	public static com.gartetor.document.WebViewerParams parseWebViewerParams(String json) {
		try {
			JSONObject page = new JSONObject(json);
			com.gartetor.document.WebViewerParams params = new com.gartetor.document.WebViewerParams();
			params.setUrl(page.optString("url"));
			params.setTitle(page.optString("title"));
			params.setOpenType(page.optInt("openType"));
			params.setNeedLogin(page.optInt("needLogin"));
			return params;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * What a web app shares (CLIENT_SHARE_ITEM): {"url","title","description","imageUrl"}; null
	 * when it is not such an object.
	 */
	public static com.gartetor.document.WebViewerParams parseShareParams(String json) {
		try {
			JSONObject page = new JSONObject(json);
			com.gartetor.document.WebViewerParams params = parseWebViewerParams(json);
			params.setDescription(page.optString("description"));
			params.setImageUrl(page.optString("imageUrl"));
			return params;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A book that a web app opens or downloads: {"ssid","title","author","cover","bookProtocol"
	 * (a book:// protocol or the file's address),"bookType" (an index of Book.exts)}; null when it
	 * is not such an object. A missing bookType reads as -1.
	 */
	public static com.elnoren.document.Book parseBook(String json) {
		try {
			JSONObject item = new JSONObject(json);
			com.elnoren.document.Book book = new com.elnoren.document.Book();
			book.ssid = item.optString("ssid");
			book.title = item.optString("title");
			book.author = item.optString("author");
			book.cover = item.optString("cover");
			book.bookProtocol = item.optString("bookProtocol");
			book.bookType = item.optInt("bookType", -1);
			return book;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Fetches a book's page ({"result":1,"msg":{title, author, cover, ssid, downloadUrl}}) into
	 * info. Returns 1 when the book can be downloaded, else 0 with the server's errorMsg kept.
	 */
	public static int parse(String url, com.gartetor.document.SearchResultInfo info) {
		String body = HttpUtils.get(url);
		if (body == null) {
			return 0;
		}
		try {
			JSONObject answer = new JSONObject(body);
			JSONObject msg = answer.optJSONObject("msg");
			if (answer.optInt("result") != 1 || msg == null || msg.optString("downloadUrl").length() == 0) {
				info.setErrorMessage(answer.optString("errorMsg"));
				return 0;
			}
			info.setTitle(msg.optString("title"));
			info.setAuthor(msg.optString("author"));
			info.setCoverUrl(msg.optString("cover"));
			info.setSsid(msg.optString("ssid"));
			info.setDownloadUrl(msg.optString("downloadUrl"));
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}
}
