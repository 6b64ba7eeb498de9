/*
 * Runnable that tells the renderer to switch to a map style and then logs the switch. It passes
 * the style's folder, the folder joined with the style file name, and the numeric codes of the
 * detail level and display density.
 */
package com.zentatec.ngx.map;

import com.zentatec.ngx.util.SKLogging;

class SwitchStyleRunnable
        implements Runnable {
    private SKMapSurfaceView surfaceView;
    private String styleFolder;
    private String styleFile;
    private SKMapViewStyle.SKMapStyleDetail styleDetail;
    private SKMapViewStyle.SKDisplayDensity displayDensity;

    SwitchStyleRunnable( SKMapSurfaceView surfaceView, String folder,  String file, SKMapViewStyle.SKMapStyleDetail detail,  SKMapViewStyle.SKDisplayDensity density ) {
        this.surfaceView = surfaceView;
        styleFolder = folder;
        styleFile = file;
        styleDetail = detail;
        displayDensity = density;
    }

    @Override
    public void run() {


        // Detail and density are sent as their getValue codes; for example, MEDIUM detail gives 2
        // and HD density gives 4.
        surfaceView.renderer.switchstyle(styleFolder, styleFolder + styleFile, styleDetail.getValue(), displayDensity.getValue());
        SKLogging.writeLog("SKMapSurfaceView", "SWITCH STYLE " + styleFolder + styleFile, 0);

    }
}
