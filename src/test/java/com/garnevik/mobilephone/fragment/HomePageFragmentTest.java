/*
 * Robolectric tests of the home page fragment inside MainActivity, run either signed out after
 * startSdk or signed in as the owner. They drive the sections list, the button grid with its
 * badges, and the dialogs and sheets the buttons show. Each test follows where a tap leads: login,
 * the button editor, the video screen, or an unlock message and its toast. Some tests point
 * JHSettingInfo's web server at an unreachable host to reach the error layout and the cache, then
 * restore it in finally so later tests in the process see the real server. homePage, position,
 * badge and choose locate the fragment view, a button by title, its unread badge, and a device in
 * the shown sheet.
 */
package com.garnevik.mobilephone.fragment;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.dialog;
import static com.garnevik.mobilephone.TestSupport.find;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.sentMessages;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.startSdk;
import static com.garnevik.mobilephone.TestSupport.started;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.appcore.R;
import com.alibaba.fastjson.JSON;
import com.garnevik.mobilephone.adapter.ScrollTipAdapter;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.daldezo.api.db.dao.DeviceDao;
import com.daldezo.api.db.dao.RoleDao;
import com.daldezo.bean.api.db.Role;
import com.daldezo.bean.api.db.Device;
import com.daldezo.bean.JHSettingInfo;
import com.daldezo.bean.api.JHDevice;
import com.daldezo.bean.sip.JHMessageState;
import com.daldezo.core.DALDEZOCore;
import com.garnevik.mobilephone.activity.HomePageButtonManagerActivity;
import com.garnevik.mobilephone.activity.LoginAcyivity;
import com.garnevik.mobilephone.activity.MainActivity;
import com.garnevik.mobilephone.activity.VideoScreenActivity;
import com.garnevik.mobilephone.db.dao.NoticeDao;
import com.garnevik.mobilephone.manage.AppEventManager;
import com.garnevik.mobilephone.utils.HomePageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    /**
     * A door device that the owner's role is expected to list; it is tapped in the sheet and used
     * to match the unlock message.
     */
    private static final String DOOR = "100101010001";

    @Test
    public void withoutAnAccountTheHomePageShowsTheDefaultResourcesAndButtonsAskToLogIn() throws Exception {
        // The SDK starts with no account signed in, which is what the assertions below depend on.
        startSdk();
        MainActivity main = open(MainActivity.class, new Intent());
        View page = homePage(main);
        RecyclerView sections = page.findViewById(R.id.homepage_bttom_rv);
        // Sections load asynchronously, and a non-empty adapter means the default resources
        // arrived.
        waitFor(() -> sections.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom_help).getVisibility());

        GridView buttons = page.findViewById(R.id.more_gridview);
        assertTrue(buttons.getAdapter().getCount() > 1);
        // Without an account any button leads to login, so the first one is enough to show it.
        buttons.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginAcyivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void closingTheMainScreenStopsTheBannersTimer() throws Exception {
        startSdk();
        // A snapshot of live threads, so a Timer thread created by opening the screen can be told
        // apart from threads left by earlier tests.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread Timer- followed by a number, which is how the
            // banner's timer is picked out.
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        assertEquals("the banner's timer", 1, timers.size());
        main.pause().stop().destroy();
        // The thread ends some time after destroy, so the test waits for it rather than checking
        // at once.
        waitFor(() -> !timers.get(0).isAlive());
    }

    @Test
    public void aLongPressOnAButtonShowsOnlyTheHintWithItsText() throws Exception {
        startSdk();
        GridView buttons = homePage(open(MainActivity.class, new Intent())).findViewById(R.id.more_gridview);
        assertTrue("the long press takes the touch, so no click follows",
                buttons.getOnItemLongClickListener().onItemLongClick(buttons, null, 0, 0));
        assertNotNull(find(dialog(), TextView.class, "想调整首页应用？点击“更多”进行编辑吧"));
    }

    @Test
    public void aScrollingTipWithoutALinkOpensNothing() throws Exception {
        startSdk();
        MainActivity main = open(MainActivity.class, new Intent());
        // A resource with no field set has no link; the adapter is driven directly, without laying
        // out a RecyclerView.
        ScrollTipAdapter tips = new ScrollTipAdapter(main, Collections.singletonList(new HomePageBtnResource()), "提示");
        RecyclerView.ViewHolder tip = tips.onCreateViewHolder(new RecyclerView(main), 0);
        tips.onBindViewHolder(tip, 0);
        tip.itemView.findViewById(R.id.scroll_up_view).performClick();
        // null means the tap started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void signedInTheNoticesButtonShowsTheUnreadNotices() throws Exception {
        signIn(OWNER);
        // the server hands the notices out once, but to a new install's first fetch ("force") again; a late
        // home page of an earlier test may spend that fetch here before the role is synced, so the fetch
        // the service makes on registration is made again with the role
        AppEventManager.getInstance().requestNotices();
        // Waits for the two notices to be stored as unread before the page opens and reads the
        // count.
        waitFor(() -> NoticeDao.instance().getUnreadNoticeCount() == 2);
        GridView buttons = homePage(open(MainActivity.class, new Intent())).findViewById(R.id.more_gridview);
        // the community's two notices, synced from getUpdatedData
        waitFor(() -> "2".equals(badge(buttons, "社区通知")));
    }

    @Test
    public void afterTheButtonEditorTheHomePageShowsTheNewSet() throws Exception {
        signIn(OWNER);
        MainActivity main = open(MainActivity.class, new Intent());
        GridView buttons = homePage(main).findViewById(R.id.more_gridview);
        // The count includes the trailing button that opens the editor.
        int before = buttons.getAdapter().getCount();

        // the last button ("添加") opens the editor
        buttons.performItemClick(null, before - 1, before - 1);
        // The editor is started for a result, which is handed back to MainActivity further down.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HomePageButtonManagerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The editor is built from the exact intent MainActivity sent, so it sees the same extras.
        HomePageButtonManagerActivity editor = Robolectric.buildActivity(HomePageButtonManagerActivity.class,
                started.intent).setup().get();
        // mainList is filled asynchronously.
        waitFor(() -> editor.mainList != null);
        // The grid shows the cached buttons plus the editor button, so the cache starts at before
        // - 1. With before = 9, the 8 cached buttons drop to 7, and the grid comes back with 7 + 1
        // = 8 = before - 1.
        editor.delectHomePageButtonData(editor.mainList.get(0), 0);
        waitFor(() -> HomePageManager.getInstance().getCachedButtons(editor).size() == before - 2);
        // left_button closes the editor and sets the result that is read below.
        editor.findViewById(R.id.left_button).performClick();

        // The editor's result is fed to MainActivity by hand, because Robolectric does not route
        // results between separately built activities.
        shadowOf(main).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
        assertEquals(before - 1, buttons.getAdapter().getCount());
    }

    @Test
    public void theMonitorButtonCallsTheChosenDeviceOfTheRole() throws Exception {
        signIn(OWNER);
        MainActivity main = open(MainActivity.class, new Intent());
        GridView buttons = homePage(main).findViewById(R.id.more_gridview);
        // Located by title, since a button's position depends on the role's button set.
        int monitor = position(buttons, "监视");
        buttons.performItemClick(null, monitor, monitor);
        idle();

        // More than one device is offered, so the sheet asks for a choice and DOOR is tapped from
        // it.
        assertTrue("the role's devices are offered", DALDEZOCore.getUserService().getDevices().size() > 1);
        choose(DOOR);
        // started yields the intent that opened VideoScreenActivity, and SIP_NUM carries the
        // called account.
        assertEquals(DOOR, started(VideoScreenActivity.class).getStringExtra("SIP_NUM"));
        // Hangs up so the call does not carry over into later tests.
        DALDEZOCore.getCallService().hangup();
    }

    @Test
    public void theOpenDoorButtonOpensTheChosenDoorAndSaysWhetherItOpened() throws Exception {
        signIn(OWNER);
        // Captured before the tap, so the unlock message lands in the list.
        List<JHMessageState> sent = sentMessages();
        GridView buttons = homePage(open(MainActivity.class, new Intent())).findViewById(R.id.more_gridview);
        int unlock = position(buttons, "开门");
        buttons.performItemClick(null, unlock, unlock);
        idle();
        choose(DOOR);
        waitFor(() -> "开锁成功".equals(ShadowToast.getTextOfLatestToast()));
        // The unlock message is JSON whose type field is "unlock", addressed to DOOR.
        assertTrue(sent.stream().anyMatch(state -> DOOR.equals(state.getAccount())
                && "unlock".equals(JSON.parseObject(state.getContent()).getString("type"))));

        // a door listed for the room that the SIP server knows nowhere
        Device unknown = new Device();
        // This account exists only in the local database, bound to the current role's room, so the
        // sheet lists it although the SIP server knows no such account.
        unknown.setAccounts("100199990009");
        unknown.setDisplayName("9栋门口机");
        unknown.setBindingAcc(DALDEZOCore.getUserService().getCurrentRole().getBindingRoom());
        // Inserted before the second tap, so the sheet built by that tap includes it.
        DeviceDao.instance().insert(unknown);
        Thread.sleep(3000); // the sheet ignores a second unlock within 3 s
        buttons.performItemClick(null, unlock, unlock);
        idle();
        choose("100199990009");
        // The failure toast carries the reason the SIP side gave for the unknown account.
        waitFor(() -> "开锁失败：对方不存在或未注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the device in the sheet the button shows. */
    private static void choose(String account) {
        // The sheet shows display names, not accounts, so the account is mapped to its name; an
        // account absent from the role's devices taps nothing.
        for (JHDevice device : DALDEZOCore.getUserService().getDevices()) {
            if (account.equals(device.getAccounts())) {
                find(dialog(), TextView.class,
                        device.getDisplayName()).performClick();
            }
        }
    }

    private static int position(GridView buttons, String title) {
        for (int i = 0; i < buttons.getAdapter().getCount(); i++) {
            // getView with no recycled view inflates a new item, so buttons scrolled out of view
            // can be read as well.
            View item = buttons.getAdapter().getView(i, null, buttons);
            if (title.equals(((TextView) item.findViewById(R.id.tv_item)).getText().toString())) {
                return i;
            }
        }
        // -1 when no button has that title.
        return -1;
    }

    private static String badge(GridView buttons, String title) {
        int i = position(buttons, title);
        // A missing button reads as no badge, so a waitFor on the badge keeps polling.
        if (i < 0) {
            return null;
        }
        TextView badge = buttons.getAdapter().getView(i, null, buttons).findViewById(R.id.unread_number);
        // A hidden badge counts as null, whatever text it still holds.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    @Test
    public void offlineTheHomePageShowsTheErrorLayoutOrElseItsCache() throws Exception {
        startSdk();
        String server = JHSettingInfo.instance().getWebServer();
        // The .invalid top-level domain is reserved and does not resolve, so every request to this
        // server fails.
        String offline = "https://offline.invalid/";
        JHSettingInfo.instance().setWebServer(offline);
        try {
            View page = homePage(open(MainActivity.class, new Intent()));
            waitFor(() -> page.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
            // The sections area is hidden while the error layout shows.
            assertEquals(View.GONE, page.findViewById(R.id.rl_bottom_rv).getVisibility());

            // back online, a tap on the error layout loads the page
            JHSettingInfo.instance().setWebServer(server);
            // Tapping the error layout retries the load, now against the restored server.
            page.findViewById(R.id.empty_layout).performClick();
            RecyclerView sections = page.findViewById(R.id.homepage_bttom_rv);
            waitFor(() -> sections.getAdapter().getItemCount() > 0);
            assertEquals(View.GONE, page.findViewById(R.id.empty_layout).getVisibility());

            // offline again, the page opens from what the last load stored
            JHSettingInfo.instance().setWebServer(offline);
            // A second MainActivity opened offline fills its sections from what the successful
            // load stored.
            View again = homePage(open(MainActivity.class, new Intent()));
            RecyclerView cached = again.findViewById(R.id.homepage_bttom_rv);
            waitFor(() -> cached.getAdapter().getItemCount() > 0);
            assertEquals(View.VISIBLE, again.findViewById(R.id.rl_bottom_rv).getVisibility());
        } finally {
            // JHSettingInfo is one shared instance, so the server is restored even when an
            // assertion fails.
            JHSettingInfo.instance().setWebServer(server);
        }
    }

    @Test
    public void aCommunityTheServerDoesNotKnowShowsTheErrorLayout() throws Exception {
        signIn(OWNER);
        idle();
        // the role synced before names a community the server no longer has
        Role role = RoleDao.instance().queryList("is_default_role = ?", new String[]{"1"}).get(0);
        role.setCommCode("1009");
        // The change is written before the page opens, so the page requests this community code.
        RoleDao.instance().update(role);
        View page = homePage(open(MainActivity.class, new Intent()));
        waitFor(() -> page.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.rl_bottom_rv).getVisibility());
    }

    @Test
    public void aPullReloadsTheCommunitysPage() throws Exception {
        signIn(OWNER);
        String server = JHSettingInfo.instance().getWebServer();
        // The server is offline only while the page first opens, to reach the error layout; it is
        // restored before the pull.
        JHSettingInfo.instance().setWebServer("https://offline.invalid/");
        View page;
        try {
            page = homePage(open(MainActivity.class, new Intent()));
            waitFor(() -> page.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        } finally {
            JHSettingInfo.instance().setWebServer(server);
        }
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeLayout);
        // SwipeRefreshLayout keeps its refresh listener in the private mListener field with no
        // getter, so reflection reaches it to simulate a pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set first, as a real pull would do, so the wait below can see the page
        // clear it.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        RecyclerView sections = page.findViewById(R.id.homepage_bttom_rv);
        // A successful reload both fills the sections and stops the spinner.
        waitFor(() -> sections.getAdapter().getItemCount() > 0 && !swipe.isRefreshing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_bottom_rv).getVisibility());
    }

    private static View homePage(MainActivity main) {
        // The fragment is looked up with its class name as the tag.
        return main.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName()).getView();
    }
}
