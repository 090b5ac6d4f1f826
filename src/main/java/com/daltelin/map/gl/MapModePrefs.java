/*
 * Reads and writes the map mode as a string under the key mapMode in the default shared
 * preferences. The preferences object and a single editor are created on first use and cached in
 * static fields, so later calls reuse them whatever context is passed.
 */
package com.daltelin.map.gl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.daltelin.map.api.MapMode;

final class MapModePrefs {

    private static SharedPreferences prefs;
    private static Editor editor;

    private static Editor getEditor(Context context) {
        if (editor == null) {
            editor = getPreferences(context).edit();
        }
        return editor;
    }

    private static SharedPreferences getPreferences(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs;
    }

    static MapMode getMapMode(Context context) {
        // When nothing is stored, the default mode's raw name is read instead and converted like a
        // stored value.
        return MapMode.fromRawName(getPreferences(context).getString("mapMode", DefaultMapMode.DEFAULT_MODE.rawName));
    }

    static void setMapMode(Context context, MapMode mapMode) {
        // apply() writes in the background without returning a result, and the same cached editor
        // is reused on every call.
        getEditor(context).putString("mapMode", mapMode.rawName).apply();
    }
}
