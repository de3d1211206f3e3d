// Stand-in for the native 3D map engine's Java API (not available here): the names of the animation
// channels.
package com.renlevex.libVisioMove;

public class VgAnimationChannels {
    static final String POSITION = "position";
    static final String ORIENTATION = "orientation";
    static final String LOCAL_POSITION = "localPosition";
    static final String LOCAL_SCALE = "localScale";

    private VgAnimationChannels() {
    }

    public static String getMscPositionChannel() {
        return POSITION;
    }

    public static String getMscOrientationChannel() {
        return ORIENTATION;
    }

    public static String getMscLocalPositionChannel() {
        return LOCAL_POSITION;
    }

    public static String getMscLocalScaleChannel() {
        return LOCAL_SCALE;
    }
}
