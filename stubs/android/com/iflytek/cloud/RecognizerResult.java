// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which is not served: only the members
// that the program calls, so that its voice input runs. It recognises nothing by itself.
package com.iflytek.cloud;

/** A piece of recognized text, as the JSON that the service sends (sn, ls, bg, ed, ws/cw/w/sc). */
public class RecognizerResult {
	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
