/*
 * Callbacks UnitManager fires after a real change of coordinate format or unit system.
 */
package com.daltelin.unit;

public interface UnitListener {

    void coordinateFormatChanged();

    void unitSystemChanged();
}
