package com.zentatec.ngx.map;

/**
 * The pulse animation of the current position icon.
 */
public class SKPulseAnimationSettings {

    private SKAnimationSettings.SKAnimationType animationType;

    private SKAnimationSettings.SKEasingType animationEasingType;

    private int duration;

    private boolean continuous;

    private float span;

    private int durationOut;

    private float[] color;

    /**
     * @param duration    the duration of the pulse, in milliseconds
     * @param continuous  true to repeat the pulse
     * @param span        the span of the pulse
     * @param durationOut the duration of the fade out, in milliseconds
     * @param color       the color as red, green, blue and alpha from 0 to 1
     */
    public SKPulseAnimationSettings(SKAnimationSettings.SKAnimationType animationType,
            SKAnimationSettings.SKEasingType animationEasingType, int duration, boolean continuous, float span,
            int durationOut, float[] color) {
        this.animationType = animationType;
        this.animationEasingType = animationEasingType;
        this.duration = duration;
        this.continuous = continuous;
        this.span = span;
        this.durationOut = durationOut;
        this.color = color;
    }

    public SKAnimationSettings.SKAnimationType getAnimationType() {
        return animationType;
    }

    public SKAnimationSettings.SKEasingType getAnimationEasingType() {
        return animationEasingType;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public float getSpan() {
        return span;
    }

    public int getDurationOut() {
        return durationOut;
    }

    public float[] getColor() {
        return color;
    }
}
