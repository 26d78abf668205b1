package com.gartetor.scholarship.ui;

import com.gartetor.ui.WebAppViewerFragment;

/**
 * A scholarship page (a web application) shown among other pages; its host hands it the results
 * of the screens it starts.
 */
public class ScholarshipFragment extends WebAppViewerFragment {
}
