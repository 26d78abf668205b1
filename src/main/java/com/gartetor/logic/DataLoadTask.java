package com.gartetor.logic;

import com.gartetor.document.OpenCourseRecommendInfo;
import com.gartetor.task.AsyncTaskBase;
import com.gartetor.util.CatalogParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a page of a list from the address it is given and hands each item to the callback's
 * onUpdateProgress as it is read, then the page's CatalogResult (null on failure) to
 * onPostExecute. This one reads open courses.
 */
public class DataLoadTask extends AsyncTaskBase<String, Object, Object> {

	@Override
	protected Object runInBackground(Object[] params) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		Object result = CatalogParser.parseList((String) params[0], items);
		for (JSONObject item : items) {
			if (isCancelled()) {
				break;
			}
			publishProgress(parseItem(item));
		}
		return result;
	}

	protected Object parseItem(JSONObject json) {
		OpenCourseRecommendInfo info = new OpenCourseRecommendInfo();
		info.setId(json.optInt("id"));
		info.setTitle(json.optString("title"));
		info.setImageUrl(json.optString("image"));
		info.setSchool(json.optString("school"));
		info.setTeacher(json.optString("teacher"));
		info.setLectureTime(json.optString("lectureTime"));
		info.setIntro(json.optString("intro"));
		info.setDuration(json.optString("duration"));
		return info;
	}
}
