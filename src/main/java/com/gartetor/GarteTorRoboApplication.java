/*
 * Configures the whole application. A static block fills global config holders with paths, class
 * names, content URIs and user agents as soon as this class loads. attachBaseContext installs
 * MultiDex. onCreate then sets version-based user agents, registers handlers with the bookshelf,
 * scholarship and statistics managers, unpacks bundled web scripts, starts a background startup
 * task and initialises the reader. The class also caches a server-provided first-launch time, and
 * it clears WebView caches on exit.
 */
package com.gartetor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.elnoren.bookshelf.BookshelfManager;
import com.elnoren.bookshelf.imports.FileCleaner;
import com.elnoren.core.util.ActivityActions;
import com.elnoren.core.util.CoreInitializer;
import com.elnoren.document.Global;
import com.elnoren.reader.CReader;
import com.elnoren.util.CoreConfig;
import com.elnoren.util.HelperRegistry;
import com.elnoren.video.util.VideoConfig;
import com.gartetor.message.push.PushMessageHandler;
import com.gartetor.push.PushConfig;
import com.gartetor.push.PushManager;
import com.gartetor.readersupport.ReaderCallback;
import com.gartetor.readersupport.ReaderHttpHandler;
import com.gartetor.readersupport.ReaderSetup;
import com.gartetor.scholarship.ScholarshipConfig;
import com.gartetor.scholarship.ScholarshipManager;
import com.gartetor.statistics.StatisticsManager;
import com.gartetor.storage.StorageManager;
import com.gartetor.util.AnalyticsHelper;
import com.gartetor.util.DisplayUtil;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.LogUtil;
import com.gartetor.util.Version;
import com.gartetor.weibo.WeiboConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class GarteTorRoboApplication extends MainApplication {
	private static final String TAG = "GarteTorRoboApplication";
	public static String appName = "";

	static {
		// This runs when the class loads, before attachBaseContext and onCreate, so every value
		// here is in place before any component starts.
		Version.version="6.2";
		Version.deviceType="androidphone";

		AppConfig.enableFeatureQ=true;
		AppConfig.enableFeatureE=false;
		CoreConfig.featureEnabled =true;

		WeiboConfig.apkUrl="http://library.example/apis/other/apk.jspx?apkid=com.superlib";

		CoreConfig.rootDirName="elnoren/iLibrary";
		// rootDir depends on rootDirName set just above, and usersDir and VideoConfig.videoDir are
		// derived from rootDir later, so this order must be kept.
		CoreConfig.rootDir=new File(Environment.getExternalStorageDirectory(),CoreConfig.rootDirName);
		CoreConfig.userAgent="SSREADER/3.9.4.2010_ANDROID_2.6";
		CoreConfig.androidUserAgent="android2.2_SSREADER/4.0.0.0001";
		CoreConfig.authority="com.gartetor.dao";

		AppConfig.isBookVersion=true;

		AppConfig.loadNextPageAction = "com.superlib.loadNextPageAction";
		AppConfig.notifyDataAction = "com.superlib.notifyDataAction";

		ScholarshipConfig.featureEnabled=true;

		CoreConfig.readerClassName = "com.gartetor.reader.ReaderEx";
		CoreConfig.packageName = "com.superlib";
		CoreConfig.pathRequestClassName = "com.elnoren.pathserver.PathRequestActivity";
		CoreConfig.bookshelfClassName = "com.elnoren.bookshelf.BookShelf";
		CoreConfig.httpServiceClassName = "com.gartetor.HttpAsyncService";
		CoreConfig.downloadManagerClassName = "com.gartetor.SsreaderBookDownloadManager";
		CoreConfig.uploadManagerClassName = "com.gartetor.SsreaderBookUploadManager";

		CoreConfig.startClassName = CoreConfig.bookshelfClassName;
		CoreConfig.rssServiceClassName = "com.gartetor.logic.RssDownloadService";
		CoreConfig.booksUri = Uri.parse("content://"+ CoreConfig.authority +"/books");
		CoreConfig.bookUri = Uri.parse("content://"+ CoreConfig.authority +"/book/");
		CoreConfig.bookPathUri = Uri.parse("content://"+ CoreConfig.authority +"/bookpath");
		CoreConfig.bookMd5Uri = Uri.parse("content://"+ CoreConfig.authority +"/book/md5/");
		CoreConfig.shelfSimpleBooksUri = Uri.parse("content://"+ CoreConfig.authority +"/shelf/simple/books");
		CoreConfig.shelfSimpleBookUri = Uri.parse("content://"+ CoreConfig.authority +"/shelf/simple/book/");
		CoreConfig.shelfBooksUri = Uri.parse("content://"+ CoreConfig.authority +"/shelf/books");
		CoreConfig.shelfBookUri = Uri.parse("content://"+ CoreConfig.authority +"/shelf/book/");
		CoreConfig.usersDir = CoreConfig.rootDir.getAbsolutePath()+"/Users/";
		CoreConfig.debug = false;
		CoreConfig.extraFeatureEnabled = true;

		VideoConfig.videoDir = CoreConfig.rootDir.getAbsolutePath()+"/video";

		//PushConfig
		PushConfig.mainActivityClassName = "com.gartetor.ui.MainActivity";

		HelperRegistry.helperClass = AnalyticsHelper.class;

		ActivityActions.startAction = "com.superlib.startactivity";
		ActivityActions.stopAction = "com.superlib.stopactivity";

		ScholarshipConfig.webAppEnabled = true;
		// This resolves to "com.superlib.WebAppViewer" because packageName is already set.
		ScholarshipConfig.webAppViewerClassName = CoreConfig.packageName + ".WebAppViewer";
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// This runs before onCreate, so classes from the secondary dex files are available to
		// everything that onCreate calls.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		// This is called before super.onCreate so that HttpUtils.userAgent exists before anything
		// else uses it. initReader at the end passes that value to the reader.
		setVersionInfo(this);
		DisplayUtil.init(getApplicationContext());
		CoreInitializer.initialize();

		super.onCreate();
		LogUtil.log(TAG, "GarteTorRoboApplication onCreate");

		initBookshelf();

		initScholarship();

		initStatistics();

		// Extraction runs synchronously on the calling thread, before the background StartupTask
		// is started.
		copyWebCache();

		// StartupTask runs on its own thread at the same time as the rest of onCreate.
		new Thread(new StartupTask(this)).start();
		AppInitializer.getInstance().init(this);
		StorageManager.getInstance().setRootDir(CoreConfig.rootDir);
		//init Reader
		initReader();

	}

	private void initScholarship() {
		ScholarshipManager.getInstance().setHandler(new ScholarshipHandler());
	}

	protected void initBookshelf() {
		BookshelfManager.getInstance().setTabInitializer(new TabInitRunnable());
	}

	private void initStatistics() {
		StatisticsManager.getInstance(getApplicationContext()).setHandler(new StatisticsHandler());
	}

	public static void setVersionInfo(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			Global.localVerName = packageInfo.versionName;
			// For example, productCode 3, versionName "6.2.1" and versionCode 120 give
			// "Mobilelibrary_3_6.2.1_android_phone_120". If the package lookup fails, both user
			// agents keep their previous values.
			HttpUtils.userAgent = String.format("Mobilelibrary_%d_%s_android_phone_%d", Version.productCode,
					packageInfo.versionName, packageInfo.versionCode);
			HttpUtils.operateUserAgent = String.format("Mobilelibrary_%d_%s_android_phone_%d_%s", Version.productCode,
					packageInfo.versionName, packageInfo.versionCode, "EnOperate");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void exit() {
		// Analytics and cache cleanup run before super.exit.
		AnalyticsHelper.onExit(getApplicationContext());
		clearWebViewCache();
		super.exit();
	}


	@Override
	protected void initComponents() {
		PushManager.getInstance().initPush(this, new PushMessageHandler());
	}

	/**
	 * Returns true only when both scripts already exist. Otherwise it re-extracts the raw webcache
	 * archive and returns false, even when the extraction succeeds.
	 */
	private boolean copyWebCache() {
		File folder = new File(CoreConfig.rootDir, "webCache");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File CXJSBridge = new File(folder, "CXJSBridge.js");
		File jQuery = new File(folder, "jquery.js");
		if (jQuery.exists() && CXJSBridge.exists()) {
			return true;
		}

		// Removing whichever file is present makes a half-populated folder get fully replaced by
		// the archive contents.
		jQuery.delete();
		CXJSBridge.delete();

		InputStream stream = getResources().openRawResource(R.raw.webcache);
		unzip(stream, folder.getAbsolutePath());
		return false;
	}

	private void unzip(InputStream in, String targetDir) {

		try {
			ZipInputStream zin = new ZipInputStream(in);
			File file = new File(targetDir);
			if (!file.exists()) {
				file.mkdir();
			}

			for (ZipEntry entry = zin.getNextEntry(); entry != null; entry = zin.getNextEntry()) {

				// An entry name containing "../" stops the whole extraction through the
				// IOException caught below, and entries already written stay on disk.
				if (entry.getName().contains("../")) {//防止压缩包中的路径破坏本机文件
					throw new IOException();
				}

				if (!entry.isDirectory()) {//当条目不是文件夹的时候,就创建文件
					File f = new File(targetDir + File.separator + entry.getName());
					f.createNewFile();
					FileOutputStream fout = new FileOutputStream(f);
					byte[] bytes = new byte[1024];
					int readBytes = -1;
					// For a ZipInputStream, read returns -1 at the end of the current entry, so
					// this copies exactly one entry.
					while ((readBytes = zin.read(bytes)) != -1) {
						fout.write(bytes, 0, readBytes);
					}
					fout.close();
				} else {//否则还是文件夹的时候,就按照文件夹的路径建立文件夹

					String name = entry.getName();
					// This strips the trailing "/", so "js/" becomes "js". mkdir creates only the
					// last level, so the parent directory must already exist.
					name = name.substring(0, name.length() - 1);//-1的原因是为了去除后面的目录分隔符（"/"）
					File dir = new File(targetDir + File.separator + name);//创建文件夹
					dir.mkdir();//创建文件夹
				}
			}
			zin.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * SneakyThrows lets the JSONException from parsing escape unchecked. synchronized keeps two
	 * callers from fetching at the same time.
	 */
	@SneakyThrows
	public synchronized long getFirstLaunchTime() {
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("gartetor", Context.MODE_PRIVATE);
		// A stored positive value is returned without any network call. Zero means nothing has
		// been cached yet.
		long time = preferences.getLong("first_launch_time", 0);
		if (time > 0) {
			return time;
		}

		String timeUrl = "http://library.example/apis/common/common.jspx";
		String content = HttpUtils.get(timeUrl);
		if (content == null || content.trim().equals("")) {
			return 0;
		}

		JSONObject jsonObject = new JSONObject(content);
		int result = jsonObject.optInt("result", 0);
		// Any result other than 1, such as a missing key that defaults to 0, makes the method
		// return 0 and caches nothing.
		if (result != 1) {
			return 0;
		}

		JSONObject msg = jsonObject.optJSONObject("msg");
		if (msg == null) {
			return 0;
		}

		// Only a positive time is stored. For example, {"result":1,"msg":{"time":1500}} saves and
		// returns 1500, and later calls read it from preferences.
		time = msg.optLong("time", 0);
		if (time > 0) {
			preferences.edit().putLong("first_launch_time", time).commit();
			return time;
		}

		return 0;
	}

	/**
	 * Clears the app cache directory and the webview directory's Cache folder, then deletes the
	 * two WebView database files.
	 */
	public void clearWebViewCache() {
		FileCleaner cleaner = new FileCleaner();

		cleaner.clean(getCacheDir());

		File file = getDir("webview", Context.MODE_PRIVATE);
		File cacheFile = new File(file, "Cache");

		cleaner.clean(cacheFile);

		deleteDatabase("WebView.db");
		deleteDatabase("WebViewCache.db");
	}

	/**
	 * ReaderSetup runs before CReader is initialised. initHTTP uses the user agent that
	 * setVersionInfo built earlier in onCreate.
	 */
	public void initReader() {
		ReaderSetup.setup(this);
		CReader.get().init(new ReaderCallback(this));
		CReader.get().initHTTP(HttpUtils.userAgent, new ReaderHttpHandler());
		CReader.DEVELOP = false;
	}

}
