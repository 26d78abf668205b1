package com.gartetor.course.recommend;

/**
 * The listener a DownloadListFragment keeps for its host.
 */
public interface DownloadListener {
}
