/*
 * Keeps one string setting, the export name, in the app's default shared preferences. The
 * preferences object and a single editor are cached in static fields on first use, so every later
 * call reuses them.
 */
package com.daltelin.routing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class ExportPrefs {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     * Built from the cached preferences the first time a value is written and then reused for
     * every later write.
     */
    private static SharedPreferences.Editor getEditor(final Context ctx) {
        if (editor == null)
            editor = getPrefs(ctx).edit();
        return editor;
    }

    private static SharedPreferences getPrefs(final Context ctx) {
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs;
    }

    private static final String BAPPENAME = "exportName";

    static String getExportName(final Context ctx) {
        // Returns null until a name has been stored.
        return getPrefs(ctx).getString(ExportPrefs.BAPPENAME, null);
    }

    static void setExportName(final Context ctx, final String appName) {
        // apply() makes the value visible to reads at once but writes it to storage in the
        // background.
        getEditor(ctx).putString(ExportPrefs.BAPPENAME, appName).apply();
    }
}
