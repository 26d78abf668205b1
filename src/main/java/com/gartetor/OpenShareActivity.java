/*
 * Opens a shared link: the activity takes the data URI from its intent and starts a
 * ShareParamThread with itself and that URI. fetchRealParam asks the server for the real
 * parameters behind an id, and openUri launches a VIEW intent for a URI.
 */
package com.gartetor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.elnoren.core.util.Logger;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenShareActivity extends Activity{
	/**
	 * Runnables posted here run on the thread whose looper was current when the class initialised.
	 */
	private static final Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a data URI there is nothing to resolve, so the activity closes at once.
		Uri uri = getIntent().getData();//入参
		if (uri == null) {
			finish();
			return;
		}
		new ShareParamThread(this, uri).start();
	}

	String fetchRealParam(String id){
		String jsonStr = HttpUtils.get("http://library.example/apis/other/getUrlParas.jspx?id="+id);
		if(jsonStr != null){
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// The expected reply looks like {"result":"1","msg":{"paras":" a=b "}}, which
				// returns "a=b". A missing key throws, is logged, and falls to the failure path.
				String flag = jsonObj.getString("result");
				if("1".equals(flag)){
					JSONObject msgObj = jsonObj.getJSONObject("msg");
					String param = msgObj.getString("paras");
					if(!StringUtils.isEmpty(param)){
						return param.trim();
					}
				}
			} catch (JSONException e) {
				Logger.logException("OpenShareActivity", "getRealParm error!", e);
			}
		}
		// This runs for a null reply, a result other than "1", empty paras or a parse error, and
		// it posts ParamFailedRunnable before returning null.
		handler.post(new ParamFailedRunnable(this));
		return null;
	}

	void openUri(Uri uri) {
		// Whatever activity handles ACTION_VIEW for this URI is started from this activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}
}
