package com.zentatec.ngx.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zentatec.ngx.SKCoordinate;

/**
 * A view over the map that points at a coordinate. It is hidden until shown with showAtLocation and
 * follows its coordinate while the map moves.
 */
public class SKCalloutView extends RelativeLayout {

    private SKMapViewHolder mapViewHolder;

    private SKCoordinate location;

    private float minimumZoomLevel;

    public SKCalloutView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public SKCalloutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    void setMapViewHolder(SKMapViewHolder mapViewHolder) {
        this.mapViewHolder = mapViewHolder;
    }

    /**
     * Shows the callout with its bottom center at the given coordinate.
     */
    public void showAtLocation(SKCoordinate location) {
        this.location = location;
        setVisibility(View.VISIBLE);
        repositionView();
    }

    /**
     * Hides the callout.
     */
    public void dismiss() {
        setVisibility(View.GONE);
    }

    /**
     * @return the zoom level below which the callout is hidden
     */
    public float getMinimumZoomLevel() {
        return minimumZoomLevel;
    }

    public void setMinimumZoomLevel(float minimumZoomLevel) {
        this.minimumZoomLevel = minimumZoomLevel;
    }

    /**
     * Moves the callout to the screen point of its coordinate.
     */
    void repositionView() {
        SKMapSurfaceView mapSurfaceView = (mapViewHolder != null) ? mapViewHolder.getMapSurfaceView() : null;
        if (mapSurfaceView != null && location != null) {
            SKScreenPoint point = mapSurfaceView.coordinateToPoint(location);
            if (point != null) {
                setX(point.getX() - getWidth() / 2f);
                setY(point.getY() - getHeight());
            }
        }
    }

    /**
     * Repositions the callout and draws it again.
     */
    void redraw() {
        repositionView();
        postInvalidate();
    }
}
