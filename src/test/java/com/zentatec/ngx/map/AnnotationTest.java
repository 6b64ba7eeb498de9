/*
 * Tests annotations, custom POIs and circles on a map view under Robolectric, with the
 * RecordingRenderer shadow logging the engine calls that some asserts match by string. setUp only
 * resets process state and makes a resources folder with shaders, and each test calls start
 * itself, so it can first write Maps/places.txt or change preserveGLContext. Positions are small
 * eastward offsets from the starting map center, projected to screen points and tapped, and
 * selections are read back from the recording listener by callback name.
 * bringToFrontAnnotationWithID serves as a presence check, expected to return false for ids the
 * map does not hold.
 */
package com.zentatec.ngx.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zentatec.ngx.SKCategories.SKPOICategory;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.TestSupport;
import com.zentatec.ngx.TestSupport.MapHost;
import com.zentatec.recording.RecordingRenderer;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The RecordingRenderer shadow records the engine calls that RecordingRenderer.called matches
 * below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingRenderer.class)
public class AnnotationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File resources;

    private MapHost host;

    private SKMapSurfaceView view;

    private SKCoordinate center;

    /**
     * Builds no map, so anything the SDK must see at startup can still be prepared by the test.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        resources = TestSupport.resources(folder.getRoot(), true);
    }

    /**
     * Must run before east, tapAt or viewAnnotation, which read center, view and host, and after
     * any places file or flag the startup should see.
     */
    private void start() throws Exception {
        host = new MapHost(resources);
        view = host.view();
        center = view.getMapCenter();
    }

    /**
     * Shifts longitude only and keeps latitude; for example, a center at 13.0, 52.5 and
     * east(0.001) give 13.001, 52.5, and a negative value goes west.
     */
    private SKCoordinate east(double degrees) {
        return new SKCoordinate(center.getLongitude() + degrees, center.getLatitude());
    }

    /**
     * Projects through the current camera, so the tap still hits the coordinate after a zoom
     * change; TestSupport.tap then idles 500 ms so the tap is confirmed as a single tap.
     */
    private void tapAt(SKCoordinate coordinate) {
        SKScreenPoint point = view.coordinateToPoint(coordinate);
        TestSupport.tap(view, point.getX(), point.getY());
    }

    /**
     * Overwrites the whole file each time, with the lines joined by newlines.
     */
    private void writePlaces(String... lines) throws Exception {
        try (FileWriter writer = new FileWriter(new File(resources, "Maps/places.txt"))) {
            writer.write(String.join("\n", lines));
        }
    }

    private static SKMapCustomPOI poi(int id, SKCoordinate location, SKPOICategory category) {
        SKMapCustomPOI poi = new SKMapCustomPOI(id, location);
        poi.setCategory(category);
        return poi;
    }

    /**
     * The image is a zeroed buffer of 32 by 32 pixels at 4 bytes each, 4096 bytes, matching the
     * size passed with it.
     */
    private static SKAnnotation annotation(int id, SKCoordinate location) {
        SKAnnotation annotation = new SKAnnotation(id);
        annotation.setLocation(location);
        annotation.setImage(new byte[32 * 32 * 4], 32, 32);
        return annotation;
    }

    /**
     * Every view annotation shares the reuse identifier pin, so viewBitmapCache can be checked for
     * which view's bitmap it keeps.
     */
    private SKAnnotation viewAnnotation(int id, SKCoordinate location, String text) {
        // a new view, never measured, as an app hands it in
        TextView label = new TextView(host.activity);
        label.setText(text);
        SKAnnotation annotation = new SKAnnotation(id);
        annotation.setLocation(location);
        annotation.setAnnotationView(new SKAnnotationView(label, "pin"));
        return annotation;
    }

    /**
     * Clearing the listener before the second tap means last can only find a selection from the
     * tap at the moved location.
     */
    @Test
    public void annotationsAreAddedUpdatedSelectedAndDeleted() throws Exception {
        start();
        SKAnnotation image = annotation(11, east(0.001));
        view.addAnnotation(image, SKAnimationSettings.ANIMATION_NONE);
        view.addAnnotation(annotation(12, east(-0.001)), SKAnimationSettings.ANIMATION_NONE);
        TestSupport.idle();

        assertEquals(2, view.getAllAnnotations().size());
        // True for id 12, which was added, and false for id 99, which never was.
        assertTrue(view.bringToFrontAnnotationWithID(12));
        assertFalse(view.bringToFrontAnnotationWithID(99));
        tapAt(east(0.001));
        assertSame(image, host.listener.last("onAnnotationSelected")[0]);

        image.setLocation(east(0.002));
        view.updateAnnotation(image);
        host.listener.clear();
        tapAt(east(0.002));
        assertSame(image, host.listener.last("onAnnotationSelected")[0]);

        // Deletion is checked after idling, both in the list and by the id no longer being found.
        view.deleteAnnotation(11);
        TestSupport.idle();
        assertEquals(1, view.getAllAnnotations().size());
        assertFalse(view.bringToFrontAnnotationWithID(11));
    }

    /**
     * The asserts expect views that were never laid out to be tappable and turned into a bitmap
     * anyway.
     */
    @Test
    public void annotationsFromViewsThatWereNeverMeasured() throws Exception {
        start();
        SKAnnotation first = viewAnnotation(12, east(-0.001), "Here");
        SKAnnotation second = viewAnnotation(13, east(0.001), "Somewhere else");
        view.addAnnotation(first, SKAnimationSettings.ANIMATION_NONE);
        view.addAnnotation(second, SKAnimationSettings.ANIMATION_NONE);
        TestSupport.idle();

        assertEquals(2, view.getAllAnnotations().size());
        tapAt(east(-0.001));
        assertSame(first, host.listener.last("onAnnotationSelected")[0]);
        // one bitmap, the first view's, for the reuse identifier
        assertEquals(first.getAnnotationView().getView().getMeasuredWidth(), view.viewBitmapCache.get("pin").getWidth());

        // Only the SKAnnotationView of the throwaway annotation is kept; updateAnnotation must
        // then send the engine an update for id 13.
        second.setAnnotationView(viewAnnotation(13, east(0.001), "Changed").getAnnotationView());
        view.updateAnnotation(second);
        TestSupport.idle();
        assertTrue(RecordingRenderer.called("updatecustompoifromarray(13,"));
        tapAt(east(0.001));
        assertSame(second, host.listener.last("onAnnotationSelected")[0]);
    }

    /**
     * An annotation without a location is expected to be dropped, so only typed, id 14, is listed,
     * while id 15 is not.
     */
    @Test
    public void annotationsOfATypeNeedALocation() throws Exception {
        start();
        SKAnnotation typed = new SKAnnotation(14);
        typed.setAnnotationType(3);
        typed.setLocation(east(0.001));
        view.addAnnotation(typed, new SKAnimationSettings(SKAnimationSettings.SKAnimationType.PIN_DROP,
                SKAnimationSettings.SKEasingType.EASE_OUT, 300));
        view.addAnnotation(new SKAnnotation(15), SKAnimationSettings.ANIMATION_NONE);
        TestSupport.idle();

        assertEquals(Arrays.asList(typed), view.getAllAnnotations());
        // The recorded call carries id 14, type 3 and the 300 ms pin drop duration.
        assertTrue(RecordingRenderer.called("addcustomiconext(14,3,1,2,300)"));
        tapAt(east(0.001));
        assertSame(typed, host.listener.last("onAnnotationSelected")[0]);
    }

    @Test
    public void customPoisAndTheirTaps() throws Exception {
        // The places line adds one map POI apart from the custom POIs, so the taps can tell custom
        // POI, cluster and map POI selections apart.
        writePlaces("# id|type|category|name|longitude|latitude|parentId|package", "7|9|21|Cafe Nord|13.3870|52.51665|0|DE");
        start();
        view.addCustomPOI(poi(1, east(-0.002), SKPOICategory.SKPOI_CATEGORY_RESTAURANT));
        // POIs 2 and 3 are only 0.00001 degrees apart, so a tap on them is expected to report a
        // cluster of both rather than one POI.
        view.addCustomPOIs(Arrays.asList(poi(2, east(0.001), SKPOICategory.SKPOI_CATEGORY_BANK),
                poi(3, east(0.00101), SKPOICategory.SKPOI_CATEGORY_BANK)));
        TestSupport.idle();
        assertEquals(3, view.getAllCustomPOIS().size());

        tapAt(east(-0.002));
        assertEquals(1, ((SKMapCustomPOI) host.listener.last("onCustomPOISelected")[0]).getUniqueID());
        tapAt(east(0.001));
        SKPOICluster cluster = (SKPOICluster) host.listener.last("onPOIClusterSelected")[0];
        assertEquals(Arrays.asList(2, 3), cluster.getCustomPOIsList());
        assertTrue(cluster.isCustomPOICluster());
        tapAt(new SKCoordinate(13.3870, 52.51665));
        assertEquals("Cafe Nord", ((SKMapPOI) host.listener.last("onMapPOISelected")[0]).getName());

        view.deleteCustomPOI(2);
        view.deleteCustomPois(new int[] { 3 });
        TestSupport.idle();
        assertEquals(1, view.getAllCustomPOIS().size());
        // below the minimum zoom for tapping a single POI is not selected
        view.setZoom(view.getMapSettings().getMinimumZoomForTapping() - 1);
        host.listener.clear();
        tapAt(east(-0.002));
        // Below the tapping zoom the tap is still reported once as a plain single tap.
        assertEquals(0, host.listener.count("onCustomPOISelected"));
        assertEquals(1, host.listener.count("onSingleTap"));

        // Removes both kinds, so POI 1, the last one left, disappears from the map as well as from
        // the list.
        view.deleteAllAnnotationsAndCustomPOIs();
        TestSupport.idle();
        assertTrue(view.getAllCustomPOIS().isEmpty());
        assertFalse(view.bringToFrontAnnotationWithID(1));
    }

    /**
     * The probed ids are the first and last of each run: 1000 to 1449, 1450 to 1899, and the last
     * 100, 1900 to 1999.
     */
    @Test
    public void manyCustomPoisGoInChunksAndCategoryZeroBecomes65() throws Exception {
        start();
        List<SKMapCustomPOI> pois = new ArrayList<>();
        int[] ids = new int[1000];
        for (int i = 0; i < 1000; i++) {
            ids[i] = 1000 + i;
            // Only id 1999 gets UNKNOWN; steps of 1e-5 degrees spread the 1000 POIs over 0.00999
            // degrees east of center.
            pois.add(poi(ids[i], east(i * 1e-5), i == 999 ? SKPOICategory.SKPOI_CATEGORY_UNKNOWN : SKPOICategory.SKPOI_CATEGORY_PARK));
        }
        view.addCustomPOIs(pois);
        TestSupport.idle();
        for (int id : new int[] { 1000, 1449, 1450, 1899, 1900, 1999 }) {
            assertTrue(view.bringToFrontAnnotationWithID(id));
        }
        // The second argument is the category sent to the engine: 42 for the park POIs and 65
        // where UNKNOWN was given.
        assertTrue(RecordingRenderer.called("addsearchresultpoi(0,42,1000)"));
        assertTrue(RecordingRenderer.called("addsearchresultpoi(0,65,1999)"));

        // A single add maps UNKNOWN the same way, so POI 5 is also sent with 65.
        view.addCustomPOI(poi(5, east(-0.01), SKPOICategory.SKPOI_CATEGORY_UNKNOWN));
        TestSupport.idle();
        assertTrue(RecordingRenderer.called("addsearchresultpoi(0,65,5)"));

        // Deleting all 1000 ids in one call leaves only POI 5, and ids from the later runs must be
        // gone too.
        view.deleteCustomPois(ids);
        TestSupport.idle();
        assertEquals(1, view.getAllCustomPOIS().size());
        assertFalse(view.bringToFrontAnnotationWithID(1450));
        assertFalse(view.bringToFrontAnnotationWithID(1999));
    }

    /**
     * Stacks six selectable things under one point and taps it once per round; each round expects
     * exactly one callback, the highest left in expected, and then removes that thing so the next
     * one wins.
     */
    @Test
    public void tapPriority() throws Exception {
        start();
        // everything under one point inside the compass
        view.getMapSettings().setCompassPosition(new SKScreenPoint(10, 20));
        view.getMapSettings().setCompassShown(true);
        SKScreenPoint point = new SKScreenPoint(view.getWidth() - 40, 50);
        // Every object below is placed at this one coordinate, so all of them lie under the same
        // screen point.
        SKCoordinate spot = view.pointToCoordinate(point);
        // Locale.ROOT keeps a dot as the decimal separator whatever the default locale, matching
        // the numbers in the other places lines; %f writes six decimals.
        writePlaces(String.format(java.util.Locale.ROOT, "7|9|21|Cafe|%f|%f|0|DE", spot.getLongitude(), spot.getLatitude()));
        view.setPositionAsCurrent(spot, 0, false);
        view.addCustomPOI(poi(1, spot, SKPOICategory.SKPOI_CATEGORY_CAFE));
        // Two POIs on one spot form the cluster; deleting POI 2 leaves POI 1 alone for the custom
        // POI round.
        view.addCustomPOI(poi(2, spot, SKPOICategory.SKPOI_CATEGORY_CAFE));
        SKCircle circle = new SKCircle();
        circle.setIdentifier(40);
        circle.setCircleCenter(spot);
        circle.setRadius(50);
        view.addCircle(circle);
        TestSupport.idle();

        String[] expected = { "onCurrentPositionSelected", "onCompassSelected", "onPOIClusterSelected", "onCustomPOISelected",
                "onMapPOISelected", "onObjectSelected" };
        for (String selection : expected) {
            host.listener.clear();
            TestSupport.tap(view, point.getX(), point.getY());
            assertEquals(selection, 1, host.listener.count(selection));
            for (String other : expected) {
                // Every other callback must be absent, so a lower-priority selection firing
                // alongside fails the round.
                assertEquals(selection + " before " + other, other.equals(selection) ? 1 : 0, host.listener.count(other));
            }
            // take away what was selected
            if (selection.equals("onCurrentPositionSelected")) {
                view.setPositionAsCurrent(east(1), 0, false);
            } else if (selection.equals("onCompassSelected")) {
                view.getMapSettings().setCompassShown(false);
            } else if (selection.equals("onPOIClusterSelected")) {
                view.deleteCustomPOI(2);
            } else if (selection.equals("onCustomPOISelected")) {
                view.deleteCustomPOI(1);
            } else if (selection.equals("onMapPOISelected")) {
                // A file with only a # line leaves no map POI under the point, and the next round
                // expects the circle.
                writePlaces("# no places");
            }
            TestSupport.idle();
        }
        assertEquals(40, host.listener.last("onObjectSelected")[0]);
        // The listener is cleared each round, so this counts only the circle round, where a single
        // tap is reported too.
        assertEquals(1, host.listener.count("onSingleTap"));
    }

    /**
     * With preserveGLContext false, pausing is expected to take annotations and POIs off the map
     * and resuming to restore them, view and typed annotations and the circle included.
     */
    @Test
    public void pauseAndResumeBringContentBack() throws Exception {
        // Set before start so the view is built with it; freshProcess sets it back to true for the
        // next test.
        SKMapSurfaceView.preserveGLContext = false;
        start();
        view.addAnnotation(annotation(11, east(0.001)), SKAnimationSettings.ANIMATION_NONE);
        view.addAnnotation(viewAnnotation(12, east(0.002), "Here"), SKAnimationSettings.ANIMATION_NONE);
        SKAnnotation typed = new SKAnnotation(13);
        typed.setLocation(east(-0.002));
        view.addAnnotation(typed, SKAnimationSettings.ANIMATION_NONE);
        view.addCustomPOI(poi(21, east(-0.001), SKPOICategory.SKPOI_CATEGORY_PARK));
        SKCircle circle = new SKCircle();
        circle.setIdentifier(31);
        circle.setCircleCenter(east(0.003));
        circle.setRadius(30);
        view.addCircle(circle);
        TestSupport.idle();

        host.holder.onPause();
        TestSupport.idle();
        // The ids being gone while paused shows that the later true results come from restoring
        // them.
        for (int id : new int[] { 11, 12, 13, 21 }) {
            assertFalse(view.bringToFrontAnnotationWithID(id));
        }
        host.holder.onResume();
        TestSupport.idle();

        for (int id : new int[] { 11, 12, 13, 21 }) {
            assertTrue(view.bringToFrontAnnotationWithID(id));
        }
        tapAt(east(0.003));
        assertEquals(31, host.listener.last("onObjectSelected")[0]);

        // Clearing the overlays while paused takes the circle away and leaves the annotations.
        host.holder.onPause();
        TestSupport.idle();
        view.clearAllOverlays();
        host.holder.onResume();
        TestSupport.idle();
        for (int id : new int[] { 11, 12, 13, 21 }) {
            assertTrue(view.bringToFrontAnnotationWithID(id));
        }
        tapAt(east(0.003));
        // Still only the one selection from before the second pause, since the listener was not
        // cleared, so the tap at the cleared circle selects nothing.
        assertEquals(1, host.listener.count("onObjectSelected"));
    }
}
