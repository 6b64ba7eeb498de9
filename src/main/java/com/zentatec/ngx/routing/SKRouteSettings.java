/*
 * Collects the inputs of one route calculation: endpoints, optional via points, the route mode and
 * where it is computed, how many routes and in which alternative modes, the corridor, and a set of
 * avoid and result flags. It is a plain mutable holder, and nothing here validates the values or
 * links one to another. A fresh object asks for one offline CAR_FASTEST route with advices
 * requested and the route exposed.
 */
package com.zentatec.ngx.routing;

import com.zentatec.ngx.SKCoordinate;

import java.util.List;

/**
 * The settings of a route calculation. With more than one route and alternative route modes, each mode
 * gives its own block of routes.
 */
public class SKRouteSettings {

    /** The route modes; each has its own speed. */
    public enum SKRouteMode {
        /**
         * Codes 0 to 6 follow declaration order; getValue returns the number given here, so
         * reordering the constants does not change a code, but editing a number does.
         */
        CAR_SHORTEST(0), CAR_FASTEST(1), EFFICIENT(2), PEDESTRIAN(3), BICYCLE_FASTEST(4), BICYCLE_SHORTEST(5),
        BICYCLE_QUIETEST(6);

        private int value;

        SKRouteMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Where the route is calculated. */
    public enum SKRouteConnectionMode {
        /**
         * ONLINE 0, OFFLINE 1, HYBRID 2; a new settings object starts with OFFLINE.
         */
        ONLINE(0), OFFLINE(1), HYBRID(2);

        private int value;

        SKRouteConnectionMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Start and destination begin as null, and this class never fills them in itself.
     */
    private SKCoordinate startCoordinate;

    private SKCoordinate destinationCoordinate;

    /**
     * Stored by reference and null until set, so later changes to the caller's list show up here;
     * each SKViaPoint carries its own id and coordinate.
     */
    private List<SKViaPoint> viaPoints;

    private SKRouteMode routeMode = SKRouteMode.CAR_FASTEST;

    private SKRouteConnectionMode routeConnectionMode = SKRouteConnectionMode.OFFLINE;

    /**
     * One route by default; there is no range check, so zero or negative counts are stored as
     * given.
     */
    private int noOfRoutes = 1;

    /**
     * Null until set; each entry names a mode and a route count, and per the class comment each
     * mode gives its own block of routes.
     */
    private List<SKRouteAlternativeSettings> alternativeRouteModes;

    /**
     * 2000 m by default; no lower or upper bound is enforced here.
     */
    private int routeCorridorWidthInMeters = 2000;

    /**
     * routeExposed, destinationIsPoint and requestAdvices start true; every other boolean flag in
     * this class starts false.
     */
    private boolean routeExposed = true;

    /**
     * waitForCorridorDownload and downloadRouteCorridor are independent fields; setting one leaves
     * the other as it was.
     */
    private boolean waitForCorridorDownload;

    private boolean downloadRouteCorridor;

    private boolean destinationIsPoint = true;

    private boolean tollRoadsAvoided;

    private boolean highWaysAvoided;

    private boolean avoidFerries;

    private boolean useRoadSlopes;

    private boolean countryCodesReturned;

    private boolean extendedPointsReturned;

    private boolean requestAdvices = true;

    private boolean filterAlternatives;

    /**
     * Bicycle flags, kept like the matching pair in SKRouteAlternativeSettings but in separate
     * fields.
     */
    private boolean bicycleWalkAvoided;

    private boolean bicycleCarryAvoided;

    public SKCoordinate getStartCoordinate() {
        return startCoordinate;
    }

    public void setStartCoordinate(SKCoordinate startCoordinate) {
        this.startCoordinate = startCoordinate;
    }

    public SKCoordinate getDestinationCoordinate() {
        return destinationCoordinate;
    }

    public void setDestinationCoordinate(SKCoordinate destinationCoordinate) {
        this.destinationCoordinate = destinationCoordinate;
    }

    public List<SKViaPoint> getViaPoints() {
        return viaPoints;
    }

    public void setViaPoints(List<SKViaPoint> viaPoints) {
        this.viaPoints = viaPoints;
    }

    public SKRouteMode getRouteMode() {
        return routeMode;
    }

    /**
     * Accepts null, since the setter stores any value; the CAR_FASTEST default is then lost.
     */
    public void setRouteMode(SKRouteMode routeMode) {
        this.routeMode = routeMode;
    }

    public SKRouteConnectionMode getRouteConnectionMode() {
        return routeConnectionMode;
    }

    public void setRouteConnectionMode(SKRouteConnectionMode routeConnectionMode) {
        this.routeConnectionMode = routeConnectionMode;
    }

    public int getNoOfRoutes() {
        return noOfRoutes;
    }

    public void setNoOfRoutes(int noOfRoutes) {
        this.noOfRoutes = noOfRoutes;
    }

    public List<SKRouteAlternativeSettings> getAlternativeRouteModes() {
        return alternativeRouteModes;
    }

    public void setAlternativeRouteModes(List<SKRouteAlternativeSettings> alternativeRouteModes) {
        this.alternativeRouteModes = alternativeRouteModes;
    }

    public int getRouteCorridorWidthInMeters() {
        return routeCorridorWidthInMeters;
    }

    public void setRouteCorridorWidthInMeters(int routeCorridorWidthInMeters) {
        this.routeCorridorWidthInMeters = routeCorridorWidthInMeters;
    }

    public boolean isRouteExposed() {
        return routeExposed;
    }

    public void setRouteExposed(boolean routeExposed) {
        this.routeExposed = routeExposed;
    }

    public boolean isWaitForCorridorDownload() {
        return waitForCorridorDownload;
    }

    public void setWaitForCorridorDownload(boolean waitForCorridorDownload) {
        this.waitForCorridorDownload = waitForCorridorDownload;
    }

    /**
     * Named with a get prefix rather than is, like getDestinationIsPoint; callers have to use
     * these exact names.
     */
    public boolean getDownloadRouteCorridor() {
        return downloadRouteCorridor;
    }

    public void setDownloadRouteCorridor(boolean downloadRouteCorridor) {
        this.downloadRouteCorridor = downloadRouteCorridor;
    }

    public boolean getDestinationIsPoint() {
        return destinationIsPoint;
    }

    public void setDestinationIsPoint(boolean destinationIsPoint) {
        this.destinationIsPoint = destinationIsPoint;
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

    public boolean isAvoidFerries() {
        return avoidFerries;
    }

    public void setAvoidFerries(boolean avoidFerries) {
        this.avoidFerries = avoidFerries;
    }

    public boolean isUseRoadSlopes() {
        return useRoadSlopes;
    }

    public void setUseRoadSlopes(boolean useRoadSlopes) {
        this.useRoadSlopes = useRoadSlopes;
    }

    public boolean isCountryCodesReturned() {
        return countryCodesReturned;
    }

    public void setCountryCodesReturned(boolean countryCodesReturned) {
        this.countryCodesReturned = countryCodesReturned;
    }

    public boolean isExtendedPointsReturned() {
        return extendedPointsReturned;
    }

    public void setExtendedPointsReturned(boolean extendedPointsReturned) {
        this.extendedPointsReturned = extendedPointsReturned;
    }

    public boolean isRequestAdvices() {
        return requestAdvices;
    }

    public void setRequestAdvices(boolean requestAdvices) {
        this.requestAdvices = requestAdvices;
    }

    public boolean isFilterAlternatives() {
        return filterAlternatives;
    }

    public void setFilterAlternatives(boolean filterAlternatives) {
        this.filterAlternatives = filterAlternatives;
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

    /**
     * Prints only the endpoints, via points, mode and route count; connection mode, corridor,
     * alternatives and all flags are left out, so two differing settings can print the same.
     */
    @Override
    public String toString() {
        return "SKRouteSettings [startCoordinate=" + startCoordinate + ", destinationCoordinate=" + destinationCoordinate
                + ", viaPoints=" + viaPoints + ", routeMode=" + routeMode + ", noOfRoutes=" + noOfRoutes + "]";
    }
}
