/*
 * Backs a list of recent videos, showing each with its cover, lesson index, subtitle and duration,
 * and lets the user tick rows by position for deletion. Covers come from the image loader's cache
 * or are downloaded; the row's cover URL is stored as the image view's tag so a late download is
 * shown only on a row that still holds that video. Selected positions live in a sorted set whose
 * size the selection listener hears on every bind. Deletion removes both the list entry and its
 * RecentVideoDao record.
 */
package com.gartetor.course.recommend;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.video.bean.RecentVideo;
import com.elnoren.video.data.RecentVideoDao;
import com.gartetor.R;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class VideoListAdapter extends BaseAdapter {

    private List<RecentVideo> videos;
    private Context context;
    /**
     * Sorted so deleteSelected can take the highest position first.
     */
    private TreeSet<Integer> selectedPositions;
    private SelectionListener selectionListener;
    ImageLoader imageLoader;
    private boolean selectable;
    public final static String defaultTitle;

    static {
        defaultTitle = null;
    }

    public VideoListAdapter(Context context) {
        videos = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        if (selectedPositions == null) {
            selectedPositions = new TreeSet<>();
        }
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int i) {
        return videos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when earlier videos are removed.
        return i;
    }

    public void addVideo(RecentVideo video) {
        videos.add(video);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        VideoViewHolder holder;
        // A recycled row keeps its VideoViewHolder in the view tag, so findViewById runs only when
        // a row is first inflated.
        if(convertView == null) {
            holder = new VideoViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.ssvideo_item_all_list, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgVideoCover);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.indexView = (TextView) convertView.findViewById(R.id.tv_index);
            holder.durationView = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(VideoViewHolder holder, int position) {
        if(videos.size() <= 0) return;
        RecentVideo video = videos.get(position);
        holder.titleView.setText(video.getTitle());
        // The zero-based lesson index is shown one-based: index 0 appears as "第1讲".
        holder.indexView.setText("第" + (video.getLessonIndex() + 1) + "讲" + "   " + video.getSubtitle());
        // Duration is in milliseconds: 754000 gives 754 seconds, shown as 12 minutes and 34
        // seconds.
        int second = video.getDuration() / 1000;
        int min = second / 60;
        second = second % 60;
        String durationFormat = context.getResources().getString(R.string.videoDuration);
        holder.durationView.setText(String.format(durationFormat, min, second));
        // Set before any load starts, so CoverLoadCallback can tell whether the row was recycled
        // for another video in the meantime.
        holder.imageView.setTag(video.getCoverUrl());
        // The cache path is both the lookup key and the file where a downloaded cover is saved.
        String coverPath = CachePathUtil.getCachePath(video.getCoverUrl());
        Bitmap bitmap;
        if((bitmap = imageLoader.getCachedBitmap(coverPath)) != null) {
            holder.imageView.setImageBitmap(bitmap);
        } else {
            imageLoader.loadImage(video.getCoverUrl(), new CoverLoadCallback(this, holder, coverPath));
        }
        if(selectable) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        if(selectedPositions.contains(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // Every bind reports the selection size, so the listener hears it once per bound row as
        // well as after each change.
        if(selectionListener != null) {
            selectionListener.onSelectionChanged(selectedPositions.size());
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if(!selectable){
            selectedPositions.clear();
        }else{
            if(selectionListener != null) {
                // Entering select mode reports -1 rather than a count; leaving it clears the
                // selection.
                selectionListener.onSelectionChanged(-1);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void toggleSelection(int position) {
        // Adds or removes the position, then rebinds the rows, which reports the new count.
        if(!selectedPositions.contains(position)) {
            selectedPositions.add(position);
        } else {
            selectedPositions.remove(position);
        }
        notifyDataSetChanged();
    }

    public List<RecentVideo> getVideos() {
        return videos;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void deleteSelected() {
        if(selectedPositions != null && selectedPositions.size() > 0) {
            // Removes from the highest selected position down so lower positions stay valid: with
            // {1, 4}, index 4 goes first, whereas removing 1 first would shift that video to index
            // 3.
            while(!selectedPositions.isEmpty()) {
                int lastSelected = selectedPositions.last();
                RecentVideoDao.getInstance(context).deleteVideo(videos.get(lastSelected).getVideoId());
                videos.remove(lastSelected);
                selectedPositions.remove(lastSelected);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The database is cleared only when the list holds something.
     */
    public void clearAll() {
        if(videos.size() > 0) {
            RecentVideoDao.getInstance(context).clear();
            videos.clear();
            selectedPositions.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns without a dialog when there is nothing to delete. Otherwise it asks first: the
     * positive button goes to a DeleteConfirmListener given this adapter and isClearAll, and the
     * cancel button only closes the dialog.
     */
    public void confirmDelete(boolean isClearAll) {
        String message;
        if(isClearAll) {
            if (videos.size() <= 0) return;
            message = context.getString(R.string.recommendVideoClear);
        } else {
            if(selectedPositions.size() <= 0) return;
            // The message includes the number of selected rows.
            message = context.getString(R.string.confirmDeleteRecentVideo, selectedPositions.size());
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.ok),
                        new DeleteConfirmListener(this, isClearAll))
                .setNegativeButton(context.getString(R.string.cancel),
                        null).create();
        dialog.show();
    }
}
