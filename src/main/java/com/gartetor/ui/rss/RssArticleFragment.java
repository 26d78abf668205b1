/*
 * Shows one RSS article in a WebView inside a paged fragment. newInstance creates it with a UUID,
 * a position and a channel item. The fragment then reads the stored font level, sets up the
 * WebView and its js2java bridge, and runs RssArticleLoader. The loader calls back onPreExecute to
 * show the header with a placeholder, then onPostExecute to build the final page. The page is
 * assembled as one string: content is stripped of most tags and of event attributes, images point
 * at cached files inside click wrappers, and inline scripts resize images and set the font size.
 * Bottom-bar buttons cycle the font size, toggle favorites through FavoriteTask and open the share
 * dialog.
 */
package com.gartetor.ui.rss;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elnoren.core.util.TextUtil;
import com.elnoren.share.ShareHelper;
import com.elnoren.share.ShareListener;
import com.elnoren.share.model.ShareData;
import com.gartetor.R;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.callback.ActivityCallback;
import com.gartetor.callback.NewsTaskCallback;
import com.gartetor.dao.ChannelDataManager;
import com.gartetor.dao.FavoritePrefs;
import com.gartetor.dao.NewsDataManager;
import com.gartetor.dao.ReadRecordStore;
import com.gartetor.document.ReadRecord;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssNewsDetailInfo;
import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.logic.FavoriteTask;
import com.gartetor.logic.RssArticleLoader;
import com.gartetor.school.LoginPrefs;
import com.gartetor.util.AppUtil;
import com.gartetor.util.DisplayUtil;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.Logger;
import com.gartetor.util.StringUtil;
import com.gartetor.util.StringUtils;
import com.gartetor.util.ToastUtil;
import com.gartetor.weixin.WxClientApi;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RssArticleFragment extends Fragment implements OnClickListener,
														OnLongClickListener,ActivityCallback {

	static final String LOG_TAG = "RssArticleFragment";
	
	/**
	 * Bundle keys shared by newInstance and onActivityCreated. onActivityCreated reads the
	 * position with the literal "position", which must stay equal to KEY_POSITION.
	 */
	private static String KEY_UUID = "curUUID";
	private static String KEY_POSITION = "position";
	private static String KEY_CHANNEL_ITEM_INFO = "rssChannelItemInfo";
	/**
	 * fontSize is derived as fontLevel * fontScale + 8, so levels 1, 2 and 3 give 10, 12 and 14.
	 * fontLevel is the value persisted in the ReadRecord.
	 */
	private int fontScale = 2;
	private int fontSize;
	private int fontLevel = 1;
	
	private ImageView fontSizeButton;
	ImageView favoriteButton;
	private ImageView shareButton;
	private WebView webView;
	
	private View loadingView;
	
	private RssChannelItemInfo channelItem;
	private RssNewsDetailInfo newsDetail;
	
	private NewsDataManager dataManager;
	private ChannelDataManager channelStore;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private ReadRecord readRecord;
	private ReadRecordStore readRecordStore;
	private int position;
	/**
	 * Builds a fragment whose arguments carry everything onActivityCreated needs. The channel item
	 * may be null, in which case loadNewsDetail looks the article up by UUID alone.
	 */
	static RssArticleFragment newInstance(String curUUID, int position,
			RssChannelItemInfo channelItem) {
		RssArticleFragment articleFragment = new RssArticleFragment();
		Bundle args = new Bundle();
		args.putString(KEY_UUID, curUUID);
		args.putInt(KEY_POSITION, position);
		args.putParcelable(KEY_CHANNEL_ITEM_INFO, channelItem);
		articleFragment.setArguments(args);
		return articleFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rss_article_fragment, null);
		webView = (WebView) view.findViewById(R.id.wbContent);
		
		loadingView = view.findViewById(R.id.loadingView);
		
		View bottomBar = view.findViewById(R.id.barBottom);
		fontSizeButton = (ImageView) bottomBar.findViewById(R.id.btnFontSize);
		favoriteButton = (ImageView) bottomBar.findViewById(R.id.btnFavorite);
		shareButton = (ImageView) bottomBar.findViewById(R.id.btnShare);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registers the WxClientApi instance as soon as the fragment is attached, before any share
		// action can run.
		wxApi = WxClientApi.getInstance(activity);
		wxApi.registerApp();
	}
	
	/**
	 * Order matters: the managers and channel item must be set before initReadRecord and
	 * loadNewsDetail use them. setupWebView must attach the js2java bridge and the clients before
	 * the loader's callbacks load any page.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		position = getArguments().getInt("position");
		dataManager = NewsDataManager.getInstance(getActivity().getApplicationContext(),
				LoginPrefs.getUid(getActivity()));
		String curUUID = getArguments().getString(KEY_UUID);
		channelStore = ChannelDataManager.getInstance(getActivity().getApplicationContext(), curUUID);
		
		channelItem = getArguments().getParcelable(KEY_CHANNEL_ITEM_INFO);
		
		initReadRecord();
		setupWebView();
		shareHelper = new ShareHelper(getActivity(), shareListener);
		loadNewsDetail();
	}
	
	private WxClientApi wxApi;
	private ShareHelper shareHelper;

	/**
	 * Copies the stored font level into fontLevel and recomputes fontSize. loadReadRecord must run
	 * first because it creates readRecordStore, which the save below uses.
	 */
	private void initReadRecord() {
		ReadRecord rr = loadReadRecord();
		if(rr == null){
			rr = new ReadRecord();
			rr.setFontLevel(2);
			rr.setUid(LoginPrefs.getUid(getActivity()));
			readRecordStore.saveReadRecord(rr);
			fontLevel = 1;
		}else{
			fontLevel = rr.getFontLevel();
		}
		
		readRecord = rr;
		updateFontScale();
	}
	

	/**
	 * Fetches the record for the current login uid, creating the store on first use. When nothing
	 * is stored, it returns an unsaved record with font level 2 instead of null.
	 */
	protected ReadRecord loadReadRecord(){
		if(readRecordStore == null){
			readRecordStore = ReadRecordStore.getInstance(getActivity().getApplicationContext());
		}
		ReadRecord readRecord = readRecordStore.getReadRecord(
				LoginPrefs.getUid(getActivity()));
		if(readRecord == null){
			readRecord = new ReadRecord();
			readRecord.setFontLevel(2);
			readRecord.setUid(LoginPrefs.getUid(getActivity()));
		}
		return readRecord;
	}
	
	private void updateFontScale() {
		fontSize = fontLevel * fontScale + 8;
	}
	
	/**
	 * Falls back to a bare item holding only the UUID when no channel item was passed, so the
	 * loader still has an item to look up.
	 */
	private void loadNewsDetail() {
		RssChannelItemInfo item = channelItem;
		if (item == null) {
			String curUUID = getArguments().getString(KEY_UUID);
			item = new RssChannelItemInfo();
			item.setUuid(curUUID);
		}

		// 异步加载、显示标题、摘要（如果有）、内容
		RssArticleLoader articleLoader = new RssArticleLoader(getActivity());
		articleLoader.setChannelDataManager(channelStore);
		articleLoader.setNewsDataManager(dataManager);
		articleLoader.setCallback(this);
		// Results arrive on this fragment's onPreExecute and onPostExecute through the
		// ActivityCallback interface.
		articleLoader.execute(new RssChannelItemInfo[] { item });
	}

	@SuppressLint("JavascriptInterface")
	private void setupWebView() {
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		settings.setSavePassword(false);
		
		// Removes interfaces that some older WebView versions register by default, leaving js2java
		// as the bridge that page scripts call.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		
		// Exposed to page script as window.js2java. processImages wraps each image in a call to
		// openImage, and buildHeader adds a call to openLink.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void openImage(String position, String index) {
				if (imageClickListener != null) {
					imageClickListener.onClick(position, index);
				}
			}
			
			@JavascriptInterface
			public void openLink(String url){
				if(TextUtil.isEmpty(url)){
					ToastUtil.showToast(getActivity(), "原文链接为空，打开失败。");
					return;
				}
				if(!(url.startsWith("https://")||url.startsWith("http://"))){
					url = "http://"+url;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Logger.log(LOG_TAG,"@JavascriptInterface openLink"+url);
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				startActivity(intent);
				
			}
		}, "js2java");
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new ArticleWebViewClient(this));
		webView.setFocusable(true);
		webView.setOnLongClickListener(this);
		fontSizeButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		try {
			if (Build.VERSION.SDK_INT <= 5) {
				Class<?> c = WebView.class;
				Method m = c
						.getMethod("emulateShiftHeld", new Class[] { boolean.class });
				m.invoke(v, new Object[] { false });
			} else {
				if (Build.VERSION.SDK_INT >= 13) {
					return false;
				} else {
					Class<?> c = WebView.class;
					Method m = c.getMethod("emulateShiftHeld");
					m.invoke(v);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	
	/**
	 * Re-reads the stored font level and pushes it into the loaded page. It does nothing if the
	 * fragment is detached or its view was never created.
	 */
	public void refresh() {
		if(getActivity() == null||webView == null){
			return;
		}
		initReadRecord();
		applyFontSize();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Cycles the size: levels 1, 2 and 3 give fontSize 10, 12 and 14. A click at 14 resets to
		// level 1 (size 10), and any smaller size steps up one level.
		if (id == R.id.btnFontSize) {
			if (fontSize < 14) {
				fontLevel++;
			} else {
				fontLevel = 1;
			}
			updateFontScale();
			saveFontLevel();
			applyFontSize();
			
		} else if (id == R.id.btnFavorite) {
			// Ignored until onPostExecute has set the detail, because favorites act on the loaded
			// article.
			if(newsDetail == null){
				return;
			}
			if (newsDetail.isFavorite()) {
				removeFavorite();
			} else {
				addFavorite();
			}
		}else if (id == R.id.btnShare) {
			// Sharing is offered only for items whose resource type is 13.
			if(channelItem != null && channelItem.getResourceType() == 13){
				shareHelper.showShareDialog();
			}
		}
	}
	
	/**
	 * Calls the page's setFont function, defined by buildFontScript, with the size converted from
	 * dp to pixels. It has an effect only once a page built by buildPage is loaded.
	 */
	private void applyFontSize() {
		int sizePx = DisplayUtil.dip2px(getActivity(), fontSize);
		String jsStr = "javascript:setFont('" + sizePx + "px')";
		webView.loadUrl(jsStr);
	}
	
	private void saveFontLevel() {
		// Writes to the store only when the level has changed.
		if(readRecord.getFontLevel() != fontLevel){
			readRecord.setFontLevel(fontLevel);
			readRecordStore.saveReadRecord(readRecord);
		}
	}

	/**
	 * Shows the selected icon at once and reverts to the normal icon if the task reports false. On
	 * success it records the favorite change time and updates the detail's flag.
	 */
	private void addFavorite() {
		favoriteButton.setImageResource(R.drawable.bt_news_favorite_selected);
		FavoriteTask favoriteTask = new FavoriteTask(dataManager, true);
		favoriteTask.setCallback(new NewsTaskCallback() {
			@Override
			public void onPostExecute(Object result) {
				if ((Boolean) result) {
					FavoritePrefs.setFavoriteUpdateTime(favoriteButton.getContext(), System.currentTimeMillis());
					setFavorite(true);
				} else {
					favoriteButton
							.setImageResource(R.drawable.bt_news_favorite_normal);
				}
			}

		});
		favoriteTask.execute(new RssNewsDetailInfo[] { newsDetail });
	}

	/**
	 * Mirrors addFavorite: it shows the normal icon at once and restores the selected icon if the
	 * task reports false.
	 */
	private void removeFavorite() {
		favoriteButton.setImageResource(R.drawable.bt_news_favorite_normal);
		FavoriteTask removeFavoriteTask = new FavoriteTask(dataManager, false);
		removeFavoriteTask.setCallback(new NewsTaskCallback() {
			@Override
			public void onPostExecute(Object result) {
				if ((Boolean) result) {
					FavoritePrefs.setFavoriteUpdateTime(favoriteButton.getContext(),
							System.currentTimeMillis());
					setFavorite(false);
				} else {
					favoriteButton
							.setImageResource(R.drawable.bt_news_favorite_selected);
				}
			}
		});
		removeFavoriteTask.execute(new RssNewsDetailInfo[] { newsDetail });
	}

	/**
	 * Receives the position and image index strings that page script sends through
	 * js2java.openImage.
	 */
	interface RssImgOnClickListener {
		void onClick(String position, String index);
	}

	/**
	 * Opens the image viewer, using request code 200, with every cached image path of the article
	 * and the tapped index. Integer.valueOf parses the index, which processImages builds from a
	 * decimal counter.
	 */
	RssImgOnClickListener imageClickListener = new RssImgOnClickListener() {
		@Override
		public void onClick(String position, String index) {
			Intent intent = new Intent(getActivity(),
					RssChannelContentImageActivity.class);
			intent.putExtra("imageuris", getImageUrls());
			intent.putExtra("imageposition", Integer.valueOf(index));
			getActivity().startActivityForResult(intent, 200);
			getActivity().overridePendingTransition(R.anim.scale_out,
					R.anim.scale_in);
		}
	};

	/**
	 * Updates the detail's favorite flag and shows a toast; the caller has already set the icon.
	 */
	private void setFavorite(boolean favorited) {
		if(newsDetail == null){
			return;
		}
		newsDetail.setFavorite(favorited);
		if (favorited) {
			ToastUtil
					.showToast(getActivity(), getActivity().getString(R.string.fava_news));
		} else {
			ToastUtil
					.showToast(getActivity(),
							getActivity().getString(R.string.toast_favorite_cancel));
		}
	}

	private void loadContent(WebView webView, String header, String body) {
		String page = buildPage(webView.getContext(), header, body);
		webView.loadDataWithBaseURL(
				"file://" + Environment.getExternalStorageDirectory().getAbsolutePath(),
				page, "text/html", "utf-8",
				null);
	}

	/**
	 * The order is required. processImages strips event attributes before it adds its own onclick
	 * wrappers, and addImageOnload runs last so its onload handler is not stripped.
	 */
	private String buildContentHtml() {
		String body = newsDetail.getContent();
		return addImageOnload(processImages(body, position));
	}

	private String processImages(String htmlStr, int position) {
		// 去除html标签（br、p、img、a除外）及&nbsp;
		Pattern htmlTagPattern = Pattern
				.compile("</?(?!br|/?p|img|a)[^>]*>|&nbsp;");
		
		// The pattern drops every tag except those whose name starts with br, p, img or a, and it
		// drops &nbsp; as well. The lookahead checks only a prefix, so tags such as <pre> or
		// <abbr> are kept too.
		Matcher htmlTagMatcher = htmlTagPattern
				.matcher(htmlStr);
		String retStr = htmlTagMatcher.replaceAll("");
		// 去除标签中的事件属性
		retStr = stripEventAttributes(retStr);

		// 图片url替换为本地路径
		Pattern p = Pattern
				.compile("<img[^>]*>");
		// The matcher scans the string as it stood before the loop, while the replacements go into
		// retStr.
		Matcher m = p.matcher(retStr);
		int imgIndex = 0;

		while (m.find()) {
			String imgTag = m.group();
			String localPath = imgTag;
			// imgIndex counts img tags in document order, matching the array order of
			// getImageUrls, so the viewer opens at the tapped image.
			String imgParams = "'" + position + "', '" + imgIndex + "'";
			localPath = resolveImage(localPath);
			imgIndex++;
			localPath = "<a onclick=\"window.js2java.openImage(" + imgParams
					+ "); \">" + localPath + "</a>";
			// String.replace swaps every identical copy of this tag text at once.
			retStr = retStr.replace(imgTag, localPath);
		}
		return retStr;
	}

	/**
	 * Copies html while dropping, from opening tags, any attribute whose name starts with "on" in
	 * any letter case. For <img src="a.jpg" onload="x()">, the tag name and src are copied, while
	 * the onload name and its quoted value are skipped, giving <img src="a.jpg" >. Text, closing
	 * tags and <! constructs pass through unchanged, because no letter follows their <.
	 */
	private static String stripEventAttributes(String html) {
		final String ws = " \t\n\f\r";
		StringBuilder out = new StringBuilder(html.length());
		int n = html.length();
		int i = 0;
		while (i < n) {
			char c = html.charAt(i);
			out.append(c);
			i++;
			if (c != '<' || i >= n || !Character.isLetter(html.charAt(i))) {
				continue;
			}
			// Copies the tag name up to whitespace, '/' or '>'.
			while (i < n && ws.indexOf(html.charAt(i)) < 0 && html.charAt(i) != '/' && html.charAt(i) != '>') {
				out.append(html.charAt(i++));
			}
			// Walks the attributes until '>', which the outer loop then copies.
			while (i < n && html.charAt(i) != '>') {
				char d = html.charAt(i);
				if (ws.indexOf(d) >= 0 || d == '/') {
					out.append(d);
					i++;
					continue;
				}
				// An attribute name runs until whitespace, '/', '>' or '='.
				int start = i++;
				while (i < n && (ws + "/>=").indexOf(html.charAt(i)) < 0) {
					i++;
				}
				String name = html.substring(start, i);
				// k looks past optional spaces for '='. An attribute without a value leaves i at
				// the end of its name.
				int k = i;
				while (k < n && ws.indexOf(html.charAt(k)) >= 0) {
					k++;
				}
				if (k < n && html.charAt(k) == '=') {
					k++;
					while (k < n && ws.indexOf(html.charAt(k)) >= 0) {
						k++;
					}
					char q = k < n ? html.charAt(k) : 0;
					// A quoted value ends at the matching quote, and an unterminated one runs to
					// the end of the input. An unquoted value ends at whitespace or '>'.
					if (q == '"' || q == '\'') {
						int end = html.indexOf(q, k + 1);
						k = end < 0 ? n : end + 1;
					} else {
						while (k < n && ws.indexOf(html.charAt(k)) < 0 && html.charAt(k) != '>') {
							k++;
						}
					}
					i = k;
				}
				// The name and its value are copied together from start to i, so a skipped event
				// attribute loses both.
				if (!name.regionMatches(true, 0, "on", 0, 2)) {
					out.append(html, start, i);
				}
			}
		}
		return out.toString();
	}

	private String resolveImage(String imgTag) {
		int index = imgTag.indexOf("src=\"");
		String localPath = imgTag;
		if (index > 0) {
			// index += 5 moves past src=" and the next double quote ends the URL.
			String path = imgTag
					.substring(index += 5, imgTag.indexOf("\"", index));
			final String imgUrl = path;
			final String localUrl = CachePathUtil.getLocalPath(imgUrl);
			if(StringUtil.isEmpty(localUrl)){
				return localPath;
			}
			final String fileName = localUrl;

			if (!new File(fileName).exists()) {
				// 本地没有缓存时下载图片并保存
				imageLoader.loadImage(imgUrl, new ImageLoadCallback() {
					@Override
					public void onComplete(String url, View view, Bitmap bitmap) {
						if(bitmap != null){
							AppUtil.saveBitmap(bitmap, fileName);
						}
					}
				});
			} else {
				localPath = localPath.replace(imgUrl, "file://" + localUrl);
			}
		}
		return localPath;
	}

	/**
	 * 为img标签添加onload，图片加载完成后调整大小
	 */
	private String addImageOnload(String htmlStr) {
		return htmlStr.replace("<img",
				"<img onload=\"ResizeImage(this);\" ");
	}

	/**
	 * The style block indents paragraphs and makes images block-level. Both scripts go into head,
	 * so ResizeImage exists when the img onload handlers fire. Body content sits in a div, which
	 * is the element setFont resizes.
	 */
	private String buildPage(Context context, String header, String body) {
		String html = "<html><head><style type=\"text/css\">p{text-indent:2em;"
				+ "line-height:1.6;word-break:break-all;}" +
				"h4{margin-top:5px;margin-bottom:5px;}" +
				"img{display:block;}" + "</style>"
				+ buildResizeScript(context) + buildFontScript(context)
				+ "</head><body>" + header + "<div>" + body + "</div></body></html>";
		return html;
	}

	/**
	 * 构建文章头部：标题、来源、时间、原文链接
	 */
	private String buildHeader(RssChannelItemInfo item) {
		// Title, source and date are HTML-encoded. onPostExecute also passes newsDetail here, so
		// RssNewsDetailInfo must be a subtype of RssChannelItemInfo.
		if(item == null){
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("<span style=\"padding:3 \"><font size=\"5\"><strong>");
		if (item.getTitle() != null) {
			builder.append(TextUtils.htmlEncode(String.valueOf(item.getTitle())));
		}
		builder.append("</strong></font>");
		// 换行
		builder.append("<br />");
		builder.append("<font size=\"2\" color=\"#666666\">");
		if (item.getSource() != null) {
			builder.append(TextUtils.htmlEncode(String.valueOf(item.getSource())));
		}
		
		if(item.getPubDate() !=null){
			builder.append("  "+TextUtils.htmlEncode(String.valueOf(item.getPubDate())));
		}
		builder.append("</font></span>");

		if (!TextUtil.isEmpty(item.getLink())) {
			builder.append("<span style=\"float:right; background-color:#00A0DE; padding:3 \" >");
			// The link is first escaped for a single-quoted JavaScript string and then
			// HTML-encoded, because the browser decodes entities in the onclick attribute before
			// the script runs. A quote in the link therefore cannot close either the attribute or
			// the string.
			builder.append("<a onclick=\"window.js2java.openLink('"
			        +TextUtils.htmlEncode(escapeJsString(item.getLink()))+ "')\"><font size=\"2\" color=\"white\"  >阅读原文</font></a>");
			builder.append("</span>");
		}
		builder.append("<hr>");
		return builder.toString();
	}

	/**
	 * Backslashes are escaped first, so the backslashes added for quotes and line breaks are not
	 * doubled. '<' becomes \x3c.
	 */
	private static String escapeJsString(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3c");
	}

	/**
	 * setFont sizes every div and is called later by applyFontSize. The onload handler sizes only
	 * the first div, the body wrapper from buildPage, using the fontSize current when the page was
	 * built.
	 */
	private String buildFontScript(Context context) {
		String fontScript = "<script language=\"javascript\" " +
				"type=\"text/javascript\">"
				+ "function setFont(size) {" + "\tvar obj = document.getElementsByTagName('div');"
				+ "\tfor( i = 0; i< obj.length; i++ ){"
				+ "\t\tobj[i].style.fontSize = size;" + "\t}" + "}"
				+ "window.onload=function setFonts() {"
				+ "var obj = document.getElementsByTagName('div');"
				+ "obj[0].style.fontSize = '" + DisplayUtil.dip2px(context, fontSize) + "px';}</script>";
		return fontScript;
	}

	/**
	 * Images wider than a third of the screen width are scaled to the screen width minus 30, with
	 * the height kept in ratio; smaller images are tripled. With a width of 720, maxwidth is 690
	 * and minwidth is 240. A 480x320 image becomes 690x460, and a 200x100 image becomes 600x300.
	 */
	private String buildResizeScript(Context context) {
		String a1 = "var maxwidth=" + (DisplayUtil.getScreenWidth(context) - 30) + ";";
		String a2 = "var minwidth=" + DisplayUtil.getScreenWidth(context)/3 + ";";
		String resizeScript = "<script language=\"javascript\" " +
				"type=\"text/javascript\">"
				+ "function ResizeImage(myimg) {" 
				+ "var image = new Image();" 
				+ "image.src = myimg.src;" 
				+ "var oldwidth;" 
				+ "var width=image.width;"
				+ "var height=image.height;" 
				+ a1 
				+ a2 + "\tif(width > minwidth){"
				+ "\t\toldwidth = width;" + "\t\twidth = maxwidth;" +
						"\t\theight = height * maxwidth / oldwidth;" + "\t}" 
				+ "\telse {" + "\t\twidth = width * 3;" 
				+ "\t\theight = height * 3;" 
				+ "\t}"
				+ "myimg.width = width;" + "myimg.height = height;" + "}" + "</script>";
		return resizeScript;
	}

	@Override
	public void onPreExecute() {
		if (channelItem != null) {
			loadContent(webView, buildHeader(channelItem), "正在载入...");
		}
		loadingView.setVisibility(View.VISIBLE);
		loadingView.bringToFront();
	}
	
	@Override
	public void onPostExecute(Object data) {
		String newsHeader;
		String newsBody;
		newsDetail = (RssNewsDetailInfo)data;
		if (newsDetail != null) {
			if(channelItem !=null){

				if(!StringUtils.isEmpty(channelItem.getImageUrl())){
					newsDetail.setImageUrl(channelItem.getImageUrl());
				}
			}
			if (newsDetail.isFavorite()) {
				favoriteButton.setImageResource(R.drawable.bt_news_favorite_selected);
			} else {
				favoriteButton.setImageResource(R.drawable.bt_news_favorite_normal);
			}
			
			if (!TextUtil.isEmpty(newsDetail.getContent())) {
				newsHeader = buildHeader(newsDetail);
				newsBody = buildContentHtml();
			} else {
				newsHeader = buildHeader(channelItem);
				newsBody = "内容加载失败";
			}
		} else {
			newsHeader = buildHeader(channelItem);
			newsBody = "内容加载失败";
		}
		loadContent(webView, newsHeader, newsBody);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onUpdateProgress(Object progress) {
	}
	
	/**
	 * Collects cache paths for every img in the raw content, in document order. An empty string
	 * fills the slot of a tag whose src cannot be read, so the indexes still match those from
	 * processImages.
	 */
	protected String[] getImageUrls() {
		List<String> tempList = new ArrayList<String>();

		String detailContent = newsDetail.getContent();
		// 获取img标签，取出其中的src路径
		Pattern p = Pattern
				.compile("<img[^>]*>");
		Matcher m = p.matcher(detailContent);
		while (m.find()) {
			String imgPath = m.group();
			int startIndex = imgPath.indexOf("src=\"") + 5;
			int endIndex = imgPath.indexOf("\"", startIndex);
			if (endIndex > startIndex && startIndex > 0) {
				String temp = imgPath.substring(startIndex, endIndex);
				tempList.add(CachePathUtil.getLocalPath(temp));
			} else {
				tempList.add("");
			}
		}

		String[] re = new String[tempList.size()];
		for (int i = 0; i < re.length; i++) {
			re[i] = tempList.get(i);
		}
		return re;
	}
	/**
	 * Initialized at construction, so it exists before onActivityCreated hands it to ShareHelper.
	 */
	private ShareListener shareListener = new ShareListenerAdapter(this);
	
	/**
	 * Query string for shares. The d parameter comes from the channel item's decoded URL. The
	 * format has four placeholders, so source= stays empty and the fifth format argument is not
	 * used.
	 */
	private final static String LINK_FORMAT = 
		"shareMediaType=%d&dxNumber=%s&d=%s&languageType=%d&source=";
	@SuppressLint("DefaultLocale")
	private String buildShareParams(){
		String url = HttpUtils.decode(channelItem.getUrl());
		String params = HttpUtils.getQueryParameter(url, "d");
		return String.format(LINK_FORMAT, Integer.valueOf(6), channelItem.getUuid(), params,
				Integer.valueOf(0), "");
	}
	
	/**
	 * Returns null when there is no channel item. Otherwise the message's URL field holds the
	 * query string from buildShareParams, and its content is empty.
	 */
	final ShareData buildShareInfo() {
		if(channelItem == null){
			return null;
		}
		ShareData msg = new ShareData();
		msg.setType(6);
		msg.setUrl(buildShareParams());
		msg.setSubject(channelItem.getTitle());
		msg.setContent("");
		return msg;
	}
	
}
