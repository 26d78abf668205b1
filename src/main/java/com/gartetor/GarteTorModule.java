/*
 * A Guice module whose configure adds no bindings.
 */
package com.gartetor;

import com.google.inject.AbstractModule;

public class GarteTorModule extends AbstractModule{
	private static final String TAG = "GarteTorModule";

	@Override
	protected void configure() {
	}
	
}
