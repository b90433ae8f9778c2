package com.garnevik.mobilephone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.appcore.R;
import com.daldezo.bean.JHSettingInfo;
import com.garnevik.mobilephone.activity.HomePageButtonManagerActivity;
import com.garnevik.mobilephone.activity.LoginAcyivity;
import com.garnevik.mobilephone.activity.MainActivity;
import com.garnevik.mobilephone.utils.HomePageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    @Test
    public void withoutAnAccountTheHomePageShowsTheDefaultResourcesAndButtonsAskToLogIn() throws Exception {
        FragmentTestSupport.freshProcess();
        FragmentTestSupport.startSdk();
        MainActivity main = FragmentTestSupport.openMain();
        View page = homePage(main);
        RecyclerView sections = page.findViewById(R.id.homepage_bttom_rv);
        FragmentTestSupport.waitFor(() -> sections.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom_help).getVisibility());

        GridView buttons = page.findViewById(R.id.more_gridview);
        assertTrue(buttons.getAdapter().getCount() > 1);
        buttons.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginAcyivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInTheNoticesButtonShowsTheUnreadNotices() throws Exception {
        FragmentTestSupport.freshProcess();
        FragmentTestSupport.signIn(FragmentTestSupport.OWNER);
        GridView buttons = homePage(FragmentTestSupport.openMain()).findViewById(R.id.more_gridview);
        // the community's two notices, synced from getUpdatedData
        FragmentTestSupport.waitFor(() -> "2".equals(badge(buttons, "社区通知")));
    }

    @Test
    public void afterTheButtonEditorTheHomePageShowsTheNewSet() throws Exception {
        FragmentTestSupport.freshProcess();
        FragmentTestSupport.signIn(FragmentTestSupport.OWNER);
        MainActivity main = FragmentTestSupport.openMain();
        GridView buttons = homePage(main).findViewById(R.id.more_gridview);
        int before = buttons.getAdapter().getCount();

        // the last button ("添加") opens the editor
        buttons.performItemClick(null, before - 1, before - 1);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HomePageButtonManagerActivity.class.getName(), started.intent.getComponent().getClassName());
        HomePageButtonManagerActivity editor = Robolectric.buildActivity(HomePageButtonManagerActivity.class,
                started.intent).setup().get();
        FragmentTestSupport.waitFor(() -> editor.mainList != null);
        editor.delectHomePageButtonData(editor.mainList.get(0), 0);
        FragmentTestSupport.waitFor(() -> HomePageManager.getInstance().getCachedButtons(editor).size() == before - 2);
        editor.findViewById(R.id.left_button).performClick();

        shadowOf(main).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        FragmentTestSupport.idle();
        assertEquals(before - 1, buttons.getAdapter().getCount());
    }

    private static String badge(GridView buttons, String title) {
        for (int i = 0; i < buttons.getAdapter().getCount(); i++) {
            View item = buttons.getAdapter().getView(i, null, buttons);
            if (title.equals(((TextView) item.findViewById(R.id.tv_item)).getText().toString())) {
                TextView badge = item.findViewById(R.id.unread_number);
                return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
            }
        }
        return null;
    }

    @Test
    public void offlineTheHomePageShowsTheErrorLayoutOrElseItsCache() throws Exception {
        FragmentTestSupport.freshProcess();
        FragmentTestSupport.startSdk();
        String server = JHSettingInfo.instance().getWebServer();
        String offline = "https://offline.invalid/";
        JHSettingInfo.instance().setWebServer(offline);
        try {
            View page = homePage(FragmentTestSupport.openMain());
            FragmentTestSupport.waitFor(() -> page.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, page.findViewById(R.id.rl_bottom_rv).getVisibility());

            // back online, a tap on the error layout loads the page
            JHSettingInfo.instance().setWebServer(server);
            page.findViewById(R.id.empty_layout).performClick();
            RecyclerView sections = page.findViewById(R.id.homepage_bttom_rv);
            FragmentTestSupport.waitFor(() -> sections.getAdapter().getItemCount() > 0);
            assertEquals(View.GONE, page.findViewById(R.id.empty_layout).getVisibility());

            // offline again, the page opens from what the last load stored
            JHSettingInfo.instance().setWebServer(offline);
            View again = homePage(FragmentTestSupport.openMain());
            RecyclerView cached = again.findViewById(R.id.homepage_bttom_rv);
            FragmentTestSupport.waitFor(() -> cached.getAdapter().getItemCount() > 0);
            assertEquals(View.VISIBLE, again.findViewById(R.id.rl_bottom_rv).getVisibility());
        } finally {
            JHSettingInfo.instance().setWebServer(server);
        }
    }

    private static View homePage(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName()).getView();
    }
}
