/*
 * Checks that map settings reach the renderer, using the RecordingRenderer shadow, whose CALLS
 * list holds each renderer call as text in the form name(args). setUp clears that list after the
 * host is built, so calls made during start-up cannot satisfy later checks. assertCalled passes
 * when the text is found among the recorded calls, and lastCall returns the latest call with a
 * given name. Settings are applied through SKMapSettings setters, a JSON settings file, fast style
 * switching and current-position methods. They are checked on recorded calls, renderer fields and
 * listener counts.
 */
package com.zentatec.ngx.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.TestSupport;
import com.zentatec.ngx.TestSupport.MapHost;
import com.zentatec.recording.RecordingRenderer;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingRenderer.class)
public class SettingsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File resources;

    private MapHost host;

    private SKMapSurfaceView view;

    private SKMapSettings settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        resources = TestSupport.resources(folder.getRoot(), true);
        host = new MapHost(resources);
        view = host.view();
        settings = view.getMapSettings();
        // Clearing here matters most to fastSwitchStyles, which compares the whole list and
        // expects it to hold only the calls that the test itself makes.
        RecordingRenderer.CALLS.clear();
    }

    private static void assertCalled(String call) {
        // On failure, the message prints the whole recorded list to show what was called instead.
        assertTrue(call + " in " + RecordingRenderer.CALLS, RecordingRenderer.called(call));
    }

    @Test
    public void everySetterReachesTheRenderer() {
        settings.setShowBicycleLanes(true);
        settings.setOneWayArrows(false);
        // The three separate POI setters are expected to come out together as one
        // setpoiviewState(false,false,false) call.
        settings.setCityPoisShown(false);
        settings.setGeneratedPoisShown(false);
        settings.setImportantPoisShown(false);
        settings.setHouseNumbersShown(false);
        // The compass at (30, 60) is expected as setnorthindicator(true,62,92,64,64), that is,
        // each coordinate plus 32 with a size of 64.
        settings.setCompassPosition(new SKScreenPoint(30, 60));
        settings.setCompassShown(true);
        settings.setMapDisplayMode(SKMapSettings.SKMapDisplayMode.MODE_3D);
        settings.setTerrainEnabled(true);
        settings.setTerrainDisabledIfNoElevation(true);
        settings.setCurrentPositionShown(false);
        settings.setStreetNamePopupsShown(false);
        settings.setFollowerMode(SKMapSettings.SKMapFollowerMode.NAVIGATION);
        settings.setMapPoiIconsShown(false);
        settings.setFrameRate(30);
        settings.setDrawingOrder(Arrays.asList(SKMapSettings.SKDrawingOrderType.CUSTOM_POIS,
                SKMapSettings.SKDrawingOrderType.DRAWABLE_OBJECTS));
        settings.getCameraSettings().setTilt(35);
        settings.getCameraSettings().setCenter(0.5f);
        settings.getCameraSettings().setDistance(16);
        // A default camera settings object replaces the adjusted one, which is why
        // setcameracenterposition is expected twice, first with 0.5 and then with 0.0.
        settings.setCameraSettings(new SK3DCameraSettings());
        settings.setOrientationIndicatorType(SKMapSurfaceView.SKOrientationIndicatorType.CUSTOM_IMAGE);
        view.showHeadingIndicator(true);

        // Each text only has to appear somewhere in the list, so the order of calls is not
        // checked. The drawing order CUSTOM_POIS then DRAWABLE_OBJECTS is expected as [1, 0].
        for (String call : new String[] { "renderbicyclelanes(true)", "renderonewayarrows(false)",
                "setpoiviewState(false,false,false)", "renderhousenumbers(false)", "setnorthindicator(true,62,92,64,64)",
                "switchview(true)", "setviewterrain(true)", "setno3dplain(true)", "showposition(false)",
                "showstreetnamesaspopups(false)", "followpositions(true)", "setfollowermode(3)", "setpoiiconvisibility(false)",
                "setframerate(30.0)", "setdrawingorder([1, 0])", "setcamerarotationangle(35.0)", "setcameracenterposition(0.5)",
                "setcameradistance(16.0)", "setcameracenterposition(0.0)", "setheadingtrianglemode(2)" }) {
            assertCalled(call);
        }

        // These gesture and inertia setters are checked on renderer fields rather than on recorded
        // calls.
        settings.setMapRotationEnabled(false);
        settings.setMapZoomingEnabled(false);
        settings.setMapPanningEnabled(false);
        settings.setZoomWithAnchorEnabled(true);
        settings.setInertiaPanningEnabled(false);
        settings.setInertiaZoomingEnabled(false);
        settings.setInertiaRotatingEnabled(false);
        MapRenderer renderer = view.renderer;
        // All six gesture flags must be false after the disabling setters, and zooming with an
        // anchor must switch centeredZoom on.
        assertFalse(renderer.twoFingerRotateEnabled || renderer.pinchZoomEnabled || renderer.gesturesEnabled
                || renderer.positionTouchEnabled || renderer.zoomEnabled || renderer.rotateEnabled);
        assertTrue(renderer.centeredZoom);
    }

    private File settingsFile(String json) throws Exception {
        File file = new File(folder.getRoot(), "settings.json");
        // try-with-resources closes the writer, so the JSON is flushed to disk before the path is
        // handed to the view.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
        }
        return file;
    }

    private TextView attribution(String text) {
        // Child index 3 of the holder is taken as the attribution row, and every child of it is
        // cast to TextView.
        ViewGroup row = (ViewGroup) host.holder.getChildAt(3);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView label = (TextView) row.getChildAt(i);
            if (label.getText().toString().equals(text)) {
                return label;
            }
        }
        return null;
    }

    @Test
    public void settingsFileIsApplied() throws Exception {
        view.applySettingsFromFile(settingsFile("{\"apiVersion\":\"1\",\"styleName\":\"night\",\"bicycleLanes\":1,"
                + "\"onewayArrows\":0,\"pois\":1,\"i18n\":{\"primaryLang\":\"de\",\"fallbackLang\":\"en\",\"firstLabel\":1,"
                + "\"secondaryLabel\":2,\"combinedLabels\":2,\"translitBackup\":1}}").getPath());
        TestSupport.idle();

        // The style name night resolves to a nightstyle folder under the resources, with
        // nightstyle.json inside it. The check is a prefix, so the remaining arguments are not
        // compared.
        String styleFolder = resources.getAbsolutePath() + "/nightstyle/";
        assertCalled("switchstyle(" + styleFolder + "," + styleFolder + "nightstyle.json,");
        // Switching to the night style also recolours the attribution text to the parsed colour.
        assertEquals(Color.parseColor("#CC9f9f9f"), attribution("OSM").getCurrentTextColor());
        assertCalled("renderbicyclelanes(true)");
        assertCalled("renderonewayarrows(false)");
        // lastCall is used because setpoiviewState can be recorded more than once, and only the
        // call made from the file counts. There, pois 1 gives (true,false,true).
        assertEquals("setpoiviewState(true,false,true)", lastCall("setpoiviewState"));
        // The primary and fallback language codes in the file arrive as the numbers 2 and 1.
        assertCalled("setmaplanguage(2)");
        assertCalled("setmapfallbacklanguage(1)");
        assertCalled("setinternalization(1,2,true,true)");
        // The internationalisation callback fires exactly once for the file, and combinedLabels 2
        // leaves isShowBothLabels true.
        assertEquals(1, host.listener.count("onInternationalisationCalled"));
        assertTrue(settings.getMapInternationalizationSettings().isShowBothLabels());
    }

    private static String lastCall(String name) {
        String last = null;
        for (String call : RecordingRenderer.CALLS) {
            if (call.startsWith(name + "(")) {
                last = call;
            }
        }
        return last;
    }

    @Test
    public void settingsFileStopsAtAMissingKey() throws Exception {
        // the parse error is caught and logged
        view.applySettingsFromFile(settingsFile("{\"apiVersion\":\"1\",\"styleName\":\"day\",\"bicycleLanes\":1,\"pois\":0}").getPath());
        assertTrue(settings.isShowBicycleLanes());
        assertFalse(RecordingRenderer.called("renderonewayarrows"));
        assertFalse(RecordingRenderer.called("setpoiviewState"));
    }

    @Test
    public void fastSwitchStyles() {
        view.enableFastSwitchStyle(0);
        TestSupport.idle();
        // The whole call list must be exactly an unload followed by loadfaststyle(1), and enabling
        // also switches preserveGlContext on.
        assertEquals(Arrays.asList("unloadfaststyle()", "loadfaststyle(1)"), RecordingRenderer.CALLS);
        assertTrue(view.renderer.preserveGlContext);
        view.disableFastSwitchStyle();
        // After fast switching is disabled, the switch to the night style is still recorded, while
        // the context is no longer preserved.
        view.performFastSwitchToStyle("night");
        TestSupport.idle();
        assertFalse(view.renderer.preserveGlContext);
        assertCalled("fastswitchstyle(night)");
    }

    @Test
    public void compassAndCurrentPosition() {
        settings.setCompassPosition(new SKScreenPoint(10, 20));
        settings.setCompassShown(true);
        // The compass is at (10, 20), and the tap is 30 px from the right edge at y 40.
        TestSupport.tap(view, view.getWidth() - 30, 40);
        assertEquals(1, host.listener.count("onCompassSelected"));

        SKCoordinate here = new SKCoordinate(13.39, 52.52);
        view.setPositionAsCurrent(here, 0, false);
        SKScreenPoint icon = view.coordinateToPoint(here);
        TestSupport.tap(view, icon.getX(), icon.getY());
        assertEquals(1, host.listener.count("onCurrentPositionSelected"));

        view.centerMapOnPosition(new SKCoordinate(0, 0));
        // Each way of centring on the current position starts from (0, 0), so it must move the map
        // back to the coordinate that was set.
        view.centerMapOnCurrentPosition();
        assertEquals(here.getLongitude(), view.getMapCenter().getLongitude(), 1e-9);
        view.centerMapOnPosition(new SKCoordinate(0, 0));
        view.centerMapOnCurrentPositionSmooth(0, 100);
        assertEquals(here.getLatitude(), view.getMapCenter().getLatitude(), 1e-9);
        view.centerMapOnPosition(new SKCoordinate(0, 0));
        // Setting follower mode POSITION recentres on the current position at once, as well as
        // sending followpositions and setfollowermode(0).
        settings.setFollowerMode(SKMapSettings.SKMapFollowerMode.POSITION);
        assertEquals(here.getLongitude(), view.getMapCenter().getLongitude(), 1e-9);
        assertCalled("followpositions(true)");
        assertCalled("setfollowermode(0)");

        view.showAccuracyCircle(false);
        view.setMapHeading(90, true);
        view.showHeadingIndicator(false);
        assertCalled("showaccuracycircle(false)");
        assertCalled("setheadingtrianglemode(0)");

        TextView arrow = new TextView(host.activity);
        arrow.setText("^");
        view.setCurrentPositionIconFromView(arrow);
        TestSupport.idle();
        // The icon is rendered into a square whose side comes from nextPowerOfTwo of the measured
        // size, with 4 bytes per pixel. If that side is 32, the array is 32 × 32 × 4 = 4096 bytes.
        int size = SKMapSurfaceView.nextPowerOfTwo(arrow.getMeasuredWidth(), arrow.getMeasuredHeight());
        assertCalled("setcustomccpiconfromarray(bytes" + size * size * 4 + "," + size + "," + size + ")");
        assertCalled("setccpicon(" + SKMapSurfaceView.SKCurrentPositionIconArrowType.CCP_CUSTOM.getValue() + ")");

        // Starting the pulse animation and then stopping it must both report success.
        assertTrue(view.setCurrentPositionIconPulseAnimation(new SKPulseAnimationSettings(
                SKAnimationSettings.SKAnimationType.POP_OUT, SKAnimationSettings.SKEasingType.EASE_OUT, 500, true, 2f, 300,
                new float[] { 0, 0, 1, 1 })));
        assertTrue(view.stopCurrentPositionIconPulseAnimation());
    }
}
