/*
 * Stores ad images under names derived from package names, on external storage when it is mounted
 * and in the app's files directory otherwise. loadImage removes any old file, downloads the PNG on
 * a new thread, saves it with saveImage and then records the version in preferences. initContext
 * must be called first, since every path method reads the static context.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 图片加载工具类
 */
public class AdImageLoader {
	/**
	 * Shared by all path methods; it stays null until initContext runs.
	 */
	private static Context mContext = null;

	public static void initContext(Context context) {
		mContext = context;
	}

	public static String getCacheImgPath() {

		// The trailing "/" lets getImagePath append the file name directly.
		return Environment.getExternalStorageDirectory().getPath() + "/" + mContext.getPackageName() + "/images/";
	}

	public static String getDataImgPath() {
		return mContext.getFilesDir().getPath();
	}

	public static String getImagePath(String adPackageName) {
		// Decided by the mount state at each call, so the same name can map to different paths if
		// storage is mounted or removed between calls.
		return isSDcardExist() ? getCacheImgPath().concat(getImageName(adPackageName)) : getDataImgPath()
				.concat(getImageName(adPackageName));
	}

	public static String getImageName(String adPackageName) {
		// For example, "com.a.b" becomes "com_a_b"; the same name plus ".png" is requested from
		// the server.
		return adPackageName.replace(".", "_");
	}

	public static boolean isSDcardExist() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean fileExist(String adPackageName) {
		final String imagePath = getImagePath(adPackageName);
		File file = new File(imagePath);
		return file.exists();
	}

	public static void loadImage(final String adPackageName, final SharedPreferences sp, final String versionKey, final int ver) {
		final String imagePath = getImagePath(adPackageName);
		File file = new File(imagePath);
		// Deleted first because saveImage writes only when no file exists.
		if (file.exists())
			file.delete();

		// loadImage returns at once, so the three calls in ADUtil download at the same time.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL httpUrl = new URL("http://api1.adhost.example/adicons/" + getImageName(adPackageName) + ".png");
					URLConnection conn = httpUrl.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					saveImage(imagePath, is);
					Editor editor = sp.edit();
					editor.putInt(versionKey, ver);
					System.out.println(versionKey + " " + ver);
					editor.commit();
				} catch (MalformedURLException e) {
					System.out.println("down fail " + imagePath);
				} catch (IOException e) {
					// Removes any partial file so that fileExist reports false and the next config
					// load tries again.
					File f = new File(imagePath);
					f.delete();
					System.out.println("down fail " + imagePath);
				}

			}
		}).start();

	}

	public static void saveImage(String imagePath, InputStream is) throws IOException {
		File f = new File(imagePath);
		// An existing file is left as it is.
		if (!f.exists()) {
			File parentFile = f.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(imagePath);
			try {
				// The whole stream is buffered in memory before it is written.
				fos.write(readStream(is));
				fos.flush();
				fos.close();
				System.out.println("save okay " + imagePath);
			} catch (Exception e) {
				f.delete();
				System.out.println("save fail " + imagePath);
			}
		}
	}

	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Reads in 1024-byte chunks until read returns -1; the input stream is not closed here.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		return outStream.toByteArray();
	}

}
