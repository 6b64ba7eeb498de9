/*
 * Runnable that tells the renderer to switch to a named map style and then logs the switch. It
 * passes the style name, the name joined with a suffix, and the numeric codes of the detail level
 * and display density.
 */
package com.zentatec.ngx.map;

import com.zentatec.ngx.util.SKLogging;

class SKMapSurfaceView$13
        implements Runnable {
    private SKMapSurfaceView surfaceView;
    private String styleName;
    private String styleSuffix;
    private SKMapViewStyle.SKMapStyleDetail styleDetail;
    private SKMapViewStyle.SKDisplayDensity displayDensity;

    SKMapSurfaceView$13( SKMapSurfaceView this$0, String name,  String s, SKMapViewStyle.SKMapStyleDetail detail,  SKMapViewStyle.SKDisplayDensity density ) {
        surfaceView = this$0;
        styleName = name;
        styleSuffix = s;
        styleDetail = detail;
        displayDensity = density;
    }

    @Override
    public void run() {


        // Detail and density are sent as their getValue codes; for example, MEDIUM detail gives 2
        // and HD density gives 4.
        surfaceView.renderer.switchstyle(styleName, styleName + styleSuffix, styleDetail.getValue(), displayDensity.getValue());
        SKLogging.writeLog("SKMapSurfaceView", "SWITCH STYLE " + styleName + styleSuffix, 0);

    }
}
