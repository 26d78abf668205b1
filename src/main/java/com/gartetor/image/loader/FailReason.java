package com.gartetor.image.loader;

/**
 * Why an image did not load: it could not be read, or it was no image.
 */
public class FailReason {
	public enum FailType {
		IO_ERROR, DECODING_ERROR
	}

	private final FailType type;
	private final Throwable cause;

	public FailReason(FailType type, Throwable cause) {
		this.type = type;
		this.cause = cause;
	}

	public FailType getType() {
		return type;
	}

	public Throwable getCause() {
		return cause;
	}
}
