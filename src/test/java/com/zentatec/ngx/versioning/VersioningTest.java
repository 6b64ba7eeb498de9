package com.zentatec.ngx.versioning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.SKMapsDownloadListener;
import com.zentatec.ngx.TestSupport;
import com.zentatec.ngx.TestSupport.Recorder;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersioningTest {

    /**
     * Version-list lines in the versions.txt field order: version number, minimum revision, tor
     * URL, router service and version, name browser service and version. NEWEST is written first
     * because the engine treats the first line as the newest and compares it with the current
     * version.
     */
    private static final String NEWEST = "20260301|5|http://tor.mapdata.example/20260301|router|2|names|3";
    private static final String OLDER = "20251101|4|http://tor.mapdata.example/20251101|router|1|names|2";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File resources;

    private File maps;

    /**
     * calls holds the method names in the order they arrived, last(name) returns the arguments of
     * the latest call of that name, and clear starts a fresh record between steps of a test.
     */
    private final Recorder<SKMapUpdateListener> updates = new Recorder<>(SKMapUpdateListener.class);

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        resources = TestSupport.resources(folder.getRoot(), true);
        maps = new File(resources, "Maps");
    }

    private void versionFile(String... lines) throws Exception {
        // Replaces any earlier list. The engine rereads this file on every check, so rewriting it
        // mid-test changes what the next check reports.
        try (FileWriter writer = new FileWriter(new File(maps, "versions.txt"))) {
            writer.write(String.join("\n", lines) + "\n");
        }
    }

    private SKVersioningManager initialize() throws Exception {
        // Set before initialization because startup itself reports onMapVersionSet or the timeout;
        // a listener set afterwards would miss those first callbacks.
        SKVersioningManager.getInstance().setMapUpdateListener(updates.proxy);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SKMaps.getInstance().initializeSKMaps(activity, TestSupport.settings(resources));
        // Lets the startup version callbacks arrive before the caller asserts on them.
        TestSupport.idle();
        return SKVersioningManager.getInstance();
    }

    @Test
    public void startupWithoutLocalVersionTakesTheNewest() throws Exception {
        // With no numeric folder on disk, startup takes the top listed version, 20260301, creates
        // its folder and reports no newer version.
        versionFile(NEWEST, OLDER);
        SKVersioningManager versioning = initialize();
        assertEquals(20260301, updates.last("onMapVersionSet")[0]);
        assertEquals(0, updates.count("onNewVersionDetected"));
        assertTrue(new File(maps, "20260301").isDirectory());
        assertEquals(20260301, versioning.getLocalMapVersion());
    }

    @Test
    public void startupWithAnOlderLocalVersionReportsTheNewOne() throws Exception {
        versionFile(NEWEST, OLDER);
        // This folder makes 20251101 the local version. Because 20260301 heads the list, a new
        // version is reported right after the version is set.
        new File(maps, "20251101").mkdirs();
        initialize();
        assertEquals(Arrays.asList("onMapVersionSet", "onNewVersionDetected"), updates.calls);
        assertEquals(20251101, updates.last("onMapVersionSet")[0]);
        assertEquals(20260301, updates.last("onNewVersionDetected")[0]);
    }

    @Test
    public void startupWithoutVersionFileTimesOut() throws Exception {
        // No versions.txt is written, so startup can only report the download timeout.
        initialize();
        assertEquals(Arrays.asList("onVersionFileDownloadTimeout"), updates.calls);
    }

    @Test
    public void checkNewVersionAfterStartup() throws Exception {
        versionFile(NEWEST, OLDER);
        // The local version equals the list's newest, so the first check finds the list's top
        // equal to the current version and reports no new version.
        new File(maps, "20260301").mkdirs();
        SKVersioningManager versioning = initialize();
        assertEquals(Arrays.asList("onMapVersionSet"), updates.calls);

        updates.clear();
        versioning.checkNewVersion(1);
        TestSupport.idle();
        assertEquals(Arrays.asList("onNoNewVersionDetected"), updates.calls);

        // Only the version number on the top line matters for detection, so the URL field can be a
        // bare word here.
        versionFile("20270101|5|tor|router|2|names|3", NEWEST);
        updates.clear();
        versioning.checkNewVersion(1);
        TestSupport.idle();
        assertEquals(20270101, updates.last("onNewVersionDetected")[0]);

        // Without the file the check fails and reports the timeout, as at startup.
        new File(maps, "versions.txt").delete();
        updates.clear();
        versioning.checkNewVersion(1);
        TestSupport.idle();
        assertEquals(Arrays.asList("onVersionFileDownloadTimeout"), updates.calls);
    }

    @Test
    public void updateMapsVersionKeepsOnlyThatVersion() throws Exception {
        versionFile(NEWEST, OLDER);
        // Two local versions, one holding a subfolder. The array lists them ascending by number,
        // not in creation order.
        new File(maps, "20251101/de").mkdirs();
        new File(maps, "20240101").mkdirs();
        SKVersioningManager versioning = initialize();
        assertArrayEquals(new int[] { 20240101, 20251101 }, versioning.getLocalMapVersionArray());

        // Switching to a listed version leaves that version's folder as the only local one; the
        // older folders, including the one holding a subfolder, are gone.
        assertTrue(versioning.updateMapsVersion(20260301));
        assertEquals(20260301, versioning.getLocalMapVersion());
        assertArrayEquals(new int[] { 20260301 }, versioning.getLocalMapVersionArray());
        assertEquals(2, versioning.getRemoteMapVersionArray().length);
        assertEquals("http://tor.mapdata.example/20251101", versioning.getSKVersionInformation(20251101).getTorURL());
        // Version 1 is not listed, so it has no information and cannot be switched to.
        assertNull(versioning.getSKVersionInformation(1));
        assertFalse(versioning.updateMapsVersion(1));

        SKMaps.getInstance().destroySKMaps();
        // After destroySKMaps, each of these manager calls must report that initialization is
        // needed.
        TestSupport.assertNeedInitialization(versioning::getLocalMapVersion, versioning::getLocalMapVersionArray,
                versioning::getRemoteMapVersionArray, () -> versioning.getSKVersionInformation(20251101),
                () -> versioning.updateMapsVersion(20251101), () -> versioning.checkNewVersion(1),
                () -> versioning.downloadMetaData(20251101), () -> versioning.getMetaDataStatus(20251101));
    }

    @Test
    public void metaDataDownload() throws Exception {
        versionFile(NEWEST, OLDER);
        SKVersioningManager versioning = initialize();
        Recorder<SKMetaDataListener> metaData = new Recorder<>(SKMetaDataListener.class);
        // A one-element array lets the lambda store whether the callback ran on the main looper.
        boolean[] onMainThread = new boolean[1];
        versioning.setMetaDataListener(version -> {
            onMainThread[0] = Looper.getMainLooper().isCurrentThread();
            metaData.proxy.onMetaDataDownloadFinished(version);
        });
        // The status goes from 0 before the download to 1 after it finishes; an unlisted version
        // is refused.
        assertEquals(0, versioning.getMetaDataStatus(20251101));
        assertTrue(versioning.downloadMetaData(20251101));
        TestSupport.idle();
        assertEquals(20251101, metaData.last("onMetaDataDownloadFinished")[0]);
        assertTrue(onMainThread[0]);
        assertEquals(1, versioning.getMetaDataStatus(20251101));
        assertFalse(versioning.downloadMetaData(1));
    }

    @Test
    public void downloadsReportToTheDownloadListener() throws Exception {
        versionFile(NEWEST, OLDER);
        new File(maps, "20260301").mkdirs();
        SKVersioningManager versioning = initialize();
        Recorder<SKMapsDownloadListener> downloads = new Recorder<>(SKMapsDownloadListener.class);
        SKMaps.getInstance().setDownloadListener(downloads.proxy);

        versioning.updateMapsVersion(20251101);
        versioning.downloadMetaData(20260301);
        TestSupport.idle();
        // Each download, the version switch and the metadata, gives one onDownloading followed by
        // one onDownloadFinished.
        assertEquals(Arrays.asList("onDownloading", "onDownloadFinished", "onDownloading", "onDownloadFinished"), downloads.calls);

        // a file stands where the version's folder would be made
        versionFile("20270101|5|tor|router|2|names|3", NEWEST);
        new File(maps, "20270101").createNewFile();
        downloads.clear();
        // Creating the folder fails, so the switch returns false and the download is reported as
        // started, then failed.
        assertFalse(versioning.updateMapsVersion(20270101));
        TestSupport.idle();
        assertEquals(Arrays.asList("onDownloading", "onDownloadFailed"), downloads.calls);
    }
}
