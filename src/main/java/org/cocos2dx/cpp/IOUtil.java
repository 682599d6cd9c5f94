package org.cocos2dx.cpp;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class IOUtil {
	public static String getAssetsFileContent(Context activity, String fileName) {
		String contentStr = "";
		try {
			InputStream in = activity.getAssets().open(fileName);
			byte[] buffer = new byte[8192];
			while (true) {
				int count = in.read(buffer);
				if (count > 0) {
					String s = new String(buffer, 0, count, "UTF-8");
					contentStr += s;
				} else {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		contentStr = contentStr.replace("\r", "");
		return contentStr;
	}
}
