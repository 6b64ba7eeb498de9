/*
 * Tests of overlays, screenshots, real-reach areas, image export, tracks, heat maps, elevation and
 * the offline check. They run with the RecordingRenderer shadow, which captures calls into the
 * renderer as text. setUp builds a fresh host and records the starting map centre. offset and
 * tapAt place points in degrees relative to that centre and turn them into screen taps through the
 * view's own projection, so the hit tests do not depend on where the map opens. Results are read
 * from Recorder proxies or recorded renderer calls, usually after TestSupport.idle has run the
 * queued work.
 */
package com.zentatec.ngx.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.zentatec.ngx.SKCategories.SKPOICategory;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.TestSupport;
import com.zentatec.ngx.TestSupport.MapHost;
import com.zentatec.ngx.TestSupport.Recorder;
import com.zentatec.ngx.map.realreach.SKRealReachListener;
import com.zentatec.ngx.map.realreach.SKRealReachSettings;
import com.zentatec.ngx.tracks.SKTrackElement;
import com.zentatec.ngx.tracks.SKTracksPoint;
import com.zentatec.recording.RecordingRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingRenderer.class)
public class OverlayTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MapHost host;

    private SKMapSurfaceView view;

    private SKCoordinate center;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        host = new MapHost(TestSupport.resources(folder.getRoot(), true));
        view = host.view();
        // The centre is captured once, so every offset in a test refers to the same point even
        // after the test has moved the map.
        center = view.getMapCenter();
    }

    /**
     * Degrees are added directly, east to longitude and north to latitude. For example,
     * offset(0.002, 0) from a centre at (13.4, 52.5) gives (13.402, 52.5).
     */
    private SKCoordinate offset(double east, double north) {
        return new SKCoordinate(center.getLongitude() + east, center.getLatitude() + north);
    }

    private void tapAt(SKCoordinate coordinate) {
        // coordinateToPoint uses the view's current camera, so the tap lands where the coordinate
        // is drawn at this moment.
        SKScreenPoint point = view.coordinateToPoint(coordinate);
        TestSupport.tap(view, point.getX(), point.getY());
    }

    @Test
    public void overlaysAreAddedHitAndCleared() {
        SKPolygon polygon = new SKPolygon();
        polygon.setIdentifier(1);
        polygon.setNodes(Arrays.asList(offset(-0.002, -0.001), offset(-0.001, -0.001), offset(-0.001, 0.001), offset(-0.002, 0.001)));
        assertTrue(view.addPolygon(polygon));
        SKPolygon masked = new SKPolygon();
        masked.setIdentifier(2);
        masked.setWithMask(true);
        masked.setNodes(Arrays.asList(offset(0.004, 0), offset(0.005, 0), offset(0.0045, 0.001)));
        assertTrue(view.addPolygon(masked));
        SKCircle circle = new SKCircle();
        circle.setIdentifier(3);
        circle.setCircleCenter(offset(0.002, 0));
        circle.setRadius(40);
        assertTrue(view.addCircle(circle));
        SKPolyline line = new SKPolyline();
        line.setIdentifier(4);
        line.setNodes(Arrays.asList(offset(0, -0.002), offset(0.001, -0.002)));
        assertTrue(view.addPolyline(line));

        // Polygon 1 spans -0.002 to -0.001 east and -0.001 to 0.001 north, so (-0.0015, 0) lies in
        // its middle.
        tapAt(offset(-0.0015, 0));
        assertEquals(1, host.listener.last("onObjectSelected")[0]);
        // This point is about 0.0001 degrees east and north of the circle's centre at (0.002, 0),
        // and the test expects it to fall within the radius of 40.
        tapAt(offset(0.0021, 0.0001));
        assertEquals(3, host.listener.last("onObjectSelected")[0]);
        // The point lies inside the triangle with corners (0.004, 0), (0.005, 0) and (0.0045,
        // 0.001), which shows that a masked polygon is still hit.
        tapAt(offset(0.0045, 0.0003));
        assertEquals(2, host.listener.last("onObjectSelected")[0]);
        // The recording is cleared so that the count below sees only the callbacks from the next
        // tap.
        host.listener.clear();
        // This point lies between the circle and the triangle and is covered by no overlay, so the
        // tap must select nothing.
        tapAt(offset(0.0025, 0.0005));
        assertEquals(0, host.listener.count("onObjectSelected"));

        // clearOverlay returns true only for an identifier that is still present. The second call
        // finds nothing, and the old circle position then gives no hit.
        assertTrue(view.clearOverlay(3));
        assertFalse(view.clearOverlay(3));
        tapAt(offset(0.0021, 0.0001));
        assertEquals(0, host.listener.count("onObjectSelected"));
        // After clearAllOverlays, even identifier 1, which was never cleared on its own, reports
        // false.
        view.clearAllOverlays();
        assertFalse(view.clearOverlay(1));
    }

    @Test
    public void screenshotHasTheViewSize() {
        // The bitmap arrives only through onScreenshotReady after idle, and its size is compared
        // with the view's size.
        view.requestScreenshot();
        TestSupport.idle();
        Bitmap screenshot = (Bitmap) host.listener.last("onScreenshotReady")[0];
        assertEquals(view.getWidth(), screenshot.getWidth());
        assertEquals(view.getHeight(), screenshot.getHeight());
    }

    @Test
    public void realReachBoxGrowsWithTheRange() {
        Recorder<SKRealReachListener> listener = new Recorder<>(SKRealReachListener.class);
        view.setRealReachListener(listener.proxy);
        SKRealReachSettings settings = new SKRealReachSettings();
        // Settings that have no location or range yet are rejected with false.
        assertFalse(view.displayRealReachWithSettings(settings));

        settings.setLocation(center);
        settings.setMeasurementUnit(SKRealReachSettings.SKRealReachMeasurementUnit.METER);
        settings.setRange(1000);
        assertTrue(view.displayRealReachWithSettings(settings));
        TestSupport.idle();
        SKBoundingBox small = (SKBoundingBox) listener.last("onRealReachCalculationCompleted")[0];
        assertTrue(small.getTopLeftLatitude() > center.getLatitude() && small.getBottomRightLatitude() < center.getLatitude());
        assertTrue(small.getTopLeftLongitude() < center.getLongitude() && small.getBottomRightLongitude() > center.getLongitude());
        // The distance is measured along the centre latitude between the box's west and east
        // edges. A range of 1000 m each way gives about 2000 m, within 20 m.
        assertEquals(2000, com.zentatec.ngx.util.SKGeoUtils.calculateAirDistanceBetweenCoordinates(small.getTopLeftLongitude(),
                center.getLatitude(), small.getBottomRightLongitude(), center.getLatitude()), 20);

        // Ten minutes in seconds must give a taller box than the 1000 m run. This time the box is
        // read back through getRealReachBoundingBox, not through the callback.
        settings.setMeasurementUnit(SKRealReachSettings.SKRealReachMeasurementUnit.SECOND);
        settings.setRange(600);
        view.displayRealReachWithSettings(settings);
        TestSupport.idle();
        SKBoundingBox large = view.getRealReachBoundingBox();
        assertTrue(large.getTopLeftLatitude() - large.getBottomRightLatitude() > small.getTopLeftLatitude() - small.getBottomRightLatitude());

        // Fitting the box with no animation recentres on the box's longitude, within 1e-4, and
        // zooms out below 17.
        view.fitRealReachInView(large, false, 0);
        assertEquals(center.getLongitude(), view.getMapCenter().getLongitude(), 1e-4);
        assertTrue(view.getZoomLevel() < 17);
        // After the display is cleared, the stored box reads as zeros.
        view.clearRealReachDisplay();
        assertEquals(0, view.getRealReachBoundingBox().getTopLeftLatitude(), 1e-9);
    }

    @Test
    public void mapImagesAreWrittenToFiles() throws Exception {
        File boxImage = new File(folder.getRoot(), "box.png");
        // Both renders are queued before idle. Each call returns a request id at once, and the two
        // ids must differ.
        int boxRequest = view.renderMapBoundingBoxToFile(new SKBoundingBox(52.6, 13.3, 52.4, 13.5), 120, 80, boxImage.getPath());
        File locationImage = new File(folder.getRoot(), "location.png");
        int locationRequest = view.renderMapLocationToFile(center, 90, 10, 64, 48, locationImage.getPath());
        TestSupport.idle();

        assertNotEquals(boxRequest, locationRequest);
        BufferedImage box = ImageIO.read(boxImage);
        assertEquals(120, box.getWidth());
        assertEquals(80, box.getHeight());
        assertEquals(48, ImageIO.read(locationImage).getHeight());
        // indexOf finds the first onBoundingBoxImageRendered call and last finds the final one.
        // They must carry the box id and then the location id, so the callbacks arrive in request
        // order.
        assertEquals(Arrays.asList(boxRequest, locationRequest), Arrays.asList(
                host.listener.arguments.get(host.listener.calls.indexOf("onBoundingBoxImageRendered"))[0],
                host.listener.last("onBoundingBoxImageRendered")[0]));

        // a folder that does not exist: nothing written, nothing reported
        host.listener.clear();
        // The parent folder is never created, so the call returns -1 at once. Even after idle, no
        // file exists and no callback is made.
        File missing = new File(folder.getRoot(), "missing/box.png");
        assertEquals(-1, view.renderMapBoundingBoxToFile(new SKBoundingBox(52.6, 13.3, 52.4, 13.5), 120, 80, missing.getPath()));
        TestSupport.idle();
        assertFalse(missing.exists());
        assertEquals(0, host.listener.count("onBoundingBoxImageRendered"));
    }

    @Test
    public void tracksHeatMapsAndElevation() {
        List<SKCoordinate> points = Arrays.asList(new SKCoordinate(11.0, 48.0), new SKCoordinate(11.5, 48.3));
        SKTrackElement track = new SKTrackElement(points, new float[] { 1, 0, 0, 1 });
        view.drawTrackElement(track);
        assertNotEquals(-1, track.getRenderId());
        // Fitting the track centres on the midpoint of its longitudes: (11.0 + 11.5) / 2 = 11.25.
        view.fitTrackElementInView(track, false);
        assertEquals(11.25, view.getMapCenter().getLongitude(), 1e-6);
        SKScreenPoint start = view.coordinateToPoint(points.get(0));
        // The start point must project inside the view, allowing one pixel of slack on the checked
        // edges.
        assertTrue(start.getX() >= -1 && start.getY() <= view.getHeight() + 1);
        view.showTrackPoints((int) track.getRenderId(), Arrays.asList(new SKTracksPoint(points.get(0))), new float[] { 0 });
        // The prefix check ties the recorded showtrackpoints call to this track's render id.
        assertTrue(RecordingRenderer.called("showtrackpoints(" + track.getRenderId() + ",array1"));
        // Once the track is cleared, fitting it no longer moves the map, so the centre stays where
        // centerMapOnPosition put it.
        view.clearTrackElement(track);
        view.centerMapOnPosition(center);
        view.fitTrackElementInView(track, false);
        assertEquals(center.getLongitude(), view.getMapCenter().getLongitude(), 1e-9);

        view.showHeatMapsWithPoiType(new SKPOICategory[] { SKPOICategory.SKPOI_CATEGORY_CAFE, SKPOICategory.SKPOI_CATEGORY_BANK });
        view.clearHeatMapsDisplay();
        TestSupport.idle();
        // Both recorded heatmapswitch calls are checked: the show call with the two categories and
        // the clear call with an empty list.
        assertTrue(RecordingRenderer.called("heatmapswitch(true,1,[22, 51],false)"));
        assertTrue(RecordingRenderer.called("heatmapswitch(false,1,[],false)"));

        Recorder<SKElevationListener> elevation = new Recorder<>(SKElevationListener.class);
        view.setElevationListener(elevation.proxy);
        view.requestElevationAtPosition(center);
        // No idle is run, so the elevation callback is made within the request itself and receives
        // the same coordinate instance that was passed in.
        assertSame(center, elevation.last("onRetrievedElevation")[0]);
    }

    @Test
    public void offlineWithoutMapDataAsksForInternet() {
        // While the map is online, no request for an internet connection has been made.
        TestSupport.idle();
        assertEquals(0, host.listener.count("onInternetConnectionNeeded"));
        // The mode is switched to offline with these test resources, and a zoom change then must
        // raise onInternetConnectionNeeded at least once.
        SKMaps.getInstance().setConnectivityMode(SKMaps.CONNECTIVITY_MODE_OFFLINE);
        view.setZoom(12);
        TestSupport.idle();
        assertTrue(host.listener.count("onInternetConnectionNeeded") > 0);
    }
}
