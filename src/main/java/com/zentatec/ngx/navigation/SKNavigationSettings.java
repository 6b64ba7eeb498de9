/*
 * Maps each navigation mode to a fixed int code; SKNavigationManager holds such a code, starting
 * at DISABLED's 0.
 */
package com.zentatec.ngx.navigation;

/**
 * Navigation settings.
 */
public class SKNavigationSettings {

    /** The navigation modes. */
    public enum SKNavigationMode {
        DISABLED(0), REAL(1), SIMULATION(2);

        private int value;

        SKNavigationMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
