/*
 * Public entry point of the map tool. It builds one MapToolController from the activity, map
 * controller, overlay controller and unit library, and passes each call straight to it: snapshots,
 * the coordinates dialog, the measure tool and listener registration. The measure setters return
 * this so calls can be chained.
 */
package com.daltelin.map.tool;

import android.app.Activity;
import android.net.Uri;

import com.daltelin.map.api.IMapController;
import com.daltelin.overlay.api.IOverlayController;
import com.daltelin.unit.UnitLibrary;

public final class MapToolLibrary {

    /**
     * Created once in the constructor and used by every method; the library keeps no state of its
     * own.
     */
    private final MapToolController mapToolManager;

    public MapToolLibrary(Activity activity, IMapController mapController, IOverlayController overlayController, UnitLibrary unitLibrary) {
        mapToolManager = new MapToolController(activity, mapController, overlayController, unitLibrary);
    }

    /**
     * Save current map snapshot.
     */
    public void screenshotSave() {
        mapToolManager.saveSnapshot();
    }

    /**
     * Save current map snapshot to given location.
     */
    public void screenshotSave(String filePath) {
        mapToolManager.saveSnapshotToPath(filePath);
    }

    /**
     * Save current map snapshot to given location.
     */
    public void screenshotSave(Uri fileUri) {
        mapToolManager.saveSnapshotToUri(fileUri);
    }

    public void addMapToolListener(MapToolListener listener) {
        mapToolManager.addListener(listener);
    }

    /**
     * Show coordinates dialog.
     */
    public void dialogCoordinates() {
        mapToolManager.showCoordinatesDialog();
    }

    /**
     * Returns the array the controller gives for the measure end point, unchanged.
     */
    public double[] getMeasureEnd() {
        return mapToolManager.getEndPoint();
    }

    public double[] getMeasureStart() {
        return mapToolManager.getStartPoint();
    }

    public boolean isMeasureEnabled() {
        return mapToolManager.isMeasureEnabled();
    }

    public void removeMapToolListener(MapToolListener listener) {
        mapToolManager.removeListener(listener);
    }

    /**
     * Enable/disable measure tool.
     */
    public MapToolLibrary setMeasureEnabled(boolean enabled) {
        mapToolManager.setMeasureEnabled(enabled);
        return this;
    }

    /**
     * Chaining example: setMeasureStart(a, b).setMeasureEnd(c, d).setMeasureEnabled(true) sets
     * both points and then turns the tool on.
     */
    public MapToolLibrary setMeasureEnd(double latitude, double longitude) {
        mapToolManager.setEndPoint(latitude, longitude);
        return this;
    }

    public MapToolLibrary setMeasureStart(double latitude, double longitude) {
        mapToolManager.setStartPoint(latitude, longitude);
        return this;
    }
}
