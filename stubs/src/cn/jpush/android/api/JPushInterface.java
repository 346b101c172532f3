/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api), which no registry serves. It registers this device
 * with a registration id kept on the device and keeps the alias set for it; no pushes arrive here.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_standin";
    /** This stand-in writes no log, so there is nothing to switch. */
    public static void setDebugMode(boolean debug) {
    }

    /** Registers the device: the first time, it draws the id it keeps from then on. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString("registrationId", "").isEmpty()) {
            prefs.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "").substring(0, 19)).apply();
        }
    }

    /** The device's registration id, or "" before init has registered it. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
