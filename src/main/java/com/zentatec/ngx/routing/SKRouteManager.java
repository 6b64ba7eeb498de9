/*
 * Wraps a native routing library: route calculation, queries on calculated routes, a route cache,
 * via points and audio advisor setup are all passed to native methods, and results come back to
 * one app-supplied SKRouteListener. calculateRoute flattens an SKRouteSettings into a positional
 * int array and a double array for the native call. Completion, failure and hang reports come back
 * into four private callback methods whose names the constructor registers with the native side.
 * Those callbacks post listener calls to the main thread through a shared Handler. The single
 * instance holds the listener, the advisor settings and the last route mode, and calculateRoute
 * reads the advisor settings.
 */
package com.zentatec.ngx.routing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.SKMapsInitSettings;
import com.zentatec.ngx.map.SKMapViewStyle;
import com.zentatec.ngx.navigation.SKAdvisorSettings;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.tracks.SKTrackElement;
import com.zentatec.ngx.util.SKLogging;
import com.zentatec.ngx.util.SKUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Singleton class used to work with routes
 */
public final class SKRouteManager {

    static {
        // Loads the JNI library once, when the class is first initialised. Every native method
        // below depends on it, and calling one before this load would fail with
        // UnsatisfiedLinkError.
        System.loadLibrary("ngnative");
    }

    /**
     * singleton class instance
     */
    private static volatile SKRouteManager instance = null;

    /**
     * SKRouteListener delegate
     */
    private SKRouteListener routeListener;

    /**
     * the audio advisor settings used in the advisor
     */
    private SKAdvisorSettings advisorSettings;

    /**
     * the route mode of the current route calculation
     */
    private SKRouteSettings.SKRouteMode routeMode;

    /**
     * Bound to the main looper, so every listener method runs on the Android main thread whatever
     * thread the native callback arrives on.
     */
    private Handler handler;

    /**
     * Gets instance of SKRouteManager class.
     *
     * @return the instance of this class.
     */
    public static SKRouteManager getInstance() {
        // The first check avoids locking once the instance exists. The second check inside the
        // lock stops two racing threads from each building an instance and registering callbacks
        // twice.
        if (instance == null) {
            synchronized (SKRouteManager.class) {
                if (instance == null) {
                    instance = new SKRouteManager();
                }
            }
        }
        return instance;
    }

    /**
     * Constructor.
     */
    private SKRouteManager() {
        // Hands the native side this class's path and the names of the four private callback
        // methods defined below. These strings must stay in sync with those method names.
        this.setroutecallbacks("com/zentatec/ngx/routing/SKRouteManager", "routecompletecallback",
                "allroutescompletedcallback", "serverlikecomputationcompletecallback", "onlineroutecomputationhanging");
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sets the route listener.
     *
     * @param routeListener the routeListener to set
     */
    public final void setRouteListener(final SKRouteListener routeListener) {
        this.routeListener = routeListener;
    }

    /**
     * Returns without doing anything when routeSettings is null. Otherwise it drops the current
     * route and sends one calculation request. getRouteMode and getRouteConnectionMode must not be
     * null, or the getValue calls throw NullPointerException.
     */
    public final void calculateRoute(final SKRouteSettings routeSettings) {
        SKLogging.writeLog("SKRouteManager", " @calculateRoute " + routeSettings, 0);
        if (routeSettings != null) {
            // Clears the existing routes with clearroutes(false) before the new request, so a new
            // calculation never adds to the earlier results.
            this.clearCurrentRoute();

            this.routeMode = routeSettings.getRouteMode();

            SKMapsInitSettings settings = SKMaps.getInstance().getMapInitSettings();
            SKMapViewStyle.SKMapStyleDetail styleDetail;
            // A style with no explicit detail level falls back to the device's default detail.
            // Only the LOW level triggers a native memory clear before the calculation.
            if (settings.getCurrentMapViewStyle().getStyleDetail() == null) {
                styleDetail = SKUtils.getStyleDetailForDevice();
            } else {
                styleDetail = settings.getCurrentMapViewStyle().getStyleDetail();
            }
            if (styleDetail == SKMapViewStyle.SKMapStyleDetail.LOW) {
                this.clearmemory();
            }
            SKViaPoint[] viaListArray = null;
            if (routeSettings.getViaPoints() != null) {
                // A null via-point list is passed to native code as a null array, not as an empty
                // one.
                viaListArray = routeSettings.getViaPoints().toArray(new SKViaPoint[0]);
            }

            // 22 general settings plus 10 values for each alternative route mode
            int sizeOfIntArray;
            if (routeSettings.getAlternativeRouteModes() == null) {
                // Example: with no alternatives list the array has 26 slots, slots 0 to 21 are
                // filled and the rest stay 0. With three alternative modes it has 26 + 30 = 56
                // slots, and the loop below fills slots 22 to 51.
                sizeOfIntArray = 26;
            } else {
                sizeOfIntArray = 26 + 10 * routeSettings.getAlternativeRouteModes().size();
            }

            int[] allIntSettings = new int[sizeOfIntArray];
            // The slot positions form a fixed contract with the native setroute and
            // setroutewithdifferentmodes. Booleans are encoded as 1 or 0, and reordering these
            // writes would change what native code reads.
            allIntSettings[0] = (routeSettings.isRouteExposed() ? 1 : 0);
            allIntSettings[1] = routeSettings.getRouteConnectionMode().getValue();
            allIntSettings[2] = routeSettings.getRouteMode().getValue();
            allIntSettings[3] = 1;
            allIntSettings[4] = routeSettings.getRouteCorridorWidthInMeters();
            allIntSettings[5] = (routeSettings.isWaitForCorridorDownload() ? 1 : 0);
            allIntSettings[6] = (routeSettings.getDownloadRouteCorridor() ? 1 : 0);
            allIntSettings[7] = (routeSettings.getDestinationIsPoint() ? 1 : 0);
            allIntSettings[8] = (routeSettings.isTollRoadsAvoided() ? 1 : 0);
            allIntSettings[9] = (routeSettings.isHighWaysAvoided() ? 1 : 0);
            allIntSettings[10] = (routeSettings.isAvoidFerries() ? 1 : 0);
            allIntSettings[11] = (routeSettings.isUseRoadSlopes() ? 1 : 0);
            allIntSettings[12] = routeSettings.getNoOfRoutes();
            allIntSettings[13] = (routeSettings.isCountryCodesReturned() ? 1 : 0);
            allIntSettings[14] = (routeSettings.isExtendedPointsReturned() ? 1 : 0);

            allIntSettings[15] = (routeSettings.isRequestAdvices() ? 1 : 0);
            // Slots 3, 16, 17 and 19 are written as constants here, whatever the settings hold.
            allIntSettings[16] = 0;
            allIntSettings[17] = 0;
            allIntSettings[18] = (routeSettings.isFilterAlternatives() ? 1 : 0);

            allIntSettings[19] = 0;
            allIntSettings[20] = (routeSettings.isBicycleWalkAvoided() ? 1 : 0);
            allIntSettings[21] = (routeSettings.isBicycleCarryAvoided() ? 1 : 0);

            double doubleSettings[] = new double[4];
            // Coordinates go longitude first, then latitude. A missing start or destination is
            // sent as 0 in both of its slots rather than rejected.
            doubleSettings[0] = (routeSettings.getStartCoordinate() != null) ? routeSettings.getStartCoordinate().getLongitude() : 0;
            doubleSettings[1] = (routeSettings.getStartCoordinate() != null) ? routeSettings.getStartCoordinate().getLatitude() : 0;
            doubleSettings[2] = (routeSettings.getDestinationCoordinate() != null) ? routeSettings.getDestinationCoordinate().getLongitude() : 0;
            doubleSettings[3] = (routeSettings.getDestinationCoordinate() != null) ? routeSettings.getDestinationCoordinate().getLatitude() : 0;
            final SKAdvisorSettings settingsAdvisor = getAudioAdvisorSettings();
            // Reloads the advice-places config only when advisor settings were accepted.
            // Pedestrian mode reads the "/pedestrian/" subfolder of the advisor config path, and
            // every other mode reads the path itself.
            if (settingsAdvisor != null) {
                if (routeSettings.getRouteMode() == SKRouteSettings.SKRouteMode.PEDESTRIAN) {
                    reloadadviceplacesconfigfile(settingsAdvisor.getAdvisorConfigPath() + "/pedestrian/");
                } else {
                    reloadadviceplacesconfigfile(settingsAdvisor.getAdvisorConfigPath());
                }
            }

            // The multi-mode native call is used only when more than one route is requested and an
            // alternatives list exists. In every other case, including an alternatives list with
            // one route requested, the plain setroute call gets the same arrays.
            if (routeSettings.getNoOfRoutes() > 1) {
                if (routeSettings.getAlternativeRouteModes() != null) {
                    // Each alternative takes ten consecutive slots starting at 22, in list order.
                    // Slots 4 and 5 of each block are always 0, and the last slot holds how many
                    // routes to compute in that mode.
                    int i = 22;
                    for (final SKRouteAlternativeSettings alternativeSettings : routeSettings.getAlternativeRouteModes()) {
                        allIntSettings[i++] = alternativeSettings.getRouteMode().getValue();
                        allIntSettings[i++] = (alternativeSettings.isTollRoadsAvoided() ? 1 : 0);
                        allIntSettings[i++] = (alternativeSettings.isHighWaysAvoided() ? 1 : 0);
                        allIntSettings[i++] = (alternativeSettings.isFerriesAvoided() ? 1 : 0);
                        allIntSettings[i++] = 0;
                        allIntSettings[i++] = 0;
                        allIntSettings[i++] = (alternativeSettings.isRoadSlopesUsed() ? 1 : 0);
                        allIntSettings[i++] = (alternativeSettings.isBicycleWalkAvoided() ? 1 : 0);
                        allIntSettings[i++] = (alternativeSettings.isBicycleCarryAvoided() ? 1 : 0);
                        allIntSettings[i++] = alternativeSettings.getNumberOfRoutesInThisMode();
                    }

                    SKLogging.writeLog("SKRouteManager", " @calculateRoute setroutewithdifferentmodes "
                            + routeSettings.toString(), 0);
                    this.setroutewithdifferentmodes(allIntSettings, doubleSettings, viaListArray);
                } else {
                    SKLogging.writeLog("SKRouteManager", " @calculateRoute  setroute "
                            + routeSettings.toString(), 0);
                    this.setroute(allIntSettings, doubleSettings, viaListArray);
                }
            } else {
                SKLogging.writeLog("SKRouteManager", " Calculate route setroute "
                        + routeSettings.toString(), 0);
                this.setroute(allIntSettings, doubleSettings, viaListArray);
            }
        }
    }

    /**
     * Returns the route mode of the last route calculation.
     */
    public final SKRouteSettings.SKRouteMode getCurrentRouteMode() {
        return this.routeMode;
    }

    /**
     * Creates a route to the last point form the list of positions.
     *
     * @param gpsPositions the positions to be used to calculate a route
     * @param routeSettings the settings to be used to calculate the route
     */
    public final void calculateRouteWithPoints(final List<SKPosition> gpsPositions, final SKRouteSettings routeSettings) {
        SKLogging.writeLog("SKRouteManager", "@calculateRouteWithPoints ", 0);
        // This error-level log is written on every call, before the arguments are checked.
        Log.e("SKRouteManager", "GPX track navigation is available for commercial use with a enterprise license");
        // A null list or null settings only logs a warning. A null route mode also stops the call,
        // because its native code is needed.
        if (gpsPositions != null && routeSettings != null) {
            SKPosition[] gpsPositionsArray = gpsPositions.toArray(new SKPosition[0]);
            if (routeSettings.getRouteMode() != null) {
                // Only the mode and four flags are taken from the settings; the coordinates, via
                // points and avoidance options are ignored. The flags are passed positionally to
                // the native parameters, in this order: corridor download, country codes, extended
                // points, advices.
                this.createroutefromgpspoints(gpsPositionsArray, routeSettings.getRouteMode().getValue(),
                        routeSettings.getDownloadRouteCorridor(), routeSettings.isCountryCodesReturned(),
                        routeSettings.isExtendedPointsReturned(), routeSettings.isRequestAdvices());
            } else {
                SKLogging.writeLog("SKRouteManager", "@calculateRouteWithPoints - Please set  route mode in route settings ", 1);
            }
        } else {
            SKLogging.writeLog("SKRouteManager", "@calculateRouteWithPoints - Please provide a list o points and route settings ",
                    1);
        }
    }

    /**
     * Clears current route
     */
    public final void clearCurrentRoute() {
        SKLogging.writeLog("SKRouteManager", "@clearCurrentRoute ", 0);
        // Passing false removes every route, the current one included. clearRouteAlternatives
        // passes true to keep the current route.
        this.clearroutes(false);
    }

    /**
     * Clears route alternatives so that only current route will remain.
     */
    public final void clearRouteAlternatives() {
        SKLogging.writeLog("SKRouteManager", "@clearRouteAlternatives ", 0);
        this.clearroutes(true);
    }

    /**
     * Returns the number of routes currently saved.
     */
    public final int getNumberOfRoutes() {
        SKLogging.writeLog("SKRouteManager", "@getNumberOfRoutes ", 0);
        return this.getnumberofroutes();
    }

    /**
     * Zooms the map to the current route
     */
    public final void zoomMapToCurrentRoute() {
        // Fixed defaults for zoomToRoute: both margin factors 1 and all pixel margins 0.
        this.zoomtoroute(1f, 1f, 0, 0, 0, 0);
    }

    /**
     * Zooms the map to the current route
     *
     * @param leftMarginFactor     the left margin factor
     * @param bottomMarginFactor   the bottom margin factor
     * @param topMargin            the top margin
     * @param rightMargin          the right margin
     * @param topMarginInPixels    the top margin in pixels
     * @param bottomMarginInPixels the bottom margin in pixels
     */
    public final void zoomToRoute(final float leftMarginFactor, final float bottomMarginFactor, final int topMargin, final int rightMargin,
            final int topMarginInPixels, final int bottomMarginInPixels) {
        SKLogging.writeLog("SKRouteManager", " @zoomToRoute " + leftMarginFactor + " " + bottomMarginFactor + " " + rightMargin + " "
                + topMarginInPixels + "  " + bottomMarginInPixels + "  " + topMargin, 0);
        this.zoomtoroute(leftMarginFactor, bottomMarginFactor, topMargin, rightMargin, topMarginInPixels, bottomMarginInPixels);
    }

    /**
     * Returns route information for the route which has the specified route id
     *
     * @param routeID the unique id of a calculated route
     */
    public final SKRouteInfo getRouteInfo(final int routeID) {
        SKLogging.writeLog("SKRouteManager", "@getRouteInfo for routeID =  " + routeID, 0);
        // The native object may come back null for an unknown id, so the id is stamped on only
        // when a result exists. Callers must handle null.
        SKRouteInfo routeinfo = this.getrouteinfo(routeID);
        if (routeinfo != null) {
            routeinfo.setRouteID(routeID);
        }
        return routeinfo;
    }

    /**
     * Changes the current route to the route with the specified index, provided that one exists.
     *
     * @param routeIndex the route index
     */
    public final boolean setCurrentRoute(final int routeIndex) {
        SKLogging.writeLog("SKRouteManager", "@setCurrentRoute for routeIndex =  " + routeIndex, 0);
        // Resolves the index to a unique route id through native code first, then selects by that
        // id. The boolean result reports whether the selection succeeded.
        return this.setcurrentroutebyuniqueid(this.getrouteidfromindex(routeIndex));
    }

    /**
     * Changes the current route to the route with the specified id provided that one exists.
     *
     * @param routeID the unique id of a calculated route
     */
    public final boolean setCurrentRouteByUniqueId(final int routeID) {
        SKLogging.writeLog("SKRouteManager", "@setCurrentRouteByUniqueId for routeID =  " + routeID, 0);
        return this.setcurrentroutebyuniqueid(routeID);
    }

    /**
     * Returns the list of countries traversed by a route
     *
     * @param routeID the unique id of a calculated route
     */
    public final List<String> getCountriesTraversedByRouteByUniqueId(final int routeID) {
        SKLogging.writeLog("SKRouteManager", "@getCountriesTraversedByRouteByUniqueId for routeID =  " + routeID,
                0);
        // Arrays.asList gives a fixed-size list backed by the native array, so callers cannot add
        // or remove entries.
        return Arrays.asList(this.getroutebyuniqueidastraversedcountries(routeID));
    }

    /**
     * Returns a list of extended points followed by the route
     *
     * @param routeID the unique id of a calculated route
     */
    public final List<SKExtendedRoutePosition> getExtendedRoutePointsForRoute(final int routeID) {
        SKLogging.writeLog("SKRouteManager", "@getExtendedRoutePointsForRoute routeID=" + routeID, 0);
        return Arrays.asList(this.getroutebyuniqueidasextendedpoints(routeID));
    }

    /**
     * Returns a list which contains the route points
     *
     * @param routeId the unique id of a calculated route
     */
    public final List<SKCoordinate> getCoordinatesForRoute(final int routeId) {
        SKLogging.writeLog("SKRouteManager", "@getCoordinatesForRoute " + routeId, 0);
        // Native code returns a flat array of alternating longitude and latitude values. A null
        // result is returned as null, not as an empty list.
        double[] routeCoordinates = getroutebyuniqueidasgpspoints(routeId);
        if (routeCoordinates != null) {
            return SKRouteManager.toCoordinateList(routeCoordinates);
        }
        return null;
    }

    /**
     * Returns advice info for advices which correspond to an already calculated route.
     *
     * @param routeId      the unique id of a calculated route
     * @param distanceUnit the requested distance unit format for advice distances
     */
    public final List<SKRouteAdvice> getAdviceList(final int routeId, final SKMaps.SKDistanceUnitType distanceUnit) {
        // distanceUnit must not be null: toString here and the switch below would throw
        // NullPointerException.
        SKLogging.writeLog("SKRouteManager", "@getAdviceList " + distanceUnit.toString(), 0);

        SKLogging.writeLog("SKRouteManager", "@setDistanceUnit  " + distanceUnit.toString(), 0);

        // Maps the unit enum to a native measurement code before the advice list is fetched. Any
        // value not listed explicitly falls back to the same code as kilometers and meters.
        switch (distanceUnit) {

            case DISTANCE_UNIT_KILOMETER_METERS: // Means KILOMETERS and
                // METERS
                this.setmeasurementunit(2);
                break;
            case DISTANCE_UNIT_MILES_FEET: // Means MILES and FEET
                this.setmeasurementunit(4);
                break;
            case DISTANCE_UNIT_MILES_YARDS: // Means MILES and YARDS
                this.setmeasurementunit(3);
                break;
            default:
                this.setmeasurementunit(2);
                break;
        }
        SKLogging.writeLog("SKRouteManager", "@getAdviceList 1", 0);
        SKRouteAdvice advList[] = this.getadvicelist(routeId);
        SKLogging.writeLog("SKRouteManager", "@getAdviceList 2", 0);
        List<SKRouteAdvice> advices = null;
        // When native code returns no array the result is null. Otherwise the list is backed by
        // that array, and its advice objects are updated in place.
        if (advList != null) {
            advices = Arrays.asList(advList);
            String adviceString;
            for (final SKRouteAdvice advice : advices) {
                adviceString = advice.getAdviceInstruction();
                final char[] adviceCharArray = adviceString.toCharArray();
                // Only instructions that start with a letter are changed. Example: "turn
                // left\\nthen right" becomes "Turn left" and "then right" joined by a real line
                // break. An instruction that starts with a digit keeps its escaped "\\n" text, and
                // an empty one is left as is. A null instruction would throw NullPointerException
                // at toCharArray.
                if (adviceCharArray.length > 0 && Character.isLetter(adviceCharArray[0])) {
                    adviceCharArray[0] = Character.toUpperCase(adviceCharArray[0]);
                    adviceString = String.valueOf(adviceCharArray).replace("\\n", "\n");
                }
                advice.setAdviceInstruction(adviceString);
            }
        }
        return advices;

    }

    /**
     * Creates a route that follows a track element.
     *
     * @param trackElement		the track element
     * @param routeMode    		the desired route mode
     * @param downloadCorridor  whether to download or not the corridor
     * @param countryCode 		whether country codes are requested
     * @param extendedPoints  	whether extended points are requested
     */
    public final boolean createRouteFromTrackElement(SKTrackElement trackElement, final SKRouteSettings.SKRouteMode routeMode,
            final boolean downloadCorridor, final boolean countryCode, final boolean extendedPoints) {
        // Clears every route first, like calculateRoute does. routeMode must be non-null, because
        // getValue is called on it.
        this.clearCurrentRoute();
        Log.e("SKRouteManager", "GPX track navigation is available for commercial use with a enterprise license");
        return this.createroutefromtrackelement(trackElement, routeMode.getValue(), downloadCorridor, countryCode, extendedPoints);
    }

    public final SKAdvisorSettings getAudioAdvisorSettings() {
        return this.advisorSettings;
    }

    /**
     * Sets the audio navigation advisor settings.
     *
     * @param audioSettings the audio information advisor settings
     */
    public final boolean setAudioAdvisorSettings(final SKAdvisorSettings audioSettings) {
        SKLogging.writeLog("SKRouteManager", "@setAudioAdvisorSettings " + audioSettings, 0);
        this.advisorSettings = audioSettings;
        if (this.advisorSettings != null) {
            if (this.advisorSettings.getAdvisorConfigPath() == null) {
                this.advisorSettings = null;
                SKLogging.writeLog("SKRouteManager", "@setAudioAdvisorSettings  check if SKAdvisorSettings advisorConfigPath was set ",
                        1);
                return false;
            }
            if (!new File(advisorSettings.getAdvisorConfigPath()).exists()) {
                this.advisorSettings = null;
                SKLogging.writeLog("SKRouteManager", "@setAudioAdvisorSettings  check if SKAdvisorSettings advisorConfigPath exists.",
                        1);
                return false;
            }
            if (this.advisorSettings.getResourcePath() == null) {
                this.advisorSettings = null;
                SKLogging.writeLog("SKRouteManager", "@setAudioAdvisorSettings  check if SKAdvisorSettings resourcesPath was set ",
                        1);
                return false;
            }
            if (!new File(advisorSettings.getResourcePath()).exists()) {
                this.advisorSettings = null;
                SKLogging.writeLog("SKRouteManager", "@setAudioAdvisorSettings  check if SKAdvisorSettings advisor path exists. "
                        , 1);
                return false;
            }
            boolean advisorConfigPathStatus;
            // get the config path for the navigation advisor
            final String advisorConfigPath = (new StringBuilder(getAudioAdvisorSettings().getResourcePath())).append("/")
                    .append(getAudioAdvisorSettings().getAdvisorVoice()).append("/advisor_configfiles/").toString();
            SKLogging.writeLog("SKRouteManager", "@setAudioAdvisorSettings - Advisor config path " + advisorConfigPath, 0);
            final boolean shouldEnableTTS = advisorSettings.getAdvisorType() == SKAdvisorSettings.SKAdvisorType.TEXT_TO_SPEECH;

            // Text-to-speech settings hand the path to the TTS config setter, and other advisor
            // types use the plain advisor config setter. From this point on, a failure returns
            // false but leaves advisorSettings stored, so calculateRoute will still reload advice
            // places from it.
            if (shouldEnableTTS) {
                advisorConfigPathStatus = this.settexttospeechconfigpath(advisorConfigPath);
                if (!advisorConfigPathStatus) {
                    SKLogging.writeLog("SKRouteManager", "@setAudioAdvisorSettings - Config file is missing for TexttoSpeech !!! ",
                            2);
                    return false;
                }
                SKLogging.writeLog("SKRouteManager", "@setAudioAdvisorSettings - Config file found for TexttoSpeech !!! ", 0);
            } else {
                advisorConfigPathStatus = this.setadvisorconfigpath(advisorConfigPath);
                if (!advisorConfigPathStatus) {
                    SKLogging.writeLog("SKRouteManager", "@setAudioAdvisorSettings  advisorConfigPathStatus = false ", 2);
                    return false;
                }
                SKLogging.writeLog("SKRouteManager", "@setAudioAdvisorSettings advisorConfigPathStatus = "
                        + "true ", 0);
            }
            SKLogging.writeLog("SKRouteManager", "@setAudioAdvisorSettings - ShouldEnableTTS " + shouldEnableTTS
                    + " Advisor type:" + advisorSettings.getAdvisorType(), 0);
            // The TTS switch is always sent to native code, true or false, but its result is
            // checked only after the language has been set, and only for the TTS type. getLanguage
            // must not be null.
            final boolean shouldEnableTTSStatus = this.settexttospeech(shouldEnableTTS);
            final boolean setAdvisorLanguageStatus =
                    this.setadvisorlanguage(advisorSettings.getLanguage().getValue());
            SKLogging.writeLog("SKRouteManager", "@@setAudioAdvisorSettings  language set  " + setAdvisorLanguageStatus +
                    " " + advisorSettings.getLanguage(), 0);
            if (!setAdvisorLanguageStatus) {
                SKLogging.writeLog("SKRouteManager", " Language not supported !!! ", 2);
                return false;
            }

            if (shouldEnableTTS) {
                if (!shouldEnableTTSStatus) {
                    SKLogging.writeLog("SKRouteManager", "@setAudioAdvisorSettings TTS failed at initialization",
                            2);
                    return false;
                }
                SKLogging.writeLog("SKRouteManager", "@setAudioAdvisorSettings TTS enabled with success!!! ", 0);
            }
        }
        // True only when validation reached the end with settings stored. An early return above
        // covers every failure.
        return this.advisorSettings != null;

    }

    /**
     * Informs the native library about the internet connection status.
     */
    public final void informAboutInternetStatus(final boolean isConnected) {
        this.informaboutinternetstatus(isConnected);
    }

    /**
     * Processes the route nodes.
     *
     * @param positionList the route points as alternating longitude and latitude values.
     */
    private static List<SKCoordinate> toCoordinateList(final double[] positionList) {
        SKLogging.writeLog("SKRouteManager", "  @processRoutePoints  " + positionList, 0);
        final List<SKCoordinate> coordinates = new ArrayList<SKCoordinate>();
        if (positionList != null) {
            // The array holds pairs, so an odd length would throw ArrayIndexOutOfBoundsException
            // on the last latitude. Example: {10.0, 50.0, 11.0, 51.0} gives two coordinates, (10,
            // 50) and (11, 51), each built longitude first.
            for (int index = 0; index < positionList.length; index += 2) {
                final double lng = positionList[index];
                final double lat = positionList[index + 1];
                final SKCoordinate coord = new SKCoordinate(lng, lat);
                coordinates.add(coord);
            }
        }
        return coordinates;
    }

    /**
     * Callback method used in route calculation. Should never be used directly.
     */
    private void routecompletecallback(final int routeCalculationStatus, final int uniqueID, final int length,
            final int time, final boolean corridorDownloaded) {
        // Called by native code through the name registered in the constructor. Results are taken
        // from native code on the calling thread, and only the listener call is posted to the main
        // thread.
        if (routeListener != null) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Status 600 is the only value treated as success. Status 907 produces no listener
            // call at all. Every other status is converted to an SKRoutingErrorCode and reported
            // as a failure.
            final boolean routeCalculated = (routeCalculationStatus == 600);
            if (routeCalculated) {
                // Route info, its id, distance, time, corridor flag and summary are gathered
                // before posting. The Runnable therefore captures a fully built object and needs
                // no further native calls.
                final SKRouteInfo routeInfo = getrouteinfo(uniqueID);
                routeInfo.setRouteID(uniqueID);
                routeInfo.setDistance(length);
                routeInfo.setEstimatedTime(time);
                routeInfo.setCorridorDownloaded(corridorDownloaded);
                routeInfo.setRouteSummary(this.getroutesummary(uniqueID));
                SKLogging.writeLog("SKRouteManager", " @onRouteCalculationCompleted called  " + routeInfo.toString(), 0);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is checked again inside the Runnable because
                        // setRouteListener may have cleared it between the post and the run.
                        if (routeListener != null) {
                            routeListener.onRouteCalculationCompleted(routeInfo);
                        }
                    }
                });
            } else {
                if (routeCalculationStatus != 907) {
                    final SKRouteListener.SKRoutingErrorCode errorCode = SKRouteListener.SKRoutingErrorCode.forInt(routeCalculationStatus);
                    SKLogging.writeLog("SKRouteManager", " @onRouteCalculationFailed called  with SKRoutingErrorCode =" + errorCode, 0);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (routeListener != null) {
                                final SKRouteListener.SKRoutingErrorCode errorCode = SKRouteListener.SKRoutingErrorCode.forInt(routeCalculationStatus);
                                routeListener.onRouteCalculationFailed(errorCode);
                            }
                        }
                    });
                }
            }
        } else {
            SKLogging.writeLog("SKRouteManager", "No SKRouteListener was set !!! ", 1);
        }

    }

    /**
     * Callback called when all route calculations are completed. Should never be called directly.
     */
    private void allroutescompletedcallback() {
        if (routeListener != null) {
            SKLogging.writeLog("SKRouteManager", " @onAllRoutesCompleted called  ", 1);

            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Posted through the same main-looper handler as the per-route results. Those posts
            // are queued on one looper, so this message runs after any completions posted before
            // it.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (routeListener != null) {
                        routeListener.onAllRoutesCompleted();
                    }
                }
            });
        } else {
            SKLogging.writeLog("SKRouteManager", " @onAllRoutesCompleted no listener set   ", 1);
        }
    }

    private void serverlikecomputationcompletecallback(final int routeCalculationStatus, final int token) {
        if (routeListener != null) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Uses the same success and silent-status rules as routecompletecallback. Unlike that
            // method, the JSON answer is fetched from native code inside the Runnable, on the main
            // thread, at the time the post runs.
            final boolean routeCalculated = (routeCalculationStatus == 600);
            if (routeCalculated) {
                SKLogging.writeLog("SKRouteManager", " @onServerLikeRouteCalculationCompleted called  ", 0);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (routeListener != null) {
                            routeListener.onServerLikeRouteCalculationCompleted(getonboardjsonanswer());
                        }

                    }
                });
            } else {
                if (routeCalculationStatus != 907) {
                    SKLogging.writeLog("SKRouteManager", " @onRouteCalculationFailed called  ", 1);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (routeListener != null) {
                                final SKRouteListener.SKRoutingErrorCode errorCode = SKRouteListener.SKRoutingErrorCode.forInt(routeCalculationStatus);
                                routeListener.onRouteCalculationFailed(errorCode);
                            }

                        }
                    });
                }
            }
        } else {
            SKLogging.writeLog("SKRouteManager", " @serverlikecomputationcompletecallback no listener set   ", 1);
        }
    }

    private void onlineroutecomputationhanging(final int petitionerID) {
        if (routeListener != null) {
            SKLogging.writeLog("SKRouteManager", " @onOnlineRouteComputationHanging called  ", 0);
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Passes the petitioner id from native code on to the listener without changes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (routeListener != null) {
                        routeListener.onOnlineRouteComputationHanging(petitionerID);
                    }

                }
            });
        } else {
            SKLogging.writeLog("SKRouteManager", " @onlineroutecomputationhanging no listener set   ", 1);
        }
    }

    /**
     * Removes a via point from a route.
     *
     * @param routeID to be removed
     */
    public final void removeViaPoint(final int routeID) {
        // Forwards the given unique id to native code as it stands.
        this.removeviapoint(routeID);
    }

    /**
     * Adds a via point to the route specified via the id
     *
     * @param viaPoint the via point to add
     * @param routeID  the unique id of a calculated route
     */
    public final void addViaPoint(final SKViaPoint viaPoint, final int routeID) {
        this.addviapoint(viaPoint, routeID);
    }

    /**
     * Saves a calculated route to the cache.
     *
     * @param routeID the unique id of a calculated route
     */
    public final boolean saveRouteToCache(final int routeID) {
        SKLogging.writeLog("SKRouteManager", " @saveRouteToCache  RouteID = " + routeID, 0);
        // The native result is logged and also returned, so callers can tell whether the route was
        // stored.
        final boolean routeSaved = this.saveroutetocache(routeID);
        SKLogging.writeLog("SKRouteManager", "saveRouteToCache Route with ID  " + routeID + " saved to cache  = " +
                routeSaved, 0);
        return routeSaved;
    }

    /**
     * Removes a calculated route from the cache.
     *
     * @param routeID the unique id of a calculated route
     */
    public final void removeRouteFromCache(final int routeID) {
        SKLogging.writeLog("SKRouteManager", " @removeRouteFromCache route with ID = " + routeID, 0);
        this.removeroutefromcache(routeID);
    }

    /**
     * Clears all routes from cache.
     */
    public final void clearAllRoutesFromCache() {
        SKLogging.writeLog("SKRouteManager", " @clearAllRoutesFromCache ", 0);
        this.clearallroutesfromcache();
    }

    /**
     * Loads a calculated route from cache.
     *
     * @param routeID the unique id of a calculated route
     */
    public final void loadRouteFromCache(final int routeID) {
        SKLogging.writeLog("SKRouteManager", " @loadRouteFromCache with ID = " + routeID + " from cache ", 0);
        this.loadroutefromcache(routeID);
    }

    /**
     * Enables the pedestrian trail.
     *
     * @param enable the trail is enabled
     * @param length the desired trail length
     */
    public final void enablePedestrianTrail(final boolean enable, final int length) {
        // Forwards the enabled flag and length to native code as the trail's maximum count.
        this.setpedestriantrail(enable, length);
    }

    /**
     * Renders the route with the given id as a pedestrian route.
     *
     * @param routeID the id of the route that needs to be rendered as pedestrian
     */
    public final boolean renderRouteAsPedestrian(final int routeID) {
        // Always passes true, so this call can only turn pedestrian rendering on for the route.
        return this.setpedestrianroutebyuniqueid(routeID, true);
    }

    //end public

    // NATIVE INTERFACE that are private by default

    /**
     * Sets the route callbacks.
     */
    private native int setroutecallbacks(String classpath, String routeCalculationFinished, String allRoutesFinished,
            String offboardRouteCalculationFinished, String onlineRouteComputationHanging);

    /**
     * Sets the route.
     */
    private native void setroute(int[] intSettings, double[] doubleSettings, SKViaPoint[] viaList);

    /**
     * Used for advisor types other than text-to-speech. It returns false when native code rejects
     * the config path.
     */
    private native boolean setadvisorconfigpath(String path);

    private native boolean setadvisorlanguage(String language);

    private native int getstatusoflastroutecomputation();

    private native int getnumberofroutes();

    private native double[] getroutebyuniqueidasgpspoints(int routeuniqueid);

    private native SKExtendedRoutePosition[] getroutebyuniqueidasextendedpoints(int routeid);

    private native String[] getroutebyuniqueidastraversedcountries(int routeuniqueid);

    /**
     * Callers pass false to remove all routes and true to keep only the current one.
     */
    private native void clearroutes(boolean except_current);

    /**
     * Parameters are positional: the two float factors, then top, right and the two pixel margins,
     * in the order zoomToRoute receives them.
     */
    private native void zoomtoroute(float left, float bottom, int top, int right, int tl, int br);

    private native SKRouteInfo getrouteinfo(int routeid);

    private native int getrouteidfromindex(int index);

    private native String[] getroutesummary(int routeid);

    private native boolean setcurrentroutebyuniqueid(int routeid);

    private native boolean settexttospeechconfigpath(String nativeabsolutetxtformatconfigpath);

    private native boolean settexttospeech(boolean usetxt);

    private native void addviapoint(SKViaPoint viaPoint, int routeid);

    private native boolean createroutefromtrackelement(SKTrackElement track, int routeMode, boolean includeCorridor,
            boolean includeCountryCodes, boolean includeSpeedLimits);

    private native void setroutefromgpxtrack(String gpxfile, String track, int routemode, boolean isOnboard, boolean isOffbordWCorridor,
            boolean isOffbordNoCorridor);

    private native void setroutefromgpxfile(String gpxfile, int routemode, boolean isOnboard, boolean isOffbordWCorridor,
            boolean isOffbordNoCorridor);

    private native void createroutefromgpspoints(SKPosition[] points, int routemode, boolean isOnboard, boolean isOffbordWCorridor,
            boolean isOffbordNoCorridor, boolean calculateAdvices);

    /**
     * Called from calculateRoute, with either the advisor config path or its pedestrian subfolder.
     */
    private native boolean reloadadviceplacesconfigfile(String advisorConfigPath);

    private native boolean texttospeechenabled();

    /**
     * getAdviceList sends code 2 for kilometers and meters and for unlisted units, 4 for miles and
     * feet, and 3 for miles and yards.
     */
    private native void setmeasurementunit(int unit);

    private native SKRouteAdvice[] getadvicelist(int routeuniqueid);

    /**
     * Reads the same int layout as setroute, plus ten-slot alternative blocks starting at slot 22.
     */
    private native void setroutewithdifferentmodes(int[] intSettings, double[] doubleSettings, SKViaPoint[] viaList);

    private native void removeroutefromcache(int uniqueid);

    private native boolean saveroutetocache(int uniqueid);

    private native void loadroutefromcache(int uniqueid);

    private native void informaboutinternetstatus(boolean status);

    private native void removeviapoint(int uniqueid);

    private native void clearallroutesfromcache();

    /**
     * calculateRoute calls this before a calculation only when the map style detail is LOW.
     */
    private native void clearmemory();

    private native void setroutebyonboardrequest(String routejsonreq);

    /**
     * Read by the server-like completion callback's Runnable on the main thread, after that
     * callback reports status 600.
     */
    private native SKRouteJsonAnswer getonboardjsonanswer();

    private native void setroutewithtraffic(int[] intSettings, double[] doubleSettings, SKViaPoint[] viaList);

    private native void settrafficrouting(int sourceType);

    private native void allowrouterendering(boolean status);

    private native String[] getcountriestraversedbyroute(int routeuniqueid);

    private native void simulateroute(double speedInKpH, double noiseVarianceInMeters);

    private native void setpedestriantrail(boolean enabled, int maxpeds);

    private native int getcurrentrouteindex();

    /**
     * renderRouteAsPedestrian calls this with apply set to true and returns its result.
     */
    private native boolean setpedestrianroutebyuniqueid(int uniqueid, boolean apply);
}
