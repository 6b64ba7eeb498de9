/*
 * Pairs a map center with a zoom level; the constructor sets both, and the setters can replace
 * either later.
 */
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

/**
 * A map region given by its center and zoom level.
 */
public class SKCoordinateRegion {

    private SKCoordinate center;

    private float zoomLevel;

    public SKCoordinateRegion(SKCoordinate center, float zoomLevel) {
        this.center = center;
        this.zoomLevel = zoomLevel;
    }

    public SKCoordinate getCenter() {
        return center;
    }

    public void setCenter(SKCoordinate center) {
        this.center = center;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    @Override
    public String toString() {
        // The float is appended with its decimal part, so a zoom level of 12 prints as
        // "zoomLevel=12.0".
        return "SKCoordinateRegion [center=" + center + ", zoomLevel=" + zoomLevel + "]";
    }
}
