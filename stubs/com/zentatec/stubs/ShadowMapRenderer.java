/*
 * Stand-in for the native map engine (not the product's code): a Robolectric shadow of the natives of
 * com.zentatec.ngx.map.MapRenderer. It keeps the map view in EngineState (center, zoom within the limits,
 * angle, viewport, density), projects with Web Mercator through the center, zoom (256 px tiles) and angle,
 * applies an animated change at once and then reports it through the registered
 * animationsFinishedCallback. initgl answers 3 when the shaders folder given to SKMaps.init is missing.
 */
package com.zentatec.stubs;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.zentatec.ngx.map.MapRenderer")
public class ShadowMapRenderer {

    @RealObject
    private Object renderer;

    @Resetter
    public static void reset() {
        EngineState.reset();
    }

    @Implementation
    protected int setup(String classLocation, String refreshCallback, String parseStyleCompleteCallback,
            String animationsFinishedCallback, String realreachCallback, String needInternetConnectionCallback,
            String tileNewlyDownloadedCallback, String trafficRefreshedCallback, String offportRequestCompleted,
            String terrainTileForPositionDownloaded) {
        EngineState.renderer = renderer;
        EngineState.animationsFinishedCallback = animationsFinishedCallback;
        EngineState.realReachCallback = realreachCallback;
        EngineState.needInternetCallback = needInternetConnectionCallback;
        EngineState.offportCallback = offportRequestCompleted;
        return 0;
    }

    @Implementation
    protected int initgl(boolean toSupportMsaa, boolean depth, boolean stencil) {
        return (EngineState.shadersPath != null && new File(EngineState.shadersPath).isDirectory()) ? 0 : 3;
    }

    @Implementation
    protected void setdensity(float density) {
        EngineState.density = density;
    }

    @Implementation
    protected int setviewport(int x, int y, int width, int height) {
        EngineState.viewWidth = width;
        EngineState.viewHeight = height;
        return 0;
    }

    /** Pans by (panX, panY) density-independent pixels, multiplies the scale and adds the angle. */
    @Implementation
    protected boolean transform(float panX, float panY, float scale, float angle) {
        double[] center = EngineState.screenToMercator(EngineState.viewWidth / 2.0 - panX * EngineState.density,
                EngineState.viewHeight / 2.0 - panY * EngineState.density);
        EngineState.centerX = center[0];
        EngineState.centerY = center[1];
        EngineState.zoom = EngineState.clampZoom(EngineState.zoom + (float) (Math.log(scale) / Math.log(2)));
        EngineState.angle = (EngineState.angle + angle) % 360f;
        return true;
    }

    @Implementation
    protected boolean render(boolean update) {
        return true;
    }

    @Implementation
    protected double[] getviewpositiongps() {
        return EngineState.mercatorToGps(EngineState.centerX, EngineState.centerY);
    }

    @Implementation
    protected float getzoom() {
        return EngineState.zoom;
    }

    @Implementation
    protected float getangle() {
        return EngineState.angle;
    }

    @Implementation
    protected float getscale() {
        return (float) Math.pow(2, EngineState.zoom);
    }

    @Implementation
    protected float scaletozoom(float scaleFactor) {
        return (float) (Math.log(scaleFactor) / Math.log(2));
    }

    @Implementation
    protected void setzoomlimits(float minZoom, float maxZoom) {
        EngineState.minZoom = minZoom;
        EngineState.maxZoom = maxZoom;
        EngineState.zoom = EngineState.clampZoom(EngineState.zoom);
    }

    @Implementation
    protected void setzoom(float level, boolean animate, int duration) {
        EngineState.zoom = EngineState.clampZoom(level);
        if (animate) {
            EngineState.animationFinished(EngineState.ANIMATION_ZOOM);
        }
    }

    @Implementation
    protected void setangle(float angle, boolean animate, int duration) {
        EngineState.angle = angle;
        if (animate) {
            EngineState.animationFinished(EngineState.ANIMATION_ANGLE);
        }
    }

    /** Receives longitude first, as the SDK passes it. */
    @Implementation
    protected void setviewposition(double longitude, double latitude, boolean animate, int duration) {
        double[] center = EngineState.gpsToMercator(longitude, latitude);
        EngineState.centerX = center[0];
        EngineState.centerY = center[1];
        if (animate) {
            EngineState.animationFinished(EngineState.ANIMATION_POSITION);
        }
    }

    /** Receives the screen point that the SDK passes; that point keeps its place on the screen. */
    @Implementation
    protected void zoominat(double x, double y, float zoomAmount, boolean animated, int duration) {
        double[] before = EngineState.screenToMercator(x, y);
        EngineState.zoom = EngineState.clampZoom(EngineState.zoom + zoomAmount);
        double[] after = EngineState.screenToMercator(x, y);
        EngineState.centerX += before[0] - after[0];
        EngineState.centerY += before[1] - after[1];
        if (animated) {
            EngineState.animationFinished(EngineState.ANIMATION_ZOOM);
        }
    }

    @Implementation
    protected void zoomout(float zoomAmount, boolean animated, int duration) {
        EngineState.zoom = EngineState.clampZoom(EngineState.zoom - zoomAmount);
        if (animated) {
            EngineState.animationFinished(EngineState.ANIMATION_ZOOM);
        }
    }

    /** Receives the Mercator corners and the padding in pixels, as the SDK passes them. */
    @Implementation
    protected void setboundingbox(double topLeftX, double topLeftY, double bottomRightX, double bottomRightY,
            float angle, int paddingX, int paddingY) {
        EngineState.fit(topLeftX, topLeftY, bottomRightX, bottomRightY, paddingX, paddingY);
    }

    /** The Mercator box (top left x, y, bottom right x, y) of a center and zoom at a viewport size. */
    @Implementation
    protected int[] getboundingboxbyzoom(double longitude, double latitude, int width, int height, float zoom) {
        double[] center = EngineState.gpsToMercator(longitude, latitude);
        double halfWidth = width / 2.0 * EngineState.metersPerPixel(zoom);
        double halfHeight = height / 2.0 * EngineState.metersPerPixel(zoom);
        return new int[] { (int) (center[0] - halfWidth), (int) (center[1] + halfHeight),
                (int) (center[0] + halfWidth), (int) (center[1] - halfHeight) };
    }

    @Implementation
    protected double[] gpstomercator(double longitude, double latitude) {
        return EngineState.gpsToMercator(longitude, latitude);
    }

    @Implementation
    protected double[] mercatortogps(double x, double y) {
        return EngineState.mercatorToGps(x, y);
    }

    @Implementation
    protected double[] gpstoscreen(double longitude, double latitude) {
        double[] mercator = EngineState.gpsToMercator(longitude, latitude);
        return EngineState.mercatorToScreen(mercator[0], mercator[1]);
    }

    @Implementation
    protected double[] screentogps(double x, double y) {
        double[] mercator = EngineState.screenToMercator(x, y);
        return EngineState.mercatorToGps(mercator[0], mercator[1]);
    }

    @Implementation
    protected double[] screentomercator(double x, double y) {
        return EngineState.screenToMercator(x, y);
    }

    @Implementation
    protected double[] mercatortoscreen(double x, double y) {
        return EngineState.mercatorToScreen(x, y);
    }
}
