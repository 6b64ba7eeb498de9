/*
 * Holds the input of one step of a search that lists places level by level: the offline package,
 * the parent result, a search term, the level to list, a result cap and a language. Every field is
 * plain mutable state with no validation.
 */
package com.zentatec.ngx.search;

import com.zentatec.ngx.SKMaps;

/**
 * The parameters of one step of a search that goes down from country to house number.
 */
public class SKMultiStepSearchSettings {

    private String offlinePackageCode;

    /**
     * The default -1 pairs with the default SK_LIST_LEVEL_COUNTRY; nothing here links the two, so
     * moving the level down leaves the parent index at -1 unless it is set too.
     */
    private long parentIndex = -1;

    /**
     * Null by default, unlike SKNearbySearchSettings, whose search term starts as an empty string.
     */
    private String searchTerm;

    private SKSearchManager.SKListLevel listLevel = SKSearchManager.SKListLevel.SK_LIST_LEVEL_COUNTRY;

    /**
     * Defaults to 20 results and is stored without a range check.
     */
    private int maxSearchResultsNumber = 20;

    private SKMaps.SKLanguage searchLanguage = SKMaps.SKLanguage.LANGUAGE_LOCAL;

    public String getOfflinePackageCode() {
        return offlinePackageCode;
    }

    public void setOfflinePackageCode(String offlinePackageCode) {
        this.offlinePackageCode = offlinePackageCode;
    }

    /**
     * @return the id of the result of the step above, or -1 at the country level
     */
    public long getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(long parentIndex) {
        this.parentIndex = parentIndex;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public SKSearchManager.SKListLevel getListLevel() {
        return listLevel;
    }

    public void setListLevel(SKSearchManager.SKListLevel listLevel) {
        this.listLevel = listLevel;
    }

    public int getMaxSearchResultsNumber() {
        return maxSearchResultsNumber;
    }

    public void setMaxSearchResultsNumber(int maxSearchResultsNumber) {
        this.maxSearchResultsNumber = maxSearchResultsNumber;
    }

    public SKMaps.SKLanguage getSearchLanguage() {
        return searchLanguage;
    }

    public void setSearchLanguage(SKMaps.SKLanguage searchLanguage) {
        this.searchLanguage = searchLanguage;
    }

    @Override
    public String toString() {
        // Leaves out the result cap and the language.
        return "SKMultiStepSearchSettings [offlinePackageCode=" + offlinePackageCode + ", parentIndex=" + parentIndex
                + ", searchTerm=" + searchTerm + ", listLevel=" + listLevel + "]";
    }
}
