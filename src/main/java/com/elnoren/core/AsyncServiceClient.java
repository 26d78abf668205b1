package com.elnoren.core;

/**
 * A client bound to the HTTP service, running requests through its processor.
 */
public interface AsyncServiceClient extends HttpAsyncProcessor {
	boolean isConnected();
}
