package com.zentatec.ngx.tracks;

import com.zentatec.ngx.SKCoordinate;

/**
 * A point of a track overlay.
 */
public class SKTracksPoint {

    private SKCoordinate coordinate;

    public SKTracksPoint(SKCoordinate coordinate) {
        this.coordinate = coordinate;
    }
}
