/*
 * Reads an asset file as UTF-8 text with every carriage return removed, so "\r\n" line endings
 * become "\n". On a read error it returns whatever bytes had been read, possibly an empty string.
 */
package org.cocos2dx.cpp;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class IOUtil {
	public static String getAssetsFileContent(Context activity, String fileName) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			InputStream in = activity.getAssets().open(fileName);
			byte[] buffer = new byte[8192];
			while (true) {
				int count = in.read(buffer);
				// The loop stops when read returns 0 or -1.
				if (count > 0) {
					bytes.write(buffer, 0, count);
				} else {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		String contentStr = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		contentStr = contentStr.replace("\r", "");
		return contentStr;
	}
}
