/*
 * Groups the inputs of one real reach request: a start location, a range with its unit, the
 * transport and connection modes, a consumption array and a round-trip flag. Each enum field has a
 * default, while location and consumption stay null and range stays 0 until set.
 */
package com.zentatec.ngx.map.realreach;

import com.zentatec.ngx.SKCoordinate;

/**
 * What a real reach display shows: the area reachable from a location within a range.
 */
public class SKRealReachSettings {

    /** The means of transport. */
    public enum SKRealReachVehicleType {
        /**
         * Codes run from 0 to 2 in the order declared and are read through getValue.
         */
        CAR(0), BICYCLE(1), PEDESTRIAN(2);

        private int value;

        SKRealReachVehicleType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The unit of the range. */
    public enum SKRealReachMeasurementUnit {
        /**
         * With SECOND the range is a time; with METER it is a distance.
         */
        SECOND(0), METER(1);

        private int value;

        SKRealReachMeasurementUnit(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Where the calculation runs. */
    public enum SKRealReachConnectionMode {
        /**
         * OFFLINE has code 0 and ONLINE has code 1, and OFFLINE is the default below.
         */
        OFFLINE(0), ONLINE(1);

        private int value;

        SKRealReachConnectionMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private SKCoordinate location;

    private SKRealReachVehicleType transportMode = SKRealReachVehicleType.CAR;

    private SKRealReachMeasurementUnit measurementUnit = SKRealReachMeasurementUnit.SECOND;

    private SKRealReachConnectionMode connectionMode = SKRealReachConnectionMode.OFFLINE;

    /**
     * For example, the unit SECOND with a range of 600 describes ten minutes of travel, while
     * METER with the same range means 600 meters.
     */
    private float range;

    /**
     * Null by default; the array is stored and returned by reference.
     */
    private float[] consumption;

    private boolean roundTrip;

    public SKCoordinate getLocation() {
        return location;
    }

    public void setLocation(SKCoordinate location) {
        this.location = location;
    }

    public SKRealReachVehicleType getTransportMode() {
        return transportMode;
    }

    public void setTransportMode(SKRealReachVehicleType transportMode) {
        this.transportMode = transportMode;
    }

    public SKRealReachMeasurementUnit getMeasurementUnit() {
        return measurementUnit;
    }

    public void setMeasurementUnit(SKRealReachMeasurementUnit measurementUnit) {
        this.measurementUnit = measurementUnit;
    }

    public SKRealReachConnectionMode getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(SKRealReachConnectionMode connectionMode) {
        this.connectionMode = connectionMode;
    }

    /**
     * @return the range, in the measurement unit
     */
    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public float[] getConsumption() {
        return consumption;
    }

    public void setConsumption(float[] consumption) {
        this.consumption = consumption;
    }

    public boolean isRoundTrip() {
        return roundTrip;
    }

    public void setRoundTrip(boolean roundTrip) {
        this.roundTrip = roundTrip;
    }

    @Override
    public String toString() {
        // Leaves out the connection mode and the consumption, so two settings that differ only
        // there print the same.
        return "SKRealReachSettings [location=" + location + ", transportMode=" + transportMode + ", measurementUnit="
                + measurementUnit + ", range=" + range + ", roundTrip=" + roundTrip + "]";
    }
}
