package com.zentatec.ngx.util;

import android.util.Log;

/**
 * Writes the SDK's log messages to android.util.Log.
 */
public final class SKLogging {

	private SKLogging() {
	}

	/**
	 * @param tag     the log tag
	 * @param message the message; null is written as "null"
	 * @param level   0 debug, 1 warning, 2 error, any other value info
	 */
	public static void writeLog(String tag, String message, int level) {
		String text = String.valueOf(message);
		switch (level) {
			case 0:
				Log.d(tag, text);
				break;
			case 1:
				Log.w(tag, text);
				break;
			case 2:
				Log.e(tag, text);
				break;
			default:
				Log.i(tag, text);
				break;
		}
	}
}
