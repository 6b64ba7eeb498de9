package com.zentatec.ngx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zentatec.ngx.map.SKMapViewStyle;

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

	@Before
	public void setUp() {
		TestSupport.freshProcess();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private SKMapsInitSettings settingsOnFreshFolder() throws Exception {
		String resources = folder.newFolder("mapresources").getAbsolutePath();
		SKMapsInitSettings settings = new SKMapsInitSettings();
		settings.setMapResourcesPaths(resources, new SKMapViewStyle(resources + "/daystyle/", "daystyle.json"));
		return settings;
	}

	@Test
	public void initializeTakesTheKeyFromTheManifest() throws Exception {
		SKMapsInitSettings settings = settingsOnFreshFolder();
		SKMaps.getInstance().initializeSKMaps(activity, settings);

		assertTrue(SKMaps.getInstance().isSKMapsInitialized());
		assertEquals("example-api-key-placeholder", SKMaps.getInstance().getApiKey());
		assertEquals("NGX Map Example", SKMaps.getInstance().getMapInitSettings().getAppName());
		assertEquals("1.0", SKMaps.getInstance().getMapInitSettings().getAppVersion());
	}

	@Test(expected = SKMapsPathsNotInitializedException.class)
	public void initializeWithoutMapsPathThrows() throws Exception {
		SKMapsInitSettings settings = settingsOnFreshFolder();
		settings.setMapsPath(null);
		SKMaps.getInstance().initializeSKMaps(activity, settings);
	}
}
