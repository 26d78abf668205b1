/*
 * Reacts to messages for the borrowing information viewer: what 0 shows a toast saying the current
 * channel has no data, then calls the viewer's openUrl with an empty string, and any other code is
 * ignored.
 */
package com.gartetor.ui;

import android.os.Handler;
import android.os.Message;

import com.gartetor.util.ToastUtil;

class BorrowingInformationHandler extends Handler {

    BorrowingInformationHandler(BorrowingInformationWebViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            ToastUtil.showText(viewer,"当前频道没有数据");
            viewer.openUrl("");
        }
    }

    final BorrowingInformationWebViewer viewer;
}
