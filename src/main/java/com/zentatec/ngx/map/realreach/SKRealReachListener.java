package com.zentatec.ngx.map.realreach;

import com.zentatec.ngx.map.SKBoundingBox;

/**
 * Receives the end of a real reach calculation.
 */
public interface SKRealReachListener {

    /**
     * @param boundingBox the box that holds the reachable area
     */
    void onRealReachCalculationCompleted(SKBoundingBox boundingBox);
}
