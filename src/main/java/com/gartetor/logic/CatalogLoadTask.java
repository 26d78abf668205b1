package com.gartetor.logic;

import android.content.Context;

import com.gartetor.document.RssCataInfo;
import com.gartetor.task.AsyncTaskBase;
import com.gartetor.util.CatalogParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the content centre's categories from the address it is given, each handed to the
 * callback's onUpdateProgress, then the CatalogResult (null on failure) to onPostExecute.
 */
public class CatalogLoadTask extends AsyncTaskBase<String, Object, Object> {

	public CatalogLoadTask(Context context) {
	}

	@Override
	protected Object runInBackground(Object[] params) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		Object result = CatalogParser.parseList((String) params[0], items);
		for (JSONObject item : items) {
			RssCataInfo cata = new RssCataInfo();
			cata.setId(item.optString("id"));
			cata.setName(item.optString("name"));
			publishProgress(cata);
		}
		return result;
	}
}
