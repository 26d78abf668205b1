/*
 * Click handler for one home banner. When the network is up, it either opens the banner's channel
 * inside the app or shows the banner's URL in the web viewer activity. A non-empty app URL takes
 * priority over the app id. The channel is looked up in the host's channel store for the logged-in
 * user and school. A web launch that needs login can be parked on the host as pendingLaunch
 * instead of being started.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.bookshelf.BookShelf;
import com.gartetor.R;

import com.gartetor.document.BannerInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.ChannelConverter;
import com.gartetor.document.WebViewerParams;
import com.gartetor.school.LoginPrefs;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.ToastUtil;

class BannerClickListener implements View.OnClickListener {
    final HomeFragment2 host;
    final BannerInfo bannerInfo;

    BannerClickListener(HomeFragment2 host,
                        final BannerInfo bannerInfo) {
        this.host = host;
        this.bannerInfo = bannerInfo;
    }

    @Override
    public void onClick(View v) {
        // Offline, nothing else runs: the user only gets a toast asking them to check the network
        // connection.
        if (!HttpUtils.isNetworkAvailable(host.activity)) {
            ToastUtil.showToast(host.activity, "请检查您的网络连接");
            return;
        }
        String url = bannerInfo.getAppUrl();
        String channelId = bannerInfo.getAppId();
        if (TextUtils.isEmpty(url)) {
            // A banner with neither a URL nor an id has no target, so the click is ignored.
            if (TextUtils.isEmpty(channelId)) {
                return;
            }
            RssCollectionsInfo info = host.channelStore.queryChannel(channelId,
                    LoginPrefs.getUid(host.activity), LoginPrefs.getSchoolId(host.activity));

            // A channel the store does not know for this user and school is also ignored.
            if (info == null) {
                return;
            }

            RssChannelInfo channelInfo = ChannelConverter.toChannelInfo(info);
            host.openChannel(channelInfo);
        } else {
            Intent intent = new Intent(host.activity,
                    WebAppViewerActivity.class);
            WebViewerParams params = new WebViewerParams();
            params.setUrl(url);
            params.setTitle(bannerInfo.getTitle());
            params.setShowToolbar(true);
            params.setWebType(bannerInfo.getIsWebapp());
            intent.putExtra("webViewerParams", params);
            // The launch is deferred only for needLogin 1 when a login request starts, using
            // request code 992.
            IntentEntry entry = new IntentEntry(intent, R.anim.zm_push_left_in, R.anim.zm_push_left_out);
            // Keep the entry for later while a login is requested
            if (bannerInfo.getNeedLogin() == 1 && host.accountManager != null
                    && host.accountManager.checkLogin(host.activity, BookShelf.LOGIN_REQUEST_CODE)) {
                host.pendingLaunch = entry;
                return;
            }
            // When login is not required, or when checkLogin returns false, the entry is launched
            // at once through the host with its slide-in and slide-out animations.
            host.launchPending(entry);
        }
    }
}
