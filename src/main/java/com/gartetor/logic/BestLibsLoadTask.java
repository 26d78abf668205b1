package com.gartetor.logic;

import com.elnoren.video.model.CatalogResult;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.task.AsyncTaskBase;
import com.gartetor.util.CatalogParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads one page of the beautiful-library pictures: each picture reaches the callback through
 * onUpdateProgress (a map holding it under "bestLibsInfo"), then the page's CatalogResult (null
 * when the load failed) through onPostExecute.
 */
public class BestLibsLoadTask extends AsyncTaskBase<String, Object, CatalogResult> {

	public void load(String[] urls) {
		execute(urls);
	}

	public void stop(boolean mayInterrupt) {
		cancel(mayInterrupt);
	}

	@Override
	protected Object runInBackground(Object[] params) {
		List<Map<String, BestLibsInfo>> items = new ArrayList<Map<String, BestLibsInfo>>();
		CatalogResult result = CatalogParser.parseBestLibs((String) params[0], items);
		for (Map<String, BestLibsInfo> item : items) {
			if (isCancelled()) {
				break;
			}
			publishProgress(item);
		}
		return result;
	}
}
