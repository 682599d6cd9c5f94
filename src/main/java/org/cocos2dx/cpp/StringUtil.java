/*
 * String helpers: split takes the separator literally rather than as a regex and passes null
 * through, and convertInt returns the default for null or unparsable text.
 */
package org.cocos2dx.cpp;

import java.util.regex.Pattern;

public class StringUtil {
	public static String[] split(String str, String separator) {
		if (str == null)
			return null;
		return str.split(Pattern.quote(separator));
	}

	public static int convertInt(String str, int defaultValue) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
