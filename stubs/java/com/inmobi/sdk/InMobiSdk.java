package com.inmobi.sdk;

import android.content.Context;

/**
 * Stand-in for InMobi's SDK start; no ad network can be had here (see com.inmobi.ads).
 */
public class InMobiSdk {

    public static void init(Context context, String accountId) {
    }
}
