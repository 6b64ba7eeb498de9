/*
 * Two callbacks: on success the requested coordinate comes with its elevation, on failure the
 * coordinate comes alone.
 */
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

/**
 * Receives the results of SKMapSurfaceView.requestElevationAtPosition.
 */
public interface SKElevationListener {

    void onRetrievedElevation(SKCoordinate coordinate, float elevation);

    void onFailedToRetrieveElevation(SKCoordinate coordinate);
}
