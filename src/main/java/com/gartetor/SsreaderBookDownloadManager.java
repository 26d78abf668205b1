package com.gartetor;

import com.elnoren.download.dao.BookDownloadManager;

/**
 * The program's book download service (CoreConfig.downloadManagerClassName).
 */
public class SsreaderBookDownloadManager extends BookDownloadManager {
}
