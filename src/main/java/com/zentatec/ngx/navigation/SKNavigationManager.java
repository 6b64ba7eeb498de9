package com.zentatec.ngx.navigation;

/**
 * Holds the state of turn-by-turn navigation.
 */
public final class SKNavigationManager {

    private static SKNavigationManager instance;

    private int navigationMode = SKNavigationSettings.SKNavigationMode.DISABLED.getValue();

    private SKNavigationManager() {
    }

    public static synchronized SKNavigationManager getInstance() {
        if (instance == null) {
            instance = new SKNavigationManager();
        }
        return instance;
    }

    /**
     * @return the value of the running SKNavigationMode; DISABLED while no navigation runs
     */
    public int getNavigationMode() {
        return navigationMode;
    }
}
