package com.zentatec.ngx.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

/**
 * A class for map settings
 * 
 */
public final class SKMapSettings extends Observable {

    /**
     * Getters report these defaults until a setter runs. Setters accept any value and notify even
     * when it does not change.
     */
    private boolean showBicycleLanes = false;

    private boolean oneWayArrows = true;

    private boolean houseNumbersShown = true;

    private boolean cityPoisShown = true;

    private boolean generatedPoisShown = true;

    private boolean importantPoisShown = true;

    private boolean mapPoiIconsShown = true;

    private boolean compassShown = false;

    private SKScreenPoint compassPosition = new SKScreenPoint();

    private boolean mapRotationEnabled = true;

    private boolean mapZoomingEnabled = true;

    private boolean mapPanningEnabled = true;

    private boolean zoomWithAnchorEnabled = false;

    /**
     * Null until setZoomLimits is called, so getZoomLimits returns null by default and toString
     * prints "null" for it. Once set, index 0 holds the lower limit and index 1 the upper.
     */
    private float[] zoomLimits;

    private boolean inertiaPanningEnabled = true;

    private boolean inertiaZoomingEnabled = true;

    private boolean inertiaRotatingEnabled = true;

    /**
     * Stays 0.0 until setFrameRate is called; no range is enforced.
     */
    private float frameRate;

    private SKMapDisplayMode mapDisplayMode = SKMapDisplayMode.MODE_2D;

    private boolean terrainEnabled = false;

    private boolean terrainDisabledIfNoElevation = false;

    /**
     * Sets if the current position is shown on the map
     */
    private boolean currentPositionShown = true;

    /** Sets if the street name popups are shown */
    boolean streetNamePopupsShown = true;

    private SKMapFollowerMode followerMode = SKMapFollowerMode.NONE;

    /**
     * Null until set, and printed as "null" by toString.
     */
    private SKMapInternationalizationSettings mapInternationalizationSettings;

    /**
     * Stored by reference. Changes made to the returned object reach no observer until
     * setCameraSettings is called again. toString requires it to be non-null.
     */
    private SK3DCameraSettings cameraSettings = new SK3DCameraSettings();

    /**
     * Default order draws drawable objects first, then custom POIs. getDrawingOrder builds a new
     * list from this array on every call.
     */
    private SKDrawingOrderType[] drawingOrder = new SKDrawingOrderType[] {
            SKDrawingOrderType.DRAWABLE_OBJECTS, SKDrawingOrderType.CUSTOM_POIS
    };

    private float minimumZoomForTapping = 5.0f;

    /**
     * Package-private and null by default. Only setMapStyle notifies observers of a change.
     */
    SKMapViewStyle mapStyle;

    /**
     * Null until setOrientationIndicatorType is first called. After that the setter keeps it
     * non-null.
     */
    private SKMapSurfaceView.SKOrientationIndicatorType orientationIndicatorType;

    /**
     * Constructor of the class
     */
    protected SKMapSettings() {
    }

    /**
     * Get map internationalization settings.
     */
    public final SKMapInternationalizationSettings getMapInternationalizationSettings() {
        return this.mapInternationalizationSettings;
    }

    /**
     * Set map internationalization settings.
     * 
     * @param mapInternationalizationSettings
     *            map internationalization settings
     */
    public final void setMapInternationalizationSettings(
            SKMapInternationalizationSettings mapInternationalizationSettings) {
        this.mapInternationalizationSettings = mapInternationalizationSettings;
        // notifyObservers does nothing unless setChanged was called first. Observers are then
        // called synchronously on the caller's thread before this returns.
        this.setChanged();
        // The key is the only argument observers get, so they must read the new value back through
        // the getter. Keys do not always match field names.
        this.notifyObservers("mapInternationalization");
    }

    /**
     * Class specific 3D camera settings
     */
    public final SK3DCameraSettings getCameraSettings() {
        return cameraSettings;
    }

    /**
     * Set 3D camera settings for this view
     * 
     * @param cameraSettings
     */
    public final void setCameraSettings(SK3DCameraSettings cameraSettings) {
        // A null here is stored as given, and toString then throws NullPointerException.
        this.cameraSettings = cameraSettings;
        this.setChanged();
        this.notifyObservers("cameraSettings");
    }

    /**
     * If true, bicycle lanes are shown. Otherwise, bicycle lanes are not shown
     * 
     * @return
     */
    public final boolean isShowBicycleLanes() {
        return showBicycleLanes;
    }

    public final void setShowBicycleLanes(boolean showBicycleLanes) {
        this.showBicycleLanes = showBicycleLanes;
        this.setChanged();
        this.notifyObservers("showBicycleLanes");
    }

    /**
     * If true, the one way arrows are shown. Otherwise, the one way arrows are
     * not shown
     * 
     * @return
     */
    public final boolean isOneWayArrows() {
        return oneWayArrows;
    }

    public final void setOneWayArrows(boolean oneWayArrows) {
        this.oneWayArrows = oneWayArrows;
        this.setChanged();
        this.notifyObservers("oneWayArrows");
    }

    /**
     * If true, city pois are shown
     * 
     * @return
     */
    public final boolean isCityPoisShown() {
        return cityPoisShown;
    }

    public final void setCityPoisShown(boolean cityPoisShown) {
        this.cityPoisShown = cityPoisShown;
        this.setChanged();
        this.notifyObservers("cityPoisShown");
    }

    /**
     * If true, generated pois are shown
     * 
     * @return
     */
    public final boolean isGeneratedPoisShown() {
        return generatedPoisShown;
    }

    public final void setGeneratedPoisShown(boolean generatedPoisShown) {
        this.generatedPoisShown = generatedPoisShown;
        this.setChanged();
        this.notifyObservers("generatedPoisShown");
    }

    /**
     * If true, important pois are shown
     * 
     * @return
     */
    public final boolean isImportantPoisShown() {
        return importantPoisShown;
    }

    public final void setImportantPoisShown(boolean importantPoisShown) {
        this.importantPoisShown = importantPoisShown;
        this.setChanged();
        this.notifyObservers("importantPoisShown");
    }

    /**
     * If true, the house numbers are shown
     * 
     * @return
     */
    public final boolean isHouseNumbersShown() {
        return houseNumbersShown;
    }

    /**
     * If true, the house numbers are shown, otherwise they will not be shown.
     * Default value: true
     * 
     * @param houseNumbersShown
     */
    public final void setHouseNumbersShown(boolean houseNumbersShown) {
        this.houseNumbersShown = houseNumbersShown;
        this.setChanged();
        this.notifyObservers("houseNumbersShown");
    }

    /**
     * If true, the compass is shown, if false compass is not shown.
     * 
     * @return
     */
    public final boolean isCompassShown() {
        return compassShown;
    }

    public final void setCompassShown(boolean compassShown) {
        this.compassShown = compassShown;
        this.setChanged();
        this.notifyObservers("compassShown");
    }

    /**
     * If true, POI icons are shown on the map, otherwise they will not be shown
     * Default value: true
     * 
     * @param mapPoiIcons
     *            whether POIs icons should be shown on the map
     */
    public final void setMapPoiIconsShown(boolean mapPoiIcons) {
        this.mapPoiIconsShown = mapPoiIcons;
        this.setChanged();
        // The key is "mapPoiIcons", not the field name.
        this.notifyObservers("mapPoiIcons");
    }

    /**
     * returns true if POIs icons on the map in generaly are shown for any type of POIs
     * 
     * @return if POIs icons on the map in generaly are shown for any type of POIs
     */
    public final boolean isMapPoiIconsShown() {
        return this.mapPoiIconsShown;
    }

    /**
     * Position of the compass. The position is represented as SKScreenPoint
     * object
     * 
     * @return
     */
    public final SKScreenPoint getCompassPosition() {
        return compassPosition;
    }

    public final void setCompassPosition(SKScreenPoint compassPosition) {
        this.compassPosition = compassPosition;
        this.setChanged();
        this.notifyObservers("compassPosition");
    }

    /**
     * If true, map rotation is enabled
     * 
     * @return
     */
    public final boolean isMapRotationEnabled() {
        return mapRotationEnabled;
    }

    public final void setMapRotationEnabled(boolean mapRotationEnabled) {
        this.mapRotationEnabled = mapRotationEnabled;
        this.setChanged();
        this.notifyObservers("mapRotationEnabled");
    }

    /**
     * If true, map zooming is enabled
     * 
     * @return
     */
    public final boolean isMapZoomingEnabled() {
        return mapZoomingEnabled;
    }

    public final void setMapZoomingEnabled(boolean mapZoomingEnabled) {
        this.mapZoomingEnabled = mapZoomingEnabled;
        this.setChanged();
        this.notifyObservers("mapZoomingEnabled");
    }

    /**
     * If true, map panning is enabled
     * 
     * @return
     */
    public final boolean isMapPanningEnabled() {
        return mapPanningEnabled;
    }

    public final void setMapPanningEnabled(boolean mapPanningEnabled) {
        this.mapPanningEnabled = mapPanningEnabled;
        this.setChanged();
        this.notifyObservers("mapPanningEnabled");
    }

    /**
     * If true, zooming with anchor is enabled
     * 
     * @return
     */
    public final boolean isZoomWithAnchorEnabled() {
        return zoomWithAnchorEnabled;
    }

    public final void setZoomWithAnchorEnabled(boolean zoomWithAnchorEnabled) {
        this.zoomWithAnchorEnabled = zoomWithAnchorEnabled;
        this.setChanged();
        this.notifyObservers("zoomWithAnchorEnabled");
    }

    /**
     * Set the map zoom levels limits
     * 
     */
    public final void setZoomLimits(float lowerLimit, float maxLimit) {
        // A new two-element array is made on each call, lower limit first. The limits are not
        // ordered or range-checked here.
        this.zoomLimits = new float[] {
                lowerLimit, maxLimit
        };
        this.setChanged();
        this.notifyObservers("zoomLimits");
    }

    /**
     * Get the map zoom levels limits
     * 
     * @return The map zoom levels limits
     */
    public final float[] getZoomLimits() {
        // Returns the stored array itself, so writing into it changes the limits without notifying
        // observers.
        return this.zoomLimits;
    }

    /**
     * If true, map panning will be subject to inertia, like a physical object
     * With inertia enabled, the user can "throw" the map from different parts
     * of the screen, creating a smooth movement of the map and continuing it
     * even after removing the finger. Default value: true
     * 
     * @return The map panning inertia
     */
    public final boolean isInertiaPanningEnabled() {
        return inertiaPanningEnabled;
    }

    public final void setInertiaPanningEnabled(boolean inertiaPanningEnabled) {
        this.inertiaPanningEnabled = inertiaPanningEnabled;
        this.setChanged();
        this.notifyObservers("inertiaPanningEnabled");
    }

    /**
     * If true, map zooming will be subject to inertia, like a physical object
     * With inertia enabled, the user can "throw" the map from different parts
     * of the screen, creating a smooth movement of the map and continuing it
     * even after removing the finger. Default value: true
     * 
     * @return The state of the map zooming inertia
     */
    public final boolean isInertiaZoomingEnabled() {
        return inertiaZoomingEnabled;
    }

    public final void setInertiaZoomingEnabled(boolean inertiaZoomingEnabled) {
        this.inertiaZoomingEnabled = inertiaZoomingEnabled;
        this.setChanged();
        this.notifyObservers("inertiaZoomingEnabled");
    }

    /**
     * If true, map rotation will be subject to inertia, like a physical object
     * With inertia enabled, the user can "throw" the map from different parts
     * of the screen, creating a smooth movement of the map and continuing it
     * even after removing the finger. Default value: true
     * 
     * @return The state of the map rotating inertia
     */
    public final boolean isInertiaRotatingEnabled() {
        return inertiaRotatingEnabled;
    }

    public final void setInertiaRotatingEnabled(boolean inertiaRotatingEnabled) {
        this.inertiaRotatingEnabled = inertiaRotatingEnabled;
        this.setChanged();
        this.notifyObservers("inertiaRotatingEnabled");
    }

    /**
     * Get the map display mode
     * 
     * @return The map display mode
     */
    public final SKMapDisplayMode getMapDisplayMode() {
        return this.mapDisplayMode;
    }

    public final void setMapDisplayMode(SKMapDisplayMode mode) {
        this.mapDisplayMode = mode;
        this.setChanged();
        this.notifyObservers("mapDisplayMode");
    }

    /**
     * Check if the 3D terrain-like elevation map is enabled
     * 
     * @return 3D terrain-like elevation map enabled
     */
    public final boolean isTerrainEnabled() {
        return terrainEnabled;
    }

    public final void setTerrainEnabled(boolean terrainEnabled) {
        this.terrainEnabled = terrainEnabled;
        this.setChanged();
        // The terrain keys carry an "is" prefix, unlike the other keys.
        this.notifyObservers("isTerrainEnabled");
    }

    /**
     * Check if the automatic disabling of 3D terrain-like elevation map when
     * unavailable is enabled
     * 
     * @return automatic disabling status
     */
    public final boolean isTerrainDisabledIfNoElevation() {
        return terrainDisabledIfNoElevation;
    }

    public final void setTerrainDisabledIfNoElevation(boolean set) {
        this.terrainDisabledIfNoElevation = set;
        this.setChanged();
        this.notifyObservers("isTerrainDisabledIfNoElevation");
    }

    /**
     * If true, the current position is shown on the screen, otherwise it is not
     * shown. Default value: true
     * 
     * @return
     */
    public final boolean isCurrentPositionShown() {
        return currentPositionShown;
    }

    public final void setCurrentPositionShown(boolean currentPositionShown) {
        this.currentPositionShown = currentPositionShown;
        this.setChanged();
        this.notifyObservers("currentPositionShown");
    }

    /**
     * If true, street name popups are shown
     * 
     * @param streetNamePopupsShown
     */
    public final void setStreetNamePopupsShown(boolean streetNamePopupsShown) {
        this.streetNamePopupsShown = streetNamePopupsShown;
        this.setChanged();
        this.notifyObservers("streetNamePopupsShown");
    }

    /**
     * Get the map follower mode
     * 
     * @return
     * @see SKMapFollowerMode
     */
    public final SKMapFollowerMode getFollowerMode() {
        return followerMode;
    }

    public final void setFollowerMode(SKMapFollowerMode followerMode) {
        // Null is stored as given, unlike setOrientationIndicatorType.
        this.followerMode = followerMode;
        this.setChanged();
        this.notifyObservers("followerMode");
    }

    /**
     * Set the ordering for drawing drawable objects and custom POIs
     * 
     * @param order
     *            Specifies the order for drawing drawable objects and custom
     *            POIs as a list of SKDrawingOrderType objects
     */
    public final void setDrawingOrder(List<SKDrawingOrderType> order) {
        // Copies the list into a new array, so later edits to the caller's list have no effect. A
        // null list throws NullPointerException. An empty list is allowed, and null entries,
        // duplicates and TOTAL are kept as given.
        this.drawingOrder = new SKDrawingOrderType[order.size()];
        for (int i = 0; i < order.size(); i++) {
            this.drawingOrder[i] = order.get(i);
        }
        this.setChanged();
        this.notifyObservers("drawingOrder");
    }

    /**
     * Get the drawing overlapping order
     * 
     * @return The drawing overlapping order
     */
    public final List<com.zentatec.ngx.map.SKMapSettings.SKDrawingOrderType> getDrawingOrder() {
        // Builds a new list on each call, so editing it does not change the stored order.
        List<SKDrawingOrderType> returnedOrder = new ArrayList<SKDrawingOrderType>();
        for (int i = 0; i < this.drawingOrder.length; i++) {
            returnedOrder.add(this.drawingOrder[i]);
        }
        return returnedOrder;
    }

    /**
     * Get the minimum map zoom for POI tapping
     * 
     * @return
     */
    public final float getMinimumZoomForTapping() {
        return minimumZoomForTapping;
    }

    /**
     * Set the minimum zoom level for POI tapping
     * 
     * @param minimumZoomForTapping
     */
    public final void setMinimumZoomForTapping(float minimumZoomForTapping) {
        // This setter calls neither setChanged nor notifyObservers, so observers are not told of
        // the new value.
        this.minimumZoomForTapping = minimumZoomForTapping;
    }

    /**
     * Get the map style
     * 
     * @return map style
     */
    public final SKMapViewStyle getMapStyle() {
        return this.mapStyle;
    }

    /**
     * Set the map style
     * 
     * @param mapStyle
     */
    public final void setMapStyle(SKMapViewStyle mapStyle) {
        this.mapStyle = mapStyle;
        this.setChanged();
        this.notifyObservers("mapStyle");
    }

    /**
     * Get the type of the orientation indicator used on the map
     * 
     * @return the type of the orientation indicator
     */
    public final SKMapSurfaceView.SKOrientationIndicatorType getOrientationIndicatorType() {
        return orientationIndicatorType;
    }

    /**
     * Set the type of the orientation indicator used on the map; null selects
     * the default type
     *
     * @param orientationIndicatorType
     *            the type of the orientation indicator
     */
    public final void setOrientationIndicatorType(SKMapSurfaceView.SKOrientationIndicatorType orientationIndicatorType) {
        // Null is replaced by DEFAULT, so the stored type is never null after this call.
        if (orientationIndicatorType == null) {
            this.orientationIndicatorType = SKMapSurfaceView.SKOrientationIndicatorType.DEFAULT;
        } else {
            this.orientationIndicatorType = orientationIndicatorType;
        }
        this.setChanged();
        this.notifyObservers("orientationIndicatorType");
    }

    /**
     * Set the maximum frame rate for the rendering.
     * 
     * @param frameRate
     *            the maximum frame rate
     */
    public final void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
        this.setChanged();
        this.notifyObservers("frameRate");
    }
    
    /**
     * Get the maximum frame rate for the rendering.
     *
     * @return the maximum frame rate
     */
    public final float getFrameRate(){
        return this.frameRate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        // Calls cameraSettings.toString() directly, so it throws NullPointerException after
        // setCameraSettings(null). zoomLimits goes through Arrays.toString, which prints a null
        // array as "null".
        return "SKMapSettings [showBicycleLanes=" + showBicycleLanes + ", oneWayArrows=" + oneWayArrows
                + ", houseNumbersShown=" + houseNumbersShown + ", cityPoisShown=" + cityPoisShown
                + ", generatedPoisShown=" + generatedPoisShown + ", importantPoisShown=" + importantPoisShown
                + ", mapPoiIconsShown=" + mapPoiIconsShown + ", compassShown=" + compassShown + ", compassPosition="
                + compassPosition + ", mapRotationEnabled=" + mapRotationEnabled + ", mapZoomingEnabled="
                + mapZoomingEnabled + ", mapPanningEnabled=" + mapPanningEnabled + ", zoomWithAnchorEnabled="
                + zoomWithAnchorEnabled + ", inertiaPanningEnabled=" + inertiaPanningEnabled
                + ", inertiaZoomingEnabled=" + inertiaZoomingEnabled + ", inertiaRotatingEnabled="
                + inertiaRotatingEnabled + ", maximumFrameRate=" + frameRate + ", mapDisplayMode="
                + mapDisplayMode + ", currentPositionShown=" + currentPositionShown + ", streetNamePopupsShown="
                + streetNamePopupsShown + ", followerMode=" + followerMode + ", mapInternationalization="
                + mapInternationalizationSettings + ", mapStyle=" + this.mapStyle
                + ", orientationIndicatorType=" + this.orientationIndicatorType
                + ", zoomLimits=" + Arrays.toString(this.zoomLimits) + ", cameraSettings="
                + cameraSettings.toString() + "]";
    }

    /**
     * Enum class, which contains the types of mode which could be set for the
     * map
     * 
     * 
     */
    public enum SKMapDisplayMode {

        /**
         * 2D mode
         */
        MODE_2D(0),
        /**
         * 3D mode
         */
        MODE_3D(1);

        /**
         * Integer id of the mode; forInt maps it back to the constant.
         */
        private int value;

        SKMapDisplayMode(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }

        /**
         * Linear search over the constants. Any id other than 0 or 1 throws
         * IllegalArgumentException instead of returning null.
         */
        public static SKMapDisplayMode forInt(int value) {
            for (SKMapDisplayMode type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid SKMapDisplayMode id : " + value);
        }
    }

    /**
     * Enum class, which contains the types of map follower modes
     * 
     * 
     */
    public enum SKMapFollowerMode {

        /**
         * Current position not followed
         */
        NONE(0),

        /**
         * Current position followed, no rotation
         */
        POSITION(1),

        /**
         * Current position followed, changing rotation according to current
         * position heading
         */
        POSITION_PLUS_HEADING(2),

        /**
         * Navigation follower mode
         */
        NAVIGATION(3),

        /**
         * History list followed
         */
        HISTORIC_POSITION(4),

        /**
         * Current position not followed, follow heading
         */
        NONE_WITH_HEADING(5);

        private int value;

        SKMapFollowerMode(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }

        /**
         * Accepts only ids 0 to 5; anything else throws IllegalArgumentException.
         */
        public static SKMapFollowerMode forInt(int value) {
            for (SKMapFollowerMode type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid SKMapFollowerMode id : " + value);
        }
    }

    /**
     * Enum class, which contains available types of drawing order
     */
    public enum SKDrawingOrderType {
        /**
         * Drawable objects
         */
        DRAWABLE_OBJECTS,
        /**
         * Custom POIs
         */
        CUSTOM_POIS, TOTAL
    }
}
