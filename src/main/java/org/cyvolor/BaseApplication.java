/*
 * Keeps the Application instance, its process id, its main thread and a Handler in static fields
 * when onCreate runs. The getters return null until then.
 */
package org.cyvolor;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

public class BaseApplication extends Application {

	protected static Context appContext;

	private static Thread mainThread;

	private static int processId;

	private static Handler mainHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		processId = android.os.Process.myPid();
		mainThread = Thread.currentThread();
		// A Handler built with no Looper binds to the current thread's Looper, which inside
		// onCreate is the main thread's.
		mainHandler = new Handler();
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}
}
