/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves. The map keeps the state the
 * screen sets and shows a plain placeholder; searches answer from a small list of places shipped here.
 */
package com.baidu.mapapi;

import android.content.Context;

/** Starts the map SDK and keeps its settings. */
public class SDKInitializer {
    private static boolean initialized;
    private static boolean httpsEnable = true;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static void setHttpsEnable(boolean enable) {
        httpsEnable = enable;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
