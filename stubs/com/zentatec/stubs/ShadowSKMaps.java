/*
 * Stand-in for the native map engine (not the product's code): a Robolectric shadow of the natives of
 * com.zentatec.ngx.SKMaps. It keeps the paths that init is given and the online flag in EngineState.
 */
package com.zentatec.stubs;

import com.zentatec.ngx.SKMaps;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(SKMaps.class)
public class ShadowSKMaps {

    @Resetter
    public static void reset() {
        EngineState.reset();
    }

    @Implementation
    protected void init(String commonResourcesPath, String resourcesPath, String styleFilePath, String mapsPath,
            String preinstalledMapsPath, String mapsServerUrl, float scale, int styleDetail, int mapOverlayingDisplayType,
            boolean mapTurnMode, int lastStyleSelected, boolean lastTurnMode, int styleDetails, String routePath,
            int mapDetailLevel2, String overlayFileName, int maxRoadCacheSize, int maxShapeCacheSize, int maxPOICacheSize,
            String mapVersionFileName, boolean forVoiceSearch, String shadersPath, int resourceScale) {
        EngineState.mapsPath = mapsPath;
        EngineState.shadersPath = shadersPath;
    }

    @Implementation
    protected void setonline(boolean online) {
        EngineState.online = online;
    }

    @Implementation
    protected boolean getonline() {
        return EngineState.online;
    }
}
