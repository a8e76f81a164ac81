/*
 * Relays system package add and remove broadcasts as an APPSTATECHANGED broadcast carrying the
 * package data under PKGNAME and APP_ADD or APP_REMOVE under a key named like the action; other
 * actions are only logged.
 */
package com.selrotia.jplayercore.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrotia.jplayercore.Util.MyLog;

public class PackageInstallRecevicer extends BroadcastReceiver {

	private static final String TAG = "PackageInstallOrUnstallRecevicer";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.log(TAG, "1111PackageInstallRecevicer onReceive " +intent.getAction());
			// getDataString returns the intent's data URI as text, so PKGNAME holds the whole URI
			// string rather than a bare package name.
			String packageName=intent.getDataString();
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				Intent intentReciver = new Intent("APPSTATECHANGED");
				intentReciver.putExtra("PKGNAME", packageName);
				intentReciver.putExtra("APPSTATECHANGED", "APP_ADD");
				context.sendBroadcast(intentReciver);
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				Intent intentReciver = new Intent("APPSTATECHANGED");
				intentReciver.putExtra("PKGNAME", packageName);
				intentReciver.putExtra("APPSTATECHANGED", "APP_REMOVE");
				context.sendBroadcast(intentReciver);
			}
		}
}
