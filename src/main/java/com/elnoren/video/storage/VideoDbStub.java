/*
 * Empty public class in the video storage package, with no members.
 */
package com.elnoren.video.storage;

public class VideoDbStub {
}
