/*
 * Picks the EGL configuration by trying three attribute lists in turn and keeping the first one
 * that a config matches. The outcome of the most recent choice is left in
 * usesCoverageAntialiasing.
 */
package com.zentatec.ngx.map;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an RGB565 OpenGL ES 2 configuration with a 16-bit depth buffer: multisampled where the device
 * has one, else with NVIDIA's coverage antialiasing, else plain.
 */
class SKMultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {

    private static final int EGL_OPENGL_ES2_BIT = 4;

    private static final int EGL_COVERAGE_BUFFERS_NV = 0x30E0;

    private static final int EGL_COVERAGE_SAMPLES_NV = 0x30E1;

    /** True when the chosen configuration uses coverage antialiasing, which needs its own clear bit. */
    boolean usesCoverageAntialiasing;

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // Reset first so that a later call ending on the multisample or plain config does not keep
        // a true value from an earlier call.
        usesCoverageAntialiasing = false;
        EGLConfig config = firstConfig(egl, display, EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 2);
        if (config == null) {
            config = firstConfig(egl, display, EGL_COVERAGE_BUFFERS_NV, 1, EGL_COVERAGE_SAMPLES_NV, 2);
            usesCoverageAntialiasing = config != null;
        }
        if (config == null) {
            // The first EGL_NONE ends the attribute list, so this attempt asks only for the color,
            // depth and renderable-type attributes.
            config = firstConfig(egl, display, EGL10.EGL_NONE, 0, EGL10.EGL_NONE, 0);
        }
        if (config == null) {
            throw new IllegalArgumentException("No OpenGL ES 2 configuration was found");
        }
        return config;
    }

    private static EGLConfig firstConfig(EGL10 egl, EGLDisplay display, int key1, int value1, int key2, int value2) {
        int[] attributes = { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
                EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, key1, value1, key2, value2,
                EGL10.EGL_NONE };
        int[] count = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        // Asks for at most one match; a failed call or a zero count gives null, so the caller
        // moves on to its next attempt.
        if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] <= 0) {
            return null;
        }
        return configs[0];
    }
}
