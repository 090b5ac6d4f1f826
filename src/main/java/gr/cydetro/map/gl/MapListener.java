/*
 * Callback interface through which compass tilt and bearing, activation of my-location following,
 * new locations and map source swaps are reported.
 */
package gr.cydetro.map.gl;

import android.location.Location;

import gr.cydetro.map.gl.model.MapSource;

public interface MapListener {

    void compassTiltChanged(double tilt);

    void compassBearingChanged(double bearing);

    void myLocationFollowEnabled();

    void locationChanged(Location location);

    void mapSourceChanged(MapSource oldMapSource, MapSource newMapSource);
}
