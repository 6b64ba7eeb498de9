/*
 * Adds an annotation drawn from an Android view in two steps. On the calling thread it measures
 * the view, works out a power-of-two square size and renders the view to a bitmap. It then queues
 * a second step with queueEvent, which reuses a cached bitmap per reuse identifier and pads it to
 * the square. That step uploads the bitmap to the renderer at the given coordinate with the
 * animation settings, and registers the annotation only if the renderer reports success.
 */
package com.zentatec.ngx.map;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.util.SKLogging;

class AddAnnotationFromViewRunnable
        implements Runnable {
    final SKMapSurfaceView surfaceView;
    final  SKAnnotationView annotationView;

    final SKAnnotation annotation;

    final SKCoordinate coordinate;

    final SKAnimationSettings settings;

    AddAnnotationFromViewRunnable( SKMapSurfaceView surfaceView,  SKAnnotationView annotationView,  SKAnnotation annotation,  SKCoordinate coordinate,  SKAnimationSettings settings ) {
        this.surfaceView = surfaceView;
        this.annotationView = annotationView;
        this.annotation = annotation;
        this.coordinate = coordinate;
        this.settings = settings;
    }

    @Override
    public void run() {
        View view = annotationView.getView();
        if (view != null) {
            int width, height;
            // A view that has never been laid out reports zero size, so it gets wrap-content
            // params and an unconstrained measure before its size is read. A measure spec of 0
            // means UNSPECIFIED.
            if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0){
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.measure(0, 0);
            }

            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            final int properSize = SKMapSurfaceView.nextPowerOfTwo(width, height);
            final Bitmap viewBitmap = SKMapSurfaceView.renderViewToBitmap(view);
            surfaceView.queueEvent(new Runnable() {

                @Override
                public void run() {

                    // The anchor is the texture centre shifted by the annotation offset; for
                    // example, properSize 64 and offset (4, -10) give centre (36, 22).
                    final int CENTER_X = (int) (properSize / 2 + annotation.getOffset().getX());
                    final int CENTER_Y = (int) (properSize / 2 + annotation.getOffset().getY());

                    SKLogging.writeLog("SKMapSurfaceView", "@addAnnotationFromView properSize=" + properSize + " centerX=" + CENTER_X + " centerY=" + CENTER_Y, 0);
                    Bitmap bitmap = null;
                    String reuseIdentifier = annotationView.getReuseIdentifierWithId();
                    // A bitmap already cached under the reuse identifier is used instead of the
                    // one just rendered, so views that share an identifier all show the first
                    // bitmap stored. A null identifier is never stored in the cache.
                    if (surfaceView.viewBitmapCache.get(reuseIdentifier) == null) {
                        bitmap = viewBitmap;
                        SKLogging.writeLog("SKMapSurfaceView", "Bitmap DOESN'T EXIST " + properSize + " " + width + " " + height, 0);


                        if (reuseIdentifier != null) {
                            surfaceView.viewBitmapCache.put(reuseIdentifier, viewBitmap);
                        }

                    } else {
                        SKLogging.writeLog("SKMapSurfaceView", "Bitmap  EXISTS ", 0);
                        bitmap = surfaceView.viewBitmapCache.get(reuseIdentifier);
                    }
                    Bitmap modified = SKMapSurfaceView.createSquareBitmap(bitmap, properSize);
                    boolean success = surfaceView.renderer.addgpsuserpoifromarray(annotation.getUniqueID(), SKMapSurfaceView.bitmapToRgbaBytes(modified),
                            coordinate.getLongitude(), coordinate.getLatitude(), 5, properSize,
                            properSize, CENTER_X, CENTER_Y, annotation.getMininumZoomLevel(),
                            0, settings.getAnimationType().getValue(), settings.getAnimationEasingType().getValue(),
                            settings.getDuration());
                    // Registration happens only when the renderer accepts the texture, so a failed
                    // upload leaves the annotation unknown to the surface view.
                    if (success) {
                        SKMapSurfaceView.storeAnnotation(surfaceView, annotation);
                    }


                }
            });


        }
    }
}
