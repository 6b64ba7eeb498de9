package com.zentatec.ngx.map;

import java.util.ArrayList;

/**
 * The custom POIs and map POIs that lie together under a tap; the cluster's center element comes first.
 */
public class SKPOICluster {

    private ArrayList<Integer> customPOIsList;

    private ArrayList<SKMapPOI> mapPOIsList;

    private boolean customPOICluster;

    public ArrayList<Integer> getCustomPOIsList() {
        return customPOIsList;
    }

    public void setCustomPOIsList(ArrayList<Integer> customPOIsList) {
        this.customPOIsList = customPOIsList;
    }

    public ArrayList<SKMapPOI> getMapPOIsList() {
        return mapPOIsList;
    }

    public void setMapPOIsList(ArrayList<SKMapPOI> mapPOIsList) {
        this.mapPOIsList = mapPOIsList;
    }

    /**
     * @return true when the cluster's center is a custom POI
     */
    public boolean isCustomPOICluster() {
        return customPOICluster;
    }

    public void setCustomPOICluster(boolean customPOICluster) {
        this.customPOICluster = customPOICluster;
    }
}
