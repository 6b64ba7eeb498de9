/*
 * Value object naming a style set by folder path and file name, optionally with a detail level and
 * a target display density. The two enums map those options to the integer codes the surface view
 * sends to the renderer when switching styles, and forInt converts codes back.
 */
package com.zentatec.ngx.map;

/**
 * This class can be used to configure the style sets used by the MapView.
 */
public class SKMapViewStyle {
    /**
     * Path for the folder containing the style sets
     */
    private String resourceFolderPath;
    /**
     * Name for the style set file name
     */
    private String styleFileName;
    /**
     * Detail level of the specified style set: high, medium, low.
     */
    private SKMapStyleDetail styleDetail = null;
    /**
     * The display pixel density which the styleset was designed for
     */
    private SKDisplayDensity displayPixelDensity = null;

    /**
     * Creates an instance of the map view style configuration
     *
     * @param resourceFolderPath
     *        the path for the folder containing the style sets
     * @param styleFileName
     *        name for the style set file name
     */
    public SKMapViewStyle(String resourceFolderPath,  String styleFileName) {
        // This constructor leaves detail and density null, so code that calls getValue on them, as
        // the style-switch runnable does, needs them set first through the setters or the
        // four-argument constructor.
        this.resourceFolderPath = resourceFolderPath;
        this.styleFileName = styleFileName;
    }

    /**
     * Creates an instance of the map view style configuration
     *
     * @param resourceFolderPath
     *        the path for the folder containing the style sets
     * @param styleFileName
     *        name for the style set file name
     * @param styleDetail
     *        detail level of the specified style set: high, medium, low
     * @param displayPixelDensity
     *        the display pixel density which the styleset was designed for
     */
    public SKMapViewStyle(String resourceFolderPath,  String styleFileName, SKMapStyleDetail styleDetail, SKDisplayDensity displayPixelDensity) {
        this.resourceFolderPath = resourceFolderPath;
        this.styleFileName = styleFileName;
        this.styleDetail = styleDetail;
        this.displayPixelDensity = displayPixelDensity;
    }

    /**
     * Returns the path for the folder containing the style sets
     *
     * @return the path for the folder containing the style sets
     */
    public String getResourceFolderPath() {
        return resourceFolderPath;
    }

    /**
     * The setters change the style in place, so the object is mutable, and nothing here validates
     * the path or file name.
     */
    public void setResourceFolderPath(String resourceFolderPath) {
        this.resourceFolderPath = resourceFolderPath;
    }

    /**
     * The name for the style set file name
     *
     * @return the name for the style set file name
     */
    public String getStyleFileName() {
        return styleFileName;
    }

    public void setStyleFileName(String styleFileName) {
        this.styleFileName = styleFileName;
    }

    /**
     * Detail level of the specified style set: high, medium, low.
     *
     * @return the detail level of the specified style set
     */
    public SKMapStyleDetail getStyleDetail() {
        return styleDetail;
    }

    public void setStyleDetail(SKMapStyleDetail styleDetail) {
        this.styleDetail = styleDetail;
    }

    /**
     * The display pixel density which the styleset was designed for
     *
     * @return the display pixel density which the styleset was designed for
     */
    public SKDisplayDensity getDisplayPixelDensity() {
        return displayPixelDensity;
    }

    public void setDisplayPixelDensity(SKDisplayDensity displayPixelDensity) {
        this.displayPixelDensity = displayPixelDensity;
    }

    /**
     * All four fields are printed, with null shown for a detail or density that was never set.
     */
    @Override
    public String toString() {
        return "SKMapViewStyle{" +
        "resourceFolderPath='" + resourceFolderPath + '\'' +
        ", styleFileName='" + styleFileName + '\'' +
        ", styleDetail=" + styleDetail +
        ", displayPixelDensity=" + displayPixelDensity +
        '}';
    }

    /**
     * The style details options
     */
    public static enum SKMapStyleDetail {
        /**
         * Codes run from 1 for HIGH to 3 for LOW, so a larger code means less detail.
         */
        HIGH(1), MEDIUM(2), LOW(3);
        private int value;

        private SKMapStyleDetail(int value) {
            this.value = value;
        }

        /**
         * Returns the code fixed at declaration, which is the number passed to the renderer when a
         * style is switched.
         */
        public final int getValue() {
            return value;
        }

        /**
         * Searches the constants in order; for example, forInt(2) returns MEDIUM, while forInt(0)
         * or forInt(4) throws IllegalArgumentException rather than returning null.
         */
        public static SKMapStyleDetail forInt(int id) {
            for (SKMapStyleDetail i : values()) {
                if (i.getValue() == id) {
                    return i;
                }
            }
            throw new IllegalArgumentException("Invalid SKMapStyleDetail id : " + id);
        }
    }

    /**
     * The display pixel density options
     */
    public static enum SKDisplayDensity {
        /**
         * Codes are consecutive, from 0 for REGULAR up to 5 for FULL_HD.
         */
        REGULAR(0), LOW(1), MEDIUM(2), HIGH(3), HD(4), FULL_HD(5);
        private int value;

        private SKDisplayDensity(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Uses the same lookup as SKMapStyleDetail.forInt: forInt(4) returns HD, and any id
         * outside 0 to 5 throws IllegalArgumentException.
         */
        public static SKDisplayDensity forInt(int id) {
            for (SKDisplayDensity i : values()) {
                if (i.getValue() == id) {
                    return i;
                }
            }
            throw new IllegalArgumentException("Invalid SKDisplayDensity id : " + id);
        }

    }
}
