/*
 * Replaces the image of an existing annotation with a fresh rendering of its view, keyed by the
 * annotation's unique id. Measuring, rendering to a bitmap and squaring to a power-of-two size all
 * happen on the calling thread, and only the renderer update is queued with queueEvent. Unlike the
 * add path, no bitmap cache is consulted, so the view's current look is always used.
 */
package com.zentatec.ngx.map;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.zentatec.ngx.util.SKLogging;

class UpdateAnnotationFromViewRunnable
        implements Runnable {
    final SKMapSurfaceView surfaceView;

    private SKAnnotationView annotationView;

    final SKAnnotation annotation;

    UpdateAnnotationFromViewRunnable( SKMapSurfaceView surfaceView, SKAnnotationView annotationView, SKAnnotation annotation ) {
        this.surfaceView = surfaceView;
        this.annotationView = annotationView;
        this.annotation = annotation;
    }

    @Override
    public void run() {
        View view = annotationView.getView();
        if (view != null) {
            int width, height;
            // As in the add path, an unmeasured view gets wrap-content params and an unconstrained
            // measure, so its size is non-zero before the square size is computed.
            if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                view.measure(0, 0);
            }
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            int properSize = SKMapSurfaceView.nextPowerOfTwo(width, height);

             Bitmap bitmap = SKMapSurfaceView.createSquareBitmap(SKMapSurfaceView.renderViewToBitmap(annotationView.getView()), properSize);
            // The anchor is the square centre plus the annotation offset; for example, properSize
            // 128 with offset (0, 20) gives (64, 84).
            final int CENTER_X = (int) (properSize / 2 + annotation.getOffset().getX());
            final int CENTER_Y = (int) (properSize / 2 + annotation.getOffset().getY());
            SKLogging.writeLog("SKMapSurfaceView", "@updateAnnotationFromView properSize=" + properSize + " centerX=" + CENTER_X + " centerY=" + CENTER_Y, 0);
            surfaceView.queueEvent(new Runnable() {

                @Override
                public void run() {
                    surfaceView.renderer.updatecustompoifromarray(annotation.getUniqueID(), SKMapSurfaceView.bitmapToRgbaBytes(bitmap), properSize, properSize, CENTER_X, CENTER_Y);
                }
            });


        }
    }
}
