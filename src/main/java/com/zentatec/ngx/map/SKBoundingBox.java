/*
 * A fixed value object: four corner values set once in the constructor and read back through
 * getters and toString.
 */
package com.zentatec.ngx.map;

/**
 * A geographical box given by its top left and bottom right corners, in degrees.
 */
public class SKBoundingBox {

    private double topLeftLatitude;

    private double topLeftLongitude;

    private double bottomRightLatitude;

    private double bottomRightLongitude;

    /**
     * Takes latitude before longitude, the reverse of SKCoordinate's constructor. A box around
     * central Berlin could be (52.53, 13.37, 52.51, 13.42). Corners are not checked, so swapped
     * values are kept as given.
     */
    public SKBoundingBox(double topLeftLatitude, double topLeftLongitude, double bottomRightLatitude,
            double bottomRightLongitude) {
        this.topLeftLatitude = topLeftLatitude;
        this.topLeftLongitude = topLeftLongitude;
        this.bottomRightLatitude = bottomRightLatitude;
        this.bottomRightLongitude = bottomRightLongitude;
    }

    public double getTopLeftLatitude() {
        return topLeftLatitude;
    }

    public double getTopLeftLongitude() {
        return topLeftLongitude;
    }

    public double getBottomRightLatitude() {
        return bottomRightLatitude;
    }

    public double getBottomRightLongitude() {
        return bottomRightLongitude;
    }

    @Override
    public String toString() {
        return "SKBoundingBox [topLeftLatitude=" + topLeftLatitude + ", topLeftLongitude=" + topLeftLongitude
                + ", bottomRightLatitude=" + bottomRightLatitude + ", bottomRightLongitude=" + bottomRightLongitude + "]";
    }
}
