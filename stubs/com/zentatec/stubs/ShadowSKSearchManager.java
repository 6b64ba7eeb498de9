/*
 * Stand-in for the native map engine (not the product's code): a Robolectric shadow of the natives of
 * com.zentatec.ngx.search.SKSearchManager. It searches the places of <mapsPath>places.txt: nearby searches
 * filter by distance (meters, haversine), term (contained, ignoring case), categories and search type, sort
 * by distance or name and cut at the maximum; multi-step searches list the places of a level under a parent
 * and package code whose names start with the term. The search runs as a task on the main looper, which
 * cancelsearch drops, and ends with the registered search callback. Without map data it answers
 * SK_SEARCH_NO_MAP_INFORMATION and calls nothing.
 */
package com.zentatec.stubs;

import android.os.Handler;
import android.os.Looper;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.search.SKSearchManager;
import com.zentatec.ngx.search.SKSearchResult;
import com.zentatec.ngx.search.SKSearchResultParent;
import com.zentatec.ngx.util.SKGeoUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(SKSearchManager.class)
public class ShadowSKSearchManager {

    /** SKSearchStatus values. */
    private static final int NO_ERROR = 0;
    private static final int NO_MAP_INFORMATION = 2;

    /** Result types (SKSearchResultType) of the list levels country, state, city, street, house number. */
    private static final int[] LEVEL_TYPES = { 0, 1, 3, 8, 10 };

    private static final int TYPE_STREET = 8;

    @RealObject
    private SKSearchManager manager;

    private final Handler searchHandler = new Handler(Looper.getMainLooper());

    private Runnable pendingSearch;

    private String callback;

    private int maxResults = Integer.MAX_VALUE;

    private List<EngineState.Place> results = new ArrayList<>();

    @Resetter
    public static void reset() {
        EngineState.reset();
    }

    @Implementation
    protected void setngxsearchcallback(String className, String function) {
        callback = function;
    }

    @Implementation
    protected void setsearchmaxresultnumber(int number) {
        maxResults = number;
    }

    @Implementation
    protected void cancelsearch() {
        if (pendingSearch != null) {
            searchHandler.removeCallbacks(pendingSearch);
            pendingSearch = null;
        }
    }

    private void finish(List<EngineState.Place> found) {
        cancelsearch();
        pendingSearch = () -> {
            pendingSearch = null;
            results = found.subList(0, Math.min(found.size(), maxResults));
            EngineState.call(manager, callback);
        };
        searchHandler.post(pendingSearch);
    }

    @Implementation
    protected int nearbysearch(double longitude, double latitude, int radius, String searchTerm, int searchType,
            boolean isOnline, int resultSortType, int[] subcategories) {
        if (!EngineState.hasMapData()) {
            return NO_MAP_INFORMATION;
        }
        String term = (searchTerm == null) ? "" : searchTerm.toLowerCase(Locale.ROOT);
        List<EngineState.Place> found = new ArrayList<>();
        for (EngineState.Place place : EngineState.places()) {
            boolean typeMatches = searchType == 0 || (searchType == 1 && place.type == EngineState.TYPE_POINT)
                    || (searchType == 2 && place.type == TYPE_STREET);
            if (typeMatches && distance(longitude, latitude, place) <= radius
                    && place.name.toLowerCase(Locale.ROOT).contains(term) && inCategories(place, subcategories)) {
                found.add(place);
            }
        }
        found.sort(resultSortType == 1 ? Comparator.comparing((EngineState.Place place) -> place.name, String.CASE_INSENSITIVE_ORDER)
                : Comparator.comparingDouble(place -> distance(longitude, latitude, place)));
        finish(found);
        return NO_ERROR;
    }

    private static double distance(double longitude, double latitude, EngineState.Place place) {
        return SKGeoUtils.calculateAirDistanceBetweenCoordinates(longitude, latitude, place.longitude, place.latitude);
    }

    private static boolean inCategories(EngineState.Place place, int[] categories) {
        if (categories == null || categories.length == 0) {
            return true;
        }
        for (int category : categories) {
            if (category == place.category) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected boolean multistepsearch(String packageCode, long parentIndex, String searchTerm, short level) {
        if (!EngineState.hasMapData()) {
            return false;
        }
        String term = (searchTerm == null) ? "" : searchTerm.toLowerCase(Locale.ROOT);
        long parent = Math.max(parentIndex, 0);
        List<EngineState.Place> found = new ArrayList<>();
        for (EngineState.Place place : EngineState.places()) {
            if (place.type == LEVEL_TYPES[level] && place.parentId == parent && place.packageCode.equals(packageCode)
                    && place.name.toLowerCase(Locale.ROOT).startsWith(term)) {
                found.add(place);
            }
        }
        finish(found);
        return true;
    }

    @Implementation
    protected SKSearchResult[] getsearchresults() {
        SKSearchResult[] searchResults = new SKSearchResult[results.size()];
        for (int i = 0; i < searchResults.length; i++) {
            EngineState.Place place = results.get(i);
            SKSearchResult result = new SKSearchResult();
            result.setId(place.id);
            result.setName(place.name);
            result.setType(place.type);
            result.setCategory(place.category);
            result.setLocation(new SKCoordinate(place.longitude, place.latitude));
            result.setOfflinePackageCode(place.packageCode);
            result.setParentsList(EngineState.parents(place).toArray(new SKSearchResultParent[0]));
            searchResults[i] = result;
        }
        return searchResults;
    }
}
