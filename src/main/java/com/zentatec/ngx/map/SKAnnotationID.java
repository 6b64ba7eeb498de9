package com.zentatec.ngx.map;

/**
 * Hands out the ids of the textures that annotation views are drawn to.
 */
final class SKAnnotationID {

    private static int lastId = 0;

    private SKAnnotationID() {
    }

    /**
     * @return a new id, unique in this process
     */
    static synchronized int getAnnotationID() {
        return ++lastId;
    }
}
