/*
 * Shows one message category as a pull-to-refresh list. onActivityCreated reads the category from
 * the arguments, wires the list listeners and the message opener, then either builds an adapter or
 * reattaches an existing one. A new adapter is first filled from the local cache, then
 * auto-refreshed. Pages are fetched on a background thread by MessageListLoader, which is given
 * this fragment. The remaining helpers build the request URL, keep a last-refresh time for each
 * category in SharedPreferences and show it as relative text. Categories that need login show an
 * empty view whose button leads to school choice or login.
 */
package com.gartetor.messagecenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.gartetor.AppConfig;
import com.gartetor.GarteTorRoboApplication;
import com.gartetor.R;
import com.gartetor.school.LoginPrefs;
import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.ui.LoginActivity;
import com.gartetor.widget.ExtListView;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import roboguice.fragment.RoboFragment;

public class MessageCenterFragment extends RoboFragment {

    public static final String TAG = "w";

    private Activity activity;
    private View rootView;
    private View emptyView;
    private Button actionButton;
    /**
     * Package-private so the list listeners and loader given this fragment can reach the list,
     * adapter and paging state.
     */
    ExtListView listView;
    MessageAdapter adapter;

    @Inject
    @Named("uniqueId")
    private String uniqueId;
    /**
     * 是否处于加载状态
     */
    boolean isLoading;
    int currentPage = 1;
    int lastPage;
    MessageCenterMenu category;
    MessageOpener loader;
    MessageDao store;
    /**
     * The same list object is wrapped by the adapter, so filling it and calling
     * notifyDataSetChanged updates the rows.
     */
    List<MessageProfile> messages;
    /**
     * 列表第一个可见项的位置
     */
    int scrollPosition;

    Handler handler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_messages, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before any fetch can start, so loader threads given this fragment have a handler
        // to use.
        handler = new MessageListHandler(this);
        store = new MessageDao(getActivity());
        Bundle bundle = getArguments();
        // The arguments must hold a MessageCenterMenu under "category"; every later step reads it.
        category = (MessageCenterMenu) bundle.getSerializable("category");
        initViews();

        loader = new MessageOpener(getMessageCenterActivity());
        loader.setClientId(uniqueId);
        loader.setReadListener(new MessageOpener.OnMessageReadListener() {

            @Override
            public void onRead(MessageProfile message) {
                if (message == null) return;
                // Marks the row read, closes the loading popup and lowers the unread count of its
                // category in the shared group. An unknown category id changes no count.
                message.setUnread(0);
                startLoadMore();
                int id = message.getCategory().getId();
                MessageCenterMenu _category = MessageCenterGroup.INSTANCE.get(id);
                if (_category != null) {
                    _category.decreaseNewMessageNum();
                }
            }

        });

        // Login-only categories stop here while logged out, before the adapter is set up.
        if (category.getNeedLogin() == 1) {
            if (LoginPrefs.getLoginState(activity) == LoginPrefs.STATE_NEED_LOGIN) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
        }
        // A non-null adapter means this fragment already holds data, so it is reattached to the
        // new list view and the saved scroll position is restored.
        if (adapter == null) {
            setupAdapter();
        } else {
            listView.setAdapter(adapter);
            listView.setSelection(scrollPosition);
            // Pull-load is enabled only while fewer messages are held than the total on the first
            // one: 20 of 45 enables it, 45 of 45 disables it. An empty list keeps the setting from
            // initViews.
            if (messages.size() > 0) {
                if (messages.size() < messages.get(0).getTotalCount()) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
            }
        }
    }

    /**
     * Pull-refresh starts enabled and pull-load disabled; paging is enabled only once loaded data
     * shows more messages exist.
     */
    private void initViews() {
        emptyView = rootView.findViewById(R.id.emptyView);
        actionButton = (Button) rootView.findViewById(R.id.btnButton);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSchoolOrLogin();
            }
        });
        listView = (ExtListView) rootView.findViewById(R.id.listView);
        OnItemClickListener listener = new ListItemClickListener(this);
        listView.setOnItemClickListener(listener);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setOnScrollListener(new ScrollListener(this));
        listView.setListViewListener(new ListPullListener(this));
    }

    /**
     * The cache fills the list first so it is not blank while autoRefresh fetches from the server.
     */
    private void setupAdapter() {
        messages = new ArrayList<MessageProfile>();
        adapter = new MessageAdapter(getActivity(), messages);
        listView.setAdapter(adapter);
        reloadFromCache();
        listView.autoRefresh();
    }

    /**
     * Replaces the list only when the cache has rows, attaching this fragment's category to each
     * one. Pull-load is disabled either way.
     */
    final void reloadFromCache() {
        String uid = getUid();
        List<MessageProfile> cachedMessages = store.queryProfiles(category.getId(), uid);
        if (cachedMessages != null && !cachedMessages.isEmpty()) {
            for (MessageProfile message : cachedMessages) {
                message.setCategory(category);
            }
            messages.clear();
            messages.addAll(cachedMessages);
            adapter.notifyDataSetChanged();
        }
        listView.setPullLoadEnable(false);
    }

    /**
     * A stored value of -1 means never refreshed. Division truncates: 150,000 ms gives "2分钟前",
     * anything under 120,000 ms gives "刚刚", and 3.5 hours gives "3小时前".
     */
    final String getRefreshTimeText() {
        String refreshTime = "未加载";
        long lastRefreshTime = getLastRefreshTime();
        if (lastRefreshTime < 0) {
            return refreshTime;
        }
        long now = System.currentTimeMillis();
        long d = now - lastRefreshTime;
        if (d < 2 * 60 * 1000) {
            refreshTime = "刚刚";
        } else if (d < 60 * 60 * 1000) {
            refreshTime = (int) (d / (60 * 1000)) + "分钟前";
        } else if (d < 24 * 60 * 60 * 1000) {
            refreshTime = (int) (d / (60 * 60 * 1000)) + "小时前";
        } else {
            refreshTime = (int) (d / (24 * 60 * 60 * 1000)) + "天前";
        }
        return refreshTime;
    }

    /**
     * Hides the empty view, then runs MessageListLoader for the page on a new thread.
     */
    void fetchPage(int page) {
        View emptyView = rootView.findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);
        new Thread(new MessageListLoader(this, page)).start();
    }

    private MessageCenterActivity getMessageCenterActivity() {
        return (MessageCenterActivity) getActivity();
    }

    /**
     * Returns null while the first launch time is not positive. Area and school ids become empty
     * strings when not positive. Page size is fixed at 20.
     */
    final String buildRequestUrl(int category, int page) {
        GarteTorRoboApplication app = (GarteTorRoboApplication) getActivity().getApplication();
        long time = app.getFirstLaunchTime();
        if (time <= 0) {
            return null;
        }
        String areaId = LoginPrefs.getAreaId(activity) <= 0 ? "" : (LoginPrefs.getAreaId(activity) + "");
        String unitId = LoginPrefs.getSchoolId(activity) <= 0 ? "" : (LoginPrefs.getSchoolId(activity) + "");
        String uid = getUid();
        String url = "http://mc.m.messages.example/apis/message/messageList.jspx?cataid=%d&clientid=%s&areaid=%s&unitid=%s&uid=%s&time=%s&cpage=%d&pageSize=%d&clientType=android";
        url = String.format(Locale.getDefault(), url, category, uniqueId, areaId, unitId, uid, time, page, 20);
        return url;
    }

    /**
     * The key includes the category id, so each category keeps its own time; commit writes
     * synchronously.
     */
    void saveLastRefreshTime(long time) {
        SharedPreferences settings = getActivity().getSharedPreferences("gartetor", 0);
        SharedPreferences.Editor editor = settings.edit();
        String key = "message_center_last_refresh_time_category_id_" + category.getId();
        editor.putLong(key, time).commit();
    }

    private long getLastRefreshTime() {
        SharedPreferences settings = getActivity().getSharedPreferences("gartetor", 0);
        String key = "message_center_last_refresh_time_category_id_" + category.getId();
        return settings.getLong(key, -1);
    }

    /**
     * A school id of -1 leads to school choice, otherwise to login. A non-null AppConfig value
     * replaces the explicit activity class with that action. The result comes back under request
     * code 65281.
     */
    public void openSchoolOrLogin() {
        Intent intent = new Intent();
        if ((LoginPrefs.getSchoolId(activity)) == -1) {
            if (AppConfig.appName != null) {
                intent.setAction(AppConfig.appName);
            } else {
                intent.setClass(activity, SchoolDistrictActivity.class);
            }
        } else {
            if (AppConfig.channel != null) {
                intent.setAction(AppConfig.channel);
            } else {
                intent.setClass(activity, LoginActivity.class);
            }
        }
        startActivityForResult(intent, 65281);
    }

    /**
     * Repeats the login check so a category that was blocked in onActivityCreated gets its adapter
     * built on a later resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (category == null) {
            return;
        }
        if (category.getNeedLogin() == 1) {
            if (LoginPrefs.getLoginState(activity) == LoginPrefs.STATE_NEED_LOGIN) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (adapter == null) {
            setupAdapter();
        }
    }

    /**
     * Shows the activity's popup; it does nothing when getActivity returns null after detach.
     */
    final void startRefresh() {
        MessageCenterActivity activity = getMessageCenterActivity();
        if (activity == null) {
            return;
        }
        activity.showPopup();
    }

    /**
     * Dismisses the activity's popup; the null check guards against a detached fragment.
     */
    final void startLoadMore() {
        MessageCenterActivity activity = getMessageCenterActivity();
        if (activity == null) {
            return;
        }
        activity.dismissPopup();
    }

    /**
     * An empty string stands for no stored uid, both in URLs and in cache queries.
     */
    final String getUid() {
        return LoginPrefs.getUid(activity) == null ? "" : LoginPrefs.getUid(activity);
    }

}
