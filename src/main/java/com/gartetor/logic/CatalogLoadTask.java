package com.gartetor.logic;

import android.content.Context;

import com.gartetor.document.RssCataInfo;

import org.json.JSONObject;

/**
 * Loads the content centre's categories from the address it is given, each handed to the
 * callback's onUpdateProgress, then the CatalogResult (null on failure) to onPostExecute.
 */
public class CatalogLoadTask extends DataLoadTask {

	public CatalogLoadTask(Context context) {
	}

	@Override
	protected Object parseItem(JSONObject item) {
		RssCataInfo cata = new RssCataInfo();
		cata.setId(item.optString("id"));
		cata.setName(item.optString("name"));
		return cata;
	}
}
