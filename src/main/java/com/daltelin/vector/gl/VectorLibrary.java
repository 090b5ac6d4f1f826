/*
 * Public entry point of the vector map module: the constructor builds a VectorMapController from
 * the activity and map library, and every method forwards to it. Hosts pass their activity results
 * in through onActivityResult, and startFilePickerMap opens the map menu rather than a picker
 * directly.
 */
package com.daltelin.vector.gl;

import android.app.Activity;
import android.content.Intent;

import com.daltelin.map.gl.MapLibrary;

public final class VectorLibrary {

    private final VectorMapController vectorManager;

    public VectorLibrary(final Activity activity, final MapLibrary mapLibrary) {
        vectorManager = new VectorMapController(activity, mapLibrary);
    }

    public void dialogMapLanguage() {
        vectorManager.showMapLanguageDialog();
    }

    public void dialogOnlineMap() {
        vectorManager.showOnlineMapDialog();
    }

    public void dialogStyle() {
        vectorManager.showStyleDialog();
    }

    public void dialogTheme() {
        vectorManager.showThemeDialog();
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        vectorManager.onActivityResult(requestCode, resultCode, intent);
    }

    public void startFilePickerMap() {
        vectorManager.showMapMenu();
    }

    public void startFilePickerTheme() {
        vectorManager.showThemeOpenPicker();
    }
}
