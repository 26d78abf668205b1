/*
 * Loads a document catalog in the background and passes each parsed entry to the attached
 * ActivityCallback as progress, then delivers the final CatalogResult. runInBackground calls
 * loadCatalog, which formats the catalog URL and has CatalogParser fill a NamedInfo list and
 * return the result. It then publishes the entries one at a time. deliverProgress and
 * deliverResult route them back through publishInfo and notifyPostExecute. Listener callbacks fire
 * only once setListener has been given a listener.
 */
package com.gartetor.logic;

import com.elnoren.video.model.CatalogResult;
import com.gartetor.ApiConfig;
import com.gartetor.document.NamedInfo;
import com.gartetor.task.ActivityCallback;
import com.gartetor.task.AsyncTaskBase;
import com.gartetor.util.CatalogParser;
import com.gartetor.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现业务逻辑
 * 进度关注
 */
public class CatalogLoadTask2 extends AsyncTaskBase{
	
	private final static String TAG = "z";
	
	private ActivityCallback listener;

	@Override
	protected void deliverResult(Object result) {
		CatalogResult catalogResult = (CatalogResult) result;
		notifyPostExecute(catalogResult);
	}

	@Override
	protected void deliverProgress(Object[] values) {
		publishInfo((NamedInfo[])values);
	}

	@Override
	protected Object runInBackground(Object[] params) {
		return loadCatalog();
	}

	@Override
	protected void notifyPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	protected CatalogResult loadCatalog(Void... params) {
		CatalogResult result = null;
		List<NamedInfo> documentCatalogs = new ArrayList<NamedInfo>();
		
		String url = String.format(ApiConfig.CATALOG_URL, 1, 1000);
		Logger.debug(TAG, url + "");
		// CatalogParser both returns the result and fills documentCatalogs through the list passed
		// in, so the loop below sees only the entries this call added.
		result = CatalogParser.parse(url,documentCatalogs);
		
		// Each item goes through publishProgress, so deliverProgress hands it on on the main thread.
		for(NamedInfo docCatalog : documentCatalogs){
			publishProgress(new NamedInfo[] { docCatalog });
		}
		return result;
	}

	/**
	 * Only values[0] reaches the listener, which matches loadCatalog publishing one-element
	 * arrays. Once the task is cancelled, progress is dropped.
	 */
	protected void publishInfo(NamedInfo... values) {
		if (isCancelled()) {
			return;
		}
		if (listener != null) {
			listener.onUpdateProgress(values[0]);
		}
	}

	/**
	 * The base class's deliverResult runs first, before the listener hears onPostExecute.
	 */
	protected void notifyPostExecute(CatalogResult result) {
		super.deliverResult(result);
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	public void setListener(ActivityCallback listener) {
		this.listener = listener;
	}
	
	
	
}
