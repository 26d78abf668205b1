package com.elnoren.download.dao;

/**
 * A running download and the events of its book.
 */
class TaskHolder {
	DownloadEventAdapter eventAdapter;
	DownloadTask downloadTask;
}
