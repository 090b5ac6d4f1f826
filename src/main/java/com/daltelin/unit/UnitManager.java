package com.daltelin.unit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current unit settings and fans changes out to listeners.
 */
class UnitManager {

    private final List<UnitListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Defaults apply until a setter is called.
     */
    private CoordinateFormat coordinateFormat = CoordinateFormat.DEGREES;
    private UnitSystem unitSystem = UnitSystem.METRIC;

    /**
     * Notify
     */
    private void notifyCoordinateFormatChanged() {
        for (UnitListener listener : listeners)
            listener.coordinateFormatChanged();
    }

    private void notifyUnitSystemChanged() {
        for (UnitListener listener : listeners)
            listener.unitSystemChanged();
    }

    /**
     * Add unit listener.
     *
     * @param listener Invoked on changes.
     * @throws IllegalArgumentException If listener is {@code null} or already registered.
     */
    void addListener(UnitListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null");
        if (listeners.contains(listener))
            throw new IllegalArgumentException("listener is already registered: " + listener);
        listeners.add(listener);
    }

    /**
     * Remove unit listener.
     *
     * @param listener Must be already registered.
     * @throws IllegalArgumentException If listener is {@code null} or not registered.
     */
    void removeListener(UnitListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null");
        if (!listeners.contains(listener))
            throw new IllegalArgumentException("listener is not registered: " + listener);
        listeners.remove(listener);
    }

    void setCoordinateFormat(CoordinateFormat format) {
        // Equal values do nothing, so listeners never fire for a no-op; null is stored like any
        // other value.
        if (coordinateFormat == format)
            return;
        this.coordinateFormat = format;
        notifyCoordinateFormatChanged();
    }

    /**
     * Modify unit system.
     */
    void setUnitSystem(UnitSystem system) {
        if (unitSystem == system)
            return;
        // The field is updated before notifying, so listeners reading it see the new system.
        this.unitSystem = system;
        notifyUnitSystemChanged();
    }

    /**
     * @return Format of coordinates.
     */
    CoordinateFormat getCoordinateFormat() {
        return coordinateFormat;
    }

    /**
     * @return Unit system.
     */
    UnitSystem getUnitSystem() {
        return unitSystem;
    }
}
