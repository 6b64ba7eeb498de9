package com.zentatec.ngx;

/**
 * Thrown by SKMaps.initializeSKMaps when the map resources path, the maps path or the style is not set.
 */
public class SKMapsPathsNotInitializedException extends Exception {

	public SKMapsPathsNotInitializedException() {
		super("The map resources paths are not set in SKMapsInitSettings.");
	}
}
