/*
 * Lists a module's downloaded or unfinished videos under series titles and drives their downloads
 * through a bound download service. The service is started and bound in onStart.
 * onServiceConnected rebuilds the list, and each row with status 1 built while the service is
 * bound is handed to it to download. Every row holder is recorded so detachItems can remove it as
 * a listener before a rebuild or before the service is unbound in onStop. Clicks play a status-0
 * video or pause and resume others, writing each status change to DownloadDao; select mode shows
 * checkboxes and deleteSelected removes the chosen rows and their records.
 */
package com.gartetor.course.recommend;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.video.bean.SeriesInfo;
import com.elnoren.video.data.DownloadDao;
import com.elnoren.video.data.DownloadProgressDao;
import com.elnoren.video.data.SeriesDao;
import com.elnoren.video.storage.VideoDetail;
import com.elnoren.video.storage.VideoEntity;
import com.elnoren.video.download.DownloadProgressListener;
import com.elnoren.video.download.DownloadServiceBinder;
import com.elnoren.video.download.DownloadUtil;
import com.elnoren.video.download.FileDownloadService;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DownloadListFragment extends Fragment implements ServiceConnection {

    private LayoutInflater inflater;
    private LinearLayout listContainer;
    private FragmentActivity activity;

    boolean selectMode = false;
    private Map<String, GroupHolder> groupMap; //series id 与 holder 的对应关系
    DownloadDao downloadDao;
    private SeriesDao statusDao;
    private DownloadProgressDao videoDao;
    DownloadListener listener;
    DownloadServiceBinder downloadService;
    SelectionListener selectionListener;
    /**
     * Every holder made by createItemView, kept until detachItems unregisters them from the
     * service.
     */
    private List<DownloadProgressListener> downloadingItems = new ArrayList<>();
    /**
     * Selected rows keyed by their video; created or emptied when select mode is turned on, and
     * emptied by deleteSelected.
     */
    Map<VideoEntity, ItemHolder> selectedItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.ssvideo_fragment_download_list, container, false);
        listContainer = (LinearLayout) v.findViewById(R.id.lessonList);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        groupMap = new HashMap<>();
        downloadDao = DownloadDao.getInstance(activity);
        videoDao = DownloadProgressDao.getInstance(activity);
        statusDao = SeriesDao.getInstance(activity);
    }

    public void refreshList() {
        // Views, listener registrations and groups are all dropped first, so a rebuild never
        // leaves old rows registered with the service.
        listContainer.removeAllViews();
        detachItems();
        groupMap.clear();
        LinkedList<VideoEntity> videoList = null;
        // State 1 lists finished downloads and 0 unfinished ones; any other state, or a null
        // result from the DAO, leaves the list empty.
        if(getDownloadState() == 1) {
            videoList = downloadDao.getDownloadedVideos(getModule());
        } else if(getDownloadState() == 0) {
            videoList = downloadDao.getDownloadingVideos(getModule());
        }
        if(videoList == null) {
            return;
        }
        String seriesId = null;
        for(VideoEntity video : videoList) {
            // A new group starts whenever the series id differs from the previous video's, so only
            // consecutive videos of one series share a group; the title falls back to the video
            // name when no series info is stored.
            if(seriesId == null || !seriesId.equals(video.getSeriesId())) {
                seriesId = video.getSeriesId();
                SeriesInfo series = statusDao.getSeriesInfo(seriesId);
                GroupHolder group = createGroupView(series != null ? series.getTitle() : video.getVideoName(), seriesId);
                groupMap.put(seriesId, group);
            }
            GroupHolder group = groupMap.get(seriesId);
            ItemHolder item = createItemView(video, group.itemsContainer);
            group.items.put(item.getVideoId(), item);
        }
    }

    /**
     * Reads the value newInstance stored under "module", so the fragment must have been made
     * there.
     */
    private int getModule() {
        return getArguments().getInt("module");
    }

    private GroupHolder createGroupView(String videoName, String id) {
        //创建Group的布局
        LinearLayout groupView = (LinearLayout) inflater.inflate(R.layout.ssvideo_item_downlist_multi_group, listContainer, false);
        TextView groupTitle = (TextView) groupView.findViewById(R.id.groupTitle);
        groupTitle.setText(videoName);
        GroupHolder group = new GroupHolder(this);

        group.groupView = groupView;
        // The group layout is also the row container, so rows are appended below the title.
        group.itemsContainer = groupView;
        group.titleView = groupTitle;
        group.groupKey = id;

        listContainer.addView(groupView);
        return group;
    }

    private ItemHolder createItemView(final VideoEntity video, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.ssvideo_item_downlist_lesson, parent, false);
        ItemHolder item = new ItemHolder(this, video.getSeriesId(), video.getVideoId());
        // Recorded so detachItems can later remove it from the service's listeners.
        downloadingItems.add(item);
        item.titleView = (TextView) itemView.findViewById(R.id.lessonTitle);
        item.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        item.statusText = (TextView) itemView.findViewById(R.id.lessonDuration);
        item.statusIcon = (ImageView) itemView.findViewById(R.id.imgDownlist);
        item.checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        item.deleteIcon = (ImageView) itemView.findViewById(R.id.imgClose);
        item.itemView = itemView;

        item.titleView.setText(video.getVideoName());
        item.setStatus(video.getDownloadStatus());
        // Rows with status -1 get only a title and a status; progress, icon, checkbox and
        // delete-icon setup are skipped.
        if(video.getDownloadStatus() > -1) {
            int progress = videoDao.getProgress(video.getVideoId());
            int length = video.getVideoFileLength();
            item.bindProgress(video.getVideoId(), progress, length);
            // A status-1 row resumes downloading as soon as it is built if the service is bound;
            // otherwise onServiceConnected rebuilds the list and starts it then.
            if(item.getDownloadStatus() == 1){
                item.statusIcon.setImageResource(R.drawable.ssvideo_img_download_pause);
                if(downloadService != null) {
                    downloadService.startDownload(video, item);
                }
            }else if (item.getDownloadStatus() == 2){
                item.statusIcon.setImageResource(R.drawable.ssvideo_img_download_start);
            }else if(item.getDownloadStatus() == 0) {
                item.statusIcon.setImageResource(R.drawable.ssvideo_img_download_finished);
                item.statusText.setVisibility(View.VISIBLE);
                item.progressBar.setVisibility(View.GONE);
                item.statusText.setText(DownloadUtil.formatFileSize(length));
            }
            // The row is added to parent only at the end, so this counts the children already
            // there before it.
            if(parent.getChildCount() > 1) {
                item.deleteIcon.setVisibility(View.GONE);
            }
            item.statusIcon.setVisibility(selectMode ? View.GONE : View.VISIBLE);
            item.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            // Ticks are restored from selectedItems because setSelectMode rebuilds every row.
            if(selectedItems != null && selectedItems.containsKey(video)) {
                item.checkBox.setChecked(true);
            } else {
                item.checkBox.setChecked(false);
            }
        }

        // Click, status-icon click and checkbox change each go to a listener holding this
        // fragment, the video and the row.
        itemView.setOnClickListener(new CatalogLoadCallback(this, video, item));
        item.statusIcon.setOnClickListener(new LoginServiceConnection(this, video, item));
        item.checkBox.setOnCheckedChangeListener(new TabInitRunnable(this, video, item));

        parent.addView(itemView);
        return item;
    }

    private void removeItem(VideoEntity video, ItemHolder item) {
        // Rows with status above 0 are removed from the service and the database only while the
        // service is bound; without it only the row leaves the screen. Rows with status 0 or below
        // lose their record and their local file.
        if(item.getDownloadStatus() > 0){
            if(downloadService != null) {
                downloadService.removeDownload(video);
                downloadDao.deleteVideo(item.getVideoId());
            }
        } else {
            File file = new File(video.getVideoLocalPath());
            downloadDao.deleteVideo(video.getVideoId());
            file.delete();
        }
        // The group header goes too once its last row is gone, so hasItems matches what is on
        // screen.
        GroupHolder group = groupMap.get(item.getGroupKey());
        group.itemsContainer.removeView(item.itemView);
        group.items.remove(item.getVideoId());
        if(group.items.isEmpty()) {
            groupMap.remove(item.getGroupKey());
            listContainer.removeView(group.groupView);
        }
    }

    public void deleteSelected() {
        // selectedItems is null until select mode has been turned on. After the loop the listener
        // is told the new count, which is then 0.
        for (Map.Entry<VideoEntity, ItemHolder> entry : selectedItems.entrySet()) {
            removeItem(entry.getKey(), entry.getValue());
        }
        selectedItems.clear();
        if(selectionListener != null) {
            selectionListener.onSelectionChanged(selectedItems.size());
        }
    }

    /**
     * Status decides the action: 0 opens the player with this video and its series info, 1 pauses
     * and starts the next row with status 3, 2 resumes, and 3 does nothing.
     */
    final void onItemClick(VideoEntity video, ItemHolder item) {

        if (item.getDownloadStatus() == 0) {

            String videoId = video.getSeriesId();
            SeriesInfo seriesInfo = statusDao.getSeriesInfo(videoId);

            VideoDetail playListBean = new VideoDetail(video);
            Intent aimIntent = new Intent(getActivity(),  SsvideoPlayerActivity
                    .class);
            Bundle b = new Bundle();
            b.putInt("videoType",
                    0);
            b.putBoolean("canTraceAfter",true);
            b.putInt("moduleId", getModule());
            b.putString("from", "opencource");
            b.putSerializable("SeriesInfo",
                    seriesInfo);
            b.putSerializable("playListBean",
                    playListBean);
            aimIntent.putExtras(b);
            startActivity(aimIntent);
        } else if(item.getDownloadStatus() == 1){
            // The holder and the DAO get the new status before the service is told, so both change
            // even when no service is bound.
            item.setStatus(2);
            item.refreshView();
            item.statusIcon.setImageResource(R.drawable.ssvideo_img_download_start);
            downloadDao.updateStatus(item.getVideoId(), 2);
            if(downloadService != null) {
                downloadService.pauseDownload(video);
            }
            resumeNext();
        } else if (item.getDownloadStatus() == 2){
            item.setStatus(1);
            item.refreshView();
            item.statusIcon.setImageResource(R.drawable.ssvideo_img_download_pause);
            downloadDao.updateStatus(item.getVideoId(), 1);
            if(downloadService != null) {
                downloadService.startDownload(video, item);
            }
        } else if (item.getDownloadStatus() == 3) {
        }
    }

    /**
     * The state is stored under "downloadSatae" and getDownloadState reads the same key, so the
     * two must stay identical. A new fragment has no arguments yet, so a fresh Bundle is made.
     */
    public static Fragment newInstance(int downloadState, int module) {
        Fragment fragment = new DownloadListFragment();
        Bundle args = fragment.getArguments();
        if(args == null) {
            args = new Bundle();
        }
        args.putInt("downloadSatae", downloadState);
        args.putInt("module", module);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turning select mode on always starts with an empty selection, while turning it off keeps the
     * map as it is. The listener gets the current count, and the list is rebuilt so each row shows
     * the checkbox or the status icon for the new mode.
     */
    public void setSelectMode(boolean selectMode) {
        if(selectMode) {
            if(selectedItems == null) {
                selectedItems = new HashMap<>();
            } else {
                selectedItems.clear();
            }
        }
        if(selectionListener != null) {
            selectionListener.onSelectionChanged(selectedItems.size());
        }
        this.selectMode = selectMode;
        refreshList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // startService keeps the service alive on its own, because the bind below passes flags 0
        // and so does not create it.
        Intent i = new Intent(getActivity(), FileDownloadService.class);
        getActivity().startService(i);
        getActivity().bindService(i, this, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Listeners are removed before unbinding, while the binder can still be used.
        detachItems();
        getActivity().unbindService(this);
    }

    /**
     * Stops the service telling the rows made so far, which are then forgotten.
     */
    private void detachItems() {
        if (downloadService != null) {
            for (DownloadProgressListener item : downloadingItems) {
                // The cast holds because only createItemView adds to this list, and it adds
                // ItemHolder instances.
                ItemHolder holder = (ItemHolder) item;
                downloadService.removeListener(holder.getVideoId(), item);
            }
        }
        downloadingItems.clear();
    }

    /**
     * Ticks every row, which adds it to the selection.
     */
    public void selectAll() {
        for (GroupHolder group : groupMap.values()) {
            for (ItemHolder item : group.items.values()) {
                item.checkBox.setChecked(true);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Rebuilds the list so status-1 rows made before the connection, when no service was
        // available, are handed to it now.
        downloadService = (DownloadServiceBinder) iBinder;
        refreshList();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {}

    /**
     * Starts at most one row: the first with status 3 found while walking groupMap, whose HashMap
     * order is unspecified. Its video is reread from the DAO, set to 1 in both holder and DAO, and
     * passed to the service if bound.
     */
    final void resumeNext() {
        for (String seriesId : groupMap.keySet()) {
            GroupHolder group = groupMap.get(seriesId);
            for (ItemHolder item : group.items.values()) {
                if (item.getDownloadStatus() == 3) {
                    VideoEntity video = downloadDao.getVideo(item.getVideoId());
                    item.setStatus(1);
                    item.refreshView();
                    item.statusIcon.setImageResource(R.drawable.ssvideo_img_download_pause);
                    downloadDao.updateStatus(item.getVideoId(), 1);
                    if (downloadService != null) {
                        downloadService.startDownload(video, item);
                    }
                    return;
                }
            }
        }
    }

    public int getDownloadState() {
        return getArguments().getInt("downloadSatae");
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * True when at least one group, and so at least one row, is shown.
     */
    public boolean hasItems() {
        return !groupMap.isEmpty();
    }
}
