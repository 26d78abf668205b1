/*
 * Shows a web app with a bottom bar holding text-size, share, favourite, back and home buttons.
 * The bar is found and wired the first time updateNavButtons runs with a non-blank URL and an
 * existing root view, and it slides in on every such call. Sharing builds shareParams from
 * viewerParams and opens a popup whose WeChat entries go through showToWenXin. Favourite state is
 * keyed by the absolute URL hash and toggled through ScholarshipManager.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elnoren.share.ShareListener;
import com.elnoren.share.SharePopupWindow;
import com.elnoren.share.document.ShareBean;
import com.gartetor.document.RssFavoriteInfo;
import com.gartetor.document.WebViewerParams;
import com.gartetor.scholarship.ScholarshipManager;
import com.gartetor.util.StringUtil;
import com.gartetor.util.ToastUtil;
import com.gartetor.weixin.WxClientApi;
import com.superlib.R;

public class WebAppViewerWithBarFragment extends WebAppViewerFragment implements View.OnClickListener{
	
	protected static final String TAG = WebAppViewerWithBarFragment.class.getSimpleName();
	
	protected View mViewBottomBar;
	protected ImageView ivTextSize;
	protected ImageView ivShare;
	protected ImageView ivFavourites;
	protected ImageView ivBarBack;
	protected ImageView ivBarHome;
	protected ScholarshipManager scholarshipManager;
	/**
	 * Set when the bar is first wired and by setCollectView; onClick uses it to decide between
	 * removing and adding.
	 */
	protected boolean isFavorite;
	/**
	 * Built on the first share tap and reused after that.
	 */
	protected SharePopupWindow sharePopup;
	
	public static WebAppViewerFragment newInstance(WebViewerParams webViewerParams)
	{
		// Returns the base type; newInstance_2 gives callers the concrete type.
		return newInstance_2(webViewerParams);
	}
	
	public static WebAppViewerWithBarFragment newInstance_2(WebViewerParams webViewerParams)
	{
		WebAppViewerWithBarFragment fragment = new WebAppViewerWithBarFragment();
		attachParams(fragment, webViewerParams);
		return fragment;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_web_app_viewer_with_bar;
	}
	
	@Override
	protected boolean showToWenXin(boolean isAppInfo, boolean isFriends)
	{
		boolean result = false;
		if (shareParams == null)
		{
			result = true;
		}
		else if (isAppInfo)
		{
			if (wxClient == null)
			{
				// Built once from the application context and kept in wxClient for later shares.
				wxClient = WxClientApi.getInstance(getActivity().getApplicationContext());
			}
			wxClient.sendWebPage(
					shareParams.getUrl(), 
					shareParams.getTitle(), 
					null, 
					shareParams.getContent(), 
					isFriends);
			
			result = true;
		}
		
		return result;
	}
	
	@Override
	public void updateNavButtons(WebView view, String url) {
		super.updateNavButtons(view, url);
		
		// Every navigation update also re-shows the bottom bar.
		showBottomBar();
	}
	
	protected void showBottomBar()
	{
		// A null URL, a blank one such as "  " that trims to "", or a missing rootView leaves the
		// bar hidden.
		if (viewerParams.getUrl() != null 
				&& !viewerParams.getUrl().trim().equals("")
				&& rootView != null)
		{
			// Lookup and wiring run once. If the layout has no bottom_bar, the method returns and
			// tries again on the next call.
			if (mViewBottomBar == null)
			{
				mViewBottomBar = rootView.findViewById(com.gartetor.R.id.bottom_bar);
				if (mViewBottomBar == null)
				{
					return;
				}
				
				ivTextSize = (ImageView)mViewBottomBar.findViewById(R.id.ivTextSize);
				ivTextSize.setOnClickListener(this);
				
				ivShare = (ImageView)mViewBottomBar.findViewById(R.id.ivShare);
				ivShare.setOnClickListener(this);
				
				ivFavourites = (ImageView)mViewBottomBar.findViewById(R.id.ivFavourites);
				ivFavourites.setOnClickListener(this);
				
				ivBarBack = (ImageView)mViewBottomBar.findViewById(R.id.ivBarBack);
				ivBarHome = (ImageView)mViewBottomBar.findViewById(R.id.ivBarHome);
				
				// Uses the same formula as getFavoriteInfo, so this lookup matches the stored
				// newsId. For example, a hash of -42 gives "42". A hash of Integer.MIN_VALUE stays
				// negative under Math.abs.
				String id = Math.abs(viewerParams.getUrl().hashCode()) + "";
				scholarshipManager = ScholarshipManager.getInstance();
				if (scholarshipManager.isInFavorite(id))
				{
					isFavorite = true;
					ivFavourites.setImageResource(com.gartetor.R.drawable.rss_collected);
				}
				else
				{
					isFavorite = false;
					ivFavourites.setImageResource(com.gartetor.R.drawable.rss_uncollected);
				}
				
			}
			
			// The back and home listeners are replaced with new instances on every call.
			ivBarBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			
			ivBarHome.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(viewerParams.getHomeAction());
					// CLEAR_TOP with SINGLE_TOP brings an existing instance of the home activity
					// forward and finishes the activities above it, instead of stacking a new
					// copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					
					String homeBroadcastAction = viewerParams.getHomeBroadcastAction();
					// The broadcast is sent only when a home broadcast action is configured.
					if (!StringUtil.isEmpty(homeBroadcastAction)) {
						getActivity().sendBroadcast(new Intent(homeBroadcastAction));
					}
				}
			});
			
			mViewBottomBar.setVisibility(View.VISIBLE);
			// The slide-in animation replays on each call, even when the bar is already visible.
			mViewBottomBar.startAnimation(AnimationUtils.loadAnimation(
					mViewBottomBar.getContext(), R.anim.slide_in_bottom));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTextSize)
		{
			// the text size button has no action
		}
		else if (v.getId() == R.id.ivShare)
		{
			if (sharePopup == null)
			{
				// shareParams is filled only on the first tap, with load type 0 and empty content.
				// getShareBean reads viewerParams fresh each time.
				shareParams = new WebViewerParams();
				shareParams.setUrl(viewerParams.getUrl());
				shareParams.setLoadType(0);
				shareParams.setContent("");
				shareParams.setTitle(viewerParams.getTitle());
				
				sharePopup = new SharePopupWindow(getActivity(), new ShareListener() {
					
					@Override
					public boolean shareByYixin()
					{
						// Yixin sharing reports false and sends nothing.
						return false;
					}
					
					@Override
					public boolean shareByWeixinFriends()
					{
						return showToWenXin(true, true);
					}
					
					@Override
					public boolean shareByWeixinFriend()
					{
						return showToWenXin(true, false);
					}
					
					@Override
					public ShareBean getShareBean()
					{
						ShareBean shareBean = new ShareBean();
						shareBean.setType(5);
						shareBean.setUrl(viewerParams.getUrl());
						shareBean.setSubject(viewerParams.getTitle());
						shareBean.setContent("");
						return shareBean;
					} 
				});
			}
			sharePopup.show();
		}
		else if (v.getId() == R.id.ivFavourites)
		{
			if (isFavorite)
			{
				// Removing is always allowed. Adding needs a non-empty URL; otherwise a toast is
				// shown and the state is left unchanged.
				scholarshipManager.deleteFromFavorite(getFavoriteInfo());
				setCollectView(false);
			}
			else
			{
				if (!StringUtil.isEmpty(viewerParams.getUrl()))
				{
					scholarshipManager.add2Favorite(getFavoriteInfo());
					setCollectView(true);
				}
				else
				{
					ToastUtil.showText(getActivity(), "内容为空，暂不支持收藏");
				}
			}
		}
	}
	
	protected RssFavoriteInfo getFavoriteInfo()
	{
		// Returns null for a null URL. Otherwise newsId uses the same absolute-hash formula as the
		// lookup in showBottomBar, so stored and queried ids agree.
		RssFavoriteInfo favoriteInfo = null;
		if (viewerParams.getUrl() == null)
		{
			favoriteInfo = null;
		}
		else
		{
			favoriteInfo = new RssFavoriteInfo();
			String newsId = Math.abs(viewerParams.getUrl().hashCode()) + "";
			favoriteInfo.setNewsId(newsId);
			favoriteInfo.setTitle(viewerParams.getTitle());
			favoriteInfo.setDetailUrl(viewerParams.getUrl());
			favoriteInfo.setResourceType(viewerParams.getFavoritesType());
		}
		return favoriteInfo;
	}
	
	protected void setCollectView(boolean favorite)
	{
		// Called only after the manager has changed the favourite. It updates the flag, swaps the
		// icon and shows the matching add or remove message.
		if (favorite)
		{
			isFavorite = true;
			ivFavourites.setImageResource(com.gartetor.R.drawable.rss_collected);
			ToastUtil.showText(getActivity(), getActivity().getString(com.gartetor.R.string.message_add_to_favorite));
		}
		else
		{
			isFavorite = false;
			ivFavourites.setImageResource(com.gartetor.R.drawable.rss_uncollected);
			ToastUtil.showText(getActivity(), getActivity().getString(com.gartetor.R.string.message_remove_from_favorite));
		}
	}
}
