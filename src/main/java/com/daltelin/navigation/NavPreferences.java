/*
 * Reads and writes three default shared-preference values: an arrival-time flag, a waypoint-stats
 * flag and a simulation speed. The preferences object and a single editor are created lazily on
 * first use and kept in static fields, so the context passed on the first call decides which
 * preferences every later call uses. Setters write through apply(), which persists asynchronously.
 */
package com.daltelin.navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class NavPreferences {

    private static SharedPreferences prefs;

    private static SharedPreferences.Editor prefsEditor;

    private static SharedPreferences.Editor getEditor(Context context) {
        if (prefsEditor == null) {
            prefsEditor = getPrefs(context).edit();
        }
        return prefsEditor;
    }

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs;
    }

    static boolean isArrivalTimeEnabled(Context context) {
        return getPrefs(context).getBoolean("arrivalTime", false);
    }

    static int getSimSpeed(Context context) {
        // Defaults to 1 when no value has been stored.
        return getPrefs(context).getInt("simSpeed", 1);
    }

    static boolean isWaypointStatsEnabled(Context context) {
        return getPrefs(context).getBoolean("waypointStats", false);
    }

    static void setArrivalTimeEnabled(Context context, boolean enabled) {
        getEditor(context).putBoolean("arrivalTime", enabled).apply();
    }

    static void setSimSpeed(Context context, int simSpeed) {
        getEditor(context).putInt("simSpeed", simSpeed).apply();
    }

    static void setWaypointStatsEnabled(Context context, boolean enabled) {
        getEditor(context).putBoolean("waypointStats", enabled).apply();
    }
}
