/*
 * Builds the app's identifying key as package name, version code and channel joined by "_", e.g.
 * "com.a.b_12_no" when no channel is set. Lookup failures are caught and give an empty key or the
 * channel "no".
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApplicationInfoUtil {
	public static String getAppKey(Context activity) {
		String myApiKey = "";
		try {
			PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
					0);
			myApiKey = pi.packageName + "_" + pi.versionCode + "_"
					+ getAPPChannel(activity);
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NullPointerException e) {

		}
		return myApiKey;
	}

	public static String getAPPChannel(Context activity) {
		String channel = "no";
		try {
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data; the resulting
			// NullPointerException is caught and the channel stays "no".
			channel = ai.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NullPointerException e) {

		}

		// A missing "UMENG_CHANNEL" entry returns null, which is mapped back to "no".
		if (channel == null)
			channel = "no";
		return channel;
	}
}
