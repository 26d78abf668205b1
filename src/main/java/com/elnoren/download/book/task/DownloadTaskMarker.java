/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.elnoren.download.book.task;

class DownloadTaskMarker {
}
