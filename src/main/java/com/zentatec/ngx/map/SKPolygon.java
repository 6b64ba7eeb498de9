/*
 * Holds the settings of one polygon overlay: its node list plus fill, outline and mask settings,
 * each with a plain getter and setter and no checks. The defaults match those of the circle
 * overlay, a half-transparent blue fill with an opaque, darker outline.
 */
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

import java.util.List;

/**
 * A polygon drawn over the map; colors are red, green, blue and alpha from 0 to 1.
 */
public class SKPolygon {

    /**
     * Null until setNodes is called; the list is kept by reference, so later changes the caller
     * makes to it show through getNodes.
     */
    private List<SKCoordinate> nodes;

    private int identifier;

    private float[] color = new float[] { 0.2f, 0.4f, 0.8f, 0.5f };

    private float[] outlineColor = new float[] { 0.1f, 0.2f, 0.6f, 1.0f };

    private int outlineSize = 1;

    private int outlineDottedPixelsSolid = 0;

    private int outlineDottedPixelsSkip = 0;

    private boolean withMask;

    private float maskedObjectScale = 1.0f;

    public List<SKCoordinate> getNodes() {
        return nodes;
    }

    /**
     * No check is made for null, for an empty list or for the number of nodes.
     */
    public void setNodes(List<SKCoordinate> nodes) {
        this.nodes = nodes;
    }

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    /**
     * Returns the stored array itself rather than a copy, so edits to it change this polygon's
     * fill.
     */
    public float[] getColor() {
        return color;
    }

    /**
     * Keeps the caller's array; its length is not checked.
     */
    public void setColor(float[] color) {
        this.color = color;
    }

    public float[] getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(float[] outlineColor) {
        this.outlineColor = outlineColor;
    }

    public int getOutlineSize() {
        return outlineSize;
    }

    public void setOutlineSize(int outlineSize) {
        this.outlineSize = outlineSize;
    }

    public int getOutlineDottedPixelsSolid() {
        return outlineDottedPixelsSolid;
    }

    public void setOutlineDottedPixelsSolid(int outlineDottedPixelsSolid) {
        this.outlineDottedPixelsSolid = outlineDottedPixelsSolid;
    }

    public int getOutlineDottedPixelsSkip() {
        return outlineDottedPixelsSkip;
    }

    public void setOutlineDottedPixelsSkip(int outlineDottedPixelsSkip) {
        this.outlineDottedPixelsSkip = outlineDottedPixelsSkip;
    }

    public boolean isWithMask() {
        return withMask;
    }

    public void setWithMask(boolean withMask) {
        this.withMask = withMask;
    }

    public float getMaskedObjectScale() {
        return maskedObjectScale;
    }

    public void setMaskedObjectScale(float maskedObjectScale) {
        this.maskedObjectScale = maskedObjectScale;
    }
}
