/*
 * Holds a snapshot of map view state: settings, compass visibility and position, visible region,
 * annotations, shapes, the accuracy circle flag and bearing. The surface view's runnables fill it,
 * for example by copying all annotations here before deleting them from the renderer.
 */
package com.zentatec.ngx.map;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

 class SKMapViewCacheState {
    SKMapSettings mapSettings;
    boolean compassShown;
    SKScreenPoint compassPosition;
    SKCoordinateRegion mapVisibleRegion;
    Collection<Object> annotations;
    boolean accuracyCircleShown;
    Map<Integer, Object> shapes ;

    // rotation
    float bearing;

    /**
     * Both collections start empty rather than null, so a cache state that was never filled can
     * still be iterated safely.
     */
    SKMapViewCacheState() {
        this.annotations  = new CopyOnWriteArrayList<Object>();
        this.shapes  = new HashMap<>();

    }


    @Override
public String toString() {
        return
        "SKMapViewCacheState [mapSettings="
        + mapSettings
        + ", compassShown="
        + compassShown
        + ", compassPosition="
        + compassPosition
        + ", mapVisibleRegion="
        + mapVisibleRegion
        + ", annotations="
        + annotations
        + ", accuracyCircleShown="
        + accuracyCircleShown
        + ", shapes="
        + shapes
        + ", bearing="
        + bearing
        + "]";
        }
}
