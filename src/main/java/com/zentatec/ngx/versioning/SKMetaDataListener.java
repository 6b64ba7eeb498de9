/*
 * Callback that receives the meta data status the manager got, posted on the main thread.
 */
package com.zentatec.ngx.versioning;

public interface SKMetaDataListener {
    
    void onMetaDataDownloadFinished(int versionNumber);
}
