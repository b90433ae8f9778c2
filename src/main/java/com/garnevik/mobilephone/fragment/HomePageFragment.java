/*
 * Home screen made of an action bar, a scrolling page with an advertisement banner, a button grid
 * and an info list, all inside a pull-to-refresh wrapper. The injected MainPagePresenter loads the
 * page through enterWithRole, first from onPrepareData and again on pull-to-refresh or an
 * empty-layout tap. It answers through showHomePageData, showHomePageButtons or showLoadFailed.
 * Callbacks from DALDEZOCore, PushManager and the alarm and notice DAOs, plus several UI states,
 * become numbered messages on messageHandler, whose handleMessage updates the connection status,
 * the refresh spinner and the buttons. The static homePageButtons list is shared by grid clicks,
 * badge-count saves and button reloads.
 */
package com.garnevik.mobilephone.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.api.JHRole;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.garnevik.mobilephone.activity.HomePageButtonManagerActivity;
import com.garnevik.mobilephone.activity.X5BrowserActivity;
import com.garnevik.mobilephone.adapter.HomeGridAdapter;
import com.garnevik.mobilephone.adapter.HomePageSectionAdapter;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.config.CurrentRoleHolder;
import com.garnevik.mobilephone.db.dao.AlarmDao;
import com.garnevik.mobilephone.db.dao.NoticeDao;
import com.garnevik.mobilephone.manage.PushManager;
import com.garnevik.mobilephone.mvp.contract.HomeButtonContract;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.model.HomePageInfoBean;
import com.garnevik.mobilephone.mvpbase.BaseMvpFragment;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.presenter.MainPagePresenter;
import com.garnevik.mobilephone.utils.HomePageManager;
import com.garnevik.mobilephone.utils.json.BadgeStatistics;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.AdvertiseBanner;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.garnevik.mobilephone.view.EmptyLayout;
import com.garnevik.mobilephone.view.MoreGridView;
import com.garnevik.mobilephone.view.ObserVableScrollView.ObservableScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class HomePageFragment extends BaseMvpFragment implements DALDEZOListener.CurrentRoleListener, DALDEZOListener.RegistrStateChangedListener,
        AlarmDao.OnAlarmLoad, NoticeDao.OnNoticeLoad, HomeButtonContract.View, ActionBarView.ActionBarItemListener {

    //布局元素
    private ActionBarView actionBar;
    private ObservableScrollView scrollView;
    private RelativeLayout bottomRvLayout;
    private EmptyLayout emptyLayout;
    private LinearLayout bottomHelpLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DialogBuilder alarmDialog;

    //布局元素-Gridview
    private MoreGridView gridView;
    private HomeGridAdapter gridAdapter;

    //布局元素-广告
    private AdvertiseBanner advertiseBanner;
    private LinearLayout advertiseBoard;

    //布局元素-RecyclerView
    private RecyclerView bottomRecyclerView;
    private HomePageSectionAdapter recyclerAdapter;

    //数据变量
    private List<HomePageBtnResource> advertiseList;
    private List<HomePageInfoBean> infoList;
    /**
     * Static, so it is shared by all instances and outlives the fragment. It stays null until
     * showHomePageButtons runs, so grid clicks, the DAO badge callbacks and button reloads all
     * require that call to have happened first.
     */
    public static List<HomePageBtnResource> homePageButtons;
    /**
     * The last unread counts read from the DAOs, passed as badge values to saveButtons.
     */
    private int noticeUnreadCount;
    private int alarmUnreadCount;
    //顶部滑动阈值
    private int scrollThreshold;
    //是否正在刷新状态
    private boolean refreshing = false;


    //presenter
    @Inject
    public MainPagePresenter injectedPresenter;
    /**
     * The role passed to openButton on grid clicks. It is set in onPrepareData and replaced by
     * currentRoleChange.
     */
    private JHRole currentRole;

    //常量值
    private final int firstType = 0x1;
    private final int secondType = 0x2;

    /**
     * Message codes: 1 stops the refresh spinner, 2 also shows a failure toast, 3 to 7 set the
     * connection text and icon, 8 reloads the buttons, and 9 saves push badge counts from msg.obj.
     */
    public Handler messageHandler = new MainHandler(this);

    /**
     * Injection happens here, so injectedPresenter is filled before the base class keeps it as presenter.
     */
    @Override
    protected MvpPresenter createPresenter() {
        return providePresenter();
    }

    @Override
    public Activity getHostActivity() {
        // Fragment.getActivity returns null while the fragment is not attached.
        return super.getActivity();
    }

    @Override
    public void currentRoleChange(JHRole oldRole, JHRole newRole) {
        // Keeping the new role here means later grid clicks open buttons under it.
        currentRole = newRole;
        ((MainPagePresenter) this.presenter).switchRole(oldRole, newRole);
    }

    protected MainPagePresenter providePresenter() {
        // Injection must run first, because it is what fills injectedPresenter. Without it the
        // field is still null when it is returned.
        this.fragmentComponent.inject(this);
        return injectedPresenter;
    }

    @Override
    protected void initData() {
        // Stores the activity as the context that this fragment's getContext() calls return.
        this.setContext(getActivity());
    }


    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup container) {
        View view = layoutInflater.inflate(R.layout.fragment_home_page, container, false);

        //获取元素
        this.initActionBar(view);

        scrollView = (ObservableScrollView) view.findViewById(R.id.scroll_view);
        advertiseBoard = (LinearLayout) view.findViewById(R.id.llAdvertiseBoard);
        bottomHelpLayout = (LinearLayout) view.findViewById(R.id.ll_bottom_help);
        bottomHelpLayout.setOnClickListener(this);

        bottomRvLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_rv);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        bottomRecyclerView = (RecyclerView) view.findViewById(R.id.homepage_bttom_rv);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);

        // The cache value is cast without a check. A missing cache gives an empty list, so the
        // banner gets data and later clear() calls have a target. showHomePageData refills this
        // same list object in place and never reassigns it.
        advertiseList = (List<HomePageBtnResource>) AppApplication.getInstance().loadObject("TYPE_ADVERTISEMENT_CACHE");
        if (advertiseList == null) {
            advertiseList = new ArrayList<>();
        }


        //显示广告
        advertiseBanner = new AdvertiseBanner(getActivity(), true, layoutInflater, 3000, swipeRefreshLayout);
        View banner = advertiseBanner.createView(advertiseList);
        advertiseBoard.addView(banner);

        //初始化GridView
        gridView = (MoreGridView) view.findViewById(R.id.more_gridview);


        // initScrollListener reads the layout heights of the ad board and the action bar, so it
        // must run after both views are found.
        this.initScrollListener();
        this.initListViews();
        return view;
    }

    /**
     * 初始化ActionBar
     *
     * @param view
     */
    private void initActionBar(View view) {
        actionBar = (ActionBarView) view.findViewById(R.id.action_bar);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.showLeftButton();
        actionBar.hideRightButton();
        // The title is set but hidden. The scroll listener shows it once the page scrolls past
        // scrollThreshold.
        actionBar.setTitle(this.getResources().getString(R.string.home_page));
        actionBar.hideTitle();
        actionBar.setBackgrounColor(1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ImmersionBar.setTitleBar places the action bar under the status bar, which matches the
        // status bar height subtracted in scrollThreshold.
        ImmersionBar.setTitleBar(this.getActivity(), this.actionBar);
    }

    private void initListViews() {
        this.initGridView();
        this.swipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        // Pull-to-refresh reloads with the core's current role, not the stored currentRole.
        this.swipeRefreshLayout.setOnRefreshListener(() -> {
            HomePageFragment.this.refreshing = true;
            ((MainPagePresenter) HomePageFragment.this.presenter).enterWithRole(DALDEZOCore.getUserService().getCurrentRole());
        });

        if (this.infoList == null) {
            this.infoList = new ArrayList<>();
        }

        // The adapter is given infoList itself, and showHomePageData and showLoadFailed clear and
        // refill that same list in place.
        this.recyclerAdapter = new HomePageSectionAdapter(this.getContext(), this.infoList);
        // Vertical scrolling is switched off so the list does not scroll on its own inside the
        // outer ObservableScrollView, whose scroll drives the action bar fade.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        this.bottomRecyclerView.setLayoutManager(linearLayoutManager);
        this.bottomRecyclerView.setAdapter(this.recyclerAdapter);
    }

    private void initGridView() {
        this.gridAdapter = new HomeGridAdapter(this.getContext());
        this.gridView.setAdapter(this.gridAdapter);
        this.gridView.setOnItemClickListener((parent, v, position, id) -> {

            // The clicked position indexes homePageButtons directly, so the grid must list those
            // buttons in the same order.
            HomePageBtnResource btn = homePageButtons.get(position);
            // For the 更多 button with a badge, its count is saved as 0 first. Every clicked button
            // is then opened through the presenter with the current role.
            if (btn.getCount() > 0 && TextUtils.equals("更多", btn.getTitle())) {
                ((MainPagePresenter) this.presenter).saveButtons(homePageButtons, btn.getTitle(), 0);
            }
            ((MainPagePresenter) this.presenter).openButton(btn, this.currentRole);
        });
        this.gridView.setOnItemLongClickListener((parent, view, position, id) -> {
            this.showAlarmDialog("想调整首页应用？点击“更多”进行编辑吧");
            // Returning true keeps the normal click from also firing after a long press.
            return true;
        });
    }

    private void initScrollListener() {
        ViewGroup.LayoutParams adLayoutParams = this.advertiseBoard.getLayoutParams();
        ViewGroup.LayoutParams actionBarParams = this.actionBar.getLayoutParams();
        // Scroll distance over which the bar fades in. For example, an ad board 600 px tall, an
        // action bar 150 px and a status bar 75 px give 375. Both layout params must hold pixel
        // heights for this to work.
        this.scrollThreshold = adLayoutParams.height - actionBarParams.height - ImmersionBar.getStatusBarHeight(this.getActivity());

        this.scrollView.setOnObservableScrollChangeListener((scrollView, l, t, oldl, oldt) -> {
            if (t <= HomePageFragment.this.scrollThreshold) {
                // Alpha is the fraction of the threshold scrolled: with a threshold of 375, t =
                // 150 gives 0.4, blended from transparent toward top_bg_new. A negative t from
                // overscroll is clamped to 0.
                float alpha = (float) t / HomePageFragment.this.scrollThreshold;
                if (alpha < 0.0F) {
                    alpha = 0.0F;
                }

                HomePageFragment.this.actionBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(HomePageFragment.this.getContext(), R.color.top_bg_new), alpha));
                HomePageFragment.this.actionBar.hideTitle();
            } else {
                // Past the threshold the bar is fully opaque and the title is shown.
                HomePageFragment.this.actionBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(HomePageFragment.this.getContext(), R.color.top_bg_new), 1.0F));
                HomePageFragment.this.actionBar.showTitle();
            }
        });
    }


    @Override
    public void registerListeners() {
        // Each listener added here is removed again in onDetach.
        DALDEZOCore.addListener(this);
        CurrentRoleHolder.getInstance();
        NoticeDao.instance().setOnNoticeLoad(this);
        AlarmDao.getSingleton().setOnAlarmLoad(this);
        // Tapping the empty layout shows the loading state and retries the load with the core's
        // current role.
        this.emptyLayout.setOnLayoutClickListener(v -> {
            HomePageFragment.this.emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            ((MainPagePresenter) HomePageFragment.this.presenter).enterWithRole(DALDEZOCore.getUserService().getCurrentRole());
        });
    }

    @Override
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ll_bottom_help) {
            //帮助与反馈
            Intent intent = new Intent(this.getContext(), X5BrowserActivity.class);
            intent.setData(Uri.parse("http://www.help-center.example/solution.php"));
            intent.putExtra("TITLE", "帮助与反馈");
            this.getActivity().startActivity(intent);
        }
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        // First load: the role is read from the core and handed to the presenter.
        this.currentRole = DALDEZOCore.getUserService().getCurrentRole();
        ((MainPagePresenter) this.presenter).enterWithRole(this.currentRole);
        // Push counts are posted as message 9, so saveButtonMap runs on messageHandler's looper
        // thread with the map in msg.obj.
        PushManager.getInstance().setCountListener(obj -> {
            Message message = new Message();
            message.obj = obj;
            message.what = 9;
            this.messageHandler.sendMessage(message);
        });
    }

    @Override
    public void onRegistrStateChanged(int code, String s) {
        // Codes map to status messages: 200 goes to 3, 477 or 503 to 4, 401 to 5, 250 to 7, and
        // any other code to 6. Messages 5 and 6 show the same off-line text and error icon.
        if (code == 200) {
            this.messageHandler.sendEmptyMessage(3);
        } else if (code != 477 && code != 503) {
            if (code == 401) {
                this.messageHandler.sendEmptyMessage(5);
            } else if (code == 250) {
                this.messageHandler.sendEmptyMessage(7);
            } else {
                this.messageHandler.sendEmptyMessage(6);
            }
        } else {
            this.messageHandler.sendEmptyMessage(4);
        }

    }


    @Override
    public void onActionBarItemClicked(View view) {
        if (view.getId() != R.id.left_button && view.getId() != R.id.left_image) {
            view.getId();
            int leftTextview = R.id.left_textview;
        }

    }

    @Override
    public void onAlarmLoadSuccess() {
        // The alarm count becomes the badge on the button titled with R.string.alarm, and
        // onAlarmLoadFailed saves 0 for that same button.
        this.alarmUnreadCount = AlarmDao.getSingleton().getOldAllUnreadAlarm();
        ((MainPagePresenter) this.presenter).saveButtons(homePageButtons, this.getResources().getString(R.string.alarm), this.alarmUnreadCount);

    }

    @Override
    public void onAlarmLoadFailed() {
        ((MainPagePresenter) this.presenter).saveButtons(homePageButtons, this.getResources().getString(R.string.alarm), 0);
    }

    @Override
    public void onNoticeLoadSuccess() {
        // The notice count becomes the badge on the R.string.community_notice button, and the
        // failure callback saves 0 instead.
        this.noticeUnreadCount = NoticeDao.instance().getAllUnreadMessage();
        ((MainPagePresenter) this.presenter).saveButtons(homePageButtons, this.getResources().getString(R.string.community_notice), this.noticeUnreadCount);
    }

    @Override
    public void onNoticeLoadFailed() {
        ((MainPagePresenter) this.presenter).saveButtons(homePageButtons, this.getResources().getString(R.string.community_notice), 0);
    }

    /**
     * These unregister what registerListeners added and stop the banner's timer; without them, the
     * singletons and the timer keep calling back into a detached fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (this.advertiseBanner != null) {
            this.advertiseBanner.stopTimer();
        }
        DALDEZOCore.removeListener(this);
        // A null token removes every pending message, so no queued status or button update runs
        // after detach.
        messageHandler.removeCallbacksAndMessages(null);
        AlarmDao.getSingleton().removeOnHistoryLoad(this);
        NoticeDao.instance().removeOnNoticeLoad(this);
    }

    @Override
    public void showHomePageData(List<HomePageBtnResource> advertiseList, List<HomePageInfoBean> infoList) {
        // Null or empty inputs leave the matching list empty. Both lists are cleared and refilled
        // in place, since the banner and the adapter were built from these objects.
        this.swipeRefreshLayout.setRefreshing(false);
        this.advertiseList.clear();
        if (advertiseList != null && advertiseList.size() > 0) {
            this.advertiseList.addAll(advertiseList);
        }

        if (this.infoList == null) {
            this.infoList = new ArrayList<>();
        }

        this.infoList.clear();
        if (infoList != null && infoList.size() > 0) {
            this.infoList.addAll(infoList);
        }

        // showContent hides the empty layout and shows the list. updateBottomHelp then notifies
        // the adapters and sets the help row.
        this.showContent();
        this.updateBottomHelp();
    }

    @Override
    public void showHomePageButtons(List<HomePageBtnResource> buttons) {
        // The presenter's list replaces the static reference, and hideProgress then tells the grid
        // adapter to redraw.
        homePageButtons = buttons;
        this.hideProgress();
    }

    @Override
    public void showLoadFailed(int code, String msg) {
        this.swipeRefreshLayout.setRefreshing(false);
        // The null checks let this run even when a list was never created.
        if (this.advertiseList != null) {
            this.advertiseList.clear();
        }

        if (this.infoList != null) {
            this.infoList.clear();
        }

        this.showError();
    }

    @Override
    public void onButtonsChanged() {
        // Posted as message 8 so reloadButtons runs on messageHandler's looper thread.
        this.messageHandler.sendEmptyMessage(8);
    }

    @Override
    public void hideProgress() {
        if (this.gridAdapter != null) {
            this.gridAdapter.notifyDataSetChanged();
        }

    }

    private void updateBottomHelp() {

        if (this.recyclerAdapter != null) {
            this.recyclerAdapter.notifyDataSetChanged();
        }

        if (this.advertiseBanner != null) {
            this.advertiseBanner.refresh();
        }

        // The help row shows only when the info list is empty: with two info items it is hidden,
        // and with none it is shown.
        if (this.infoList.size() > 0) {
            if (this.bottomHelpLayout.getVisibility() == View.VISIBLE) {
                this.bottomHelpLayout.setVisibility(View.GONE);
            }
        } else if (this.bottomHelpLayout.getVisibility() == View.GONE) {
            this.bottomHelpLayout.setVisibility(View.VISIBLE);
        }

    }

    private void dismissAlarmDialog() {
        if (this.alarmDialog != null && this.alarmDialog.isShowing()) {
            this.alarmDialog.dismiss();
        }

    }

    private void showAlarmDialog(String content) {
        // Only one dialog is kept: an open one is dismissed before a new one replaces the field.
        this.dismissAlarmDialog();
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_alarm, null);
        // The alarm layout's progress bar and text are hidden, so only the message and the buttons
        // show.
        view.findViewById(R.id.progressBar2).setVisibility(View.GONE);
        view.findViewById(R.id.alarm_text).setVisibility(View.GONE);

        this.alarmDialog = (new DialogBuilder(this.getContext())).setView(view);
        this.alarmDialog.setMessage(content);
        this.alarmDialog.setPositiveButton("去编辑！", view1 -> {
            // Request code 3 is the one onActivityResult handles to reload the buttons.
            this.startActivityForResult(new Intent(this.getContext(), HomePageButtonManagerActivity.class), 3, null);
        });
        this.alarmDialog.setNegativeButton("取消", v -> {
        });
        this.alarmDialog.show();
    }

    @SuppressLint("HandlerLeak")
    private class MainHandler extends Handler {
        WeakReference<HomePageFragment> fragmentRef;

        public MainHandler(HomePageFragment mainFragment) {
            this.fragmentRef = new WeakReference<>(mainFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomePageFragment mainFragment = fragmentRef.get();
            if (mainFragment != null) {
                switch (msg.what) {
                    //显示内容的状态
                    case 1:
                        HomePageFragment.this.swipeRefreshLayout.setRefreshing(false);
                        break;

                    case 2:
                        com.yt.toasttips.ToastTips.show(HomePageFragment.this.getActivity(), null, "获取数据失败", com.yt.toasttips.ToastTips.TYPE_ERROR, 0, Gravity.CENTER);
                        HomePageFragment.this.swipeRefreshLayout.setRefreshing(false);
                        break;
                    case 3:
                        HomePageFragment.this.actionBar.setLeftTextview(HomePageFragment.this.getResources().getString(R.string.on_line));
                        HomePageFragment.this.actionBar.setLeftImage(R.drawable.led_connected);
                        break;
                    //断开
                    case 4:
                        HomePageFragment.this.actionBar.setLeftTextview(HomePageFragment.this.getResources().getString(R.string.off_line));
                        HomePageFragment.this.actionBar.setLeftImage(R.drawable.led_disconnected);
                        break;
                    //失败
                    case 5:
                        HomePageFragment.this.actionBar.setLeftTextview(HomePageFragment.this.getResources().getString(R.string.off_line));
                        HomePageFragment.this.actionBar.setLeftImage(R.drawable.led_error);
                        break;

                    case 6:
                        HomePageFragment.this.actionBar.setLeftTextview(HomePageFragment.this.getResources().getString(R.string.off_line));
                        HomePageFragment.this.actionBar.setLeftImage(R.drawable.led_error);
                        break;

                    //勿扰
                    case 7:
                        HomePageFragment.this.actionBar.setLeftTextview(HomePageFragment.this.getResources().getString(R.string.on_line_donotdisturb));
                        HomePageFragment.this.actionBar.setLeftImage(R.drawable.led_donotdisturb);
                        break;

                    case 8:
                        // Needs homePageButtons to be set already, because reloadButtons clears it
                        // first.
                        HomePageFragment.this.reloadButtons();
                        break;
                    case 9:
                        //保存按钮数量
                        ((MainPagePresenter) HomePageFragment.this.presenter).saveButtonMap(homePageButtons, (HashMap) msg.obj);
                        break;
                }

            }
        }
    }

    private void showContent() {
        this.emptyLayout.dismiss();
        this.emptyLayout.setVisibility(View.GONE);
        if (this.bottomRvLayout.getVisibility() == View.GONE) {
            this.bottomRvLayout.setVisibility(View.VISIBLE);
        }

        if (this.refreshing) {
            this.refreshing = false;
        }

        this.messageHandler.sendEmptyMessage(1);
    }

    private void showError() {
        this.messageHandler.sendEmptyMessage(2);
        this.emptyLayout.setErrorType(EmptyLayout.NODATA);
        if (this.bottomRvLayout.getVisibility() == View.VISIBLE) {
            this.bottomRvLayout.setVisibility(View.GONE);
        }
    }

    private void reloadButtons() {
        // The old list object is emptied before the field points to the fresh list, so any other
        // holder of the old reference sees it empty.
        homePageButtons.clear();
        homePageButtons = HomePageManager.getInstance().getMoreButtons(this.getContext());
        this.gridAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HashMap buttonCounts;
        // Code 3 comes from the edit dialog. resultCode is not checked, so the buttons and their
        // badge counts are reloaded however the editor closed.
        if (requestCode == 3) {
            //编辑完成后回调
            homePageButtons.clear();
            homePageButtons = HomePageManager.getInstance().getMoreButtons(this.getContext());
            // Badge counts are read back from BadgeStatistics under a key built from
            // button_push_info_key and saved together with the new list.
            String pushKey = HomePageManager.getInstance().buildPushKey(this.getContext(), "button_push_info_key");
            buttonCounts = (HashMap) BadgeStatistics.getInstance().toMap(pushKey);
            ((MainPagePresenter) this.presenter).saveButtonMap(homePageButtons, buttonCounts);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
