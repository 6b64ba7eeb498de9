/*
 * Tests of the scale bar and the attribution labels that the map holder adds around the surface.
 * The private fields largeLabel and scaleBarWidth of SKMapScaleView are read by reflection. They
 * show which step label and what pixel width were chosen, whether the scale comes from zoom
 * changes or from a direct setMapScale call. findText searches the holder's view tree depth first
 * for a TextView whose text matches exactly.
 */
package com.zentatec.ngx.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.TestSupport;
import com.zentatec.ngx.TestSupport.MapHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScaleViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MapHost host;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        host = new MapHost(TestSupport.resources(folder.getRoot(), true));
    }

    private static String label(SKMapScaleView scaleView) {
        return ReflectionHelpers.getField(scaleView, "largeLabel");
    }

    private static float barWidth(SKMapScaleView scaleView) {
        return ReflectionHelpers.getField(scaleView, "scaleBarWidth");
    }

    @Test
    public void scaleFollowsTheZoom() {
        // The scale view is enabled before zooming, so it follows the region changes that setZoom
        // causes.
        host.holder.setScaleViewEnabled(true);
        SKMapScaleView scaleView = host.holder.getScaleView();
        host.view().setZoom(15);
        TestSupport.idle();
        String nearLabel = label(scaleView);
        float nearWidth = barWidth(scaleView);
        host.view().setZoom(9);
        TestSupport.idle();
        // Going from zoom 15 to zoom 9 must change both the chosen step label and the bar width.
        assertNotEquals(nearLabel, label(scaleView));
        assertNotEquals(nearWidth, barWidth(scaleView), 1e-3);
    }

    @Test
    public void scaleViewPositionMovesIt() {
        host.holder.setScaleViewPosition(30, 40);
        TestSupport.idle();
        View layout = (View) host.holder.getScaleView().getParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // The expected margin is a 10 dp base converted to pixels, plus the requested offset. For
        // example, at density 1, an x of 30 gives a left margin of 40.
        int base = (int) SKMapUtils.dpToPixels(10, host.activity);
        assertEquals(base + 30, params.leftMargin);
        assertEquals(base + 40, params.topMargin);
    }

    @Test
    public void attributionClickOpensItsAddress() {
        TextView osm = findText(host.holder, "OSM");
        osm.performClick();
        // The activity shadow records started intents instead of launching them, so the click's
        // ACTION_VIEW intent can be read back.
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.openstreetmap.org/copyright", started.getData().toString());
    }

    private static TextView findText(ViewGroup group, String text) {
        // Children are visited in order, recursing into nested groups. The first match wins, and
        // null is returned if nothing matches.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            } else if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The xxhdpi qualifier gives 480 dpi, which the bar-width formula below uses.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void scaleSegmentsAndUnits() {
        SKMapScaleView scaleView = host.holder.getScaleView();
        // 300 m: the largest step below is 250, whose half 125 is also a step: two segments
        scaleView.setMapScale(300);
        assertEquals("250 m", label(scaleView));
        // segmentIndices holds one entry per segment, so a length of 2 matches the two segments
        // worked out for 300 m.
        assertEquals(2, ((int[]) ReflectionHelpers.getField(scaleView, "segmentIndices")).length);
        // 2000 m: 1250 is labelled in kilometers
        scaleView.setMapScale(2000);
        assertEquals("1.25 km", label(scaleView));
        // 400 m is 1312 ft, below the 2600 ft mile threshold
        scaleView.setDistanceUnit(SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET);
        scaleView.setMapScale(400);
        // In feet, 400 m gives 1250 ft as the largest step, and the label stays in feet because
        // the value is below the mile threshold.
        assertEquals("1250 ft", label(scaleView));
        // 2500 km is 8202099 ft: the largest step, 6600000 ft, is 1250 mi and 386 px wide at 480 dpi
        scaleView.setMapScale(2500000);
        assertEquals("1250 mi", label(scaleView));
        // The width is dpi times the step length divided by the scale in feet. Here that is 480 ×
        // 6600000 / (2500000 × 3.28083990), which is about 386.2 px, so the scale is treated as a
        // distance per inch of screen.
        assertEquals(480 * 6600000.0 / (2500000 * 3.28083990), barWidth(scaleView), 0.01);
        scaleView.setDistanceUnit(SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_YARDS);
        scaleView.setMapScale(5000);
        // In the miles and yards unit, 5000 m is labelled in miles as 2.5 mi.
        assertEquals("2.5 mi", label(scaleView));
    }
}
