/*
 * Shows a full-screen, four-page guide with a row of indicator dots, and leads to MainActivity
 * from a button on the last page. Storage and camera permissions are requested at start. Whether
 * they are granted or denied, a Handler starts the app's background service 200 ms later. Swiping
 * pages and tapping dots both go through updatePageIndicator, which keeps currentPage and the
 * enabled dot in step. The "first_open" preference is cleared when the screen pauses and again on
 * entering the main screen, so any exit counts as having seen the guide.
 */
package com.garnevik.mobilephone.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appcore.R;
import com.daldezo.permissions.PermissionsManager;
import com.daldezo.permissions.PermissionsResultAction;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.adapter.ViewPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页面
 */
public class WelcomeGuideActivity extends BaseActivity {
    // 引导页面布局
    private static final int[] guideLayouts = {R.layout.guid_view1, R.layout.guid_view2,
            R.layout.guid_view3, R.layout.guid_view4};
    // 对应的页面
    private List<View> pageViews;
    // 当前页面位置
    private int currentPage;

    /**
     * Pages, indicator dots and guideLayouts share one index: page i has dot i, and the dot count
     * is guideLayouts.length.
     */
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private ImageView[] indicators;
    private Button enterButton;

    @Override
    public void setRootView(Bundle savedInstanceState) {
        // 取消窗口标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 取消状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature must come before setContentView. Android throws if a window feature
        // is requested after content is set.
        setContentView(R.layout.activity_welcome_guide);
        // 申请权限
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // The service is started after a 200 ms delay, so the permission outcome
                        // does not block it.
                        handler.sendEmptyMessageDelayed(1, 200);// 启动服务
                    }

                    @Override
                    public void onDenied(String permission) {
                        // A denied permission still starts the service, so it runs without storage
                        // or camera access.
                        handler.sendEmptyMessageDelayed(1, 200);// 启动服务
                    }
                });

        pageViews = new ArrayList<>(guideLayouts.length);
        for (int i = 0; i < guideLayouts.length; i++) {
            // Pages are inflated without a parent because the ViewPager adapter attaches them when
            // they are shown.
            View view = LayoutInflater.from(this).inflate(guideLayouts[i], null);
            if (i == (guideLayouts.length - 1)) {
                enterButton = (Button) view.findViewById(R.id.btn_login);
                // The "enter" string tag tells this button apart from the dots, whose tags are
                // Integer positions, in onClick.
                enterButton.setTag("enter");
                enterButton.setOnClickListener(this);
            }
            pageViews.add(view);
        }
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        pagerAdapter = new ViewPagerAdapter(pageViews);// 设置内容
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // 初始化页面指示点
        initImmersionBar();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionsManager only fires onGranted/onDenied when the system result is forwarded to
        // it here.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag on every pause marks the guide as seen, even if the user leaves
        // without pressing the enter button.
        SharedPreUtils.put(WelcomeGuideActivity.this, "first_open", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes the first guideLayouts.length children of R.id.ll as dots, so that layout needs at
     * least that many ImageView children. Each dot is tagged with its index and starts disabled,
     * and then dot 0 is enabled to mark the first page.
     */
    private void initImmersionBar() {
        LinearLayout mViewGroup = (LinearLayout) findViewById(R.id.ll);
        indicators = new ImageView[guideLayouts.length];
        for (int i = 0; i < guideLayouts.length; i++) {
            indicators[i] = (ImageView) mViewGroup.getChildAt(i);
            indicators[i].setEnabled(false);
            indicators[i].setOnClickListener(this);
            indicators[i].setTag(i);
        }
        currentPage = 0;
        indicators[currentPage].setEnabled(true);
    }

    private void goToPage(int page) {
        // Positions outside 0 to length minus 1 are ignored instead of being passed to the
        // ViewPager.
        if (page < 0 || page >= guideLayouts.length) {
            return;
        }
        viewPager.setCurrentItem(page);
    }

    private void updatePageIndicator(int curPage) {
        // Returns when the page is already current. This turns the second update into a no-op,
        // because tapping a dot updates here directly and the pager's onPageSelected also calls
        // this. For example, with currentPage 0 and curPage 2, dot 2 is enabled, dot 0 is disabled
        // and currentPage becomes 2.
        if (curPage < 0 || curPage > guideLayouts.length || currentPage == curPage)
            return;
        indicators[curPage].setEnabled(true);
        indicators[currentPage].setEnabled(false);
        currentPage = curPage;
    }

    @Override
    public void onClick(View v) {
        // For a dot, equals compares an Integer with "enter" and returns false, so control falls
        // through to the cast below.
        if (v.getTag().equals("enter")) {
            enterMainActivity();
            return;
        }
        // Tapping dot 3 gives position 3. The pager moves to page 3 and dot 3 becomes the enabled
        // one.
        int position = (Integer) v.getTag();
        goToPage(position);
        updatePageIndicator(position);
    }

    private void enterMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // The flag is written after finish(), and onPause writes the same value as well.
        SharedPreUtils.put(this, "first_open", false);// 取消第一次进入
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Swipes keep the dots in step. This is the only page callback that does anything.
            updatePageIndicator(position);
        }
    }

    private Handler handler = new StartServiceHandler(this);

    private class StartServiceHandler extends Handler {
        private WeakReference<WelcomeGuideActivity> activityRef;

        public StartServiceHandler(WelcomeGuideActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The what value is not checked, so any message sent to this handler starts the
            // service.
            super.handleMessage(msg);
            WelcomeGuideActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // 启动后台服务
            Intent intentService = new Intent();
            intentService.setAction("com.garnevik.mobilephone.jhServer");
            String packageName = WelcomeGuideActivity.this.getPackageName();
            // Setting the package makes the intent explicit to this app. Android 5.0 and later
            // reject implicit intents passed to startService.
            intentService.setPackage(packageName);
            WelcomeGuideActivity.this.startService(intentService);
        }
    }
}
