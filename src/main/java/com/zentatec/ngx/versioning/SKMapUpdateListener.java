/*
 * Callbacks the versioning manager posts on the main thread about map version checks.
 */
package com.zentatec.ngx.versioning;

public interface SKMapUpdateListener {
    
    void onMapVersionSet(int version);
    
    void onVersionFileDownloadTimeout();
    
    void onNoNewVersionDetected();
    
    void onNewVersionDetected(int version);
}
