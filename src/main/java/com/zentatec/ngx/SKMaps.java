package com.zentatec.ngx;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewStyle;
import com.zentatec.ngx.navigation.SKAdvisorSettings;
import com.zentatec.ngx.routing.SKRouteManager;
import com.zentatec.ngx.util.SKLogging;
import com.zentatec.ngx.util.SKUtils;
import com.zentatec.ngx.versioning.SKVersioningManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * This class is designed to initialize the SDK and for controlling and retrieving some global information.
 */
public final class SKMaps {

	/* initialize the library c side, method to be called after loading the library */
	private native void init(String commonResourcesPath, String resourcesPath, String styleFilePath, String mapsPath, String preinstalledMapsPath, String mapsServerUrl, float scale, int styleDetail,
			int mapOverlayingDisplayType, boolean mapTurnMode, int lastStyleSelected,
			boolean lastTurnMode, int styleDetails, String routePath, int mapDetailLevel, String overlayFileName,
			int maxRoadCacheSize, int maxShapeCacheSize, int maxPOICacheSize, String mapVersionFileName,
			boolean forVoiceSearch, String shadersPath, int resourceScale);

	/* initialize advisor configuration given advisor settings */
	private native void initadvisor(String resourcesPath, String configPath, String advisorVoiceConfigPath,
			int initialState, String language);

	/* registers the core dump */
	private native void registercoredump(String dumppath);

	/* Finalize library */
	private native boolean finalizelibrary();

	private native boolean setcachelimit(long limit);

	private native boolean setproxy(int proxytype, String mask, String host, int port, boolean useauthentication,
			String username, String password);

	private native boolean enableproxy(int proxytype, boolean enable);

	/* set developer key natively */
	private native void setdeveloperkey(String key);

	/*
	 * passes initfcd parameters: accountkey maplanguage mapresourcespath serverurl sourceid osname osversion
	 * devicemaker devicemodel orientation appid appname appversion
	 */
	private native void initfcd(String accountKey, String maplanguage, String mapresourcespath, String serverurl,
			String sourceid, String osname, String osversion, String devicemaker, String devicemodel, int orientation,
			String appid, String appname, String appversion);

	private native int getdefaultmaprepokey();

	/* update mapversion */
	private native boolean updatemapversion(int maxTries);

	/* Register Callbacks set java methods to be called for map download callbacks */
	private native int setdownloadcallbacks(String class_name, String method_name);

	/* sets the request parameters as pairs of keys and values */
	private native void setrequestparameters(String[] keys, String[] values);

	private native void setsearchfromfiles(boolean usefiles);

	private native boolean getonline();

	private native void setonline(boolean online);

	private native void setneedonlineconnectiondelay(int millis);

	private native String getdeveloperkey();

	/* get revision number of library */
	private native int revisionnumber();

	/* extracts a zip file to the target path */
	private native int unzipfile(String zipfile, String targetPath);

	/** constant for offline connectivity mode */
	public static final byte CONNECTIVITY_MODE_OFFLINE = 2;

	/** constant for online connectivity mode */
	public static final byte CONNECTIVITY_MODE_ONLINE = 1;

	static {
		// The static block runs when the class loads, so the native library is in place before any
		// native method here is called. If it is missing, class loading fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("ngnative");
	}

	/** Enums for languages supported for users interfaces and speech */
	public enum SKLanguage {

		/** use local language */
		LANGUAGE_LOCAL(0),
		/** English */
		LANGUAGE_EN(1),
		/** German */
		LANGUAGE_DE(2),
		/** French */
		LANGUAGE_FR(3),
		/** Italian */
		LANGUAGE_IT(4),
		/** Spanish */
		LANGUAGE_ES(5),
		/** Russian */
		LANGUAGE_RU(6),
		/** Turkish */
		LANGUAGE_TR(7),
		;

		private int value;

		SKLanguage(int value) {
			this.value = value;
		}

		/**
		 * @return The value of the enum
		 */
		public int getValue() {
			return value;
		}

		/**
		 * This is a linear search over values(). An id that matches no constant throws
		 * IllegalArgumentException rather than returning null.
		 */
		public static SKLanguage forInt(int value) {
			for (SKLanguage type : SKLanguage.values()) {
				if (type.getValue() == value) {
					return type;
				}
			}
			throw new IllegalArgumentException("Invalid SKLanguage id : " + value);
		}
	}

	public enum SKDistanceUnitType {

		DISTANCE_UNIT_KILOMETER_METERS(0),
		DISTANCE_UNIT_MILES_FEET(1),
		DISTANCE_UNIT_MILES_YARDS(2);

		private int value;

		private SKDistanceUnitType(int value) {
			this.value = value;
		}

		/**
		 * @return The value of the enum
		 */
		public int getValue() {
			return value;
		}

		/**
		 * This is a linear search over values(). An id that matches no constant throws
		 * IllegalArgumentException rather than returning null.
		 */
		public static SKDistanceUnitType forInt(int value) {
			for (SKDistanceUnitType type : SKDistanceUnitType.values()) {
				if (type.getValue() == value) {
					return type;
				}
			}
			throw new IllegalArgumentException("Invalid SKDistanceUnitType id : " + value);
		}
	}

	/** private instance */
	private static SKMaps instance;
	/** map initialized flag */
	private boolean initialized;
	/** developer key */
	private String apiKey;

	private SKMapsInitSettings mapInitSettings;

	private String userId;
	private String macAddress;
	private SKMapsDownloadListener downloadListener;
	private Handler handler;

	private SKMaps() {
		// The native side is given this class path and method name for download notifications.
		// Renaming downloadcallback or moving SKMaps must be mirrored in these two strings.
		setdownloadcallbacks("com/zentatec/ngx/SKMaps", "downloadcallback");
		// The handler is bound to the main looper, so listener methods always run on the main
		// thread, whichever thread the native callback arrives on.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Returns the instance of the SKMaps.
	 * 
	 * @return The instance of SKMaps.
	 */
	public static SKMaps getInstance() {
		// The instance is created on first use and reused for the life of the process.
		// destroySKMaps does not clear it.
		if (instance == null) {
			instance = new SKMaps();
		}
		return instance;
	}

	/**
	 * Initializes SKMaps settings.
	 * 
	 * @param context
	 *            Context for the application.
	 * @param initSettings
	 *            The init settings for map initialization.
	 */
	public void initializeSKMaps(final Context context, final SKMapsInitSettings initSettings)
			throws SKDeveloperKeyException, SKMapsPathsNotInitializedException {
		// initialize the developer key
		if (apiKey == null) {
			// The key is read from the manifest only if setApiKey has not already supplied one.
			// Meta-data that is missing or empty throws SKDeveloperKeyException before any map
			// setup.
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai;
			try {
				ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

				Bundle bundlemetadata = ai.metaData;
				if (bundlemetadata != null) {
					String devkey = bundlemetadata.getString("com.zentatec.ngx.API_KEY");
					if ((devkey != null) && (!devkey.equals(""))) {
						apiKey = devkey;
						setdeveloperkey(apiKey);
					} else {
						throw new SKDeveloperKeyException();
					}
				} else {
					throw new SKDeveloperKeyException();
				}
			} catch (final PackageManager.NameNotFoundException e) {
				// If the package is not found, the error is only logged. Initialization then goes
				// on without a developer key being set.
				SKLogging.writeLog("SKmaps", e.getMessage(), 2);
			}
		}

		// Once a call has passed the path checks, later calls do nothing here. Only destroySKMaps
		// clears the flag again.
		if (!initialized) {
			/* throws exceptions if the parameters aren't set */

			SKMapViewStyle currentMapStyle = initSettings != null ? initSettings.getCurrentMapViewStyle() : null;
			if (initSettings == null || initSettings.getMapResourcesPath() == null
					|| initSettings.getMapResourcesPath().equals("") || currentMapStyle == null || currentMapStyle.getResourceFolderPath() == null
					|| currentMapStyle.getResourceFolderPath().equals("")
					|| currentMapStyle.getStyleFileName() == null || currentMapStyle.getStyleFileName().equals("")
					|| initSettings.getMapsPath() == null || initSettings.getMapsPath().equals("")) {
				throw new SKMapsPathsNotInitializedException();
			} else {
				initialized = true;
				mapInitSettings = initSettings;
			}

			this.mapInitSettings = initSettings;

			SKLogging.writeLog("SKmaps", " INITIALIZE SK MAPS WITH SETTINGS ", 0);
			/* register the core dump path if one was set */
			if (initSettings.getCoreDumpPath() != null) {
				registercoredump(initSettings.getCoreDumpPath());
			}
			String versionFileName = "version3_public_sdk_android_2_5_1.txt";
			SKLogging.writeLog("SKmaps", "versionFileName = " + versionFileName, 0);

			// maps settings
			SKMapViewStyle currentStyle = initSettings.getCurrentMapViewStyle();
			if (currentStyle != null) {
				SKMapViewStyle.SKMapStyleDetail mapStyleDetail;
				if (currentStyle.getStyleDetail() == null) {
					// If the style leaves the detail unset, it is derived from the device. This
					// value then drives the cache sizes, the native style detail and
					// search-from-files below.
					mapStyleDetail = SKUtils.getStyleDetailForDevice();
				} else {
					mapStyleDetail = currentStyle.getStyleDetail();
				}
				/* navigation settings - passes Advisor resources */
				SKAdvisorSettings advisorSettings = initSettings.getAdvisorSettings();

				/* initlize the advisor after setting the language dir, config files dir, language and toggling advisor */
				SKLogging.writeLog("SKmaps", "initializeLibraryWithSettings - SKAdvisorSettings =  " + advisorSettings, 0);
				// The advisor is set up only when advisor settings exist and both the resource
				// path and the config path are set. Otherwise a warning is logged and map
				// initialization goes on without it.
				if (advisorSettings != null) {
					if (advisorSettings.getResourcePath() != null) {
						String resourcesPath = advisorSettings.getResourcePath() + advisorSettings.getAdvisorVoice() + "/"
								+ "advisor_configfiles/";
						if (advisorSettings.getAdvisorConfigPath() != null) {
							String advisorConfigPath = advisorSettings.getAdvisorConfigPath() + "Visual/";
							// The config path goes to the native side unchanged, and a second copy
							// with "Visual/" appended is passed as the voice config path.
							initadvisor(resourcesPath, advisorSettings.getAdvisorConfigPath(), advisorConfigPath, 0,
									advisorSettings.getLanguage().getValue());
						} else {
							SKLogging.writeLog("SKmaps", "@initializeLibraryWithSettings - advisorConfigPath was not set for SKAdvisorSettings ", 1);
						}
					} else {
						SKLogging.writeLog("SKmaps", "@initializeLibraryWithSettings - resourcesPath was not set for SKAdvisorSettings ", 1);
					}
				} else {
					SKLogging.writeLog("SKmaps",
							"@initializeLibraryWithSettings - Advisor could not be initialized. Check if advisorSettings was set in SKMapInitSettings ", 1);
				}

				// getMapResourcesPath already ends with "/", so "/sd/res" becomes
				// "/sd/res//.Common/". The .Routing and .Shaders paths below are built the same
				// way.
				String commonResourcesPath = initSettings.getMapResourcesPath() + "/" + ".Common" + "/";
				String resourcesPath = currentStyle.getResourceFolderPath();
				String styleFilePath = currentStyle.getStyleFileName();
				SKLogging.writeLog("SKmaps", "Map style json file " + resourcesPath + styleFilePath + " styleDetail = "+ mapStyleDetail, 0);

				int maxPOICacheSize;
				int maxRoadCacheSize;
				// All sizes are in bytes. The shape cache is always 48 MiB = 50,331,648.
				int maxShapeCacheSize = 48 * 1024 * 1024;
				// Only HIGH detail gets the larger road cache: 92 MiB = 96,468,992 bytes, against
				// 64 MiB = 67,108,864 otherwise. The POI cache is 4 MiB in both cases.
				if (mapStyleDetail == SKMapViewStyle.SKMapStyleDetail.HIGH) {
					maxPOICacheSize = 4 * 1024 * 1024;
					maxRoadCacheSize = 92 * 1024 * 1024;
				} else {
					maxPOICacheSize = 4 * 1024 * 1024;
					maxRoadCacheSize = 64 * 1024 * 1024;
				}
				SKLogging.writeLog("SKmaps", "Style detail = " + mapStyleDetail + " Road Cache " + maxRoadCacheSize +
						" POI cache = " + maxPOICacheSize + " "
						+ " SHAPE CACHE " + maxShapeCacheSize,
						0);
				String routingDirPath = initSettings.getMapResourcesPath() + "/" + ".Routing" + "/";
				String shadersPath = initSettings.getMapResourcesPath() + "/" + ".Shaders" + "/";
				String mapDetailLevel = initSettings.getMapDetailLevel();

				int resourceScale;
				// Without an explicit pixel density on the style, the resource scale is derived
				// from the screen density of the context.
				if (currentStyle.getDisplayPixelDensity() == null) {
					float densityScale = context.getResources().getDisplayMetrics().density;
					resourceScale = SKUtils.getDisplayDensity(densityScale).getValue();
				} else {
					resourceScale = currentStyle.getDisplayPixelDensity().getValue();
				}

				// an empty preinstalled maps path is replaced by the default one under the map resources path
				if (initSettings.getPreinstalledMapsPath() != null && initSettings.getPreinstalledMapsPath().equals("")) {
					initSettings.setPreinstalledMapsPath(initSettings.getMapResourcesPath() + "/" + "PreinstalledMaps");
				}
				// The style file path is the resource folder plus "/" plus the file name. The
				// server URL ends with the detail level, so SK_MAP_DETAIL_FULL gives
				// ".../versioned/full/".
				init(commonResourcesPath, resourcesPath, resourcesPath + "/" + styleFilePath, initSettings.getMapsPath(),
						initSettings.getPreinstalledMapsPath(), "http://cache.mapdata.example/ngxmaps/versioned/" + mapDetailLevel,
						1f, 0, 0, true, 7, true, mapStyleDetail.getValue(), routingDirPath,
						mapStyleDetail.getValue(), "OSM.txt", maxRoadCacheSize,
						maxShapeCacheSize, maxPOICacheSize, versionFileName, true, shadersPath, resourceScale);

				SKLogging.writeLog("Resurse", " commonResourcesPath:"+commonResourcesPath, 0);
				SKProxySettings proxySettings = null;
				// The proxy comes from JVM system properties, not from SKMapsInitSettings. A proxy
				// configured in the settings object has no effect here.
				String proxyIP = System.getProperty("http.proxyHost");
				String proxyPort = System.getProperty("http.proxyPort");
				String proxyUser = System.getProperty("http.proxyUser");
				String proxyPassword = System.getProperty("http.proxyPassword");

				// A proxy is set only when a host is given. Without one, the proxy of type 0 is
				// disabled instead.
				if ((proxyIP != null) && (!proxyIP.equals(""))) {
					proxySettings = new SKProxySettings();
					if ((proxyPort != null) && (!proxyPort.equals(""))) {
						// A non-numeric http.proxyPort makes Integer.parseInt throw
						// NumberFormatException. An empty port leaves the SKProxySettings default
						// in place.
						proxySettings.setPort(Integer.parseInt(proxyPort));
					}
					proxySettings.setIp(proxyIP);
					proxySettings.setAuthentication(proxyUser, proxyPassword);
				} else {
					SKLogging.writeLog("SKmaps", "found proxyUser: " + proxyUser + ", proxyPassword: "
							+ (proxyPassword == null ? "null" : "***"), 0);
				}

				if (proxySettings != null) {

					boolean useAuthentication = true;
					// Authentication is used only when both user and password are non-empty. One
					// empty value turns it off for both.
					if (proxySettings.getUser().equals("") || proxySettings.getPassword().equals("")) {
						useAuthentication = false;
					}
					setproxy(0, "", proxySettings.getIp(), proxySettings.getPort(),
							useAuthentication, proxySettings.getUser(), proxySettings.getPassword());
				} else {
					enableproxy(0, false);
				}

				/* sets the current cache limit */
				setcachelimit(initSettings.getCacheLimit());

				// Any mode other than CONNECTIVITY_MODE_ONLINE, not just
				// CONNECTIVITY_MODE_OFFLINE, starts the library offline.
				setonline(initSettings.getConnectivityMode() == CONNECTIVITY_MODE_ONLINE);

				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = null, subscriptionId = null, uniqueId = null;
				// Without ACCESS_WIFI_STATE, macAddress stays as it was and is left out of the
				// uid.
				try {
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
						macAddress = wifiManager.getConnectionInfo().getMacAddress();
					}
				} catch (SecurityException e) {
					SKLogging.writeLog("SKmaps", "The app doesn't have " + android.Manifest.permission.ACCESS_WIFI_STATE + " in manifest", 0);
				}
				if (telephonyManager != null) {
					try {
						deviceId = telephonyManager.getDeviceId();
						subscriptionId = telephonyManager.getSimSerialNumber();
					} catch (SecurityException e) {
						SKLogging.writeLog("SKmaps", " SecurityException " + e.getLocalizedMessage(), 2);
						// The UUID fallback is taken only when reading the telephony ids throws
						// SecurityException. A null TelephonyManager leaves both ids and uniqueId
						// null.
						try {
							String filePath = initSettings.getMapResourcesPath() + "/" + ".Common" + "/";
							File randomIDFile = new File(filePath + "/" + ".randomId.txt");
							if (!randomIDFile.exists()) {
								// The generated UUID is stored under .Common, so later runs read
								// back the same id instead of making a new one.
								uniqueId = UUID.randomUUID().toString();

								FileWriter fstream = new FileWriter(randomIDFile.getAbsoluteFile());
								BufferedWriter out = new BufferedWriter(fstream);
								out.write(uniqueId);
								// Close the output stream
								out.close();
								randomIDFile.createNewFile();
							} else {
								FileReader in = new FileReader(randomIDFile);
								BufferedReader br = new BufferedReader(in);
								uniqueId = br.readLine();
								in.close();
							}

						} catch (IOException e1) {
							e1.printStackTrace();
							SKLogging.writeLog("SKmaps", "Failed installing files", 2);
						}
					}
				}

				// Each uid field is the MD5 hex of one id, and fields are joined by ";". A missing
				// id leaves its field empty.
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				StringBuilder uid = new StringBuilder();
				if (macAddress != null && macAddress.length() > 0) {
					uid.append(md5Hex(macAddress));
				}
				// With the UUID fallback the uid has three fields: mac;uuid;androidId. Otherwise
				// it has four: mac;deviceId;sim;androidId.
				uid.append(";");
				if (uniqueId != null) {
					uid.append(md5Hex(uniqueId));
				} else {
					if (deviceId != null && deviceId.length() > 0) {
						uid.append(md5Hex(deviceId));
					}
					uid.append(";");
					if (subscriptionId != null && subscriptionId.length() > 0)
						uid.append(md5Hex(subscriptionId));
				}
				uid.append(";");
				// An ANDROID_ID equal to this fixed value is treated like a missing one and leaves
				// the last field empty.
				if (androidId != null && !androidId.equals("9774d56d682e549c") && androidId.length() > 0)
					uid.append(md5Hex(androidId));
				SKLogging.writeLog("SKmaps", "UID = " + uid.toString(), 0);
				userId = uid.toString();

				/* set request parameters */
				String[] keys = { "osName", "osVer", "appName", "appVer", "uid" };
				String[] values = new String[5];
				values[0] = "android";
				values[1] = Build.VERSION.RELEASE;
				String appName = "";
				String versionName = "";
				try {
					// The app label must resolve to a string resource. If it does not,
					// initialization stops with SKMapsInitializationException.
					appName = context.getString(context.getApplicationInfo().labelRes);
				} catch (Resources.NotFoundException e1) {
					e1.printStackTrace();
					initialized = false;
					throw new SKMapsInitializationException(" SKMaps was not initialized. Please add in strings.xml app_name key !!!! ");
				}
				try {
					versionName = context.getPackageManager().getPackageInfo(context
							.getPackageName(), 0).versionName;
					// A null versionName throws out of initializeSKMaps. Only
					// NameNotFoundException is caught here.
					if (versionName == null) {
						initialized = false;
						throw new SKMapsInitializationException(
								" SKMaps was not initialized. Please add in AndroidManifest.xml  android:versionName !!!! ");
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				mapInitSettings.setAppName(appName);
				mapInitSettings.setAppVersion(versionName);

				values[2] = appName;
				values[3] = versionName;
				values[4] = userId;

				for (int i = 0; i < keys.length; i++) {
					SKLogging.writeLog("SKmaps", "i =  " + i + " key = " + keys[i] + " , value = " + values[i], 0);
				}
				setrequestparameters(keys, values);

				// Search from files is switched on only for non-HIGH style detail.
				if (mapStyleDetail != SKMapViewStyle.SKMapStyleDetail.HIGH) {
					setsearchfromfiles(true);
				}
				// The call's return value is not used; it only makes sure the versioning manager
				// exists before the map version update.
				SKVersioningManager.getInstance();
				// The native side is allowed at most 3 tries to update the map version.
				updatemapversion(3);
				String settingsAppName = mapInitSettings.getAppName();
				String appVersion = mapInitSettings.getAppVersion();

				// get display metrics
				DisplayMetrics displayMetrics = new DisplayMetrics();
				WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				windowManager.getDefaultDisplay().getMetrics(displayMetrics);

				// get orientation
				int orientationType = 0;
				// The display rotation is mapped to the SDK orientation values. Any rotation
				// outside the four constants maps to UNKNOWN.
				switch (windowManager.getDefaultDisplay().getRotation()) {
					case Surface.ROTATION_0:
						orientationType = SKMapSurfaceView.SKOrientationType.PORTRAIT.getValue();
						break;

					case Surface.ROTATION_90:
						orientationType = SKMapSurfaceView.SKOrientationType.LANDSCAPE_RIGHT.getValue();
						break;

					case Surface.ROTATION_180:
						orientationType = SKMapSurfaceView.SKOrientationType.PORTRAIT_UPSIDEDOWN.getValue();
						break;

					case Surface.ROTATION_270:
						orientationType = SKMapSurfaceView.SKOrientationType.LANDSCAPE_LEFT.getValue();
						break;

					default:
						orientationType = SKMapSurfaceView.SKOrientationType.UNKNOWN.getValue();
				}

				String osVersion = Build.VERSION.RELEASE;
				String deviceMaker = Build.MANUFACTURER;
				String deviceModel = Build.MODEL;
				String locale = (Locale.getDefault()).getLanguage();
				String mapResourcesPath = mapInitSettings.getMapResourcesPath();
				SKLogging.writeLog("SKmaps", "INITIALIZE FCD  accountKey= locale= " + locale + " macAddress="
						+ macAddress + " osName=android" + " osVersion=" + osVersion + " deviceMaker =" + deviceMaker
						+ " deviceModel=" + deviceModel + " orientation= " + orientationType + "  appid=" + userId + " appName="
						+ settingsAppName + " appVersion=" + appVersion + " serverUrl=http://tor.mapdata.example/tor", 0);
				// The account key is passed empty. The uid is sent as both the source id and the
				// app id.
				initfcd("", locale, mapResourcesPath, "http://tor.mapdata.example/tor",userId,"android", osVersion, deviceMaker, deviceModel,
						orientationType, userId, settingsAppName, appVersion);

				// This is passed even when advisor settings are null, which also covers the case
				// where the advisor was not initialized above.
				SKRouteManager.getInstance().setAudioAdvisorSettings(initSettings.getAdvisorSettings());
				SKLogging.writeLog("SKmaps", "PASSED INITALIZE WITH SETTINGS", 0);
			}
		}
	}

	/**
	 * Returns the SKMaps developer key
	 * 
	 * @return The SKMaps developer key.
	 */
	public String getApiKey() {
		return apiKey;
	}

	/**
	 * Sets the developer key. If the key was already set before, it is not changed.
	 * 
	 * @param apiKey
	 *            The developer key that must be set.
	 */
	public void setApiKey(String apiKey) throws SKDeveloperKeyException {
		if ((apiKey == null) || (apiKey.equals(""))) {
			throw new SKDeveloperKeyException();
		}

		// The first key set wins. Later keys, including one from the manifest, are only logged and
		// never reach the native side.
		if (this.apiKey == null) {
			this.apiKey = apiKey;
			setdeveloperkey(apiKey);
		} else {
			SKLogging.writeLog("SKmaps", "The Developer key is already set!", 2);
		}
	}

	public String getUserId(){
		return userId;
	}

	/**
	 * Returns "" if MD5 is unavailable. message must be non-null.
	 */
	private static String md5Hex (String message) {
		String digest = "";

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message.getBytes());

			byte[] hash = md.digest();

			//converting byte array to Hexadecimal String
			StringBuffer sb = new StringBuffer();
			for(int i=0; i <hash.length; i++){
				// Masking with 0xFF turns a negative byte into 0..255, so -1 gives "ff" rather
				// than "ffffffff"; two digits each, so 10 gives "0a".
				sb.append( String.format("%02x", hash[i] & 0xFF ) );
			}

			digest = sb.toString();


		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}
		return digest;
	}


	/**
	 * Returns the obfuscated developer key.
	 * 
	 * @return The developer key.
	 */
	public String getObfuscatedApiKey() {
		return getdeveloperkey();
	}

	/**
	 * Returns true if initializeSKMaps was called before.
	 */
	public boolean isSKMapsInitialized() {
		return initialized;
	}

	/**
	 * Sets the network connectivity mode for the SDK to online/offline. The default mode is online
	 * 
	 * @param connectivityMode
	 */
	public void setConnectivityMode(byte connectivityMode) throws SKMapsInitializationException {
		if (!isSKMapsInitialized()) {
			throw new SKMapsInitializationException();
		}
		// Any value other than CONNECTIVITY_MODE_ONLINE switches the library offline.
		if (connectivityMode == SKMaps.CONNECTIVITY_MODE_ONLINE) {
		setonline(true);
		} else {
			setonline(false);
		}
	}

	/**
	 * Returns the network connectivity mode
	 * 
	 * @return CONNECTIVITY_MODE_ONLINE constant if the mode is online or CONNECTIVITY_MODE_OFFLINE constant if the mode
	 *         is offline
	 */
	public byte getConnectivityMode() throws SKMapsInitializationException {
		if (!isSKMapsInitialized()) {
			throw new SKMapsInitializationException();
		}
		return getonline() ? CONNECTIVITY_MODE_ONLINE : CONNECTIVITY_MODE_OFFLINE;
	}

	/**
	 * Sets the connection delay time for online/offline notifications.
	 * 
	 * @param needOnlineConnectionDelay
	 */
	public void setOnlineConnectionNotificationDelay(int needOnlineConnectionDelay)
			throws SKMapsInitializationException {
		if (!isSKMapsInitialized()) {
			throw new SKMapsInitializationException();
		}
		setneedonlineconnectiondelay(needOnlineConnectionDelay);
	}

	/**
	 * Finalizes the Map Library.
	 * 
	 * @return true if the Map library has been finalized successfully, false otherwise.
	 */
	public boolean finalizeLibrary() {
		// Before initialization this returns false without calling the native side. It does not
		// clear the initialized flag.
		if (isSKMapsInitialized()) {
			return finalizelibrary();
		}
		return false;
	}

	/**
	 * Sets the proxy for the internet connections.
	 * 
	 * @param proxySettings
	 *            The proxy settings.
	 * 
	 * @return True if the proxy was successfully set, false otherwise.
	 */
	public boolean setProxy(SKProxySettings proxySettings) throws SKMapsInitializationException {
		if (!isSKMapsInitialized()) {
			throw new SKMapsInitializationException();
		}
		boolean useAuthentication = true;
		// Authentication is used only when both user and password are non-empty.
		if (proxySettings.getUser().equals("") || proxySettings.getPassword().equals("")) {
			useAuthentication = false;
		}
		return setproxy(proxySettings.getProxyType(), proxySettings.getMask(), proxySettings.getIp(), proxySettings
				.getPort(), useAuthentication, proxySettings.getUser(), proxySettings.getPassword());
	}

	/**
	 * Enables or disables proxy for the internet connections.
	 * 
	 * @param enable
	 *            If true, proxy will be enabled, if false disabled.
	 */
	public void enableProxy(boolean enable) throws SKMapsInitializationException {
		if (!isSKMapsInitialized()) {
			throw new SKMapsInitializationException();
		}
		// This always acts on proxy type 0, the same type initializeSKMaps sets or disables.
		enableproxy(0, enable);
	}

	/**
	 * Sets the map download listener.
	 * 
	 * @param downloadListener
	 *            The SKMapsDownloadListener class.
	 */
	public void setDownloadListener(SKMapsDownloadListener downloadListener) throws SKMapsInitializationException {
		if (!isSKMapsInitialized()) {
			throw new SKMapsInitializationException();
		}
		this.downloadListener = downloadListener;
	}

	/**
	 * Extracts a ZIP file
	 * 
	 * @param zipfile
	 *            Full zip path
	 * @param targetPath
	 *            The path where the zip file should be extracted
	 * @return The result code of the native extraction.
	 */
	public int unzipFile(String zipfile, String targetPath) {
		return unzipfile(zipfile, targetPath);
	}

	/**
	 * This is called from native code under the name registered in the constructor. If statusknown
	 * is false, the download is reported as finished; otherwise downloading selects onDownloading
	 * or onDownloadFailed.
	 */
	private void downloadcallback(final boolean statusknown, final boolean downloading) {
		if (downloadListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The listener is checked again on the main thread, because
					// setDownloadListener may have replaced it or set it to null before the posted
					// task runs.
					if (downloadListener != null) {
						if (statusknown) {
							if (downloading) {
								downloadListener.onDownloading();
							} else {
								downloadListener.onDownloadFailed();
							}
						} else {
							downloadListener.onDownloadFinished();
						}
					}
				}
			});
		} else {
			SKLogging.writeLog("SKmaps", "No SKMapsDownloadListener was set !!! ", 1);
		}

	}

	/**
	 * Destroys the SKMaps.
	 */
	public void destroySKMaps() {
		// Only the flag is cleared. The native library is not finalized and the API key is kept,
		// so a later initializeSKMaps skips the key lookup and runs the full setup again.
		initialized = false;
	}

	/**
	 * Returns the SKMapsInitSettings.
	 * 
	 * @return The SKMapsInitSettings.
	 */
	public SKMapsInitSettings getMapInitSettings() {
		return mapInitSettings;
	}

	/**
	 * Returns the version name for this library.
	 * 
	 * @return The version name of the library.
	 */
	public String getSDKVersion() {
		return "2.5";
	}
}
