/*
 * Robolectric tests that launch AppActivity, whose onCreate calls ADUtil.loadConifg, while the
 * JVM's HTTP proxy settings send every request to a local AdHost serving files from a temporary
 * folder. The host records each requested URL, so the tests check the ad list fetch, icon
 * downloads and click reports through that log. They also check ADUtil's static ad fields, the
 * "setting" preferences and the cached icon files. Results arrive after start returns, so each
 * check polls through await instead of asserting at once.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adhost.AdHost;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app against the ad host stand-in; the proxy settings bring its requests there.
 * Each test waits for every request its starts make, so none reaches the next test's host.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
	/**
	 * Query suffix expected on each ad request; its imei part matches the device id set on the
	 * shadow TelephonyManager in startHost.
	 */
	private static final String PLAT = "plat=com.elsavan.motorcycle_1_official&imei=358240051111110";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AdHost host;

	@Before
	public void startHost() throws Exception {
		// ADUtil keeps these as static fields that outlive a test, so a previous test's parsed
		// names would otherwise satisfy the assertions.
		ADUtil.ad1 = ADUtil.ad2 = ADUtil.ad3 = "";
		// Port 0 lets the system pick a free port, which getPort reads back for the proxy setting.
		host = new AdHost(folder.getRoot(), 0);
		// Through a proxy, URLConnection sends absolute URLs, so the host logs full URLs such as
		// the one asserted in the first test.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(host.getPort()));
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setDeviceId("358240051111110");
		// ad2's version "x" is not a number and the third line has no colons; the first test shows
		// ad2 still gets its name but no stored version.
		serve("showad1.jsp", "ad1:com.example.one:1\nad2:com.example.two:x\nbroken line\n");
		// Only ad1's icon exists, so the request for com_example_two.png gets a 404; dots in the
		// package name become underscores in the icon path.
		serve("adicons/com_example_one.png", "icon");
	}

	@After
	public void stopHost() {
		host.stop();
	}

	@Test
	public void startFetchesTheListAndCachesTheServedIcon() throws Exception {
		start();
		// Waiting for both the stored ad1 version and the ad2 icon request means the list and both
		// icon fetches have run.
		await(() -> sp().getInt("ad1version", 0) == 1 && count("com_example_two") == 1);
		assertEquals("http://api1.adhost.example/showad1.jsp?" + PLAT, host.requests.get(0));
		assertEquals("com.example.one", ADUtil.ad1);
		assertEquals("com.example.two", ADUtil.ad2);
		assertEquals("icon", read(AdImageLoader.getImagePath("com.example.one")));
		// After the 404, no file is left for ad2 and, per the next check, no ad2version key is
		// stored.
		assertFalse(new File(AdImageLoader.getImagePath("com.example.two")).exists());
		assertFalse(sp().contains("ad2version"));
	}

	@Test
	public void adClickReportsTheAd() throws Exception {
		ADUtil.adClick(start(), "ad1");
		// Both icon requests (two ".png" URLs) must also be seen, so the click is not the last
		// pending request.
		await(() -> count("/adclick.jsp?" + PLAT + "&ad=ad1") == 1 && count(".png") == 2);
	}

	@Test
	public void iconIsFetchedAgainOnlyForAHigherVersion() throws Exception {
		start();
		await(() -> sp().getInt("ad1version", 0) == 1 && count("com_example_two") == 1);
		start();
		// A second start asks for ad2's icon again, since no version was stored for it, but not
		// for ad1's, since the version is still 1.
		await(() -> count("com_example_two") == 2);
		assertEquals(1, count("com_example_one"));
		serve("showad1.jsp", "ad1:com.example.one:2\n");
		serve("adicons/com_example_one.png", "icon2");
		start();
		// Version 2 is higher than the stored 1, so this third start fetches ad1's icon again and
		// overwrites the cached file.
		await(() -> sp().getInt("ad1version", 0) == 2 && count("com_example_two") == 3);
		assertEquals("icon2", read(AdImageLoader.getImagePath("com.example.one")));
	}

	@Test
	public void iconGoesToExternalStorageWhenMounted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With three ads at version 1 and only one icon served, three icon requests are expected.
		serve("showad1.jsp", "ad1:com.example.one:1\nad2:com.example.two:1\nad3:com.example.three:1\n");
		start();
		await(() -> sp().getInt("ad1version", 0) == 1 && count(".png") == 3);
		// Cached icons are saved under an underscored name without the .png extension used in the
		// request.
		File icon = new File(Environment.getExternalStorageDirectory(), "com.elsavan.motorcycle/images/com_example_one");
		assertEquals("icon", read(icon.getPath()));
	}

	/**
	 * setup runs the full create sequence, so each call triggers loadConifg again; the Activity is
	 * returned for adClick.
	 */
	private Activity start() {
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private SharedPreferences sp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Activity.MODE_PRIVATE);
	}

	/**
	 * The file path mirrors the request path; writing again replaces the response that later
	 * requests get.
	 */
	private void serve(String path, String body) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body.getBytes("UTF-8"));
	}

	/**
	 * Streaming a synchronized list needs its lock held, since the server thread may add a URL at
	 * the same time.
	 */
	private int count(String part) {
		synchronized (host.requests) {
			return (int) host.requests.stream().filter(url -> url.contains(part)).count();
		}
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	/**
	 * Up to 200 polls 50 ms apart, about ten seconds; the final check makes a timeout fail the
	 * test.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}
}
