/*
 * Runs cache cleanup as a bound background service: onCreate gets the CacheManager and builds the
 * CacheBinder that onBind returns, and work is then started through startCleanTask or
 * startImageClear. Each start method keeps at most one live thread of its kind, and a clean is
 * refused while image clearing is still alive.
 */
package com.gartetor.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.elnoren.dao.ShelfDao;
import com.elnoren.util.AppConfig;
import com.gartetor.R;
import com.gartetor.data.CacheManager;
import com.gartetor.data.DataCache;
import com.gartetor.storage.StorageManager;
import com.gartetor.util.ToastUtil;
import com.google.inject.Inject;

import java.io.File;

import roboguice.service.RoboService;

/**
 * 清除缓存的后台服务
 */
public class ClearCacheService extends RoboService{
	static final String TAG = ClearCacheService.class.getSimpleName();
	
	@Inject protected ShelfDao shelfDao;//书架
	
	public DataCache dataCache;
	public CacheManager cacheManager;
	
	CacheCleanHandler handler = new CacheCleanHandler(this);//消息处理器
	
	Context context;
	private CleanCacheThread cleanThread;
	private ClearImagesThread clearThread;
	private CacheBinder binder;

	/**
	 * Both directories are resolved when the service object is built, before onCreate runs.
	 */
	File imagesDir = StorageManager.getInstance().getDirectory("images");
	File downloadDir = new File(AppConfig.basePath, "download");
	CacheStatusListener cleanCallback;
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		cacheManager = CacheManager.getInstance(getApplicationContext());
		binder = new CacheBinder(this);
	}

	/**
	 * A call while the image thread is alive does nothing and shows no message, unlike
	 * startCleanTask.
	 */
	final void startImageClear() {
		if (clearThread == null || !clearThread.isAlive()) {
			clearThread = new ClearImagesThread(this);
			clearThread.start();
		}
	}
	
	/**
	 * A clean is refused while the image clear thread is alive; isClearing() then shows a toast.
	 */
	final void startCleanTask() {
		if (isClearing()) {
			return;
		}
		if (cleanThread == null || !cleanThread.isAlive()) {
			cleanThread = new CleanCacheThread(this, handler);
			cleanThread.start();
		}
	}

	/**
	 * A true result also shows the stop_clear toast, so calling it is not free of side effects.
	 */
	private boolean isClearing() {
		if (clearThread != null && clearThread.isAlive()) {
			ToastUtil.show(context, R.string.stop_clear);
			return true;
		} else {
			return false;
		}
	}

}
