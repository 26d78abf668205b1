package com.gartetor.ui;

import com.elnoren.share.document.ShareBean;
import com.gartetor.document.WebViewerParams;

/**
 * The share picker of a web page (CLIENT_SHARE_ITEM): WeChat shares go through the fragment's
 * showToWenXin, the other targets share the page as a ShareBean.
 */
class ShareListener implements com.elnoren.share.ShareListener {
    final WebAppViewerFragment fragment;

    ShareListener(WebAppViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shareByYixin() {
        return false;
    }

    @Override
    public boolean shareByWeixinFriends() {
        return fragment.showToWenXin(true, true);
    }

    @Override
    public boolean shareByWeixinFriend() {
        return fragment.showToWenXin(true, false);
    }

    @Override
    public ShareBean getShareBean() {
        WebViewerParams params = fragment.shareParams;
        ShareBean bean = new ShareBean();
        bean.setType(5);
        bean.setUrl(params.getUrl());
        bean.setSubject(params.getTitle());
        bean.setContent(params.getDescription());
        return bean;
    }
}
