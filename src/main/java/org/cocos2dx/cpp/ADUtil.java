/*
 * Fetches ad settings from a remote server on a background thread, stores each ad slot's image
 * name and version in the "setting" preferences, and has AdImageLoader download a slot's image
 * when its version went up or its file is missing. It also reports ad clicks. loadConifg must run
 * before any AdImageLoader path method, because it hands that class its context. Both requests
 * send the key from ApplicationInfoUtil and the device ID in the query string.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.telephony.TelephonyManager;

public class ADUtil {
	private static String appKey = "";
	/**
	 * ad1 to ad3 hold the image names read back from preferences after a fetch; each keeps its
	 * previous value when its key is absent, and they are written from the worker thread.
	 */
	public static String ad1 = "";
	public static String ad2 = "";
	public static String ad3 = "";
	public static boolean showAd = true;

	public static void loadConifg(Activity activity) {
		final TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		appKey = ApplicationInfoUtil.getAppKey(activity);
		final SharedPreferences sp = activity.getSharedPreferences("setting",
				Activity.MODE_PRIVATE);
		// Set here because fileExist and loadImage below build paths from this context.
		AdImageLoader.initContext(activity);
		new Thread() {
			@Override
			public void run() {
				try {
					Editor editor = sp.edit();
					String url = "http://api1.adhost.example/showad1.jsp?plat="
							+ appKey + "&imei=" + telephonyManager.getDeviceId();
					String txt = HttpUtil.getXMLContent(url, "UTF-8");
					// Each line that splits on ':' into exactly three parts is saved as name=value
					// plus name+"versiontmp"=version, e.g. "ad1:com.a.b:3" gives ad1="com.a.b" and
					// ad1versiontmp=3; other lines are skipped.
					String[] lst = StringUtil.split(txt, "\n");
					// Read before the new values are committed; loadImage writes these keys only
					// after a download, so they hold the last downloaded version.
					int ad1old = sp.getInt("ad1version", 0);
					int ad2old = sp.getInt("ad2version", 0);
					int ad3old = sp.getInt("ad3version", 0);
					if (lst != null) {
						for (int i = 0; i < lst.length; i++) {
							String[] array = StringUtil.split(lst[i], ":");
							if (array != null && array.length == 3) {
								editor.putString(array[0], array[1]);
								editor.putInt(array[0] + "versiontmp",
										StringUtil.convertInt(array[2], 0));
							}
						}

					}
					// Committed first so the reads below see the fetched values.
					editor.commit();
					ad1 = sp.getString("ad1", ad1);
					ad2 = sp.getString("ad2", ad2);
					ad3 = sp.getString("ad3", ad3);
					int ad1new = sp.getInt("ad1versiontmp", 0);
					int ad2new = sp.getInt("ad2versiontmp", 0);
					int ad3new = sp.getInt("ad3versiontmp", 0);

					// For example, server version 3 against stored version 2 downloads again, and
					// so does an equal version whose file was deleted.
					if (ad1new > ad1old || !AdImageLoader.fileExist(ad1))
						AdImageLoader.loadImage(ad1, sp, "ad1version", ad1new);

					if (ad2new > ad2old || !AdImageLoader.fileExist(ad2))
						AdImageLoader.loadImage(ad2, sp, "ad2version", ad2new);

					if (ad3new > ad3old || !AdImageLoader.fileExist(ad3))
						AdImageLoader.loadImage(ad3, sp, "ad3version", ad3new);
				} catch (Exception e) {
					LogUtil.error("", e);
				}
			}

		}.start();

	}

	public static void adClick(Activity activity, final String ad) {
		final TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		appKey = ApplicationInfoUtil.getAppKey(activity);
		new Thread() {
			@Override
			public void run() {
				try {
					String url = "http://api1.adhost.example/adclick.jsp?plat="
							+ appKey + "&imei=" + telephonyManager.getDeviceId() + "&ad="
							+ ad;
					// The response is discarded; the request only records the click.
					HttpUtil.getXMLContent(url, "UTF-8");
				} catch (Exception e) {
					LogUtil.error("", e);
				}
			}

		}.start();
	}
}
