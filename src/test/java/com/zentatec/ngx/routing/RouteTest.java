/*
 * Exercises the route manager under Robolectric against a temporary resource folder. Before each
 * test, setUp rebuilds process-wide state and writes a small place list. Most tests then call
 * initialize(), which starts the maps singleton and attaches a recording listener to the route
 * manager. Results are read from that recorder after TestSupport.idle(), so assertions see
 * callbacks only once pending work has run. Distances are checked against the sum of straight-line
 * legs between the given coordinates. Several tests also inspect values the engine last received
 * through TestSupport.engine, and the map-view test builds a MapHost instead of calling
 * initialize().
 */
package com.zentatec.ngx.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.TestSupport;
import com.zentatec.ngx.TestSupport.MapHost;
import com.zentatec.ngx.TestSupport.Recorder;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.navigation.SKAdvisorSettings;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.tracks.SKTrackElement;
import com.zentatec.ngx.util.SKGeoUtils;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    private static final SKCoordinate BERLIN = new SKCoordinate(13.40, 52.52);
    private static final SKCoordinate LEIPZIG = new SKCoordinate(12.37, 51.34);
    private static final SKCoordinate VIENNA = new SKCoordinate(16.37, 48.21);

    /**
     * JUnit gives each test its own fresh directory, so the resources and place list of one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File resources;

    /**
     * Records each listener call by method name and arguments. Tests read back calls, count, last
     * and arguments, and clear() resets it so that counts refer to the operation just run.
     */
    private final Recorder<SKRouteListener> listener = new Recorder<>(SKRouteListener.class);

    /**
     * Set by initialize(), or directly in routeOnTheMapAndTheRest, which does not call
     * initialize().
     */
    private SKRouteManager routes;

    @Before
    public void setUp() throws Exception {
        // Runs first so that the resource folder and the initialisation that follow start from
        // fresh process-wide state.
        TestSupport.freshProcess();
        resources = TestSupport.resources(folder.getRoot(), true);
        // Only the en language folder is created. advisorSettingsAndAdvicePlaces later expects
        // switching the voice to de to fail.
        new File(resources, "Advisor/Languages/en/advisor_configfiles").mkdirs();
        try (FileWriter writer = new FileWriter(new File(resources, "Maps/places.txt"))) {
            // Rows are pipe-separated, and the last field is a country code. routeQueries expects
            // a Berlin to Vienna route to report DE then AT from these rows.
            writer.write("1|0|0|Germany|10.45|51.16|0|DE\n2|0|0|Austria|14.55|47.52|0|AT\n"
                    + "3|3|0|Berlin|13.40|52.52|1|DE\n4|3|0|Vienna|16.37|48.21|2|AT\n");
        }
    }

    /**
     * Builds a started Activity as the context for initialisation, points the maps singleton at
     * the temporary resources, and only then fetches the route manager and attaches the recorder.
     */
    private void initialize() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SKMaps.getInstance().initializeSKMaps(activity, TestSupport.settings(resources));
        routes = SKRouteManager.getInstance();
        routes.setRouteListener(listener.proxy);
    }

    /**
     * A null destination is passed through unchanged; calculateRouteThroughViaPoints relies on
     * this to provoke INVALID_DESTINATION.
     */
    private static SKRouteSettings settings(SKCoordinate start, SKCoordinate destination) {
        SKRouteSettings settings = new SKRouteSettings();
        settings.setStartCoordinate(start);
        settings.setDestinationCoordinate(destination);
        return settings;
    }

    /**
     * Clears the recorder first, so last() can only see a completion from this request. Returns
     * the route from the latest onRouteCalculationCompleted, which is the final one when several
     * are requested, or null when only failure callbacks arrived.
     */
    private SKRouteInfo calculate(SKRouteSettings settings) {
        listener.clear();
        routes.calculateRoute(settings);
        // Results are read only after idle, so that pending callbacks have been delivered.
        TestSupport.idle();
        Object[] completed = listener.last("onRouteCalculationCompleted");
        return completed == null ? null : (SKRouteInfo) completed[0];
    }

    /**
     * Adds the air distance of each consecutive pair: legs(A, B, C) is d(A, B) + d(B, C), and one
     * point or none gives 0.
     */
    private static double legs(SKCoordinate... points) {
        double meters = 0;
        for (int i = 1; i < points.length; i++) {
            meters += SKGeoUtils.calculateAirDistanceBetweenCoordinates(points[i - 1].getLongitude(), points[i - 1].getLatitude(),
                    points[i].getLongitude(), points[i].getLatitude());
        }
        return meters;
    }

    /**
     * A car route through one via point yields exactly one completion followed by
     * onAllRoutesCompleted, and its distance matches the two straight legs within 1 m.
     */
    @Test
    public void calculateRouteThroughViaPoints() throws Exception {
        initialize();
        SKRouteSettings settings = settings(BERLIN, VIENNA);
        settings.setViaPoints(Arrays.asList(new SKViaPoint(1, LEIPZIG)));
        SKRouteInfo car = calculate(settings);
        assertEquals(Arrays.asList("onRouteCalculationCompleted", "onAllRoutesCompleted"), listener.calls);
        assertEquals(legs(BERLIN, LEIPZIG, VIENNA), car.getDistance(), 1);
        assertTrue(car.getEstimatedTime() > 0);

        // The same settings object is reused with a new mode. This must produce a new route id,
        // the same distance, and a time more than five times the car's.
        settings.setRouteMode(SKRouteSettings.SKRouteMode.PEDESTRIAN);
        SKRouteInfo walk = calculate(settings);
        assertTrue(walk.getRouteID() != car.getRouteID());
        assertEquals(car.getDistance(), walk.getDistance());
        assertTrue(walk.getEstimatedTime() > 5 * car.getEstimatedTime());

        // Failed requests report an error code through onRouteCalculationFailed and never
        // complete, so calculate() returns null for both of them.
        calculate(settings(BERLIN, BERLIN));
        assertEquals(SKRouteListener.SKRoutingErrorCode.SAME_START_AND_DESTINATION, listener.last("onRouteCalculationFailed")[0]);
        calculate(settings(BERLIN, null));
        assertEquals(SKRouteListener.SKRoutingErrorCode.INVALID_DESTINATION, listener.last("onRouteCalculationFailed")[0]);
        assertEquals(0, listener.count("onRouteCalculationCompleted"));
    }

    /**
     * Asking for three routes yields three completions and three stored routes held by the
     * manager.
     */
    @Test
    public void severalRoutesAndAlternativeModes() throws Exception {
        initialize();
        SKRouteSettings settings = settings(BERLIN, VIENNA);
        settings.setNoOfRoutes(3);
        settings.setTollRoadsAvoided(true);
        calculate(settings);
        assertEquals(3, listener.count("onRouteCalculationCompleted"));
        assertEquals(3, routes.getNumberOfRoutes());
        // Reads the integer array the engine last received for routing. Only its length and two
        // entries are checked.
        int[] ints = TestSupport.engine("lastRouteIntSettings");
        assertEquals(26, ints.length);
        assertEquals(1, ints[8]);
        assertEquals(3, ints[12]);

        // The settings object is reused, so toll avoidance still applies. With two alternative
        // modes added, the array grows from 26 to 46 entries.
        settings.setNoOfRoutes(2);
        SKRouteAlternativeSettings bicycle = new SKRouteAlternativeSettings(SKRouteSettings.SKRouteMode.BICYCLE_FASTEST, 1);
        bicycle.setHighWaysAvoided(true);
        settings.setAlternativeRouteModes(Arrays.asList(new SKRouteAlternativeSettings(SKRouteSettings.SKRouteMode.CAR_FASTEST, 1),
                bicycle));
        calculate(settings);
        ints = TestSupport.engine("lastRouteIntSettings");
        assertEquals(46, ints.length);
        assertEquals(SKRouteSettings.SKRouteMode.CAR_FASTEST.getValue(), ints[22]);
        assertEquals(SKRouteSettings.SKRouteMode.BICYCLE_FASTEST.getValue(), ints[32]);
        assertEquals(1, ints[34]);
        assertEquals(1, ints[41]);
        assertEquals(2, listener.count("onRouteCalculationCompleted"));
        // The first and second recorded calls are read as the car and bicycle routes, so the
        // comparison depends on them arriving in that order.
        int carTime = ((SKRouteInfo) listener.arguments.get(0)[0]).getEstimatedTime();
        int bicycleTime = ((SKRouteInfo) listener.arguments.get(1)[0]).getEstimatedTime();
        assertTrue(bicycleTime > carTime);
    }

    @Test
    public void routeQueries() throws Exception {
        initialize();
        SKRouteSettings settings = settings(BERLIN, VIENNA);
        settings.setViaPoints(Arrays.asList(new SKViaPoint(1, LEIPZIG)));
        settings.setNoOfRoutes(2);
        // calculate() returns the last completed route, which is the second of the two. The first
        // route's id comes from the earliest recorded call.
        int second = calculate(settings).getRouteID();
        int first = ((SKRouteInfo) listener.arguments.get(0)[0]).getRouteID();

        assertEquals(legs(BERLIN, LEIPZIG, VIENNA), routes.getRouteInfo(second).getDistance(), 1);
        // The geometry is exactly start, via point and destination, so index 1 is Leipzig and
        // index 2 is Vienna.
        List<SKCoordinate> points = routes.getCoordinatesForRoute(first);
        assertEquals(3, points.size());
        assertEquals(LEIPZIG.getLongitude(), points.get(1).getLongitude(), 1e-9);
        assertEquals(VIENNA.getLatitude(), points.get(2).getLatitude(), 1e-9);
        assertEquals(3, routes.getExtendedRoutePointsForRoute(first).size());
        // Country codes come from the place list and are given in travel order, Germany before
        // Austria.
        assertEquals(Arrays.asList("DE", "AT"), routes.getCountriesTraversedByRouteByUniqueId(first));
        assertEquals(SKRouteSettings.SKRouteMode.CAR_FASTEST, routes.getCurrentRouteMode());

        // Selecting index 1 makes the second route current, so clearing alternatives keeps only
        // that route. Afterwards the first id can no longer be selected while the second still
        // resolves.
        assertTrue(routes.setCurrentRoute(1));
        routes.clearRouteAlternatives();
        assertEquals(1, routes.getNumberOfRoutes());
        assertTrue(routes.getRouteInfo(second) != null);
        assertFalse(routes.setCurrentRouteByUniqueId(first));
        assertTrue(routes.setCurrentRouteByUniqueId(second));
        // After the current route is cleared, no routes remain and lookups by its id return null.
        routes.clearCurrentRoute();
        assertEquals(0, routes.getNumberOfRoutes());
        assertNull(routes.getRouteInfo(second));
    }

    /**
     * Collects only the instruction texts, in the order the manager lists them for the given unit.
     */
    private List<String> advices(int routeId, SKMaps.SKDistanceUnitType unit) {
        List<String> texts = new ArrayList<>();
        for (SKRouteAdvice advice : routes.getAdviceList(routeId, unit)) {
            texts.add(advice.getAdviceInstruction());
        }
        return texts;
    }

    @Test
    public void advicesInEachUnit() throws Exception {
        initialize();
        SKRouteSettings settings = settings(BERLIN, VIENNA);
        settings.setViaPoints(Arrays.asList(new SKViaPoint(1, LEIPZIG)));
        int id = calculate(settings).getRouteID();
        // Two legs give two advices: Berlin to Leipzig heads south-west and Leipzig to Vienna
        // south-east. Metric distances this long end in km, and the miles-feet unit switches the
        // first advice to mi.
        List<String> metric = advices(id, SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS);
        assertEquals(2, metric.size());
        assertTrue(metric.get(0), metric.get(0).startsWith("Head south-west for ") && metric.get(0).endsWith(" km"));
        assertTrue(metric.get(1), metric.get(1).startsWith("Head south-east for "));
        assertTrue(advices(id, SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET).get(0).endsWith(" mi"));

        // Worked example: 0.0005 degrees of latitude is about 55.6 m at roughly 111 km per degree.
        // That is shown as 56 m, as 182 ft (55.6 / 0.3048) and as 61 yd (55.6 / 0.9144).
        SKCoordinate near = new SKCoordinate(BERLIN.getLongitude(), BERLIN.getLatitude() + 0.0005);
        int shortId = calculate(settings(BERLIN, near)).getRouteID();
        assertEquals(Arrays.asList("Head north for 56 m"), advices(shortId, SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS));
        assertEquals(Arrays.asList("Head north for 182 ft"), advices(shortId, SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET));
        assertEquals(Arrays.asList("Head north for 61 yd"), advices(shortId, SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_YARDS));
    }

    @Test
    public void routeCache() throws Exception {
        initialize();
        int id = calculate(settings(BERLIN, VIENNA)).getRouteID();
        // Saving succeeds only for a route the manager holds; id + 100 matches no route calculated
        // in this test.
        assertTrue(routes.saveRouteToCache(id));
        assertFalse(routes.saveRouteToCache(id + 100));
        // Clearing before loading shows that the route comes back from the cache rather than from
        // the manager's memory.
        routes.clearCurrentRoute();
        routes.loadRouteFromCache(id);
        assertEquals(1, routes.getNumberOfRoutes());
        assertTrue(routes.getRouteInfo(id) != null);

        // Once the entry is removed, loading the same id restores nothing.
        routes.removeRouteFromCache(id);
        routes.clearCurrentRoute();
        routes.loadRouteFromCache(id);
        assertEquals(0, routes.getNumberOfRoutes());
        // A second route is cached and then the whole cache is emptied, so loading id + 1
        // afterwards also restores nothing.
        routes.saveRouteToCache(calculate(settings(BERLIN, VIENNA)).getRouteID());
        routes.clearAllRoutesFromCache();
        routes.clearCurrentRoute();
        routes.loadRouteFromCache(id + 1);
        assertEquals(0, routes.getNumberOfRoutes());
    }

    @Test
    public void viaPointsRecalculateTheRoute() throws Exception {
        initialize();
        int id = calculate(settings(BERLIN, VIENNA)).getRouteID();
        listener.clear();
        // Adding a via point to an existing route id triggers a recalculation whose completion
        // arrives after idle. The via point's id, 7, is the handle removeViaPoint uses later.
        routes.addViaPoint(new SKViaPoint(7, LEIPZIG), id);
        TestSupport.idle();
        SKRouteInfo withVia = (SKRouteInfo) listener.last("onRouteCalculationCompleted")[0];
        assertEquals(legs(BERLIN, LEIPZIG, VIENNA), withVia.getDistance(), 1);
        assertEquals(3, routes.getCoordinatesForRoute(withVia.getRouteID()).size());

        listener.clear();
        // Removing the via point recalculates again, and the distance falls back to the single
        // direct leg.
        routes.removeViaPoint(7);
        TestSupport.idle();
        SKRouteInfo without = (SKRouteInfo) listener.last("onRouteCalculationCompleted")[0];
        assertEquals(legs(BERLIN, VIENNA), without.getDistance(), 1);
    }

    @Test
    public void routesFromPointsAndTracks() throws Exception {
        initialize();
        List<SKPosition> positions = Arrays.asList(new SKPosition(BERLIN), new SKPosition(LEIPZIG), new SKPosition(VIENNA));
        SKRouteSettings settings = new SKRouteSettings();
        listener.clear();
        // Positions are routed in list order with default settings, giving the sum of the two
        // legs.
        routes.calculateRouteWithPoints(positions, settings);
        TestSupport.idle();
        assertEquals(legs(BERLIN, LEIPZIG, VIENNA), ((SKRouteInfo) listener.last("onRouteCalculationCompleted")[0]).getDistance(), 1);

        // With a null route mode, calculateRouteWithPoints produces no callback of any kind, not
        // even a failure.
        settings.setRouteMode(null);
        listener.clear();
        routes.calculateRouteWithPoints(positions, settings);
        TestSupport.idle();
        assertTrue(listener.calls.isEmpty());

        listener.clear();
        // A track from Leipzig to Berlin becomes a bicycle route. The call returns true at once,
        // and the route keeps the track's point order, so index 1 is Berlin.
        assertTrue(routes.createRouteFromTrackElement(new SKTrackElement(Arrays.asList(LEIPZIG, BERLIN), null),
                SKRouteSettings.SKRouteMode.BICYCLE_QUIETEST, false, false, false));
        TestSupport.idle();
        SKRouteInfo track = (SKRouteInfo) listener.last("onRouteCalculationCompleted")[0];
        assertEquals(legs(LEIPZIG, BERLIN), track.getDistance(), 1);
        assertEquals(BERLIN.getLatitude(), routes.getCoordinatesForRoute(track.getRouteID()).get(1).getLatitude(), 1e-9);
    }

    @Test
    public void advisorSettingsAndAdvicePlaces() throws Exception {
        initialize();
        SKAdvisorSettings advisor = SKMaps.getInstance().getMapInitSettings().getAdvisorSettings();
        // The manager returns the same advisor instance that was configured at initialisation, not
        // an equal copy.
        assertTrue(routes.getAudioAdvisorSettings() == advisor);

        calculate(settings(BERLIN, VIENNA));
        // Car routes use the advisor config path as the advice places path, while pedestrian
        // routes use that path with /pedestrian/ appended.
        assertEquals(advisor.getAdvisorConfigPath(), TestSupport.engine("advicePlacesPath"));
        SKRouteSettings walk = settings(BERLIN, VIENNA);
        walk.setRouteMode(SKRouteSettings.SKRouteMode.PEDESTRIAN);
        calculate(walk);
        assertEquals(advisor.getAdvisorConfigPath() + "/pedestrian/", TestSupport.engine("advicePlacesPath"));

        // The text-to-speech type is accepted, but switching the voice on the same object to de is
        // rejected.
        advisor.setAdvisorType(SKAdvisorSettings.SKAdvisorType.TEXT_TO_SPEECH);
        assertTrue(routes.setAudioAdvisorSettings(advisor));
        advisor.setAdvisorVoice("de");
        assertFalse(routes.setAudioAdvisorSettings(advisor));

        // Fresh settings with only the resource path copied are rejected, and the stored settings
        // are cleared as well, so the getter returns null. A config path or resource path that
        // does not exist is also rejected.
        SKAdvisorSettings missing = new SKAdvisorSettings();
        missing.setResourcePath(advisor.getResourcePath());
        assertFalse(routes.setAudioAdvisorSettings(missing));
        assertNull(routes.getAudioAdvisorSettings());
        missing.setAdvisorConfigPath(new File(folder.getRoot(), "none").getPath());
        assertFalse(routes.setAudioAdvisorSettings(missing));
        missing.setAdvisorConfigPath(advisor.getAdvisorConfigPath());
        missing.setResourcePath(new File(folder.getRoot(), "none").getPath());
        assertFalse(routes.setAudioAdvisorSettings(missing));
        assertNull(routes.getAudioAdvisorSettings());
    }

    @Test
    public void routeOnTheMapAndTheRest() throws Exception {
        // MapHost supplies the map view, and the route manager is fetched only after it has been
        // created.
        MapHost host = new MapHost(resources);
        routes = SKRouteManager.getInstance();
        routes.setRouteListener(listener.proxy);
        int id = calculate(settings(BERLIN, VIENNA)).getRouteID();
        routes.zoomMapToCurrentRoute();
        SKMapSurfaceView view = host.view();
        // After zooming to the current route, both ends project inside the view, with one pixel of
        // slack on each side for rounding.
        for (SKCoordinate end : new SKCoordinate[] { BERLIN, VIENNA }) {
            SKScreenPoint point = view.coordinateToPoint(end);
            assertTrue(point.getX() >= -1 && point.getX() <= view.getWidth() + 1);
            assertTrue(point.getY() >= -1 && point.getY() <= view.getHeight() + 1);
        }
        // With these arguments, Vienna must sit at least 39 px inside the right edge of the view.
        routes.zoomToRoute(1, 1, 0, 40, 0, 40);
        SKScreenPoint vienna = view.coordinateToPoint(VIENNA);
        assertTrue(vienna.getX() <= view.getWidth() - 39);

        // The pedestrian trail setting reaches the engine. Rendering a route as pedestrian
        // succeeds only for an id the manager holds.
        routes.enablePedestrianTrail(true, 50);
        assertTrue(TestSupport.engine("pedestrianTrail"));
        assertTrue(routes.renderRouteAsPedestrian(id));
        assertFalse(routes.renderRouteAsPedestrian(id + 100));
        // Reporting no internet switches the maps singleton to offline connectivity.
        routes.informAboutInternetStatus(false);
        assertEquals(SKMaps.CONNECTIVITY_MODE_OFFLINE, SKMaps.getInstance().getConnectivityMode());
    }

    @Test
    public void statusRules() throws Exception {
        initialize();
        // Calls routecompletecallback by reflection with two status codes. Only one failure
        // callback results, carrying ROUTE_CANNOT_BE_CALCULATED, so one of the two statuses
        // produces no callback at all.
        for (int status : new int[] { 907, 604 }) {
            ReflectionHelpers.callInstanceMethod(routes, "routecompletecallback", ClassParameter.from(int.class, status),
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                    ClassParameter.from(boolean.class, false));
        }
        TestSupport.idle();
        assertEquals(Arrays.asList("onRouteCalculationFailed"), listener.calls);
        assertEquals(SKRouteListener.SKRoutingErrorCode.ROUTE_CANNOT_BE_CALCULATED, listener.last("onRouteCalculationFailed")[0]);
    }
}
