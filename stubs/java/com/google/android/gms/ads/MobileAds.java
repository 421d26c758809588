package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's start; no ad network can be had here (see AdView).
 */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
