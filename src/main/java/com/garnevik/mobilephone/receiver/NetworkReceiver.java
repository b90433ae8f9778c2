/*
 * Asks AppEventManager to refresh the network state on each broadcast; if that throws, it starts
 * this app's service by action instead.
 */
package com.garnevik.mobilephone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnevik.mobilephone.manage.AppEventManager;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			AppEventManager.getInstance().updateNetworkState(context);
		} catch (Exception e) {
			Intent ker = new Intent();
			ker.setAction("com.garnevik.mobilephone.jhServer");
			// Setting the package makes the action-only service intent explicit enough for
			// startService.
			ker.setPackage(context.getPackageName());
			context.startService(ker);
		}
	}

}
