// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which is not served: only the members
// that the program calls, so that its voice input runs. It recognises nothing by itself.
package com.iflytek.cloud;

/** Why a session ended without text. */
public class SpeechError extends Exception {
	private final int code;

	public SpeechError(int code, String description) {
		super(description);
		this.code = code;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + " (" + code + ")" : getMessage();
	}
}
