package com.gartetor;

/**
 * Runs off the main thread at start: asks the server for the first launch time, which is then
 * cached.
 */
class StartupTask implements Runnable {
	private final GarteTorRoboApplication application;

	StartupTask(GarteTorRoboApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		application.getFirstLaunchTime();
	}
}
