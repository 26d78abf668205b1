/*
 * Lists the current account's downloadable RSS collections, lets the user select them one by one
 * or all at once through a select-all switch, and toggles automatic download. Each selection is
 * stored through RssCollectionsDao at once and passed to the RssDownloadBinder while
 * RssDownloadService is bound; the auto-download flag is saved in the account's DownloadConfig.
 * selectedCount mirrors how many listed collections have download state 1 and drives the
 * select-all switch. The service is bound once the activity is created and unbound in onDestroy.
 */
package com.gartetor.ui.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.gartetor.dao.DownloadConfigDao;
import com.gartetor.dao.RssCollectionsDao;
import com.gartetor.dao.UpdateTimePrefs;
import com.gartetor.document.DownloadConfig;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.RssDownloadCollectionsInfo;
import com.gartetor.logic.RssDownloadBinder;
import com.gartetor.logic.RssDownloadService;
import com.gartetor.logic.RssDownloader;
import com.gartetor.school.LoginPrefs;
import com.gartetor.widget.Switch;

import java.util.ArrayList;
import java.util.List;

public class RssDownloadSettingsFragment extends Fragment implements ServiceConnection, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	private ListView listView;
	private Switch downloadSwitch;
	private Switch selectAllSwitch;
	
	private List<RssCollectionsInfo> collections;
	private RssCollectionDownloadAdapter adapter;

	private RssCollectionsDao subscriptionStore;
	private DownloadConfigDao cacheManager;
	private DownloadConfig downloadConfig;
	
	private Context context;
	
	private RssDownloadBinder binder;
	private RssDownloader downloader;
	
	private long lastUpdateTime = 0;
	/**
	 * Count of listed collections with download state 1; reset by loadCollections and adjusted on
	 * every selection change.
	 */
	private int selectedCount = 0;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// bindViews must come first because initData wires up the list and switches it finds;
		// lookups go through the activity, whose hierarchy holds this fragment's view by now.
		bindViews();
		initData();
		
		// Flag 0: the bind connects only to a service that is already running; until then binder
		// and downloader are null and changes reach the DAO alone.
		context.bindService(new Intent(context, RssDownloadService.class), this, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; the fragment manager attaches the returned view.
		View root = inflater.inflate(R.layout.activity_rss_collection_download_settings, null);
		return root;
	}
	
    private void bindViews() {
        listView = (ListView) getActivity().findViewById(R.id.list_subscription);
        downloadSwitch = (Switch) getActivity().findViewById(R.id.switch_download);
        selectAllSwitch = (Switch) getActivity().findViewById(R.id.switch_select_all);
    }
    
    private void initData() {
        subscriptionStore = RssCollectionsDao.getInstance(getActivity().getApplicationContext());
        collections = new ArrayList<RssCollectionsInfo>();
        // Runs before the switch listeners are set, so its setChecked triggers nothing here;
        // reloads from onResume do reach onCheckedChanged.
        loadCollections();
        adapter = new RssCollectionDownloadAdapter(context, collections);
        adapter.setItemCheckedListener(new RssCollectionDownloadAdapter.ItemCheckedListener() {
			
			@Override
			public void itemCheckedChanged(RssCollectionsInfo item, boolean checked) {
				setCollectionSelected(item, checked);
			}
		});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

		String account = LoginPrefs.getAccount(context);
        cacheManager = DownloadConfigDao.getInstance(getActivity().getApplicationContext());
        downloadConfig = cacheManager.getConfig(account);
        if (downloadConfig == null) {
        	downloadConfig = new DownloadConfig();
        	downloadConfig.setAccount(account);
        	downloadConfig.setAutoDownload(0);
        }
        
        downloadSwitch.setChecked(downloadConfig.getAutoDownload() == 1 ? true : false);
        downloadSwitch.setOnCheckedChangeListener(this);
        selectAllSwitch.setOnCheckedChangeListener(this);
        
        lastUpdateTime = UpdateTimePrefs.getCollectionsUpdateTime(context);
	}
	
	public void setCollectionSelected(RssCollectionsInfo rssCollections, boolean selected) {
		RssDownloadCollectionsInfo dCollections = new RssDownloadCollectionsInfo(rssCollections);
		if (selected) {
			if (binder != null) {
				binder.addCollection(dCollections);
			}
			subscriptionStore.addDownload(LoginPrefs.getUserId(context), LoginPrefs.getAccount(context), rssCollections.getId());
			selectedCount++;
			// Reaching the list size, e.g. 4 of 4, ticks select-all; its handler adds only items
			// still at state 0, which is none when the caller has already flipped this item, as
			// onItemClick does.
			if (selectedCount == collections.size()) {
				selectAllSwitch.setChecked(true);
			}
		} else {
			subscriptionStore.removeDownload(LoginPrefs.getUserId(context), LoginPrefs.getAccount(context), rssCollections.getId());
			// Decrementing first means the select-all handler, fired by unticking, sees fewer than
			// all selected and returns without clearing the rest.
			selectedCount--;
			selectAllSwitch.setChecked(false);
			if (binder != null) {
				binder.removeCollection(dCollections);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		long newTime = UpdateTimePrefs.getCollectionsUpdateTime(context);
	    // The list is reloaded only when the stored collections update time has changed since it
	    // was last read.
	    if (newTime != lastUpdateTime) {
	    	lastUpdateTime = newTime;
	    	loadCollections();
	    	adapter.notifyDataSetChanged();
	    }
	}
	
	public void loadCollections() {
		List<RssCollectionsInfo> newCollections = subscriptionStore.getCollections(LoginPrefs.getUserId(context), LoginPrefs.getAccount(context));
		// Cleared and refilled in place rather than replaced, with the count restarting at zero.
		collections.clear();
		selectedCount = 0;
  	    if (newCollections != null) {
  	    	for (RssCollectionsInfo collection : newCollections) {
  	    		// Collections whose id starts with the regular prefix are skipped; of the rest,
  	    		// only status 5 or 2 is listed, and download state 1 counts as selected.
  	    		if (collection.getId().startsWith(getString(R.string.regular_collection_prefix))) {
  	    			// collections with this prefix are not offered for download
  	    		} else if (collection.getStatus() == 5 || 
  	    				   collection.getStatus() == 2) {
  	    	        collections.add(collection);
  	    	        if (collection.getDownloadState() == 1) {
  	    	        	selectedCount++;
  	    	        }
  	    		}
  	        }
  	    }
  	  // An empty list counts as fully selected, because 0 equals 0.
  	  selectAllSwitch.setChecked(selectedCount == collections.size());
	}

	@Override
	public void onDestroy() {
		// Balances the bind made in onActivityCreated.
		context.unbindService(this);
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		binder = (RssDownloadBinder) service;
		if (binder != null) {
			// Each connection hands the loaded config to the binder and picks up the downloader
			// used by the auto-download switch.
			binder.setConfig(downloadConfig);
			downloader = binder.getDownloader();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= collections.size()) {
			return;
		}

		// This local collections is a single item shadowing the list field, hence this.collections
		// for the lookup.
		RssCollectionsInfo collections = this.collections.get(position);
		if (collections.getDownloadState() == 1) {
			collections.setDownloadState(0);
			setCollectionSelected(collections, false);
		} else {
			collections.setDownloadState(1);
			setCollectionSelected(collections, true);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.switch_download) {
			downloadConfig.setAutoDownload(isChecked ? 1 : 0);
			cacheManager.saveConfig(downloadConfig);
			
			// Switching automatic download off starts a manual run at once if the downloader is
			// neither running nor paused.
			if (!isChecked && downloader != null) {
	        	if (!downloader.isRunning() && !downloader.isPaused()) {
	        	    downloader.setManual(true);
					downloader.start();
				}
			}
		} else if (buttonView.getId() == R.id.switch_select_all) {
			int userId = LoginPrefs.getUserId(context);
			String account = LoginPrefs.getAccount(context);
			if (isChecked) {
				for (RssCollectionsInfo item : collections) {
					// Only items not yet selected are added to the binder and the store;
					// afterwards every listed item counts as selected.
					if (item.getDownloadState() == 0) {
						item.setDownloadState(1);
						RssDownloadCollectionsInfo c = new RssDownloadCollectionsInfo(item);
						if (binder != null) {
							binder.addCollection(c);
						}
						subscriptionStore.addDownload(userId, account, item.getId());
					}
				}
				selectedCount = collections.size();
				adapter.notifyDataSetChanged();
			} else {
				// With fewer than all selected, the uncheck comes from a single deselection, so
				// nothing more is cleared; only an uncheck with all selected clears every item and
				// empties the binder's list.
				if (selectedCount < collections.size()) {
					return;
				}
				for (RssCollectionsInfo item : collections) {
					item.setDownloadState(0);
					subscriptionStore.removeDownload(userId, account, item.getId());
				}
				if (binder != null) {
					binder.clearCollections();
				}
				selectedCount = 0;
				adapter.notifyDataSetChanged();
			}
		}
	}

}
