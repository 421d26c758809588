package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's kit loader: crash reporting can't be had here, so it starts nothing.
 */
public class Fabric {

    /**
     * Initializes no kits, unlike Fabric's own with().
     */
    public static void with(Context context, Kit... kits) {
    }
}
