package com.elnoren.share;

/**
 * A screen that builds what it shares only once the user picked where to (ShareHelper with a
 * callback).
 */
public abstract class ShareCallback {
	/** A target of the share picker, by ShareUtil's platform number. */
	public static class Platform {
		private final int id;

		public Platform(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	/**
	 * The user picked platform; targetId and targetName name the person or group to share with
	 * when the platform has one (null otherwise).
	 */
	public abstract void onShareTo(Platform platform, String targetId, String targetName);
}
