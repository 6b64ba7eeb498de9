/*
 * Adds an annotation that uses one of the renderer's built-in icon types. The annotation's GPS
 * location is converted to mercator coordinates, the icon is placed there with the given
 * animation, and the annotation is registered with the surface view.
 */
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.util.SKLogging;

class AddAnnotationWithTextureIdRunnable
        implements Runnable {
    private SKMapSurfaceView surfaceView;
    private SKAnnotation annotation;
    private SKAnimationSettings settings;

    AddAnnotationWithTextureIdRunnable( SKMapSurfaceView surfaceView, SKAnnotation annotation, SKAnimationSettings settings ) {
        this.surfaceView = surfaceView;
        this.annotation = annotation;
        this.settings = settings;
    }

    @Override
    public void run() {


        SKCoordinate coord = annotation.getLocation();

        // Without a location, nothing is added or registered; only a log entry is written.
        if (coord != null) {


            // The converted array is read as index 0 then index 1, in the order addcustomiconext
            // takes its position arguments.
            double mercatorPosition[] = surfaceView.renderer.gpstomercator(coord.getLongitude(), coord.getLatitude());

            if (mercatorPosition != null) {


                surfaceView.renderer.addcustomiconext(annotation.getUniqueID(), mercatorPosition[0], mercatorPosition[1], annotation.getAnnotationType(), settings.getAnimationType().getValue(), settings.getAnimationEasingType().getValue(), settings.getDuration());
            }
            SKMapSurfaceView.storeAnnotation(surfaceView, annotation);
        } else {

            SKLogging.writeLog("SKMapSurfaceView", "@addAnnotationWithTextureId - Please set provide a location for the annotation to be added ", 1);
        }
    }
}
