/*
 * Public front for unit settings: it owns one UnitManager and passes listener registration,
 * getters and setters straight to it.
 */
package gr.cydetro.unit;

public final class UnitLibrary {

    private final UnitManager unitManager = new UnitManager();

    public void addUnitListener(UnitListener unitListener) {
        unitManager.addUnitListener(unitListener);
    }

    public CoordinateFormat getCoordinateFormat() {
        return unitManager.getCoordinateFormat();
    }

    public UnitSystem getUnitSystem() {
        return unitManager.getUnitSystem();
    }

    public void removeUnitListener(UnitListener unitListener) {
        unitManager.removeUnitListener(unitListener);
    }

    /**
     * Setters return this, so calls chain, as in
     * setUnitSystem(UnitSystem.IMPERIAL).setCoordinateFormat(CoordinateFormat.MINUTES).
     */
    public UnitLibrary setCoordinateFormat(CoordinateFormat coordinateFormat) {
        unitManager.setCoordinateFormat(coordinateFormat);
        return this;
    }

    public UnitLibrary setUnitSystem(UnitSystem unitSystem) {
        unitManager.setUnitSystem(unitSystem);
        return this;
    }
}
