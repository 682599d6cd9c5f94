/*
 * Sends messages to Android's log under one fixed tag.
 */
package org.cocos2dx.cpp;

import android.graphics.Point;
import android.util.Log;

import java.util.List;

public class LogUtil {
	public static final String TAG = "joke";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}

	/**
	 * For example, points (1,2) and (3,4) are logged as "1:2--3:4--"; a null list logs an empty
	 * string.
	 */
	public static void infoList(List<Point> lst) {
		String s = "";
		if (lst != null) {
			for (Point p : lst) {
				s += p.x + ":" + p.y + "--";
			}
		}
		info(s);
	}
}
