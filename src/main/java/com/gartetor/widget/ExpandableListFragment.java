/*
 * Fragment that builds in code a frame holding a progress container and a list container, the list
 * container holding an empty-text view and an ExpandableListView. ensureList binds the fields to
 * those views and needs a view hierarchy, so it runs from onViewCreated and from each public
 * accessor. Binding attaches the group and child listeners and replays any adapter set before the
 * views existed; with no adapter it shows the progress container until setAdapter arrives.
 * onDestroyView drops the cached views so the next ensureList rebinds them.
 */
package com.gartetor.widget;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.core.util.Logger;
import com.gartetor.util.DisplayUtil;

/**
 * Advanced {@link Fragment} representing a list of Views. This Fragment
 * includes a predefined {@link ExpandableListView} for showing a list of Views
 * that are managed by the {@link ExpandableListAdapter} as they are inserted.
 * It gives you control over when its list is shown (by default it starts hidden
 * and does not appear until an adapter is attached), and allows you to
 * alternatively display a text message (such as "No data") when the list is
 * empty.
 */
public class ExpandableListFragment extends Fragment implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener {

	private static final String TAG = ExpandableListView.class.getSimpleName();
	
	/**
	 * May be set before the view exists; ensureList then pushes it into the new list view.
	 */
	ExpandableListAdapter adapter ;
	ExpandableListView listView ;
	/**
	 * True while the list container, rather than the progress container, is visible; compared in
	 * setListShownInternal so an unchanged state is a no-op.
	 */
	boolean listShown ;
	/**
	 * These views are null until ensureList binds them and again after onDestroyView; the
	 * containers stay null when the content view is itself an ExpandableListView.
	 */
	View progressContainer ;
	View listContainer ;
	/**
	 * Kept so ensureList can reapply the text to a recreated view; once non-null it also marks the
	 * empty view as already attached.
	 */
	CharSequence emptyText ;
	View emptyView ;
	TextView emptyTextView ;
	
	/**
	 * Handler for the creating thread; focusRunnable is posted here by ensureList and removed in
	 * onDestroyView.
	 */
	final private Handler handler = new Handler();
	final private Runnable focusRunnable = new ListFocusRunnable(this);

	/**
	 * Creates the default content view: a progress container and a list container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		FragmentActivity context = getActivity() ;
		FrameLayout rootLayout = new FrameLayout(context) ;
		LinearLayout progressLayout = new LinearLayout(context) ;
		// The ids given to the progress frame, list frame and empty text must match the ones
		// ensureList looks up.
		progressLayout.setId(16711682);
		progressLayout.setOrientation(1);
		progressLayout.setVisibility(8);
		progressLayout.setGravity(17);
		ProgressBar progressBar = new ProgressBar(context, null, 16842874);
		FrameLayout.LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressLayout.addView(progressBar, progressLayoutParams);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.addView(progressLayout, layoutParams);
		
		FrameLayout listContainer = new FrameLayout(context) ;
		listContainer.setId(16711683);
		TextView emptyTextView = new TextView(getActivity());
		emptyTextView.setId(16711681);
		emptyTextView.setGravity(Gravity.CENTER);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listContainer.addView(emptyTextView, layoutParams);
		ExpandableListView listView = new ExpandableListView(getActivity());
		// ensureList requires a view with this id and throws without it.
		listView.setId(android.R.id.list);
		listView.setDrawSelectorOnTop(false);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listContainer.addView(listView, layoutParams);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.addView(listContainer, layoutParams);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		return rootLayout;
	}
	
	/**
	 * Attach to list view once the view hierarchy has been created.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		// Binding here means later accessor calls find listView already set.
		ensureList();
	}

	/**
	 * Detach from view.
	 */
	@Override
	public void onDestroyView(){
		// Cancels the pending focus task before the views it touches are dropped.
		handler.removeCallbacks(focusRunnable);
		// Clearing listView forces the next ensureList to rebind to the new hierarchy.
		listView = null;
		listShown = false;
		emptyView = null;
		emptyTextView = null;
		progressContainer = null;
		listContainer = null;
		super.onDestroyView();
	}

	/**
	 * Set adapter.
	 * 
	 * @param adapter
	 */
	public void setAdapter(ExpandableListAdapter adapter){
		// Captured before assignment so that only the first attached adapter can reveal the list.
		boolean hadAdapter = this.adapter != null;
		this.adapter = adapter;
		if(listView != null){
			listView.setAdapter(adapter);
			// Shows the list only if it is hidden and no adapter was set before; the fade runs
			// only when the view has a window token, which is null before it is attached.
			if(!listShown && !hadAdapter){
				setListShownInternal(true, getView().getWindowToken() != null);
			}
		}
	}
	
	/**
	 * Get the ListView.
	 */
	public ListView getListView(){
		// Throws IllegalStateException if called before onCreateView has produced a view.
		ensureList();
		return listView ;
	}

	/**
	 * Set empty text view text.
	 * 
	 * @param text
	 */
	public void setEmptyText(CharSequence text){
		ensureList();
		// A custom content view without the built-in empty text view leaves this field null.
		if(emptyTextView == null){
			throw new IllegalStateException("Can't be used with a custom content view");
		}
		emptyTextView.setText(text);
		// The empty view is attached on the first call only; later calls just replace its text.
		if(emptyText == null){
			listView.setEmptyView(emptyTextView);
		}
		emptyText = text;
	}

	/**
	 * Add visual control when the list is shown or hidden.
	 */
	public void setListShown(boolean shown){
		setListShownInternal(shown, false /* animate */);
	}

	/**
	 * Show or hide the list container.
	 * @param shown
	 * @param animate
	 */
	private void setListShownInternal(boolean shown, boolean animate){
		ensureList();
		// Only the built-in layout has a progress container to swap with the list.
		if(progressContainer == null){
			throw new IllegalStateException("Can't be used with a custom content view");
		}
		// Asking for the current state again does nothing, so no animation restarts.
		if(listShown == shown){
			return;
		}
		listShown = shown;
		if(shown){
			if(animate){
				progressContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
				listContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
			}else{
				// Clears any fade still running from an earlier animated change before the instant
				// switch.
				progressContainer.clearAnimation();
				listContainer.clearAnimation();
			}
			progressContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
		}else{
			if(animate){
				progressContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
				listContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
			}else{
				progressContainer.clearAnimation();
				listContainer.clearAnimation();
			}
			progressContainer.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
		}
	}

	private void ensureList(){
		// Binds once per view hierarchy; onDestroyView resets listView to force a rebind.
		if(listView != null){
			return ;
		}
		View root = getView();
		if(root == null){
			throw new IllegalStateException("Content view not yet created");
		}
		// A content view that is itself an ExpandableListView is used directly, with no progress,
		// list or empty containers.
		if(root instanceof ExpandableListView){
			listView = (ExpandableListView)root;
		}else{
			emptyTextView = (TextView)root.findViewById(16711681);
			// Looks for a view with android.R.id.empty only when the built-in empty text view is
			// absent.
			if(emptyTextView == null){
				emptyView = root.findViewById(android.R.id.empty);
			}else{
				// Stays hidden until setEmptyText or a saved emptyText attaches it as the list's
				// empty view.
				emptyTextView.setVisibility(View.GONE);
			}
			progressContainer = root.findViewById(16711682);
			listContainer = root.findViewById(16711683);
			View rawListView = root.findViewById(android.R.id.list);
			// The list id must resolve to an ExpandableListView; a missing view and a view of
			// another type raise different messages.
			if(!(rawListView instanceof ExpandableListView)){
				if(rawListView == null){
					throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
				}
				throw new RuntimeException("Content has view with id attribute 'android.R.id.list' that is not a ListView class");
			}
			listView = (ExpandableListView)rawListView;
			if(emptyView != null){
				listView.setEmptyView(emptyView);
			}else if(emptyText != null){
				emptyTextView.setText(emptyText);
				listView.setEmptyView(emptyTextView);
			}
		}
		// Set to shown first, so the adapter replay below does not trigger a show; the no-adapter
		// branch then switches to progress.
		listShown = true;
		listView.setOnGroupExpandListener(this);
		listView.setOnGroupCollapseListener(this);
		listView.setOnChildClickListener(this);
		if(adapter != null){
			// Clearing adapter first makes setAdapter treat the replay as a first adapter and set
			// it on the new list view.
			ExpandableListAdapter tmpAdapter = adapter;
			adapter = null;
			setAdapter(tmpAdapter);
		}else{
			// Skipped for bare ExpandableListView content, which has no progress container.
			if(progressContainer != null){
				setListShownInternal(false, false /* animate */);
			}
		}
		// Posted rather than run now, so focus and indicator placement happen after the current
		// lifecycle call returns.
		handler.post(focusRunnable);
	}

	/**
	 * Places the group indicator at the right edge, using the smaller screen dimension.
	 */
	protected void updateIndicatorBounds(){
		Logger.log(TAG, "indicator right:" + (listView.getRight() - DisplayUtil.dp2px(this.getActivity(), 75.0F))
				+ ", width:" + listView.getWidth()) ;
		int screenWidth = 0 ;
		// Uses the shorter screen side in either orientation: on a 1080 x 1920 screen the bounds
		// run from 1080 minus 75 dp (converted by dp2px) up to 1080.
		if(DisplayUtil.getScreenWidth(getActivity()) < DisplayUtil.getScreenHeight(getActivity())){
			screenWidth = DisplayUtil.getScreenWidth(getActivity()) ;
		}else{
			screenWidth = DisplayUtil.getScreenHeight(getActivity()) ;
		}
		this.listView.setIndicatorBounds(screenWidth - DisplayUtil.dp2px(this.getActivity(), 75.0F), screenWidth);
	}

	/**
	 * Empty hooks for subclasses to override; onChildClick returns false, so it does not consume
	 * the click.
	 */
	@Override
	public void onGroupCollapse(int groupPosition){

	}

	@Override
	public void onGroupExpand(int groupPosition){

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id){
		return false;
	}

}
