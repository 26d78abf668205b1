/*
 * Four constants whose ordinals run from 0 for ZERO to 3 for THREE.
 */
package com.elnoren.reader.epub.util;

public enum Level {ZERO, ONE, TWO, THREE}
