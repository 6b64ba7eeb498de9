/*
 * Holds one route point's coordinate, fixed at construction because the class offers no setter;
 * getCoordinate returns that reference.
 */
package com.zentatec.ngx.routing;

import com.zentatec.ngx.SKCoordinate;

/**
 * A point of a calculated route.
 */
public class SKExtendedRoutePosition {

    private SKCoordinate coordinate;

    public SKExtendedRoutePosition(SKCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public SKCoordinate getCoordinate() {
        return coordinate;
    }
}
