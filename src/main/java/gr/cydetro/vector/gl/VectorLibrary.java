/*
 * Thin front for the vector map features. The constructor builds one VectorManager from the host
 * Activity and a MapLibrary. Every public method forwards its call unchanged to that manager, and
 * the library keeps no other state.
 */
package gr.cydetro.vector.gl;

import android.app.Activity;
import android.content.Intent;

import gr.cydetro.map.gl.MapLibrary;

public final class VectorLibrary {

    private final VectorManager vectorManager;

    public VectorLibrary(final Activity activity, final MapLibrary mapLibrary) {
        vectorManager = new VectorManager(activity, mapLibrary);
    }

    public void dialogMapLanguage() {
        vectorManager.dialogMapLanguage();
    }

    public void dialogOnlineMap() {
        vectorManager.dialogOnlineMap();
    }

    public void dialogStyle() {
        vectorManager.dialogStyle();
    }

    public void dialogTheme() {
        vectorManager.dialogTheme();
    }

    /**
     * Takes the three arguments of an Activity result callback and passes them through as they
     * are.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        vectorManager.onActivityResult(requestCode, resultCode, data);
    }

    public void startFilePickerMap() {
        vectorManager.startFilePickerMap();
    }

    public void startFilePickerTheme() {
        vectorManager.startFilePickerTheme();
    }

}
