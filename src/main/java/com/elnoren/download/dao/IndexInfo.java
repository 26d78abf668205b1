package com.elnoren.download.dao;

/**
 * What a download's record (dl.index) tells: the book's link protocol, kept as its title.
 */
public interface IndexInfo {
	String getTitle();
}
