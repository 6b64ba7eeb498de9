package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

/**
 * A marker on the map: an image given as RGBA bytes, an Android view, or the renderer's icon of its type.
 */
public class SKAnnotation {

    private int uniqueID;

    private SKCoordinate location;

    private int annotationType;

    private SKAnnotationView annotationView;

    private byte[] annotationBytes;

    private int imageWidth;

    private int imageHeight;

    private int textureID;

    private int mininumZoomLevel;

    private SKScreenPoint offset = new SKScreenPoint();

    /**
     * @param uniqueID the id of the annotation; annotations and custom POIs share the ids
     */
    public SKAnnotation(int uniqueID) {
        this.uniqueID = uniqueID;
    }

    public int getUniqueID() {
        return uniqueID;
    }

    public SKCoordinate getLocation() {
        return location;
    }

    public void setLocation(SKCoordinate location) {
        this.location = location;
    }

    public int getAnnotationType() {
        return annotationType;
    }

    public void setAnnotationType(int annotationType) {
        this.annotationType = annotationType;
    }

    public SKAnnotationView getAnnotationView() {
        return annotationView;
    }

    public void setAnnotationView(SKAnnotationView annotationView) {
        this.annotationView = annotationView;
    }

    public byte[] getAnnotationBytes() {
        return annotationBytes;
    }

    /**
     * Sets the image as RGBA bytes, 4 a pixel, row by row.
     *
     * @param width  the image width, in density-independent pixels
     * @param height the image height, in density-independent pixels
     */
    public void setImage(byte[] annotationBytes, int width, int height) {
        this.annotationBytes = annotationBytes;
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getTextureID() {
        return textureID;
    }

    public void setTextureID(int textureID) {
        this.textureID = textureID;
    }

    public int getMininumZoomLevel() {
        return mininumZoomLevel;
    }

    public void setMininumZoomLevel(int mininumZoomLevel) {
        this.mininumZoomLevel = mininumZoomLevel;
    }

    public SKScreenPoint getOffset() {
        return offset;
    }

    public void setOffset(SKScreenPoint offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "SKAnnotation [uniqueID=" + uniqueID + ", location=" + location + ", annotationType=" + annotationType + "]";
    }
}
