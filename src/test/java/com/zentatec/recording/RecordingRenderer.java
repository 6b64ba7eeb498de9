/*
 * Each @Implementation method stands in for the renderer method with the same signature and
 * appends one text entry to the static CALLS list through record. Methods with boolean or int
 * results return fixed values, true or 0. The three overrides at the end also forward to
 * ShadowMapRenderer, so its handling and return value are kept, but they record only some
 * arguments. CALLS grows across every instance and call, and nothing in this class clears it.
 * Tests query it with called(prefix).
 */
package com.zentatec.recording;

import com.zentatec.stubs.ShadowMapRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: the MapRenderer stand-in that also records the calls that only configure the renderer, as
 * "name(arguments)", so that tests see which settings reach it.
 */
@Implements(className = "com.zentatec.ngx.map.MapRenderer")
public class RecordingRenderer extends ShadowMapRenderer {

    /**
     * Entries appear in call order, for example "switchview(true)" or "setmaplanguage(3)".
     */
    public static final List<String> CALLS = new ArrayList<>();

    /**
     * int arrays print their elements, while byte arrays and other object arrays print only their
     * length: a 4-byte image becomes "bytes4" and two track points become "array2". Anything else,
     * float arrays and null included, is returned unchanged and appended by its own string form.
     */
    private static Object text(Object value) {
        if (value instanceof int[]) {
            return Arrays.toString((int[]) value);
        } else if (value instanceof byte[]) {
            return "bytes" + ((byte[]) value).length;
        } else if (value instanceof Object[]) {
            return "array" + ((Object[]) value).length;
        }
        return value;
    }

    private static void record(String name, Object... arguments) {
        // Commas go only between arguments and there are no spaces: record("setnorthindicator",
        // true, 1, 2, 30, 40) adds "setnorthindicator(true,1,2,30,40)", and a call with no
        // arguments adds "unloadfaststyle()".
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < arguments.length; i++) {
            call.append(i > 0 ? "," : "").append(text(arguments[i]));
        }
        CALLS.add(call.append(')').toString());
    }

    /** Whether a call was recorded whose text starts with the given one. */
    public static boolean called(String start) {
        // A prefix match over every entry in order: "setmaplanguage(" matches any argument, and
        // "setmaplanguage(1" also matches "setmaplanguage(12)".
        for (String call : CALLS) {
            if (call.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected void renderbicyclelanes(boolean render) {
        record("renderbicyclelanes", render);
    }

    @Implementation
    protected void renderonewayarrows(boolean render) {
        record("renderonewayarrows", render);
    }

    @Implementation
    protected void renderhousenumbers(boolean render) {
        record("renderhousenumbers", render);
    }

    @Implementation
    protected void setpoiviewState(boolean city, boolean generated, boolean important) {
        record("setpoiviewState", city, generated, important);
    }

    @Implementation
    protected void setnorthindicator(boolean show, int x, int y, int width, int height) {
        record("setnorthindicator", show, x, y, width, height);
    }

    @Implementation
    protected boolean setviewterrain(boolean visible) {
        record("setviewterrain", visible);
        // A fixed success value; the terrain state itself is not kept.
        return true;
    }

    @Implementation
    protected void setno3dplain(boolean active) {
        record("setno3dplain", active);
    }

    @Implementation
    protected void showposition(boolean show) {
        record("showposition", show);
    }

    @Implementation
    protected void showstreetnamesaspopups(boolean show) {
        record("showstreetnamesaspopups", show);
    }

    @Implementation
    protected boolean followpositions(boolean follow) {
        record("followpositions", follow);
        return true;
    }

    @Implementation
    protected boolean setfollowermode(int mode) {
        record("setfollowermode", mode);
        return true;
    }

    @Implementation
    protected void setheadingtrianglemode(int mode) {
        record("setheadingtrianglemode", mode);
    }

    @Implementation
    protected int setmaplanguage(int language) {
        record("setmaplanguage", language);
        // Always 0, whatever language is passed.
        return 0;
    }

    @Implementation
    protected int setmapfallbacklanguage(int language) {
        record("setmapfallbacklanguage", language);
        return 0;
    }

    @Implementation
    protected int setinternalization(int first, int second, boolean combine, boolean translit) {
        record("setinternalization", first, second, combine, translit);
        return 0;
    }

    @Implementation
    protected void switchstyle(String folder, String file, int detail, int density) {
        record("switchstyle", folder, file, detail, density);
    }

    @Implementation
    protected void setpoiiconvisibility(boolean visible) {
        record("setpoiiconvisibility", visible);
    }

    @Implementation
    protected boolean setcameracenterposition(float center) {
        // Floats are appended in their Java form, so 45f is recorded as "45.0".
        record("setcameracenterposition", center);
        return true;
    }

    @Implementation
    protected boolean setcamerarotationangle(float tilt) {
        record("setcamerarotationangle", tilt);
        return true;
    }

    @Implementation
    protected boolean setcameradistance(float distance) {
        record("setcameradistance", distance);
        return true;
    }

    @Implementation
    protected boolean setframerate(float frameRate) {
        record("setframerate", frameRate);
        return true;
    }

    @Implementation
    protected void setdrawingorder(int[] order) {
        // Printed through Arrays.toString, which puts spaces in the list: {3, 1, 2} becomes
        // "setdrawingorder([3, 1, 2])".
        record("setdrawingorder", order);
    }

    @Implementation
    protected boolean switchview(boolean view3d) {
        record("switchview", view3d);
        return true;
    }

    @Implementation
    protected void loadfaststyle(int styleId) {
        record("loadfaststyle", styleId);
    }

    @Implementation
    protected void unloadfaststyle() {
        record("unloadfaststyle");
    }

    @Implementation
    protected void fastswitchstyle(String styleName) {
        record("fastswitchstyle", styleName);
    }

    @Implementation
    protected void heatmapswitch(boolean active, int cellSize, int[] categories, boolean resetFont) {
        // The category ids are printed element by element, so a test can match the exact list.
        record("heatmapswitch", active, cellSize, categories, resetFont);
    }

    @Implementation
    protected void showaccuracycircle(boolean show) {
        record("showaccuracycircle", show);
    }

    @Implementation
    protected boolean setcustomccpiconfromarray(byte[] image, int width, int height) {
        // Only the image's byte count is kept, beside the width and height.
        record("setcustomccpiconfromarray", image, width, height);
        return true;
    }

    @Implementation
    protected void setccpicon(int type) {
        record("setccpicon", type);
    }

    @Implementation
    protected void showtrackpoints(int trackId, com.zentatec.ngx.tracks.SKTracksPoint[] points, float[] params) {
        // The points are recorded as a count. The float parameter array is not turned into text by
        // text(), so its entry holds the array's default string form.
        record("showtrackpoints", trackId, points, params);
    }

    @Implementation
    protected void showtrackelementmetas() {
        record("showtrackelementmetas");
    }

    @Implementation
    @Override
    protected boolean addsearchresultpoi(int poiType, int category, double x, double y, int uniqueId, int selected) {
        // The coordinates and the selected flag are left out of the text, so prefixes can match on
        // the type, category and id alone.
        record("addsearchresultpoi", poiType, category, uniqueId);
        return super.addsearchresultpoi(poiType, category, x, y, uniqueId, selected);
    }

    @Implementation
    @Override
    protected void addcustomiconext(int uniqueId, double x, double y, int type, int animation, int easing, int duration) {
        // The coordinates are left out, so the recorded text does not depend on where the icon is
        // placed.
        record("addcustomiconext", uniqueId, type, animation, easing, duration);
        super.addcustomiconext(uniqueId, x, y, type, animation, easing, duration);
    }

    @Implementation
    @Override
    protected boolean updatecustompoifromarray(int uniqueId, byte[] imageData, int width, int height, int anchorX,
            int anchorY) {
        // The image is recorded as its byte length and the anchor point is left out.
        record("updatecustompoifromarray", uniqueId, imageData, width, height);
        return super.updatecustompoifromarray(uniqueId, imageData, width, height, anchorX, anchorY);
    }
}
