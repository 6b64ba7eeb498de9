/*
 * Drives MapRenderer.handleTouchEvent directly with two-pointer MotionEvents built by hand, and
 * reads the private fields zoomScale, panX and rotationAngle by reflection. Each gesture test
 * first sends a pointer-down for the second finger, then a move at the same place, then moves
 * relative to that start. The compass test calls the static hit test with points measured from the
 * view's right edge.
 */
package com.zentatec.ngx.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.zentatec.ngx.TestSupport;
import com.zentatec.ngx.TestSupport.MapHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The rules that MapRenderer's two-finger gestures and the compass hit test rest on. */
@RunWith(RobolectricTestRunner.class)
public class RendererRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SKMapSurfaceView view;

    private MapRenderer renderer;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        view = new MapHost(TestSupport.resources(folder.getRoot(), true)).view();
        renderer = view.renderer;
    }

    private void twoFingers(int action, float x0, float y0, float x1, float y1) {
        // The first pointer keeps the default id 0 and the second is given id 1, so the two
        // fingers are distinct pointers.
        MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now. Precision 1 and zero for the remaining fields
        // leave only the coordinates to matter.
        renderer.handleTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }

    /**
     * The generic getField result is unboxed to float, so this helper can only read float fields.
     */
    private float field(String name) {
        return ReflectionHelpers.getField(renderer, name);
    }

    private void startTwoFingers(float x0, float y0, float x1, float y1) {
        // The pointer index 1 is shifted into the index bits of ACTION_POINTER_DOWN, so the event
        // reports that the second finger has just touched.
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0, y0, x1, y1);
    }

    @Test
    public void pinchRecordsTheFirstDistanceThenScalesByTheRatio() {
        // With centered zoom off, the zoom anchors on the fingers' midpoint rather than the view
        // centre, which is what makes panX differ from 0.
        renderer.centeredZoom = false;
        int viewCenterX = renderer.viewWidth / 2;
        int viewCenterY = renderer.viewHeight / 2;
        startTwoFingers(viewCenterX - 100, viewCenterY, viewCenterX + 100, viewCenterY);
        // A first move with unchanged positions keeps the scale at 1, so the reference distance is
        // the starting 200 px.
        twoFingers(MotionEvent.ACTION_MOVE, viewCenterX - 100, viewCenterY, viewCenterX + 100, viewCenterY);
        assertEquals(1f, field("zoomScale"), 1e-6);
        // 200 px to 220 px around a midpoint 50 px left of the center
        twoFingers(MotionEvent.ACTION_MOVE, viewCenterX - 160, viewCenterY, viewCenterX + 60, viewCenterY);
        assertEquals(1.1f, field("zoomScale"), 1e-4);
        // The midpoint sits 50 px left of centre and the scale is 220 / 200 = 1.1, so panX is -50
        // × (1 − 1.1) / density = 5 / density.
        assertEquals(-50 * (1 - 1.1f) / MapRenderer.density, field("panX"), 1e-3);
    }

    /** Fingers 200 px apart, the second turned by the angle in degrees around the first. */
    private void turnTo(int action, double degrees) {
        double a = Math.toRadians(degrees);
        // The first finger stays at (200, 0). At 0 degrees the second finger is at (0, 0); at 90
        // degrees it is at (200, 200).
        twoFingers(action, 200, 0, 200 - 200 * (float) Math.cos(a), 200 * (float) Math.sin(a));
    }

    @Test
    public void rotationWaitsForTheDeadZoneAndSkipsWraps() {
        turnTo(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0);
        turnTo(MotionEvent.ACTION_MOVE, 0);
        // 10 degrees in two steps stay inside the 15 degree dead zone of an unrotated map
        turnTo(MotionEvent.ACTION_MOVE, 5);
        turnTo(MotionEvent.ACTION_MOVE, 10);
        assertEquals(0f, field("rotationAngle"), 1e-4);
        turnTo(MotionEvent.ACTION_MOVE, 16);
        // A total turn of 16 degrees, one degree past the dead zone, is expected to give a
        // rotation of 6, not 16.
        assertEquals(6f, field("rotationAngle"), 1e-2);
        // a jump of 90 degrees or more is taken for the atan2 wrap and ignored
        turnTo(MotionEvent.ACTION_MOVE, 116);
        assertEquals(6f, field("rotationAngle"), 1e-2);
    }

    @Test
    public void rotatedMapHasASmallerDeadZone() {
        // With the map already at 30 degrees, a turn of 11 degrees, which would stay inside the
        // unrotated dead zone, is applied in full.
        renderer.setangle(30, false, 0);
        turnTo(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0);
        turnTo(MotionEvent.ACTION_MOVE, 0);
        turnTo(MotionEvent.ACTION_MOVE, 11);
        assertEquals(11f, field("rotationAngle"), 1e-2);
    }

    @Test
    public void compassHitTest() {
        view.getMapSettings().setCompassPosition(new SKScreenPoint(10, 20));
        float rightEdge = view.getWidth();
        // The compass position is set but the compass is not shown, so a point that would hit it
        // is rejected.
        assertFalse(SKMapSurfaceView.isCompassTapped(view, rightEdge - 30, 50));
        view.getMapSettings().setCompassShown(true);
        // x is measured from the right edge: 30 px from it lies in [10, 10 + 64]
        assertTrue(SKMapSurfaceView.isCompassTapped(view, rightEdge - 30, 50));
        // A point 100 px from the right edge lies outside [10, 74]. The next assertion shows that
        // y 90 also misses while y 50 hits.
        assertFalse(SKMapSurfaceView.isCompassTapped(view, rightEdge - 100, 50));
        assertFalse(SKMapSurfaceView.isCompassTapped(view, rightEdge - 30, 90));
    }
}
