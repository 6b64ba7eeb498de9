package com.zentatec.ngx.search;

import android.os.Handler;
import android.os.Looper;

import com.zentatec.ngx.SKCategories;
import com.zentatec.ngx.util.SKLogging;
import com.zentatec.ngx.util.SKUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Class used to search for locations and POI's (offline and online).
 *
 * Results are delivered on the main thread to the registered {@link SKSearchListener}.
 *
 */
public class SKSearchManager {

    static {
        // The native methods declared below are bound from this library, so it is loaded once when
        // the class is first initialised, before any instance can call them.
        System.loadLibrary("ngnative");
    }

    private Handler handler;

    private SKSearchListener listener;

    /**
     * Constructor for SKSearchManager
     *
     *
     * @param listener
     *            implementation of {@link SKSearchListener}
     */
    public SKSearchManager(SKSearchListener listener) {

        this.listener = listener;

        // Native code is given this class path and the private method name, and calls
        // searchfinishcallback by that name when a search ends. Renaming or moving either one
        // stops results from being delivered.
        setngxsearchcallback("com/zentatec/ngx/search/SKSearchManager", "searchfinishcallback");

        // Results are posted through a main-looper handler, so listeners always run on the main
        // thread whatever thread the native callback arrives on.
        handler = new Handler(Looper.getMainLooper());

    }

    /**
     * Set the search results listener
     *
     * @param listener
     */
    public void setSearchListener(SKSearchListener listener) {

        this.listener = listener;
    }

    /**
     * Launch a search specifying parameters through a SKNearbySearchSettings object. The SKNearbySearchSettings object holds all the search parameters. Main categories are expanded into their
     * subcategories before the search is started. The result is passed to the implementation of SKSearchListener through the {@link SKSearchListener#onReceivedSearchResults(List)} method.
     *
     * @param searchSetting
     *            a SKNearbySearchSettings object holding the search parameters
     * @return the SKSearchStatus returned by the native search
     */
    public SKSearchStatus nearbySearch(final SKNearbySearchSettings searchSetting) {

        SKLogging.writeLog("SKSearchManager", " Nearby search object =  " + searchSetting.toString(), 0);
        /** sets the maximum number of search results */
        setsearchmaxresultnumber(searchSetting.getSearchResultsNumber());
        setsearchlanguage(searchSetting.getSearchLanguage().getValue());
        List<Integer> categories = new ArrayList<Integer>();
        if (searchSetting.getSearchCategories() != null) {
            for (int categoryId : searchSetting.getSearchCategories()) {
                // Ids up to and including the transport main category count as main categories and
                // are replaced by their subcategories. Larger ids are passed as they are, and
                // duplicates are kept.
                if (categoryId <= SKCategories.SKPOIMainCategory.SKPOI_MAIN_CATEGORY_TRANSPORT.getValue()) {
                    categories.addAll(SKUtils.getSubcategoriesForCategory(categoryId));
                } else {
                    categories.add(categoryId);
                }
            }
        }
        // The native call takes a primitive int array, so the list is unboxed element by element.
        // A null category list gives a zero-length array.
        int[] categoriesArray = new int[categories.size()];
        Iterator<Integer> iterator = categories.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            categoriesArray[count] = iterator.next();
            count++;
        }
        // The native int status is mapped back to the enum, and a code with no matching constant
        // throws IllegalArgumentException.
        return SKSearchStatus.forInt(nearbysearch(searchSetting.getLocation().getLongitude(), searchSetting.getLocation().getLatitude(), searchSetting.getRadius(), searchSetting.getSearchTerm(),
                searchSetting.getSearchType().getValue(), searchSetting.getSearchMode() == SKSearchMode.ONLINE ? true : false, searchSetting.getSearchResultSortType().getValue(), categoriesArray));
    }

    /**
     * Launch a multistep search using a SKMultiStepSearchSettings object. The SKMultiStepSearchSettings object holds all the search parameters: the offline package code, the parent index,
     * the search term and the list level. A missing search term is sent as an empty string. The results are passed to
     * {@link SKSearchListener#onReceivedSearchResults(List)}.
     */
    public void multistepSearch(SKMultiStepSearchSettings searchSetting) {
        SKLogging.writeLog("SKSearchManager", " multiStepSearch object = " + searchSetting.toString(), 0);
        /** sets the maximum number of search results */
        setsearchmaxresultnumber(searchSetting.getMaxSearchResultsNumber());
        setsearchlanguage(searchSetting.getSearchLanguage().getValue());
        // A null search term is sent to native code as an empty string.
        String searchTerm = searchSetting.getSearchTerm() == null ? "" : searchSetting.getSearchTerm();
        // The list level is narrowed to short for the native signature, and all defined levels (0
        // to 4) fit. The boolean returned by the native call is not used.
        multistepsearch(searchSetting.getOfflinePackageCode(), searchSetting.getParentIndex(), searchTerm, (short) searchSetting.getListLevel().getValue());
    }

    /**
     * Cancels an ongoing search.
     */
    public void cancelSearch() {

        cancelsearch();
    }

    /**
     * Native code calls this method by name, so it must stay a private void method with no
     * arguments. Results are read on the calling thread, and only the finished list is handed to
     * the main thread.
     */
    private void searchfinishcallback() {
        /**
         * Search is finished. We can access the search results.
         */
        final SKSearchResult[] results = getsearchresults();

        // The list is a fixed-size view backed by the native array, not a copy.
        final List<SKSearchResult> resultList = Arrays.asList(results);

        SKLogging.writeLog("SKSearchManager", "Search finish callback called  size = " + (resultList != null ? resultList.size() : null), 0);
        // With no listener set, the results are dropped and only logged.
        if (listener != null) {
            // The constructor always sets handler, so this only rebuilds it if it is missing.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // The listener is checked again when the task runs, because setSearchListener
                    // may have replaced or cleared it after the post.
                    if (listener != null) {
                        listener.onReceivedSearchResults(resultList);
                    }
                }
            });
        } else {
            SKLogging.writeLog("SKSearchManager", "Search finish callback called  SKSearchListener was not set ", 1);
        }

    }

    private native boolean multistepsearch(String contextString, long node, String searchTerm, short level);

    private native int nearbysearch(double longitude, double latitude, int radius, String searchTerm, int searchType, boolean isOnline, int resultSortType, int[] subcategories);

    private native void cancelsearch();

    private native int addresssearch(String countryId, String stateId, String cityId, String streetName, String streetNumber, boolean isOnlineSearch);

    private native int onelinesearch(int isOnlineSearch, int searchType, float longitude, float latitude, String searchString, String country);

    private native SKSearchResult[] getsearchresults();

    private native void setngxsearchcallback(String clazz, String function);

    private native void setgeocoder(String file);

    private native void setsearchlanguage(int lang);

    private native void setsearchmaxresultnumber(int nrOfResults);

    /**
     * The numeric value is the code exchanged with native code, and forInt throws for any id other
     * than 1 or 2.
     */
    public enum SKSearchMode {
        /**
         * Search performed only on the device
         */
        OFFLINE(1),
        /**
         * Search performed only on the network
         */
        ONLINE(2);

        private int value;

        private SKSearchMode(int value) {
            this.value = value;
        }

        /**
         * Returns the SKSearchMode associated with the specified id
         *
         * @param id
         * @return
         */
        public static SKSearchMode forInt(int id) {
            for (SKSearchMode mode : values()) {
                if (mode.value == id) {
                    return mode;
                }
            }
            throw new IllegalArgumentException("Invalid SKSearchMode id : " + id);
        }

        public final int getValue() {
            return value;
        }
    }

    /**
     * Depth level for multistep searches
     */
    public enum SKListLevel {
        /**
         * Country depth level
         */
        SK_LIST_LEVEL_COUNTRY(0),
        /**
         * State level
         */
        SK_LIST_LEVEL_STATE(1),
        /**
         * City level
         */
        SK_LIST_LEVEL_CITY(2),
        /**
         * Street level
         */
        SK_LIST_LEVEL_STREET(3),
        /**
         * Housenumber level
         */
        SK_LIST_LEVEL_HOUSENUMBER(4);

        private int value;

        private SKListLevel(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Returns the SKListLevel associated with the specified id
         *
         * @param id
         * @return
         */
        public static SKListLevel forInt(int id) {
            for (SKListLevel listLevel : values()) {
                if (listLevel.value == id) {
                    return listLevel;
                }
            }
            throw new IllegalArgumentException("Invalid SKListLevel id : " + id);
        }
    }

}
