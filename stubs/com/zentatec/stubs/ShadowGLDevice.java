/*
 * Stand-in for the GL device (not the product's code): a Robolectric shadow of android.opengl.GLSurfaceView
 * that runs the renderer on the main looper instead of a GL thread. setRenderer keeps the renderer,
 * setRenderMode does nothing, queueEvent posts to the main looper, requestRender posts a frame, onResume
 * posts the surface creation (onSurfaceCreated once, then a frame). A frame calls onSurfaceChanged when the
 * view's size differs from the last one reported, then onDrawFrame. The GL10 handed over does nothing, so
 * every frame is blank.
 */
package com.zentatec.stubs;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLDevice extends ShadowGLSurfaceView {

    /** A GL10 whose calls do nothing and return zero values. */
    static final GL10 BLANK_GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
            (proxy, method, args) -> zeroOf(method.getReturnType()));

    @RealObject
    private GLSurfaceView view;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GLSurfaceView.Renderer renderer;

    private boolean surfaceCreated;

    private boolean framePending;

    private int lastWidth = -1;

    private int lastHeight = -1;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        mainHandler.post(event);
    }

    @Implementation
    protected void requestRender() {
        if (!framePending) {
            framePending = true;
            mainHandler.post(this::drawFrame);
        }
    }

    @Implementation
    @Override
    protected void onResume() {
        mainHandler.post(this::createSurface);
    }

    /** A surface exists only in a window: until the view is attached, this waits a display frame and looks again. */
    private void createSurface() {
        if (!view.isAttachedToWindow()) {
            mainHandler.postDelayed(this::createSurface, 16);
            return;
        }
        if (!surfaceCreated && renderer != null) {
            surfaceCreated = true;
            renderer.onSurfaceCreated(BLANK_GL, null);
        }
        requestRender();
    }

    @Implementation
    @Override
    protected void onPause() {
    }

    private void drawFrame() {
        framePending = false;
        if (!surfaceCreated) {
            return;
        }
        if (view.getWidth() != lastWidth || view.getHeight() != lastHeight) {
            lastWidth = view.getWidth();
            lastHeight = view.getHeight();
            renderer.onSurfaceChanged(BLANK_GL, lastWidth, lastHeight);
        }
        renderer.onDrawFrame(BLANK_GL);
    }

    private static Object zeroOf(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == float.class) {
            return 0f;
        } else if (type == long.class) {
            return 0L;
        } else if (type == double.class) {
            return 0.0;
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == char.class) {
            return (char) 0;
        }
        return null;
    }
}
