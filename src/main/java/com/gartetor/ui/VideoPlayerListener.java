/*
 * Upload listener that updates its controller's owner. Start shows the loading status when a
 * status view exists. Progress marks the owner as started and moves its progress bar. Finish sets
 * state 2, and reset sets state 0.
 */
package com.gartetor.ui;

import com.gartetor.beautifullib.UploadListener;

@SuppressWarnings("unused")
class VideoPlayerListener implements UploadListener {

    final PlayerController controller;

    VideoPlayerListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onUploadStart() {
        if (controller.owner.statusView != null) {
            controller.owner.statusView.setLoading(true);
        }
    }

    @Override
    public void onUploadFinish() {
        controller.owner.setState(2);
    }

    @Override
    public void onUploadProgress(int level) {
        controller.owner.started = true;
        controller.owner.progressBar.setProgress(level);
    }

    @Override
    public void onReset() {
        controller.owner.setState(0);
    }

}
