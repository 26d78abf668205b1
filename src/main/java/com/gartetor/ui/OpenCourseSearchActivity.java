/*
 * Search screen for open courses. Each keyword goes to a SearchResultFragment with the value 1;
 * the fragment already shown is reused, and a new one is created otherwise. Closing plays the same
 * exit transition as the course screen.
 */
package com.gartetor.ui;

import com.gartetor.R;
import com.gartetor.course.recommend.SearchResultFragment;
import com.gartetor.scholarship.ui.BaseSearchActivity;

public class OpenCourseSearchActivity extends BaseSearchActivity {
    
    @Override
    public void onSearch(String keywords) {
        super.onSearch(keywords);
        if (currentFragment instanceof SearchResultFragment) {
            ((SearchResultFragment) currentFragment).search(keywords, 1);
        } else {
            SearchResultFragment searchResultFragment = SearchResultFragment.newInstance(keywords, 1);
            showFragment(searchResultFragment);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }

    @Override
    protected String getSearchHint() {
        return "输入检索词";
    }

}
