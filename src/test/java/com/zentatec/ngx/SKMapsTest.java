/*
 * Robolectric tests of the SKMaps singleton: initialization from a settings object and the
 * manifest, the API key and its masked form, path checks, the user id built from device
 * identifiers, proxy settings passed to the engine, calls that need initialization, unzipping and
 * shutdown. Each test starts from setUp and the shared TestSupport helpers, and the @After method
 * clears the HTTP proxy system properties.
 */
package com.zentatec.ngx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SKMapsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity activity;

	private File resources;

	@Before
	public void setUp() {
		// Runs before each test in this order: TestSupport.freshProcess, then an Activity driven
		// through its setup lifecycle to serve as context, then a resources folder inside the
		// temporary folder.
		TestSupport.freshProcess();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		resources = TestSupport.resources(folder.getRoot(), true);
	}

	@After
	public void clearProxyProperties() {
		// System properties are JVM-wide, so without clearing them the proxy test would leave its
		// host, port and user set for the tests after it.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.proxyUser");
		System.clearProperty("http.proxyPassword");
	}

	private void initialize() throws Exception {
		SKMaps.getInstance().initializeSKMaps(activity, TestSupport.settings(resources));
	}

	@Test
	public void initializeTakesTheKeyFromTheManifest() throws Exception {
		initialize();

		assertTrue(SKMaps.getInstance().isSKMapsInitialized());
		// No key was set beforehand, so the key comes from the test manifest.
		assertEquals("example-api-key-placeholder", SKMaps.getInstance().getApiKey());
		// The masked form keeps the last four characters and stars the rest: 27 characters give 23
		// stars plus lder.
		assertEquals("*".repeat(23) + "lder", SKMaps.getInstance().getObfuscatedApiKey());
		assertEquals("NGX Map Example", SKMaps.getInstance().getMapInitSettings().getAppName());
		assertEquals("1.0", SKMaps.getInstance().getMapInitSettings().getAppVersion());
	}

	@Test
	public void preinstalledMapsPathDefaultsUnderTheResourcesAndKeepsTheCallers() throws Exception {
		initialize();
		// With no preinstalled path given, the default ends with /PreinstalledMaps/.
		assertTrue(SKMaps.getInstance().getMapInitSettings().getPreinstalledMapsPath().endsWith("/PreinstalledMaps/"));
		SKMaps.getInstance().destroySKMaps();

		SKMapsInitSettings settings = TestSupport.settings(resources);
		String preinstalled = folder.newFolder("preinstalled").getPath() + "/";
		settings.setPreinstalledMapsPath(preinstalled);
		SKMaps.getInstance().initializeSKMaps(activity, settings);
		assertEquals(preinstalled, SKMaps.getInstance().getMapInitSettings().getPreinstalledMapsPath());
	}

	@Test
	public void keyFromSetApiKeyWinsAndIsSetOnce() throws Exception {
		SKMaps.getInstance().setApiKey("first-key");
		// The second call before initialization is ignored, and initialization does not replace
		// the key with the manifest's.
		SKMaps.getInstance().setApiKey("second-key");
		initialize();
		assertEquals("first-key", SKMaps.getInstance().getApiKey());
		// first-key has 9 characters, so it masks to 5 stars plus -key.
		assertEquals("*****-key", SKMaps.getInstance().getObfuscatedApiKey());
		try {
			// Once a key is set, a further call throws SKDeveloperKeyException and leaves the
			// stored key as it was.
			SKMaps.getInstance().setApiKey("");
			fail();
		} catch (SKDeveloperKeyException expected) {
			assertEquals("first-key", SKMaps.getInstance().getApiKey());
		}
	}

	@Test
	public void eachMissingPathThrows() throws Exception {
		// Six rounds with one broken path each: 0 null resources path, 1 empty style folder, 2
		// null style file, 3 through default null maps path, 4 empty resources path, 5 empty maps
		// path. Each must throw and leave the library uninitialized.
		for (int missing = 0; missing < 6; missing++) {
			SKMapsInitSettings settings = TestSupport.settings(resources);
			switch (missing) {
				case 0:
					settings.setMapResourcesPath(null);
					break;
				case 4:
					settings.setMapResourcesPath("");
					break;
				case 5:
					settings.setMapsPath("");
					break;
				case 1:
					settings.getCurrentMapViewStyle().setResourceFolderPath("");
					break;
				case 2:
					settings.getCurrentMapViewStyle().setStyleFileName(null);
					break;
				default:
					settings.setMapsPath(null);
					break;
			}
			try {
				SKMaps.getInstance().initializeSKMaps(activity, settings);
				fail("path " + missing);
			} catch (SKMapsPathsNotInitializedException expected) {
				assertFalse(SKMaps.getInstance().isSKMapsInitialized());
			}
		}
	}

	/**
	 * Hex MD5 of the text's default-charset bytes, two lowercase digits per byte; masking with
	 * 0xFF turns a negative byte such as -1 into 255, written ff.
	 */
	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
			hex.append(String.format("%02x", b & 0xFF));
		}
		return hex.toString();
	}

	@Test
	public void userIdFields() throws Exception {
		// The expected id joins four MD5 hashes with semicolons, in order Wi-Fi MAC, device id,
		// SIM serial and ANDROID_ID; the MAC is read from the WifiManager rather than set.
		String mac = ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("device-1");
		shadowOf(telephony).setSimSerialNumber("sim-2");
		initialize();
		assertEquals(md5(mac) + ";" + md5("device-1") + ";" + md5("sim-2") + ";" + md5("android-7"), SKMaps.getInstance().getUserId());
	}

	@Test
	public void userIdFallsBackToTheStoredRandomId() throws Exception {
		new File(resources, ".Common").mkdirs();
		Files.write(new File(resources, ".Common/.randomId.txt").toPath(), "random-3".getBytes(StandardCharsets.UTF_8));
		// With this ANDROID_ID and no phone-state permission, the id has three fields: the second
		// is the hash of the stored random id and the third is empty.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		initialize();
		// The limit -1 keeps trailing empty strings, so the empty last field still counts toward
		// the three.
		String[] fields = SKMaps.getInstance().getUserId().split(";", -1);
		assertEquals(3, fields.length);
		assertEquals(md5("random-3"), fields[1]);
		assertEquals("", fields[2]);
	}

	@Test
	public void proxyFromSystemPropertiesReachesTheEngine() throws Exception {
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "3128");
		System.setProperty("http.proxyUser", "user");
		initialize();
		assertEquals("localhost", TestSupport.engine("proxyHost"));
		assertEquals(3128, (int) TestSupport.engine("proxyPort"));
		// a user without a password: no authentication
		assertFalse(TestSupport.engine("proxyAuthentication"));

		SKProxySettings proxy = new SKProxySettings();
		proxy.setIp("localhost");
		proxy.setAuthentication("user", "secret");
		// A user with a password switches authentication on; dropping the user switches it off
		// again even though the password stays.
		assertTrue(SKMaps.getInstance().setProxy(proxy));
		assertTrue(TestSupport.engine("proxyAuthentication"));
		proxy.setAuthentication(null, "secret");
		SKMaps.getInstance().setProxy(proxy);
		assertFalse(TestSupport.engine("proxyAuthentication"));
		SKMaps.getInstance().enableProxy(false);
		assertFalse(TestSupport.engine("proxyEnabled"));
	}

	@Test
	public void settingsCallsNeedInitialization() throws Exception {
		initialize();
		SKMaps maps = SKMaps.getInstance();
		maps.setConnectivityMode(SKMaps.CONNECTIVITY_MODE_OFFLINE);
		assertEquals(SKMaps.CONNECTIVITY_MODE_OFFLINE, maps.getConnectivityMode());
		maps.setConnectivityMode(SKMaps.CONNECTIVITY_MODE_ONLINE);
		assertEquals(SKMaps.CONNECTIVITY_MODE_ONLINE, maps.getConnectivityMode());
		maps.setOnlineConnectionNotificationDelay(1500);
		assertEquals(1500, (int) TestSupport.engine("onlineConnectionDelay"));
		maps.enableProxy(true);
		assertTrue(TestSupport.engine("proxyEnabled"));

		maps.destroySKMaps();
		// After destroySKMaps, each of these six calls, getters and setters alike, is handed to
		// assertNeedInitialization.
		TestSupport.assertNeedInitialization(() -> maps.setConnectivityMode(SKMaps.CONNECTIVITY_MODE_ONLINE),
				maps::getConnectivityMode, () -> maps.setOnlineConnectionNotificationDelay(10),
				() -> maps.setProxy(new SKProxySettings()), () -> maps.enableProxy(true), () -> maps.setDownloadListener(null));
	}

	@Test
	public void unzipExtractsARealZip() throws Exception {
		File zip = new File(folder.getRoot(), "maps.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The entry sits in a subfolder, so extraction has to create de under the target for
			// the file to be read back.
			out.putNextEntry(new ZipEntry("de/berlin.txt"));
			out.write("Berlin".getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		File target = folder.newFolder("unzipped");
		// unzipFile returns 0 on success and a non-zero code for an archive that does not exist.
		assertEquals(0, SKMaps.getInstance().unzipFile(zip.getPath(), target.getPath()));
		assertArrayEquals("Berlin".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(target, "de/berlin.txt").toPath()));
		assertNotEquals(0, SKMaps.getInstance().unzipFile(new File(folder.getRoot(), "none.zip").getPath(), target.getPath()));
	}

	@Test
	public void finalizeAndDestroy() throws Exception {
		// finalizeLibrary returns false before initialization and after destroy, true only while
		// initialized; the SDK version is still readable after destroy.
		assertFalse(SKMaps.getInstance().finalizeLibrary());
		initialize();
		assertTrue(SKMaps.getInstance().finalizeLibrary());
		SKMaps.getInstance().destroySKMaps();
		assertFalse(SKMaps.getInstance().isSKMapsInitialized());
		assertFalse(SKMaps.getInstance().finalizeLibrary());
		assertEquals("2.5", SKMaps.getInstance().getSDKVersion());
	}
}
