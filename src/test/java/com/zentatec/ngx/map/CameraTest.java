/*
 * Tests the map view's camera calls under Robolectric: zoom, center, bearing, visible regions,
 * bounding boxes, zoom limits, the screen projection and a callout that follows a coordinate.
 * setUp resets process state and builds a fresh MapHost for each test, and tests idle the main
 * looper where a smooth change or a listener report has to run first. Coordinates are compared
 * within 1e-5 degrees, and zoom and bearing within 1e-4.
 */
package com.zentatec.ngx.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.TestSupport;
import com.zentatec.ngx.TestSupport.MapHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MapHost host;

    private SKMapSurfaceView view;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        host = new MapHost(TestSupport.resources(folder.getRoot(), true));
        view = host.view();
    }

    private static void assertNear(SKCoordinate expected, SKCoordinate actual) {
        assertEquals(expected.getLongitude(), actual.getLongitude(), 1e-5);
        assertEquals(expected.getLatitude(), actual.getLatitude(), 1e-5);
    }

    /**
     * setZoomSmooth reaches 14 and reports onMapRegionChangeEnded only after idling, while
     * animateToZoomLevel is read back at once.
     */
    @Test
    public void zoomCalls() {
        view.setZoom(12);
        assertEquals(12f, view.getZoomLevel(), 1e-4);
        view.setZoomSmooth(14, 300);
        TestSupport.idle();
        assertEquals(14f, view.getZoomLevel(), 1e-4);
        assertTrue(host.listener.count("onMapRegionChangeEnded") > 0);
        view.animateToZoomLevel(16);
        assertEquals(16f, view.getZoomLevel(), 1e-4);
        view.animateToZoomLevel(10);
        assertEquals(10f, view.getZoomLevel(), 1e-4);
        // zoomInAt is expected to add 1.5 levels, 10 to 11.5, the same step GestureTest checks for
        // a double tap.
        view.zoomInAt(new SKScreenPoint(10, 10));
        assertEquals(11.5f, view.getZoomLevel(), 1e-4);
    }

    @Test
    public void centerAndRotation() {
        SKCoordinate paris = new SKCoordinate(2.35, 48.85);
        view.centerMapOnPosition(paris);
        assertNear(paris, view.getMapCenter());
        SKCoordinate rome = new SKCoordinate(12.5, 41.9);
        // Read back without idling, so even the smooth call is expected to set the center at once.
        view.centerMapOnPositionSmooth(rome, 200);
        assertNear(rome, view.getMapCenter());
        assertNear(rome, view.getCurrentMapRegion().getCenter());

        view.rotateMapWithAngle(30);
        assertEquals(30f, view.getMapBearing(), 1e-4);
        view.rotateTheMapToNorth();
        assertEquals(0f, view.getMapBearing(), 1e-4);
        view.rotateMapWithAngleSmooth(45, 100);
        assertEquals(45f, view.getMapBearing(), 1e-4);
        view.rotateTheMapToNorthSmooth(100);
        assertEquals(0f, view.getMapBearing(), 1e-4);
    }

    @Test
    public void regionsAndBoxes() {
        SKCoordinate vienna = new SKCoordinate(16.37, 48.21);
        view.changeMapVisibleRegion(new SKCoordinateRegion(vienna, 13), false);
        assertNear(vienna, view.getMapCenter());
        assertEquals(13f, view.getZoomLevel(), 1e-4);
        TestSupport.idle();
        assertRegionReported(vienna, 13);

        // The box must contain the center, and one level out must double its longitude span, for
        // example 0.1 degrees at zoom 13 becoming 0.2 at 12, within 1e-3.
        SKBoundingBox box = view.getBoundingBoxForRegion(new SKCoordinateRegion(vienna, 13));
        assertTrue(box.getTopLeftLatitude() > vienna.getLatitude() && box.getBottomRightLatitude() < vienna.getLatitude());
        assertTrue(box.getTopLeftLongitude() < vienna.getLongitude() && box.getBottomRightLongitude() > vienna.getLongitude());
        SKBoundingBox wider = view.getBoundingBoxForRegion(new SKCoordinateRegion(vienna, 12));
        assertEquals(2 * (box.getBottomRightLongitude() - box.getTopLeftLongitude()),
                wider.getBottomRightLongitude() - wider.getTopLeftLongitude(), 1e-3);

        // The values match the corners checked below, 11.6, 50.1 and 14.4, 48.1, whose middle
        // longitude is 13.0.
        SKBoundingBox munichToPrague = new SKBoundingBox(50.1, 11.6, 48.1, 14.4);
        view.fitBoundingBox(munichToPrague, 0, 0);
        TestSupport.idle();
        SKScreenPoint topLeft = view.coordinateToPoint(new SKCoordinate(11.6, 50.1));
        SKScreenPoint bottomRight = view.coordinateToPoint(new SKCoordinate(14.4, 48.1));
        // One pixel of slack each way allows for rounding at the edges with zero padding.
        assertTrue(topLeft.getX() >= -1 && topLeft.getY() >= -1);
        assertTrue(bottomRight.getX() <= view.getWidth() + 1 && bottomRight.getY() <= view.getHeight() + 1);
        assertEquals(13.0, view.getMapCenter().getLongitude(), 1e-3);

        host.listener.clear();
        view.changeMapVisibleRegion(new SKCoordinateRegion(vienna, 15), true);
        TestSupport.idle();
        assertEquals(15f, view.getZoomLevel(), 1e-4);
        assertTrue(host.listener.count("onMapRegionChangeEnded") > 0);
        assertRegionReported(vienna, 15);
    }

    /** The current region, and the last one reported to the listener, are the given one. */
    private void assertRegionReported(SKCoordinate center, float zoom) {
        // Checks the getter and the argument of the last onMapRegionChanged, so the report must
        // not lag behind the camera.
        for (SKCoordinateRegion region : new SKCoordinateRegion[] { view.getCurrentMapRegion(),
                (SKCoordinateRegion) host.listener.last("onMapRegionChanged")[0] }) {
            assertNear(center, region.getCenter());
            assertEquals(zoom, region.getZoomLevel(), 1e-4);
        }
    }

    @Test
    public void zoomLimitsFromSettings() {
        // Limits of 5 to 10 clamp setZoom, so 15 becomes 10 and 2 becomes 5.
        view.getMapSettings().setZoomLimits(5, 10);
        view.setZoom(15);
        assertEquals(10f, view.getZoomLevel(), 1e-4);
        view.setZoom(2);
        assertEquals(5f, view.getZoomLevel(), 1e-4);
    }

    /**
     * Even at a 25 degree bearing the center must project to the middle of the view, and both
     * directions of the projection must round-trip within 0.01 px.
     */
    @Test
    public void projectionAgreesWithTheCamera() {
        view.centerMapOnPosition(new SKCoordinate(4.9, 52.37));
        view.rotateMapWithAngle(25);
        SKScreenPoint middle = view.coordinateToPoint(view.getMapCenter());
        assertEquals(view.getWidth() / 2f, middle.getX(), 0.01);
        assertEquals(view.getHeight() / 2f, middle.getY(), 0.01);
        SKCoordinate somewhere = new SKCoordinate(4.91, 52.365);
        assertNear(somewhere, view.pointToCoordinate(view.coordinateToPoint(somewhere)));
        SKScreenPoint corner = new SKScreenPoint(3, 7);
        SKScreenPoint back = view.coordinateToPoint(view.pointToCoordinate(corner));
        assertEquals(3f, back.getX(), 0.01);
        assertEquals(7f, back.getY(), 0.01);
        // the view is smaller than the display
        assertTrue(view.getHeight() < host.activity.getResources().getDisplayMetrics().heightPixels);
        // The viewport center is expected to follow the view, not the larger display, and so
        // matches the map center.
        assertNear(view.getMapCenter(), view.getViewportCenter().getLocation());
    }

    @Test
    public void calloutFollowsItsCoordinateAndHidesBelowItsMinimumZoom() {
        SKCalloutView callout = host.holder.getCalloutView();
        SKCoordinate paris = new SKCoordinate(2.35, 48.85);
        view.centerMapOnPosition(paris);
        view.setZoom(14);
        callout.setMinimumZoomLevel(12);
        callout.showAtLocation(paris);
        TestSupport.idle();
        view.centerMapOnPosition(new SKCoordinate(2.36, 48.86));
        TestSupport.idle();
        SKScreenPoint point = view.coordinateToPoint(paris);
        // The callout sits centered above its point with its bottom on it; for example, a point at
        // 300, 400 and a 100 by 50 callout give 250, 350.
        assertEquals(point.getX() - callout.getWidth() / 2f, callout.getX(), 0.01);
        assertEquals(point.getY() - callout.getHeight(), callout.getY(), 0.01);

        // Zoom 11 is below the minimum of 12, so the callout goes GONE, and 13 shows it again.
        view.setZoom(11);
        TestSupport.idle();
        assertEquals(View.GONE, callout.getVisibility());
        view.setZoom(13);
        TestSupport.idle();
        assertTrue(callout.isShown());
    }
}
