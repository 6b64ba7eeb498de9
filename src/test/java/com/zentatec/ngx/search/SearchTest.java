/*
 * Exercises the search manager's nearby and multi-step searches under Robolectric. Before the maps
 * singleton is initialised, a small place list is written into a temporary resource folder. Its
 * rows form one hierarchy, from a country through states and cities down to a street with a house
 * number and points of interest, plus a café in a second city, so exact result lists can be
 * predicted. Searches return a status at once and deliver results later to a recording listener,
 * which the tests read after TestSupport.idle(). The last test sends results through a Parcel and
 * an Intent.
 */
package com.zentatec.ngx.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.zentatec.ngx.SKCategories.SKPOICategory;
import com.zentatec.ngx.SKCategories.SKPOIMainCategory;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.TestSupport;
import com.zentatec.ngx.TestSupport.Recorder;
import com.zentatec.ngx.util.SKGeoUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The centre of every nearby search. The restaurant lies about 109 m from it and the house
     * number about 122 m.
     */
    private static final SKCoordinate GATE = new SKCoordinate(13.3777, 52.5163);

    /**
     * parentId links each row to its parent: Cafe Einstein (7) chains through Unter den Linden
     * (4), Berlin (3) and Berlin State (2) to Germany (1). Bavaria (12) has no cities, and Potsdam
     * (10) holds only its café.
     */
    private static final String[] PLACES = { "# id|type|category|name|longitude|latitude|parentId|offlinePackageCode",
            "1|0|0|Germany|10.45|51.16|0|DE", "2|1|0|Berlin State|13.40|52.52|1|DE", "12|1|0|Bavaria|11.5|48.8|1|DE",
            "3|3|0|Berlin|13.40|52.52|2|DE", "10|3|0|Potsdam|13.06|52.39|2|DE", "4|8|0|Unter den Linden|13.388|52.517|3|DE",
            "5|10|0|Unter den Linden 77|13.3795|52.5163|4|DE", "6|9|21|Restaurant Tucher|13.3793|52.5164|4|DE",
            "7|9|22|Cafe Einstein|13.3880|52.5170|4|DE", "8|9|51|Commerzbank|13.3900|52.5150|4|DE",
            "9|9|41|Pergamon Museum|13.3969|52.5212|3|DE", "11|9|22|Cafe Potsdam|13.06|52.40|10|DE" };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File resources;

    private final Recorder<SKSearchListener> listener = new Recorder<>(SKSearchListener.class);

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        resources = TestSupport.resources(folder.getRoot(), true);
        try (FileWriter writer = new FileWriter(new File(resources, "Maps/places.txt"))) {
            // Joined with newlines into one file, header line included.
            writer.write(String.join("\n", PLACES));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SKMaps.getInstance().initializeSKMaps(activity, TestSupport.settings(resources));
    }

    /**
     * Centres the search on GATE. The first test shows that an empty term matches every name.
     */
    private SKNearbySearchSettings around(String term, int radius) {
        SKNearbySearchSettings settings = new SKNearbySearchSettings();
        settings.setLocation(GATE);
        settings.setRadius(radius);
        settings.setSearchTerm(term);
        return settings;
    }

    @SuppressWarnings("unchecked")
    private List<String> names(SKSearchManager manager, SKNearbySearchSettings settings) {
        listener.clear();
        assertEquals(SKSearchStatus.SK_SEARCH_NO_ERROR, manager.nearbySearch(settings));
        TestSupport.idle();
        List<String> names = new ArrayList<>();
        for (SKSearchResult result : (List<SKSearchResult>) listener.last("onReceivedSearchResults")[0]) {
            names.add(result.getName());
        }
        return names;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nearbySearchFindsThePlacesInTheRadius() {
        SKSearchManager manager = new SKSearchManager(listener.proxy);
        // The order matches ascending distance from GATE: restaurant about 109 m, house number
        // about 122 m, street and café sharing a point about 702 m, bank about 845 m, museum about
        // 1.41 km. The Berlin and Berlin State rows lie about 1.56 km away, just outside 1500 m.
        assertEquals(Arrays.asList("Restaurant Tucher", "Unter den Linden 77", "Unter den Linden", "Cafe Einstein",
                "Commerzbank", "Pergamon Museum"), names(manager, around("", 1500)));

        List<SKSearchResult> results = (List<SKSearchResult>) listener.last("onReceivedSearchResults")[0];
        // Index 3 is Cafe Einstein. Its parent list runs from the nearest parent, the street, up
        // to the country.
        SKSearchResult cafe = results.get(3);
        assertEquals(7, cafe.getId());
        assertEquals(SKSearchResult.SKSearchResultType.POINT, cafe.getType());
        assertEquals(SKPOICategory.SKPOI_CATEGORY_CAFE, cafe.getCategory());
        assertEquals(SKPOIMainCategory.SKPOI_MAIN_CATEGORY_FOOD, cafe.getMainCategory());
        assertEquals(13.388, cafe.getLocation().getLongitude(), 1e-9);
        assertEquals("DE", cafe.getOfflinePackageCode());
        List<String> parents = new ArrayList<>();
        for (SKSearchResultParent parent : cafe.getParentsList()) {
            parents.add(parent.getParentName() + "/" + parent.getParentType());
        }
        assertEquals(Arrays.asList("Unter den Linden/STREET", "Berlin/CITY", "Berlin State/STATE", "Germany/COUNTRY"), parents);
    }

    @Test
    public void nearbySearchRules() {
        SKSearchManager manager = new SKSearchManager(listener.proxy);
        // Matching ignores case. At 30000 m the search also reaches Cafe Potsdam, about 25 km from
        // GATE.
        assertEquals(Arrays.asList("Cafe Einstein"), names(manager, around("CAFE", 1500)));
        assertEquals(Arrays.asList("Cafe Einstein", "Cafe Potsdam"), names(manager, around("cafe", 30000)));

        // a main category stands for its categories, a category for itself
        SKNearbySearchSettings food = around("", 1500);
        food.setSearchCategories(new int[] { SKPOIMainCategory.SKPOI_MAIN_CATEGORY_FOOD.getValue(),
                SKPOICategory.SKPOI_CATEGORY_BANK.getValue() });
        assertEquals(Arrays.asList("Restaurant Tucher", "Cafe Einstein", "Commerzbank"), names(manager, food));

        SKNearbySearchSettings streets = around("", 1500);
        // The street type returns only the street row, not the house number on it.
        streets.setSearchType(SKNearbySearchSettings.SKSearchType.SK_SEARCH_STREET);
        assertEquals(Arrays.asList("Unter den Linden"), names(manager, streets));

        SKNearbySearchSettings byName = around("", 1500);
        byName.setSearchType(SKNearbySearchSettings.SKSearchType.SK_SEARCH_POI);
        byName.setSearchResultSortType(SKNearbySearchSettings.SKSearchResultSortType.NAME_SORT);
        // The POIs within 1500 m in name order are Cafe Einstein, Commerzbank, Pergamon Museum and
        // Restaurant Tucher; the limit of 3 drops the last.
        byName.setSearchResultsNumber(3);
        assertEquals(Arrays.asList("Cafe Einstein", "Commerzbank", "Pergamon Museum"), names(manager, byName));

        // the radius edge: the museum lies between these two radii
        int museum = (int) SKGeoUtils.calculateAirDistanceBetweenCoordinates(GATE.getLongitude(), GATE.getLatitude(), 13.3969, 52.5212);
        // The measured distance is truncated to whole metres, so museum + 1 exceeds the true
        // distance and museum - 1 falls short of it.
        assertTrue(names(manager, around("Pergamon", museum + 1)).contains("Pergamon Museum"));
        assertTrue(names(manager, around("Pergamon", museum - 1)).isEmpty());
    }

    @Test
    public void nearbySearchWithoutMapDataCallsNothing() {
        // The file is deleted after initialisation. The search then fails synchronously with
        // NO_MAP_INFORMATION, and nothing is delivered later.
        new File(resources, "Maps/places.txt").delete();
        SKSearchManager manager = new SKSearchManager(listener.proxy);
        assertEquals(SKSearchStatus.SK_SEARCH_NO_MAP_INFORMATION, manager.nearbySearch(around("", 1500)));
        TestSupport.idle();
        assertTrue(listener.calls.isEmpty());
    }

    @SuppressWarnings("unchecked")
    private List<String> step(SKSearchManager manager, SKSearchManager.SKListLevel level, long parent, String term) {
        SKMultiStepSearchSettings settings = new SKMultiStepSearchSettings();
        settings.setOfflinePackageCode("DE");
        settings.setListLevel(level);
        settings.setParentIndex(parent);
        settings.setSearchTerm(term);
        listener.clear();
        manager.multistepSearch(settings);
        TestSupport.idle();
        List<String> names = new ArrayList<>();
        for (SKSearchResult result : (List<SKSearchResult>) listener.last("onReceivedSearchResults")[0]) {
            names.add(result.getId() + ":" + result.getName());
        }
        return names;
    }

    @Test
    public void multiStepSearchWalksDownTheLevels() {
        SKSearchManager manager = new SKSearchManager(listener.proxy);
        // Each level is queried with the previous level's id as parent. A null term and an empty
        // term both leave the list unfiltered, and ber keeps only Berlin State. Bavaria (12)
        // yields no cities.
        assertEquals(Arrays.asList("1:Germany"), step(manager, SKSearchManager.SKListLevel.SK_LIST_LEVEL_COUNTRY, -1, null));
        assertEquals(Arrays.asList("2:Berlin State", "12:Bavaria"), step(manager, SKSearchManager.SKListLevel.SK_LIST_LEVEL_STATE, 1, null));
        assertEquals(Arrays.asList("2:Berlin State"), step(manager, SKSearchManager.SKListLevel.SK_LIST_LEVEL_STATE, 1, "ber"));
        assertEquals(Arrays.asList("3:Berlin", "10:Potsdam"), step(manager, SKSearchManager.SKListLevel.SK_LIST_LEVEL_CITY, 2, ""));
        assertEquals(Arrays.asList("4:Unter den Linden"), step(manager, SKSearchManager.SKListLevel.SK_LIST_LEVEL_STREET, 3, "Unter"));
        assertEquals(Arrays.asList("5:Unter den Linden 77"), step(manager, SKSearchManager.SKListLevel.SK_LIST_LEVEL_HOUSENUMBER, 4, null));
        assertTrue(step(manager, SKSearchManager.SKListLevel.SK_LIST_LEVEL_CITY, 12, null).isEmpty());
    }

    @Test
    public void cancelAndListenerChanges() {
        SKSearchManager manager = new SKSearchManager(listener.proxy);
        manager.nearbySearch(around("", 1500));
        // Cancelling before idle drops the pending delivery entirely.
        manager.cancelSearch();
        TestSupport.idle();
        assertTrue(listener.calls.isEmpty());

        Recorder<SKSearchListener> replacement = new Recorder<>(SKSearchListener.class);
        manager.nearbySearch(around("", 1500));
        // The listener is swapped after the search starts but before delivery, so results go to
        // the listener set at delivery time.
        manager.setSearchListener(replacement.proxy);
        TestSupport.idle();
        assertTrue(listener.calls.isEmpty());
        assertEquals(1, replacement.count("onReceivedSearchResults"));

        // With no listener, the search is still accepted but nobody is notified, so the
        // replacement's count stays at 1.
        manager.setSearchListener(null);
        manager.nearbySearch(around("", 1500));
        TestSupport.idle();
        assertEquals(1, replacement.count("onReceivedSearchResults"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void resultsGoThroughAParcelAndAnIntent() {
        SKSearchManager manager = new SKSearchManager(listener.proxy);
        // Within 1500 m only Cafe Einstein matches Cafe, so it is the first result. The street
        // result from the multi-step search has no main category.
        manager.nearbySearch(around("Cafe", 1500));
        TestSupport.idle();
        SKSearchResult poi = ((List<SKSearchResult>) listener.last("onReceivedSearchResults")[0]).get(0);
        step(manager, SKSearchManager.SKListLevel.SK_LIST_LEVEL_STREET, 3, "Unter");
        SKSearchResult street = ((List<SKSearchResult>) listener.last("onReceivedSearchResults")[0]).get(0);
        assertNull(street.getMainCategory());

        for (SKSearchResult result : new SKSearchResult[] { poi, street }) {
            // Direct round trip: write the result, rewind to the start, then read it through the
            // Parcel constructor. Equal toString output is the equality checked.
            Parcel parcel = Parcel.obtain();
            result.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            assertEquals(result.toString(), new SKSearchResult(parcel).toString());

            // The Intent carries the result as a Parcelable extra. setExtrasClassLoader lets the
            // unparceled extras find SKSearchResult before the typed lookup.
            Intent intent = new Intent().putExtra("result", result);
            assertFalse(intent.hasFileDescriptors());
            parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent back = Intent.CREATOR.createFromParcel(parcel);
            back.setExtrasClassLoader(SKSearchResult.class.getClassLoader());
            assertEquals(result.toString(), back.getParcelableExtra("result", SKSearchResult.class).toString());
        }
        // Checked on the original after the loop: the POI still has four parents, with the country
        // last.
        assertEquals(4, poi.getParentsList().size());
        assertEquals("Germany", poi.getParentsList().get(3).getParentName());

        // A result made by hand, whose parent list was never set, is read back with none, and
        // what follows it in the parcel stays readable.
        SKSearchResult byHand = new SKSearchResult();
        byHand.setCategory(SKPOICategory.SKPOI_CATEGORY_CAFE.getValue());
        byHand.setLocation(new SKCoordinate(13.3777, 52.5163));
        byHand.setType(SKSearchResult.SKSearchResultType.POINT.getValue());
        Parcel parcel = Parcel.obtain();
        byHand.writeToParcel(parcel, 0);
        // The trailing string shows that reading consumed exactly what writeToParcel wrote.
        parcel.writeString("next");
        parcel.setDataPosition(0);
        assertTrue(new SKSearchResult(parcel).getParentsList().isEmpty());
        assertEquals("next", parcel.readString());
    }
}
