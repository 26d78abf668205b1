/*
 * A Guice module that binds named string constants for injection: HDDINFO, the shared-preferences
 * name "ssreader", and uniqueId.
 */
package com.gartetor;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

import roboguice.inject.SharedPreferencesName;

public class FanzhoulibModule extends AbstractModule {


	@Override
	protected void configure() {
		// The MainApplication static values are read when configure runs, so they must already be
		// set by then.
		bindConstant().annotatedWith(Names.named("HDDINFO")).to(MainApplication.hddInfo);
		bindConstant().annotatedWith(SharedPreferencesName.class).to("ssreader");
		bindConstant().annotatedWith(Names.named("uniqueId")).to(MainApplication.uniqueId);
	}

}
