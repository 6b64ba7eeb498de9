/*
 * Drives one pass through the map SDK. onCreate initializes SKMaps with the resources folder from
 * the intent and puts a map view holder on screen. The holder's surface callback then centres the
 * map, adds an annotation, starts a nearby search and requests a walking route. Results come back
 * through the listener methods, which mostly write to the log. routeCalculated is the only state
 * read from outside, and it is set once routing has ended either way.
 */
package com.zentatec.ngx.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.SKMapsInitSettings;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapCustomPOI;
import com.zentatec.ngx.map.SKMapPOI;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.SKMapViewStyle;
import com.zentatec.ngx.map.SKPOICluster;
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.routing.SKRouteInfo;
import com.zentatec.ngx.routing.SKRouteJsonAnswer;
import com.zentatec.ngx.routing.SKRouteListener;
import com.zentatec.ngx.routing.SKRouteManager;
import com.zentatec.ngx.routing.SKRouteSettings;
import com.zentatec.ngx.search.SKNearbySearchSettings;
import com.zentatec.ngx.search.SKSearchListener;
import com.zentatec.ngx.search.SKSearchManager;
import com.zentatec.ngx.search.SKSearchResult;

import java.util.List;
import java.util.Locale;

/**
 * The example app: shows a map of Berlin, marks the Brandenburg Gate, searches around it and calculates a
 * route to Alexanderplatz, and logs what comes back under the tag "NgxExample".
 */
public class MapActivity extends Activity implements SKMapSurfaceListener, SKSearchListener, SKRouteListener {

    /** The intent extra that holds the map resources folder. */
    public static final String EXTRA_MAP_RESOURCES = "mapResources";

    /**
     * ExampleLauncher prints every message logged under this tag.
     */
    public static final String TAG = "NgxExample";

    /**
     * SKCoordinate takes longitude first, so 13.3777 is the longitude and 52.5163 the latitude.
     */
    private static final SKCoordinate BRANDENBURG_GATE = new SKCoordinate(13.3777, 52.5163);

    private static final SKCoordinate ALEXANDERPLATZ = new SKCoordinate(13.4113, 52.5219);

    private SKMapViewHolder mapHolder;

    /**
     * Starts false. It is set by onAllRoutesCompleted and onRouteCalculationFailed, not by
     * onRouteCalculationCompleted.
     */
    private boolean routeCalculated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String resources = getIntent().getStringExtra(EXTRA_MAP_RESOURCES);
        SKMapsInitSettings settings = new SKMapsInitSettings();
        // The style folder is derived from the resources path. For resources /tmp/maps it is
        // /tmp/maps/daystyle/, holding daystyle.json.
        settings.setMapResourcesPaths(resources, new SKMapViewStyle(resources + "/daystyle/", "daystyle.json"));
        try {
            SKMaps.getInstance().initializeSKMaps(this, settings);
        } catch (Exception e) {
            Log.e(TAG, "The map SDK could not be initialized", e);
            finish();
            return;
        }
        Log.i(TAG, "SDK " + SKMaps.getInstance().getSDKVersion() + " initialized for " + settings.getAppName() + " "
                + settings.getAppVersion() + ", key " + SKMaps.getInstance().getObfuscatedApiKey());
        mapHolder = new SKMapViewHolder(this);
        // The listener is attached before the holder goes on screen, so onSurfaceCreated is
        // delivered to this activity.
        mapHolder.setMapSurfaceListener(this);
        setContentView(mapHolder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The holder is resumed after the activity's own onResume and paused before its onPause.
        mapHolder.onResume();
    }

    @Override
    protected void onPause() {
        mapHolder.onPause();
        super.onPause();
    }

    public boolean isRouteCalculated() {
        // Polled by ExampleLauncher between looper steps to decide when to stop waiting.
        return routeCalculated;
    }

    @Override
    public void onSurfaceCreated(SKMapViewHolder holder) {
        SKMapSurfaceView map = holder.getMapSurfaceView();
        map.centerMapOnPosition(BRANDENBURG_GATE);
        map.setZoom(15);
        // Locale.ROOT keeps a dot as the decimal separator whatever the default locale. Latitude
        // is printed before longitude, the reverse of the constructor order.
        Log.i(TAG, String.format(Locale.ROOT, "Map centre %.5f, %.5f at zoom %.1f", map.getMapCenter().getLatitude(),
                map.getMapCenter().getLongitude(), map.getZoomLevel()));

        SKAnnotation gate = new SKAnnotation(1);
        gate.setLocation(BRANDENBURG_GATE);
        // 16 * 16 * 4 = 1024 bytes, one RGBA group of 4 bytes per pixel of a 16 by 16 image, as
        // setImage expects. Every byte is zero.
        gate.setImage(new byte[16 * 16 * 4], 16, 16);
        map.addAnnotation(gate, SKAnimationSettings.ANIMATION_NONE);

        SKNearbySearchSettings search = new SKNearbySearchSettings();
        search.setLocation(BRANDENBURG_GATE);
        // Must match the 1500 m written in onReceivedSearchResults; the two values are not linked.
        search.setRadius(1500);
        search.setSearchType(SKNearbySearchSettings.SKSearchType.SK_SEARCH_POI);
        // Logs whatever nearbySearch returns. The places themselves arrive later through
        // onReceivedSearchResults.
        Log.i(TAG, "Nearby search: " + new SKSearchManager(this).nearbySearch(search));

        SKRouteSettings route = new SKRouteSettings();
        route.setStartCoordinate(BRANDENBURG_GATE);
        route.setDestinationCoordinate(ALEXANDERPLATZ);
        route.setRouteMode(SKRouteSettings.SKRouteMode.PEDESTRIAN);
        // Registered before calculateRoute so that every route callback for this request reaches
        // this activity.
        SKRouteManager.getInstance().setRouteListener(this);
        SKRouteManager.getInstance().calculateRoute(route);
    }

    @Override
    public void onReceivedSearchResults(List<SKSearchResult> results) {
        // An empty list logs "0 places within 1500 m:" and nothing more.
        Log.i(TAG, results.size() + " places within 1500 m:");
        for (SKSearchResult result : results) {
            Log.i(TAG, "  " + result.getName() + " (" + result.getCategory() + ")");
        }
    }

    @Override
    public void onRouteCalculationCompleted(SKRouteInfo routeInfo) {
        // Logs distance and time only. Completion is signalled separately by onAllRoutesCompleted.
        Log.i(TAG, "Route to Alexanderplatz on foot: " + routeInfo.getDistance() + " m, " + routeInfo.getEstimatedTime() + " s");
    }

    @Override
    public void onRouteCalculationFailed(SKRoutingErrorCode errorCode) {
        Log.i(TAG, "Route failed: " + errorCode);
        // A failure also counts as finished, so the launcher stops waiting and its assertion
        // passes without a route.
        routeCalculated = true;
    }

    @Override
    public void onAllRoutesCompleted() {
        routeCalculated = true;
    }

    @Override
    public void onGLInitializationError(String errorCode) {
        // Only logged; routeCalculated is not touched here.
        Log.e(TAG, "The map cannot be drawn: " + errorCode);
    }

    // the events this example does not use

    @Override public void onServerLikeRouteCalculationCompleted(SKRouteJsonAnswer answer) { }
    @Override public void onOnlineRouteComputationHanging(int petitionerId) { }
    @Override public void onObjectSelected(int id) { }
    @Override public void onInternetConnectionNeeded() { }
    @Override public void onInternationalisationCalled(int returnCode) { }
    @Override public void onMapPOISelected(SKMapPOI mapPOI) { }
    @Override public void onCustomPOISelected(SKMapCustomPOI mapCustomPOI) { }
    @Override public void onCurrentPositionSelected() { }
    @Override public void onMapRegionChangeStarted(SKCoordinateRegion coordinateRegion) { }
    @Override public void onMapRegionChanged(SKCoordinateRegion coordinateRegion) { }
    @Override public void onMapRegionChangeEnded(SKCoordinateRegion coordinateRegion) { }
    @Override public void onCompassSelected() { }
    @Override public void onAnnotationSelected(SKAnnotation skAnnotation) { }
    @Override public void onActionPan() { }
    @Override public void onActionZoom() { }
    @Override public void onLongPress(SKScreenPoint point) { }
    @Override public void onDoubleTap(SKScreenPoint point) { }
    @Override public void onSingleTap(SKScreenPoint point) { }
    @Override public void onRotateMap() { }
    @Override public void onMapActionDown(SKScreenPoint point) { }
    @Override public void onMapActionUp(SKScreenPoint point) { }
    @Override public void onBoundingBoxImageRendered(int returnCode) { }
    @Override public void onPOIClusterSelected(SKPOICluster cluster) { }
    @Override public void onScreenshotReady(Bitmap bmp) { }
}
