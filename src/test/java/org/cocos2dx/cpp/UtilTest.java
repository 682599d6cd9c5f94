/*
 * Checks small helpers against Robolectric's application: ApplicationInfoUtil's app key and its
 * channel fallback, IOUtil's asset reading, and LogUtil's list logging.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void appKeyNamesPackageVersionAndChannel() {
		assertEquals("com.elsavan.motorcycle_1_official", ApplicationInfoUtil.getAppKey(context));
	}

	@Test
	public void channelIsNoWithoutMetaData() {
		// With metaData cleared on the shadow package info, no channel can be found, so the
		// fallback "no" is returned.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = null;
		assertEquals("no", ApplicationInfoUtil.getAPPChannel(context));
	}

	@Test
	public void assetReadsWithoutCarriageReturnsAndMissingIsEmpty() {
		// The expected text has bare newlines only, and a missing asset yields an empty string
		// rather than an exception.
		assertEquals("first\nsecond\n", IOUtil.getAssetsFileContent(context, "lines.txt"));
		assertEquals("", IOUtil.getAssetsFileContent(context, "missing.txt"));
	}

	@Test
	public void assetKeepsCharactersSplitAcrossReads() throws Exception {
		// é takes two UTF-8 bytes, at offsets 8191 and 8192, across an 8192-byte boundary;
		// decoding each chunk on its own would break it.
		String text = "a".repeat(8191) + "\u00e9";
		File apk = folder.newFile("long.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/long.txt"));
			zip.write(text.getBytes("UTF-8"));
		}
		// A fresh AssetManager over the zip serves assets/long.txt, and the ContextWrapper returns
		// it so IOUtil reads this asset.
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		assertEquals(text, IOUtil.getAssetsFileContent(new ContextWrapper(context) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		}, "long.txt"));
	}

	@Test
	public void infoListLogsEachPointUnderJoke() {
		LogUtil.infoList(Arrays.asList(new Point(1, 2), new Point(3, 4)));
		// Each point appears as x:y followed by "--", all joined into one message under the tag
		// "joke".
		assertEquals("1:2--3:4--", ShadowLog.getLogsForTag("joke").get(0).msg);
	}
}
