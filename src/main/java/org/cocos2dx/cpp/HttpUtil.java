/*
 * Fetches a URL's whole body and decodes it with the given charset, closing the stream even if
 * reading or decoding throws.
 */
package org.cocos2dx.cpp;

import java.io.InputStream;
import java.net.URL;

public class HttpUtil {
	public static String getXMLContent(String url, String encoding) throws Exception {
		InputStream is = new URL(url).openConnection().getInputStream();
		try {
			return new String(AdImageLoader.readStream(is), encoding);
		} finally {
			is.close();
		}
	}
}
