/*
 * Base for the app's fragments. A subclass supplies initData, run from onCreate, and
 * createContentView, whose view onCreateView returns. Right after that view is built, loadData
 * starts a worker thread that creates the callback and posts a ready message, and meanwhile the
 * calling thread runs the onPrepareData and registerListeners hooks. The handler turns the ready
 * message into an onDataReady call. The class also sets up and tears down an ImmersionBar
 * status-bar style and reports page start and end to MobclickAgent on resume and pause.
 */
package com.garnevik.mobilephone.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    //抽象方法
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * Assigned only in initCallback, and handleMessage calls it with no null check, so the ready
     * message must not be handled before initCallback has run.
     */
    private FragmentCallback callback;

    /**
     * Returned by the getContext override in place of the framework's value, so it is null until a
     * subclass calls setContext, as HomePageFragment does from initData.
     */
    private Context context;

    // 处理Fragment的Handler
    private final FragmentHandler handler = new FragmentHandler(this);
    /**
     * Created in onViewCreated only when shouldUseImmersionBar returns true, which is why
     * onDestroy checks it for null.
     */
    private ImmersionBar immersionBar;


    //接口方式
    private interface FragmentCallback {
        /**
         * 回调
         *
         * @param baseFragment
         */
        void onFragmentReady(BaseFragment baseFragment);
    }


    /**
     * 初始化Callback
     */
    public void initCallback() {
        this.callback = new FragmentCallback() {

            /**
             * 回调执行的方法
             * @param fragment
             */
            @Override
            public void onFragmentReady(BaseFragment fragment) {
                onDataReady();
            }
        };
    }

    // 处理Handler内存泄露和过期
    private class FragmentHandler extends Handler {
        private final WeakReference<Fragment> fragmentRef;

        public FragmentHandler(Fragment fragment) {
            this.fragmentRef = new WeakReference<Fragment>(fragment);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            // The fragment is reached through a weak reference, and once it has been collected the
            // ready message is dropped without calling back.
            Fragment fragment = fragmentRef.get();
            switch (msg.what) {
                //数据准备完成
                case 225808:
                    if (fragment != null) {
                        callback.onFragmentReady((BaseFragment) fragment);
                    }
                    break;
            }

        }

    }

    //加载数据，工作线程
    private void loadData() {
        // The worker thread loads nothing itself: it builds the callback and then posts the
        // message, and that order is what makes the callback non-null when handleMessage reads it.
        // onPrepareData and registerListeners run synchronously on the caller's thread, so if the
        // handler's looper is that thread, onDataReady runs only after onCreateView returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //数据准备完成 回调
                initCallback();
                handler.sendEmptyMessage(225808);
            }
        }).start();
        //数据加载完毕后，需要执行的具体内容方法
        onPrepareData();
        //注册View监听
        registerListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //接口
        initData();
    }

    /**
     * 初始化数据  本类中需要初始化数据的方法
     */
    protected abstract void initData();

    //放回onCreateView()，作为创建Fragment的UI
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //创建布局-----View 用于初始化控件
        View contentView = createContentView(inflater, container);

        //加载数据
        loadData();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);//调用父类
        //用于初始化沉浸式
        if (this.shouldUseImmersionBar()) {
            this.initImmersionBar();
        }
    }

    private void initImmersionBar() {
        this.immersionBar = ImmersionBar.with(this);
        this.immersionBar.statusBarDarkFont(true).keyboardEnable(false).init();
    }

    //单击事件
    @Override
    public void onClick(View v) {
        this.onViewClicked(v);
    }

    //准备UI，获取控件
    public void onPrepareData() {

    }

    //注册View监听
    public void registerListeners() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The class name is the page key, so this onPageStart and the onPageEnd in onPause pair up
        // only because both build the same string.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    //具体点击事件需要实现的方法
    public void onViewClicked(View v){

    }

    //准备数据完成，发消息给Handler，执行的具体内容
    public void onDataReady() {
    }

    /**
     * Every getContext() call in subclasses gets the stored context, not the host's.
     */
    @Override
    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Subclasses return false to skip the ImmersionBar setup in onViewCreated.
     */
    protected boolean shouldUseImmersionBar() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.immersionBar != null) {
            this.immersionBar.destroy();
        }
    }
}
