/*
 * Lets the user browse every app button in a sectioned list and, in an edit mode, reorder the
 * home-page buttons in a draggable grid. The injected presenter is given this activity as its
 * view, and the loaded lists arrive in loadDataSuccess. The on...DataChangeLisenter callbacks
 * redraw whichever adapter already exists. Clicks, edits and unread badge counts are forwarded to
 * the presenter. The counts come from NoticeDao and AlarmDao, whose load callbacks this activity
 * registers for in initWidget. The drag grid is built lazily from a ViewStub the first time edit
 * mode is entered.
 */
package com.garnevik.mobilephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.api.JHRole;
import com.daldezo.core.DALDEZOCore;
import com.garnevik.mobilephone.adapter.HomePageButtonEditAdapter;
import com.garnevik.mobilephone.adapter.ManagerSectionAdapter;
import com.garnevik.mobilephone.db.dao.AlarmDao;
import com.garnevik.mobilephone.db.dao.NoticeDao;
import com.garnevik.mobilephone.mvp.contract.HomePageContract;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.model.HomePageInfoBean;
import com.garnevik.mobilephone.presenter.HomePagePresenter;
import com.garnevik.mobilephone.mvpbase.BaseMvpActivity;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.recycler.ItemTouchCallback;
import com.garnevik.mobilephone.view.recycler.RecyclerClickListener;

import java.util.List;

import javax.inject.Inject;

public class HomePageButtonManagerActivity extends BaseMvpActivity implements AlarmDao.OnAlarmLoad, NoticeDao.OnNoticeLoad,
        HomePageContract.View, ActionBarView.ActionBarItemListener {
    public static final int GRID_VIEW_SPAN_COUNT = 4;
    @Inject
    public HomePagePresenter presenter;

    /**
     * Home-page buttons, handed as-is to the drag grid's adapter. Tap handling indexes this list
     * by adapter position, so the list and the grid must stay in the same order.
     */
    public List<HomePageBtnResource> mainList;
    /**
     * Sectioned data for the all-apps list; it is set in loadDataSuccess before its adapter is
     * built.
     */
    public List<HomePageInfoBean> allBtnMenu;
    private RecyclerView dragRecyclerView;
    private RecyclerView allRecyclerView;
    /**
     * Holds the drag grid layout uninflated until the first edit. After inflation the stub has no
     * parent, which enterEditMode uses to tell the first entry from later ones.
     */
    private ViewStub dragViewStub;
    private ActionBarView actionBar;
    private com.garnevik.mobilephone.adapter.HomePageButtonEditAdapter mainButtonAdapter;
    private ManagerSectionAdapter allButtonAdapter;
    private ItemTouchHelper itemTouchHelper;
    private LinearLayout topLayout;
    /**
     * Latest unread counts read from AlarmDao and NoticeDao; each is refreshed before it is pushed
     * to the presenter as a badge count.
     */
    private int unreadAlarmCount;
    private int unreadNoticeCount;
    /**
     * 主页点击item的title
     */
    private String pendingTitle = null;
    /**
     * Read once in initWidget and passed to the presenter on every button open, so a role change
     * while this screen is open is not picked up.
     */
    private JHRole currentRole;

    /**
     * The presenter is injected here so the base class receives it as presenter; initComponent
     * must run before any cast of presenter below.
     */
    @Override
    protected MvpPresenter initImmersionBar() {
        return initComponent();
    }

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_menu_manager);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Registers for DAO load callbacks so the notice and alarm badges update when loading
        // finishes.
        NoticeDao.instance().setOnNoticeLoad(this);
        AlarmDao.getSingleton().setOnAlarmLoad(this);
        initActionBar();
        currentRole = DALDEZOCore.getUserService().getCurrentRole();
    }

    private void initActionBar() {
        actionBar = (ActionBarView) findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.hideRightButton();
        actionBar.setLeftTextview("返回");
        actionBar.setTitle("全部应用");
        actionBar.setLeftImage(R.drawable.icon_back);
        // The right label doubles as the edit-mode flag: itemLongClick compares it with "管理" to
        // decide whether to enter or leave edit mode, so any change here needs the same change
        // there.
        actionBar.setRightTextView("管理");
        actionBar.showRightButton();
        // 0x0 is a fully transparent colour, leaving the layout's own background visible.
        actionBar.setBackgrounColor(0x0);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
        // Only the stub is looked up here; the grid views inside it don't exist until
        // enterEditMode inflates it.
        dragViewStub = (ViewStub) findViewById(R.id.drag_viewstube);
        allRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_parent);

    }

    @Override
    public void initData() {
        // After the base set-up, the presenter is handed this activity as its
        // HomePageContract.View.
        super.initData();
        ((HomePagePresenter) presenter).init(this);
    }

    @Override
    public void loadDataSuccess(List<HomePageBtnResource> mainList, List<HomePageInfoBean> allBtnMenu) {
        this.mainList = mainList;
        this.allBtnMenu = allBtnMenu;
        // Only the all-apps list is built now. The drag grid waits for edit mode and then reads
        // mainList as it stands at that moment.
        initAllButtonList();
        unreadNoticeCount = NoticeDao.instance().getAllUnreadMessage();
        // At load, only positive counts are pushed, so a badge changes here only when something is
        // unread. The DAO callbacks below push any value, including 0.
        if (unreadNoticeCount > 0)
            ((HomePagePresenter) presenter).loadButton(getResources().getString(R.string.community_notice), unreadNoticeCount);
        unreadAlarmCount = AlarmDao.getSingleton().getOldAllUnreadAlarm();
        if (unreadAlarmCount > 0)
            ((HomePagePresenter) presenter).loadButton(getResources().getString(R.string.alarm), unreadAlarmCount);
    }

    /**
     * The null checks matter: mainButtonAdapter stays null until edit mode is first entered, and
     * allButtonAdapter until loadDataSuccess, so a change reported earlier is simply not drawn.
     */
    @Override
    public void onMainButtonDataChangeLisenter() {//当主页按钮数据改变后刷新
        if (mainButtonAdapter != null)
            mainButtonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAllButtonDataChangeLisenter() {//当主页按钮数据改变后刷新
        if (allButtonAdapter != null)
            allButtonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAllButtonDataChangeLisenter(int postion) {//当主页按钮数据改变后刷新
        if (allButtonAdapter != null)
            allButtonAdapter.notifyItemChanged(postion);
    }

    /**
     * Called once, from enterEditMode right after the stub is inflated. Later entries only toggle
     * visibility, so the adapter, touch helper and click listener are never attached twice.
     */
    private void initDragList() {
        mainButtonAdapter = new HomePageButtonEditAdapter(this, mainList);
        dragRecyclerView.setAdapter(mainButtonAdapter);
        dragRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The touch callback drives item moves through mainButtonAdapter; its clear listener does
        // nothing here.
        ItemTouchCallback callback = new ItemTouchCallback(mainButtonAdapter).setClearListener(() -> {

        });
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(dragRecyclerView);
        dragRecyclerView.addOnItemTouchListener(new RecyclerClickListener(dragRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);

                // In edit mode, taps are left to the adapter. Otherwise the tapped position
                // selects the button from mainList and opens it.
                if (!mainButtonAdapter.isEditMode()) onDataItemClick(mainList.get(vh.getAdapterPosition()));
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                super.onItemLongClick(vh);
                // A long press starts a drag of the pressed cell through the ItemTouchHelper
                // attached above.
                itemTouchHelper.startDrag(vh);
            }
        });
    }

    private void initAllButtonList() {
        allButtonAdapter = new ManagerSectionAdapter(this, allBtnMenu);
        // Vertical scrolling is switched off, so this RecyclerView never scrolls on its own.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        allRecyclerView.setLayoutManager(manager);
        allRecyclerView.setAdapter(allButtonAdapter);
    }

    @Override
    public void onActionBarItemClicked(View v) {
        int id = v.getId();
        if (id == R.id.left_button) {//左侧返回按钮
            // Same exit path as the back key in dispatchKeyEvent, so both routes leave this screen
            // the same way.
            setResult(MainActivity.class, 5);
        } else if (id == R.id.right_button) {//布局改变
            // The right button toggles edit mode.
            itemLongClick();
        }
    }

    public void addButtonDataToHomePage(HomePageBtnResource data) {
        ((HomePagePresenter) presenter).setMainButton(data);
    }

    public void delectHomePageButtonData(HomePageBtnResource btnInfo, int position) {
        ((HomePagePresenter) presenter).setButton(btnInfo, position);
    }

    /**
     * A button with an unread count remembers its title. For example, the alarm button with count
     * 3 sets pendingTitle, and onActivityResult later resets that badge to 0.
     */
    public void onDataItemClick(HomePageBtnResource item) {
        if (item.getCount() > 0)
            pendingTitle = item.getTitle();
        ((HomePagePresenter) presenter).openButton(this, item, currentRole);
    }

    public void itemLongClick() {//长按事件，进入编辑模式
        // The label "管理" means not editing, so this branch enters edit mode; any other label
        // leaves it.
        if (actionBar.getRightTextView().equals("管理")) {
            // Runs before the adapter calls because on first entry it creates mainButtonAdapter,
            // which the null check below then finds.
            enterEditMode();
            actionBar.setRightTextView("完成");
            if (allButtonAdapter != null)
                allButtonAdapter.enterEditMode();
            if (mainButtonAdapter != null)
                mainButtonAdapter.enterEditMode();
        } else {
            actionBar.setRightTextView("管理");
            // On an inflated ViewStub, setVisibility applies to the inflated layout, so this hides
            // the whole drag area without discarding it.
            dragViewStub.setVisibility(View.GONE);
            if (allButtonAdapter != null)
                allButtonAdapter.exitEditMode();
            if (mainButtonAdapter != null)
                mainButtonAdapter.exitEditMode();
        }

    }

    private void enterEditMode() {
        // A ViewStub is removed from its parent when inflated, so a non-null parent means this is
        // the first entry.
        if (dragViewStub.getParent() != null) {
            dragViewStub.inflate();
            topLayout = (LinearLayout) findViewById(R.id.topLayout);
            dragRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_drage);
            initDragList();
        } else {
            // Later entries reuse the grid built the first time.
            dragViewStub.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is always consumed, so the default handler never runs on either the down or the up
        // event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the first down event leaves the screen; key repeats from a held button and the
            // up event are ignored.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
                setResult(MainActivity.class, 5);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onAlarmLoadSuccess() {
        // The count is re-read from the DAO rather than taken from the last load.
        unreadAlarmCount = AlarmDao.getSingleton().getOldAllUnreadAlarm();
        ((HomePagePresenter) presenter).loadButton(getResources().getString(R.string.alarm), unreadAlarmCount);
    }

    /**
     * A failed load clears the alarm badge to 0.
     */
    @Override
    public void onAlarmLoadFailed() {
        ((HomePagePresenter) presenter).loadButton(getResources().getString(R.string.alarm), 0);
    }

    @Override
    public void onNoticeLoadSuccess() {
        unreadNoticeCount = NoticeDao.instance().getAllUnreadMessage();
        ((HomePagePresenter) presenter).loadButton(getResources().getString(R.string.community_notice), unreadNoticeCount);
    }

    /**
     * A failed load clears the notice badge to 0, as onAlarmLoadFailed does for alarms.
     */
    @Override
    public void onNoticeLoadFailed() {
        ((HomePagePresenter) presenter).loadButton(getResources().getString(R.string.community_notice), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the DAO callback registrations made in initWidget once the activity is destroyed.
        AlarmDao.getSingleton().removeOnHistoryLoad(this);
        NoticeDao.instance().removeOnNoticeLoad(this);
    }

    protected HomePagePresenter initComponent() {
        activityComponent.inject(this);
        return presenter;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs for any request or result code. The badge of the button opened last is reset to 0,
        // and pendingTitle is cleared so a later result does not reset it again.
        if (!StringUtils.isEmpty(pendingTitle)) {
            ((HomePagePresenter) presenter).loadButton(pendingTitle, 0);
            pendingTitle = null;
        }
    }
}
