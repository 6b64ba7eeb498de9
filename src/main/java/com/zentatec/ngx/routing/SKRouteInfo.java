/*
 * Plain holder for one calculated route: an id, its length, travel time, whether its corridor was
 * downloaded, and summary strings. Every field starts at zero, false or null and is filled through
 * setters.
 */
package com.zentatec.ngx.routing;

import java.util.Arrays;

/**
 * A calculated route.
 */
public class SKRouteInfo {

    private int routeID;

    private int distance;

    private int estimatedTime;

    private boolean corridorDownloaded;

    /**
     * Kept by reference: setRouteSummary stores the caller's array and getRouteSummary returns
     * that same array, so edits on either side show here; toString prints null when unset.
     */
    private String[] routeSummary;

    public int getRouteID() {
        return routeID;
    }

    public void setRouteID(int routeID) {
        this.routeID = routeID;
    }

    /**
     * @return the length in meters
     */
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * @return the time in seconds
     */
    public int getEstimatedTime() {
        // Together with getDistance this gives a mean speed, for example 1500 m over 120 s is 12.5
        // m/s.
        return estimatedTime;
    }

    public void setEstimatedTime(int estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public boolean isCorridorDownloaded() {
        return corridorDownloaded;
    }

    public void setCorridorDownloaded(boolean corridorDownloaded) {
        this.corridorDownloaded = corridorDownloaded;
    }

    public String[] getRouteSummary() {
        return routeSummary;
    }

    public void setRouteSummary(String[] routeSummary) {
        this.routeSummary = routeSummary;
    }

    @Override
    public String toString() {
        return "SKRouteInfo [routeID=" + routeID + ", distance=" + distance + ", estimatedTime=" + estimatedTime
                + ", corridorDownloaded=" + corridorDownloaded + ", routeSummary=" + Arrays.toString(routeSummary) + "]";
    }
}
