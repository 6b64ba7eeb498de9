/*
 * Stand-in for the native map engine (not the product's code): a Robolectric shadow of the natives of
 * com.zentatec.ngx.map.MapRenderer. It keeps the map view in EngineState (center, zoom within the limits,
 * angle, viewport, density), projects with Web Mercator through the center, zoom (256 px tiles) and angle,
 * applies an animated change at once and then reports it through the registered
 * animationsFinishedCallback. initgl answers 3 when the shaders folder given to SKMaps.init is missing.
 * Annotations and custom POIs are stored id to position and hit-tested in screen pixels; overlays are stored
 * and hit-tested (circles and polygons); map POIs are the places of type POINT of <mapsPath>places.txt; real
 * reach computes a box around its center; image requests write a blank PNG of the asked size (-1 when
 * the path cannot be written). A change of the view asks for a redraw through refreshcallback. Offline without
 * map data, every frame asks for an internet connection.
 */
package com.zentatec.stubs;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKMapPOI;
import com.zentatec.ngx.tracks.SKTrackElement;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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
        EngineState.refreshCallback = refreshCallback;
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
        if (panX != 0 || panY != 0 || scale != 1 || angle != 0) {
            EngineState.viewChanged();
        }
        return true;
    }

    @Implementation
    protected boolean render(boolean update) {
        if (!EngineState.online && !EngineState.hasMapData()) {
            EngineState.callRenderer(EngineState.needInternetCallback);
        }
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

    /** Asks for a redraw of the changed view; an animated change ends at once. */
    private static void viewChanged(boolean animate, int animation) {
        EngineState.viewChanged();
        if (animate) {
            EngineState.animationFinished(animation);
        }
    }

    @Implementation
    protected void setzoom(float level, boolean animate, int duration) {
        EngineState.zoom = EngineState.clampZoom(level);
        viewChanged(animate, EngineState.ANIMATION_ZOOM);
    }

    @Implementation
    protected void setangle(float angle, boolean animate, int duration) {
        EngineState.angle = angle;
        viewChanged(animate, EngineState.ANIMATION_ANGLE);
    }

    /** Receives longitude first, as the SDK passes it. */
    @Implementation
    protected void setviewposition(double longitude, double latitude, boolean animate, int duration) {
        double[] center = EngineState.gpsToMercator(longitude, latitude);
        EngineState.centerX = center[0];
        EngineState.centerY = center[1];
        viewChanged(animate, EngineState.ANIMATION_POSITION);
    }

    /** Receives the screen point that the SDK passes; that point keeps its place on the screen. */
    @Implementation
    protected void zoominat(double x, double y, float zoomAmount, boolean animated, int duration) {
        double[] before = EngineState.screenToMercator(x, y);
        EngineState.zoom = EngineState.clampZoom(EngineState.zoom + zoomAmount);
        double[] after = EngineState.screenToMercator(x, y);
        EngineState.centerX += before[0] - after[0];
        EngineState.centerY += before[1] - after[1];
        viewChanged(animated, EngineState.ANIMATION_ZOOM);
    }

    @Implementation
    protected void zoomout(float zoomAmount, boolean animated, int duration) {
        EngineState.zoom = EngineState.clampZoom(EngineState.zoom - zoomAmount);
        viewChanged(animated, EngineState.ANIMATION_ZOOM);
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

    // annotations and custom POIs; the Java side passes Mercator points

    private static boolean store(int id, double x, double y) {
        EngineState.pois.put(id, new double[] { x, y });
        return true;
    }

    private static boolean move(int id, double x, double y) {
        return EngineState.pois.containsKey(id) && store(id, x, y);
    }

    @Implementation
    protected boolean addsearchresultpoi(int poiType, int category, double x, double y, int uniqueId, int selected) {
        return store(uniqueId, x, y);
    }

    @Implementation
    protected boolean addcustompointofinterestfromarray(byte[] imageData, int width, int height, double x, double y,
            int annotationType, int uniqueId, int minZoom, int maxZoom, int textureId, int drawFlipped) {
        return store(uniqueId, x, y);
    }

    /** Receives the unique id first and a GPS position. */
    @Implementation
    protected boolean addgpsuserpoifromarray(int uniqueId, byte[] imageData, double longitude, double latitude, int angle,
            int scale, int minZoom, int maxZoom, int visible, int showPopup, int popupWidth, int popupHeight, int fontSize,
            int drawFlipped) {
        double[] point = EngineState.gpsToMercator(longitude, latitude);
        return store(uniqueId, point[0], point[1]);
    }

    /** Receives the unique id first and a Mercator position. */
    @Implementation
    protected void addcustomiconext(int uniqueId, double x, double y, int annotationType, int animationType,
            int easingType, int duration) {
        store(uniqueId, x, y);
    }

    /** Receives the unique id first; the position stays. */
    @Implementation
    protected boolean updatecustompoifromarray(int uniqueId, byte[] imageData, int width, int height, int anchorX,
            int anchorY) {
        return EngineState.pois.containsKey(uniqueId);
    }

    @Implementation
    protected boolean updatecustompoi(int uniqueId, double x, double y, int angle, int scale, int minZoom, int maxZoom,
            int visible, int showPopup, String description) {
        return move(uniqueId, x, y);
    }

    @Implementation
    protected void deletecustompoi(int uniqueId) {
        EngineState.pois.remove(uniqueId);
    }

    @Implementation
    protected void deletecustompois(int[] uniqueIds) {
        for (int id : uniqueIds) {
            EngineState.pois.remove(id);
        }
    }

    @Implementation
    protected void deleteallcustompois() {
        EngineState.pois.clear();
    }

    @Implementation
    protected boolean bringtofrontcustompoi(int uniqueId, boolean show) {
        return EngineState.pois.containsKey(uniqueId);
    }

    // hit tests; the Java side passes screen x, y and radii in pixels

    @Implementation
    protected int getcustompoi(double x, double y, double radius) {
        List<Integer> near = EngineState.poisNear(x, y, radius);
        if (near.isEmpty()) {
            return -1;
        }
        List<double[]> points = new ArrayList<>();
        for (int id : near) {
            points.add(EngineState.pois.get(id));
        }
        return near.get(EngineState.nearest(x, y, points));
    }

    /** 1 when two or more annotations or custom POIs lie within the radius, else 2. */
    @Implementation
    protected int getclustertype(double x, double y, double radius) {
        return EngineState.poisNear(x, y, radius).size() >= 2 ? 1 : 2;
    }

    @Implementation
    protected int[] getclustercustompois(double x, double y, double radius) {
        List<Integer> near = EngineState.poisNear(x, y, radius);
        int[] ids = new int[near.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = near.get(i);
        }
        return ids;
    }

    @Implementation
    protected ArrayList<SKMapPOI> getclustermappois(double x, double y, double radius) {
        ArrayList<SKMapPOI> mapPois = new ArrayList<>();
        for (EngineState.Place place : EngineState.mapPoisNear(x, y, radius)) {
            mapPois.add(mapPoi(place));
        }
        return mapPois;
    }

    /** [1, index in the custom POI list] when custom POIs lie under the point, else [0, index in the map POI list]. */
    @Implementation
    protected int[] getclustercenterindex(double x, double y) {
        List<double[]> points = new ArrayList<>();
        for (int id : EngineState.poisNear(x, y, 20.0)) {
            points.add(EngineState.pois.get(id));
        }
        if (!points.isEmpty()) {
            return new int[] { 1, EngineState.nearest(x, y, points) };
        }
        for (EngineState.Place place : EngineState.mapPoisNear(x, y, 20.0)) {
            points.add(EngineState.gpsToMercator(place.longitude, place.latitude));
        }
        return points.isEmpty() ? null : new int[] { 0, EngineState.nearest(x, y, points) };
    }

    /** The nearest map POI within 32 pixels, or null. */
    @Implementation
    protected SKMapPOI getmappoi(double x, double y) {
        List<EngineState.Place> near = EngineState.mapPoisNear(x, y, 32.0);
        if (near.isEmpty()) {
            return null;
        }
        List<double[]> points = new ArrayList<>();
        for (EngineState.Place place : near) {
            points.add(EngineState.gpsToMercator(place.longitude, place.latitude));
        }
        return mapPoi(near.get(EngineState.nearest(x, y, points)));
    }

    private static SKMapPOI mapPoi(EngineState.Place place) {
        return new SKMapPOI(place.category, place.name, new SKCoordinate(place.longitude, place.latitude),
                EngineState.parents(place));
    }

    // overlays; the Java side passes longitude before latitude

    private static boolean addObject(int id, boolean circle, double[] longitudes, double[] latitudes, double radius) {
        EngineState.objects.put(id, new EngineState.Shape(circle, longitudes, latitudes, radius));
        return true;
    }

    @Implementation
    protected boolean addobjectcircle(int circleId, double longitude, double latitude, float radius, int numberOfPoints,
            float[] color, float[] outlineColor, int outlineSize, int dottedSolid, int dottedSkip) {
        return addObject(circleId, true, new double[] { longitude }, new double[] { latitude }, radius);
    }

    @Implementation
    protected boolean addobjectmaskcircle(int circleId, double longitude, double latitude, float radius,
            int numberOfPoints, float[] color, float[] outlineColor, int outlineSize, float maskedObjectScale,
            int dottedSolid, int dottedSkip) {
        return addObject(circleId, true, new double[] { longitude }, new double[] { latitude }, radius);
    }

    @Implementation
    protected boolean addobjectpolygon(int polygonId, double[] longitudes, double[] latitudes, float[] color,
            float[] outlineColor, int outlineSize, int dottedSolid, int dottedSkip) {
        return addObject(polygonId, false, longitudes, latitudes, 0);
    }

    @Implementation
    protected boolean addobjectmaskpolygon(int polygonId, double[] longitudes, double[] latitudes, float[] color,
            float[] outlineColor, int outlineSize, float maskedObjectScale, int dottedSolid, int dottedSkip) {
        return addObject(polygonId, false, longitudes, latitudes, 0);
    }

    /** A polyline is stored but never hit, since it encloses nothing. */
    @Implementation
    protected boolean addobjectpolyline(int polylineId, double[] longitudes, double[] latitudes, float[] color,
            float[] outlineColor, int lineWidth, int outlineWidth, int dottedSolid, int dottedSkip) {
        EngineState.objects.put(polylineId, null);
        return true;
    }

    @Implementation
    protected boolean removeobject(int objectId) {
        boolean existed = EngineState.objects.containsKey(objectId);
        EngineState.objects.remove(objectId);
        return existed;
    }

    @Implementation
    protected void removeallobjects() {
        EngineState.objects.clear();
    }

    /** The id of the last added circle or polygon under the screen point, or 0. */
    @Implementation
    protected int getobjectatscreenlocation(float x, float y) {
        double[] gps = screentogps(x, y);
        int found = 0;
        for (Map.Entry<Integer, EngineState.Shape> entry : EngineState.objects.entrySet()) {
            if (entry.getValue() != null && entry.getValue().contains(gps[0], gps[1])) {
                found = entry.getKey();
            }
        }
        return found;
    }

    // the current position; the Java side passes longitude first

    @Implementation
    protected void setposition(double longitude, double latitude, float heading, boolean animate) {
        EngineState.position = new double[] { longitude, latitude };
    }

    private void centerOnPosition(boolean animate) {
        if (EngineState.position != null) {
            setviewposition(EngineState.position[0], EngineState.position[1], animate, 0);
        }
    }

    @Implementation
    protected void centeronpositiononly(boolean animate, int replacePosition) {
        centerOnPosition(animate);
    }

    @Implementation
    protected void centeronposition(float heading, boolean animate, int duration) {
        centerOnPosition(animate);
    }

    /** Whether the position icon lies within the tolerance of a point given in density-independent pixels. */
    @Implementation
    protected boolean isccpatposition(double x, double y, double tolerance) {
        if (EngineState.position == null) {
            return false;
        }
        double[] icon = gpstoscreen(EngineState.position[0], EngineState.position[1]);
        return Math.hypot(icon[0] / EngineState.density - x, icon[1] / EngineState.density - y) <= tolerance;
    }

    @Implementation
    protected boolean setccpanimation(int type, int easing, int duration, boolean continuous, float span, int durationOut,
            float[] color) {
        return true;
    }

    @Implementation
    protected boolean stopccpanimation() {
        return true;
    }

    // real reach

    /** Meters a second, by vehicle: car, bicycle, pedestrian. */
    private static final double[] SPEEDS = { 13.9, 4.2, 1.4 };

    @Implementation
    protected boolean setrealreach(byte transportMode, byte measurementUnit, byte connectionMode, float range, double x,
            double y, float[] consumption, boolean roundTrip) {
        double meters = (measurementUnit == 1) ? range : range * SPEEDS[Math.min(transportMode, SPEEDS.length - 1)];
        if (roundTrip) {
            meters /= 2;
        }
        // Mercator units grow with the latitude
        double half = meters / Math.cos(Math.toRadians(EngineState.mercatorToGps(x, y)[1]));
        EngineState.realReachBox = new int[] { (int) (x - half), (int) (y + half), (int) (x + half), (int) (y - half) };
        int[] box = EngineState.realReachBox;
        EngineState.callRenderer(EngineState.realReachCallback, ClassParameter.from(int.class, box[0]),
                ClassParameter.from(int.class, box[1]), ClassParameter.from(int.class, box[2]),
                ClassParameter.from(int.class, box[3]));
        return true;
    }

    @Implementation
    protected void realreachswitch(boolean on) {
        if (!on) {
            EngineState.realReachBox = new int[4];
        }
    }

    @Implementation
    protected int[] getrealreachboundingbox() {
        return EngineState.realReachBox.clone();
    }

    @Implementation
    protected void fitrealreachinview(int left, int top, int right, int bottom, boolean animate, int duration) {
        EngineState.fit(left, top, right, bottom, 0, 0);
        if (animate) {
            EngineState.animationFinished(EngineState.ANIMATION_POSITION);
        }
    }

    // tracks

    @Implementation
    protected long forwardtrackelementgeometry(SKTrackElement trackElement, float[] color) {
        EngineState.tracks.put(++EngineState.lastTrackId, trackElement.getPoints());
        return EngineState.lastTrackId;
    }

    @Implementation
    protected boolean cleartrackelementgeometry(SKTrackElement trackElement) {
        return EngineState.tracks.remove(trackElement.getRenderId()) != null;
    }

    @Implementation
    protected void fittrackinview(long trackId, boolean animate) {
        List<SKCoordinate> points = EngineState.tracks.get(trackId);
        if (points == null || points.isEmpty()) {
            return;
        }
        EngineState.fitPoints(points, 0, 0);
        if (animate) {
            EngineState.animationFinished(EngineState.ANIMATION_POSITION);
        }
    }

    // images rendered to files

    /** -1, with no file and no callback, when the path cannot be written. */
    private static int writeImage(int width, int height, String path) {
        try {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", new File(path));
        } catch (IOException e) {
            return -1;
        }
        int requestId = ++EngineState.lastRequestId;
        EngineState.callRenderer(EngineState.offportCallback, ClassParameter.from(int.class, requestId));
        return requestId;
    }

    @Implementation
    protected int setoffportbboxrequest(double topLeftX, double topLeftY, double bottomRightX, double bottomRightY,
            int width, int height, String path) {
        return writeImage(width, height, path);
    }

    @Implementation
    protected int setoffportrequest(double longitude, double latitude, float heading, float speed, int width, int height,
            String path) {
        return writeImage(width, height, path);
    }
}
