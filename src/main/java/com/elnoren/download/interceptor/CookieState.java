/*
 * Holds a token string and id and passes them to Logger; updateToken hands old and new values over
 * without changing either field.
 */
package com.elnoren.download.interceptor;

import com.elnoren.core.util.Logger;

class CookieState{
	private String token;
	private int tokenId;
	final boolean isTokenValid() {
		return Logger.isLoggable(token, this.tokenId);
	}
	final void updateToken(String newToken) {
		Logger.println(this.tokenId, this.token, newToken);
	}
}
