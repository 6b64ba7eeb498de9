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

class SKMapSurfaceView$5
        implements Runnable {
    final SKMapSurfaceView this$0;
    final  SKAnnotationView annotationView;

    final SKAnnotation annotation;

    final SKCoordinate coordinate;

    final SKAnimationSettings settings;

    SKMapSurfaceView$5( SKMapSurfaceView this$0,  SKAnnotationView skannotationview,  SKAnnotation skannotation,  SKCoordinate skcoordinate,  SKAnimationSettings skanimationsettings ) {
        this.this$0 = this$0;
        annotationView = skannotationview;
        annotation = skannotation;
        coordinate = skcoordinate;
        settings = skanimationsettings;
    }

    @Override
    public void run() {
        View View = annotationView.getView();
        if (View != null) {
            int width, height;
            // A view that has never been laid out reports zero size, so it gets wrap-content
            // params and an unconstrained measure before its size is read. A measure spec of 0
            // means UNSPECIFIED.
            if (View.getMeasuredWidth() == 0 || View.getMeasuredHeight() == 0){
                View.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                View.measure(0, 0);
            }

            width = View.getMeasuredWidth();
            height = View.getMeasuredHeight();
            final int properSize = SKMapSurfaceView.nextPowerOfTwo(width, height);
            final Bitmap b = SKMapSurfaceView.renderViewToBitmap(View);
            this$0.queueEvent(new Runnable() {

                @Override
                public void run() {

                    // The anchor is the texture centre shifted by the annotation offset; for
                    // example, properSize 64 and offset (4, -10) give centre (36, 22).
                    final int CENTER_X = (int) (properSize / 2 + annotation.getOffset().getX());
                    final int CENTER_Y = (int) (properSize / 2 + annotation.getOffset().getY());

                    SKLogging.writeLog("SKMapSurfaceView", "@addAnnotationFromView properSize=" + properSize + " centerX=" + CENTER_X + " centerY=" + CENTER_Y, 0);
                    Bitmap bi = null;
                    String string = annotationView.getReuseIdentifierWithId();
                    // A bitmap already cached under the reuse identifier is used instead of the
                    // one just rendered, so views that share an identifier all show the first
                    // bitmap stored. A null identifier is never stored in the cache.
                    if (this$0.viewBitmapCache.get(string) == null) {
                        bi = b;
                        SKLogging.writeLog("SKMapSurfaceView", "Bitmap DOESN'T EXIST " + properSize + " " + width + " " + height, 0);


                        if (string != null) {
                            this$0.viewBitmapCache.put(string, b);
                        }

                    } else {
                        SKLogging.writeLog("SKMapSurfaceView", "Bitmap  EXISTS ", 0);
                        bi = (Bitmap) this$0.viewBitmapCache.get(string);
                    }
                    Bitmap modified = SKMapSurfaceView.createSquareBitmap(bi, properSize);
                    boolean success = this$0.renderer.addgpsuserpoifromarray(annotation.getUniqueID(), SKMapSurfaceView.bitmapToRgbaBytes(modified),
                            coordinate.getLongitude(), coordinate.getLatitude(), 5, properSize,
                            properSize, CENTER_X, CENTER_Y, annotation.getMininumZoomLevel(),
                            0, settings.getAnimationType().getValue(), settings.getAnimationEasingType().getValue(),
                            settings.getDuration());
                    // Registration happens only when the renderer accepts the texture, so a failed
                    // upload leaves the annotation unknown to the surface view.
                    if (success) {
                        SKMapSurfaceView.storeAnnotation(this$0, annotation);
                    }


                }
            });


        }
    }
}
