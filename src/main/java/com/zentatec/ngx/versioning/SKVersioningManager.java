/*
 * Singleton bridge between Java callers and a native map versioning library that is loaded when
 * the class initializes. Public queries and actions check that SKMaps is initialized and then call
 * native functions. Results of version-file checks come back through newversioncallback and
 * metadatacallback, which the constructor registers with the native side by name. Those callbacks
 * read status and version lists from native code, choose an event and post it through a
 * main-looper Handler to the registered listeners. The startupRequest flag decides whether a
 * callback is handled as the startup check, which may also install an initial map version, or as a
 * later check started by checkNewVersion.
 */
package com.zentatec.ngx.versioning;

import android.os.Handler;
import android.os.Looper;

import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.SKMapsInitializationException;
import com.zentatec.ngx.util.SKLogging;

public final class SKVersioningManager {
    
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SKVersioningManager instance = null;
    /**
     * Bound to the main looper, so every listener call runs on the main thread whatever thread the
     * callbacks are invoked on.
     */
    private Handler handler;
    /**
     * Stays true until the first version-file callback is handled or checkNewVersion is called;
     * while it is true, a callback may pick and set an initial map version.
     */
    private boolean startupRequest = true;
    /**
     * Read again inside each posted runnable, so the event goes to the listener that is current
     * when the runnable runs, not necessarily the one present at posting.
     */
    private SKMapUpdateListener mapUpdateListener;
    private SKMetaDataListener metaDataListener;

    static {
        // Runs once at class initialization, so the native methods are linked before the
        // constructor calls setversioncallbacks.
        System.loadLibrary("ngnative");
    }

    
    private SKVersioningManager() {
        // registers the Java methods the native library calls back by name
        setversioncallbacks("com/zentatec/ngx/versioning/SKVersioningManager", "newversioncallback", "metadatacallback");
        // The main looper is used explicitly, so posting works even when getInstance is first
        // called from a background thread.
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * The unsynchronized first read avoids locking once the instance exists, and the second check
     * inside the lock stops two threads from both constructing it and registering the callbacks
     * twice.
     */
    public static SKVersioningManager getInstance() {
        if (instance == null) {
            synchronized (SKVersioningManager.class) {
                if (instance == null) {
                    instance = new SKVersioningManager();
                }
            }
        }
        return instance;
    }


    /**
     * Private native entry points; most public methods below call them only after the SKMaps
     * initialization check.
     */
    private native int setversioncallbacks(String javaClassName, String newMapMethodName, String metaDataMethodName);

    private native int getlocalmapversion();

    private native int[] getlocalmapversionlist();

    private native void deletemapversion(int mapVersion);

    private native boolean downloadmetadata(int mapVersion);

    private native int metadatastatus(int mapVersion);

    private native int getrenderermapversion();

    private native SKVersionInformation[] getremotemapversionlist();

    private native boolean updatemapversion(int mapVersion);

    private native int updatemapversionstatus();

    private native boolean updatetoversion(int mapVersion);


    // Called from native code when the version file request finished.
    // Status: 0 success, 1 in process, -1 nothing to update, -2 timeout.
    private void newversioncallback() {
        // The constructor already sets handler; this recreates it only if it is null before
        // posting.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The status is read once and drives both branches below; the chain of logs only records
        // it.
        int versionFileStatus = updatemapversionstatus();
        SKLogging.writeLog("SKVersionManager", " newversioncallback updatemapversionstatus=" + versionFileStatus, 0);
        if (versionFileStatus == 0) {
            SKLogging.writeLog("SKVersionManager", "Version file update status = 0  success ", 0);
        } else if (versionFileStatus == 1) {
            SKLogging.writeLog("SKVersionManager", "Version file update status = 1 in process", 0);
        } else if (versionFileStatus == -1) {
            SKLogging.writeLog("SKVersionManager", "Version file update status = -1 nothing to update", 0);
        } else if (versionFileStatus == -2) {
            SKLogging.writeLog("SKVersionManager", "Version file update status = -2 timeout ", 0);
        }
        // Startup path: -2 means timeout, and 0 and -1 are handled alike; any other status, such
        // as 1, posts nothing here but still clears startupRequest at the end.
        if (startupRequest) {
            SKLogging.writeLog("SKVersionManager", "Request done at  startup ", 0);
            if (versionFileStatus == -2) {
                if (mapUpdateListener != null) {
                    SKLogging.writeLog("SKVersionManager", " Timeout for downloading the version file ", 0);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mapUpdateListener != null) {
                                mapUpdateListener.onVersionFileDownloadTimeout();
                            }
                        }
                    });
                } else {
                    SKLogging.writeLog("SKVersionManager", "No SKMapUpdateListener was set !!! ", 1);
                }
            } else if (versionFileStatus == 0 || versionFileStatus == -1) {
                boolean mapVersionSet = false;
                int currentVersion = getlocalmapversion();
                SKLogging.writeLog("SKVersionManager", "Current version is " + currentVersion, 0);
                // A local version of 0 makes the first entry of the remote list the one installed;
                // for example a remote list [7, ...] calls updatetoversion(7), while a null or
                // empty list leaves mapVersionSet false.
                if (currentVersion == 0) {
                    SKLogging.writeLog("SKVersionManager", "Current maps version is 0 => must update it to the last remote maps version", 0);
                    SKVersionInformation[] remoteVersions = getremotemapversionlist();
                    if (remoteVersions != null && remoteVersions.length > 0) {
                        mapVersionSet = updatetoversion(remoteVersions[0].getVersionNumber());
                        SKLogging.writeLog("SKVersionManager", " Map was updated to remote version  = " + remoteVersions[0].getVersionNumber()
                                + " mapVersionSet=" + mapVersionSet, 0);
                    }
                } else {
                    mapVersionSet = true;
                    SKLogging.writeLog("SKVersionManager", " Map has a version  = " + currentVersion + " mapVersionSet =" + mapVersionSet, 0);
                }
                SKLogging.writeLog("SKVersionManager", "mapVersionSet = " + mapVersionSet + ", mapUpdateListener = " + mapUpdateListener, 3);
                if (mapVersionSet) {
                    if (mapUpdateListener != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (mapUpdateListener != null) {
                                    // getlocalmapversion runs when the runnable executes, so the
                                    // listener gets the version at that moment rather than
                                    // currentVersion.
                                    mapUpdateListener.onMapVersionSet(getlocalmapversion());
                                } else {
                                    SKLogging.writeLog("SKVersionManager", "No SKMapUpdateListener was set !!! ", 1);
                                }
                            }
                        });
                    }
                }
                // The remote list is fetched again and its first entry is compared with the local
                // version read now; in the example, if local reads 7 after the update nothing is
                // posted, otherwise onNewVersionDetected(7) is posted.
                SKVersionInformation[] remoteVersions = getremotemapversionlist();
                if (remoteVersions != null && remoteVersions.length > 0) {
                    // Copied into a final local so the runnable posts the value seen here.
                    final int newRemoteVersion = remoteVersions[0].getVersionNumber();
                    if (newRemoteVersion != getlocalmapversion()) {

                        SKLogging.writeLog("SKVersionManager", "A new map version was detected " + newRemoteVersion + " " + mapUpdateListener, 0);
                        if (mapUpdateListener != null) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (mapUpdateListener != null) {
                                        mapUpdateListener.onNewVersionDetected(newRemoteVersion);
                                    }
                                }
                            });
                        } else {
                            SKLogging.writeLog("SKVersionManager", "No SKMapUpdateListener was set !!! ", 1);
                        }
                    }
                }
            }
            // Cleared after any startup status, so every later callback takes the else branch
            // below.
            startupRequest = false;

        } else {
            SKLogging.writeLog("SKVersionManager", "Request was NOT done at startup ", 0);
            // Later path: status 0 posts onNewVersionDetected with the first remote entry without
            // comparing it to the local version, and a null or empty list leads to
            // onNoNewVersionDetected instead.
            if (versionFileStatus == 0) {
                SKVersionInformation[] remoteVersions = getremotemapversionlist();
                if (remoteVersions != null && remoteVersions.length > 0) {
                    final int newRemoteVersion = remoteVersions[0].getVersionNumber();
                    SKLogging.writeLog("SKVersionManager", "A new map version was detected " + newRemoteVersion, 0);
                    if (mapUpdateListener != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (mapUpdateListener != null) {
                                    mapUpdateListener.onNewVersionDetected(newRemoteVersion);
                                }
                            }
                        });
                    } else {
                        SKLogging.writeLog("SKVersionManager", "No SKMapUpdateListener was set !!! ", 1);
                    }
                } else {
                    SKLogging.writeLog("SKVersionManager", " No version detected  could not get remote versions ", 0);
                    if (mapUpdateListener != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (mapUpdateListener != null) {
                                    mapUpdateListener.onNoNewVersionDetected();
                                }
                            }
                        });
                    } else {
                        SKLogging.writeLog("SKVersionManager", "No SKMapUpdateListener was set !!! ", 1);
                    }
                }
                
            } else if (versionFileStatus == -2) {
                if (mapUpdateListener != null) {
                    SKLogging.writeLog("SKVersionManager", " Timeout for downloading the version file ", 0);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mapUpdateListener != null) {
                                mapUpdateListener.onVersionFileDownloadTimeout();
                            } else {
                                SKLogging.writeLog("SKVersionManager", "No SKMapUpdateListener was set !!! ", 1);
                            }
                        }
                    });
                }
            } else if (versionFileStatus == -1) {
                if (mapUpdateListener != null) {
                    SKLogging.writeLog("SKVersionManager", " No version detected  status = -1 ", 0);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mapUpdateListener != null) {
                                mapUpdateListener.onNoNewVersionDetected();
                            } else {
                                SKLogging.writeLog("SKVersionManager", "No SKMapUpdateListener was set !!! ", 1);
                            }
                        }
                    });
                }
            }
        }
    }

    // Called from native code when a meta data download finished.
    private void metadatacallback(final int metaDataStatus) {
        SKLogging.writeLog("SKVersionManager", "Meta data callback " + metaDataStatus, 0);
        // Posting happens only if a listener is set now, and the runnable reads the field again,
        // so a listener cleared with setMetaDataListener(null) before the runnable runs receives
        // nothing.
        if (metaDataListener != null) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (metaDataListener != null) {
                        metaDataListener.onMetaDataDownloadFinished(metaDataStatus);
                    }
                }
            });
        } else {
            SKLogging.writeLog("SKVersionManager", "No SKMetaDataListener was set !!! ", 1);
        }
    }

    // Switches to the given version and deletes all other local map versions.
    public final boolean updateMapsVersion(final int version) {
        // Throws SKMapsInitializationException when SKMaps reports it is not initialized; every
        // public method here except the two listener setters starts with this check.
        if(!SKMaps.getInstance().isSKMapsInitialized()) {
            throw new SKMapsInitializationException();
        }
        // The result is kept for the return value, but the cleanup below runs whether it is true
        // or false.
        final boolean result = updatetoversion(version);
        final int[] mapVersions = getlocalmapversionlist();
        // A null list skips deletion entirely.
        if (mapVersions != null) {
            // The version kept is whatever getlocalmapversion reports after the switch, not the
            // requested one; for example, with local list [3, 5], a switch that leaves local at 5
            // deletes 3, and one that leaves it at 3 deletes 5.
            final int currentVersion = getlocalmapversion();
            for (final int element : mapVersions) {
                if (element == currentVersion) {
                    SKLogging.writeLog("SKVersionManager", "@deleteLocalMapVersions -  Current map version " + currentVersion, 0);
                } else {
                    SKLogging.writeLog("SKVersionManager", "@deleteLocalMapVersions -  Call delete for version " + element, 0);
                    deletemapversion(element);
                }
            }
        }
        return result;
    }


    public final int getLocalMapVersion() {
        if(!SKMaps.getInstance().isSKMapsInitialized()) {
            throw new SKMapsInitializationException();
        }
        return getlocalmapversion();
    }


    public final int[] getLocalMapVersionArray() {
        if(!SKMaps.getInstance().isSKMapsInitialized()) {
            throw new SKMapsInitializationException();
        }
        // Returns the native array as is; updateMapsVersion and getSKVersionInformation treat a
        // null array as empty.
        return getlocalmapversionlist();
    }


    public final SKVersionInformation[] getRemoteMapVersionArray() {
        if(!SKMaps.getInstance().isSKMapsInitialized()) {
            throw new SKMapsInitializationException();
        }
        return getremotemapversionlist();
    }


    public final void checkNewVersion(int urlType) {
        if(!SKMaps.getInstance().isSKMapsInitialized()) {
            throw new SKMapsInitializationException();
        }
        // Cleared before the request starts, so the next newversioncallback takes the later-check
        // path even if it is the first callback.
        startupRequest = false;
        // The boolean result is dropped; callers see the outcome only through the listener events
        // that newversioncallback posts.
        updatemapversion(urlType);
    }


    public final boolean downloadMetaData(int mapVersion) {
        if(!SKMaps.getInstance().isSKMapsInitialized()) {
            throw new SKMapsInitializationException();
        }
        // Returns the native boolean as is; any later metadatacallback status goes to the listener
        // set through setMetaDataListener.
        return downloadmetadata(mapVersion);
    }


    public final int getMetaDataStatus(int mapVersion) {
        if(!SKMaps.getInstance().isSKMapsInitialized()) {
            throw new SKMapsInitializationException();
        }
        return metadatastatus(mapVersion);
    }


    /**
     * No initialization check, so the listener can be set before SKMaps is initialized; passing
     * null stops later meta data posts.
     */
    public final void setMetaDataListener(SKMetaDataListener listener) {
        this.metaDataListener = listener;
    }


    /**
     * Also callable before initialization; the argument must be non-null because its toString is
     * called for the log.
     */
    public final void setMapUpdateListener(SKMapUpdateListener mapUpdateListener) {
        SKLogging.writeLog("SKVersionManager", "setMapUpdateListener - " + mapUpdateListener.toString(), 3);
        this.mapUpdateListener = mapUpdateListener;
    }


    /**
     * Linear search of a freshly fetched remote list that returns the first entry whose number
     * matches, or null when none matches or the list is null; for example, with list numbers [7,
     * 6] and versionNumber 6, it returns the second entry.
     */
    public final SKVersionInformation getSKVersionInformation(int versionNumber) {
        if(!SKMaps.getInstance().isSKMapsInitialized()) {
            throw new SKMapsInitializationException();
        }
        SKVersionInformation result = null;
        final SKVersionInformation[] informationArray = getremotemapversionlist();
        if (informationArray != null) {
            for (SKVersionInformation infoFromArray : informationArray) {
                if (infoFromArray.getVersionNumber() == versionNumber) {
                    result = infoFromArray;
                    break;
                }
            }
        }
        return result;
    }

}
