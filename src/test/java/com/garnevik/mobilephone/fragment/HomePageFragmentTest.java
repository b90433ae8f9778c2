package com.garnevik.mobilephone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.appcore.R;
import com.garnevik.mobilephone.activity.LoginAcyivity;
import com.garnevik.mobilephone.activity.MainActivity;
import com.garnevik.mobilephone.model.HomePageInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    @Test
    public void withoutAnAccountTheHomePageShowsTheDefaultResourcesAndButtonsAskToLogIn() throws Exception {
        FragmentTestSupport.startSdk();
        MainActivity main = FragmentTestSupport.openMain();
        HomePageFragment home = (HomePageFragment) main.getSupportFragmentManager()
                .findFragmentByTag(HomePageFragment.class.getName());
        View page = home.getView();
        RecyclerView sections = page.findViewById(R.id.homepage_bttom_rv);
        FragmentTestSupport.waitFor(() -> sections.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom_help).getVisibility());

        GridView buttons = page.findViewById(R.id.more_gridview);
        assertTrue(buttons.getAdapter().getCount() > 1);
        buttons.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginAcyivity.class.getName(), next.getComponent().getClassName());
    }
}
