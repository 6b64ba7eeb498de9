/*
 * Stand-in for the native map engine (not the product's code): the one process-wide state that the engine
 * shadows share, with the Web Mercator (EPSG:3857) math of the map view and the calls back into the Java
 * side by the names that the Java side registered. Cleared by the shadows' resetters.
 */
package com.zentatec.stubs;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.search.SKSearchResultParent;
import com.zentatec.ngx.versioning.SKVersionInformation;
import com.zentatec.ngx.util.SKGeoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    // the SDK settings the engine keeps
    static String developerKey;
    static String proxyHost;
    static int proxyPort;
    static boolean proxyAuthentication;
    static boolean proxyEnabled;
    static int onlineConnectionDelay;

    // map versions
    static int currentVersion;
    static int versionFileStatus;
    static Object sdk;
    static String downloadCallback;
    static Object versioning;
    static String newVersionCallback;
    static String metaDataCallback;

    // routes
    static Object routeManager;
    static String routeCompleteCallback;
    static String allRoutesCompletedCallback;
    static final Map<Integer, Route> routes = new LinkedHashMap<>();
    static final Map<Integer, Route> routeCache = new LinkedHashMap<>();
    static int lastRouteId;
    static int currentRouteId;
    static int measurementUnit;
    static int[] lastRouteIntSettings;
    static String advicePlacesPath;
    static boolean pedestrianTrail;

    /** A route: straight legs through its points (with the via points' ids, 0 for the ends), in the route mode's speed. */
    static final class Route {
        final int mode;
        final List<SKCoordinate> points;
        final List<Integer> pointIds;
        final int length;
        final int time;

        Route(int mode, List<SKCoordinate> points, List<Integer> pointIds, int length, int time) {
            this.mode = mode;
            this.points = points;
            this.pointIds = pointIds;
            this.length = length;
            this.time = time;
        }
    }

    // the renderer's registered callbacks
    static Object renderer;
    static String refreshCallback;
    static String animationsFinishedCallback;
    static String realReachCallback;
    static String needInternetCallback;
    static String offportCallback;

    // the current position
    static double[] position;

    /** Annotations and custom POIs: id to Mercator point, in the order they were added. */
    static final Map<Integer, double[]> pois = new LinkedHashMap<>();
    /** Overlays by id. */
    static final Map<Integer, Shape> objects = new LinkedHashMap<>();
    /** Drawn tracks by render id. */
    static final Map<Long, List<SKCoordinate>> tracks = new LinkedHashMap<>();
    static long lastTrackId;
    static int lastRequestId;
    /** The real reach box in Mercator units: left, top, right, bottom. */
    static int[] realReachBox = new int[4];

    /** An overlay: a circle (center and radius in meters) or a polygon or polyline (its nodes). */
    static final class Shape {
        final boolean circle;
        final double[] longitudes;
        final double[] latitudes;
        final double radius;

        Shape(boolean circle, double[] longitudes, double[] latitudes, double radius) {
            this.circle = circle;
            this.longitudes = longitudes;
            this.latitudes = latitudes;
            this.radius = radius;
        }

        boolean contains(double longitude, double latitude) {
            if (circle) {
                return SKGeoUtils.calculateAirDistanceBetweenCoordinates(longitudes[0], latitudes[0], longitude, latitude) <= radius;
            }
            boolean inside = false;
            for (int i = 0, j = longitudes.length - 1; i < longitudes.length; j = i++) {
                if ((latitudes[i] > latitude) != (latitudes[j] > latitude) && longitude < (longitudes[j] - longitudes[i])
                        * (latitude - latitudes[i]) / (latitudes[j] - latitudes[i]) + longitudes[i]) {
                    inside = !inside;
                }
            }
            return inside;
        }
    }

    /** The type of places that are points of interest (SKSearchResultType POINT); these are the map POIs. */
    static final int TYPE_POINT = 9;

    /** A line of places.txt: id|type|category|name|longitude|latitude|parentId|offlinePackageCode. */
    static final class Place {
        long id;
        int type;
        int category;
        String name;
        double longitude;
        double latitude;
        long parentId;
        String packageCode;
    }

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
        developerKey = null;
        proxyHost = null;
        proxyPort = 0;
        proxyAuthentication = false;
        proxyEnabled = false;
        onlineConnectionDelay = 0;
        currentVersion = 0;
        versionFileStatus = -2;
        sdk = null;
        downloadCallback = null;
        versioning = null;
        newVersionCallback = null;
        metaDataCallback = null;
        routeManager = null;
        routeCompleteCallback = null;
        allRoutesCompletedCallback = null;
        routes.clear();
        routeCache.clear();
        lastRouteId = 0;
        currentRouteId = 0;
        measurementUnit = 2;
        lastRouteIntSettings = null;
        advicePlacesPath = null;
        pedestrianTrail = false;
        renderer = null;
        refreshCallback = null;
        animationsFinishedCallback = null;
        realReachCallback = null;
        needInternetCallback = null;
        offportCallback = null;
        position = null;
        pois.clear();
        objects.clear();
        tracks.clear();
        lastTrackId = 0;
        lastRequestId = 0;
        realReachBox = new int[4];
    }

    /** Whether the maps folder holds map data (a places.txt). */
    static boolean hasMapData() {
        return mapsPath != null && new File(mapsPath, "places.txt").isFile();
    }

    /** The places of <mapsPath>places.txt, in file order; none without map data. */
    static List<Place> places() {
        List<Place> places = new ArrayList<>();
        if (!hasMapData()) {
            return places;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(mapsPath, "places.txt")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\\|", -1);
                Place place = new Place();
                place.id = Long.parseLong(fields[0].trim());
                place.type = Integer.parseInt(fields[1].trim());
                place.category = Integer.parseInt(fields[2].trim());
                place.name = fields[3].trim();
                place.longitude = Double.parseDouble(fields[4].trim());
                place.latitude = Double.parseDouble(fields[5].trim());
                place.parentId = Long.parseLong(fields[6].trim());
                place.packageCode = fields[7].trim();
                places.add(place);
            }
        } catch (IOException e) {
            throw new IllegalStateException("places.txt cannot be read", e);
        }
        return places;
    }

    static Place place(long id) {
        for (Place place : places()) {
            if (place.id == id) {
                return place;
            }
        }
        return null;
    }

    /** The parent chain of a place, nearest parent first. */
    static ArrayList<SKSearchResultParent> parents(Place place) {
        ArrayList<SKSearchResultParent> parents = new ArrayList<>();
        Place parent = place(place.parentId);
        while (place.parentId != 0 && parent != null) {
            parents.add(new SKSearchResultParent((int) parent.id, parent.type, parent.name));
            place = parent;
            parent = place(place.parentId);
        }
        return parents;
    }

    /** Screen distance in pixels from (x, y) to a Mercator point. */
    static double screenDistance(double x, double y, double[] mercator) {
        double[] point = mercatorToScreen(mercator[0], mercator[1]);
        return Math.hypot(point[0] - x, point[1] - y);
    }

    /** The ids of the annotations and custom POIs within the radius (pixels) of a screen point, in store order. */
    static List<Integer> poisNear(double x, double y, double radius) {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, double[]> entry : pois.entrySet()) {
            if (screenDistance(x, y, entry.getValue()) <= radius) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /** The map POIs (places of type POINT) within the radius (pixels) of a screen point, in file order. */
    static List<Place> mapPoisNear(double x, double y, double radius) {
        List<Place> near = new ArrayList<>();
        for (Place place : places()) {
            if (place.type == TYPE_POINT && screenDistance(x, y, gpsToMercator(place.longitude, place.latitude)) <= radius) {
                near.add(place);
            }
        }
        return near;
    }

    /** Index of the nearest of the Mercator points to a screen point. */
    static int nearest(double x, double y, List<double[]> points) {
        int best = 0;
        for (int i = 1; i < points.size(); i++) {
            if (screenDistance(x, y, points.get(i)) < screenDistance(x, y, points.get(best))) {
                best = i;
            }
        }
        return best;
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
        viewChanged();
    }

    /** Fits the box around the points (longitude, latitude) in the view, with the given padding in pixels. */
    static void fitPoints(List<SKCoordinate> points, int paddingX, int paddingY) {
        double[] min = { Double.MAX_VALUE, Double.MAX_VALUE };
        double[] max = { -Double.MAX_VALUE, -Double.MAX_VALUE };
        for (SKCoordinate point : points) {
            double[] mercator = gpsToMercator(point.getLongitude(), point.getLatitude());
            for (int i = 0; i < 2; i++) {
                min[i] = Math.min(min[i], mercator[i]);
                max[i] = Math.max(max[i], mercator[i]);
            }
        }
        fit(min[0], max[1], max[0], min[1], paddingX, paddingY);
    }

    /** Asks the renderer for a redraw, as the engine does when its view changed. */
    static void viewChanged() {
        callRenderer(refreshCallback, ClassParameter.from(boolean.class, true));
    }

    /** Reports a finished animation, as the engine does once an animated change is done. */
    static void animationFinished(int animation) {
        callRenderer(animationsFinishedCallback, ClassParameter.from(int.class, animation),
                ClassParameter.from(boolean.class, true));
    }

    static void callRenderer(String callback, ClassParameter<?>... parameters) {
        call(renderer, callback, parameters);
    }

    /** Calls a registered callback on the object that registered it. */
    static void call(Object receiver, String callback, ClassParameter<?>... parameters) {
        if (receiver != null && callback != null) {
            ReflectionHelpers.callInstanceMethod(receiver, callback, parameters);
        }
    }

    /** Reports a download through SKMaps' download callback: started, then finished or failed. */
    static void download(boolean succeeded) {
        call(sdk, downloadCallback, ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, true));
        call(sdk, downloadCallback, ClassParameter.from(boolean.class, !succeeded), ClassParameter.from(boolean.class, false));
    }

    /** The version numbers of the numeric folders in the maps folder, ascending. */
    static int[] localVersions() {
        List<Integer> versions = new ArrayList<>();
        File[] files = (mapsPath == null) ? null : new File(mapsPath).listFiles();
        for (File file : (files == null) ? new File[0] : files) {
            if (file.isDirectory() && file.getName().matches("\\d{1,9}")) {
                versions.add(Integer.parseInt(file.getName()));
            }
        }
        return versions.stream().sorted().mapToInt(Integer::intValue).toArray();
    }

    /**
     * The version list of <mapsPath>versions.txt, newest first, one a line:
     * versionNumber|minRevision|torURL|routerService|routerVersion|nameBrowserService|nameBrowserVersion.
     * Null when the file is missing.
     */
    static SKVersionInformation[] remoteVersions() {
        File file = (mapsPath == null) ? null : new File(mapsPath, "versions.txt");
        if (file == null || !file.isFile()) {
            return null;
        }
        List<SKVersionInformation> versions = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                String[] f = line.trim().split("\\|", -1);
                versions.add(new SKVersionInformation(Integer.parseInt(f[0]), Integer.parseInt(f[1]), f[2], f[3], f[4], f[5], f[6]));
            }
        } catch (IOException e) {
            throw new IllegalStateException("versions.txt cannot be read", e);
        }
        return versions.toArray(new SKVersionInformation[0]);
    }

    static boolean isListed(int version) {
        SKVersionInformation[] versions = remoteVersions();
        for (SKVersionInformation information : (versions == null) ? new SKVersionInformation[0] : versions) {
            if (information.getVersionNumber() == version) {
                return true;
            }
        }
        return false;
    }

    /** Reads versions.txt: status 0, -1 when its newest is the current version, -2 without it; then reports it. */
    static boolean checkVersions() {
        SKVersionInformation[] versions = remoteVersions();
        if (versions == null) {
            versionFileStatus = -2;
        } else {
            versionFileStatus = (versions.length > 0 && versions[0].getVersionNumber() == currentVersion) ? -1 : 0;
        }
        call(versioning, newVersionCallback);
        return versionFileStatus != -2;
    }
}
