package com.daltelin.unit;

/**
 * Unit library, manager of units.
 */
public final class UnitLibrary {

    /**
     * All state and listeners sit in the manager; this class only delegates.
     */
    private final UnitManager unitManager = new UnitManager();

    /**
     * Add unit listener.
     *
     * @param listener Invoked on changes.
     * @throws IllegalArgumentException If listener is {@code null} or already registered.
     */
    public void addUnitListener(UnitListener listener) {
        unitManager.addListener(listener);
    }

    /**
     * @return Format of coordinates.
     */
    public CoordinateFormat getCoordinateFormat() {
        return unitManager.getCoordinateFormat();
    }

    /**
     * @return Unit system.
     */
    public UnitSystem getUnitSystem() {
        return unitManager.getUnitSystem();
    }

    /**
     * Remove unit listener.
     *
     * @param listener Must be already registered.
     * @throws IllegalArgumentException If listener is {@code null} or not registered.
     */
    public void removeUnitListener(UnitListener listener) {
        unitManager.removeListener(listener);
    }

    /**
     * Set coordinate format.
     *
     * @param coordinateFormat Coordinate format.
     */
    public UnitLibrary setCoordinateFormat(CoordinateFormat coordinateFormat) {
        // Returns this for chaining; listeners fire only when the value changes.
        unitManager.setCoordinateFormat(coordinateFormat);
        return this;
    }

    /**
     * Set unit system.
     *
     * @param unitSystem Unit system.
     */
    public UnitLibrary setUnitSystem(UnitSystem unitSystem) {
        unitManager.setUnitSystem(unitSystem);
        return this;
    }
}
