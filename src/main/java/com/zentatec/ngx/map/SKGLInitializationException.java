package com.zentatec.ngx.map;

/**
 * Thrown when OpenGL cannot be initialized for the map.
 */
public class SKGLInitializationException extends Exception {

    public SKGLInitializationException(String message) {
        super(message);
    }
}
