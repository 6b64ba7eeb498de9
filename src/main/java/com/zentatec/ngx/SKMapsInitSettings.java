package com.zentatec.ngx;

import com.zentatec.ngx.map.SKMapViewStyle;
import com.zentatec.ngx.navigation.SKAdvisorSettings;
import com.zentatec.ngx.util.SKLogging;

import java.io.File;
import java.util.List;

/**
 * This class contains the SKMaps init settings.
 */
public final class SKMapsInitSettings {
	/** short for light map detail. */
	public static final String SK_MAP_DETAIL_LIGHT = "light" + "/";
	/** short for full map detail. */
	public static final String SK_MAP_DETAIL_FULL = "full" + "/";

	/**
	 * Connectivity mode.
	 * 
	 * @see SKMaps.CONNECTIVITY_MODE_OFFLINE
	 * @see SKMaps.CONNECTIVITY_MODE_ONLINE
	 */
	private int connectivityMode = SKMaps.CONNECTIVITY_MODE_ONLINE;

	/** The cache limit. The default cache limit is 100 * 1024 * 1024. */
	private long cacheLimit = 100 * 1024 * 1024;

	/**
	 * Map detail level is used for selecting the map resources from the servers. Default value is
	 * SKMapsInitSettings.SK_MAP_DETAIL_FULL
	 */
	private String mapDetailLevel = SK_MAP_DETAIL_FULL;

	/** Path to the cores folder path. */
	private String coreDumpPath;
	/** Path to the .Maps folder. */
	private String mapsPath;
	/** Preinstalled maps path. */
	private String preinstalledMapsPath = "";

	/** Path to main .MapResouces folder. */
	private String mapResourcesPath;

	/** Map view style */
	private SKMapViewStyle currentMapViewStyle;

	/** List of map styles that will be used for fast switching */
	private List<SKMapViewStyle> fastSwitchMapStyles;

	/** Holds information about advisor */
	private SKAdvisorSettings advisorSettings;

	/**
	 * SKMaps fills both fields from the package during initialization, overwriting any earlier
	 * value.
	 */
	private String appVersion;
	private String appName;

	/**
	 * @return the connectivity mode
	 * @see SKMaps.CONNECTIVITY_MODE_OFFLINE
	 * @see SKMaps.CONNECTIVITY_MODE_ONLINE
	 */
	public int getConnectivityMode() {
		return connectivityMode;
	}

	/**
	 * @param connectivityMode
	 *            The connectivityMode to set to
	 * @see SKMaps.CONNECTIVITY_MODE_OFFLINE
	 * @see SKMaps.CONNECTIVITY_MODE_ONLINE
	 */
	public void setConnectivityMode(int connectivityMode) {
		this.connectivityMode = connectivityMode;
	}

	/**
	 * @return the cacheLimit
	 */
	public long getCacheLimit() {
		return cacheLimit;
	}

	/**
	 * 
	 * @param cacheLimit
	 *            the cacheLimit to set
	 */
	public void setCacheLimit(long cacheLimit) {
		this.cacheLimit = cacheLimit;
	}

	/**
	 * @return the mapDetailLevel
	 */
	public String getMapDetailLevel() {
		return mapDetailLevel;
	}

	/**
	 * 
	 * @param mapDetailLevel
	 *            the mapDetailLevel to set
	 */
	public void setMapDetailLevel(String mapDetailLevel) {
		this.mapDetailLevel = mapDetailLevel;
	}

	/**
	 * @return the mapsPath
	 */
	public String getMapsPath() {
		// The returned path always ends with "/". A null path stays null, and SKMaps rejects that
		// at initialization.
		return ensureTrailingSlash(mapsPath);
	}

	/**
	 * @param mapsPath
	 *            the mapsPath to set
	 */
	public void setMapsPath(String mapsPath) {
		this.mapsPath = mapsPath;
	}

	/**
	 * @return the advisorSettings
	 */
	public SKAdvisorSettings getAdvisorSettings() {
		return advisorSettings;
	}

	/**
	 * @param advisorSettings
	 *            the advisorSettings to set
	 */
	public void setAdvisorSettings(SKAdvisorSettings advisorSettings) {
		this.advisorSettings = advisorSettings;
	}

	/**
	 * Sets the current map view style
	 * 
	 * @param currentMapViewStyle
	 */
	public void setCurrentMapViewStyle(SKMapViewStyle currentMapViewStyle) {
		this.currentMapViewStyle = currentMapViewStyle;
		if (this.currentMapViewStyle != null) {
			SKLogging.writeLog("SKMapInitSettings", " Map style  " + this.currentMapViewStyle.toString(), 0);
		}
	}

	/**
	 * Get the current Map view style
	 * 
	 * @return the current map view style
	 */
	public SKMapViewStyle getCurrentMapViewStyle() {
		return currentMapViewStyle;
	}

	/**
	 * @return the mapResourcesPath
	 */
	public String getMapResourcesPath() {
		// The returned path always ends with "/". SKMaps still appends "/" before subfolder names,
		// which gives a double slash.
		return ensureTrailingSlash(mapResourcesPath);
	}

	/**
	 * @param mapResourcesPath
	 *            the mapResourcesPath to set
	 */
	public void setMapResourcesPath(String mapResourcesPath) {
		this.mapResourcesPath = mapResourcesPath;
	}

	/**
	 * Sets all the resource paths needed by SDK: the map resources path, the maps path under it, the advisor paths
	 * and the current map style.
	 * 
	 * @param mapResourcesPath
	 * @param viewStyle
	 */
	public void setMapResourcesPaths(String mapResourcesPath, SKMapViewStyle viewStyle) {
		// common resources paths
		this.mapResourcesPath = ensureTrailingSlash(mapResourcesPath);
		// For "/sd/res" this gives mapResourcesPath "/sd/res/" and mapsPath "/sd/res/Maps/".
		this.mapsPath = this.mapResourcesPath + "Maps" + "/";

		// Advisor settings
		SKAdvisorSettings advisorSettings = new SKAdvisorSettings();
		// This replaces any advisor settings set earlier. Customize them with setAdvisorSettings
		// after this call. For "/sd/res" the resource path is "/sd/res/Advisor/Languages", with no
		// trailing slash, and the config path is "/sd/res/Advisor".
		advisorSettings
				.setResourcePath(this.mapResourcesPath + "Advisor" + "/" + "Languages");
		advisorSettings.setAdvisorConfigPath(this.mapResourcesPath + "Advisor");
		setAdvisorSettings(advisorSettings);

		// current map style
		setCurrentMapViewStyle(viewStyle);
	}

	/**
	 * @return the preinstalledMapsPath
	 */
	public String getPreinstalledMapsPath() {
		// SKMaps replaces an empty value with "PreinstalledMaps" under the map resources path
		// during initialization.
		return ensureTrailingSlash(preinstalledMapsPath);
	}

	/**
	 * @param preinstalledMapsPath
	 *            the preinstalledMapsPath to set
	 */
	public void setPreinstalledMapsPath(String preinstalledMapsPath) {
		this.preinstalledMapsPath = preinstalledMapsPath;

	}

	/**
	 * Returns the list of map styles used for fast switching
	 *
	 * @return the fast switch map styles
	 */
	public List<SKMapViewStyle> getFastSwitchMapStyles() {
		return fastSwitchMapStyles;
	}
	/**
	 * List of map styles used for fast switching
	 *
	 * @param fastSwitchMapStyles
	 */

	public void setFastSwitchMapStyles(List<SKMapViewStyle> fastSwitchMapStyles) {
		this.fastSwitchMapStyles = fastSwitchMapStyles;
	}

	/**
	 * Get core dump path.
	 * 
	 * @return coreDumpPath.
	 */
	public String getCoreDumpPath() {
		return coreDumpPath;
	}

	/**
	 * Set the core dump path. If no folder exists at the set path, one will be created.
	 * 
	 * @param coreDumpPath
	 *            the coreDumpPath to set
	 */
	public void setCoreDumpPath(String coreDumpPath) {
		// create the core dump folder if it does not exist.
		File coreDumpFolder = new File(coreDumpPath);
		// The result of mkdirs is not checked, so the path is stored even if the folder could not
		// be created. A null path makes the File constructor throw NullPointerException.
		if (!coreDumpFolder.exists()) {
			coreDumpFolder.mkdirs();
		}
		this.coreDumpPath = coreDumpPath;
	}

	/**
	 * Ensure trailing slash at the end of the path
	 * 
	 * @param path
	 * @return the path ending with a slash, or null if the path is null
	 */
	private static String ensureTrailingSlash(String path) {
		String result = null;
		// "/a" becomes "/a/", "/a/" and "" are returned unchanged, and null stays null.
		if (path != null) {
			if (!path.isEmpty() && !path.endsWith("/")) {
				result = path + "/";
			} else {
				result = path;
			}
		}
		return result;
	}

	/**
	 * Returns the app name.
	 * 
	 * @return The app name;
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * Set the app name.
	 * 
	 * @param appName
	 *            - The app name.
	 */
	protected void setAppName(String appName) {
		// This is protected so that SKMaps, in the same package, can record the app name at
		// initialization.
		this.appName = appName;
	}

	/**
	 * Returns the app version.
	 * 
	 * @return The app version.
	 */
	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * Set the app version.
	 * 
	 * @param appVersion
	 *            The app version.
	 */
	protected void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
}
