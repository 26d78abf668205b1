package com.gartetor.ui.contentcenter;

import com.gartetor.ui.TittleVideoActivity;

/**
 * The resource centre's videos: the micro videos.
 */
public class ContentCenterVideoActivity extends TittleVideoActivity {
}
