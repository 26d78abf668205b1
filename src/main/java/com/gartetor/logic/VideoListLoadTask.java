/*
 * Maps one micro-video JSON object onto a MicroVideoInfo for the list loading inherited from
 * DataLoadTask.
 */
package com.gartetor.logic;

import com.gartetor.document.MicroVideoInfo;

import org.json.JSONObject;

/**
 * Loads a page of micro videos, each handed to the callback as it is read.
 */
public class VideoListLoadTask extends DataLoadTask {

	@Override
	protected Object parseItem(JSONObject json) {
		// optString gives an empty string and optInt gives 0 for a missing key, so an incomplete
		// item never throws here.
		MicroVideoInfo info = new MicroVideoInfo();
		info.setId(json.optString("id"));
		info.setTitle(json.optString("title"));
		info.setImageUrl(json.optString("image"));
		info.setCoverUrl(json.optString("cover"));
		info.setIntro(json.optString("intro"));
		info.setPlayUrl(json.optString("playUrl"));
		info.setAuthor(json.optString("author"));
		info.setSchool(json.optString("school"));
		info.setDescription(json.optString("description"));
		info.setPlayCount(json.optInt("playCount"));
		info.setDuration(json.optString("duration"));
		return info;
	}
}
