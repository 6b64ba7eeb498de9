/*
 * Robolectric tests of how the map surface starts and how it survives a pause and resume. Each
 * test builds a MapHost over a temporary resource folder. The second argument to
 * TestSupport.resources decides whether the shaders are present. Changes made through the view are
 * checked after TestSupport.idle has run the queued work, either on the listener's recorded
 * callbacks or on the view's getters. freshProcess runs before every test, so static state such as
 * SKMapSurfaceView.preserveGLContext starts each test anew.
 */
package com.zentatec.ngx.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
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
public class MapSurfaceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    @Test
    public void surfaceStartsAfterResume() throws Exception {
        MapHost host = new MapHost(TestSupport.resources(folder.getRoot(), true));

        assertEquals(1, host.listener.count("onSurfaceCreated"));
        assertSame(host.holder, host.listener.last("onSurfaceCreated")[0]);
        assertNotNull(host.view());
        assertEquals(0, host.listener.count("onGLInitializationError"));
        // The test takes child index 1 of the holder as the not-ready view, and a started surface
        // must have hidden it, so this depends on the holder's child order.
        View notReady = host.holder.getChildAt(1);
        assertEquals(View.GONE, notReady.getVisibility());
        assertTrue(Looper.getMainLooper().isCurrentThread());

        host.view().setZoom(12);
        // Region changes are reported through queued work, so onMapRegionChanged only carries zoom
        // 12 after idle has run.
        TestSupport.idle();
        assertEquals(12f, ((SKCoordinateRegion) host.listener.last("onMapRegionChanged")[0]).getZoomLevel(), 1e-4);
    }

    @Test
    public void missingShadersGiveGLInitializationError() throws Exception {
        MapHost host = new MapHost(TestSupport.resources(folder.getRoot(), false));

        assertEquals(1, host.listener.count("onGLInitializationError"));
        assertTrue(((String) host.listener.last("onGLInitializationError")[0]).contains("shader"));
    }

    @Test
    public void pauseAndResumeWithoutPreservedContextKeepTheCamera() throws Exception {
        // The static flag is set before the host is built, so the whole lifecycle below runs
        // without a preserved GL context.
        SKMapSurfaceView.preserveGLContext = false;
        MapHost host = new MapHost(TestSupport.resources(folder.getRoot(), true));
        SKMapSurfaceView view = host.view();
        view.setZoom(12);
        view.centerMapOnPosition(new SKCoordinate(-0.12, 51.5));
        view.rotateMapWithAngle(40);
        TestSupport.idle();

        host.holder.onPause();
        // While paused the bearing reads 0. The renderer is then pushed to zoom 3 and another
        // position, so the checks after resume prove that zoom 12, the centre and the 40 degree
        // bearing come back from state saved at pause, not from the renderer's current values.
        assertEquals(0f, view.getMapBearing(), 1e-6);
        view.renderer.setzoom(3, false, 0);
        view.renderer.setviewposition(100, -30, false, 0);
        host.holder.onResume();
        TestSupport.idle();

        assertEquals(12f, view.getZoomLevel(), 1e-4);
        assertEquals(-0.12, view.getMapCenter().getLongitude(), 1e-6);
        assertEquals(51.5, view.getMapCenter().getLatitude(), 1e-6);
        assertEquals(40f, view.getMapBearing(), 1e-4);
    }
}
