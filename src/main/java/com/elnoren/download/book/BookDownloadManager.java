package com.elnoren.download.book;

/**
 * The web viewer's name for the shelf's downloader.
 */
public class BookDownloadManager extends BookDownloader {
}
