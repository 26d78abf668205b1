/*
 * Empty public class in the upload cache package, with no members.
 */
package com.elnoren.upload.cache;

public class UploadDbStub {
}
