package com.gartetor.logic;

import com.gartetor.task.AsyncTaskBase;
import com.gartetor.util.HttpUtils;

import org.json.JSONObject;

/**
 * GETs an address of the server that answers {"result": code}. The result is that code as an
 * Integer, -1 when there was no answer.
 */
public class FeedbackRequest extends AsyncTaskBase<String, Void, Integer> {
	@Override
	protected Object runInBackground(Object[] params) {
		try {
			return new JSONObject(HttpUtils.get((String) params[0])).getInt("result");
		} catch (Exception e) {
			return -1;
		}
	}
}
