package com.zentatec.ngx.map;

/**
 * The elevation data that the engine answers for a position.
 */
public class SKElevationData {
}
