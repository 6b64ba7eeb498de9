package com.zentatec.ngx.positioner;

/**
 * Keeps the device's last known position.
 */
public final class SKPositionerManager {

    private static SKPositionerManager instance;

    private SKPosition currentPosition;

    private SKPositionerManager() {
    }

    public static synchronized SKPositionerManager getInstance() {
        if (instance == null) {
            instance = new SKPositionerManager();
        }
        return instance;
    }

    /**
     * Reports a new position of the device.
     */
    public void reportNewGPSPosition(SKPosition position) {
        this.currentPosition = position;
    }

    /**
     * @param matched whether a position matched to the road is asked for; the last reported one is given
     * @return the last reported position, or null when none was reported
     */
    public SKPosition getCurrentGPSPosition(boolean matched) {
        return currentPosition;
    }
}
