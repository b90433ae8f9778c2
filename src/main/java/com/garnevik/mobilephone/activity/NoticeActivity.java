/*
 * Notice list screen that shows notices held by the NoticeDao singleton and lets the user delete a
 * selection. The activity registers itself as the DAO's load listener when the layout is set and
 * unregisters in onDestroy. initData either copies cached notices or asks the DAO to load, and
 * onNoticeLoadSuccess refills the list when loading finishes. The list, the selection set and a
 * handler are shared with NoticeAdapter, which posts message 1 so the title bar can show or hide
 * the delete button.
 */
package com.garnevik.mobilephone.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.adapter.NoticeAdapter;
import com.garnevik.mobilephone.db.dao.NoticeDao;
import com.garnevik.mobilephone.model.NoticeDef;
import com.garnevik.mobilephone.notification.NotificationHelper;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.garnevik.mobilephone.view.refresh.listview.PullToRefreshBase;
import com.garnevik.mobilephone.view.refresh.listview.PullToRefreshList;
import com.yt.toasttips.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NoticeActivity extends BaseActivity implements
        NoticeDao.OnNoticeLoad, ActionBarView.ActionBarItemListener {

    private PullToRefreshList refreshList;

    private List<NoticeDef> notices;

    private NoticeAdapter adapter;

    private ListView listView;

    private Set<NoticeDef> selectedNotices;//选中的公告

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notice);
        // The listener stays registered until onDestroy, so load results that arrive while this
        // screen exists refresh its list.
        NoticeDao.instance().setOnNoticeLoad(this);
        NotificationHelper.getInstance().cancelNotification(1002);
    }

    private Handler handler = new NoticeHandler(this);

    private ActionBarView actionBar;

    @Override
    public void initWidget() {
        super.initWidget();
        initImmersionBar();

        refreshList = (PullToRefreshList) findViewById(R.id.notify_list);
        notices = new ArrayList<>();
        // Both collections are created once and handed to the adapter by reference. Later code
        // changes them in place rather than replacing them, so the adapter keeps working on the
        // same objects.
        selectedNotices = new HashSet<>();
        adapter = new NoticeAdapter(this, notices, selectedNotices, handler);
        listView = (ListView) refreshList.getRefreshView();
        listView.setDivider(new ColorDrawable(
                android.R.color.transparent));
        listView.setSelector(new ColorDrawable(android.R.color.transparent));
        listView.setVerticalScrollBarEnabled(false);
        // Only pull-up paging is enabled; the pull-down callback is empty.
        refreshList.setPullLoadEnabled(true);
        refreshList.setPullRefreshEnabled(false);
        refreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The indicators are reset right after page() returns, without waiting for
                        // any load callback.
                        NoticeDao.instance().page();
                        refreshList.onPullDownRefreshComplete();
                        refreshList.onPullUpRefreshComplete();
                    }
                });
        listView.setAdapter(adapter);

    }

    private void initImmersionBar() {
        actionBar = (ActionBarView) findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.hideRightButton();
        actionBar.setLeftTextview(getResources().getString(R.string.home_page));
        actionBar.setTitle(getResources().getString( R.string.community_notice));
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setBackgrounColor(0);
        ImmersionBar.with(this)
                .statusBarColor(R.color.top_bg_new)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

    }

    @Override
    public void initData() {
        super.initData();
        // A non-null cached list is shown at once. Otherwise the DAO is asked to load, and the
        // list stays empty until onNoticeLoadSuccess runs.
        if (NoticeDao.instance().getNotice() != null) {
            notices.addAll(NoticeDao.instance().getNotice());
            adapter.notifyDataSetChanged();
        } else {
            NoticeDao.instance().initNoticeHelper();
        }
    }

    @Override
    public void initDataFromThread() {
        super.initDataFromThread();
        NoticeDao.instance().updateState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the DAO from calling back into a destroyed activity.
        NoticeDao.instance().removeOnNoticeLoad(this);
    }


    @SuppressLint("HandlerLeak")
    private class NoticeHandler extends Handler {

        /**
         * The weak reference lets the activity be collected while messages are still queued; if
         * the reference is null, the message is ignored.
         */
        WeakReference<NoticeActivity> activityRef;

        public NoticeHandler(NoticeActivity activity) {
            this.activityRef = new WeakReference<NoticeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NoticeActivity theis = activityRef.get();
            if (theis == null) {
                return;
            }
            if (msg.what == 1) {
                // editMode is a static flag on NoticeAdapter, so its current value, not the
                // message contents, decides whether the delete icon shows.
                if (NoticeAdapter.editMode) {
                    actionBar.showRightButton();
                    actionBar.setRightImge(R.drawable.ic_delete);
                } else {
                    actionBar.hideRightButton();
                }
            }

        }

    }

    @Override
    public void onActionBarItemClicked(View v) {
        int i = v.getId();
        if (i == R.id.left_button) {
            finish();
        } else if (i == R.id.right_button) {//删除选中的项
            // An empty selection shows a toast instead of the confirm dialog.
            if (selectedNotices.size() > 0) {
                new DialogBuilder(this)
                        .setTitle(getResources().getString(R.string.delete_tips))
                        .setMessage(getResources().getString( R.string.delete_notice_tips))
                        .setPositiveButton("确定", arg0 -> {
                            for (NoticeDef item : selectedNotices) {
                                // Each selected notice is deleted by its id, one call per item;
                                // two selected notices, for example, make two deleteWhere calls.
                                NoticeDao.instance().deleteWhere(this, "_id = '" + item.getId() + "'");
                            }
                            // Edit mode is cleared before message 1 is sent, so the handler hides
                            // the delete button.
                            NoticeAdapter.editMode = false;
                            handler.sendEmptyMessage(1);
                            // removeAll must run before the selection is cleared, or nothing would
                            // be removed from the shown list.
                            notices.removeAll(selectedNotices);
                            adapter.notifyDataSetChanged();
                            selectedNotices.clear();
                        }).setNegativeButton("取消", arg0 -> {
                }).show();
            } else {
                ToastUtil.showToast(this, null, getResources().getString( R.string.not_delete_object),
                        ToastUtil.TYPE_DEFAULT, 1, 17);
            }
        }
    }

    @Override
    public void onNoticeLoadSuccess() {
        // The shown list is replaced with everything the DAO now holds, so repeated loads do not
        // duplicate entries.
        notices.clear();
        notices.addAll(NoticeDao.instance().getNotice());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new NoticeAdapter(NoticeActivity.this, notices, selectedNotices, handler);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onNoticeLoadFailed() {

    }
}
