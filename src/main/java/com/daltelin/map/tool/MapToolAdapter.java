/*
 * Gives empty bodies for every MapToolListener callback. A subclass overrides only the events it
 * cares about and ignores the rest.
 */
package com.daltelin.map.tool;

public abstract class MapToolAdapter implements MapToolListener {

    @Override
    public void coordinatesChanged(double latitude, double longitude) {
    }

    @Override
    public void markerDragEnded(double latitude, double longitude) {
    }

    @Override
    public void markerDragStarted(double latitude, double longitude) {
    }

    @Override
    public void markerDragged(double latitude, double longitude) {
    }

    @Override
    public void measureChanged(float distance, float initialBearing) {
    }

    @Override
    public void measureEnabled() {
    }
}
