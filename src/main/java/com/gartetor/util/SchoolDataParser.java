/*
 * Fetches the school list as JSON and appends its cities, areas and schools to the caller's lists.
 * Both parse methods go through fetch, which accepts only an answer whose result is 1, and fill,
 * which reads the three arrays; the longer parse also records the version and the changes. Missing
 * arrays are skipped, missing fields become "" or 0, and action defaults to "add".
 */
package com.gartetor.util;

import com.gartetor.document.ChangeInfo;
import com.gartetor.document.ChangeType;
import com.gartetor.school.VersionHolder;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.CityInfo;
import com.gartetor.school.document.SchoolInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads the school list's answers: {"result":1, "msg":..., "version":..., "cities":[...],
 * "areas":[...], "schools":[...], "changes":[{"type":"Area|Province|School", "action":"delete",
 * "id":...}]}.
 */
public class SchoolDataParser {

	/** The server's version of the school list, or "0" when it can't be had. */
	public static String parseVersion(String url) {
		// Unlike fetch, this does not check result, so the version of any JSON answer counts.
		try {
			return new JSONObject(HttpUtils.get(url)).optString("version", "0");
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * Fills the lists from the answer at url, puts its version into holder and returns the
	 * answer's msg ("" when the request failed).
	 */
	public static String parse(String url, List<AreaInfo> areas, List<SchoolInfo> schools,
			List<ChangeInfo> changes, List<CityInfo> cities, VersionHolder holder, String type) {
		JSONObject json = fetch(url);
		if (json == null) {
			return "";
		}
		// Without a version in the answer, holder keeps the version it had.
		if (json.has("version")) {
			holder.version = json.optString("version");
		}
		fill(json, areas, schools, cities);
		JSONArray items = json.optJSONArray("changes");
		// Each change's type must name a ChangeType constant exactly, as valueOf requires; any
		// other value throws out of parse.
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			changes.add(new ChangeInfo(ChangeType.valueOf(item.optString("type")),
					item.optString("action"), item.optInt("id")));
		}
		return json.optString("msg");
	}

	/** Fills the lists from the whole school list at url. */
	public static void parse(String url, List<AreaInfo> areas, List<SchoolInfo> schools,
			List<CityInfo> cities) {
		JSONObject json = fetch(url);
		if (json != null) {
			fill(json, areas, schools, cities);
		}
	}

	private static JSONObject fetch(String url) {
		try {
			JSONObject json = new JSONObject(HttpUtils.get(url));
			// A missing result reads as 0 and is turned away like any value other than 1.
			return json.optInt("result") == 1 ? json : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static void fill(JSONObject json, List<AreaInfo> areas, List<SchoolInfo> schools,
			List<CityInfo> cities) {
		// The lists are appended to, not cleared, so a caller that reuses them gets the new
		// entries after the old ones.
		JSONArray items = json.optJSONArray("cities");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject c = items.optJSONObject(i);
			cities.add(new CityInfo(c.optInt("id"), c.optString("name"), c.optString("action", "add")));
		}
		items = json.optJSONArray("areas");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject a = items.optJSONObject(i);
			AreaInfo area = new AreaInfo(a.optInt("id"), a.optString("logo"), a.optString("name"),
					a.optString("domain"), a.optString("bookDomain"), a.optString("engDomain"),
					a.optString("journalDomain"), a.optString("newspaperDomain"),
					a.optString("qwDomain"), a.optString("mcDomain"));
			// cityId and action are set after construction, since the constructor takes neither.
			area.setCityId(a.optInt("cityId"));
			area.setAction(a.optString("action", "add"));
			areas.add(area);
		}
		items = json.optJSONArray("schools");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject s = items.optJSONObject(i);
			schools.add(new SchoolInfo(s.optInt("id"), s.optString("name"), s.optString("logo"),
					s.optString("homeUrl"), s.optString("domain"), s.optInt("areaId"),
					s.optInt("cityId"), s.optString("accountHint"), s.optString("passwordHint"),
					s.optString("loginNote"), s.optString("loginUrl"), s.optInt("loginType"),
					s.optString("metaSearchUrl"), s.optString("letter"), s.optString("action", "add")));
		}
	}
}
