/*
 * Hosts the event manager in an Android service: creation runs init, each start command logs in
 * again, and destruction releases it and then kills the whole app process.
 */
package com.garnevik.mobilephone.manage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garnevik.mobilephone.utils.LogUtils;

public class JhServer extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppEventManager.getInstance().init(this);
        LogUtils.i("JhServer","");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppEventManager.getInstance().login(this);
        // The base implementation decides restart behaviour; 1 is passed in place of the received
        // flags.
        return super.onStartCommand(intent, 1, startId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppEventManager.getInstance().release(this);
        android.os.Process.killProcess(android.os.Process.myPid());

    }
}
