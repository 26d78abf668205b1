/*
 * The methods BaseHttpServer accepts; any other name fails in valueOf.
 */
package com.elnoren.bookshelf.wifi;

public enum HttpMethod {
	GET, POST, PUT, DELETE, HEAD, OPTIONS
}
