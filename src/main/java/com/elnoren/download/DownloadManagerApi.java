package com.elnoren.download;

import com.elnoren.download.dao.DownloadTask;
import com.elnoren.other.document.Book;

import java.net.URI;

import org.apache.http.NameValuePair;

/**
 * What the download service offers its clients: one task per book, null when the book already
 * has one. The task runs once started.
 */
public interface DownloadManagerApi {
	DownloadTask addDownloadTask(Book book, URI downloadUrl);

	DownloadTask addDownloadTask(Book book, URI downloadUrl, DownloadListener listener);

	DownloadTask addDownloadTask(Book book, NameValuePair[] headers, URI downloadUrl, DownloadListener listener,
			boolean usePageDownload);
}
