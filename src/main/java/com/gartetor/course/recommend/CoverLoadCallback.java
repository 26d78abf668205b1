package com.gartetor.course.recommend;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.util.AppUtil;

/**
 * Shows a downloaded cover in the holder and saves it. url is the local cache path bindView passes
 * in, not the remote URL.
 */
class CoverLoadCallback extends ImageLoadCallback{
    final VideoListAdapter adapter;
    final VideoViewHolder holder;
    final String url;

    CoverLoadCallback(VideoListAdapter adapter, VideoViewHolder holder, String url){
        this.adapter = adapter;
        this.holder = holder;
        this.url = url;
    }

    @Override
    public void onComplete(String imageUri, View view,
                           Bitmap loadedImage) {
        // A failed load leaves the view unchanged and saves nothing. A row recycled for another
        // video meanwhile (its tag is that video's cover) keeps its image.
        if(loadedImage != null) {
            if(imageUri.equals(holder.imageView.getTag())) {
                holder.imageView.setImageBitmap(loadedImage);
            }
            AppUtil.saveBitmap(loadedImage, url);
        }
    }
}
