/*
 * Both callbacks take no arguments, so the new setting is not passed to them.
 */
package gr.cydetro.unit;

public interface UnitListener {

    void coordinateFormatChanged();

    void unitSystemChanged();

}
