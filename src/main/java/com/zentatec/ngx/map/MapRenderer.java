package com.zentatec.ngx.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.realreach.SKRealReachListener;
import com.zentatec.ngx.tracks.SKTrackElement;
import com.zentatec.ngx.tracks.SKTracksPoint;
import com.zentatec.ngx.util.SKGeoUtils;
import com.zentatec.ngx.util.SKLogging;
import com.zentatec.ngx.util.SKUtils;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class implements the Renderer Interface and it is responsible for drawing the map
 * and performing the drawing logic.
 */
final class MapRenderer implements GLSurfaceView.Renderer {

	/** Load the library containing native code at startup */
	static {
		// Every native method below resolves against this library. If the library cannot be
		// loaded, initialising the class fails before any instance exists.
		System.loadLibrary("ngnative");
	}
	
	/** The density of the device . */
	public static float density = 1.0f;
	
	/** Flag that tells if OpenGL ES was initialized or not */
	private static boolean glInitialized = false;
	
	/** Lock object for synchronized access */
	private static final Object lock = new Object();
	
	/** Flag that tells if the current default styles were restyled */
	private static boolean stylesRestyled = false;
	
	/**
	 * the map's current x offset
	 */
	private float panX;
	
	/**
	 * the map's current y offset
	 */
	private float panY;

	/**
	 * holds the last zoom of the map that was taken into consideration by map renderer
	 */
	private float lastZoom;
	
	/**
	 * holds the last angle of the map that was taken into consideration by map renderer
	 */
	private float lastAngle;
	
	/**
	 * the map's current scale
	 */
	private float zoomScale = 1.0f;
	
	/**
	 * indicator that the map will zoom at the current center
	 */
	boolean centeredZoom;
	
	/**
	 * the map's angle
	 */
	float rotationAngle;
	
	/**
	 * the last touch angle 
	 */
	private float previousTouchAngle;
	
	/**
	 * holds the last distance between fingers when scaling the map
	 */
	private float lastPinchDistance;
	
	/**
	 * if true the next touch up event is not handled
	 */
	boolean skipTouchUp = false;
	
	/**
	 * tells if zoom actions are allowed
	 */
	boolean zoomEnabled = true;
	
	/**
	 * tells if short touch (part of long tap) actions are allowed
	 */
	boolean positionTouchEnabled = true;
	
	/**
	 * tells if rotate actions are allowed
	 */
	boolean rotateEnabled = true;
	
	/**
	 * <code>true</code> if the map is allowed to rotate using two fingers
	 */
	boolean twoFingerRotateEnabled = true;
	
	/**
	 * <code>true</code> if the touch gestures are allowed on the map
	 */
	boolean gesturesEnabled = true;
	
	/**
	 * <code>true</code> if the map is allowed to scale using two fingers
	 */
	boolean pinchZoomEnabled = true;
	
	/**
	 * The coordinate of the view center in GPS terms
	 */
	private double[] lastViewPosition = new double[2];
	
	/**
	 * The map view
	 */
	SKMapSurfaceView mapView;
	
	/**
	 * The style that needs to be loaded. Pending because it needs to be done from the gl thread.
	 */
	SKMapViewStyle pendingStyle;
	
	/**
	 * The listener of the map events
	 */
	SKMapSurfaceListener listener;
	
	/** The instance of the currently visible {@link SKCoordinateRegion}. */
	SKCoordinateRegion visibleRegion = new SKCoordinateRegion(new SKCoordinate(13.385f, 52.51665f), 17.0f);
	
	/** Value indicating if a new region change was started. */
	private boolean regionChangeStarted = false;
	
	/**
	 * The listener of the real reach completion event
	 */
	SKRealReachListener realReachListener;
	
	/** Width of the current GLSurfaceView. */
	int viewWidth;

	/** Height of the current GLSurfaceView. */
	int viewHeight;
	
	/** Value indicating if a screenshot consumer called requestScreenShot method. */
	boolean screenshotRequested;
	
	/** The screenshot bitmap that will be sent to external consumer. */
	private Bitmap screenshotBitmap;

	/** Value indicating if a map render was requested. */ 
	private boolean renderRequested;
	
	/** Value indicating if the given surface view is ready for requesting a render. */
	boolean surfaceReady;
	
	/** Value indicating if gl context should be preserved on pause*/
	boolean preserveGlContext;
	
	/** The config chooser used on startup configuration of multisampling */
	SKMultisampleConfigChooser multisampleConfigChooser;
	
	/** The distance threshold considered when deciding whether or not to rotate the surface */
	float rotateDistanceThreshold;
	
	/** The view that shows the map scale */
	SKMapScaleView scaleView;
	
	/** Value indicating if a callout is hidden due to insufficient map zoom. */
	private boolean calloutHidden;
	
	/** Flag mentioning if fast switch styles were parsed */
	private boolean fastSwitchStylesLoaded = false;
	
	/** Time of the last pointer up event. */
	private long lastPointerUpTime;
	
	/** Offset of the point between the two fingers from the view center. */
	private float focusOffsetX;
	private float focusOffsetY;
	
	/** Center of the view. */
	private float viewCenterX;
	private float viewCenterY;
	
	/** Durations of the last 12 frames, in seconds. */
	private double[] frameTimes;
	/**
	 * frameTimeIndex is the next slot to overwrite. frameTimeSum always equals the sum of all 12
	 * slots.
	 */
	private int frameTimeIndex = 0;
	private long lastFrameTime;
	private double frameTimeSum = 0.0;
	/**
	 * These sums and gestureActive implement the two-finger rotation dead zone in
	 * handleTouchEvent.
	 */
	private float accumulatedRotation;
	private float accumulatedZoom;
	private boolean gestureActive;
	
	public MapRenderer() {
		frameTimes = new double[12];
		for (int i = 0; i < frameTimes.length; i++) {
			frameTimes[i] = 0.0;
		}
	}
	
	/**
	 * Register the static callbacks and attach to zentatec native.
	 */
	public final void registerCallbacks() {
		// Each string names a private method of this class. The names must match those methods
		// exactly: renaming a callback without changing its string here leaves the native side
		// without it.
		setup("com/zentatec/ngx/map/MapRenderer", "refreshcallback", "parseStyleCompleteCallback",
				"animationsFinishedCallback", "realreachcallback", "needinternetconnectioncallback",
				"tileDownloadedCallback", "trafficRefreshedCallback", "offportRequestCompletedCallback",
				"terrainTileForPositionDownloadedCallback");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.opengl.GLSurfaceView.Renderer#onDrawFrame(
	 * javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public final void onDrawFrame(final GL10 gl) {
		if(!Build.MANUFACTURER.equals("samsung") || !Build.MODEL.equals("Nexus 4") || Build.MODEL.equals("Nexus 7")){				
			// 0x8000 is GL_COVERAGE_BUFFER_BIT_NV
			gl.glClear(((multisampleConfigChooser != null) && multisampleConfigChooser.usesCoverageAntialiasing) ? 
					   0x8000 | GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT : 
					   GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		}

		// The style is applied here on the GL thread and only once, because it is cleared right
		// after. A null density or detail falls back to the device values. The file path is built
		// by plain concatenation, so the folder path must end with a separator.
		if (pendingStyle != null) {
			String folderPath = pendingStyle.getResourceFolderPath();
			String fileName = pendingStyle.getStyleFileName();
			SKMapViewStyle.SKDisplayDensity density = pendingStyle.getDisplayPixelDensity();
			if(density == null) {
				density = SKUtils.getDisplayDensity(MapRenderer.density);
			}
			SKMapViewStyle.SKMapStyleDetail styleDetail = pendingStyle.getStyleDetail();
			if(styleDetail == null) {
				styleDetail = SKUtils.getStyleDetailForDevice();
			}
			switchstyle(folderPath, folderPath+fileName, styleDetail.getValue(), density.getValue());
			pendingStyle = null;
		}
		// Pending gesture deltas are applied before the engine is queried, so the position, zoom
		// and angle read below already include this frame's gesture.
		transform(panX, panY, zoomScale, rotationAngle);
		// handles the callout view rendering during the animations
		if(mapView != null) {
			if(mapView.mapViewHolder.getCalloutView().isShown()) {
				mapView.mapViewHolder.getCalloutView().repositionView();
			}
			SKMapSettings.SKMapFollowerMode followerMode = mapView.getMapFollowerMode();
			// In NAVIGATION follower mode, all region tracking is skipped: region events, callout
			// hide and show, scale view updates, and the lastZoom and lastAngle updates.
			if (followerMode != SKMapSettings.SKMapFollowerMode.NAVIGATION) {

				double[] viewPosition = getviewpositiongps();

				float zoom = getzoom();
				float angle = getangle();
				boolean zoomSame = Math.abs((double) lastZoom - zoom) <= 1e-6;
				boolean angleSame = Math.abs(lastAngle - angle) <= 1e-6;
				boolean positionSame = Math.abs(lastViewPosition[0] - viewPosition[0]) <= 1e-6 &&  
									   Math.abs(lastViewPosition[1] - viewPosition[1]) <= 1e-6;
				
				boolean modelMatrixChanged = !(zoomSame && angleSame && positionSame);
				
				// Fires while any gesture delta is not yet neutral, or when the engine's position,
				// zoom or angle moved by more than 1e-6. The same visibleRegion instance is
				// updated every frame; the listener gets a snapshot of this frame's region.
				if (listener != null && (panX != 0.0f || panY != 0.0f || rotationAngle != 0.0f || zoomScale != 1.0f || modelMatrixChanged)) {
					visibleRegion.setCenter(new SKCoordinate(viewPosition[0], viewPosition[1]));
					visibleRegion.setZoomLevel(zoom);
					final SKCoordinateRegion region = new SKCoordinateRegion(visibleRegion.getCenter(), zoom);
					final Handler handler = mapView.getHandler();
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
							listener.onMapRegionChanged(region);
							}
						});
					}
				}

				// The next frame compares against the array just returned by the engine.
				lastViewPosition = viewPosition;
				//whenever the zoom is changed
				if (lastZoom != zoom && listener != null) {
					//check if we show/hide the callout view, if is the case in function of the minimum zoom level for the callout concerned
					final SKCalloutView calloutView = mapView.mapViewHolder.getCalloutView();
					// A callout is shown again only if this code hid it, because calloutHidden is
					// set only here. A callout dismissed any other way stays dismissed. The view's
					// context must be an Activity, otherwise the casts below throw
					// ClassCastException.
					if(calloutView != null) {
						if(getzoom() < calloutView.getMinimumZoomLevel() && calloutView.isShown()) {
							//we need to close the currently open callout view due to map going out of its minimum zoom level
							calloutHidden = true;
							((Activity) mapView.getContext()).runOnUiThread( new Runnable() {
								@Override
								public void run() {
									calloutView.dismiss();
								}
							});
						} else if(getzoom() >= calloutView.getMinimumZoomLevel() && calloutHidden) {
							//if we had a previously closed callout view, we show it now as the insufficient map zoom reason disappeared
							calloutHidden = false;
							((Activity) mapView.getContext()).runOnUiThread( new Runnable() {

								@Override
								public void run() {
									calloutView.setVisibility(View.VISIBLE);
								}
							});
						}
					}
					
					
					// The scale view updates only on frames where zoom changed and the map view
					// reports needsRedraw.
					if (scaleView != null && mapView.needsRedraw) {
						scaleView.setMapScale(getVisibleDistance());
	
						scaleView.setZoomLevel(getzoom());
					}
				}

				// Updated on every non-navigation frame, so the zoom check above compares against
				// the previous frame only.
				lastZoom = zoom;
				lastAngle = angle;
			}
		}

		// The gesture deltas were consumed by transform above. They are reset so each delta is
		// applied exactly once. handleTouchEvent and handleDrag add to them again between frames.
		panX = 0.0f;
		panY = 0.0f;
		zoomScale = 1.0f;
		rotationAngle = 0.0f;
		render(renderRequested);

		// The read happens after render in the same onDrawFrame call, before GLSurfaceView swaps
		// buffers. The listener is called directly on the GL thread.
		if(screenshotRequested) {
			captureScreenshot(gl);
			screenshotRequested = false;
			if (listener != null) {
				listener.onScreenshotReady(screenshotBitmap);
			}
			
		}
		//update the frame time statistics after every frame
		long currentTime = System.currentTimeMillis();
		// Rolling sum over the 12 slots: remove the value being overwritten, store the new one,
		// add it. A frame of 33 ms stores 0.033, and the index wraps from 11 back to 0.
		long frameTime = currentTime - lastFrameTime;
		lastFrameTime = currentTime;
		double dtFrameSeconds = ((double) frameTime) / 1000;
		frameTimeSum = frameTimeSum - frameTimes[frameTimeIndex];
		frameTimes[frameTimeIndex++] = dtFrameSeconds;
		frameTimeSum += dtFrameSeconds;
		frameTimeIndex %= frameTimes.length;
		
		double totalFrameTime = frameTimeSum;
		getzoom();
		
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.opengl.GLSurfaceView.Renderer#onSurfaceChanged
	 * (javax.microedition.khronos.opengles.GL10, int, int)
	 */
	@Override
	public final void onSurfaceChanged(final GL10 gl, final int width, final int height) {
		SKLogging.writeLog("MapRenderer", "onSurfaceChanged width = " +  width + " height= " + height, 0);
		viewWidth = width;
		viewHeight = height;

	    if (SKMapSurfaceView.transparentMapView) {
	        gl.glClearColor((float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0);
	    }
	    
	    
	    // Pending deltas are applied and the viewport resized before the immediate render, so the
	    // first frame at the new size is correct.
	    transform(panX, panY, zoomScale, rotationAngle);
	    setviewport(0, 0, width, height);
	    render(renderRequested);
	    //handles the callout view rendering during the animations
	    if(mapView.mapViewHolder.getCalloutView().isShown()) {
	    	mapView.mapViewHolder.getCalloutView().redraw();
	    }
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.opengl.GLSurfaceView.Renderer#onSurfaceCreated
	 * (javax.microedition.khronos.opengles.GL10,
	 * javax.microedition.khronos.egl.EGLConfig)
	 */
	@Override
	public final void onSurfaceCreated(final GL10 gl, EGLConfig config) {
		SKLogging.writeLog("MapRenderer", "@onSurfaceCreated", 0);
		
		//Make sure we do not have the default background as black.
		if (SKMapSurfaceView.transparentMapView) {
			gl.glClearColor((float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0);
		}
		// glInitialized and the lock are static. Only the first surface created in the process
		// runs full GL initialisation. Every later surface only re-registers callbacks and resets
		// the EGL context.
		synchronized (lock) {
			if (!glInitialized) {
				SKLogging.writeLog("MapRenderer", "@onSurfaceCreated LinInitialized = true ", 0);

				try {
					
					int glInitResult;
					SKLogging.writeLog("MapRenderer", " @initGLView ", 0);
					setdensity(density);
					
					// Per the parameter names: no multisampling, with depth and stencil buffers.
					glInitResult = initgl(false, true, true);
				
					SKLogging.writeLog("MapRenderer", "result of initializing GL " + glInitResult, 0);

					if (glInitResult == 2) {
						SKLogging.writeLog("MapRenderer", "The device is not supported " + glInitResult, 2);
						// glInitialized stays false after this exception, so the next
						// onSurfaceCreated tries full initialisation again. Result codes other
						// than 2 and 3 count as success.
						throw new SKGLInitializationException(" The device is not supported due to internal GPU limitations ");
					} else if (glInitResult == 3) {
						SKLogging.writeLog("MapRenderer", "Missing gl shader files or folder, only for ES2 " + glInitResult, 2);
						throw new SKGLInitializationException(" Missing GL shader files or folder. Please update the resources folder");
					}
					
					//make sure we have the correct last zoom
					lastViewPosition = getviewpositiongps();
					lastZoom = getzoom();
					switchview(false);
					// Inertia tuning for each animation type: the initial speed factor, then the
					// per-step deceleration.
					setinitialspeedfactor(SKMapSurfaceView.SKAnimationType.POSITION.getValue(), 30.0f);
					setinertiadeceleration(SKMapSurfaceView.SKAnimationType.POSITION.getValue(), 0.85f);

					setinitialspeedfactor(SKMapSurfaceView.SKAnimationType.ANGLE.getValue(), 60.0f);
					setinertiadeceleration(SKMapSurfaceView.SKAnimationType.ANGLE.getValue(), 0.6f);

					setinitialspeedfactor(SKMapSurfaceView.SKAnimationType.ZOOM.getValue(), 60.0f);
					setinertiadeceleration(SKMapSurfaceView.SKAnimationType.ZOOM.getValue(), 0.6f);
					
					transform(panX, panY, zoomScale, rotationAngle);
					setccpicon(SKMapSurfaceView.SKCurrentPositionIconArrowType.CCP_AUTOSET.getValue());
					
					// Set only after every step above succeeds, so a partial initialisation is
					// repeated in full next time.
					glInitialized = true;

					
					
				} catch ( final SKGLInitializationException e ) {
					
					// With no handler, for example when the view is not attached, the error is
					// never delivered to the listener.
					final Handler handler = mapView.getHandler();
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									SKLogging.writeLog("MapRenderer", "@onGLInitializationError called " + e.getMessage(), 1);
									listener.onGLInitializationError(e.getMessage());
								} else {
									SKLogging.writeLog("MapRenderer", "@onSurfaceCreated NO LISTENER SET ", 1);
								}
							}
						});
					}
				}

			} else {
				SKLogging.writeLog("MapRenderer", " Reset gl context BEFORE restyleTiles = " + stylesRestyled, 0);
				// Callbacks are registered again before the context reset, so native callbacks
				// raised during the reset find this instance.
				registerCallbacks();
				reseteglcontext(preserveGlContext);
				SKLogging.writeLog("MapRenderer", " Reset gl context AFTER ", 0);

				// stylesRestyled is static, so tiles are restyled on only the first context reset
				// in the process. Later resets skip it.
				if (!stylesRestyled) {
					SKLogging.writeLog("MapRenderer", " Restyle tiles BEFORE ", 0);
					restyletiles(8);
					SKLogging.writeLog("MapRenderer", " Restyle tiles AFTER ", 0);
					stylesRestyled = true;
				}
			}
			usepositionsmoothing(true);
			
			if (mapView != null) {
				mapView.isActive = true;
			}

			// This flag belongs to the instance, not the class, so each renderer parses the
			// fast-switch styles once, on its first surface.
			if(!fastSwitchStylesLoaded) {
				parseFastSwitchStyles();
				fastSwitchStylesLoaded = true;
			}
			// From here on refreshcallback turns native redraw requests into requestRender calls.
			surfaceReady = true;
			final Handler handler = mapView.getHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							SKLogging.writeLog("MapRenderer", "@onSurfaceCreated called " + Thread.currentThread().getName(), 1);
							listener.onSurfaceCreated(mapView.mapViewHolder);
						} else {
							SKLogging.writeLog("MapRenderer", "@onSurfaceCreated NO LISTENER SET ", 1);
						}
						mapView.mapViewHolder.removeMapNotReadyLayout();
					}
				});
			}
		}
	}
	
	/**
	 * Parses the styles returned by SKMapInitSettings#getFastSwitchMapStyles().
	 */
	private void parseFastSwitchStyles() {
		// Fast-switch styles get ids 1, 2, 3… in list order, so a style's id is its 1-based
		// position in the list. A null list parses nothing. Paths follow the same concatenation
		// rule as in onDrawFrame.
		List<SKMapViewStyle> mapStyles = SKMaps.getInstance().getMapInitSettings().getFastSwitchMapStyles();
		int styleCounter = 1;
		if (mapStyles != null) {
			for (SKMapViewStyle mapViewStyle : mapStyles) {
				String dayStylePath = mapViewStyle.getResourceFolderPath() + mapViewStyle.getStyleFileName();
				String dayFolderPath = mapViewStyle.getResourceFolderPath();
				
				SKMapViewStyle.SKMapStyleDetail daySkDetailConfiguration = mapViewStyle.getStyleDetail() == null ? SKUtils.getStyleDetailForDevice() : mapViewStyle.getStyleDetail();				
				SKMapViewStyle.SKDisplayDensity daySkDensityConfiguration = mapViewStyle.getDisplayPixelDensity() == null ? SKUtils.getDisplayDensity(MapRenderer.density) : mapViewStyle.getDisplayPixelDensity();
				parsestyle(styleCounter, dayFolderPath, dayStylePath, daySkDetailConfiguration.getValue(), daySkDensityConfiguration.getValue(), 1, true);
				styleCounter++;
			}
		}
	}
	
	/**
	 * Gets the device density.
	 *
	 * @return the device density.
	 */
	public static float getDensity(){
		return density;
	}	
	
	/**
	 * Switches the current position icon between the blue dot and the automatically chosen icon.
	 * @param isNightMode - if true the blue dot icon is used
	 */
	protected final void updateCurrentPositionIcon(final boolean isNightMode) {
		// Night mode forces the blue dot; otherwise native chooses the icon.
		if (isNightMode) {
			setccpicon(SKMapSurfaceView.SKCurrentPositionIconArrowType.CCP_BLUE_DOT.getValue());
		} else {
			setccpicon(SKMapSurfaceView.SKCurrentPositionIconArrowType.CCP_AUTOSET.getValue());
		}

	}
	
	/**
	 * Stops all animations.
	 */
	final void stopAnimations() {
		stopanimation(SKMapSurfaceView.SKAnimationType.POSITION.getValue());
		stopanimation(SKMapSurfaceView.SKAnimationType.ZOOM.getValue());
		stopanimation(SKMapSurfaceView.SKAnimationType.ANGLE.getValue());
	}
	
	/**
	 * Handle touch event. The touch types passed to the native code are 0 - start, 1 - move, 2 - end.
	 *
	 * @param event the event
	 * @return true, if successful
	 */
    public final boolean handleTouchEvent(final MotionEvent event) {
    	// ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
    	// finger.
    	int touch = event.getAction() & MotionEvent.ACTION_MASK;

    	float pinchDist = 0.0f;
        switch (touch) {
            case MotionEvent.ACTION_DOWN:
            	final float xDown = event.getX(0);
            	final float yDown = event.getY(0);
                // -360 marks "no previous finger angle". atan2 in degrees stays within [-180,
                // 180], so it can never match a real angle.
                previousTouchAngle = -360.0f;
                lastPinchDistance = 0.0f;
                panX = 0.0f;
        		panY = 0.0f;
        		zoomScale = 1.0f;
        		stopAnimations();
		    	// Touch types passed to native are 0 for start, 1 for move and 2 for end.
		    	if (event.getPointerCount() == 1 && positionTouchEnabled && gesturesEnabled) {
		    		//short touch gesture (part of long touch gesture)
		    		notifypositiontouch((int)xDown, (int)yDown, (byte) 0);
        		}
		    	if(listener != null) {
		    		listener.onMapActionDown(new SKScreenPoint(xDown, yDown));
		    	}
                break;
            case MotionEvent.ACTION_MOVE:
            	final float xMove = event.getX(0);
            	final float yMove = event.getY(0);
            	
        		// Moves within 500 ms of a finger being lifted are not sent as position touches.
        		// This stops the finger left after a pinch from continuing a long-press track.
        		if (event.getPointerCount() == 1 && positionTouchEnabled && (System.currentTimeMillis() - lastPointerUpTime > 500) && gesturesEnabled) {
        			//short touch gesture (part of long touch gesture)
        			notifypositiontouch((int)xMove, (int)yMove, (byte) 1);
        		}
        		
        		if (event.getPointerCount() >= 2) {
        			// Focus offset is the finger midpoint measured from the view centre. Fingers
        			// at (100,200) and (300,400) on a 480x800 view give midpoint (200,300), centre
        			// (240,400), offset (-40,-100). The centre uses integer division, so an odd
        			// width of 481 also gives 240.
        			focusOffsetX = (xMove + event.getX(1)) / 2;
            		focusOffsetY = (yMove + event.getY(1)) / 2;
                    viewCenterX = viewWidth / 2;
                    viewCenterY = viewHeight / 2;
                    focusOffsetX -= viewCenterX;
                    focusOffsetY -= viewCenterY;
        			
        			if (event.getPointerCount() >= 2) {
        				float dx = event.getX(0) - event.getX(1);
        				float dy = event.getY(0) - event.getY(1);
        				pinchDist = (float) Math.sqrt(dx * dx + dy * dy);
        			}
        			//we need to do this calculations in order for map to zoom based on the distance between fingers
                    if (pinchZoomEnabled && pinchDist > 0 && pinchDist != lastPinchDistance) {
                    	// The first move after a second finger goes down only records the
                    	// distance, because lastPinchDistance is 0, so the map does not jump.
                    	if (lastPinchDistance != 0) {
                            // Ratio for this move only. A finger distance going from 200 to 220 px
                            // gives 1.1, which is multiplied into the zoomScale still pending for
                            // the next frame.
                            float newZoomScale = pinchDist/lastPinchDistance;
                            //this part of the code computes zoom scale and pan/drag of view in such a way 
                            //that the geo position of the two fingers are kept constant
                            zoomScale *= newZoomScale;
                            
                            if(!centeredZoom) {
                            	// Keeps the point between the fingers fixed on screen while
                            	// scaling. With a focus offset of -40 px and a ratio of 1.1, the
                            	// correction is -40 * (1 - 1.1) = +4 px, then divided by density.
                            	final float panCorrectX = focusOffsetX*(1 -newZoomScale);
                            	final float panCorrectY = focusOffsetY*(1 -newZoomScale);
                                
                                panX += (panCorrectX/density);
                                panY += (panCorrectY/density);
                            } 
                            
                            if(listener !=null ) {
                        		listener.onActionZoom();
                        	}
                            if(zoomEnabled) {        
                            	// Target zoom combines the engine's current scale with the zoom
                            	// factor still pending for the next frame.
                            	float targetZoom = scaletozoom(getscale()*zoomScale);
                            	notifytargettouch(SKMapSurfaceView.SKAnimationType.ZOOM.getValue(), targetZoom, (byte) 1);
                            	 
                            }
        				}
                    	lastPinchDistance = pinchDist;
        			}
        			
                    // Rotation needs the fingers farther apart than rotateDistanceThreshold.
                    // Closer fingers reset the angle marker, so rotation restarts cleanly when
                    // they spread again.
                    if (pinchDist > rotateDistanceThreshold && twoFingerRotateEnabled) {
                    	float newAngle = (float) Math.toDegrees(Math.atan2(yMove - event.getY(1), xMove - event.getX(1)));
                    
                    	if (previousTouchAngle != -360.0f) {
                    		// Angle steps of 90 degrees or more are ignored. This drops the wrap
                    		// of atan2 at ±180: going from 179 to -179 gives a difference of 358,
                    		// which is skipped instead of spinning the map.
                    		if (Math.abs(previousTouchAngle - newAngle) < 90.0f) {
                        		rotationAngle += (previousTouchAngle-newAngle);
                        	}
                        }
                        previousTouchAngle = newAngle;
                        
                    } else {
                        previousTouchAngle = -360.0f;
                        
                    }
                    
                    // Dead zone at the start of a two-finger gesture: rotation is held at zero
                    // until the summed absolute rotation reaches 15 degrees on an unrotated map
                    // (getangle() == 0) or 10 degrees otherwise. Once it passes, gestureActive
                    // ends and rotation flows freely until the next ACTION_POINTER_DOWN.
                    if (gestureActive) {
                    	accumulatedRotation += Math.abs(rotationAngle);
                    	accumulatedZoom += Math.abs(zoomScale - 1.0f);
                    	float rotationThreshold = getangle() == 0 ? 15 : 10;
                    	float zoomThreshold = 0.2f;
                    	if (accumulatedRotation < rotationThreshold) {
                    		rotationAngle = 0.0f;
                    	} else {
                    		gestureActive = false;
                    		accumulatedRotation = 0.0f;
                    		
                    	}
                    	// If the summed zoom change passes 0.2 first, both sums reset, so rotation
                    	// built up during a pinch is discarded and a zooming gesture stays
                    	// unrotated.
                    	if (accumulatedZoom > zoomThreshold) {
                    		accumulatedRotation = 0.0f;
                    		accumulatedZoom = 0.0f;
                    	}
                    }
                    
                    if (rotationAngle != 0.0f) {
                    	if(rotateEnabled) {
                    		// The value sent is the current absolute finger angle. The accumulated
                    		// rotation delta reaches the map through transform on the next frame.
                    		notifytargettouch(SKMapSurfaceView.SKAnimationType.ANGLE.getValue(), previousTouchAngle, (byte) 1);
                     	}
                    	
                    	if(listener != null) {
                    		listener.onRotateMap();
                    	}
                	}
                    
        		} else {
        			previousTouchAngle = -360.0f;
        		}
        		
				// Region change start is reported once per touch sequence. ACTION_UP clears the
				// flag again.
				if (!regionChangeStarted && listener != null) {
					listener.onMapRegionChangeStarted(visibleRegion);
					regionChangeStarted = true;
				}
        		break;    
            case MotionEvent.ACTION_UP:
            	final float xUp = event.getX(0);
            	final float yUp = event.getY(0);
            	// skipTouchUp suppresses exactly one ACTION_UP and then clears itself.
            	if(!skipTouchUp) {
                	// Only the first branch that applies runs. The region-change end is reported
                	// here only when zoom and rotate are both disabled; the other branches do not
                	// report it.
                	if (positionTouchEnabled && event.getPointerCount() == 1 && (System.currentTimeMillis() - lastPointerUpTime > 500) && gesturesEnabled) {
                		notifypositiontouch((int)xUp, (int)yUp, (byte) 2);
                	} else if (zoomEnabled) {
                		notifytargettouch(SKMapSurfaceView.SKAnimationType.ZOOM.getValue(), getzoom(), (byte) 2);
                    } else if(rotateEnabled) {
                    	// The angle is sent negated, unlike the zoom value above.
                    	notifytargettouch(SKMapSurfaceView.SKAnimationType.ANGLE.getValue(), -getangle(), (byte) 2);
                    
                    } else {
                    	if(listener != null && regionChangeStarted) {
    						listener.onMapRegionChangeEnded(visibleRegion);
    					}
                    }
                } else {
                	skipTouchUp = false;
                }
                
                panX = 0.0f;
        		panY = 0.0f;
        		zoomScale = 1.0f;
        		gestureActive = false;
        		if(listener!=null) {
        			listener.onMapActionUp(new SKScreenPoint(xUp, yUp));
        		}
        		regionChangeStarted = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            	// The rotation dead zone starts only when a second finger joins.
            	if(event.getPointerCount() >= 2)
            	{
            		gestureActive = true;
            		accumulatedRotation = 0.0f;
            		accumulatedZoom = 0.0f;
            	}
            	previousTouchAngle = -360.0f;
                lastPinchDistance = 0.0f;
                panX = 0.0f;
        		panY = 0.0f;
        		zoomScale = 1.0f;
        		
                break;
            case MotionEvent.ACTION_POINTER_UP:
            	// This timestamp feeds the 500 ms guards on move and up and the 100 ms guard in
            	// handleDrag.
            	lastPointerUpTime = System.currentTimeMillis();
            	break;
        }
        return true;
    }
    
	/**
     * Handle drag from the map view.
     *
     * @param xDiff the difference in x-value between two events, the older event x-value subtracted from the newer event x-value.
     * @param yDiff the difference in y-value between two events, the older event y-value subtracted from the newer event y-value.
     */
    public final void handleDrag(float xDiff, float yDiff) {
    	// Drags within 100 ms of a finger lift are ignored. Deltas are divided by density: with
    	// density 2, an xDiff of 10 px adds 5 to panX.
    	if (gesturesEnabled  && System.currentTimeMillis() - lastPointerUpTime > 100) {
    		
    		panX += xDiff / density;
            panY += yDiff / density;
            
            if (listener != null) {
	            listener.onActionPan();
	            
	            if (scaleView != null && mapView.needsRedraw) {
	            	// update the scale view
					scaleView.setMapScale(getVisibleDistance());
	
					scaleView.setZoomLevel(getzoom());
				} 
            } else {
            	SKLogging.writeLog("MapRenderer", "@drag  NOT LISTENER SET  ", 1);
            }
    	}
    }
    
    /**
     * Calculates the distance between the top left corner of the scale view and the point
     * 100 pixels left of its top right corner.
     * @return the visible distance, or 0 if a coordinate could not be computed
     */
    private double getVisibleDistance() {
		// Measures from the scale view's left edge to 100 px short of its right edge, both along
		// its top. It returns 0 if either point cannot be converted to a coordinate.
		SKCoordinate startUpCoordinate = mapView.pointToCoordinate(new SKScreenPoint(scaleView.getLeft(),
				scaleView.getTop()));
		SKCoordinate endUpCoordinate = mapView.pointToCoordinate(new SKScreenPoint(scaleView.getRight() - 100,
				scaleView.getTop()));
		
		double mDistance = 0;
		if (startUpCoordinate != null && endUpCoordinate != null) {
			mDistance = SKGeoUtils.calculateAirDistanceBetweenCoordinates(startUpCoordinate.getLongitude(), startUpCoordinate.getLatitude(),
					endUpCoordinate.getLongitude(), endUpCoordinate.getLatitude());
		}

		return mDistance;
    }
    
    //callbacks
    private void realreachcallback(final int minx, final int miny, final int maxx, final int maxy) {
    	//will be called when realreach algorithm ends
    	if (realReachListener != null) {
    		// Elements 1 and 0 are passed to the box constructor in swapped order. Keep this order
    		// in step with what mercatortogps returns.
    		double[] bb1 = mercatortogps(minx, miny);
    		double[] bb2 = mercatortogps(maxx, maxy);
    		final SKBoundingBox boundingBox = new SKBoundingBox(bb1[1], bb1[0], bb2[1], bb2[0]);
    		
    		final Handler handler = mapView.getHandler();
    		if (handler != null) {
    			handler.post(new Runnable() {
    				@Override
    				public void run() {
    					// The listener is checked again on the UI thread, because it can change
    					// between posting and running.
    					if (realReachListener != null) {
    						SKLogging.writeLog("MapRenderer", "@onRealReachCalculationCompleted called ", 0);
    						realReachListener.onRealReachCalculationCompleted(boundingBox);
    					} else {
    						SKLogging.writeLog("MapRenderer", "@realreachcallback  NOT LISTENER SET  ", 1);
    					}
    				}
    			});
    		}
    	}
    }
    
    private void needinternetconnectioncallback() {
        //will be called when data is missing
    	final Handler handler = mapView.getHandler();
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						SKLogging.writeLog("MapRenderer", "@onInternetConnectionNeeded called ", 0);
						listener.onInternetConnectionNeeded();
					} else {
						SKLogging.writeLog("MapRenderer", "@needinternetconnectioncallback  NOT LISTENER SET  ", 1);
					}
				}
			});
		}
    }
    
    /**
     * Called from native code when a tile has been downloaded.
     * @param x tile x location
     * @param y tile y location
     * @param zoom tile zoom level
     */
    @SuppressWarnings("unused")
	private void tileDownloadedCallback(int x, int y, int zoom) {
    }
    
    /**
     * Called from native code when a terrain tile has been downloaded.
     * 
     * @param tile the tile index
     * @param success a boolean indicating the success of the download
     */
    @SuppressWarnings("unused")
	private void terrainTileForPositionDownloadedCallback(int tile, boolean success) {
    	mapView.notifyElevationRequests(tile, success);
    }
    
    @SuppressWarnings("unused")
	private void trafficRefreshedCallback() {
    }
    
    private void refreshcallback(boolean redraw) {
        // This flag is never cleared on render. It keeps the last value native sent.
        renderRequested = redraw; // something changed, so native wants to be redrawn
        if(mapView != null) {
        	// Requests arriving before the surface is ready are dropped. renderRequested is still
        	// stored and is used by the next frame.
        	if (surfaceReady) {
        		mapView.requestRender();
        	}
        }
    }
    
    @SuppressWarnings("unused")
	private void parseStyleCompleteCallback(int id) {
    	//You will be notified when the style was loaded
    	SKLogging.writeLog("MapRenderer", "style loaded " + id, 0);
    }
    
	/**
	 * Every finished animation reports a region-change end. The animation id is only logged, and
	 * finished is not read.
	 */
	private void animationsFinishedCallback(int animation, boolean finished) {
		// you will be notified when animations are done
		if (this.mapView != null) {
			final Handler handler = mapView.getHandler();
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							SKLogging.writeLog("MapRenderer", "@onMapRegionChangeEnded called " +  animation, 0);
							listener.onMapRegionChangeEnded(visibleRegion);
						} else {
							SKLogging.writeLog("MapRenderer", "@animationsFinishedCallback  NO LISTENER SET ", 1);
						}
					}
				});
			}
		}
	}
	
	@SuppressWarnings("unused")
	private void offportRequestCompletedCallback(final int requestId) {
    	final Handler handler = mapView.getHandler();
		if (handler != null) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if(listener != null) {
						SKLogging.writeLog("MapRenderer", "@onOffportRequestCompleted  called  ", 1);
						listener.onBoundingBoxImageRendered(requestId);
					} else {
						SKLogging.writeLog("MapRenderer", "@onOffportRequestCompleted  NO LISTENER SET  ", 1);
					}
				}
			});
		}
    }
	
	/** Captures a screenshot taken from the current GLSurfaceView. */
	private void captureScreenshot(GL10 gl) {
		// Needs onSurfaceChanged to have stored a non-zero size. Bitmap.createBitmap rejects a
		// width or height of zero.
		int pixelsBuffer[] = new int[viewWidth * viewHeight];
		int flippedPixelsBuffer[] = new int[viewWidth * viewHeight];
		IntBuffer pixelBuffer = IntBuffer.wrap(pixelsBuffer);
		pixelBuffer.position(0);
		gl.glReadPixels(0, 0, viewWidth, viewHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);
		
		// swap pixels from BGR to RGB & flip bitmap vertically
		int pixel;
		// glReadPixels returns rows from the bottom of the view upward. Row 0 is written to the
		// last row of the bitmap, so the image comes out upright.
		for (int row = 0, flippedRow = viewHeight - 1; flippedRow >= 0; row++, flippedRow--) {
			for (int col = 0; col < viewWidth; col++) {
				pixel = pixelsBuffer[row * viewWidth + col];
				// Keeps alpha and green (0xFF00FF00) and swaps the bytes at bits 0–7 and 16–23.
				// For example, 0xFF112233 becomes 0xFF332211.
				flippedPixelsBuffer[flippedRow * viewWidth + col] = pixel & 0xFF00FF00 | ((pixel << 16) & 0xFF0000) | ((pixel >> 16) & 0xFF);
			}
		}
		
		screenshotBitmap = Bitmap.createBitmap(flippedPixelsBuffer, viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
	}

	private native int reseteglcontext(boolean flag);
	private native int initgl(boolean toSupportMsaa, boolean depth, boolean stencil);
	private native int setup(String classLocation, String refreshCallback,
			String parseStyleCompleteCallback, String animationsFinishedCallback,
			String realreachCallback, String needInternetConnectionCallback, String tileNewlyDownloadedCallback,
			String trafficRefreshedCallback, String offportRequestCompleted, String terrainTileForPositionDownloaded);
	private native int setviewport(int x, int y, int width, int height);
	/**
	 * Neutral arguments are pan 0, scale 1 and angle 0, which are the values onDrawFrame resets to
	 * after each call.
	 */
	private native boolean transform(float panX, float panY, float scale, float angle);
	private native boolean render(boolean update);
	private native void testcrash();
	private native void setdensity(float density);
	private native void restyletiles(int i);

	private native void parsestyle(int styleNameId, String resourceBundlePath,
			String mapStylePseudoPath, int styleDimension, int styleDensity,
			int styleType, boolean styleActOnEnd);
	private native void setinitialspeedfactor(int animationType, float value);
	private native void setinertiadeceleration(int animationType, float value);
	private native void setanimationspeedfactor(int animationType, float value);
	private native void notifypositiontouch(int x, int y, byte touchType);
	private native void notifytargettouch(int animationType, float value, byte touchType);
	
	//map rendering control
	/**
	 * Switches the styles
	 * @param resourceFolderPath	-> 	resource folder path
	 * @param mapStyleFile			->	map style file location
	 * @param styleDimension 		-> 	the style detail value
	 * @param styleArea				->	the display density value
	 */
	protected final native void switchstyle(String resourceFolderPath, String mapStyleFile, 
			int styleDimension, int styleArea);
	/**
	 * Load faststyle switch style from parsing memory
	 * @param styleID - the style id that needs to be loaded
	 */
	protected final native void loadfaststyle(int styleID);
	/**
	 * Unloads the faststyle switch style from parsing memory
	 */
	protected final native void unloadfaststyle();
	
	protected final native boolean switchview(boolean defaultView);
	
	/**
	 * Show the traffic on the map
	 * @param [in] trafficType Type of traffic display
	 */
	protected final native void rendertraffic(final int trafficType);
	
	/**
	 * Display traffic incidents from a specified zoom level 
	 * @param [in] showTraffic - value indicating if the traffic incidents should be displayed 
	 * @param [in] zoomLevel - the zoom level after which the traffic incidents should be displayed
	 */
	protected final native void showtrafficincidentsfromzoomthreshold(boolean showTraffic, int zoomLevel);

	/**
	 * Enables or disables the use of custom traffic
	 * @param usecustomtraffic - true to use custom traffic
	 */
	protected final native void usecustomtraffic(boolean usecustomtraffic);
	
	/**
	 * Gets the drawing order of elements currently used.
	 * @return an integer array descripting the element identifiers from lower to higher sorting on map
	 */
	protected final native int[] getdrawingorder();
	
	protected final native void setdrawingorder(int[] objectsOrder);
	protected final native void heatmapswitch(boolean active, int cellSize, 
			int[] intensitiesIndexes, boolean showBorders);
	protected final native void realreachswitch(boolean on);
	protected final native long forwardtrackelementgeometry(SKTrackElement trackElement, float[] color);
	protected final native void fastswitchstyle(String styleName);
	protected final native void showstreetnamesaspopups(boolean showStreetNames);
	protected final native void settrafficincidentsclustering(boolean clusterTrafficIncidents);
	/**
	 * Sets the refresh rate for custom traffic
	 * @param [in] period the refresh period
	 */
	protected final native void setrefreshrateforcustomtraffic(int period);
	protected final native void showtrackelementmetas();
	
	/**
	 * Display the northIndicator view
	 * @param [in] show value indicating if the northIndicator view should be dislpayed
	 * @param [in] top 
	 * @param [in] right
	 * @param [in] width the view's width
	 * @param [in] height the view's height
	 */
	protected final native void setnorthindicator(boolean show, int top, int right, int width, int height);
	
	protected final native void setpoiviewState(boolean left, boolean right, boolean yShift);
	
	/**
	 * Set the map fallback language - it will be used if a requested language is not available in maps
	 * @param [in] requestedFallbackLanguage - define the fallback language
	 */
	protected final native int setmapfallbacklanguage(int requestedFallbackLanguage);
	
	/**
	 * Set the map language - it will be used for the names of countries, cities and lables.
	 * @param [in] requestedMapLanguage - define the map language
	 */
	protected final native int setmaplanguage(int requestedMapLanguage);
	
	/**
	 * Defines the framerate for map rendering
	 * @param framerate the framerate
	 */
	protected final native boolean setframerate(float framerate);
	
	/**
	 * Set the Map languages, transliteration and localization per detail level
	 * @param MapLanguageForDetail - select the map language for certain detail levels - will be Overwritten with next command usage
	 * @param FallbackMapLanguageForDetail - select the map fallback language for certain detail levels - will be Overwritten with next command usage
	 * @param useTransliterationForTexts - define if transliteration should be used for texts
	 * @param useLocalizedNamesForStreets - define if a localized name for streets should be used
	 */
	protected final native int setinternalization(int MapLanguageForDetail, int FallbackMapLanguageForDetail,
			boolean useTransliterationForTexts, boolean useLocalizedNamesForStreets);
	
	/**
	 * Specifies whether the terrain is visible
	 * @param isTerrainVisible - value indicating if the terrain is visible
	 */
	protected final native boolean setviewterrain(boolean isTerrainVisible);
	
	/**
	 * Sets the camera center position
	 * @param zoomDelta - zoom delta used for the camera center position
	 */
	protected final native boolean setcameracenterposition(float zoomDelta);
	
	/**
	 * Sets the camera rotation angle
	 * @param rotationAngle - rotation angle used for map rotation
	 */
	protected final native boolean setcamerarotationangle(float rotationAngle);
	
	/**
	 * Sets the distance between camera and center position
	 * @param zoomLevel - specified the zoom level for calculate the camera distance  
	 */
	protected final native boolean setcameradistance(float zoomLevel);
	
	/**
	 * Brings the given custom POI to the front
	 * @param customPOIId - the custom POI id
	 * @param show - the flag passed to the native code
	 */
	protected final native boolean bringtofrontcustompoi(final int customPOIId, final boolean show);
	/**
	 * Enable position smoothing
	 * @param flag - 
	 * TRUE: enables position smoothing <br>
	 * FALSE: disables position smoothing
	 * @return TRUE
	 */
	protected final native boolean usepositionsmoothing(boolean flag);
	
	/**
	 * Follow supplied position
	 * @param flag - true: follow new position
	 */
	protected final native boolean followpositions(boolean flag);
	
	/**
	 * Set the current position icon
	 * @param type - the position icon type
	 */
	protected final native void setccpicon(int type);
	protected final native void showaccuracycircle(boolean show);
	
	/**
	 * Set the current position icon
	 * @param imagePath - the valid path to the icon
	 */
	protected final native boolean setcustomccpicon(String imagePath);
	protected final native boolean setcustomccpiconfromarray(byte[] imageData, int iconWidth, int iconHeight);
	
	/**
	 * Starts animating the current position icon.
	 * 
	 * @param type - the type of the animation 
	 * @param speed - the speed of the animation
	 * @param asideOffset - X axis offset from the path
	 * @param keepAutoOrientation - whether the automatic orientation is kept
	 * @param timeInterval - the time interval of the animation
	 * @param numPoints - the number of points in the <code>animationPoints</code> array
	 * @param animationPoints - the array used to describe the path of the animation
	 */
	protected final native boolean setccpanimation(int type, int speed, int asideOffset, boolean keepAutoOrientation, float timeInterval, int numPoints,
            float[] animationPoints);
	
	/**
	 * Stops the current position icon animation
	 */
	protected final native boolean stopccpanimation();
	
	/**
	 * Defines the position
	 * @param latitude
	 * @param longitude
	 * @param accuracy
	 * @param animate
	 */
	protected final native void setposition(double latitude, double longitude, float accuracy, boolean animate);
	
	/**
	 * Tells if the current position icon is at the given position
	 * @return	<br>
	 * TRUE: if the current position icon is at the given position <br>
	 * FALSE: otherwise <br>
	 */
	protected final native boolean isccpatposition(double posLat, double posLon, double tolerance_m);
    
	/**
	 * Centers the map on the current position
	 */
	protected final native void centeronpositiononly(boolean animate, int replacePosition);
	protected final native int getcustompoi(double latitude, double longitude, double maxDistanceMeters);
	protected final native int[] getclustercustompois(double latitude, double longitude, double maxDistanceMeters);
	protected final native int[] getclustercenterindex(double latitude, double longitude);
	protected final native int[] getobjectlocation(int objectType, int firstIndex, int centerID, boolean isFreeIndex);
    
	/**
	 * Defines the heading with respect to north
	 * @param heading
	 * @param animate - true: animate heading
	 */
	protected final native void setheading( float heading, boolean animate );
	protected final native void setboundingbox(double seLat, double seLon, double nwLat, double nwLon, float angle, int unused, int unused2);
	protected final native void setviewposition(double posLat, double posLon, boolean animate, int duration);
	protected final native void setangle(float angle, boolean animate, int duration);
	protected final native float getangle();
	protected final native void setzoom(float level, boolean animate, int duration);
	protected final native void showposition(boolean show);
	protected final native boolean setfollowermode(int followerMode);
	protected final native void stopanimation(int animationType);
	protected final native boolean addgpsuserpoi(int amenity, String description, double longitudePoiM, double latitudePoiM, int angle,
			int scale, int minZoom, int maxZoom, int visible, int showPopup, 
			  int popupWidth, int popupHeight, int fontSize);
	protected final native boolean addgpsuserpoifromarray(int amenity, byte[] imageData, double longitudePoiM, double latitudePoiM, int angle,
			int scale, int minZoom, int maxZoom, int visible, int showPopup, 
			  int popupWidth, int popupHeight, int fontSize, int drawFlipped);
	protected final native boolean addcustompointofinterestfromarray(byte[] imageData, int width, int height,
			double mercatorX, double mercatorY, int annotationType, int uniqueId, int minZoom, int maxZoom, int textureId, int drawFlipped);
	protected final native boolean updatecustompoi(int customPoiId, double longitude, double latitude, int angle,
			int scale, int minZoom, int maxZoom, int visible, int showPopup, String description);
	protected final native boolean updatecustompoifromarray(int customPoiId, byte[] imageData, int angle, int scale,
			int minZoom, int maxZoom);
	protected final native void renderonewayarrows(boolean renderArrows);
	protected final native void renderbicyclelanes(boolean render);
	protected final native void renderhousenumbers(boolean render);
	protected final native boolean reportnewdeviceorientation(int pixelOrientationAngle);
	protected final native boolean reportnewheading(double heading);
	protected final native void addcustomiconext(int iconType, double longitude, double latitude, int iconWidth, int iconHeight,
            int numColors, int rotatable);
	protected final native void centeronposition(float zoomLevel,  boolean animate, int duration);
	protected final native void setzoomlimits(float minZoom, float maxZoom);
	protected final native double[] gpstomercator(double longitude, double latitude);
	protected final native double[] mercatortogps(double x , double y);
	protected final native double[] screentogps(double x, double y);
	protected final native double[] screentomercator(double x,double y);
	protected final native double[] mercatortoscreen(double mercatorX, double mercatorY);
	protected final native double[] gpstoscreen(double longitude, double latitude);
	protected final native void fittrackinview(long trackId, boolean animate);
	protected final native boolean setrealreach(byte drivingTime, byte trafficConditions, byte vehicleType, float touchCursorSize,
            double touchCursorLatitude, double touchCursorLongitude, float[] bubbleColor, boolean showBubble);
	protected final native int[] getrealreachboundingbox();
	protected final native void fitrealreachinview(int left, int top, int right, int bottom, boolean animate, int duration);	
	protected final native float scaletozoom(float scaleFactor);
	final native int[] getboundingboxbyzoom(double latitude, double longitude, int left, int top, float zoom);
	protected final native int getobjectatscreenlocation(float x, float y);
	protected final native int getobjectatlocation(double latitude, double longitude);
	protected final native boolean addobjectcircle(int circleId, double centerLatitude, double centerLongitude, float radius,
            int z, float[] holeColor, float[] fillColor, int filled, int affectedByElevation, int visible);
	protected final native boolean addobjectpolygon(int polygonId, double latitudes[], double longitudes[],
            float[] holeColor, float[] fillColor, int filled, int affectedByElevation, int visible);
	protected final native boolean addobjectpolyline(int polylineId, double latitudes[], double longitudes[],
            float[] holeColor, float[] fillColor, int filled, int borderWidth, int affectedByElevation, int visible);
	protected final native boolean addobjectmaskpolygon(int polygonId, double latitudes[], double longitudes[],
            float holeColor[], float[] fillColor, int locked, float cacheForRatio, int affectedByElevation, int visible);
	protected final native boolean addobjectmaskcircle(int circleId, double latitude, double longitude, float radius,
            int z, float[] holeColor, float[] fillColor, int filled, float cacheForRatio, int affectedByElevation, int visible);
	protected final native boolean removeobject(int objectId);
	protected final native void removeallobjects();
	protected final native int getclustertype(double latitude, double longitude, double radius);
	protected final native ArrayList <SKMapPOI> getclustermappois(double latitude, double longitude, double radius);
	protected final native void deletecustompoi(int customPoiId);
	protected final native void deletecustompois(int[] customPOIsIDs);
	protected final native void deleteallcustompois();
	protected final native SKMapPOI getmappoi(double latitude, double longitude);
	protected final native void setpoiiconvisibility(boolean isVisible);
	protected final native void zoomout(float zoomAmount, boolean animated, int duration);
	protected final native void zoominat(double latitude, double longitude, float zoomAmount, boolean animated, int duration);
	protected final native void setactiveclusteritem(int objectId, int engineIndex, int clusterindex, boolean setActive);
	/**
	 * Clears the geometry of the given track element
	 * 
	 * @param [in] trackElement the track element
	 * @return a boolean that indicates if the operation was successful or not
	 */
	protected final native boolean cleartrackelementgeometry(SKTrackElement trackElement);
	protected final native double[] getviewpositiongps();
	protected final native float getzoom();
	protected final native float getscale();
	protected final native SKElevationData getelevationat(double latitude, double longitude, boolean isInterpolating);
	protected final native boolean addsearchresultpoi(int iconIndex, int searchResultIndex, double longitude, double latitude,
            int displayPopup, int selected);
	protected final native void showtrackpoints(int trackId, SKTracksPoint[] trackPathPoints, float[] trackTimeSpeedPoints);
	protected final native void deselectclusterobjects();
	protected final native int setoffportrequest(double overviewLongitude, double overviewLatitude, float longitudinalExtentM, 
			float lateralExtentM, int zoom, int baseSizeForSideModels, String imagePathOutput); 
	protected final native int setoffportbboxrequest(double lat1, double lon1, double lat2, double lon2, 
			int imageWidth, int imageHeight, String pathToImageFile);
	
	protected final native void setheadingtrianglemode(final int headingTriangleMode);

	protected final native void setno3dplain(boolean active);
}
