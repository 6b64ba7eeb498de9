/*
 * Holds the input of a search around one point: the centre, a radius in meters, a term, what kind
 * of results, where the search runs, how results are sorted, category filters, a language and a
 * result cap. The two nested enums map their constants to fixed int codes, and all fields are
 * mutable with no checks.
 */
package com.zentatec.ngx.search;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;

import java.util.Arrays;

/**
 * The parameters of a search around a location.
 */
public class SKNearbySearchSettings {

    /** Which results are searched for. */
    public enum SKSearchType {
        /** all places */
        SK_SEARCH_ALL(0),
        /** points of interest only */
        SK_SEARCH_POI(1),
        /** streets only */
        SK_SEARCH_STREET(2);

        /**
         * Codes 0, 1 and 2 follow declaration order, and getValue returns them unchanged.
         */
        private int value;

        SKSearchType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How results are sorted. */
    public enum SKSearchResultSortType {
        /** nearest first */
        DISTANCE_SORT(0),
        /** by name */
        NAME_SORT(1);

        private int value;

        SKSearchResultSortType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Null until set; together with searchCategories it is the only field without a default.
     */
    private SKCoordinate location;

    /**
     * 5000 m by default, a circle 10 km across; no range check, so zero or negative values are
     * kept.
     */
    private int radius = 5000;

    /**
     * An empty string rather than null by default, so toString prints searchTerm= with nothing
     * after it.
     */
    private String searchTerm = "";

    private SKSearchType searchType = SKSearchType.SK_SEARCH_ALL;

    /**
     * OFFLINE by default, using the search mode enum of SKSearchManager.
     */
    private SKSearchManager.SKSearchMode searchMode = SKSearchManager.SKSearchMode.OFFLINE;

    /**
     * Distance sort by default, code 0.
     */
    private SKSearchResultSortType searchResultSortType = SKSearchResultSortType.DISTANCE_SORT;

    /**
     * Stored by reference, so later edits to the caller's array change this search; null by
     * default, which toString prints as null.
     */
    private int[] searchCategories;

    private SKMaps.SKLanguage searchLanguage = SKMaps.SKLanguage.LANGUAGE_LOCAL;

    /**
     * Defaults to 20, the same cap SKMultiStepSearchSettings uses.
     */
    private int searchResultsNumber = 20;

    public SKCoordinate getLocation() {
        return location;
    }

    public void setLocation(SKCoordinate location) {
        this.location = location;
    }

    /**
     * @return the radius in meters
     */
    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public SKSearchType getSearchType() {
        return searchType;
    }

    public void setSearchType(SKSearchType searchType) {
        this.searchType = searchType;
    }

    public SKSearchManager.SKSearchMode getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(SKSearchManager.SKSearchMode searchMode) {
        this.searchMode = searchMode;
    }

    public SKSearchResultSortType getSearchResultSortType() {
        return searchResultSortType;
    }

    public void setSearchResultSortType(SKSearchResultSortType searchResultSortType) {
        this.searchResultSortType = searchResultSortType;
    }

    /**
     * @return the category ids to search for (main categories stand for all their categories), or null for all
     */
    public int[] getSearchCategories() {
        return searchCategories;
    }

    public void setSearchCategories(int[] searchCategories) {
        this.searchCategories = searchCategories;
    }

    public SKMaps.SKLanguage getSearchLanguage() {
        return searchLanguage;
    }

    public void setSearchLanguage(SKMaps.SKLanguage searchLanguage) {
        this.searchLanguage = searchLanguage;
    }

    public int getSearchResultsNumber() {
        return searchResultsNumber;
    }

    public void setSearchResultsNumber(int searchResultsNumber) {
        this.searchResultsNumber = searchResultsNumber;
    }

    @Override
    public String toString() {
        // Omits search mode, sort type and language, so settings that differ only in those print
        // the same.
        return "SKNearbySearchSettings [location=" + location + ", radius=" + radius + ", searchTerm=" + searchTerm
                + ", searchType=" + searchType + ", searchCategories=" + Arrays.toString(searchCategories)
                + ", searchResultsNumber=" + searchResultsNumber + "]";
    }
}
