/*
 * Empty bodies for both callbacks, so subclasses override only what they need.
 */
package com.daltelin.unit;

public abstract class UnitAdapter implements UnitListener {

    public void coordinateFormatChanged() {
    }

    public void unitSystemChanged() {
    }
}
