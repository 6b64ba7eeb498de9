package com.zentatec.ngx;

/**
 * Thrown when no developer key is given, neither in the manifest nor through SKMaps.setApiKey.
 */
public class SKDeveloperKeyException extends Exception {

	public SKDeveloperKeyException() {
		super("The developer key is missing or empty. Add the meta-data com.zentatec.ngx.API_KEY to the manifest.");
	}
}
