/*
 * Describes one alternative route mode of a calculation: which mode, how many routes it asks for,
 * and its own avoid and slope flags. SKRouteSettings holds a list of these, and its comment says
 * each mode gives its own block of routes. Mode and count are fixed at construction; the six flags
 * start false and change only through their setters.
 */
package com.zentatec.ngx.routing;

/**
 * The settings of the alternative routes calculated in one route mode.
 */
public class SKRouteAlternativeSettings {

    private SKRouteSettings.SKRouteMode routeMode;

    /**
     * Stored as given with no range check, so a zero or negative count is kept unchanged.
     */
    private int numberOfRoutesInThisMode;

    /**
     * Held apart from the similar flags of SKRouteSettings, where the ferry flag is named
     * avoidFerries and the slope flag useRoadSlopes.
     */
    private boolean tollRoadsAvoided;

    private boolean highWaysAvoided;

    private boolean ferriesAvoided;

    private boolean roadSlopesUsed;

    private boolean bicycleWalkAvoided;

    private boolean bicycleCarryAvoided;

    public SKRouteAlternativeSettings(SKRouteSettings.SKRouteMode routeMode, int numberOfRoutesInThisMode) {
        this.routeMode = routeMode;
        this.numberOfRoutesInThisMode = numberOfRoutesInThisMode;
    }

    public SKRouteSettings.SKRouteMode getRouteMode() {
        return routeMode;
    }

    public int getNumberOfRoutesInThisMode() {
        return numberOfRoutesInThisMode;
    }

    public boolean isTollRoadsAvoided() {
        return tollRoadsAvoided;
    }

    public void setTollRoadsAvoided(boolean tollRoadsAvoided) {
        this.tollRoadsAvoided = tollRoadsAvoided;
    }

    public boolean isHighWaysAvoided() {
        return highWaysAvoided;
    }

    public void setHighWaysAvoided(boolean highWaysAvoided) {
        this.highWaysAvoided = highWaysAvoided;
    }

    public boolean isFerriesAvoided() {
        return ferriesAvoided;
    }

    public void setFerriesAvoided(boolean ferriesAvoided) {
        this.ferriesAvoided = ferriesAvoided;
    }

    public boolean isRoadSlopesUsed() {
        return roadSlopesUsed;
    }

    public void setRoadSlopesUsed(boolean roadSlopesUsed) {
        this.roadSlopesUsed = roadSlopesUsed;
    }

    public boolean isBicycleWalkAvoided() {
        return bicycleWalkAvoided;
    }

    public void setBicycleWalkAvoided(boolean bicycleWalkAvoided) {
        this.bicycleWalkAvoided = bicycleWalkAvoided;
    }

    public boolean isBicycleCarryAvoided() {
        return bicycleCarryAvoided;
    }

    public void setBicycleCarryAvoided(boolean bicycleCarryAvoided) {
        this.bicycleCarryAvoided = bicycleCarryAvoided;
    }
}
