package com.gartetor.opds;

import android.widget.TextView;

/**
 * A row of the source list: the source's id and its views.
 */
class LibraryHolder {
	String libraryId;
	TextView nameView;
	TextView urlView;
}
