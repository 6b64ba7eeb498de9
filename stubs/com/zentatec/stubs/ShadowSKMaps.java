/*
 * Stand-in for the native map engine (not the product's code): a Robolectric shadow of the natives of
 * com.zentatec.ngx.SKMaps. It keeps in EngineState the paths that init is given (the current map version
 * is then the highest numeric folder of the maps folder), the developer key (given back masked), the
 * proxy, the online flag and the download callback; updatemapversion reads <mapsPath>versions.txt and
 * reports through the versioning callback; unzipfile really extracts.
 */
package com.zentatec.stubs;

import com.zentatec.ngx.SKMaps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(SKMaps.class)
public class ShadowSKMaps {

    /** unzipfile's result codes. */
    static final int UNZIP_OK = 0;
    static final int UNZIP_FAILED = -1;

    @RealObject
    private SKMaps sdk;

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
        int[] versions = EngineState.localVersions();
        EngineState.currentVersion = (versions.length > 0) ? versions[versions.length - 1] : 0;
    }

    @Implementation
    protected int setdownloadcallbacks(String className, String methodName) {
        EngineState.sdk = sdk;
        EngineState.downloadCallback = methodName;
        return 0;
    }

    @Implementation
    protected void setdeveloperkey(String key) {
        EngineState.developerKey = key;
    }

    /** The key with all but its last four characters replaced by '*'. */
    @Implementation
    protected String getdeveloperkey() {
        String key = EngineState.developerKey;
        if (key == null) {
            return null;
        }
        int shown = Math.min(4, key.length());
        return "*".repeat(key.length() - shown) + key.substring(key.length() - shown);
    }

    @Implementation
    protected boolean setproxy(int proxyType, String mask, String host, int port, boolean useAuthentication, String username,
            String password) {
        EngineState.proxyHost = host;
        EngineState.proxyPort = port;
        EngineState.proxyAuthentication = useAuthentication;
        EngineState.proxyEnabled = true;
        return true;
    }

    @Implementation
    protected boolean enableproxy(int proxyType, boolean enable) {
        EngineState.proxyEnabled = enable;
        return true;
    }

    @Implementation
    protected void setonline(boolean online) {
        EngineState.online = online;
    }

    @Implementation
    protected boolean getonline() {
        return EngineState.online;
    }

    @Implementation
    protected void setneedonlineconnectiondelay(int millis) {
        EngineState.onlineConnectionDelay = millis;
    }

    @Implementation
    protected boolean finalizelibrary() {
        return true;
    }

    @Implementation
    protected boolean updatemapversion(int maxTries) {
        return EngineState.checkVersions();
    }

    /** Extracts every entry of the zip file below the target folder. */
    @Implementation
    protected int unzipfile(String zipFile, String targetPath) {
        File target = new File(targetPath);
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    in.transferTo(os);
                }
            }
            return UNZIP_OK;
        } catch (IOException e) {
            return UNZIP_FAILED;
        }
    }
}
