package com.zentatec.ngx.map;

import android.content.Context;

/**
 * Unit conversions for the map views.
 */
final class SKMapUtils {

    private SKMapUtils() {
    }

    /**
     * Converts density-independent pixels to pixels of the context's screen.
     */
    static float dpToPixels(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
