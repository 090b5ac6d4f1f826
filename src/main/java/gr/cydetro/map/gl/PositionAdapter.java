/*
 * Empty implementations of both PositionListener callbacks, so a subclass overrides only the one
 * it needs.
 */
package gr.cydetro.map.gl;

import org.oscim.core.GeoPoint;

public abstract class PositionAdapter implements PositionListener {

    @Override
    public void onPositionSelected(GeoPoint point) {
    }

    @Override
    public void onPositionEnabled(boolean enabled) {
    }
}
