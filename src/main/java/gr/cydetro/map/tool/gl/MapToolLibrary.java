/*
 * Public entry point for the map tools: the constructor builds a single manager object from the
 * activity and the map, overlay and unit libraries, and each method forwards to it. The three
 * setters return this so calls can be chained, e.g.
 * setMeasureStart(a).setMeasureEnd(b).setMeasureEnabled(true).
 */
package gr.cydetro.map.tool.gl;

import android.app.Activity;
import android.net.Uri;

import gr.cydetro.map.gl.MapLibrary;
import gr.cydetro.overlay.gl.OverlayLibrary;
import gr.cydetro.unit.UnitLibrary;

import org.oscim.core.GeoPoint;

public final class MapToolLibrary {

    private final d mapToolManager;

    public MapToolLibrary(Activity activity, MapLibrary mapLibrary, OverlayLibrary overlayLibrary, UnitLibrary unitLibrary) {
        mapToolManager = new d(activity, mapLibrary, overlayLibrary, unitLibrary);
    }

    /**
     * Listeners are handed straight to the manager; this class keeps no list of its own.
     */
    public void addMapToolListener(MapToolListener mapToolListener) {
        mapToolManager.d(mapToolListener);
    }

    public void dialogCoordinates() {
        mapToolManager.f();
    }

    public GeoPoint getMeasureEnd() {
        return mapToolManager.m();
    }

    public GeoPoint getMeasureStart() {
        return mapToolManager.n();
    }

    public boolean isMeasureEnabled() {
        return mapToolManager.o();
    }

    public void removeMapToolListener(MapToolListener mapToolListener) {
        mapToolManager.p(mapToolListener);
    }

    /**
     * There are three screenshotSave overloads: no target, a directory path string, or a Uri. Each
     * one forwards to a different manager method.
     */
    public void screenshotSave() {
        mapToolManager.r();
    }

    public void screenshotSave(String targetDir) {
        mapToolManager.t(targetDir);
    }

    public void screenshotSave(Uri targetDir) {
        mapToolManager.s(targetDir);
    }

    public MapToolLibrary setMeasureEnabled(boolean measureEnabled) {
        mapToolManager.u(measureEnabled);
        return this;
    }

    public MapToolLibrary setMeasureEnd(GeoPoint geoPoint) {
        mapToolManager.v(geoPoint);
        return this;
    }

    public MapToolLibrary setMeasureStart(GeoPoint geoPoint) {
        mapToolManager.w(geoPoint);
        return this;
    }
}
