package com.elnoren.download.dao;

import com.elnoren.download.CompositeDownloadListener;

/**
 * The events of one book's download, told to the listeners that follow it.
 */
public class DownloadEventAdapter extends CompositeDownloadListener {
}
