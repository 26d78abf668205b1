/*
 * Makes a 50×50 thumbnail of the shared picture, recycles the original and, for a page share,
 * sends the fragment's share URL, title, description and thumbnail through the fragment's share
 * client. A null picture sends a null thumbnail.
 */
package com.gartetor.ui;

import android.graphics.Bitmap;

import com.gartetor.weixin.WxClientApi;

class ShareImageRunnable implements Runnable {

    final ShareImageCallback callback;
    final Bitmap bitmap;

    ShareImageRunnable(ShareImageCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Bitmap bmp = null;
        if (bitmap != null) {
            bmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
            bitmap.recycle();
        }
        if (callback.isAppInfo) {
            // The client is created once from the application context and cached on the fragment.
            if (callback.fragment.wxClient == null) {
                callback.fragment.wxClient = WxClientApi.getInstance(callback.fragment.getActivity().getApplicationContext());
            }
            callback.fragment.wxClient.sendWebPage(callback.fragment.shareParams.getUrl(), callback.fragment.shareParams.getTitle(),
                    bmp, callback.fragment.shareParams.getDescription(), callback.isFriends);
        }
    }

}
