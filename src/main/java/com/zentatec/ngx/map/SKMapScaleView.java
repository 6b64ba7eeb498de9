/*
 * Draws a map scale bar whose length stands for a round distance in metric, miles/yards or
 * miles/feet units. setMapScale and setDistanceUnit both call updateScale. updateScale picks the
 * largest table step below the distance that screenDensity pixels cover, splits it into one to
 * three segments, and writes the bar width and labels that onDraw later reads. setZoomLevel stores
 * the zoom that gates drawing. With fade-out on, it also makes the view visible and restarts the
 * timer whose finish fades the view to GONE. Until a scale is set, segmentIndices is null and
 * onDraw paints nothing.
 */
package com.zentatec.ngx.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zentatec.ngx.SKMaps;

/**
 * Provides map scale functionality
 * 
 */
public class SKMapScaleView extends View {

    /**
     * Round bar lengths in meters, ascending. updateScale scans them from the top, and its halving
     * and thirding checks rely on neighbours such as 125, 250 and 375 dividing evenly; steps from
     * 1000 up are labelled in kilometers.
     */
    private static final int[] metricScaleSteps = new int[] {
        5, 10, 15, 25, 50, 75, 100, 125, 250, 375,
        500, 750, 1000, 1250, 2500, 3750, 5000, 7500, 10000, 12500,
        25000, 37500, 50000, 75000, 100000, 125000, 250000, 375000, 500000, 750000, 1000000,
        1250000, 2500000
    };

    /**
     * Bar lengths in yards, ascending; 880 and 1760 are half a mile and a mile, matching the ratio
     * 1760 used to turn steps above 750 into miles.
     */
    private static final int[] yardScaleSteps = new int[] {
        5, 10, 15, 25, 50, 75, 100, 125, 250, 375, 500, 750, 880, 1760, 4400, 8800, 17600, 44000, 88000,
        132000, 176000, 220000, 440000, 660000, 880000, 1320000, 1760000, 2200000
    };

    /**
     * Bar lengths in feet, ascending; 2640 and 5280 are half a mile and a mile, and steps above
     * 2600 are labelled in miles using the ratio 5280.
     */
    private static final int[] feetScaleSteps = new int[] {
        25, 50, 75, 100, 125, 250, 375, 500, 750, 1000, 1250, 2640, 5280, 10560, 26400, 52800, 132000,
        264000, 396000, 528000, 660000, 1320000, 1980000, 2640000, 3960000, 5280000, 6600000
    };

    /**
     * Display densityDpi; it sizes text, margins and default width, and is the pixel length that
     * the scale value is taken to span in updateScale.
     */
    private int screenDensity;

    /**
     * onDraw paints only while this exceeds 4, and it starts at 0, so nothing shows until
     * setZoomLevel passes a larger value.
     */
    private float zoomLevel; // used to control visibility of the widget

    /**
     * In pixels; onDraw divides it evenly among the segments.
     */
    private float scaleBarWidth; // is the width of the bar which indicates the scale

    /**
     * Distance spanned by screenDensity pixels, in meters, as the feet and yard conversions in
     * updateScale assume.
     */
    private double mapScale; // is the current scale of the map

    private SKMaps.SKDistanceUnitType distanceUnit;

    private int barMargin;

    private int textMargin;

    private int textSize;

    private int borderWidth;

    /**
     * Step indices of the drawn segments, one to three entries ending at the chosen step; onDraw
     * reads only its length and takes that many labels from the end of small, medium, large.
     */
    private int[] segmentIndices;

    private Paint textPaint;

    private Paint darkerPaint;

    private Paint lighterPaint;

    private String kilometersLabel = "km";

    private String metersLabel = "m";

    private String milesLabel = "mi";

    private String feetLabel = "ft";

    private String yardsLabel = "yd";

    private boolean fadeOutEnabled = false;

    /**
     * Label at the end of the first of three segments; with fewer segments onDraw skips it, and it
     * keeps its last value until updateScale writes it again.
     */
    private String smallLabel;

    private String mediumLabel;

    private String largeLabel;

    private Paint borderPaint;

    /**
     * Created by setFadeOutEnabled(true) but not started there; showScaleBar cancels and restarts
     * it.
     */
    private CountDownTimer fadeTimer;

    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     */
    public SKMapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.screenDensity = context.getResources().getDisplayMetrics().densityDpi;
        // At densityDpi 160 this gives text size 12, border width 1 and both margins 6 pixels, as
        // the int casts drop fractions.
        this.textSize = (int) (this.screenDensity / 13.0f);
        this.borderWidth = (int) (this.screenDensity / 100.0f);
        this.barMargin = (int) (this.screenDensity / 25.0f);
        this.textMargin = (int) (this.screenDensity / 25.0f);
        this.distanceUnit = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS;
        this.textPaint = new Paint();
        this.textPaint.setColor(Color.BLACK);
        this.textPaint.setTextSize(this.textSize);
        this.darkerPaint = new Paint();
        this.darkerPaint.setColor(Color.BLACK);
        this.darkerPaint.setStyle(Paint.Style.FILL);
        this.lighterPaint = new Paint();
        this.lighterPaint.setColor(Color.WHITE);
        this.lighterPaint.setStyle(Paint.Style.FILL);
        this.borderPaint = new Paint();
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(this.borderWidth);
        this.borderPaint.setColor(Color.WHITE);
        this.smallLabel = "";
        this.mediumLabel = "";
        this.largeLabel = "";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int size = 0;
        if (specMode == MeasureSpec.EXACTLY) {
            size = specSize;
        } else {
            // Without an exact width the view asks for the density plus two tenths of it, e.g. 160
            // + 16 * 2 = 192 px, capped by an AT_MOST limit.
            size = this.screenDensity + (this.screenDensity / 10) * 2;
            if (specMode == MeasureSpec.AT_MOST) {
                size = Math.min(size, specSize);
            }
        }
        specMode = MeasureSpec.getMode(heightMeasureSpec);
        specSize = MeasureSpec.getSize(heightMeasureSpec);
        // ascent() is negative above the baseline, so it is negated to get a positive height.
        int textAscent = (int) -this.textPaint.ascent();
        int height;
        if (specMode == MeasureSpec.EXACTLY) {
            height = specSize;
        } else {
            // Natural height stacks one text line, the padding, the text-to-bar gap and the
            // barMargin band in which the bar itself is drawn.
            height = textAscent + (int) this.textPaint.descent() + this.getPaddingTop() + this.getPaddingBottom()
                    + this.barMargin + this.textMargin;
            if (specMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, specSize);
            }
        }
        this.setMeasuredDimension(size, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first updateScale, or at zoom 4 and below.
        if (this.segmentIndices != null && this.zoomLevel > 4.0f) {
            // Equal segments: a 133-pixel bar with two segments gives about 66.7 pixels each.
            float scaledSegment = this.scaleBarWidth / this.segmentIndices.length;
            // The zero mark sits at the bar's left edge, x = 2, on the same baseline as the other
            // labels, textMargin above the bar.
            canvas.drawText("0", 2.0f, getHeight() - this.barMargin - this.textMargin, this.textPaint);
            String[] labels = new String[] {
                this.smallLabel, this.mediumLabel, this.largeLabel
            };
            int segmentsSize = this.segmentIndices.length;
            for (int i = 0; i < segmentsSize; ++i) {
                // Each segment fills the bottom barMargin pixels; fills alternate, starting dark
                // at the left.
                canvas.drawRect(2.0f + i * scaledSegment, getHeight() - this.barMargin, 2.0f + (i + 1)
                        * scaledSegment, getHeight() - 1, i % 2 == 0 ? this.darkerPaint : this.lighterPaint);
                // The same rectangle is stroked after the fill so the border lies on top.
                canvas.drawRect(2.0f + i * scaledSegment, getHeight() - this.barMargin, 2.0f + (i + 1)
                        * scaledSegment, getHeight() - 1, this.borderPaint);
                // Index 3 - segmentsSize + i takes the last labels: one segment shows only
                // largeLabel, two show medium and large, and three show all. Each label is centred
                // on the right end of its segment.
                canvas.drawText("" + labels[3 - segmentsSize + i], (i + 1) * scaledSegment
                        - this.textPaint.measureText(labels[3 - segmentsSize + i], 0,
                                labels[3 - segmentsSize + i].length())
                        / 2,
                        getHeight() - this.barMargin - this.textMargin,
                        this.textPaint);
            }
        }
    }

    /**
     * Set the distance units labels
     * 
     * @param newKilometersLabel
     * @param newMetersLabel
     * @param newMilesLabel
     * @param newFeetLabel
     * @param newYardLabel
     */
    public void setDistanceUnitLabels(String newKilometersLabel, String newMetersLabel, String newMilesLabel,
            String newFeetLabel, String newYardLabel) {
        this.kilometersLabel = newKilometersLabel;
        this.metersLabel = newMetersLabel;
        this.milesLabel = newMilesLabel;
        this.feetLabel = newFeetLabel;
        this.yardsLabel = newYardLabel;

    }

    /**
     * Set the scale
     * 
     * @param mapScale
     *            - The current scale
     */
    final void setMapScale(double mapScale) {
        // A new scale recomputes width and labels at once; the redraw waits for the next
        // invalidate, such as the one setZoomLevel posts.
        this.mapScale = mapScale;
        this.updateScale();
    }

    /**
     * Set the distance unit for map distance unit
     * 
     * @param unit
     *            - used for distance measurement
     */
    public void setDistanceUnit(SKMaps.SKDistanceUnitType unit) {
        // The unit also picks the step table and label texts; a null unit leaves the previous
        // width and labels in place, since updateScale skips it.
        this.distanceUnit = unit;
        this.updateScale();
    }

    /**
     * Return a label based on float value
     * 
     * @param number
     * @return number without any decimal floating numbers
     */
    private static String formatDistance(float number) {
        // Whole values lose the decimal part, so 2.0 gives "2", while 1.25 keeps the float's own
        // text form, "1.25".
        if (number == (int) number) {
            return String.format("%d", (int) number);
        }
        return String.format("%s", number);
    }

    /**
     * Calculates the scale labels and the current scale bar width
     */
    private void updateScale() {
        // The scale is in meters; the imperial cases below convert it to feet or yards before it
        // is compared with their step table.
        double actualDistance = this.mapScale;
        int[] scaleSteps;

        if (this.distanceUnit != null) {
            String smallUnit;
            String bigUnit;
            int ratio;
            // ratio is the number of small units per big unit, used to turn a step into kilometers
            // or miles for the labels.
            switch (this.distanceUnit) {
                case DISTANCE_UNIT_MILES_FEET:
                    scaleSteps = feetScaleSteps;
                    smallUnit = this.feetLabel;
                    bigUnit = this.milesLabel;
                    ratio = 5280;
                    // Feet per meter.
                    actualDistance *= 3.28083990;
                    break;
                case DISTANCE_UNIT_MILES_YARDS:
                    scaleSteps = yardScaleSteps;
                    smallUnit = this.yardsLabel;
                    bigUnit = this.milesLabel;
                    ratio = 1760;
                    // Yards per meter.
                    actualDistance *= 1.0936133;
                    break;
                default:
                    scaleSteps = metricScaleSteps;
                    smallUnit = this.metersLabel;
                    bigUnit = this.kilometersLabel;
                    ratio = 1000;
                    break;
            }

            int scaleIndex = 0;
            // Walks down from the largest step and keeps the first one strictly below the
            // distance. Index 0 is never tested, so anything up to steps[1] falls back to it, and
            // anything above the top step takes the last index. Metric, 300 m: 250 at index 8 is
            // the first below.
            for (int i = scaleSteps.length - 1; i > 0; --i) {
                if (scaleSteps[i] < actualDistance) {
                    scaleIndex = i;
                    break;
                }
            }
            // Default is one segment spanning the whole step.
            this.segmentIndices = new int[] {
                scaleIndex
            };

            // Later checks overwrite earlier ones. Metric 250: 250/2 equals 125 at index 7, giving
            // [7, 8]; for 375, 375/3 equals 125 two steps down, giving [7, 8, 9]. Integer division
            // truncates, so 375/2 is 187 and matches nothing.
            if (scaleIndex >= 2) {
                // check if scale includes a non-empty segment
                if (scaleSteps[scaleIndex] / 2 == scaleSteps[scaleIndex - 1]) {
                    this.segmentIndices = new int[] {
                            scaleIndex - 1, scaleIndex
                    };
                }
                // check if scale includes two non-empty segments
                if (scaleSteps[scaleIndex] / 3 == scaleSteps[scaleIndex - 2]) {
                    this.segmentIndices = new int[] {
                            scaleIndex - 2, scaleIndex - 1, scaleIndex
                    };
                }
                // A half step equal to the step two below gives two segments that skip the middle
                // step: metric 500 yields [8, 10], showing 250 and 500.
                if (scaleSteps[scaleIndex] / 2 == scaleSteps[scaleIndex - 2]) {
                    this.segmentIndices = new int[] {
                            scaleIndex - 2, scaleIndex
                    };
                }
                // Two segments that include the middle step need only mediumLabel, since onDraw
                // then shows medium and large. Metric 2500 gives medium "1.25" against large "2.5
                // km".
                if (this.segmentIndices[0] == scaleIndex - 1) {
                    // Feet, told by their steps whatever feetLabel reads, get their own handling.
                    // Other units switch to the big unit above 750 and leave the unit name to
                    // largeLabel. Feet switch above 2600 and keep the unit name.
                    if (scaleSteps != feetScaleSteps && scaleSteps[scaleIndex] > 750) {
                        this.mediumLabel = formatDistance((float) scaleSteps[scaleIndex - 1] / ratio);
                    } else if (scaleSteps[scaleIndex] > 2600) {
                        this.mediumLabel = formatDistance((float) scaleSteps[scaleIndex - 1] / ratio) + " " + bigUnit;
                    } else {
                        this.mediumLabel = "" + scaleSteps[scaleIndex - 1];
                    }
                }
                // Covers both [i-2, i-1, i] and [i-2, i]; smallLabel is computed first because the
                // [i-2, i] case copies it into mediumLabel.
                if (this.segmentIndices[0] == scaleIndex - 2) {
                    if (scaleSteps != feetScaleSteps && scaleSteps[scaleIndex] > 750) {
                        this.smallLabel = formatDistance((float) scaleSteps[scaleIndex - 2] / ratio);
                    } else if (scaleSteps[scaleIndex] > 2600) {
                        this.smallLabel = formatDistance((float) scaleSteps[scaleIndex - 2] / ratio) + " " + bigUnit;
                    } else {
                        this.smallLabel = "" + scaleSteps[scaleIndex - 2];
                    }

                    if (this.segmentIndices.length > 1 && this.segmentIndices[1] == scaleIndex - 1) {
                        if (scaleSteps != feetScaleSteps && scaleSteps[scaleIndex] > 750) {
                            this.mediumLabel = formatDistance((float) scaleSteps[scaleIndex - 1] / ratio);
                        } else if (scaleSteps[scaleIndex] > 2600) {
                            this.mediumLabel = formatDistance((float) scaleSteps[scaleIndex - 1] / ratio) + " " + bigUnit;
                        } else {
                            this.mediumLabel = "" + scaleSteps[scaleIndex - 1];
                        }
                    } else {
                        // For [i-2, i] the first segment ends at steps[i-2], and with two segments
                        // onDraw shows mediumLabel there, so metric 500 shows "250" under it.
                        this.mediumLabel = this.smallLabel;
                    }
                }
            } else if (scaleIndex == 1) {
                // check if scale includes a non-empty segment
                if (scaleSteps[scaleIndex] / 2 == scaleSteps[scaleIndex - 1]) {
                    this.segmentIndices = new int[] {
                            scaleIndex - 1, scaleIndex
                    };
                }
                // Smallest steps: metric 10 halves to 5, giving segments [0, 1] with medium "5".
                if (this.segmentIndices[0] == scaleIndex - 1) {
                    if (scaleSteps != feetScaleSteps && scaleSteps[scaleIndex] > 750) {
                        this.mediumLabel = formatDistance((float) scaleSteps[scaleIndex - 1] / ratio);
                    } else if (scaleSteps[scaleIndex] > 2600) {
                        this.mediumLabel = formatDistance((float) scaleSteps[scaleIndex - 1] / ratio) + " " + bigUnit;
                    } else {
                        this.mediumLabel = "" + scaleSteps[scaleIndex - 1];
                    }
                }
            }
            // largeLabel carries the unit: the small unit up to 750 (feet up to 2600), otherwise
            // the big unit. Examples: metric 2500 gives "2.5 km", feet 2640 gives "0.5 mi", yards
            // 880 gives "0.5 mi".
            if ((scaleSteps == feetScaleSteps || scaleSteps[scaleIndex] <= 750) && scaleSteps[scaleIndex] <= 2600) {
                this.largeLabel = scaleSteps[scaleIndex] + " " + smallUnit;
            } else {
                this.largeLabel = formatDistance((float) scaleSteps[scaleIndex] / ratio) + " " + bigUnit;
            }
            // Width is screenDensity times step over distance, so beyond index 0 it stays under
            // screenDensity. At 160 dpi and 300 m it is 160 * 250 / 300 ≈ 133.3 px; a zero
            // distance gives an infinite width, since the division is done in double.
            this.scaleBarWidth = (float) ((double) this.screenDensity * scaleSteps[scaleIndex] / actualDistance);
        }
    }

    /**
     * Current scale bar is painted with a dark color
     * 
     * @param newColor
     */
    public void setDarkerColor(int newColor) {
        this.darkerPaint.setColor(newColor);
    }

    /**
     * Current scale bar is painted with a lighter color
     * 
     * @param newColor
     */
    public void setLighterColor(int newColor) {
        this.lighterPaint.setColor(newColor);
    }

    /**
     * Sets the color of the scale bar border
     * 
     * @param newColor
     */
    public void setBorderColor(int newColor) {
        this.borderPaint.setColor(newColor);
    }

    /**
     * Enable/disable the fade out
     * 
     * @param enabled
     *            - if enabled, fade out starts after a few seconds, otherwise
     *            the fade out is disabled
     */
    public void setFadeOutEnabled(boolean enabled) {
        this.fadeOutEnabled = enabled;
        if (this.fadeOutEnabled) {
            final View view = this;
            // The countdown lasts 1000 ms; the tick handler is empty, so onFinish firing about a
            // second after each start is what counts.
            this.fadeTimer = new CountDownTimer(1000, 5000) {

                @Override
                public void onTick(long param) {
                }

                @Override
                public void onFinish() {
                    // Fades alpha from 1 to 0 over one second, speeding up toward the end.
                    final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setInterpolator(new AccelerateInterpolator());
                    animation.setDuration(1000);
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation result) {
                            // At the end the view becomes GONE and takes no layout space until
                            // showScaleBar or disabling fade-out makes it VISIBLE again.
                            if (view.getContext() instanceof Activity) {
                                ((Activity) view.getContext()).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        view.setVisibility(View.GONE);
                                        view.clearAnimation();
                                        view.invalidate();
                                    }
                                });
                            }
                        }
                    });
                    // UI work is posted through the Activity; with any other context the fade
                    // never starts.
                    if (view.getContext() instanceof Activity) {
                        ((Activity) view.getContext()).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                view.startAnimation(animation);
                                view.requestLayout();
                                view.invalidate();
                            }
                        });
                    }
                }
            };
        } else {
            // Turning fade-out off restores a view that an earlier fade may have left GONE, and
            // stops any pending countdown.
            this.setVisibility(View.VISIBLE);
            this.clearAnimation();
            if (this.fadeTimer != null) {
                this.fadeTimer.cancel();
            }
        }
    }

    /**
     * Setter for the text color
     * 
     * @param newColor
     */
    public void setTextColor(int newColor) {
        this.textPaint.setColor(newColor);
    }

    /**
     * Shows the scale bar and cancels any other running animation to restart
     * animation
     */
    protected void showScaleBar() {
        final View view = this;
        // Only an Activity context can post this work; otherwise the call does nothing.
        if (this.getContext() instanceof Activity) {
            ((Activity) this.getContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                    view.clearAnimation();
                    // Cancelling before starting restarts the countdown, so each call pushes the
                    // fade another second away.
                    if (SKMapScaleView.this.fadeTimer != null) {
                        SKMapScaleView.this.fadeTimer.cancel();
                        SKMapScaleView.this.fadeTimer.start();
                    }
                    view.invalidate();
                }
            });
        }
    }

    /**
     * Set the zoom level
     * 
     * @param newZoomLevel
     */
    final void setZoomLevel(float newZoomLevel) {
        this.zoomLevel = newZoomLevel;
        // Each zoom change with fade-out on shows the bar and restarts the countdown.
        if (this.fadeOutEnabled) {
            this.showScaleBar();
        }
        final View view = this;
        // The redraw is posted to the UI thread so onDraw picks up the new zoom and any scale set
        // since the last frame; with a non-Activity context no redraw is requested here.
        if (this.getContext() instanceof Activity) {
            ((Activity) this.getContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    view.invalidate();
                }
            });

        }
    }
}
