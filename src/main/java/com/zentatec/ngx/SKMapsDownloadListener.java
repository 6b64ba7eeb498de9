package com.zentatec.ngx;

/**
 * SKMapsDownloadListener interface is needed to be notified during a download of a mapresource
 */
public interface SKMapsDownloadListener {

	/**
	 * On downloading, method called while a map resource is being downloaded
	 */
	void onDownloading();

	/**
	 * On download finished, method called after a map resource was downloaded from server
	 */
	void onDownloadFinished();

	/**
	 * On download failed, method called if an error occured during the downloading of a map resource
	 */
	void onDownloadFailed();
}
