/*
 * Lets the user pick which RSS collections are downloaded for offline use and toggle automatic
 * download for the current account. Each selection is written to RssCollectionsDao at once and,
 * while RssDownloadService is bound, mirrored into the RssDownloadBinder; the auto-download flag
 * is saved through DownloadConfigDao. The list holds only collections with status 5 or 2 whose id
 * lacks the regular prefix. selectedCount tracks how many of them have download state 1, keeping
 * the select-all switch, checkbox and "selected/total" label in step. A right-to-left fling or the
 * back button closes the screen with a slide animation.
 */
package com.gartetor.ui.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.gartetor.R;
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

public class RssDownloadSettingsActivity extends BaseActivity implements ServiceConnection, View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    private Button backButton;
    private ListView listView;
	private Switch downloadSwitch;
	private Switch selectAllSwitch;
	private TextView titleText;
	private TextView countText;
	private CheckBox selectAllCheckBox;
	
	private List<RssCollectionsInfo> collections;
	private RssCollectionDownloadAdapter adapter;

	private RssCollectionsDao subscriptionStore;
	private DownloadConfigDao cacheManager;
	private DownloadConfig downloadConfig;
	
	private Context context;
	
	private RssDownloadBinder binder;
	private RssDownloader downloader;
	private GestureDetector gestureDetector;
	
	/**
	 * Collections update time last seen; onResume reloads the list only when the stored time
	 * differs from it.
	 */
	private long lastUpdateTime = 0;
	/**
	 * Count of listed collections with download state 1; loadCollections recomputes it and every
	 * selection change adjusts it.
	 */
	private int selectedCount = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_collection_download_settings);
        
        context = this;
        bindViews();
        initGestureDetector();
        initData();
        
        // Flag 0 means this bind does not create the service and connects only if it is already
        // running; until then binder and downloader stay null and selection changes reach the DAO
        // alone.
        bindService(new Intent(this, RssDownloadService.class), this, 0);
    }
    
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.common_title_text);
        titleText.setText("离线管理");
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        findViewById(R.id.btn_common_back).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.list_subscription);
        downloadSwitch = (Switch) findViewById(R.id.switch_download);
        selectAllSwitch = (Switch) findViewById(R.id.switch_select_all);
        selectAllCheckBox = (CheckBox) findViewById(R.id.checkbox_collection_download);
        countText = (TextView) findViewById(R.id.text_collection_count);
    }
    
    private void initGestureDetector() {
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Example: a fling from (500, 100) to (200, 200) gives 300 > 100 × 1.732 = 173.2,
				// so the screen closes; a rightward swipe, or one more than about 30° off
				// horizontal, is ignored.
				if (e1.getX() - e2.getX() > Math.abs(e1.getY() - e2.getY()) * 1.732) {
					onBackPressed();
				}
				return false;
			}
			
		});
    }
    
    private void initData() {
        subscriptionStore = RssCollectionsDao.getInstance(getApplicationContext());
        collections = new ArrayList<RssCollectionsInfo>();
        // Runs before any checked-change listener is set, so its setChecked calls here trigger no
        // handler; calls made later from onResume do reach onCheckedChanged.
        loadCollections();
        adapter = new RssCollectionDownloadAdapter(this, collections);
        adapter.setItemCheckedListener(new RssCollectionDownloadAdapter.ItemCheckedListener() {
			
			@Override
			public void itemCheckedChanged(RssCollectionsInfo item, boolean checked) {
				setCollectionSelected(item, checked);
			}
		});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

		String account = LoginPrefs.getAccount(this);
        cacheManager = DownloadConfigDao.getInstance(getApplicationContext());
        downloadConfig = cacheManager.getConfig(account);
        if (downloadConfig == null) {
        	downloadConfig = new DownloadConfig();
        	downloadConfig.setAccount(account);
        	downloadConfig.setAutoDownload(0);
        }
        
        downloadSwitch.setChecked(downloadConfig.getAutoDownload() == 1 ? true : false);
        downloadSwitch.setOnCheckedChangeListener(this);
        // selectAllSwitch gets this listener, but onCheckedChanged acts only on the download
        // switch and select-all checkbox ids, so toggling this switch changes no data.
        selectAllSwitch.setOnCheckedChangeListener(this);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        
        lastUpdateTime = UpdateTimePrefs.getCollectionsUpdateTime(this);
	}
	
	public void setCollectionSelected(RssCollectionsInfo rssCollections, boolean selected) {
		RssDownloadCollectionsInfo dCollections = new RssDownloadCollectionsInfo(rssCollections);
		if (selected) {
			if (binder != null) {
				binder.addCollection(dCollections);
			}
			subscriptionStore.addDownload(LoginPrefs.getUserId(context), LoginPrefs.getAccount(context), rssCollections.getId());
			selectedCount++;
			// Select-all is ticked when this selection brings the count to the list size, e.g. the
			// fifth of five; the checkbox handler then adds only items still at state 0, which is
			// none when the caller has already flipped this item, as onItemClick does.
			if (selectedCount == collections.size()) {
				selectAllSwitch.setChecked(true);
				selectAllCheckBox.setChecked(true);
			}
		} else {
			subscriptionStore.removeDownload(LoginPrefs.getUserId(context), LoginPrefs.getAccount(context), rssCollections.getId());
			// The count is lowered before the select-all controls are unticked, so the checkbox
			// handler sees fewer than all selected and returns early instead of clearing every
			// selection.
			selectedCount--;
			selectAllSwitch.setChecked(false);
			selectAllCheckBox.setChecked(false);
			if (binder != null) {
				binder.removeCollection(dCollections);
			}
		}
		// With 2 of 5 selected, the label reads the download_selection text followed by "2/5".
		countText.setText(getString(R.string.download_selection) + selectedCount + "/" + collections.size());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		long newTime = UpdateTimePrefs.getCollectionsUpdateTime(this);
	    if (newTime != lastUpdateTime) {
	    	lastUpdateTime = newTime;
	    	loadCollections();
	    	adapter.notifyDataSetChanged();
	    }
	}
	
	public void loadCollections() {
		List<RssCollectionsInfo> newCollections = subscriptionStore.getCollections(LoginPrefs.getUserId(context), LoginPrefs.getAccount(context));
		// The list is cleared and refilled in place rather than replaced, and the count restarts
		// at zero.
		collections.clear();
		selectedCount = 0;
  	    if (newCollections != null) {
  	    	for (RssCollectionsInfo collection : newCollections) {
  	    		// Only collections whose id does not start with the regular_collection_prefix
  	    		// string and whose status is 5 or 2 are listed, and those with download state 1
  	    		// count as selected.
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
  	  // An empty list gives 0 == 0, so both select-all controls end up ticked.
  	  if (selectedCount == collections.size()) {
  		  selectAllSwitch.setChecked(true);
  		  selectAllCheckBox.setChecked(true);
		} else {
			selectAllSwitch.setChecked(false);
			selectAllCheckBox.setChecked(false);
		}
		countText.setText(getString(R.string.download_selection) + selectedCount + "/" + collections.size());
	}

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
        	onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// The detector only sees touches that reach the activity itself, those no child view
    	// consumed; the normal handling still decides the return value.
    	gestureDetector.onTouchEvent(event);
    	return super.onTouchEvent(event);
    }
    
    @Override
	protected void onDestroy() {
		// Balances the bind made in onCreate.
		unbindService(this);
		super.onDestroy();
	}

	@Override
    public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.silent_300, R.anim.right_push_out);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		binder = (RssDownloadBinder) service;
		if (binder != null) {
			// Each connection hands this screen's loaded config to the binder and picks up the
			// downloader used by the auto-download switch.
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
		// The item's state is flipped before setCollectionSelected runs, so a select-all handler
		// triggered there already sees the new state.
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
			
			// When automatic download is switched off and the downloader is neither running nor
			// paused, a manual run is started at once.
			if (!isChecked && downloader != null) {
	        	if (!downloader.isRunning() && !downloader.isPaused()) {
	        	    downloader.setManual(true);
					downloader.start();
				}
			}
		} else if (buttonView.getId() == R.id.checkbox_collection_download) {
			int userId = LoginPrefs.getUserId(this);
			String account = LoginPrefs.getAccount(this);
			if (isChecked) {
				for (RssCollectionsInfo item : collections) {
					// Only items not yet selected are added to the binder and the store, so
					// already selected ones are not added twice; afterwards every listed item
					// counts as selected.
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
				// With fewer than all selected, the uncheck follows a single deselection in
				// setCollectionSelected, so nothing more is cleared; only an uncheck with all
				// selected clears every item.
				if (selectedCount < collections.size()) {
					return;
				}
				for (RssCollectionsInfo item : collections) {
					item.setDownloadState(0);
					subscriptionStore.removeDownload(userId, account, item.getId());
				}
				if (binder != null) {
					// The binder's list is emptied in one call rather than item by item.
					binder.clearCollections();
				}
				selectedCount = 0;
				adapter.notifyDataSetChanged();
			}
			countText.setText(getString(R.string.download_selection) + selectedCount + "/" + collections.size());
		}
	}

}
