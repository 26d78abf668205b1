/*
 * Posted by ExpandableListFragment.ensureList; when it runs, it offers the list as focusable and
 * places the group indicator.
 */
package com.gartetor.widget;

class ListFocusRunnable implements Runnable {
	final ExpandableListFragment fragment ;
	
	ListFocusRunnable(ExpandableListFragment fragment){
		this.fragment = fragment ;
	}

	@Override
	public void run() {
		fragment.listView.focusableViewAvailable(fragment.listView);
		fragment.updateIndicatorBounds();
	}

}
