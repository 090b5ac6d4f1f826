/*
 * Empty listener methods, so subclasses override only the callbacks they need.
 */
package gr.cydetro.unit;

public abstract class UnitAdapter implements UnitListener {

    @Override
    public void coordinateFormatChanged() {
    }

    @Override
    public void unitSystemChanged() {
    }

}
