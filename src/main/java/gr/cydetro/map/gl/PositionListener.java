/*
 * Callbacks that report a selected geographic point and an enabled flag.
 */
package gr.cydetro.map.gl;

import org.oscim.core.GeoPoint;

public interface PositionListener {

    void onPositionSelected(GeoPoint point);

    void onPositionEnabled(boolean enabled);
}
