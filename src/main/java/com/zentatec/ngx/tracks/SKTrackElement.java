package com.zentatec.ngx.tracks;

import com.zentatec.ngx.SKCoordinate;

import java.util.List;

/**
 * A track (for example from a GPX file) that can be drawn on the map and routed along.
 */
public class SKTrackElement {

    private List<SKCoordinate> points;

    private float[] renderAttributes;

    private long renderId = -1;

    /**
     * @param points the points of the track, in order
     * @param color  the line color as red, green, blue and alpha from 0 to 1
     */
    public SKTrackElement(List<SKCoordinate> points, float[] color) {
        this.points = points;
        this.renderAttributes = color;
    }

    public List<SKCoordinate> getPoints() {
        return points;
    }

    public float[] getRenderAttributes() {
        return renderAttributes;
    }

    /**
     * @return the id the renderer gave the track when it was drawn, or -1
     */
    public long getRenderId() {
        return renderId;
    }

    public void setRenderId(long renderId) {
        this.renderId = renderId;
    }
}
