package com.gartetor.ui.rss;

import com.gartetor.document.RssChannelInfo;
import com.gartetor.logic.SubscribeChannelTask;
import com.gartetor.task.TaskCallbackAdapter;
import com.gartetor.util.AnalyticsHelper;

class NewRssArticleFragment$JsBridge$1 implements Runnable {
    final NewRssArticleFragment$JsBridge bridge;
    final RssChannelInfo nowChannel;
    final String cataId;

    NewRssArticleFragment$JsBridge$1(NewRssArticleFragment$JsBridge bridge, RssChannelInfo channel, String cataId) {
        this.bridge = bridge;
        this.nowChannel = channel;
        this.cataId = cataId;
    }

    public void run() {
        SubscribeChannelTask task = new SubscribeChannelTask(bridge.fragment.getActivity(), bridge.fragment.subscriptionDao);
        task.setCallback(new TaskCallbackAdapter() {
            public void onPostExecute(Object result) {
                if (bridge.fragment.addSubscriptionListener != null) {
                    bridge.fragment.addSubscriptionListener
                            .onAddChannel(nowChannel, cataId, bridge.fragment.listPosition);
                }
                bridge.fragment.subscribed = true;
                bridge.fragment.sendSubscriptionStatus();
            }
        });
        task.execute(new RssChannelInfo[]{nowChannel});
        AnalyticsHelper.logSubscribe(bridge.fragment.getActivity());
    }
}
