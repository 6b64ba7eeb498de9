package com.zentatec.ngx.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zentatec.ngx.SKCategories;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.realreach.SKRealReachListener;
import com.zentatec.ngx.map.realreach.SKRealReachSettings;
import com.zentatec.ngx.navigation.SKNavigationManager;
import com.zentatec.ngx.navigation.SKNavigationSettings;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.positioner.SKPositionerManager;
import com.zentatec.ngx.search.SKSearchResult;
import com.zentatec.ngx.tracks.SKTrackElement;
import com.zentatec.ngx.tracks.SKTracksPoint;
import com.zentatec.ngx.util.SKLogging;
import com.zentatec.ngx.util.SKUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.json.JSONException;
import org.json.JSONObject;

public class SKMapSurfaceView extends GLSurfaceView implements GLSurfaceView.EGLConfigChooser, Observer {

    public static final byte MAXIMUM_ZOOM_LEVEL = 1;
    public static final byte MINIMUM_ZOOM_LEVEL = 19;
    public static final byte DEFAULT_ZOOM_LEVEL = 17;
    private final static String TAG = "SKMapSurfaceView";
    /**
     * Flag used for preserving the GL context on a map pause and resume.
     */
    public static boolean preserveGLContext = true;
    /**
     * Flag for initializing the map as transparent view.
     */
    public static boolean transparentMapView = false;
    /**
     * Object managing map settings.
     */
    private SKMapSettings mapSettings;
    SKMapViewHolder mapViewHolder;
    /**
     * Represents the position of the compass.
     */
    private SKScreenPoint compassPosition = new SKScreenPoint();
    /**
     * Flag for setting the compass view.
     */
    private boolean compassShown = false;
    /**
     * Represents the current orientation type.
     */
    private SKOrientationIndicatorType orientationIndicatorType = SKOrientationIndicatorType.DEFAULT;
    /**
     * Object managing the map rendering.
     */
    MapRenderer renderer;
    /**
     * Map current follower mode.
     */
    private SKMapSettings.SKMapFollowerMode followerMode = SKMapSettings.SKMapFollowerMode.NONE;
    /**
     * Object used for caching the map state on a onPause.
     */
    SKMapViewCacheState cacheState;
    /**
     * Used for detecting different gestures on the map.
     */
    private GestureDetector gestureDetector;
    /**
     * Reports the north indicator size to the renderer.
     */
    private int compassImageSize;
    /**
     * Holds the current map bearing.
     */
    private float mapBearing;
    /**
     * Flag for setting the RealReach activated.
     */
    private boolean realReachActive;
    private SKElevationListener elevationListener;
    /**
     * Flag for handling the accuracy circle visibility.
     */
    private boolean accuracyCircleShown = true;
    /**
     * Annotation storage.
     */
    ConcurrentHashMap<Integer, Object> annotationsById = new ConcurrentHashMap<>();

    /**
     * Overlays(shapes) storage associated with their id.
     */
    private ConcurrentHashMap<Integer, Object> overlaysById = new ConcurrentHashMap<>();

    /**
     * Cache for the bitmaps rendered from a View.
     */
    HashMap<String, Bitmap> viewBitmapCache = new HashMap<>();
    boolean isActive;
    /**
     * Flag for handling the map visibility.
     */
    boolean mapVisible = false;
    boolean needsRedraw = false;
    private Map<Integer, List<SKCoordinate>> elevationRequests = new HashMap<>();

    protected SKMapSurfaceView(Context context) {
        super(context);
        // initRenderer has to come before initSettings. Once initSettings registers this view as
        // an observer, settings changes reach update(), which writes to the renderer right away.
        initRenderer();
        initSettings();


        // The static flag is read only once here, when the EGL preservation mode is fixed.
        // onPause, onResume and the heat map calls read it again each time, so changing it after
        // construction affects only those later calls.
        if (preserveGLContext) {
            SKLogging.writeLog(TAG, "SKMapSurfaceView constructor preserved GL Context is true ", 0);
            setPreserveEGLContextOnPause(true);
        } else {

            SKLogging.writeLog(TAG, "SKMapSurfaceView constructor preserved GL Context is false ", 0);
            setPreserveEGLContextOnPause(false);
        }


        // The view starts out paused: this leaves isActive and mapVisible false until onResume
        // runs, so a "mapStyle" change made before then is parked in renderer.pendingStyle instead
        // of being queued to the GL thread. It must run after initRenderer and initSettings,
        // because onPause reads the renderer and, when the GL context is not preserved, the map
        // settings.
        onPause();
    }

    protected SKMapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer();
        initSettings();


        if (preserveGLContext) {
            SKLogging.writeLog(TAG, "SKMapSurfaceView constructor preserved GL Context is true ", 0);
            setPreserveEGLContextOnPause(true);
        } else {

            SKLogging.writeLog(TAG, "SKMapSurfaceView constructor preserved GL Context is false ", 0);
            setPreserveEGLContextOnPause(false);
        }


        // Same as the one-argument constructor: the view starts paused, so style changes made
        // before onResume are parked as a pending style, and both init calls must come first
        // because onPause uses the renderer and the settings.
        onPause();
    }

    /**
     * Sets the default map configuration at map load time.
     */
    private void initSettings() {
        // The style is assigned directly to the field, and the observers are registered only
        // afterwards, so no "mapStyle" notification fires during construction.
        SKMapViewStyle mapViewStyleLoadedFromApp = SKMaps.getInstance().getMapInitSettings().getCurrentMapViewStyle();
        mapSettings = new SKMapSettings();
        mapSettings.mapStyle = mapViewStyleLoadedFromApp;
        mapSettings.addObserver(this);
        mapSettings.getCameraSettings().addObserver(this);
    }

    /**
     * Sets the holder for the global map surface listener.
     *
     * @param mapViewHolder - the global map surface listener holder.
     */
    protected void setMapViewHolder(SKMapViewHolder mapViewHolder) {
        this.mapViewHolder = mapViewHolder;
    }

    /**
     * Gets the current map settings.
     */
    public SKMapSettings getMapSettings() {
        return mapSettings;
    }

    /**
     * Gets the current visible region.
     */
    public SKCoordinateRegion getCurrentMapRegion() {
        return renderer.visibleRegion;
    }

    /**
     * Loads the map settings from a JSON file.
     *
     * @param fileName - the file path.
     */
    public void applySettingsFromFile(String fileName) {
        SKLogging.writeLog(TAG, "@applySettingsFromFile " + fileName, 0);
        new SKMapSettingsParser();
        try {
            // The local name shadows the field but refers to the same settings object, so every
            // setter below notifies this view.
            SKMapSettings mapSettings = this.mapSettings;
            String globalXYZDownloadPath = SKMaps.getInstance().getMapInitSettings().getMapResourcesPath();
            SKLogging.writeLog("SKmapSettingsParser", " @parseJsonData ", 0);
            try {
                File file = new File(fileName);
                FileInputStream fis = new FileInputStream(file);
                // The whole file is read into memory in one go. Its length is cast to int.
                byte[] data = new byte[(int) file.length()];
                DataInputStream dis = new DataInputStream(fis);
                try {
                    dis.readFully(data);
                } finally {
                    fis.close();
                }
                String jsonData = new String(data, "UTF-8");
                JSONObject jsonSettings = new JSONObject(jsonData);
                // Each required key throws JSONException when it is missing. Parsing then stops,
                // and the settings applied before that point stay applied.
                jsonSettings.getString("apiVersion");
                String styleName = jsonSettings.getString("styleName");
                mapSettings.setMapStyle(new SKMapViewStyle(globalXYZDownloadPath + styleName + "style/", styleName + "style.json"));
                boolean showBicycleLanes = jsonSettings.getInt("bicycleLanes") != 0;
                mapSettings.setShowBicycleLanes(showBicycleLanes);
                boolean showOneway = jsonSettings.getInt("onewayArrows") != 0;
                mapSettings.setOneWayArrows(showOneway);
                int poisMode = jsonSettings.getInt("pois");
                // Only modes 0, 1 and 2 are handled. Any other value leaves the three POI flags as
                // they were.
                switch (poisMode) {
                case 0:
                    mapSettings.setCityPoisShown(true);
                    mapSettings.setGeneratedPoisShown(false);
                    mapSettings.setImportantPoisShown(false);
                    break;
                case 1:
                    mapSettings.setCityPoisShown(true);
                    mapSettings.setGeneratedPoisShown(false);
                    mapSettings.setImportantPoisShown(true);
                    break;
                case 2:
                    mapSettings.setCityPoisShown(true);
                    mapSettings.setGeneratedPoisShown(true);
                    mapSettings.setImportantPoisShown(true);
                    break;
                }
                JSONObject i18nObject = jsonSettings.getJSONObject("i18n");
                SKMapInternationalizationSettings skMapI18nSettings = new SKMapInternationalizationSettings();
                // An unrecognized language name leaves the default language in place instead of
                // clearing it.
                SKMaps.SKLanguage primaryLanguage = SKMapSettingsParser.parseLanguage(i18nObject.getString("primaryLang"));
                if (null != primaryLanguage) {
                    skMapI18nSettings.setPrimaryLanguage(primaryLanguage);
                }
                String fallbackLanguageStringValue = i18nObject.getString("fallbackLang");
                SKMaps.SKLanguage fallbackLanguage = SKMapSettingsParser.parseLanguage(fallbackLanguageStringValue);
                if (null != fallbackLanguage) {
                    skMapI18nSettings.setFallbackLanguage(SKMapSettingsParser.parseLanguage(fallbackLanguageStringValue));
                }
                // The label values are narrowed to byte before the lookup.
                byte firstLabelType = (byte) i18nObject.getInt("firstLabel");
                SKMapInternationalizationSettings.SKMapInternationalizationOption firstLabelOption = SKMapInternationalizationSettings.SKMapInternationalizationOption.forInt(firstLabelType);
                skMapI18nSettings.setFirstLabelOption(firstLabelOption);
                byte secondLabelType = (byte) i18nObject.getInt("secondaryLabel");
                SKMapInternationalizationSettings.SKMapInternationalizationOption secondLabelOption = SKMapInternationalizationSettings.SKMapInternationalizationOption.forInt(secondLabelType);
                skMapI18nSettings.setSecondLabelOption(secondLabelOption);
                byte showBothLabels = (byte) i18nObject.getInt("combinedLabels");
                // Only the value 2 turns combined labels on, and only 1 turns transliteration
                // backup on. Other values leave the defaults.
                if (showBothLabels == 2) {
                    skMapI18nSettings.setShowBothLabels(true);
                }
                byte backupTranslit = (byte) i18nObject.getInt("translitBackup");
                if (backupTranslit == 1) {
                    skMapI18nSettings.setBackupTranslit(true);
                }
                mapSettings.setMapInternationalizationSettings(skMapI18nSettings);
            } catch (JSONException e) {
                SKLogging.writeLog("SKmapSettingsParser", " @parseJsonData error parsing the json file =" + e.getLocalizedMessage(), 2);
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            SKLogging.writeLog(TAG, "@applySettingsFromFile - An error has occured while parsing the json with map settings ", 2);
        }
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eglDisplay) {
        // Asks for 8 bits per color channel and a 16-bit depth buffer and returns the first match.
        // If no configuration matches, the array slot stays null and null is returned.
        int[] configAttribs = new int[]{EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE};
        int[] config = new int[1];
        EGLConfig[] egl10Configs = new EGLConfig[1];
        egl10.eglChooseConfig(eglDisplay, configAttribs, egl10Configs, egl10Configs.length, config);
        EGLConfig eglConfig = egl10Configs[0];
        return eglConfig;
    }

    private void initRenderer() {
        SKLogging.writeLog(TAG, "SKMapSurfaceView constructor", 0);

        // The client version and config chooser must be set before setRenderer. GLSurfaceView
        // rejects them afterwards.
        setEGLContextClientVersion(2);
        // Multisampling:
        SKMultisampleConfigChooser multisampleConfigChooser = new SKMultisampleConfigChooser();
        setEGLConfigChooser(multisampleConfigChooser);
        renderer = new MapRenderer();
        renderer.registerCallbacks();
        // set the instance of the current surface view map
        renderer.mapView = this;
        renderer.multisampleConfigChooser = multisampleConfigChooser;

        // In transparent mode this chooser, with an 8-bit alpha channel, replaces the multisample
        // chooser set above, and the surface becomes translucent.
        if (transparentMapView) {
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            getHolder().setFormat(PixelFormat.TRANSPARENT);
        }

        setRenderer(renderer);

        if (transparentMapView) {
            setZOrderOnTop(true);
        }

        // Frames are drawn only on request, which is why every method that changes the map ends
        // with requestRender.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        gestureDetector = new GestureDetector(getContext(), new GestureDetectorListener(), null, false);
        float density = getContext().getResources().getDisplayMetrics().density;
        SKLogging.writeLog("MapRenderer", "Set map density " + density, 0);
        MapRenderer.density = density;
        // The rotation gesture threshold scales with screen density. For example, density 2.0
        // gives 200.
        renderer.rotateDistanceThreshold = density * 100.0F;

        // The compass size is in the same density-independent units as the positions in
        // isCompassTapped and applyCompassInfo.
        compassImageSize = 64;
    }

    /**
     * The map state is cached only when the GL context is not preserved and navigation is
     * disabled. In every other case the renderer state is expected to survive the pause as it is.
     * mapVisible is always cleared at the end, whichever branch runs.
     */
    @Override
    public void onPause() {
        super.onPause();
        SKLogging.writeLog(TAG, ("@onPause "), 0);
        isActive = false;

        if (!SKMapSurfaceView.preserveGLContext) {

            SKLogging.writeLog(TAG, "@onPause preserver GlContext is FALSE ", 0);

            if (SKNavigationManager.getInstance().getNavigationMode()
                    == SKNavigationSettings.SKNavigationMode.DISABLED.getValue()) {

                if (cacheState != null) {
                    cacheState = null;
                }
                // The bearing must be read into the cache before the renderer angle is reset to 0
                // a few lines below; getMapBearing reads the live renderer angle. compassPosition
                // and mapSettings are stored as references, not copies.
                cacheState = new SKMapViewCacheState();
                cacheState.mapVisibleRegion = renderer.visibleRegion;
                cacheState.mapSettings = getMapSettings();
                cacheState.bearing = getMapBearing();
                cacheState.accuracyCircleShown = accuracyCircleShown;
                cacheState.compassPosition = compassPosition;
                cacheState.compassShown = compassShown;
                int posx, posy;
                posx = (compassPosition != null) ? (int) compassPosition.getX() : 0;
                posy = (compassPosition != null) ? (int) compassPosition.getY() : 0;
                // Hides the north indicator and resets the rotation before the surface goes away.
                // The cached bearing and compass values are applied again in restoreMapCacheState.
                renderer.setnorthindicator(false, posx, posy, 64, 64);
                renderer.setangle(0f, false, 0);

                if (annotationsById.values() != null) {
                    // On the GL thread the annotations and custom POIs are copied into
                    // cacheState.annotations and deleted from the renderer; restoreMapCacheState
                    // re-adds the copies.
                    queueEvent(new CacheAnnotationsRunnable(this));
                }
                if (overlaysById != null) {
                    // This stores the live overlay map, not a snapshot. Shapes added or cleared
                    // later show up in the cached state, and the cached shapes are then removed
                    // from the renderer directly on the calling thread.
                    cacheState.shapes = overlaysById;
                    for (Integer key : overlaysById.keySet()) {
                        renderer.removeobject(key);
                    }
                }
                SKLogging.writeLog(TAG, "Saved  map cache state " + cacheState, 0);
            }
        } else {
            SKLogging.writeLog(TAG, "@onPause preserver GlContext is TRUE ", 0);
        }
        mapVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        SKLogging.writeLog(TAG, "@onResume ", 0);

        // mapVisible is set before the cache is restored. That way the annotations and POIs
        // re-added during the restore do not write themselves back into cacheState.annotations.
        mapVisible = true;

        if (!preserveGLContext) {
            SKLogging.writeLog(TAG, "@onResume preserve GL context is FALSE", 0);

            // The cache is restored only under the same conditions under which onPause saved it:
            // the GL context is not preserved and navigation is disabled.
            if (SKNavigationManager.getInstance().getNavigationMode()
                    == SKNavigationSettings.SKNavigationMode.DISABLED.getValue()) {
                restoreMapCacheState();
            }
        } else {
            SKLogging.writeLog(TAG, "@onResume preserve GL context is TRUE ", 0);
        }
    }

    /**
     * Restores the view as it was saved in the method {@link com.zentatec.ngx.map.SKMapSurfaceView#onPause()}.
     */
    protected void restoreMapCacheState() {

        SKLogging.writeLog(TAG, "Restore map cache state  " + cacheState, 0);


        // Settings are written straight into the renderer fields and native calls rather than
        // through the observer path, because the renderer state was reset with the context.
        if (cacheState != null)

        {
            SKMapSettings cachedSettings = cacheState.mapSettings;

            if (cachedSettings != null) {
                applyFollowerMode(cachedSettings.getFollowerMode());
                applyDisplayMode(cachedSettings.getMapDisplayMode());
                renderer.twoFingerRotateEnabled = cachedSettings.isMapRotationEnabled();
                renderer.gesturesEnabled = cachedSettings.isMapPanningEnabled();
                renderer.centeredZoom = cachedSettings.isZoomWithAnchorEnabled();
                renderer.pinchZoomEnabled = cachedSettings.isMapZoomingEnabled();
                renderer.renderbicyclelanes(cachedSettings.isShowBicycleLanes());
                renderer.renderonewayarrows(cachedSettings.isOneWayArrows());
                renderer.renderhousenumbers(cachedSettings.isHouseNumbersShown());
                renderer.setpoiviewState(
                        cachedSettings.isCityPoisShown(),
                        cachedSettings.isGeneratedPoisShown(),
                        cachedSettings.isImportantPoisShown());
                renderer.setpoiiconvisibility(cachedSettings.isMapPoiIconsShown());
                renderer.positionTouchEnabled = cachedSettings.isInertiaPanningEnabled();
                renderer.zoomEnabled = cachedSettings.isInertiaZoomingEnabled();
                renderer.rotateEnabled = cachedSettings.isInertiaRotatingEnabled();
                renderer.showposition(cachedSettings.isCurrentPositionShown());
                renderer.showstreetnamesaspopups(cachedSettings.streetNamePopupsShown);

                // When internationalization settings are present, the primary and fallback
                // languages and both label options must all be non-null, and the surface listener
                // must be set before onInternationalisationCalled is invoked.
                if (null != cachedSettings.getMapInternationalizationSettings()) {
                    int language = cachedSettings.getMapInternationalizationSettings().getPrimaryLanguage().getValue();
                    renderer.setmaplanguage(language);
                    int fallbackLang = cachedSettings.getMapInternationalizationSettings().getFallbackLanguage().getValue();
                    renderer.setmapfallbacklanguage(fallbackLang);


                    int primaryLabel = cachedSettings.getMapInternationalizationSettings().getFirstLabelOption().getValue();
                    int secondaryLabel = cachedSettings.getMapInternationalizationSettings().getSecondLabelOption().getValue();
                    boolean combineLabels = cachedSettings.getMapInternationalizationSettings().isShowBothLabels();
                    boolean backupTranslit = cachedSettings.getMapInternationalizationSettings().isBackupTranslit();
                    int i18nRes = renderer.setinternalization(primaryLabel, secondaryLabel, combineLabels, backupTranslit);
                    renderer.listener.onInternationalisationCalled(i18nRes);
                }

                float[] zoomLimits = cachedSettings.getZoomLimits();

                if (null != zoomLimits) {
                    renderer.setzoomlimits(zoomLimits[0], zoomLimits[1]);
                }

                if (null != cachedSettings.getOrientationIndicatorType()) {
                    orientationIndicatorType = cachedSettings.getOrientationIndicatorType();
                }
            }
            compassPosition = cacheState.compassPosition;
            compassShown = cacheState.compassShown;

            if (compassPosition != null) {
                // The compass is re-applied with the cached position but with the visibility
                // currently held in mapSettings, not the cached compassShown flag.
                applyCompassInfo(mapSettings.isCompassShown(), compassPosition);
            }

            renderer.showaccuracycircle(cacheState.accuracyCircleShown);
            mapBearing = cacheState.bearing;
            // The bearing goes back without animation. Zoom is applied before the view position so
            // the center is placed at the restored zoom.
            renderer.setangle(mapBearing, false, 0);
            SKCoordinateRegion mapVisibleRegion =
                    cacheState.mapVisibleRegion;
            if (mapVisibleRegion != null) {
                renderer.visibleRegion = mapVisibleRegion;
                renderer.setzoom(mapVisibleRegion.getZoomLevel(), false, 0);
                SKCoordinate mapCenter = mapVisibleRegion.getCenter();
                if (mapCenter != null) {
                    renderer.setviewposition(mapCenter.getLongitude(), mapCenter.getLatitude(), false, 0);
                }
            }
            // Each annotation type is re-added through its own public path. Anything stored that
            // is neither SKAnnotation nor SKMapCustomPOI is skipped silently.
            if (cacheState.annotations != null) {
                for (Object annotation :
                        cacheState.annotations) {
                    if (annotation instanceof SKAnnotation) {
                        addAnnotation((SKAnnotation) annotation, SKAnimationSettings.ANIMATION_NONE);
                    } else if (annotation instanceof SKMapCustomPOI) {
                        addCustomPOI((SKMapCustomPOI) annotation);
                    }
                }
            }
            if (cacheState.shapes != null) {


                // Shapes come back through addPolygon, addPolyline and addCircle. Each of these
                // puts the shape into overlaysById again and points cacheState.shapes back at that
                // map.
                for (Object shape :
                        cacheState.shapes.values()) {
                    if (shape instanceof SKPolygon) {
                        addPolygon((SKPolygon) shape);
                    } else if (shape instanceof SKPolyline) {
                        addPolyline((SKPolyline) shape);
                    } else if (shape instanceof SKCircle) {
                        addCircle((SKCircle) shape);
                    }
                }
            }
        }
    }

    /**
     * Stores an SKAnnotation and updates the cached state while the map is not visible.
     *
     * @param annotation - the annotation to be stored.
     */
    static void storeAnnotation(SKMapSurfaceView mapSurfaceView, SKAnnotation annotation) {
        // Annotations and custom POIs share this map, keyed by unique ID. Storing an annotation
        // replaces any custom POI that has the same ID, and the other way round.
        mapSurfaceView.annotationsById.put(annotation.getUniqueID(), annotation);

        if (!mapSurfaceView.mapVisible) {
            SKLogging.writeLog(TAG, "Add annotation << map is not visilbe ", 0);

            if (mapSurfaceView.annotationsById.values() != null && mapSurfaceView.cacheState != null) {
                // This assigns the live values() view of the concurrent map, not a copy, so later
                // additions and removals show up in the cached annotations. addCustomPOIs and
                // deleteCustomPois store copies instead.
                mapSurfaceView.cacheState.annotations = mapSurfaceView.annotationsById.values();
            }
        }
    }

    /**
     * Adds the custom POIs to the renderer in chunks of 450 elements.
     */
    static void splitAndAddCustomPois(SKMapSurfaceView mapSurfaceView, int[] ids, double[] pointsX, double[] pointsY,
                                      int[] poiTypes, int[] categories) {
        // The renderer receives one addsearchresultpoi call per element, in chunks of 450. For
        // example, 1000 IDs give 2 full chunks (900 elements) and a remainder of 100. Every
        // parallel array must be at least as long as ids, or arraycopy throws.
        SKLogging.writeLog(TAG, "splitAndAddCustomPois  ", 0);
        int step = 450;
        int stepsNumber = ids.length / step;
        double[] tempPointsY = new double[step];
        double[] tempPointsX = new double[step];
        int[] tempIds = new int[step];
        int[] tempTypes = new int[step];
        int[] tempCategories = new int[step];
        for (int i = 0; i < stepsNumber; i++) {
            System.arraycopy(ids, i * step, tempIds, 0, step);
            System.arraycopy(pointsX, i * step, tempPointsX, 0, step);
            System.arraycopy(pointsY, i * step, tempPointsY, 0, step);
            System.arraycopy(poiTypes, i * step, tempTypes, 0, step);
            System.arraycopy(categories, i * step, tempCategories, 0, step);
            for (int j = 0; j < step; j++) {
                // A category of 0 is replaced by 65 before the POI reaches the renderer, here and
                // in the remainder loop below.
                if (tempCategories[j] == 0) {
                    tempCategories[j] = 65;
                }
                mapSurfaceView.renderer.addsearchresultpoi(tempTypes[j], tempCategories[j], tempPointsX[j],
                        tempPointsY[j], tempIds[j], 0);
            }
        }
        // The remainder is what is left after the full chunks: 1000 - 2 * 450 = 100. With fewer
        // than 450 IDs the loop above does nothing and everything goes through here.
        int remained = ids.length - stepsNumber * step;
        if (remained > 0) {
            int[] lastIds = new int[remained];
            double[] lastPointsX = new double[remained];
            double[] lastPointsY = new double[remained];
            int[] lastTypes = new int[remained];
            int[] lastCategories = new int[remained];
            System.arraycopy(ids, stepsNumber * step, lastIds, 0, remained);
            System.arraycopy(pointsX, stepsNumber * step, lastPointsX, 0, remained);
            System.arraycopy(pointsY, stepsNumber * step, lastPointsY, 0, remained);
            System.arraycopy(poiTypes, stepsNumber * step, lastTypes, 0, remained);
            System.arraycopy(categories, stepsNumber * step, lastCategories, 0, remained);
            for (int j = 0; j < lastTypes.length; j++) {
                if (lastCategories[j] == 0) {
                    lastCategories[j] = 65;
                }
                mapSurfaceView.renderer.addsearchresultpoi(lastTypes[j], lastCategories[j], lastPointsX[j],
                        lastPointsY[j], lastIds[j], 0);
            }
        }
    }

    /**
     * Checks whether the given screen position hits the compass.
     */
    static boolean isCompassTapped(SKMapSurfaceView mapSurfaceView, float x, float y) {
        boolean compassTapped = false;
        // The tap x is measured from the right edge of the view, then both axes are divided by the
        // screen density, so the compass box is tested in density-independent units. For example,
        // width 1080, density 3 and a tap at x = 1000 give a mirrored 80, so tapX = 26.
        float mirroredX = mapSurfaceView.getWidth() - x;
        int tapX = (int) (mirroredX / MapRenderer.getDensity());
        int tapY = (int) (y / MapRenderer.getDensity());
        SKScreenPoint compassPosition = mapSurfaceView.mapSettings.getCompassPosition();
        float compassX = compassPosition.getX() / MapRenderer.getDensity();
        float compassY = compassPosition.getY() / MapRenderer.getDensity();
        if (compassPosition != null) {
            SKLogging.writeLog(TAG,
                    "Check north indicator x = " + x + "; y = " + y + "; compassX = " + compassX + "; compassImageSize = "
                            + mapSurfaceView.compassImageSize + "; compassY =  " + compassY + "; xx = " + tapX + "; yy = "
                            + tapY + ";", 0);
            // The tap is inside when it falls within compassImageSize units of the compass origin
            // on both axes. It only counts when a surface listener is registered and the settings
            // show the compass.
            if (compassX <= tapX && tapX <= mapSurfaceView.compassImageSize + compassX && compassY <= tapY
                    && tapY <= mapSurfaceView.compassImageSize + compassY && mapSurfaceView.renderer.listener != null
                    && mapSurfaceView.mapSettings.isCompassShown()) {
                compassTapped = true;
            }
        }
        return compassTapped;
    }

    /**
     * Notifies the listener about the cluster, annotation, POI or object found at the given screen position.
     *
     * @return true if a cluster, annotation or POI was selected
     */
    static boolean handleMapTap(SKMapSurfaceView mapSurfaceView, float x, float y) {
        // Returns true when a cluster, annotation, custom POI or map POI was reported. When only
        // an object was selected, or nothing at all, it returns false, and the single-tap handler
        // then also fires onSingleTap.
        boolean handled = true;
        int clusterType = mapSurfaceView.renderer.getclustertype(x, y, 20.0);
        boolean clusterSelected;
        // A cluster type of 0 or 1 means the renderer may have a cluster under the tap. Any other
        // value goes straight to the single-item checks. The search radius is 20.0.
        if (clusterType != 0 && clusterType != 1) {
            clusterSelected = false;
        } else {
            ArrayList<SKMapPOI> mapPois = mapSurfaceView.renderer.getclustermappois(x, y, 20.0);
            if (mapPois != null) {
                for (SKMapPOI poi : mapPois) {
                    SKUtils.getMainCategoryForCategory(poi.getCategory().getValue());
                }
            }
            int mapPoisCount = mapPois != null ? mapPois.size() : 0;
            ArrayList<Integer> customPoiIds = new ArrayList<>();
            int[] clusterCustomPois = mapSurfaceView.renderer.getclustercustompois(x, y, 20.0);
            int customPoisCount;
            if (clusterCustomPois != null) {
                customPoisCount = clusterCustomPois.length;
                for (int i = 0; i < customPoisCount; i++) {
                    customPoiIds.add(clusterCustomPois[i]);
                }
            } else {
                customPoisCount = 0;
            }
            if (customPoisCount <= 0 && mapPoisCount <= 0) {
                clusterSelected = false;
            } else {
                // The center index is a pair: [0] is the type, where 1 means a custom POI cluster,
                // and [1] is the position in the matching list. That position must be valid for
                // customPoiIds or mapPois, or the get below throws.
                int[] centerIndex = mapSurfaceView.renderer.getclustercenterindex((int) x, (int) y);
                boolean customPoiCluster;
                if (centerIndex != null) {
                    int centerType = centerIndex[0];
                    int index = centerIndex[1];
                    customPoiCluster = centerType == 1;
                    // move the cluster's center element to the front of its list
                    if (customPoiCluster) {
                        Integer centerId = customPoiIds.get(index);
                        customPoiIds.remove(index);
                        customPoiIds.add(0, centerId);
                    } else {
                        SKMapPOI centerPoi = mapPois.get(index);
                        mapPois.remove(index);
                        mapPois.add(0, centerPoi);
                    }
                } else {
                    customPoiCluster = false;
                }
                SKPOICluster cluster = new SKPOICluster();
                cluster.setCustomPOIsList(customPoiIds);
                cluster.setMapPOIsList(mapPois);
                cluster.setCustomPOICluster(customPoiCluster);
                mapSurfaceView.renderer.listener.onPOIClusterSelected(cluster);
                clusterSelected = true;
            }
        }
        if (!clusterSelected) {
            // Below the minimum tapping zoom only clusters can be selected. Single custom POIs,
            // map POIs and objects are not hit-tested at all.
            if (mapSurfaceView.getZoomLevel() >= mapSurfaceView.mapSettings.getMinimumZoomForTapping()) {
                // The custom POI hit test uses a radius of 32.0. A returned ID of -1 means nothing
                // was hit.
                int customPoiId = mapSurfaceView.renderer.getcustompoi(x, y, 32.0);
                SKLogging.writeLog(TAG, " CHECK MAP INFO customPoiId=" + customPoiId, 2);
                // An ID the renderer returns that is not in annotationsById falls through to the
                // object check instead of being reported.
                if (customPoiId != -1) {
                    Object tapped = mapSurfaceView.annotationsById.get(customPoiId);
                    if (tapped != null) {
                        if (tapped instanceof SKAnnotation) {
                            mapSurfaceView.renderer.listener.onAnnotationSelected((SKAnnotation) tapped);
                            return handled;
                        }
                        if (tapped instanceof SKMapCustomPOI) {
                            mapSurfaceView.renderer.listener.onCustomPOISelected((SKMapCustomPOI) tapped);
                            return handled;
                        }
                    }
                } else {
                    SKMapPOI poi = mapSurfaceView.renderer.getmappoi(x, y);
                    if (poi != null) {
                        SKUtils.getMainCategoryForCategory(poi.getCategory().getValue());
                        mapSurfaceView.renderer.listener.onMapPOISelected(poi);
                        return handled;
                    }
                }
                int objectId = mapSurfaceView.renderer.getobjectatscreenlocation(x, y);
                // An object ID of 0 means no object was hit. Selecting an object still leaves
                // handled false.
                if (objectId != 0) {
                    mapSurfaceView.renderer.listener.onObjectSelected(objectId);
                }
            }
            handled = false;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The renderer sees an event only when the gesture detector did not consume it. onDown and
        // onScroll return false, so downs and drags also reach handleTouchEvent. Returning true
        // keeps the view receiving the rest of the gesture.
        if (!gestureDetector.onTouchEvent(event)) {
            renderer.handleTouchEvent(event);
            requestRender();
        }
        return true;
    }

    /**
     * Applies the given follower mode.
     *
     * @param followerModeParam - the follower mode to be applied
     */
    private void applyFollowerMode(SKMapSettings.SKMapFollowerMode followerModeParam) {
        SKLogging.writeLog(TAG, "Set map follower mode " + followerModeParam, 0);
        followerMode = followerModeParam;

        // Maps the public follower mode onto the renderer: whether it follows positions, the
        // internal orientation code and whether the heading indicator shows. NAVIGATION and
        // NONE_WITH_HEADING always hide the indicator; the modes that follow position use the
        // configured type.
        switch (followerModeParam) {
        case NONE:
            renderer.followpositions(false);
            renderer.setfollowermode(SKInternalFollowerMode.NORTH_ORIENTED.code);
            renderer.setheadingtrianglemode(SKOrientationIndicatorType.NONE.getValue());
            break;
        case POSITION:
            // The POSITION modes first snap the map to the current GPS position, then turn on
            // following.
            centerMapOnCurrentPosition();
            renderer.followpositions(true);
            renderer.setfollowermode(SKInternalFollowerMode.NORTH_ORIENTED.code);
            renderer.setheadingtrianglemode(orientationIndicatorType.getValue());
            break;
        case POSITION_PLUS_HEADING:
            centerMapOnCurrentPosition();
            renderer.followpositions(true);
            renderer.setfollowermode(SKInternalFollowerMode.COMPASS.code);
            renderer.setheadingtrianglemode(orientationIndicatorType.getValue());
            break;
        case NAVIGATION:
            renderer.followpositions(true);
            renderer.setfollowermode(SKInternalFollowerMode.HEADING.code);
            renderer.setheadingtrianglemode(SKOrientationIndicatorType.NONE.getValue());
            break;
        case HISTORIC_POSITION:
            renderer.followpositions(true);
            renderer.setfollowermode(SKInternalFollowerMode.HISTORIC.code);
            renderer.setheadingtrianglemode(orientationIndicatorType.getValue());
            break;
        case NONE_WITH_HEADING:
            renderer.followpositions(false);
            renderer.setfollowermode(SKInternalFollowerMode.HEADING.code);
            renderer.setheadingtrianglemode(SKOrientationIndicatorType.NONE.getValue());
            break;
        }
    }

    /**
     * Sets the heading indicator on the map.
     *
     * @param showHeading - showHeading = true -> orientation indicator will be shown = false -> orientation indicator will be hidden
     */
    public void showHeadingIndicator(boolean showHeading) {
        SKLogging.writeLog(TAG, "@showHeadingIndicator showHeading=" + showHeading, 0);
        if (showHeading) {
            renderer.setheadingtrianglemode(orientationIndicatorType.getValue());
        } else {
            renderer.setheadingtrianglemode(SKOrientationIndicatorType.NONE.getValue());
        }

    }

    /**
     * Checks the display mode and calls the renderer for setting the map.
     */
    private void applyDisplayMode(SKMapSettings.SKMapDisplayMode mapDisplayMode) {
        if (mapDisplayMode == SKMapSettings.SKMapDisplayMode.MODE_3D) {
            renderer.switchview(true);
        } else {
            renderer.switchview(false);
        }
    }

    /**
     * Gets the current map follower mode.
     */
    protected SKMapSettings.SKMapFollowerMode getMapFollowerMode() {
        return followerMode;
    }

    /**
     * Gets the current map zoom level.
     *
     * @return the zoom level
     */
    public float getZoomLevel() {
        return renderer.getzoom();
    }

    /**
     * Sets the given zoom level on map.
     *
     * @param zoomLevel - value of zoom level
     */
    public void setZoom(float zoomLevel) {
        SKLogging.writeLog(TAG, "@setZoom  " + zoomLevel, 0);

        // Zoom requests are ignored when zooming is disabled in the settings, and the cached
        // visible region is left unchanged.
        if (renderer.pinchZoomEnabled) {
            renderer.setzoom(zoomLevel, false, 0);
            renderer.visibleRegion.setZoomLevel(zoomLevel);
            requestRender();
        }
    }

    /**
     * Sets the zoom on map smoothly.
     *
     * @param zoomLevel the new value of the zoom
     * @param duration  time duration of the animation
     */
    public void setZoomSmooth(float zoomLevel, int duration) {
        SKLogging.writeLog(TAG, "@setZoomSmooth zoomLevel=" + zoomLevel + " duration =" + duration,
                0);

        // Ignored like setZoom when zooming is disabled. The cached region takes the target zoom
        // right away, before the animation ends.
        if (renderer.pinchZoomEnabled) {
            renderer.setzoom(zoomLevel, true, duration);
            renderer.visibleRegion.setZoomLevel(zoomLevel);
            requestRender();
        }
    }

    /**
     * Sets the map surface listener.
     *
     * @param listener - the map surface listener
     */
    protected void setMapSurfaceListener(SKMapSurfaceListener listener) {
        renderer.listener = listener;
    }

    /**
     * Gets the registered map surface listener.
     *
     * @return the map surface listener
     */
    public SKMapSurfaceListener getMapSurfaceListener() {
        return renderer.listener;
    }

    /**
     * Sets the RealReach listener.
     *
     * @param realReachListener - the registered real reach listener
     */
    public void setRealReachListener(SKRealReachListener realReachListener) {
        renderer.realReachListener = realReachListener;
    }

    /**
     * Sets the elevation listener.
     *
     * @param elevationListener - the elevation listener to set
     */
    public void setElevationListener(SKElevationListener elevationListener) {
        this.elevationListener = elevationListener;
    }

    /**
     * Transforms a SKCoordinate to an SKScreenPoint in the map view.
     *
     * @param coordinate - coordinate to transform
     * @return screen point if the coodrinate is in the current view, null otherwise
     */
    public SKScreenPoint coordinateToPoint(SKCoordinate coordinate) {
        SKScreenPoint screenPoint = null;

        if (coordinate != null) {
            double[] pointAsArray = renderer.gpstoscreen(coordinate.getLongitude(),
                    coordinate.getLatitude());

            if (pointAsArray != null) {
                screenPoint = new SKScreenPoint((float) pointAsArray[0],
                        (float) pointAsArray[1]);
            }
        }
        return screenPoint;
    }

    /**
     * Transforms a SKScreenPoint to an SKCoordinate in the map view.
     *
     * @param point - the point to transform
     * @return coordinate if the point is in the current view, null otherwise
     */
    public SKCoordinate pointToCoordinate(SKScreenPoint point) {
        SKCoordinate coordinate = null;

        if (point != null) {
            double[] coordinateAsArray = renderer.screentogps(point.getX(),
                    point.getY());

            if (coordinateAsArray != null) {
                coordinate = new SKCoordinate(coordinateAsArray[0],
                        coordinateAsArray[1]);
            }
        }
        return coordinate;
    }

    /**
     * Animates to a given zoom level.
     *
     * @param zoom the target zoom level
     */
    public void animateToZoomLevel(float zoom) {
        // The duration is 250 ms per whole zoom level. The int cast applies to the level
        // difference before the multiplication, so a 1.7 level step lasts 250 ms and a step under
        // one level lasts 0 ms.
        int animationMsek = 250;
        float zoomLvl = getZoomLevel();

        // Zooming in is anchored at the screen point of the current map center. Nothing happens if
        // the center or its screen point is not available.
        if (zoom > zoomLvl) {
            float zoomIncr = zoom - zoomLvl;
            SKCoordinate zoomPosition = getMapCenter();

            if (zoomPosition != null) {
                SKScreenPoint zoomScreenPoint = coordinateToPoint(zoomPosition);

                if (zoomScreenPoint != null) {
                    float zoomScreenPointX = zoomScreenPoint.getX();
                    float zoomScreenPointY = zoomScreenPoint.getY();
                    renderer.zoominat(zoomScreenPointX, zoomScreenPointY, zoomIncr, true, (int) zoomIncr * animationMsek);
                    requestRender();
                }
            }
        } else {
            float zoomDecr = zoomLvl - zoom;
            renderer.zoomout(zoomDecr, true, (int) zoomDecr * animationMsek);
        }
    }

    /**
     * Sets a position on the center map view.
     *
     * @param position the position object
     */
    public void centerMapOnPosition(SKCoordinate position) {
        if (position != null) {
            SKLogging.writeLog(TAG, " centerMapOnPosition " + position.toString(), 0);
            // Any running position animation is stopped first so it cannot move the map away from
            // the new center.
            renderer.stopanimation(SKAnimationType.POSITION.getValue());
            renderer.setviewposition(position.getLongitude(), position.getLatitude(), false, 0);
            renderer.visibleRegion = new SKCoordinateRegion(position, getZoomLevel());
            requestRender();
        }
    }

    /**
     * Sets position on center smoothly. Has a settable time duration of the smooth animation
     *
     * @param position the position object
     * @param duration time duration of the animation
     */
    public void centerMapOnPositionSmooth(SKCoordinate position, int duration) {
        if (position != null) {
            SKLogging.writeLog(TAG, " centerMapOnPositionSmooth " + position.toString(), 0);
            renderer.stopanimation(SKAnimationType.POSITION.getValue());
            renderer.setviewposition(position.getLongitude(), position.getLatitude(), true, duration);
            renderer.visibleRegion = new SKCoordinateRegion(position, getZoomLevel());
            requestRender();
        }
    }

    /**
     * Centers the map on the current position.
     */
    public void centerMapOnCurrentPosition() {
        // The map is recentered even when no GPS position is known. In that case only the cached
        // visible region stays as it was.
        renderer.centeronpositiononly(false, 0);
        SKPosition position = SKPositionerManager.getInstance().getCurrentGPSPosition(false);

        if (position != null) {
            renderer.visibleRegion = new SKCoordinateRegion(position.getCoordinate(), getZoomLevel());
        }
        requestRender();
    }

    /**
     * Center the map on the current position smoothly.
     *
     * @param heading   heading, as an angle in degrees
     * @param animation the animation duration
     */
    public void centerMapOnCurrentPositionSmooth(float heading, int animation) {
        renderer.centeronposition(heading, true, animation);
        SKPosition position = SKPositionerManager.getInstance().getCurrentGPSPosition(false);

        if (position != null) {
            renderer.visibleRegion = new SKCoordinateRegion(position.getCoordinate(), getZoomLevel());
        }
        requestRender();
    }

    /**
     * Set the current position in the map.
     *
     * @param coordinate the coordinate object
     * @param heading    heading, as an angle in degrees
     * @param showAngle  boolean true/false
     */
    public void setPositionAsCurrent(SKCoordinate coordinate, float heading, boolean showAngle) {
        // coordinate must not be null. A running position animation is stopped first so it does
        // not override the new position.
        renderer.stopanimation(SKAnimationType.POSITION.getValue());
        renderer.setposition(coordinate.getLongitude(), coordinate.getLatitude(), heading, showAngle);
    }

    /**
     * Sets the current heading of the user.
     */
    public void setMapHeading(float heading, boolean showmap) {
        renderer.setheading(heading, showmap);
        requestRender();
    }

    protected boolean isMapSurfaceCreated() {
        return renderer.surfaceReady;
    }

    /**
     * Adds custom point of interests with big id.
     *
     * @param customPois - custom point of interests list
     */
    public void addCustomPOIs(final List<SKMapCustomPOI> customPois) {
        SKLogging.writeLog(TAG, "Add custom POIs ", 0);

        // Everything runs on the GL thread, in queue order after any earlier queued deletes. A
        // null or empty list adds nothing.
        queueEvent(new Runnable() {
            public void run() {
                if (customPois != null) {
                    if (customPois.size() > 0) {
                        int length = customPois.size();
                        int[] idBI = new int[length];
                        double[] poiPointX = new double[length];
                        double[] poiPointY = new double[length];
                        int[] imgIdPoi = new int[length];
                        int[] priorities = new int[length];

                        int count = 0;
                        for (SKMapCustomPOI customPOI : customPois) {
                            // Each POI is registered before the renderer sees it, whatever the
                            // renderer result.
                            annotationsById.put(customPOI.getUniqueID(), customPOI);
                            idBI[count] = customPOI.getUniqueID();
                            double[] tempResult = null;

                            // A POI without a location, or one whose conversion fails, keeps the
                            // array defaults of 0 for its Mercator x and y.
                            if (customPOI.getLocation() != null) {
                                tempResult = renderer.gpstomercator(customPOI.getLocation().getLongitude(),
                                        customPOI.getLocation().getLatitude());
                            }

                            if (tempResult != null) {
                                poiPointX[count] = tempResult[0];
                                poiPointY[count] = tempResult[1];
                            }
                            imgIdPoi[count] = customPOI.getPoiType().getValue();
                            priorities[count] = customPOI.getCategory().getValue();
                            count++;
                        }

                        SKLogging.writeLog(TAG, "ADD CUSTOM POIS MAP VISIBLE ??? " + getVisibility() + " " + mapVisible, 2);

                        if (!mapVisible) {
                            SKLogging.writeLog(TAG, "Add custom POIs << map is not visilbe " + annotationsById, 0);

                            if (annotationsById.values() != null && cacheState != null) {
                                // The cache takes a snapshot copy here, so later changes to
                                // annotationsById are not reflected in it.
                                CopyOnWriteArrayList<Object> snapshot = new CopyOnWriteArrayList<>(annotationsById.values());
                                cacheState.annotations = new CopyOnWriteArrayList<>(snapshot);
                            }
                        }

                        splitAndAddCustomPois(SKMapSurfaceView.this, idBI, poiPointX, poiPointY, imgIdPoi, priorities);
                    }
                }
            }
        });
        requestRender();
    }

    /**
     * Adds a custom point of interest.
     *
     * @param customPOI - the custom point of interest to be added
     */
    public void addCustomPOI(final SKMapCustomPOI customPOI) {
        if (customPOI != null) {
            // Removing the old entry first makes adding the same ID a replacement. queueEvent runs
            // jobs in FIFO order, so the delete always reaches the renderer before the add below.
            deleteCustomPOI(customPOI.getUniqueID());

            queueEvent(new Runnable() {
                public void run() {
                    // The POI must have a location and a category; gpstomercator must return an
                    // array here, because its result is indexed without a null check.
                    double[] tempResult = renderer.gpstomercator(customPOI.getLocation().getLongitude(),
                            customPOI.getLocation().getLatitude());
                    int priority = customPOI.getCategory().getValue();
                    if (priority == 0) {
                        priority = 65;
                    }
                    boolean result = renderer.addsearchresultpoi(customPOI.getPoiType().getValue(),
                            priority, tempResult[0],
                            tempResult[1], customPOI.getUniqueID(), 0);
                    requestRender();
                    // The POI is tracked in annotationsById only after the renderer has accepted
                    // it.
                    if (result) {
                        annotationsById.put(customPOI.getUniqueID(), customPOI);
                        if (!mapVisible) {
                            SKLogging.writeLog(TAG, "Add custom POs << map is not visilbe ", 0);

                            if (annotationsById.values() != null && cacheState != null) {
                                cacheState.annotations = new CopyOnWriteArrayList<>(annotationsById.values());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets the annotation with the given ID (big ID) to front.
     *
     * @param bigID - the annotation ID
     * @return <strong>true</strong> - if an annotation with this ID was found <strong>false</strong> - if there is no annotation with this ID
     */
    public boolean bringToFrontAnnotationWithID(int bigID) {
        boolean result = renderer.bringtofrontcustompoi(bigID, true);
        SKLogging.writeLog(TAG, " bringToFrontAnnotationWithID  " + bigID + " broughtToFront=" + result, 2);
        requestRender();
        return result;
    }

    /**
     * Draws the given bitmap centered on a transparent square bitmap.
     *
     * @param icon           Bitmap
     * @param size           icon size
     */
    static Bitmap createSquareBitmap(Bitmap icon, int size) {
        final Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Integer division centers the icon. For example, a 40x30 icon on a 64 square is drawn at
        // (12, 17). The rest of the square stays fully transparent.
        canvas.drawBitmap(icon, size / 2 - icon.getWidth()
                / 2, size / 2 - icon.getHeight() / 2, paint);
        return output;
    }

    /**
     * Sets the current position icon from a view.
     *
     * @param currentPositionIconView - the view to be transformed as current position icon
     */
    public void setCurrentPositionIconFromView(View currentPositionIconView) {
        // A view that was never laid out reports 0x0, so it is measured at its wrap-content size
        // before its dimensions are read.
        if (currentPositionIconView.getMeasuredWidth() == 0 || currentPositionIconView.getMeasuredHeight() == 0) {
            currentPositionIconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            currentPositionIconView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }
        int width = currentPositionIconView.getMeasuredWidth();
        int height = currentPositionIconView.getMeasuredHeight();
        // The square icon side is the next power of two that is at least as large as both sides.
        // For example, a 50x70 view gives 128.
        final int size = nextPowerOfTwo(width, height);
        Bitmap iconBitmap = renderViewToBitmap(currentPositionIconView);
        int uid = currentPositionIconView.hashCode();
        if (viewBitmapCache.get(String.valueOf(uid)) == null) {
            SKLogging.writeLog(TAG, "Bitmap DOESN'T EXIST " + size
                    + " " + width + " " + height, 0);
            viewBitmapCache.put(String.valueOf(uid), iconBitmap);
        } else {
            SKLogging.writeLog(TAG, "Bitmap  EXISTS ", 0);
            iconBitmap = viewBitmapCache.get(String.valueOf(uid));
        }
        final Bitmap squareBitmap = createSquareBitmap(iconBitmap, size);
        // Update the current position image
        queueEvent(new Runnable() {
            public void run() {
                // Set the image
                renderer.setcustomccpiconfromarray(bitmapToRgbaBytes(squareBitmap), size, size);
                renderer.setccpicon(SKCurrentPositionIconArrowType.CCP_CUSTOM.getValue());
                requestRender();
            }
        });
    }

    /**
     * Sets pulse animation for the current position icon.
     *
     * @param animationSettings - the animation settings
     * @return - true if the animation was correctly set, false otherwise
     */
    public boolean setCurrentPositionIconPulseAnimation(SKPulseAnimationSettings animationSettings) {
        boolean result = renderer.setccpanimation(animationSettings.getAnimationType().getValue(),
                animationSettings.getAnimationEasingType().getValue(),
                animationSettings.getDuration(),
                animationSettings.isContinuous(),
                animationSettings.getSpan(),
                animationSettings.getDurationOut(),
                animationSettings.getColor());
        return result;
    }

    /**
     * Stops the pulse animation for the current position icon.
     *
     * @return return true if pulse animation for current position was disabled
     */
    public boolean stopCurrentPositionIconPulseAnimation() {
        return renderer.stopccpanimation();
    }

    /**
     * Convert a view to bitmap
     *
     * @param view Renders the View to a Bitmap object
     * @return the bitmap object
     */
    static Bitmap renderViewToBitmap(View view) {
        // The view is measured unconstrained and laid out at its measured size so that it can be
        // drawn without being attached to a window. A size of 0 makes createBitmap throw.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap tempBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
        return tempBitmap;
    }

    /**
     * Transform bitmap to byte array
     *
     * @param bitmap Transform the Bitmap object in a byte array
     * @return the bytes array
     */
    static byte[] bitmapToRgbaBytes(Bitmap bitmap) {
        int[] bitmapPixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(bitmapPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Each pixel becomes 4 bytes in R, G, B, A order, taken from the non-premultiplied ARGB
        // ints that getPixels returns. For example, a 64x64 bitmap gives 16384 bytes.
        byte[] bitmapBytes = new byte[bitmapPixels.length * 4];
        int b = 0;
        for (int i = 0; i < bitmapPixels.length; i++) {
            bitmapBytes[b++] = (byte) Color.red(bitmapPixels[i]);
            bitmapBytes[b++] = (byte) Color.green(bitmapPixels[i]);
            bitmapBytes[b++] = (byte) Color.blue(bitmapPixels[i]);
            bitmapBytes[b++] = (byte) Color.alpha(bitmapPixels[i]);
        }
        return bitmapBytes;
    }

    /**
     * Finds the smallest power of two, at least 2, that is not less than both of the given sizes.
     */
    static int nextPowerOfTwo(int width, int height) {
        // The loop starts at 2, so sizes 0, 1 and 2 all give 2. A size that is already a power of
        // two is kept: 64 gives 64 and 65 gives 128.
        int intSize = 2;
        int maxSize = Math.max(width, height);
        while (maxSize > intSize) {
            intSize <<= 1;
        }
        return intSize;
    }

    /**
     * Controls showing the accuracy circle drawn around the current position of the user.
     *
     * @param show - show or hide the accuracy circle drawn around the current position of the user
     */
    public void showAccuracyCircle(boolean show) {
        accuracyCircleShown = show;
        renderer.showaccuracycircle(show);

    }

    /**
     * Adds an SKAnnotation in a list and sets it in the map.
     *
     * @param annotation   - the annotation to be added
     * @param animSettings - the animation setting for the annotation
     */
    public void addAnnotation(final SKAnnotation annotation, SKAnimationSettings animSettings) {
        if (annotation != null) {
            SKLogging.writeLog(TAG, " Add annotation using ID =  " + annotation.getUniqueID(), 0);

            deleteAnnotation(annotation.getUniqueID());//clean glContext and annotationsById
            // Annotations with a view are drawn to a bitmap on the UI thread and then uploaded on
            // the GL thread. Those without image bytes show the renderer's icon of their type; the
            // others send their own bytes and texture ID straight to the GL thread.
            if (annotation.getAnnotationView() != null && annotation.getAnnotationView().getView() != null) {
                SKLogging.writeLog(TAG, "@addAnnotationFromView ", 0);
                final SKCoordinate position = annotation.getLocation();

                if (position != null) {
                    final SKAnnotationView annotationView = annotation.getAnnotationView();
                    // The view path runs only when the context is an Activity. Otherwise the
                    // annotation is not added and is not stored.
                    if ((getContext() instanceof Activity) && annotationView != null) {
                        ((Activity) getContext()).runOnUiThread(new AddAnnotationFromViewRunnable(this, annotationView, annotation, position, animSettings));
                    }
                }
            } else if (annotation.getAnnotationBytes() == null) {
                queueEvent(new AddAnnotationWithTextureIdRunnable(this, annotation, animSettings));
            } else {
                SKLogging.writeLog(TAG, "addAnnotationWithTextureId  ", 0);
                queueEvent(new Runnable() {

                    public void run() {
                        int density = (int) SKUtils.screenMetrics().scale;
                        // The image size is multiplied by the truncated integer density.
                        final int width = annotation.getImageWidth() * density;
                        final int height = annotation.getImageHeight() * density;
                        final int textureId = annotation.getTextureID();
                        byte[] annotationData = annotation.getAnnotationBytes();
                        double[] point = renderer.gpstomercator(annotation.getLocation().getLongitude(),
                                annotation.getLocation().getLatitude());
                        // Without a Mercator point, nothing reaches the renderer and the
                        // annotation is not stored.
                        if (annotationData != null && point != null) {
                            renderer.addcustompointofinterestfromarray(annotationData, width, height,
                                    point[0], point[1], annotation.getAnnotationType(), annotation.getUniqueID(), 0, 0,
                                    textureId, 0);
                            storeAnnotation(SKMapSurfaceView.this, annotation);
                        }
                        requestRender();
                    }
                });
            }
            requestRender();
        }
    }

    /**
     * Updates the provided annotation to have the same properties as it's corresponding element rendered in map.
     *
     * @param annotation - the annotation to be updated
     */
    public void updateAnnotation(final SKAnnotation annotation) {
        SKLogging.writeLog(TAG, "@updateAnnotation ", 0);

        if (annotation != null) {
            if (annotation != null) {
                annotationsById.get(annotation.getUniqueID());
            }
            // A non-null annotation view with a null inner view falls into neither branch, so only
            // a redraw is requested.
            final SKAnnotationView annotationView = annotation.getAnnotationView();

            if (annotationView != null) {
                if (annotationView.getView() != null) {
                    SKLogging.writeLog(TAG, "@updateAnnotationFromView " + annotation.toString(), 0);

                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).runOnUiThread(new UpdateAnnotationFromViewRunnable(this, annotationView, annotation));
                    }
                }
            } else {
                SKLogging.writeLog(TAG, "@updateAnnotationWithTextureID " + annotation.toString(), 0);
                // This branch runs on the calling thread, not through queueEvent, and needs a
                // location whose conversion returns a point.
                double[] point = renderer.gpstomercator(annotation.getLocation().getLongitude(),
                        annotation.getLocation().getLatitude());
                renderer.updatecustompoi(annotation.getUniqueID(), point[0],
                        point[1], annotation.getAnnotationType(), annotation.getMininumZoomLevel(), 0, 0, 0, 0, null);
            }
            requestRender();
        } else {
            SKLogging.writeLog(TAG, "@updateAnnotation - Please provided an annotation to be updated. ", 1);
        }
    }

    /**
     * Deletes an annotation from map and annotations list.
     *
     * @param uniqueID the uniqueID of the annotation, used for retrieving and managing the annotation
     */
    public void deleteAnnotation(final int uniqueID) {
        // Removal from both the map and the renderer happens on the GL thread. Any add queued
        // later for the same ID runs after it.
        queueEvent(new Runnable() {
            public void run() {
                SKLogging.writeLog(TAG, " deleteAnnotation with ID  " + uniqueID, 0);

                annotationsById.remove(uniqueID);

                if (!SKMapSurfaceView.this.mapVisible) {
                    SKLogging.writeLog(TAG, "deleteAnnotation  << map is not visilbe ", 0);

                    if (annotationsById.values() != null && cacheState != null) {
                        cacheState.annotations = annotationsById.values();
                    }
                }
                renderer.deletecustompoi(uniqueID);
                requestRender();
            }
        });
    }

    /**
     * Gets all annotations added to map.
     *
     * @return the annotations as a list
     */
    public List<SKAnnotation> getAllAnnotations() {
        // The values are copied first, so the filtering below works on a stable snapshot while
        // other threads change the map.
        Collection<Object> snapshot = new CopyOnWriteArrayList<>(annotationsById.values());
        List<SKAnnotation> annotations = new ArrayList<>();

        for (Object annot : snapshot) {
            if (annot instanceof SKAnnotation) {
                annotations.add((SKAnnotation) annot);
            }
        }

        return annotations;
    }

    /**
     * Gets all custom POIs added to map.
     *
     * @return the custom POIs as a list
     */
    public List<SKMapCustomPOI> getAllCustomPOIS() {
        // Same snapshot approach as getAllAnnotations. Only entries that are custom POIs are kept.
        Collection<Object> snapshot = new CopyOnWriteArrayList<>(annotationsById.values());
        List<SKMapCustomPOI> pois = new ArrayList<>();

        for (Object annot : snapshot) {
            if (annot instanceof SKMapCustomPOI) {
                pois.add((SKMapCustomPOI) annot);
            }
        }

        return pois;
    }

    /**
     * Deletes a custom point of interest from map.
     *
     * @param customPoiId - the identifier of the POI
     */
    public void deleteCustomPOI(final int customPoiId) {
        queueEvent(new Runnable() {
            public void run() {
                SKLogging.writeLog(TAG, "Delete custom poi with id " + customPoiId, 0);
                annotationsById.remove(customPoiId);
                if (!mapVisible) {
                    SKLogging.writeLog(TAG, "Delete custom poi << map is not visilbe ", 0);

                    if (annotationsById.values() != null && cacheState != null) {
                        cacheState.annotations = annotationsById.values();
                    }
                }
                renderer.deletecustompoi(customPoiId);
                requestRender();
            }
        });
    }

    /**
     * Deletes all annotations and custom POIs from the map.
     */
    public void deleteAllAnnotationsAndCustomPOIs() {
        queueEvent(new Runnable() {
            public void run() {
                SKLogging.writeLog(TAG, " deleteAllAnnotationsAndCustomPOIs ", 0);
                // This also empties the annotations cached for restore. When the map is not
                // visible, the live, now empty, values view is stored in the cache.
                annotationsById.clear();
                if (!SKMapSurfaceView.this.mapVisible) {
                    SKLogging.writeLog(TAG, " deleteAllAnnotationsAndCustomPOIs << map is not visilbe ", 0);

                    if (annotationsById.values() != null && cacheState != null) {
                        cacheState.annotations = annotationsById.values();
                    }
                }
                renderer.deleteallcustompois();
                requestRender();
            }
        });
    }

    /**
     * Deletes the custom POIs, from the given list of IDs.
     *
     * @param customPoiIds - list containing the ids of the custom POIs that will be deleted
     */
    public void deleteCustomPois(final int[] customPoiIds) {
        queueEvent(new Runnable() {
            public void run() {
                SKLogging.writeLog(TAG, " deleteCustomPois  ", 0);

                if (customPoiIds != null && customPoiIds.length > 0) {
                    int length = customPoiIds.length;
                    // IDs are removed from annotationsById and from the renderer in chunks of 450.
                    // The same buffer is reused for every full chunk, and a shorter final array
                    // takes the rest. For example, 500 IDs give one chunk of 450 and a last array
                    // of 50.
                    int step = 450;
                    int stepsNumber = length / step;
                    int[] tempIDs = new int[step];

                    for (int i = 0; i < stepsNumber; i++) {
                        System.arraycopy(customPoiIds, i * step, tempIDs, 0, step);

                        for (int id : tempIDs) {
                            annotationsById.remove(id);
                        }
                        renderer.deletecustompois(tempIDs);
                    }
                    int remained = length - stepsNumber * step;
                    if (remained > 0) {
                        int[] lastData = new int[remained];
                        System.arraycopy(customPoiIds, stepsNumber * step, lastData, 0, remained);
                        for (int id : lastData) {
                            annotationsById.remove(id);
                        }
                        renderer.deletecustompois(lastData);
                    }

                    if (!mapVisible) {
                        SKLogging.writeLog(TAG, " deleteCustomPois << map is not visilbe ", 0);

                        if (annotationsById.values() != null && cacheState != null) {
                            CopyOnWriteArrayList<Object> snapshot = new CopyOnWriteArrayList<>(annotationsById.values());
                            cacheState.annotations = new CopyOnWriteArrayList<>(snapshot);
                        }
                    }
                    requestRender();
                } else {
                    SKLogging.writeLog(TAG, "Please provide a list of pois to be deleted ", 2);
                }
            }
        });
    }

    /**
     * Rotates the map to north.
     */
    public void rotateTheMapToNorth() {
        // Running animations are stopped first so they cannot turn the map away from north again.
        renderer.stopAnimations();
        renderer.setangle(0f, false, 0);
        requestRender();
    }

    /**
     * Rotates the map to north on a given animation duration.
     */
    public void rotateTheMapToNorthSmooth(int animationDuration) {
        renderer.stopAnimations();
        renderer.setangle(0f, true, animationDuration);
        requestRender();
    }

    /**
     * Rotates the map to a specified angle.
     */
    public void rotateMapWithAngle(float angle) {
        renderer.stopAnimations();
        renderer.setangle(angle, false, 0);
        requestRender();
    }

    /**
     * Rotates the current map view with a given angle and a specified animation duration.
     */
    public void rotateMapWithAngleSmooth(float angle, int animationDuration) {
        renderer.stopAnimations();
        renderer.setangle(angle, true, animationDuration);
        requestRender();
    }

    /**
     * Zoom in at the specified point.
     */
    public void zoomInAt(SKScreenPoint point) {
        if (renderer.pinchZoomEnabled) {
            SKLogging.writeLog(TAG, "Zoom in at screenX=" + point.getX()
                    + " , screenY= " + point.getY(), 0);
            // A double tap or a call here zooms in by 1.5 levels over 500 ms, anchored at the
            // point. It is ignored when zooming is disabled.
            renderer.zoominat(point.getX(), point.getY(), 1.5f, true, 500);
            requestRender();
        }

    }

    /**
     * Gets the appropriate bounding box that is shown in the map,in the given region.
     *
     * @param region the region currently visible on map.
     * @return the boundingBox currently visible on map
     */
    public SKBoundingBox getBoundingBoxForRegion(SKCoordinateRegion region) {
        SKBoundingBox boundingBox = null;

        if (region == null) {
            SKLogging.writeLog(TAG, " @getBoundingBoxForRegion - region provided is null ", 1);
        } else if (region.getCenter() == null) {
            boundingBox = null;
        } else {
            SKLogging.writeLog(TAG, " @getBoundingBoxForRegion " + region.toString(), 0);
            // The box is computed for the region's center and zoom at the renderer's current view
            // size. The result holds Mercator values in top-left x, y, bottom-right x, y order.
            int bboxValues[] = renderer.getboundingboxbyzoom(region.getCenter().getLongitude(),
                    region.getCenter().getLatitude(), renderer.viewWidth, renderer.viewHeight,
                    region.getZoomLevel());

            if (bboxValues != null) {
                // transform from merc to gps
                double topLeftGps[] = renderer.mercatortogps(bboxValues[0], bboxValues[1]);
                double bottomRightGps[] = renderer.mercatortogps(bboxValues[2], bboxValues[3]);
                // mercatortogps returns longitude first, so index 1 (latitude) and index 0
                // (longitude) are swapped into the latitude-first SKBoundingBox constructor.
                boundingBox = new SKBoundingBox(topLeftGps[1],
                        topLeftGps[0],
                        bottomRightGps[1],
                        bottomRightGps[0]);
            }
        }
        return boundingBox;
    }

    /**
     * Sets a given map visible region with or without animation.
     *
     * @param mapRegion         the region that wil be viewed on map.
     * @param animateToLocation if true, then the map zoom and location will be set smoothly.Otherwise will be a directly set.
     */
    public void changeMapVisibleRegion(SKCoordinateRegion mapRegion, boolean animateToLocation) {
        if (mapRegion != null) {

            // Both the pan and the zoom take a fixed 300 ms when animated. The region's center
            // must not be null.
            if (animateToLocation) {
                renderer.setviewposition(mapRegion.getCenter().getLongitude(), mapRegion.getCenter().getLatitude(), true, 300);
                renderer.setzoom(mapRegion.getZoomLevel(), true, 300);
            } else {
                renderer.setviewposition(mapRegion.getCenter().getLongitude(), mapRegion.getCenter().getLatitude(), false, 0);
                renderer.setzoom(mapRegion.getZoomLevel(), false, 0);
            }
        } else {
            SKLogging.writeLog(TAG, "@changeMapVisibleRegion  null region provided ", 1);
        }
    }

    /**
     * Sets the bounding box inside the maps view .
     *
     * @param bbox    the boundingBox currently visible on map
     * @param offsetX the x padding in pixels
     * @param offsetY the y padding in pixels
     */
    public void fitBoundingBox(final SKBoundingBox bbox, final int offsetX, final int offsetY) {
        SKLogging.writeLog(TAG, "@fitBoundingBox " + bbox, 0);

        // Animations are stopped on the calling thread right away. The conversion and the fit run
        // later on the GL thread, and bbox must be non-null at that point.
        renderer.stopAnimations();

        queueEvent(new Runnable() {
            public void run() {
                double[] tlMerc = renderer.gpstomercator(bbox.getTopLeftLongitude(), bbox.getTopLeftLatitude());
                double[] brMerc = renderer.gpstomercator(bbox.getBottomRightLongitude(), bbox.getBottomRightLatitude());
                renderer.setboundingbox(tlMerc[0], tlMerc[1], brMerc[0], brMerc[1], 0f, offsetX, offsetY);
                requestRender();
            }
        });
    }

    /**
     * Gets the map center position on screen.
     *
     * @return the screen center position
     */
    public SKSearchResult getViewportCenter() {
        SKSearchResult searchResult = new SKSearchResult();

        // The point used is the center of this view.
        SKCoordinate coordinate = pointToCoordinate(new SKScreenPoint(getWidth() / 2,
                getHeight() / 2));
        searchResult.setLocation(coordinate);
        return searchResult;
    }

    /**
     * Gets the map center position on screen.
     *
     * @return - the center location of the map or null in case the map is not yet initialized.
     */
    public SKCoordinate getMapCenter() {
        final double[] location = renderer.getviewpositiongps();

        if (location != null) {
            return new SKCoordinate(location[0], location[1]);
        }
        return null;
    }

    /**
     * Loads a fast switch style.
     *
     * @param i = the index of the style to load
     */
    public void enableFastSwitchStyle(int i) {
        loadFastSwitchStyle(i);
    }

    /**
     * Unloads the loaded style.
     */
    public void disableFastSwitchStyle() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.unloadfaststyle();
                // The context flag is cleared again once the fast style is unloaded.
                SKMapSurfaceView.this.renderer.preserveGlContext = false;
                requestRender();
                SKLogging.writeLog(TAG, "UNLOAD FAST SWITCH STYLE ", 0);
            }
        });
    }

    /**
     * Loads a fast switch style.
     *
     * @param i = the index of the style to load
     */
    public void setFastSwitchStyle(int i) {
        loadFastSwitchStyle(i);
    }

    /**
     * Switches to the specified style from the map style settings path.
     *
     * @param styleName - the name of the style from which the map style will be loaded
     */
    public void performFastSwitchToStyle(final String styleName) {
        if (styleName != null && !styleName.equals("")) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.fastswitchstyle(styleName);
                    SKLogging.writeLog(TAG, "FAST SWITCH  " + styleName, 0);
                }
            });
        }
    }

    /**
     * Unloads the current fast switch style and loads the one with the given index.
     *
     * @param i - the index of the style to load
     */
    private void loadFastSwitchStyle(final int i) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The renderer takes the style index one higher than the one given here: i = 0
                // loads style 1.
                final int index = i + 1;
                // The loaded fast style is always unloaded first, and the renderer is flagged to
                // keep its GL context while a fast style is loaded.
                renderer.unloadfaststyle();
                renderer.loadfaststyle(index);
                SKMapSurfaceView.this.renderer.preserveGlContext = true;
                SKLogging.writeLog(TAG, "UNLOAD FAST SWITCH STYLE ", 0);
                SKLogging.writeLog(TAG, "LOAD FAST SWITCH STYLE index " + index, 0);
            }
        });
    }

    /**
     * Reports a heading to the renderer.
     *
     * @param heading : the new heading
     */
    public void reportNewHeading(double heading) {
        renderer.reportnewheading(heading);
    }

    /**
     * Reports a device orientation change.
     *
     * @param deviceOrientation - the new device orientation
     */
    public boolean reportNewDeviceOrientation(SKOrientationType deviceOrientation) {
        return renderer.reportnewdeviceorientation(deviceOrientation.getValue());
    }

    /**
     * Gets the delta angle of map rotation since the onTouch event.
     * @return the map rotation delta
     */
    public double getDeltaCourse() {
        return renderer.rotationAngle;
    }

    /**
     * Gets the map bearing.
     */
    public float getMapBearing() {
        // The bearing is read from the renderer each time and stored in mapBearing, which onPause
        // saves into the cache.
        mapBearing = renderer.getangle();
        return mapBearing;
    }

    /**
     * Asks the renderer to capture the current rendered frame into a Bitmap.
     */
    public void requestScreenshot() {
        setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        // The renderer picks up this flag on the next frame. requestRender is needed because the
        // view draws only when asked to.
        renderer.screenshotRequested = true;
        requestRender();
    }

    /**
     * Adds a polygon descriptor object to the map view.
     *
     * @param polygon - descriptor of the polygon that will be added
     */
    public boolean addPolygon(SKPolygon polygon) {
        SKLogging.writeLog(TAG, " Add polygon ", 0);
        boolean result = false;
        double[] pointX = new double[polygon.getNodes().size()];
        double[] pointY = new double[polygon.getNodes().size()];
        int count = 0;
        for (SKCoordinate coordinate : polygon.getNodes()) {
            // Longitude goes in as x and latitude as y, one entry per node.
            pointX[count] = coordinate.getLongitude();
            pointY[count] = coordinate.getLatitude();
            count++;
        }
        if (polygon.isWithMask()) {
            result = renderer.addobjectmaskpolygon(polygon.getIdentifier(), pointX, pointY, polygon.getColor(),
                    polygon.getOutlineColor(), polygon.getOutlineSize(), polygon.getMaskedObjectScale(),
                    polygon.getOutlineDottedPixelsSolid(), polygon.getOutlineDottedPixelsSkip());
        } else {
            result = renderer.addobjectpolygon(polygon.getIdentifier(), pointX, pointY, polygon.getColor(),
                    polygon.getOutlineColor(), polygon.getOutlineSize(), polygon.getOutlineDottedPixelsSolid(),
                    polygon.getOutlineDottedPixelsSkip());
        }
        // The polygon is tracked for restore even when the renderer rejects it. Adding the same
        // identifier again replaces the entry.
        overlaysById.put(polygon.getIdentifier(), polygon);

        if (cacheState != null) {
            // The cached state points at the same live overlay map, so assigning it again only
            // matters when onPause created a new cache.
            cacheState.shapes = overlaysById;
        }
        requestRender();
        return result;
    }

    /**
     * Add a circle descriptor object to the map view.
     *
     * @param circle - descriptor of the circle instance that will be added
     */
    @SuppressWarnings("ConstantConditions")
    public boolean addCircle(SKCircle circle) {
        SKLogging.writeLog(TAG, " Add circle ", 0);
        boolean result;
        if (circle.isWithMask()) {
            result = renderer.addobjectmaskcircle(circle.getIdentifier(), circle.getCircleCenter().getLongitude(),
                    circle.getCircleCenter().getLatitude(), circle.getRadius(), circle.getNumberOfPoints(),
                    circle.getColor(), circle.getOutlineColor(), circle.getOutlineSize(),
                    circle.getMaskedObjectScale(), circle.getOutlineDottedPixelsSolid(), circle.getOutlineDottedPixelsSkip());
        } else {
            result = renderer.addobjectcircle(circle.getIdentifier(), circle.getCircleCenter().getLongitude(),
                    circle.getCircleCenter().getLatitude(), circle.getRadius(), circle.getNumberOfPoints(),
                    circle.getColor(), circle.getOutlineColor(), circle.getOutlineSize(),
                    circle.getOutlineDottedPixelsSolid(), circle.getOutlineDottedPixelsSkip());
        }
        // Like the polygon, the circle is tracked by identifier whatever the renderer returns.
        overlaysById.put(circle.getIdentifier(), circle);
        if (cacheState != null) {
            cacheState.shapes = overlaysById;
        }
        requestRender();
        return result;
    }

    /**
     * Adds a polyline descriptor object to the map view.
     *
     * @param polyline - descriptor of the polyline instance that will be added
     */
    public boolean addPolyline(SKPolyline polyline) {
        SKLogging.writeLog(TAG, " Add polyline ", 0);

        boolean result = false;
        double[] pointX = new double[polyline.getNodes().size()];
        double[] pointY = new double[polyline.getNodes().size()];
        int count = 0;
        for (SKCoordinate coordinate : polyline.getNodes()) {
            pointX[count] = coordinate.getLongitude();
            pointY[count] = coordinate.getLatitude();
            count++;
        }

        // Line and outline widths are scaled by density and capped at 20 pixels. For example, a
        // line size of 8 at density 3 gives 24, which is cut to 20.
        int lineWidth = (int) (MapRenderer.getDensity() * polyline.getLineSize());
        if (lineWidth > 20) {
            lineWidth = 20;
        }
        int outlineLineWidth = (int) (MapRenderer.getDensity() * polyline.getOutlineSize());
        if (outlineLineWidth > 20) {
            outlineLineWidth = 20;
        }
        result = renderer.addobjectpolyline(polyline.getIdentifier(), pointX, pointY, polyline.getColor(),
                polyline.getOutlineColor(), lineWidth, outlineLineWidth,
                polyline.getOutlineDottedPixelsSolid(), polyline.getOutlineDottedPixelsSkip());
        // The polyline is tracked by identifier whatever the renderer returns.
        overlaysById.put(polyline.getIdentifier(), polyline);
        if (cacheState != null) {
            cacheState.shapes = overlaysById;
        }
        requestRender();
        return result;
    }

    /**
     * Removes an overlay from the map view.
     *
     * @param uniqueId - id of the overlay that will be removed
     */
    public boolean clearOverlay(int uniqueId) {
        SKLogging.writeLog(TAG, "Clear overlay with id   " + uniqueId, 0);

        boolean result = renderer.removeobject(uniqueId);
        // The renderer removal happens first. The overlay entry is removed even when the renderer
        // reports failure.
        overlaysById.remove(uniqueId);
        if (cacheState != null) {
            cacheState.shapes = overlaysById;
        }
        requestRender();
        return result;
    }

    /**
     * Removes all the overlays from the map.
     */
    public void clearAllOverlays() {
        SKLogging.writeLog(TAG, "Clear all overlays ", 0);
        renderer.removeallobjects();

        overlaysById.clear();
        if (cacheState != null) {
            cacheState.shapes.clear();
        }
        requestRender();
    }

    /**
     * Displays a range on a map with the given settings.
     */
    public boolean displayRealReachWithSettings(SKRealReachSettings realReachSettings) {
        SKLogging.writeLog(TAG, "@displayRealReachWithSettings " + realReachSettings.toString(), 0);
        boolean result = false;

        // The RealReach layer is switched on only once. The flag keeps the switch from repeating
        // until clearRealReachDisplay resets it.
        if (!realReachActive) {
            renderer.realreachswitch(true);
            realReachActive = true;
        }
        SKCoordinate coordinate = realReachSettings.getLocation();

        if (coordinate != null) {
            // Without a location the layer stays switched on but no range is set, and false is
            // returned.
            double[] coordinateAsArray = renderer.gpstomercator(coordinate.getLongitude(), coordinate.getLatitude());
            result = renderer.setrealreach((byte) realReachSettings.getTransportMode().getValue(),
                    (byte) realReachSettings.getMeasurementUnit().getValue(),
                    (byte) realReachSettings.getConnectionMode().getValue(),
                    realReachSettings.getRange(),
                    coordinateAsArray[0], coordinateAsArray[1],
                    realReachSettings.getConsumption(),
                    realReachSettings.isRoundTrip());
        } else {
            SKLogging.writeLog(TAG, "displayRealReachWithSettings : Location was not set ", 1);
        }

        return result;
    }

    /**
     * Clear generated range from the map view.
     */
    public void clearRealReachDisplay() {
        realReachActive = false;
        renderer.realreachswitch(false);
    }

    /**
     * Changes the map view based on the input top left and bottom right corner.
     *
     * @param boundingBox 			: The bounding box
     * @param animated 				: If true the change should be animated, false otherwise
     * @param animationTime 		: Time in milliseconds, the animation should take
     */
    public void fitRealReachInView(SKBoundingBox boundingBox, boolean animated, int animationTime) {
        double[] topLeftCoordinate = renderer.gpstomercator(boundingBox.getTopLeftLongitude(), boundingBox.getTopLeftLatitude());
        double[] bottomRightCoordinate = renderer.gpstomercator(boundingBox.getBottomRightLongitude(), boundingBox.getBottomRightLatitude());
        // The Mercator coordinates are truncated to int before they are passed to the renderer.
        renderer.fitrealreachinview((int) topLeftCoordinate[0], (int) topLeftCoordinate[1],
                (int) bottomRightCoordinate[0], (int) bottomRightCoordinate[1], animated, animationTime);
    }

    /**
     * Get the bounding box for the generated range.
     *
     * @return reach bounding box
     */
    public SKBoundingBox getRealReachBoundingBox() {
        int bbox[] = renderer.getrealreachboundingbox();
        // The renderer box is in Mercator units and, like getBoundingBoxForRegion, is converted
        // and reordered into latitude-first order.
        double topLeft[] = renderer.mercatortogps(bbox[0], bbox[1]);
        double bottomRight[] = renderer.mercatortogps(bbox[2], bbox[3]);
        SKBoundingBox boundingBox = new SKBoundingBox(topLeft[1], topLeft[0], bottomRight[1], bottomRight[0]);
        return boundingBox;
    }

    /**
     * Shows heat map for specified poi types array on a map view.
     *
     * @param poiCategories An array of POI category ids for which heat map will be shown
     */
    public void showHeatMapsWithPoiType(final SKCategories.SKPOICategory[] poiCategories) {
        SKLogging.writeLog(TAG, "@showHeatMapsWithPoiType ", 0);

        queueEvent(new Runnable() {
            public void run() {
                if (poiCategories != null) {
                    int length = poiCategories.length;
                    int count = 0;
                    int[] poiCategoriesValues = new int[length];

                    // Every category in the array must be non-null. A null array means no heat map
                    // call is made at all.
                    for (SKCategories.SKPOICategory category : poiCategories) {
                        poiCategoriesValues[count] = category.getValue();
                        count++;
                    }

                    // The font texture is reset whenever the GL context is not preserved across
                    // pauses.
                    boolean resetFontTexture = !preserveGLContext;
                    SKLogging.writeLog(TAG, "@@showHeatMapsWithPoiType resetFontTexture =  " + resetFontTexture, 0);
                    renderer.heatmapswitch(true, 1, poiCategoriesValues, resetFontTexture);
                }
            }
        });
    }

    /**
     * Removes heat maps from display.
     */
    public void clearHeatMapsDisplay() {
        SKLogging.writeLog(TAG, "@clearHeatMapsDisplay ", 0);

        queueEvent(new Runnable() {
            public void run() {
                boolean resetFontTexture = !preserveGLContext;
                SKLogging.writeLog(TAG, "@@clearHeatMapsDisplay resetFontTexture =  " + resetFontTexture, 0);
                // Switching off sends an empty category array with the same reset rule as
                // switching on.
                renderer.heatmapswitch(false, 1, new int[0], resetFontTexture);
            }
        });
    }

    /**
     * Sets the current information about the compass.
     *
     * @param compass         - the position of the compass
     * @param compassIconShow - the compass visibility
     */
    private void applyCompassInfo(boolean compassIconShow, SKScreenPoint compass) {
        SKLogging.writeLog(TAG, "Set compass info " + compassIconShow + " "
                + ((compass != null) ? (compass.getX() + " " + compass.getY()) : "null position"), 0);
        // Visibility is recorded even when no position is given. In that case the renderer is not
        // updated.
        compassShown = compassIconShow;

        if (compass != null) {
            compassPosition = compass;
            // The renderer takes the indicator center in density-independent units: the position
            // divided by density plus half the image size. For example, a compass at (30, 60) px
            // with density 3 and size 64 is sent as (42, 52).
            renderer.setnorthindicator(compassIconShow, (int) (compass.getX() / MapRenderer.getDensity()) + compassImageSize / 2,
                    (int) (compass.getY() / MapRenderer.getDensity()) + compassImageSize / 2, compassImageSize, compassImageSize);
        }

        // The cache is kept in step so that a restore brings back the latest compass values.
        if (cacheState != null) {
            cacheState.compassShown = compassIconShow;
            cacheState.compassPosition = compass;
        }
    }

    /**
     * Gets the current north indicator size.
     *
     * @return the size of the compass image
     */
    public int getCompassImageSize() {
        return compassImageSize;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications are dispatched by property name. A null payload, or a name not listed
        // here, changes nothing in the renderer, although a render is still requested for any
        // non-null payload from these two sources.
        if (data != null) {
            if (observable == mapSettings) {
                if (data.equals("showBicycleLanes")) {
                    renderer.renderbicyclelanes(((SKMapSettings) observable).isShowBicycleLanes());
                } else if (data.equals("oneWayArrows")) {
                    SKLogging.writeLog(TAG, "One way arrows " + ((SKMapSettings) observable).isOneWayArrows(), 2);
                    renderer.renderonewayarrows(((SKMapSettings) observable).isOneWayArrows());
                } else if (data.equals("cityPoisShown")
                        || data.equals("generatedPoisShown")
                        || data.equals("importantPoisShown")) {
                    renderer.setpoiviewState(((SKMapSettings) observable).isCityPoisShown(), ((SKMapSettings) observable).isGeneratedPoisShown(),
                            ((SKMapSettings) observable).isImportantPoisShown());
                } else if (data.equals("houseNumbersShown")) {
                    renderer.renderhousenumbers(((SKMapSettings) observable).isHouseNumbersShown());
                } else if (data.equals("compassPosition") || data.equals("compassShown")) {
                    applyCompassInfo(((SKMapSettings) observable).isCompassShown(), ((SKMapSettings) observable).getCompassPosition());
                } else if (data.equals("mapRotationEnabled")) {
                    renderer.twoFingerRotateEnabled = ((SKMapSettings) observable).isMapRotationEnabled();
                } else if (data.equals("mapZoomingEnabled")) {
                    renderer.pinchZoomEnabled = ((SKMapSettings) observable).isMapZoomingEnabled();
                } else if (data.equals("mapPanningEnabled")) {
                    renderer.gesturesEnabled = ((SKMapSettings) observable).isMapPanningEnabled();
                } else if (data.equals("zoomWithAnchorEnabled")) {
                    renderer.centeredZoom = ((SKMapSettings) observable).isZoomWithAnchorEnabled();
                } else if (data.equals("inertiaPanningEnabled")) {
                    renderer.positionTouchEnabled = ((SKMapSettings) observable).isInertiaPanningEnabled();
                } else if (data.equals("inertiaZoomingEnabled")) {
                    renderer.zoomEnabled = ((SKMapSettings) observable).isInertiaZoomingEnabled();
                } else if (data.equals("inertiaRotatingEnabled")) {
                    renderer.rotateEnabled = ((SKMapSettings) observable).isInertiaRotatingEnabled();
                } else if (data.equals("mapDisplayMode")) {
                    applyDisplayMode(((SKMapSettings) observable).getMapDisplayMode());
                } else if (data.equals("isTerrainEnabled")) {
                    boolean isTerrainEnabled = ((SKMapSettings) observable).isTerrainEnabled();
                    renderer.setviewterrain(isTerrainEnabled);
                } else if (data.equals("isTerrainDisabledIfNoElevation")) {
                    boolean isTerrainDisabledIfNoElevation =
                            ((SKMapSettings) observable).isTerrainDisabledIfNoElevation();
                    renderer.setno3dplain(isTerrainDisabledIfNoElevation);
                } else if (data.equals("currentPositionShown")) {
                    renderer.showposition(((SKMapSettings) observable).isCurrentPositionShown());
                } else if (data.equals("streetNamePopupsShown")) {
                    renderer.showstreetnamesaspopups(((SKMapSettings) observable).streetNamePopupsShown);
                } else if (data.equals("followerMode")) {
                    // Switching the follower mode can recenter the map on the current position,
                    // see applyFollowerMode.
                    applyFollowerMode(mapSettings.getFollowerMode());
                } else if (data.equals("mapInternationalization")) {
                    // This needs internationalization settings with non-null languages and label
                    // options, and a registered surface listener.
                    int language = mapSettings.getMapInternationalizationSettings().getPrimaryLanguage().getValue();
                    renderer.setmaplanguage(language);
                    int fallbackLang = mapSettings.getMapInternationalizationSettings().getFallbackLanguage().getValue();
                    renderer.setmapfallbacklanguage(fallbackLang);


                    int primaryLabel = mapSettings.getMapInternationalizationSettings().getFirstLabelOption().getValue();
                    int secondaryLabel = mapSettings.getMapInternationalizationSettings().getSecondLabelOption().getValue();
                    boolean combineLabels = mapSettings.getMapInternationalizationSettings().isShowBothLabels();
                    boolean backupTranslit = mapSettings.getMapInternationalizationSettings().isBackupTranslit();
                    int i18nRes = renderer.setinternalization(primaryLabel, secondaryLabel, combineLabels, backupTranslit);
                    renderer.listener.onInternationalisationCalled(i18nRes);
                } else if (data.equals("mapStyle")) {
                    SKMapViewStyle mapViewStyle = mapSettings.getMapStyle();
                    if (mapViewStyle != null && renderer != null) {
                        SKLogging.writeLog(TAG, "Set map style " + mapViewStyle.toString() + " " + isActive, 0);
                        final String mapResourcesPath = mapViewStyle.getResourceFolderPath();
                        final String mapStyle = mapViewStyle.getStyleFileName();
                        // A style without an explicit density or detail level falls back to values
                        // derived from the screen density and the device.
                        final SKMapViewStyle.SKDisplayDensity density =
                                (mapViewStyle.getDisplayPixelDensity() == null ? SKUtils.getDisplayDensity(MapRenderer.density) : mapViewStyle.getDisplayPixelDensity());
                        final SKMapViewStyle.SKMapStyleDetail styleDetail =
                                (mapViewStyle.getStyleDetail() == null ? SKUtils.getStyleDetailForDevice() : mapViewStyle.getStyleDetail());

                        // While the view is not active the style is parked in the renderer;
                        // otherwise it is applied on the GL thread.
                        if (!isActive) {
                            renderer.pendingStyle = mapViewStyle;
                        } else {
                            queueEvent(new SwitchStyleRunnable(this, mapResourcesPath, mapStyle, styleDetail, density));
                            requestRender();
                        }
                    }
                    // The attribution labels follow the style file name even while the style
                    // itself is still pending.
                    if (mapViewHolder != null && mapViewStyle != null) {
                        mapViewHolder.changeAttributionLabels(mapViewStyle.getStyleFileName());
                    }
                } else if (data.equals("mapPoiIcons")) {
                    renderer.setpoiiconvisibility(mapSettings.isMapPoiIconsShown());
                } else if (data.equals("orientationIndicatorType")) {
                    orientationIndicatorType = mapSettings.getOrientationIndicatorType();
                } else if (data.equals("zoomLimits")) {
                    float[] zoomLimits = mapSettings.getZoomLimits();
                    // The limits array must be non-null and hold at least two entries here;
                    // restoreMapCacheState checks for null, this path does not.
                    renderer.setzoomlimits(zoomLimits[0], zoomLimits[1]);
                } else if (data.equals("cameraSettings")) {
                    // A whole camera settings change pushes center, tilt and distance together.
                    // The per-field notifications below push one value each.
                    renderer.setcameracenterposition(mapSettings.getCameraSettings().getCenter());
                    renderer.setcamerarotationangle(mapSettings.getCameraSettings().getTilt());
                    renderer.setcameradistance(mapSettings.getCameraSettings().getDistance());
                } else if (data.equals("frameRate")) {
                    renderer.setframerate(mapSettings.getFrameRate());
                } else if (data.equals("drawingOrder")) {
                    List<SKMapSettings.SKDrawingOrderType> drawingOrderTypes = mapSettings.getDrawingOrder();
                    int drawingOrder[] = new int[drawingOrderTypes.size()];
                    for (int i = 0; i < drawingOrderTypes.size(); i++) {
                        // The renderer receives the enum ordinals, so reordering the
                        // SKDrawingOrderType constants changes what is sent.
                        drawingOrder[i] = drawingOrderTypes.get(i).ordinal();
                    }
                    renderer.setdrawingorder(drawingOrder);
                }
                requestRender();
            } else if (observable == mapSettings.getCameraSettings()) {
                if (data.equals("cameraSettingsCenter")) {
                    renderer.setcameracenterposition(mapSettings.getCameraSettings().getCenter());
                } else if (data.equals("cameraSettingsTilt")) {
                    renderer.setcamerarotationangle(mapSettings.getCameraSettings().getTilt());
                } else if (data.equals("cameraSettingsDistance")) {
                    renderer.setcameradistance(mapSettings.getCameraSettings().getDistance());
                }
                requestRender();
            }
        }
    }

    /**
     * Draws the given track element and attaches the render id returned by the renderer to it.
     *
     * @param el - the element to draw
     */
    public void drawTrackElement(SKTrackElement el) {
        long renderId = renderer.forwardtrackelementgeometry(el, el.getRenderAttributes());
        // A render ID of -1 means the renderer did not accept the element, which then keeps its
        // previous render ID.
        if (renderId != -1) {
            el.setRenderId(renderId);
            renderer.showtrackelementmetas();
            requestRender();
        }
    }

    /**
     * Erase the SKTrackElement from the map. The renderId is preserved and can be reused
     *
     * @param el - the element to clear
     */
    public void clearTrackElement(SKTrackElement el) {
        // An element is cleared only if it has been drawn, meaning its render ID is not -1.
        if (el.getRenderId() != -1) {
            renderer.cleartrackelementgeometry(el);
        }
    }

    /**
     * Fit the map zoom and position to show the given SKTrackElement.
     *
     * @param el        - the element that will be fitted
     * @param smoothing - the animation for the fit.  true/false
     */
    public void fitTrackElementInView(SKTrackElement el, boolean smoothing) {
        long renderId = el.getRenderId();
        if (renderId != -1) {
            renderer.fittrackinview(renderId, smoothing);
        }
    }

    /**
     * Renders a overlay with information over the previously provided track element.
     *
     * @param trackId         - The id that is used for changing the look of the values
     * @param overlayElements - The overlay part for each interval
     * @param params          - A list that contains coordinates for specified intervals
     */
    public void showTrackPoints(int trackId, List<SKTracksPoint> overlayElements, float[] params) {
        SKTracksPoint[] arr = overlayElements.toArray(new SKTracksPoint[0]);
        renderer.showtrackpoints(trackId, arr, params);
    }

    /**
     * Renders the current map view into an image file.
     *
     * @param boundaryBox   : the boundingbox to render
     * @param renderingWidth : the width of the image
     * @param renderingHeight      : the height of the image
     * @param fileName 				: the output file's name
     * @return the rendering identifier
     */
    public int renderMapBoundingBoxToFile(SKBoundingBox boundaryBox, int renderingWidth, int renderingHeight, String fileName) {
        double[] topLeft = renderer.gpstomercator(boundaryBox.getTopLeftLongitude(), boundaryBox.getTopLeftLatitude());
        double[] bottomRight = renderer.gpstomercator(boundaryBox.getBottomRightLongitude(), boundaryBox.getBottomRightLatitude());

        return renderer.setoffportbboxrequest(topLeft[0], topLeft[1],
                bottomRight[0], bottomRight[1], renderingWidth, renderingHeight, fileName);
    }

    /**
     * Renders a map center location into an image file.
     *
     * @param coordinate : the center coordinate
     * @param heading        : the orientation in degrees
     * @param speed : the value passed on to the renderer together with the heading
     * @param renderingWidth : the width of the image
     * @param renderingHeight : the height of the image
     * @param fileName : the output file's name
     * @return the rendering identifier
     */
    public int renderMapLocationToFile(SKCoordinate coordinate, float heading,
                                             float speed, int renderingWidth, int renderingHeight, String fileName) {

        return renderer.setoffportrequest(coordinate.getLongitude(),
                coordinate.getLatitude(), heading, speed, renderingWidth, renderingHeight, fileName);
    }

    /**
     * Requests the elevation at the given point on the map and notifies the elevationListener.
     * Elevation data is available for commercial use with a enterprise license.
     *
     * @param coord - the coordinate where elevation will be retrieved from
     */
    public void requestElevationAtPosition(SKCoordinate coord) {
        Log.e(TAG, "Elevation data is available for commercial use with a enterprise license");
        renderer.getelevationat(coord.getLongitude(), coord.getLatitude(), true);
        if (elevationListener != null) {
            elevationListener.onRetrievedElevation(coord, 0.0F);
        }
    }

    final void notifyElevationRequests(int requestId, boolean success) {
        // Each request ID is notified at most once and then removed. With no listener set, its
        // coordinates are dropped without any notification.
        if (elevationRequests.containsKey(requestId)) {
            if (this.elevationListener != null) {
                for (SKCoordinate coord : elevationRequests.get(requestId)) {
                    if (!success) {
                        this.elevationListener.onFailedToRetrieveElevation(coord);
                    } else {
                        SKElevationListener listener = this.elevationListener;
                        renderer.getelevationat(coord.getLongitude(), coord.getLatitude(), false);
                        listener.onRetrievedElevation(coord, 0.0F);
                    }
                }
            }
            elevationRequests.remove(requestId);
        }
    }

    /**
     * Enables showing of the current position icon instead of arrow while map is in drawing mode, and disables showing of current position icon instead of arrow while a gesture is in progress
     */
    public void showCurrentPositionIconForCcp(boolean showCurrentPositionIconForCcp) {
        renderer.updateCurrentPositionIcon(showCurrentPositionIconForCcp);
    }

    enum SKInternalFollowerMode {
        /**
         * The codes are what setfollowermode receives, so they must match the renderer's
         * numbering, not the declaration order.
         */
        NORTH_ORIENTED(0), HISTORIC(1), COMPASS(2), HEADING(3);
        int code;

        static {
            SKInternalFollowerMode[] modes = {NORTH_ORIENTED, HISTORIC, COMPASS, HEADING};
        }

        SKInternalFollowerMode(int code) {
            this.code = code;
        }
    }

    class GestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * This holds the enclosing view so that the static helpers can be called with it.
         */
        private SKMapSurfaceView surfaceView = SKMapSurfaceView.this;

        public boolean onDown(MotionEvent event) {
            // Returning false lets the down event also reach renderer.handleTouchEvent in
            // onTouchEvent.
            return false;
        }

        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            return false;
        }

        public boolean onScroll(MotionEvent firstEvent, MotionEvent secondEvent,
                                float x, float y) {
            // Only single-pointer scrolls pan the map. The distances are negated before they reach
            // handleDrag. Returning false also passes the move to the renderer.
            if (firstEvent != null && secondEvent != null && firstEvent.getPointerCount() == 1 && secondEvent.getPointerCount() == 1) {
                surfaceView.renderer.handleDrag(-x, -y);
            }

            return false;
        }

        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }

        public boolean onDoubleTap(MotionEvent e) {
            SKLogging.writeLog(TAG, "On Double tap ", 0);

            SKScreenPoint point = new SKScreenPoint(e.getX(), e.getY());
            // A double tap zooms in only when navigation is disabled, but the listener is told
            // about it in every case.
            if (SKNavigationManager.getInstance().getNavigationMode()
                    == SKNavigationSettings.SKNavigationMode.DISABLED.getValue()) {
                surfaceView.zoomInAt(point);
            }

            if (surfaceView.renderer != null && surfaceView.renderer.listener != null) {
                surfaceView.renderer.listener.onDoubleTap(point);
            }
            return true;
        }

        public void onLongPress(MotionEvent e) {
            SKLogging.writeLog(TAG, "LONG tap ", 0);

            if (surfaceView.renderer != null && surfaceView.renderer.listener != null) {
                // The renderer is told to ignore the touch-up that ends the long press.
                surfaceView.renderer.skipTouchUp = true;
                SKScreenPoint point = new SKScreenPoint(e.getX(), e.getY());
                surfaceView.renderer.listener.onLongPress(point);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            SKLogging.writeLog(TAG, "SINGLE TAP  CONFIRMED " + surfaceView.followerMode, 0);
            float screenPixelDensity = MapRenderer.getDensity();
            // The current position icon is hit-tested in density-independent units with a radius
            // of 20.0 and takes priority over the compass and map items. That branch requires a
            // surface listener.
            if (surfaceView.renderer.isccpatposition(event.getX(0) / screenPixelDensity, event.getY(0) / screenPixelDensity, 20.0)) {
                surfaceView.renderer.listener.onCurrentPositionSelected();
            } else {
                boolean isCompassTapped = false;
                if (isCompassTapped(surfaceView, event.getX(0), event.getY(0))) {
                    surfaceView.renderer.listener.onCompassSelected();
                    // After a compass tap the flag stays false, so onSingleTap is reported as
                    // well.
                    isCompassTapped = false;
                } else {
                    // When handleMapTap reports a selection, onSingleTap is not reported.
                    isCompassTapped = handleMapTap(surfaceView, event.getX(0), event.getY(0));
                }
                if (!isCompassTapped && surfaceView.renderer != null && surfaceView.renderer.listener != null) {
                    surfaceView.renderer.listener.onSingleTap(new SKScreenPoint(event.getX(0), event.getY(0)));
                }
            }
            return true;
        }
    }

    /**
     * List containing the available orientation indicator types.
     */
    public enum SKOrientationIndicatorType {
        /**
         * Orientation indicator will not de shown on map at all.
         */
        NONE(0),
        /**
         * Orientation indicator will use the default image indicator.
         */
        DEFAULT(1),
        /**
         * Orientation indicator will use a custom image.
         */
        CUSTOM_IMAGE(2);

        /**
         * This is the value sent to setheadingtrianglemode. NONE (0) hides the heading indicator.
         */
        private int value;

        SKOrientationIndicatorType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }

    }

    /**
     * List containing the available orientation types.
     */
    public enum SKOrientationType {
        /**
         * These values are what reportNewDeviceOrientation sends to the renderer.
         */
        UNKNOWN(0),
        PORTRAIT(1),
        LANDSCAPE_RIGHT(2),
        PORTRAIT_UPSIDEDOWN(3),
        LANDSCAPE_LEFT(4);

        private int value;

        SKOrientationType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    /**
     * List containing the current position animation's notification types.
     */
    public enum SKAnimationNotificationType {

        DISABLED(0),

        ONCE(1),

        ALWAYS(2);

        private int value;

        SKAnimationNotificationType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    /**
     * List containing the available position icon animation types.
     */
    public enum SKAnimationType {
        /**
         * The values are single bits (1, 2, 4), and POSITION is the value passed to stopanimation
         * before repositioning. forInt accepts only these exact values and throws for anything
         * else, including combinations.
         */
        POSITION(1),
        ZOOM(2),
        ANGLE(4);

        private int value;

        SKAnimationType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }

        public static SKAnimationType forInt(int intValue) {
            for (SKAnimationType animType : SKAnimationType.values()) {
                if (animType.getValue() == intValue) {
                    return animType;
                }
            }
            throw new IllegalArgumentException("Invalid SKAnimationType id : " + intValue);
        }
    }

    /**
     * Enumerate - list of possible types for the current position icon.
     */
    public enum SKCurrentPositionIconArrowType {

        CCP_ARROW_3D_MODEL(0),

        CCP_ARROW_3D(1),

        CCP_ARROW(2),

        CCP_BLUE_DOT(3),

        CCP_ARROW_SMALL(4),

        CCP_ARROW_MEDIUM(5),

        CCP_ARROW_EXTRA_1(6),

        CCP_ARROW_EXTRA_2(7),

        CCP_DOT_EXTRA_1(8),

        CCP_DOT_EXTRA_2(9),

        /**
         * The numeric values do not follow declaration order (CCP_TOTAL is 13 but declared before
         * CCP_CUSTOM), so use getValue, never ordinal(), when passing these to the renderer.
         */
        CCP_TOTAL(13),

        CCP_CUSTOM(10),

        CCP_NONE(11),

        CCP_AUTOSET(12);

        private int value;

        SKCurrentPositionIconArrowType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }
}
