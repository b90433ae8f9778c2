/*
 * Gives activities a fixed start-up order. onCreate installs the content view through setRootView,
 * runs initWidget and initData on the calling thread, starts a worker thread for
 * initDataFromThread, and finally calls registerBroadcast. When the worker finishes, it posts
 * WHICH_MSG to a Handler created with the activity, and that handler reaches onDataReady through
 * initCallback. onDestroy calls unRegisterBroadcast before the framework teardown, and subclasses
 * fill in the empty hooks.
 */
package com.garnevik.mobilephone.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class FrameActivity extends FragmentActivity implements RootViewSetter,View.OnClickListener {
    public static final int WHICH_MSG = 225808;
    /**
     * Built during field initialization while the activity is constructed, so it uses the main
     * thread's looper, and onDataReady runs there.
     */
    private final ActivityHandler handler = new ActivityHandler(this);
    private InitCallback initCallback;

    @Override
    public void onClick(View v) {
        this.widgetClick(v);
    }

    //三部曲之一：初始化View
    public void initWidget() {}
    public void widgetClick(View view) {}
    //三部曲之一：初始化数据
    public void initData() {}

    protected void onDataReady(){}

    public void registerBroadcast() {}

    public void unRegisterBroadcast() {}

    //三部曲之一：在子线程加载数据
    public void initDataFromThread() {
        // initCallback is assigned only here, and the handler dereferences it on WHICH_MSG, so an
        // override of this method must call super before it returns.
        this.initCallback = new InitCallback() {
            @Override
            public void onInitFinished() {
                onDataReady();
            }
        };
    }

    private interface InitCallback {
        void onInitFinished();
    }

    private class ActivityHandler extends Handler {
        private final WeakReference<FrameActivity> activityRef;

        public ActivityHandler(FrameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void handleMessage(Message msg) {
            // A cleared reference means the activity is gone, and the message is dropped.
            FrameActivity frameActivity = activityRef.get();
            if (frameActivity != null) {
                switch (msg.what) {
                    case WHICH_MSG:
                        frameActivity.initCallback.onInitFinished();
                        break;
                }
            }
        }
    }

    private void startInitialization(){
        //三部曲之一：初始化View
        this.initWidget();
        //三部曲之一：初始化数据
        this.initData();
        //三部曲之一：在子线程加载数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                FrameActivity.this.initDataFromThread();
                // Sent only after initDataFromThread returns, so onDataReady always follows the
                // background load.
                handler.sendEmptyMessage(WHICH_MSG);
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //三部曲之一：设置ContentView
        this.setRootView(savedInstanceState);
        startInitialization();
        registerBroadcast();
    }

    @Override
    protected void onDestroy() {
        unRegisterBroadcast();
        super.onDestroy();
    }
}
