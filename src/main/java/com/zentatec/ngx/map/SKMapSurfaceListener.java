/*
 * Callback contract through which the map surface reports lifecycle events, initialisation errors,
 * touch gestures, region changes and taps on map objects to the application. It is registered
 * through SKMapViewHolder.setMapSurfaceListener, which passes it straight to the SKMapSurfaceView.
 */
package com.zentatec.ngx.map;

import android.graphics.Bitmap;

public interface SKMapSurfaceListener {

    /**
     * Receives the holder whose getMapSurfaceView returns a non-null view only once the surface is
     * created, so this is the point from which that getter can be used.
     */
    public void onSurfaceCreated(SKMapViewHolder mapView);

    public void onGLInitializationError(String errorCode);

    public void onObjectSelected(int id);

    public void onInternetConnectionNeeded();

    public void onInternationalisationCalled(int returnCode);

    /**
     * Informs the implementing class that the user has tapped on some POI.
     */
    public void onMapPOISelected(SKMapPOI mapPOI);

    /**
     * Custom POIs live in the same annotation collection as SKAnnotation objects, and both are
     * removed by unique id through the same renderer call when annotations are cached and cleared.
     */
    public void onCustomPOISelected(SKMapCustomPOI mapCustomPOI);

    /**
     * Informs the implementing class that the user has tapped on the current
     * position icon on the map.
     */
    public void onCurrentPositionSelected();

    public void onMapRegionChangeStarted(SKCoordinateRegion coordinateRegion);

    public void onMapRegionChanged(SKCoordinateRegion coordinateRegion);

    public void onMapRegionChangeEnded(SKCoordinateRegion coordinateRegion);

    /**
     * Informs the implementing class that the user has tapped on the compass
     * view of the map.
     */
    public void onCompassSelected();

    public void onAnnotationSelected(SKAnnotation skAnnotation);

    public void onActionPan();

    public void onActionZoom();

    /**
     * Informs the implementing class that the user has long pressed the map at
     * the indicated screen point.
     */
    public void onLongPress(SKScreenPoint point);

    /**
     * Informs the implementing class that the user has double tapped the map at
     * the indicated screen point.
     */
    public void onDoubleTap(SKScreenPoint point);

    /**
     * Informs the implementing class that the user has single-tapped the map at
     * the indicated screen point.
     */
    public void onSingleTap(SKScreenPoint point);

    /**
     * Tells the delegate that the user rotated the map.
     */
    public void onRotateMap();

    /**
     * Tells the delegate that the user has touched down on the screen.
     */
    public void onMapActionDown(SKScreenPoint point);

    /**
     * Tells the delegate that the user has lifted the finger from the screen.
     */
    public void onMapActionUp(SKScreenPoint point);

    /**
     * Called when the map bounding box image has been rendered.
     */
    public void onBoundingBoxImageRendered(int returnCode);

    /**
     * Called when the user selects a cluster.
     */
    public void onPOIClusterSelected(SKPOICluster cluster);

    /**
     * Called when a requested screenshot is ready.
     */
    public void onScreenshotReady(Bitmap bmp);
}
