/*
 * On any broadcast, starts the app's service by action unless a service with the JhServer class
 * name is already running.
 */
package com.garnevik.mobilephone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnevik.mobilephone.utils.AppUtils;

public class PushBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!AppUtils.isServiceRunning(context, "com.garnevik.mobilephone.manage.JhServer")){
			Intent ker = new Intent();
	        ker.setAction("com.garnevik.mobilephone.jhServer");
	        // Setting the package restricts the action to this app's own service.
	        ker.setPackage(context.getPackageName());
	        context.startService(ker);
		}
	}

}
