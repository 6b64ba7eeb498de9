package com.zentatec.ngx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.SKMapViewStyle;
import com.zentatec.ngx.routing.SKRouteManager;
import com.zentatec.ngx.versioning.SKVersioningManager;
import com.zentatec.recording.RecordingRenderer;
import com.zentatec.stubs.ShadowMapRenderer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helpers: a fresh process state, an Activity with an initialized SDK and a map holder, and a listener
 * that records its calls.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Clears the SDK's and the engine stand-in's process-wide state, as a new process would have it (Robolectric
	 * resets the shadows listed in robolectric.properties only through this).
	 */
	public static void freshProcess() {
		ReflectionHelpers.setStaticField(SKMaps.class, "instance", null);
		ReflectionHelpers.setStaticField(SKRouteManager.class, "instance", null);
		ReflectionHelpers.setStaticField(SKVersioningManager.class, "instance", null);
		try {
			Class<?> renderer = Class.forName("com.zentatec.ngx.map.MapRenderer");
			ReflectionHelpers.setStaticField(renderer, "glInitialized", false);
			ReflectionHelpers.setStaticField(renderer, "stylesRestyled", false);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		SKMapSurfaceView.preserveGLContext = true;
		ShadowMapRenderer.reset();
		RecordingRenderer.CALLS.clear();
	}

	/** Settings made by setMapResourcesPaths on the folder, with the style "daystyle/daystyle.json". */
	public static SKMapsInitSettings settings(File resources) {
		SKMapsInitSettings settings = new SKMapsInitSettings();
		settings.setMapResourcesPaths(resources.getAbsolutePath(),
				new SKMapViewStyle(resources.getAbsolutePath() + "/daystyle/", "daystyle.json"));
		return settings;
	}

	/** Makes the map resources folder with the .Shaders folder, or without it. */
	public static File resources(File root, boolean withShaders) {
		File resources = new File(root, "mapresources");
		new File(resources, "Maps").mkdirs();
		if (withShaders) {
			new File(resources, ".Shaders").mkdirs();
		}
		return resources;
	}

	/** A tap with real touch events, then the wait that confirms it as a single tap. */
	public static void tap(SKMapSurfaceView view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A value of the engine stand-in's state. */
	public static <T> T engine(String field) {
		try {
			return ReflectionHelpers.getStaticField(Class.forName("com.zentatec.stubs.EngineState"), field);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Asserts that each call throws SKMapsInitializationException, as calls made before initialization do. */
	public static void assertNeedInitialization(Runnable... calls) {
		for (Runnable call : calls) {
			try {
				call.run();
				throw new AssertionError("no SKMapsInitializationException");
			} catch (SKMapsInitializationException expected) {
				// thrown before initialization
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An Activity that initialized the SDK and shows an SKMapViewHolder with a recording listener. */
	public static final class MapHost {
		public final Activity activity;
		public final SKMapViewHolder holder;
		public final Recorder<SKMapSurfaceListener> listener = new Recorder<>(SKMapSurfaceListener.class);

		public MapHost(File resources) throws Exception {
			activity = Robolectric.buildActivity(Activity.class).setup().get();
			SKMaps.getInstance().initializeSKMaps(activity, settings(resources));
			holder = new SKMapViewHolder(activity);
			holder.setMapSurfaceListener(listener.proxy);
			activity.setContentView(holder);
			holder.onResume();
			idle();
		}

		public SKMapSurfaceView view() {
			return holder.getMapSurfaceView();
		}
	}

	/** A listener of any interface type that records the names and arguments of its calls. */
	public static final class Recorder<T> {
		public final T proxy;
		public final List<String> calls = new ArrayList<>();
		public final List<Object[]> arguments = new ArrayList<>();

		public Recorder(Class<T> type) {
			proxy = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> {
				if (method.getDeclaringClass() == Object.class) {
					return method.getName().equals("equals") ? p == args[0] : method.getName().equals("hashCode") ? 0 : "Recorder";
				}
				calls.add(method.getName());
				arguments.add(args);
				return null;
			}));
		}

		public int count(String name) {
			int count = 0;
			for (String call : calls) {
				if (call.equals(name)) {
					count++;
				}
			}
			return count;
		}

		/** The arguments of the last call of that name, or null. */
		public Object[] last(String name) {
			for (int i = calls.size() - 1; i >= 0; i--) {
				if (calls.get(i).equals(name)) {
					return arguments.get(i);
				}
			}
			return null;
		}

		public void clear() {
			calls.clear();
			arguments.clear();
		}
	}
}
