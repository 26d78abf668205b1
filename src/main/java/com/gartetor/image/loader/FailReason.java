package com.gartetor.image.loader;

/**
 * Tells a listener that an image did not load: it could not be read, or it was no image.
 */
public class FailReason {
}
