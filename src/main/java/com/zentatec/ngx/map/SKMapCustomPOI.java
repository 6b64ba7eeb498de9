/*
 * Describes one POI that the app places. The id and location are fixed when it is built. The draw
 * type starts as custom and the category as unknown, and both can be changed afterward.
 */
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCategories;
import com.zentatec.ngx.SKCoordinate;

/**
 * A POI that the app places on the map.
 */
public class SKMapCustomPOI {

    /** How a custom POI is drawn. */
    public enum SKPoiType {
        /**
         * Each type carries an explicit int code from getValue, 0 for custom and 1 for search
         * result, so reordering the constants keeps the codes.
         */
        SK_POI_TYPE_CUSTOM(0), SK_POI_TYPE_SEARCH_RESULT(1);

        private int value;

        SKPoiType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * There is no setter, so the id stays as given to the constructor.
     */
    private int uniqueID;

    private SKCoordinate location;

    private SKPoiType poiType = SKPoiType.SK_POI_TYPE_CUSTOM;

    private SKCategories.SKPOICategory category = SKCategories.SKPOICategory.SKPOI_CATEGORY_UNKNOWN;

    /**
     * @param uniqueID the id of the POI; annotations and custom POIs share the ids
     */
    public SKMapCustomPOI(int uniqueID, SKCoordinate location) {
        this.uniqueID = uniqueID;
        this.location = location;
    }

    public int getUniqueID() {
        return uniqueID;
    }

    public SKCoordinate getLocation() {
        return location;
    }

    public SKPoiType getPoiType() {
        return poiType;
    }

    public void setPoiType(SKPoiType poiType) {
        this.poiType = poiType;
    }

    public SKCategories.SKPOICategory getCategory() {
        return category;
    }

    public void setCategory(SKCategories.SKPOICategory category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // Prints the id, location and category; the POI type is left out of the text.
        return "SKMapCustomPOI [uniqueID=" + uniqueID + ", location=" + location + ", category=" + category + "]";
    }
}
