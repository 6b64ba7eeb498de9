/*
 * Stand-in for the native map engine (not the product's code): the one process-wide state that the engine
 * shadows share, with the Web Mercator (EPSG:3857) math of the map view and the calls back into the Java
 * side by the names that the Java side registered. Cleared by the shadows' resetters.
 */
package com.zentatec.stubs;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

final class EngineState {

    static final double EARTH_RADIUS = 6378137.0;

    /** Animation ids as the SDK numbers them. */
    static final int ANIMATION_POSITION = 1;
    static final int ANIMATION_ZOOM = 2;
    static final int ANIMATION_ANGLE = 4;

    // the map view
    static double centerX;
    static double centerY;
    static float zoom;
    static float angle;
    static float minZoom;
    static float maxZoom;
    static int viewWidth;
    static int viewHeight;
    static float density;

    // what SKMaps.init was given
    static String mapsPath;
    static String shadersPath;
    static boolean online;

    // the renderer's registered callbacks
    static Object renderer;
    static String animationsFinishedCallback;
    static String realReachCallback;
    static String needInternetCallback;
    static String offportCallback;

    static {
        reset();
    }

    private EngineState() {
    }

    static void reset() {
        double[] berlin = gpsToMercator(13.385, 52.51665);
        centerX = berlin[0];
        centerY = berlin[1];
        zoom = 17f;
        angle = 0f;
        minZoom = 1f;
        maxZoom = 19f;
        viewWidth = 0;
        viewHeight = 0;
        density = 1f;
        mapsPath = null;
        shadersPath = null;
        online = true;
        renderer = null;
        animationsFinishedCallback = null;
        realReachCallback = null;
        needInternetCallback = null;
        offportCallback = null;
    }

    static double[] gpsToMercator(double longitude, double latitude) {
        return new double[] { EARTH_RADIUS * Math.toRadians(longitude),
                EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) };
    }

    static double[] mercatorToGps(double x, double y) {
        return new double[] { Math.toDegrees(x / EARTH_RADIUS),
                Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2) };
    }

    /** Meters of Mercator plane a screen pixel covers at a zoom level, with 256 px tiles. */
    static double metersPerPixel(float zoomLevel) {
        return 2 * Math.PI * EARTH_RADIUS / (256 * Math.pow(2, zoomLevel));
    }

    static float clampZoom(float zoomLevel) {
        return Math.max(minZoom, Math.min(maxZoom, zoomLevel));
    }

    /** The Mercator point under a screen point; the map is turned by the angle around the view's middle. */
    static double[] screenToMercator(double x, double y) {
        double dx = x - viewWidth / 2.0;
        double dyUp = viewHeight / 2.0 - y;
        double a = Math.toRadians(angle);
        double mpp = metersPerPixel(zoom);
        return new double[] { centerX + (dx * Math.cos(a) - dyUp * Math.sin(a)) * mpp,
                centerY + (dx * Math.sin(a) + dyUp * Math.cos(a)) * mpp };
    }

    static double[] mercatorToScreen(double x, double y) {
        double mpp = metersPerPixel(zoom);
        double ex = (x - centerX) / mpp;
        double ey = (y - centerY) / mpp;
        double a = Math.toRadians(angle);
        double dx = ex * Math.cos(a) + ey * Math.sin(a);
        double dyUp = -ex * Math.sin(a) + ey * Math.cos(a);
        return new double[] { viewWidth / 2.0 + dx, viewHeight / 2.0 - dyUp };
    }

    /** Centers and zooms the view so that a Mercator box fits in it with the given padding in pixels. */
    static void fit(double x1, double y1, double x2, double y2, int paddingX, int paddingY) {
        centerX = (x1 + x2) / 2;
        centerY = (y1 + y2) / 2;
        double width = Math.max(1, viewWidth - 2 * paddingX);
        double height = Math.max(1, viewHeight - 2 * paddingY);
        double mpp = Math.max(Math.abs(x2 - x1) / width, Math.abs(y2 - y1) / height);
        if (mpp > 0) {
            zoom = clampZoom((float) (Math.log(2 * Math.PI * EARTH_RADIUS / (256 * mpp)) / Math.log(2)));
        }
    }

    /** Reports a finished animation, as the engine does once an animated change is done. */
    static void animationFinished(int animation) {
        callRenderer(animationsFinishedCallback, ClassParameter.from(int.class, animation),
                ClassParameter.from(boolean.class, true));
    }

    static void callRenderer(String callback, ClassParameter<?>... parameters) {
        if (renderer != null && callback != null) {
            ReflectionHelpers.callInstanceMethod(renderer, callback, parameters);
        }
    }
}
