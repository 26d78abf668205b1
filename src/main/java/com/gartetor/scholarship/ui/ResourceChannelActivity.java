package com.gartetor.scholarship.ui;

import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;

/**
 * The resource centre as the home screen's ziyuanzhongcheng channel opens it.
 */
public class ResourceChannelActivity extends ContentCenterResourceActivity {
}
