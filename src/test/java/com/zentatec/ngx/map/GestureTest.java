/*
 * Drives the map view's touch handling with hand-built MotionEvents and checks the listener
 * callbacks and camera changes for pan, pinch zoom, twist rotation, taps, long press and disabled
 * gestures. touch turns each x, y pair into one pointer and then advances the main looper 20 ms,
 * so gesture timing sees real gaps. setUp waits a second after the host starts and clears the
 * listener, so no startup callback is counted.
 */
package com.zentatec.ngx.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.TestSupport;
import com.zentatec.ngx.TestSupport.MapHost;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MapHost host;

    private SKMapSurfaceView view;

    /**
     * Set on each ACTION_DOWN and reused by every later event of that gesture, since all events of
     * one gesture share their down time.
     */
    private long downTime;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        host = new MapHost(TestSupport.resources(folder.getRoot(), true));
        view = host.view();
        wait(1000);
        host.listener.clear();
    }

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The pointer count is half the number of values; for example, four values give two pointers
     * with ids 0 and 1. Each event is recycled after dispatch.
     */
    private void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // Meta and button state are 0, x and y precision are 1, and device, edge flags, source and
        // flags are 0.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0,
                1f, 1f, 0, 0, 0, 0);
        view.onTouchEvent(event);
        event.recycle();
        wait(20);
    }

    /**
     * Moves 50 px right and 30 px down in five steps and lifts at 150, 130.
     */
    private void drag() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, 100 + 10 * i, 100 + 6 * i);
        }
        touch(MotionEvent.ACTION_UP, 150, 130);
    }

    /**
     * ACTION_POINTER_DOWN with pointer index 1 in the index bits, meaning the second finger goes
     * down.
     */
    private static final int POINTER_2_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /**
     * The fingers start 100 px apart and each moves 15 px outward per step, ending 220 px apart;
     * no ACTION_UP is sent, so the gesture stays open.
     */
    private void pinch() {
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(POINTER_2_DOWN, 100, 200, 200, 200);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, 100 - 15 * i, 200, 200 + 15 * i, 200);
        }
    }

    /** Two fingers 240 px apart turn around their middle in steps of 5 degrees. */
    private void twist() {
        touch(MotionEvent.ACTION_DOWN, 40, 200);
        touch(POINTER_2_DOWN, 40, 200, 280, 200);
        for (int i = 1; i <= 8; i++) {
            // After 8 steps the fingers have turned 40 degrees about 160, 200 and stay 240 px
            // apart.
            double a = Math.toRadians(5 * i);
            float dx = (float) (120 * Math.cos(a));
            float dy = (float) (120 * Math.sin(a));
            touch(MotionEvent.ACTION_MOVE, 160 - dx, 200 - dy, 160 + dx, 200 + dy);
        }
    }

    @Test
    public void dragPansTheMap() {
        SKCoordinate before = view.getMapCenter();
        drag();
        assertTrue(host.listener.count("onActionPan") > 0);
        assertEquals(1, host.listener.count("onMapRegionChangeStarted"));
        SKCoordinate after = view.getMapCenter();
        // the finger moved right and down, so the center moved west and north
        assertTrue(after.getLongitude() < before.getLongitude());
        assertTrue(after.getLatitude() > before.getLatitude());
        // The old center latitude now lies 30 px below the middle, the distance the finger moved
        // down.
        assertEquals(before.getLatitude(), view.pointToCoordinate(new SKScreenPoint(view.getWidth() / 2f, view.getHeight() / 2f + 30)).getLatitude(), 1e-4);
    }

    @Test
    public void pinchZooms() {
        float zoom = view.getZoomLevel();
        pinch();
        assertTrue(host.listener.count("onActionZoom") > 0);
        assertTrue(view.getZoomLevel() > zoom);
        // A symmetric horizontal pinch must not count as rotation.
        assertEquals(0, host.listener.count("onRotateMap"));
    }

    @Test
    public void twistPastTheDeadZoneRotates() {
        twist();
        assertTrue(host.listener.count("onRotateMap") > 0);
        assertNotEquals(0f, view.getMapBearing(), 1e-3);
    }

    @Test
    public void tapsAndLongPress() {
        // Holding for a second before lifting counts as one long press.
        touch(MotionEvent.ACTION_DOWN, 90, 90);
        wait(1000);
        touch(MotionEvent.ACTION_UP, 90, 90);
        assertEquals(1, host.listener.count("onLongPress"));

        touch(MotionEvent.ACTION_DOWN, 60, 70);
        touch(MotionEvent.ACTION_UP, 60, 70);
        // Waiting 400 ms lets the tap be confirmed as a single tap.
        wait(400);
        assertEquals(1, host.listener.count("onSingleTap"));
        SKScreenPoint tapped = (SKScreenPoint) host.listener.last("onSingleTap")[0];
        assertEquals(60f, tapped.getX(), 1e-3);

        float zoom = view.getZoomLevel();
        touch(MotionEvent.ACTION_DOWN, 60, 70);
        touch(MotionEvent.ACTION_UP, 60, 70);
        // Two taps 60 ms apart form a double tap, which is expected to zoom in by 1.5 levels.
        wait(60);
        touch(MotionEvent.ACTION_DOWN, 60, 70);
        touch(MotionEvent.ACTION_UP, 60, 70);
        wait(400);
        assertEquals(1, host.listener.count("onDoubleTap"));
        assertEquals(zoom + 1.5f, view.getZoomLevel(), 1e-3);
    }

    @Test
    public void disabledGesturesDoNothing() {
        // With all three disabled, the gestures must leave center, zoom and bearing as they were
        // and report no pan or rotation.
        SKMapSettings settings = view.getMapSettings();
        settings.setMapPanningEnabled(false);
        settings.setMapZoomingEnabled(false);
        settings.setMapRotationEnabled(false);
        SKCoordinate center = view.getMapCenter();
        float zoom = view.getZoomLevel();
        drag();
        pinch();
        // Ends the open pinch so the twist starts a new gesture.
        touch(MotionEvent.ACTION_UP, 40, 200);
        twist();
        assertEquals(0, host.listener.count("onActionPan"));
        assertEquals(0, host.listener.count("onRotateMap"));
        assertEquals(center.getLongitude(), view.getMapCenter().getLongitude(), 1e-9);
        assertEquals(zoom, view.getZoomLevel(), 1e-6);
        assertEquals(0f, view.getMapBearing(), 1e-6);
    }
}
