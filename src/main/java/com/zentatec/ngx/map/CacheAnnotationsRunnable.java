/*
 * Runnable that snapshots every annotation and custom POI held by the surface view into its cache
 * state and then deletes each one from the renderer, leaving copies in cacheState.annotations.
 */
package com.zentatec.ngx.map;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

class CacheAnnotationsRunnable
        implements Runnable {
    private SKMapSurfaceView surfaceView;

    CacheAnnotationsRunnable( SKMapSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void run() {

// cache the annotations, then remove them from the renderer
        Collection<Object> annotationsToDelete = new CopyOnWriteArrayList<>(surfaceView.annotationsById.values());
        // Two separate copies are made: one is iterated below, the other is kept in the cache
        // state, so later changes to either list leave the other untouched.
        surfaceView.cacheState.annotations = new CopyOnWriteArrayList<>(annotationsToDelete);

        Iterator<Object>it = annotationsToDelete.iterator();
        while (it.hasNext()) {
            Object currentObject = it.next();

            // Objects of any other type are skipped silently, and both known types are removed by
            // unique id with the same renderer call.
            if (currentObject instanceof SKAnnotation) {

                surfaceView.renderer.deletecustompoi(((SKAnnotation) currentObject).getUniqueID());
            }
            else if(currentObject instanceof SKMapCustomPOI){

                surfaceView.renderer.deletecustompoi(((SKMapCustomPOI) currentObject).getUniqueID());
            }
        }

    }
}
