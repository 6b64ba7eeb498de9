package com.zentatec.ngx.map;

import java.util.Observable;

/**
 * The camera of the 3D map view. Each setter notifies the observers with the name of its value.
 */
public class SK3DCameraSettings extends Observable {

    private float center;

    private float tilt;

    private float distance;

    public float getCenter() {
        return center;
    }

    /**
     * @param center the zoom delta of the camera's center position
     */
    public void setCenter(float center) {
        this.center = center;
        setChanged();
        notifyObservers("cameraSettingsCenter");
    }

    public float getTilt() {
        return tilt;
    }

    /**
     * @param tilt the camera's rotation angle, in degrees
     */
    public void setTilt(float tilt) {
        this.tilt = tilt;
        setChanged();
        notifyObservers("cameraSettingsTilt");
    }

    public float getDistance() {
        return distance;
    }

    /**
     * @param distance the zoom level the camera's distance is computed for
     */
    public void setDistance(float distance) {
        this.distance = distance;
        setChanged();
        notifyObservers("cameraSettingsDistance");
    }

    @Override
    public String toString() {
        return "SK3DCameraSettings [center=" + center + ", tilt=" + tilt + ", distance=" + distance + "]";
    }
}
