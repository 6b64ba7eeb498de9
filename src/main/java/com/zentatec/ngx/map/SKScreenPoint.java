/*
 * An immutable pair of pixel coordinates; there are no setters, and the no-argument constructor
 * leaves both values at 0.
 */
package com.zentatec.ngx.map;

/**
 * A point on the screen, in pixels.
 */
public class SKScreenPoint {

    private float x;

    private float y;

    public SKScreenPoint() {
    }

    public SKScreenPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "SKScreenPoint [x=" + x + ", y=" + y + "]";
    }
}
