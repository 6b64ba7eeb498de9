package com.zentatec.ngx;

/**
 * Thrown when the SDK is used before SKMaps.initializeSKMaps, or when the initialization cannot end.
 */
public class SKMapsInitializationException extends RuntimeException {

	public SKMapsInitializationException() {
		super("SKMaps was not initialized. Call SKMaps.initializeSKMaps first.");
	}

	public SKMapsInitializationException(String message) {
		super(message);
	}
}
