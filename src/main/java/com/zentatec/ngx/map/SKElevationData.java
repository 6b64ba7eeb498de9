package com.zentatec.ngx.map;

/**
 * The elevation that the engine reports for a position, in meters.
 */
public class SKElevationData {

    private float elevation;

    public SKElevationData(float elevation) {
        this.elevation = elevation;
    }

    public float getElevation() {
        return elevation;
    }
}
