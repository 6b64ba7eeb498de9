package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCategories;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.search.SKSearchResultParent;

import java.util.ArrayList;
import java.util.List;

/**
 * A class which contains data for displaying custom POIs
 * 
 */
public class SKMapPOI {

    private SKCategories.SKPOICategory category;

    private String name;

    /**
     * Both constructors replace this default with the location passed in, which may be null.
     */
    private SKCoordinate location = new SKCoordinate();

    private List<SKSearchResultParent> parentsList;

    protected SKMapPOI(int categoryId, int imageNameId, String name, SKCoordinate location,
            ArrayList<SKSearchResultParent> parentsList) {
        // Same setup as the public constructor below; the two must assign the same fields.
        this.category = SKCategories.SKPOICategory.forInt(categoryId);
        this.name = name;
        this.location = location;
        // The list is stored by reference, not copied, so later changes by the caller show through
        // getParentsList.
        this.parentsList = parentsList;
    }

    public SKMapPOI(int categoryId, String name, SKCoordinate location, ArrayList<SKSearchResultParent> parentsList) {
        this.category = SKCategories.SKPOICategory.forInt(categoryId);
        this.name = name;
        this.location = location;
        this.parentsList = parentsList;
    }

    /**
     * Get the category of the POI
     * 
     * @return {@link SKCategories.SKPOICategory} for this POI
     */
    public SKCategories.SKPOICategory getCategory() {
        return category;
    }

    /**
     * The category of the POI
     * 
     * @param category
     *            The POI category
     */
    public void setCategory(SKCategories.SKPOICategory category) {
        this.category = category;
    }

    /**
     * The common POI name for both internal and external data
     * 
     * @return The name of the POI
     */

    public String getName() {
        return name;
    }

    /**
     * The common POI name for both internal and external data
     * 
     * @param name
     *            The name of the POI
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the POI location
     * 
     * @return The POI location, containing the latitude and longitude for the
     *         POI
     */
    public SKCoordinate getLocation() {
        return location;
    }

    /**
     * The location of the POI, containing latitude and longitude for the POI
     * 
     * @param location
     */
    public void setLocation(SKCoordinate location) {
        this.location = location;
    }

    /**
     * A list of {@link com.zentatec.ngx.search.SKSearchResultParent} that
     * describe the POI parents
     * 
     * @return The POI parents
     */
    public List<SKSearchResultParent> getParentsList() {
        // Returns the stored list itself; edits to it change this POI.
        return parentsList;
    }

    public void setParentsList(List<SKSearchResultParent> parentsList) {
        this.parentsList = parentsList;
    }

    @Override
    public String toString() {
        return "SKMapPOI [category=" + category + ", name=" + name + ", location=" + location + ", parentsList="
                + parentsList + "]";
    }

}
