/*
 * Stand-in for the native map engine (not the product's code): a Robolectric shadow of the natives of
 * com.zentatec.ngx.routing.SKRouteManager. A route is the straight legs from the start through the via
 * points to the destination; its length is the sum of the legs (meters, haversine) and its time follows from a
 * speed per route mode. Each calculated route gets a unique id and is reported with status 600 through the
 * registered route callback, then all routes are reported completed; a missing or equal start and destination
 * give an error status instead. Route queries, advices (one a leg, in the measurement unit set), countries
 * (package codes of the places nearest the route's ends), the current route, via points, the route cache and
 * the pedestrian calls work on that store; zoomtoroute fits the current route in the map view.
 */
package com.zentatec.stubs;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.routing.SKExtendedRoutePosition;
import com.zentatec.ngx.routing.SKRouteAdvice;
import com.zentatec.ngx.routing.SKRouteInfo;
import com.zentatec.ngx.routing.SKRouteListener.SKRoutingErrorCode;
import com.zentatec.ngx.routing.SKRouteManager;
import com.zentatec.ngx.routing.SKViaPoint;
import com.zentatec.ngx.tracks.SKTrackElement;
import com.zentatec.ngx.util.SKGeoUtils;
import com.zentatec.stubs.EngineState.Route;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Route state lives in the static EngineState that the other engine shadows share, and the
 * resetter clears all of it between tests. calculate reports through the manager and method names
 * that setroutecallbacks stores: one call per requested mode (a count of 0 or less still gives one
 * route), then the all-completed call, which also follows an error status. Each route keeps a list
 * of point ids parallel to its points, 0 for the start, the destination and points without a via
 * point; removeviapoint searches only between the ends. Adding or removing a via point removes the
 * old route and calculates a new one under a fresh id. When the old route was current, the new id
 * becomes current, because calculate no longer finds the current id; the first route calculated
 * while none is current also becomes current.
 */
@Implements(SKRouteManager.class)
public class ShadowSKRouteManager {

    /** The route status of a calculated route; the error statuses are those of SKRoutingErrorCode. */
    static final int ROUTE_CALCULATED = 600;

    /** Meters a second by route mode: car shortest, car fastest, efficient, pedestrian, three bicycle modes. */
    private static final double[] SPEEDS = { 13.9, 16.7, 15.3, 1.4, 4.2, 4.2, 4.2 };

    private static final String[] DIRECTIONS = { "north", "north-east", "east", "south-east", "south", "south-west", "west",
            "north-west" };

    private static final Set<String> LANGUAGES = new LinkedHashSet<>(Arrays.asList("en", "de", "fr", "it", "es", "ru", "tr"));

    @RealObject
    private SKRouteManager manager;

    @Resetter
    public static void reset() {
        EngineState.reset();
    }

    @Implementation
    protected int setroutecallbacks(String classpath, String routeCalculationFinished, String allRoutesFinished,
            String offboardRouteCalculationFinished, String onlineRouteComputationHanging) {
        EngineState.routeManager = manager;
        EngineState.routeCompleteCallback = routeCalculationFinished;
        EngineState.allRoutesCompletedCallback = allRoutesFinished;
        return 0;
    }

    // calculation

    private static List<SKCoordinate> legs(double[] ends, SKViaPoint[] viaPoints, List<Integer> pointIds) {
        List<SKCoordinate> points = new ArrayList<>();
        points.add(new SKCoordinate(ends[0], ends[1]));
        pointIds.add(0);
        for (SKViaPoint via : (viaPoints == null) ? new SKViaPoint[0] : viaPoints) {
            points.add(via.getPosition());
            pointIds.add(via.getUniqueId());
        }
        points.add(new SKCoordinate(ends[2], ends[3]));
        pointIds.add(0);
        return points;
    }

    /** Ids for points without via points: 0 each. */
    private static List<Integer> noIds(int count) {
        return new ArrayList<>(Collections.nCopies(count, 0));
    }

    private static void report(int status, int routeId, int length, int time) {
        EngineState.call(EngineState.routeManager, EngineState.routeCompleteCallback, ClassParameter.from(int.class, status),
                ClassParameter.from(int.class, routeId), ClassParameter.from(int.class, length),
                ClassParameter.from(int.class, time), ClassParameter.from(boolean.class, false));
    }

    /** Calculates routes through the points in the modes given, reports each, then reports all completed. */
    private static void calculate(List<SKCoordinate> points, List<Integer> pointIds, int... modes) {
        SKCoordinate start = points.get(0);
        SKCoordinate destination = points.get(points.size() - 1);
        if (start.getLongitude() == 0 && start.getLatitude() == 0) {
            report(SKRoutingErrorCode.INVALID_START.getValue(), 0, 0, 0);
        } else if (destination.getLongitude() == 0 && destination.getLatitude() == 0) {
            report(SKRoutingErrorCode.INVALID_DESTINATION.getValue(), 0, 0, 0);
        } else if (start.getLongitude() == destination.getLongitude() && start.getLatitude() == destination.getLatitude()) {
            report(SKRoutingErrorCode.SAME_START_AND_DESTINATION.getValue(), 0, 0, 0);
        } else {
            double meters = 0;
            for (int i = 1; i < points.size(); i++) {
                meters += SKGeoUtils.calculateAirDistanceBetweenCoordinates(points.get(i - 1).getLongitude(),
                        points.get(i - 1).getLatitude(), points.get(i).getLongitude(), points.get(i).getLatitude());
            }
            for (int mode : modes) {
                int id = ++EngineState.lastRouteId;
                Route route = new Route(mode, points, pointIds, (int) Math.round(meters),
                        (int) Math.round(meters / SPEEDS[Math.max(0, Math.min(mode, SPEEDS.length - 1))]));
                EngineState.routes.put(id, route);
                if (EngineState.currentRouteId == 0 || !EngineState.routes.containsKey(EngineState.currentRouteId)) {
                    EngineState.currentRouteId = id;
                }
                report(ROUTE_CALCULATED, id, route.length, route.time);
            }
        }
        EngineState.call(EngineState.routeManager, EngineState.allRoutesCompletedCallback);
    }

    private static int[] repeat(int mode, int count) {
        int[] modes = new int[Math.max(1, count)];
        Arrays.fill(modes, mode);
        return modes;
    }

    /** Settings by position: [2] route mode, [12] number of routes; start and destination as lon, lat, lon, lat. */
    @Implementation
    protected void setroute(int[] intSettings, double[] doubleSettings, SKViaPoint[] viaList) {
        EngineState.lastRouteIntSettings = intSettings;
        List<Integer> pointIds = new ArrayList<>();
        calculate(legs(doubleSettings, viaList, pointIds), pointIds, repeat(intSettings[2], intSettings[12]));
    }

    /** As setroute, then from index 22 blocks of 10: mode first, number of routes in that mode last. */
    @Implementation
    protected void setroutewithdifferentmodes(int[] intSettings, double[] doubleSettings, SKViaPoint[] viaList) {
        EngineState.lastRouteIntSettings = intSettings;
        List<Integer> modes = new ArrayList<>();
        for (int block = 22; block + 10 <= intSettings.length; block += 10) {
            for (int mode : repeat(intSettings[block], intSettings[block + 9])) {
                modes.add(mode);
            }
        }
        List<Integer> pointIds = new ArrayList<>();
        calculate(legs(doubleSettings, viaList, pointIds), pointIds, modes.stream().mapToInt(Integer::intValue).toArray());
    }

    @Implementation
    protected void createroutefromgpspoints(SKPosition[] points, int routeMode, boolean isOnboard, boolean withCorridor,
            boolean noCorridor, boolean calculateAdvices) {
        List<SKCoordinate> coordinates = new ArrayList<>();
        for (SKPosition point : points) {
            coordinates.add(point.getCoordinate());
        }
        if (coordinates.size() >= 2) {
            calculate(coordinates, noIds(coordinates.size()), routeMode);
        }
    }

    @Implementation
    protected boolean createroutefromtrackelement(SKTrackElement track, int routeMode, boolean includeCorridor,
            boolean includeCountryCodes, boolean includeSpeedLimits) {
        if (track.getPoints() == null || track.getPoints().size() < 2) {
            return false;
        }
        calculate(new ArrayList<>(track.getPoints()), noIds(track.getPoints().size()), routeMode);
        return true;
    }

    /** Calculates a route again with other points, in place of the old one. */
    private static void recalculate(int routeId, List<SKCoordinate> points, List<Integer> pointIds) {
        Route route = EngineState.routes.remove(routeId);
        calculate(points, pointIds, route.mode);
    }

    /** Adds the via point before the route's destination. */
    @Implementation
    protected void addviapoint(SKViaPoint viaPoint, int routeId) {
        Route route = EngineState.routes.get(routeId);
        if (route != null) {
            List<SKCoordinate> points = new ArrayList<>(route.points);
            List<Integer> pointIds = new ArrayList<>(route.pointIds);
            points.add(points.size() - 1, viaPoint.getPosition());
            pointIds.add(pointIds.size() - 1, viaPoint.getUniqueId());
            recalculate(routeId, points, pointIds);
        }
    }

    /** Removes the via point with that unique id from the current route. */
    @Implementation
    protected void removeviapoint(int viaPointId) {
        Route route = EngineState.routes.get(EngineState.currentRouteId);
        int index = (route == null) ? -1 : route.pointIds.subList(1, route.pointIds.size() - 1).indexOf(viaPointId) + 1;
        if (index > 0) {
            List<SKCoordinate> points = new ArrayList<>(route.points);
            List<Integer> pointIds = new ArrayList<>(route.pointIds);
            points.remove(index);
            pointIds.remove(index);
            recalculate(EngineState.currentRouteId, points, pointIds);
        }
    }

    // queries

    @Implementation
    protected SKRouteInfo getrouteinfo(int routeId) {
        Route route = EngineState.routes.get(routeId);
        if (route == null) {
            return null;
        }
        SKRouteInfo info = new SKRouteInfo();
        info.setRouteID(routeId);
        info.setDistance(route.length);
        info.setEstimatedTime(route.time);
        return info;
    }

    @Implementation
    protected String[] getroutesummary(int routeId) {
        return new String[0];
    }

    @Implementation
    protected int getnumberofroutes() {
        return EngineState.routes.size();
    }

    @Implementation
    protected int getrouteidfromindex(int index) {
        List<Integer> ids = new ArrayList<>(EngineState.routes.keySet());
        return (index >= 0 && index < ids.size()) ? ids.get(index) : -1;
    }

    @Implementation
    protected boolean setcurrentroutebyuniqueid(int routeId) {
        if (!EngineState.routes.containsKey(routeId)) {
            return false;
        }
        EngineState.currentRouteId = routeId;
        return true;
    }

    /** Clears every route, or every route but the current one. */
    @Implementation
    protected void clearroutes(boolean exceptCurrent) {
        EngineState.routes.keySet().removeIf(id -> !exceptCurrent || id != EngineState.currentRouteId);
    }

    @Implementation
    protected double[] getroutebyuniqueidasgpspoints(int routeId) {
        Route route = EngineState.routes.get(routeId);
        if (route == null) {
            return null;
        }
        double[] points = new double[route.points.size() * 2];
        for (int i = 0; i < route.points.size(); i++) {
            points[2 * i] = route.points.get(i).getLongitude();
            points[2 * i + 1] = route.points.get(i).getLatitude();
        }
        return points;
    }

    @Implementation
    protected SKExtendedRoutePosition[] getroutebyuniqueidasextendedpoints(int routeId) {
        Route route = EngineState.routes.get(routeId);
        List<SKExtendedRoutePosition> points = new ArrayList<>();
        for (SKCoordinate point : (route == null) ? new ArrayList<SKCoordinate>() : route.points) {
            points.add(new SKExtendedRoutePosition(point));
        }
        return points.toArray(new SKExtendedRoutePosition[0]);
    }

    /** The package codes of the places nearest to the route's start and destination. */
    @Implementation
    protected String[] getroutebyuniqueidastraversedcountries(int routeId) {
        Route route = EngineState.routes.get(routeId);
        Set<String> codes = new LinkedHashSet<>();
        List<EngineState.Place> places = EngineState.places();
        if (route != null && !places.isEmpty()) {
            for (SKCoordinate end : Arrays.asList(route.points.get(0), route.points.get(route.points.size() - 1))) {
                EngineState.Place nearest = places.get(0);
                for (EngineState.Place place : places) {
                    if (distance(end, place) < distance(end, nearest)) {
                        nearest = place;
                    }
                }
                codes.add(nearest.packageCode);
            }
        }
        return codes.toArray(new String[0]);
    }

    private static double distance(SKCoordinate point, EngineState.Place place) {
        return SKGeoUtils.calculateAirDistanceBetweenCoordinates(point.getLongitude(), point.getLatitude(), place.longitude,
                place.latitude);
    }

    // advices

    @Implementation
    protected void setmeasurementunit(int unit) {
        EngineState.measurementUnit = unit;
    }

    /** One advice a leg: its direction and its length in the measurement unit, first letter in lower case. */
    @Implementation
    protected SKRouteAdvice[] getadvicelist(int routeId) {
        Route route = EngineState.routes.get(routeId);
        if (route == null) {
            return null;
        }
        SKRouteAdvice[] advices = new SKRouteAdvice[route.points.size() - 1];
        for (int i = 0; i < advices.length; i++) {
            SKCoordinate from = route.points.get(i);
            SKCoordinate to = route.points.get(i + 1);
            double[] a = EngineState.gpsToMercator(from.getLongitude(), from.getLatitude());
            double[] b = EngineState.gpsToMercator(to.getLongitude(), to.getLatitude());
            double bearing = (Math.toDegrees(Math.atan2(b[0] - a[0], b[1] - a[1])) + 360) % 360;
            String direction = DIRECTIONS[(int) Math.round(bearing / 45) % 8];
            double meters = SKGeoUtils.calculateAirDistanceBetweenCoordinates(from.getLongitude(), from.getLatitude(),
                    to.getLongitude(), to.getLatitude());
            advices[i] = new SKRouteAdvice("head " + direction + " for " + distanceText(meters));
        }
        return advices;
    }

    /** Meters as km/m (unit 2), miles/feet (4) or miles/yards (3). */
    private static String distanceText(double meters) {
        double miles = meters / 1609.344;
        if (EngineState.measurementUnit == 4) {
            return miles < 0.1 ? Math.round(meters * 3.28084) + " ft" : String.format(Locale.ROOT, "%.1f mi", miles);
        } else if (EngineState.measurementUnit == 3) {
            return miles < 0.1 ? Math.round(meters * 1.09361) + " yd" : String.format(Locale.ROOT, "%.1f mi", miles);
        }
        return meters < 1000 ? Math.round(meters) + " m" : String.format(Locale.ROOT, "%.1f km", meters / 1000);
    }

    @Implementation
    protected boolean setadvisorconfigpath(String path) {
        return new File(path).isDirectory();
    }

    @Implementation
    protected boolean settexttospeechconfigpath(String path) {
        return new File(path).isDirectory();
    }

    @Implementation
    protected boolean settexttospeech(boolean useTextToSpeech) {
        return true;
    }

    @Implementation
    protected boolean setadvisorlanguage(String language) {
        return LANGUAGES.contains(language);
    }

    @Implementation
    protected boolean reloadadviceplacesconfigfile(String advisorConfigPath) {
        EngineState.advicePlacesPath = advisorConfigPath;
        return new File(advisorConfigPath).isDirectory();
    }

    // cache

    @Implementation
    protected boolean saveroutetocache(int routeId) {
        Route route = EngineState.routes.get(routeId);
        if (route != null) {
            EngineState.routeCache.put(routeId, route);
        }
        return route != null;
    }

    @Implementation
    protected void loadroutefromcache(int routeId) {
        Route route = EngineState.routeCache.get(routeId);
        if (route != null) {
            EngineState.routes.put(routeId, route);
            EngineState.currentRouteId = routeId;
        }
    }

    @Implementation
    protected void removeroutefromcache(int routeId) {
        EngineState.routeCache.remove(routeId);
    }

    @Implementation
    protected void clearallroutesfromcache() {
        EngineState.routeCache.clear();
    }

    // map view and the rest

    /** Fits the current route in the map view, the margins in pixels as padding. */
    @Implementation
    protected void zoomtoroute(float left, float bottom, int top, int right, int topPixels, int bottomPixels) {
        Route route = EngineState.routes.get(EngineState.currentRouteId);
        if (route == null) {
            return;
        }
        EngineState.fitPoints(route.points, right, Math.max(topPixels, bottomPixels));
    }

    @Implementation
    protected void setpedestriantrail(boolean enabled, int length) {
        EngineState.pedestrianTrail = enabled;
    }

    @Implementation
    protected boolean setpedestrianroutebyuniqueid(int routeId, boolean apply) {
        return EngineState.routes.containsKey(routeId);
    }

    @Implementation
    protected void informaboutinternetstatus(boolean connected) {
        EngineState.online = connected;
    }
}
