/*
 * The message center screen, with one tab and one MessageCenterFragment page per category.
 * onCreate flags a read-state change in shared preferences, shows the categories MessageDao has
 * cached for the school, then starts a MenuLoader thread. updateTabs rebuilds the tabs in the
 * scrolling strip and posts layoutTabs. Once the tabs are measured, layoutTabs picks the scrolling
 * strip or an evenly weighted fixed strip, then rebuilds the ViewPager. categories, tabViews and
 * fragments stay index-aligned: entry i in each list refers to the same category.
 */
package com.gartetor.messagecenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.gartetor.R;
import com.gartetor.school.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity2 {

	private static final String TAG = "MessageCenterActivity";
	MessageDao messageManager;
	
	List<MessageCenterMenu> categories;
	List<View> tabViews;
	List<TextView> tabTitles;
	List<Integer> tabWidths;
	private List<Fragment> fragments;
	int scrollWidth = 0;
	int currentPage = 0;
	int schoolId;
	
	
	
	Handler handler;
	
	View loadingView;
	View emptyView;
	private LayoutInflater inflater;
	HorizontalScrollView tabScroll;
	private LinearLayout tabContainer;
	private LinearLayout tabContainerFixed;
	ViewPager viewPager;
	private ImageView backButton;
	
	private PopupWindow popupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		
		SharedPreferences sp = getSharedPreferences("gartetor", Context.MODE_PRIVATE);
		// Records the read-state change as soon as the center opens. commit writes synchronously.
		sp.edit().putBoolean("message_center_read_state_changed", true).commit();
		
		handler = new MessageCenterHandler(this);
		
		schoolId = LoginPrefs.getSchoolId(this);
		messageManager = new MessageDao(this);
		inflater = LayoutInflater.from(this);
		
		categories = new ArrayList<MessageCenterMenu>();
		tabViews = new ArrayList<View>();
		tabTitles = new ArrayList<TextView>();
		tabWidths = new ArrayList<Integer>();
		fragments = new ArrayList<Fragment>();
		
		// initViews must run before loadCategories, because updateTabs needs the containers and
		// pager it finds.
		initViews();
		loadCategories();
		loadMessages();
	}
	
	private void initViews() {
		TextView title = (TextView)findViewById(R.id.tvTitle2);
		title.setText(R.string.label_message_center);
		backButton = (ImageView) findViewById(R.id.btnBack2);
		backButton.setOnClickListener(new TabClickListener(this));
		
		tabScroll = (HorizontalScrollView) findViewById(R.id.tab_scroll);
		// 滚动条
		tabContainer = (LinearLayout) findViewById(R.id.tabs_container);
		// 非滚动条
		tabContainerFixed = (LinearLayout) findViewById(R.id.tabs_container_fixed);
		loadingView = findViewById(R.id.loading_view);
		emptyView = findViewById(R.id.empty_view);
		emptyView.setOnClickListener(new TabInitListener(this));
		viewPager = (ViewPager) findViewById(R.id.vp_tabs);
	}
	
	public void showPopup(){
		View popView = inflater.inflate(R.layout.layout_progress,null);
		TextView textView = (TextView) popView.findViewById(R.id.tvPopContent);
		textView.setText(R.string.msg_loading_dot);

		// Passing true makes the popup focusable. An outside tap only dismisses a PopupWindow when
		// it has a background, which is why a transparent drawable is set.
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation((View) findViewById(R.id.frameLayout),Gravity.CENTER,0,0);
	}

	public void dismissPopup(){
		if(popupWindow!=null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	
	
	
	
	
	
	/**
	 * Cached categories are shown at once. With none cached the tabs are left untouched, and
	 * loadMessages shows the loading view instead.
	 */
	private void loadCategories() {
		List<MessageCenterMenu> cachedMenus = messageManager.queryCategoriesByUnit(schoolId);
		if (cachedMenus == null || cachedMenus.isEmpty()) {
			return;
		}
		categories.clear();
		categories.addAll(cachedMenus);
		updateTabs();
	}

	
	/**
	 * The loading view appears only when no categories are on screen, so a cached list stays
	 * visible while the MenuLoader runs.
	 */
	final void loadMessages() {
		emptyView.setVisibility(View.GONE);
		if (categories == null || categories.isEmpty()) {
			loadingView.setVisibility(View.VISIBLE);
		}
		new Thread(new MenuLoader(this)).start();
	}
	
	/**
	 * Layout is deferred through handler.post because layoutTabs needs measured widths, and
	 * freshly added tabs only get them after a layout pass.
	 */
	final void updateTabs() {
		resetTabs();
		if (categories == null || categories.isEmpty()) {
			return;
		}
		addTabs(tabContainer);
		handler.post(new TabLayoutRunnable(this));
	}
	
	
	/**
	 * Both containers are emptied before tabs are added to tabView, so at most one container holds
	 * tabs at a time. The first tab gets the selected background and text style, and the others
	 * keep the layout's defaults.
	 */
	private void addTabs(LinearLayout tabView) {
		tabContainer.removeAllViews();
		tabContainerFixed.removeAllViews();
		tabViews.clear();
		tabTitles.clear();
		
		for (int i = 0; i < categories.size(); i++) {
			MessageCenterMenu mc = categories.get(i);
			View tab = inflater.inflate(R.layout.tab, null);
			TextView tabTitle = (TextView) tab.findViewById(R.id.tab_title);
			if (i == 0) {
				tab.setBackgroundResource(R.drawable.bg_category_selected);
				tabTitle.setTextAppearance(this, R.style.tv_category_selected);
			} 
			tabTitle.setText(mc.getName());
			tabViews.add(tab);
			tabTitles.add(tabTitle);
			tab.setOnClickListener(new TabItemClickListener(this, i));
			tabView.addView(tab);
		}
		tabView.postInvalidate();
	}
	
	
	
	/**
	 * Creates one fragment per tab, each given its category under "category". This relies on
	 * tabViews and categories having the same size and order.
	 */
	private void setupViewPager() {
		currentPage = 0;
		fragments.clear();
		for (int i = 0; i < tabViews.size(); i++) {
			Fragment fragment = new MessageCenterFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("category", categories.get(i));
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		viewPager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
	}
	
	/**
	 * Example: a 720px strip with 4 tabs gives maxTabWidth 180. If the widest tab is 150, the
	 * total is 4×150=600, which fits, so the tabs move to the fixed strip with weight 1 each and
	 * weightSum 4. A widest tab of 200 exceeds 180 and keeps the scrolling strip.
	 */
	final void layoutTabs() {
		tabWidths.clear();
		scrollWidth = tabScroll.getWidth();
		int maxTabWidth = (int)Math.ceil((double)scrollWidth/(double)tabViews.size());
		int widestTab = 0;
		for (View tabView : tabViews) {
			widestTab = Math.max(widestTab, tabView.getWidth());
			tabWidths.add(tabView.getWidth());
		}
		
		int totalTabWidth = tabViews.size() * widestTab;
		
		// 标签放不下时使用滚动条，否则平均分配宽度
		if (widestTab > maxTabWidth || totalTabWidth > tabScroll.getWidth()) {
			tabContainerFixed.setVisibility(View.GONE);
			tabScroll.setVisibility(View.VISIBLE);
			tabScroll.invalidate();
		} else {
			tabScroll.setVisibility(View.GONE);
			tabContainerFixed.setWeightSum(tabViews.size());
			// Re-inflates the tabs into the fixed strip, so tabViews now holds new views while
			// tabWidths keeps the widths measured from the old ones.
			addTabs(tabContainerFixed);
			for (View tabView : tabViews) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				params.width = 0;
				params.weight = 1.0f;
				tabView.setLayoutParams(params);
			}
			tabContainerFixed.setVisibility(View.VISIBLE);
			tabContainerFixed.invalidate();
		}
		
		setupViewPager();
	}
	
	

	
	/**
	 * Clears every tab list and installs an adapter over the now-empty fragment list so the pager
	 * drops its old pages. The null checks allow a call before the views or lists exist.
	 */
	private void resetTabs() {
		if (tabContainer != null) {
			tabContainer.removeAllViews();
		}
		if (tabContainerFixed != null) {
			tabContainerFixed.removeAllViews();
		}
		if (tabViews != null) {
			tabViews.clear();
		}
		if (tabTitles != null) {
			tabTitles.clear();
		}
		if (tabWidths != null) {
			tabWidths.clear();
		}
		if (fragments != null) {
			fragments.clear();
			if (viewPager != null) {
				viewPager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager(), fragments));
			}
		}
		
		currentPage = 0;
	}
	
	
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Two categories match only when id, name and needLogin all agree. category1's name must be
	 * non-null.
	 */
	final boolean isSameCategory(MessageCenterMenu category1, MessageCenterMenu category2) {
		if (category1.getId() != category2.getId()) {
			return false;
		}
		if (!category1.getName().equals(category2.getName())) {
			return false;
		}
		if (category1.getNeedLogin() != category2.getNeedLogin()) {
			return false;
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the default exit animation. It has to follow super.onBackPressed, which starts
		// the finish.
		overridePendingTransition(R.anim.hold, R.anim.dialog_out);
	}
	
}
