/*
 * Wraps one coordinate as a device position; SKPositionerManager keeps the last reported instance
 * and hands it back unchanged, matched or not.
 */
package com.zentatec.ngx.positioner;

import com.zentatec.ngx.SKCoordinate;

/**
 * A position of the device.
 */
public class SKPosition {

    private SKCoordinate coordinate;

    public SKPosition(SKCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public SKCoordinate getCoordinate() {
        return coordinate;
    }

    @Override
    public String toString() {
        return "SKPosition [coordinate=" + coordinate + "]";
    }
}
