/*
 * Binder handed to bound clients. getProcessor returns the service's processor field as it stands
 * at the time of the call.
 */
package com.elnoren.http.module;

import android.os.Binder;

import com.elnoren.core.HttpAsyncProcessor;
import com.elnoren.core.util.Logger;

public class HttpServiceBinder extends Binder{
	final AbstractHttpAsyncService service;
	public HttpServiceBinder(AbstractHttpAsyncService service) {
		this.service=service;
	}
	public HttpAsyncProcessor getProcessor(){
		Logger.debug(AbstractHttpAsyncService.TAG, "HttpAsyncClientBinder return process");
		return this.service.processor;
	}
}
