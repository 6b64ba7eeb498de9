/*
 * Pairs a caller-chosen integer id with the coordinate a route has to pass; both are fixed at
 * construction, the id is not checked for uniqueness here, and toString shows both.
 */
package com.zentatec.ngx.routing;

import com.zentatec.ngx.SKCoordinate;

/**
 * A point that a route has to pass.
 */
public class SKViaPoint {

    private int uniqueId;

    private SKCoordinate position;

    public SKViaPoint(int uniqueId, SKCoordinate position) {
        this.uniqueId = uniqueId;
        this.position = position;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public SKCoordinate getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "SKViaPoint [uniqueId=" + uniqueId + ", position=" + position + "]";
    }
}
