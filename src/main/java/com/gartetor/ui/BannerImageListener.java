/*
 * Shows the user's avatar in the host's avatar view. On the first successful load, it also writes
 * the image to the local head-picture path and passes that file to the host's scanMediaFile.
 */
package com.gartetor.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.R;

import java.io.File;

import com.gartetor.image.loader.FailReason;
import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.school.LoginPrefs;

class BannerImageListener extends ImageLoadCallback {

    final HomeFragment2 host;

    BannerImageListener(HomeFragment2 host) {
        this.host = host;
    }

    @Override
    public void onFailed(String arg0, View arg1, FailReason arg2) {
        // On failure the avatar view shows the default round photo.
        this.host.avatarView.setImageResource(R.drawable.ic_photo_default_circle);
    }


    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null) {
            return;
        }
        host.avatarView.setImageBitmap(loadedImage);
        File file = new File(LoginPrefs.getLocalHeadPicPath(host.activity));
        // An existing file is left as it is, so the image is written to disk only when no local
        // copy exists. The view is updated in both cases.
        if (file.exists()) {
            return;
        }
        host.saveBitmap(loadedImage, file);
        host.scanMediaFile(file);
    }
}
