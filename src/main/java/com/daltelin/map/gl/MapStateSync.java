/*
 * Listens to map events and forwards host values to notify methods, but only when a value has
 * changed since the last push. Each push method reads one getter, compares it with its cached copy
 * and calls one notify method. For example, pushScale reads getMapAngle and calls
 * notifyBearingChanged, and pushTilt reads getCurrentZoom and calls notifyScaleChanged. The
 * constructor binds to the map's event bus, and detach must be called to unbind.
 */
package com.daltelin.map.gl;

import com.daltelin.core.MathUtils;

import org.oscim.core.MapPosition;
import org.oscim.event.Event;
import org.oscim.map.Map;

/**
 * Pushes map state (scale, position, tilt, rotation, resolution, zoom level) to host listeners on map events.
 */
class MapStateSync implements Map.UpdateListener {

    private final MapView2 mapHost;
    /**
     * Cached values start as NaN or Integer.MIN_VALUE. A NaN never equals anything under ==, so
     * the first event after construction notifies each value compared that way.
     */
    private float lastScale;
    private double lastLatitude;
    private double lastLongitude;
    private double lastTilt;
    private float lastRotation;
    private double lastResolution;
    private int lastZoomLevel;

    MapStateSync(MapView2 mapHost) {
        lastScale = Float.NaN;
        lastLatitude = Double.NaN;
        lastLongitude = Double.NaN;
        lastTilt = Double.NaN;
        lastRotation = Float.NaN;
        lastResolution = Double.NaN;
        lastZoomLevel = Integer.MIN_VALUE;
        this.mapHost = mapHost;
        this.mapHost.getMap().events.bind(this);
    }

    private void pushScale() {
        float scale = mapHost.getMapAngle();
        if (scale == lastScale)
            return;

        lastScale = scale;
        mapHost.notifyBearingChanged(scale);
    }

    private void pushPosition() {
        double[] position = mapHost.getMapPosition();
        // Latitude and longitude are compared with a tolerance, so movements within
        // MathUtils.equalsEps do not notify. Both must match for the push to be skipped.
        if (MathUtils.equalsEps(position[0], lastLatitude) && MathUtils.equalsEps(position[1], lastLongitude))
            return;

        lastLatitude = position[0];
        lastLongitude = position[1];
        mapHost.notifyMapCenterChanged(position[0], position[1]);
    }

    private void pushTilt() {
        double tilt = mapHost.getCurrentZoom();
        if (tilt == lastTilt)
            return;

        lastTilt = tilt;
        mapHost.notifyScaleChanged(tilt);
    }

    private void pushRotation() {
        float rotation = mapHost.getMapRotation();
        if (rotation == lastRotation)
            return;

        lastRotation = rotation;
        mapHost.notifyTiltChanged(rotation);
    }

    private void pushResolution() {
        double resolution = mapHost.getZoom();
        if (resolution == lastResolution)
            return;

        lastResolution = resolution;
        mapHost.notifyZoomChanged(resolution);
    }

    private void pushZoomLevel() {
        int zoomLevel = mapHost.getZoomLevel();
        if (zoomLevel == lastZoomLevel)
            return;

        lastZoomLevel = zoomLevel;
        mapHost.notifyZoomLevelChanged(zoomLevel);
    }

    @Override
    public void onMapEvent(Event e, MapPosition pos) {
        // With no position listeners nothing is read and the caches are not updated. The first
        // event after a listener is added therefore compares against the values cached when
        // listeners last existed.
        if (mapHost.mapPositionListeners.isEmpty())
            return;

        // Update events are skipped; only other map events push state.
        if (e == Map.UPDATE_EVENT)
            return;

        pushScale();
        pushPosition();
        pushTilt();
        pushRotation();
        pushResolution();
        pushZoomLevel();
    }

    void detach() {
        mapHost.getMap().events.unbind(this);
    }
}
