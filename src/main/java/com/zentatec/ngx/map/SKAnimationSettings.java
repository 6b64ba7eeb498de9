/*
 * Holds an animation type, an easing curve and a duration. The annotation runnables pass these to
 * the renderer as two int codes and a millisecond count.
 */
package com.zentatec.ngx.map;

/**
 * How an annotation appears on the map.
 */
public class SKAnimationSettings {

    /** No animation. */
    public static final SKAnimationSettings ANIMATION_NONE = new SKAnimationSettings(SKAnimationType.NONE,
            SKEasingType.EASE_LINEAR, 0);

    /** The animation types. */
    public enum SKAnimationType {
        /**
         * getValue gives the int code handed to the renderer; for PIN_DROP that is 1.
         */
        NONE(0), PIN_DROP(1), POP_OUT(2);

        private int value;

        SKAnimationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The easing curves of an animation. */
    public enum SKEasingType {
        EASE_LINEAR(0), EASE_IN(1), EASE_OUT(2);

        private int value;

        SKEasingType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * There are no setters, so all three values are fixed at construction and the one
     * ANIMATION_NONE instance can be shared.
     */
    private SKAnimationType animationType;

    private SKEasingType animationEasingType;

    private int duration;

    /**
     * @param duration the duration in milliseconds
     */
    public SKAnimationSettings(SKAnimationType animationType, SKEasingType animationEasingType, int duration) {
        // Arguments are stored unchecked. A null type or easing type only throws later, when a
        // caller invokes getValue on it.
        this.animationType = animationType;
        this.animationEasingType = animationEasingType;
        this.duration = duration;
    }

    public SKAnimationType getAnimationType() {
        return animationType;
    }

    public SKEasingType getAnimationEasingType() {
        return animationEasingType;
    }

    public int getDuration() {
        return duration;
    }
}
