/*
 * Map layer that draws the user's position and heading with two renderers, a shader-based
 * LocationRenderer and a bitmap-based LocationTextureRenderer, and chooses which of them is the
 * layer's active renderer. Setters pass style changes on to the renderers, and color, scale, tip
 * and type changes also rebuild the marker or direction bitmaps from the bitmap provider, taking
 * their values from the shared location settings. Both renderers call back into getRotation and
 * hasRotation, which take the heading from the GPS bearing, the compass or the renderer state,
 * depending on the map mode. setLocation projects each fix to Mercator coordinates, gives it to
 * both renderers and starts animating only the one selected in the settings.
 */
package gr.cydetro.map.gl;

import android.location.Location;

import gr.cydetro.core.DefaultCoreConstants;
import gr.cydetro.core.Density;

import org.oscim.android.canvas.AndroidBitmap;
import org.oscim.core.MercatorProjection;
import org.oscim.layers.Layer;
import org.oscim.renderer.LocationCallback;

public class MyLocationOverlay extends Layer implements LocationCallback {

    /**
     * Shader-based renderer; setLocationRenderer makes either this one or the texture renderer the
     * layer's active mRenderer.
     */
    private final LocationRenderer locationRenderer;

    private final LocationTextureRenderer locationTextureRenderer;

    private final MapController mapController;

    /**
     * Last fix passed to setLocation; null until then, which getRotation and hasRotation check
     * before reading it.
     */
    private Location location;
    /**
     * Last heading returned by getRotation, kept between calls so that a fix without a bearing, or
     * one below the speed threshold, leaves the previous heading in place.
     */
    private float bearing;
    /**
     * Whether the map centers on the location; copied into both renderers by setCenter.
     */
    private boolean center;

    /**
     * Both renderers start with default bitmaps from the bitmap provider and use this overlay as
     * their rotation callback; mMap is the map handed to the Layer superclass.
     */
    MyLocationOverlay(MapController mapController) {
        super(mapController.getMap());
        this.mapController = mapController;
        this.locationRenderer = new LocationRenderer(mMap, this);
        this.locationRenderer.setCallback(this);
        this.locationTextureRenderer = new LocationTextureRenderer(mMap, this);
        this.locationTextureRenderer.setBitmapArrow(new AndroidBitmap(mapController.state.bitmapProvider.getBitmap(ResourceProxy.svg.map_direction_marker)));
        this.locationTextureRenderer.setBitmapMarker(new AndroidBitmap(mapController.state.bitmapProvider.getBitmap(ResourceProxy.svg.map_location_marker)));
        this.locationTextureRenderer.setCallback(this);
    }

    private void updateDirectionArrow() {
        final LocationSettings locationSettings = mapController.state.locationSettings;
        // Returns early while no location settings exist, keeping the current arrow bitmap.
        if (locationSettings == null) return;
        switch (locationSettings.getLocationType()) {
            case ARROW:
                if (mapController.state.locationSettings.isTipEnabled()) {
                    // The tip arrow is twice as tall as it is wide through the left shift, e.g.
                    // scale 1.0 gives 160 by 320 pixels, matching the 1:2 shape of the arrow2
                    // resource.
                    final int scaleWidth = (int) (mapController.state.locationSettings.getLocationScale() * 160.0f);
                    final int scaleHeight = scaleWidth << 1;
                    locationTextureRenderer.setBitmapArrow(new AndroidBitmap(mapController.state.bitmapProvider.getBitmap(ResourceProxy.svg.map_direction_arrow2, Density.XXXHDPI, scaleWidth, scaleHeight, mapController.state.locationSettings.getColor())));
                } else {
                    // The plain arrow is square from a 192-pixel base, e.g. scale 0.5 gives 96 by
                    // 96.
                    final int scale = (int) (mapController.state.locationSettings.getLocationScale() * 192.0f);
                    locationTextureRenderer.setBitmapArrow(new AndroidBitmap(mapController.state.bitmapProvider.getBitmap(ResourceProxy.svg.map_direction_arrow, Density.XXXHDPI, scale, scale, mapController.state.locationSettings.getColor())));
                }
                break;
            case MARKER:
                // The MARKER type also places the direction marker bitmap in the arrow slot, sized
                // like the plain arrow.
                final int scale2 = (int) (mapController.state.locationSettings.getLocationScale() * 192.0f);
                locationTextureRenderer.setBitmapArrow(new AndroidBitmap(mapController.state.bitmapProvider.getBitmap(ResourceProxy.svg.map_direction_marker, Density.XXXHDPI, scale2, scale2, mapController.state.locationSettings.getColor())));
                break;
        }
    }

    private void updateLocationMarker() {
        final LocationSettings locationSettings = mapController.state.locationSettings;
        if (locationSettings == null) return;
        // Square marker from the 192-pixel base, e.g. scale 1.5 gives 288 by 288, tinted with the
        // color from the settings.
        final int scale = (int) (locationSettings.getLocationScale() * 192.0f);
        locationTextureRenderer.setBitmapMarker(new AndroidBitmap(mapController.state.bitmapProvider.getBitmap(ResourceProxy.svg.map_location_marker, Density.XXXHDPI, scale, scale, mapController.state.locationSettings.getColor())));
    }

    @Override
    public float getRotation() {
        switch (mapController.state.getMapMode()) {
            case DEFAULT:
                // In DEFAULT mode a GPS bearing is taken only when a speed threshold above zero is
                // set and the fix's speed exceeds it, e.g. a 5 km/h threshold needs more than
                // about 1.39 m/s; debug builds take every bearing. With a threshold of zero or
                // less, non-debug builds keep the stored heading.
                if (location != null && location.hasBearing()) {
                    if (DefaultCoreConstants.DEBUG) {
                        bearing = location.getBearing();
                    } else {
                        if (mapController.state.minBearingSpeed > 0) {
                            if (location.hasSpeed() && location.getSpeed() > MapUtils.kilometersPerHour2MetersPerSec(mapController.state.minBearingSpeed)) {
                                bearing = location.getBearing();
                            }
                        }
                    }
                }
                return bearing;
            default:
                // Rotatable modes work out the heading here: the GPS modes use the same
                // speed-gated bearing rule as DEFAULT.
                if (mapController.state.isRotatable()) {
                    switch (mapController.state.getMapMode()) {
                        case GPS_2D:
                        case GPS_3D:
                            if (location != null && location.hasBearing()) {
                                if (DefaultCoreConstants.DEBUG) {
                                    bearing = location.getBearing();
                                } else {
                                    if (mapController.state.minBearingSpeed > 0) {
                                        if (location.hasSpeed() && location.getSpeed() > MapUtils.kilometersPerHour2MetersPerSec(mapController.state.minBearingSpeed)) {
                                            bearing = location.getBearing();
                                        }
                                    }
                                }
                            }
                            break;
                        case COMPASS_2D:
                        case COMPASS_3D:
                            // A NaN compass value means no reading, so the previous heading stays.
                            // Outside debug builds the display rotation is added, e.g. compass 30
                            // on a display rotated to 90 gives 120, with no wrap to 0–360.
                            if (!Float.isNaN(mapController.state.getCompassBearing())) {
                                if (DefaultCoreConstants.DEBUG) {
                                    bearing = mapController.state.getCompassBearing();
                                } else {
                                    bearing = mapController.state.getCompassBearing() + MapUtils.getDisplayOrientation(mapController.state.activityRef.get());
                                }
                            }
                            break;
                    }
                    return bearing;
                }
                // When the map is not rotatable, the heading is read back from the renderer that
                // the state selects, so the overlay reports what that renderer currently holds.
                switch (mapController.state.getLocationRenderer()) {
                    case SHADER:
                        bearing = locationRenderer.getState().bearing;
                        break;
                    case TEXTURE:
                        bearing = locationTextureRenderer.getState().bearing;
                        break;
                }
                return bearing;
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    @Override
    public boolean hasRotation() {
        // A heading counts as usable when, in the DEFAULT and GPS modes, a fix with a bearing
        // exists, or, in the compass modes, the compass value is not NaN.
        switch (mapController.state.getMapMode()) {
            case DEFAULT:
            case GPS_2D:
            case GPS_3D:
                return location != null && location.hasBearing();
            case COMPASS_2D:
            case COMPASS_3D:
                return !Float.isNaN(mapController.state.getCompassBearing());

        }
        return false;
    }

    boolean isCenter() {
        return center;
    }

    /**
     * Clears the stored heading to 0, so a stale bearing is not kept when no new bearing
     * qualifies.
     */
    void resetBearing() {
        bearing = 0.0f;
    }

    /**
     * Passes the flag to both renderers, whichever one is active.
     */
    void setAnimate(boolean active) {
        locationRenderer.setAnimate(active);
        locationTextureRenderer.setAnimate(active);
    }

    /**
     * Stores the flag and copies it into both renderers, so switching renderers keeps the same
     * centering.
     */
    void setCenter(boolean enabled) {
        center = enabled;
        locationRenderer.setCenter(center);
        locationTextureRenderer.setCenter(center);
    }

    /**
     * Both renderers get the color. The bitmaps are then rebuilt with the color and scale from the
     * location settings, not from this argument.
     */
    void setColor(int color) {
        locationRenderer.setColor(color);
        locationTextureRenderer.setColor(color);
        updateLocationMarker();
        updateDirectionArrow();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Repeated calls with the current state do nothing; disabling also stops both renderers'
        // animation.
        if (enabled == isEnabled()) return;
        super.setEnabled(enabled);
        if (!enabled) setAnimate(false);
    }

    void setLocation(Location location) {
        this.location = location;
        final double latitude;
        final double longitude;
        // A fixed position in the state overrides the fix's coordinates, while the accuracy still
        // comes from the fix, so location must be non-null either way.
        if (mapController.state.fixedPosition != null) {
            latitude = mapController.state.fixedPosition[0];
            longitude = mapController.state.fixedPosition[1];
        } else {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        final double mercatorLongitude = MercatorProjection.longitudeToX(longitude);
        final double mercatorLatitude = MercatorProjection.latitudeToY(latitude);
        // Accuracy in metres becomes map units by dividing by the ground resolution at scale 1 for
        // that latitude; resolution shrinks toward the poles, so the same accuracy covers more
        // units there.
        final double accuracy = location.getAccuracy() / MercatorProjection.groundResolutionWithScale(latitude, 1.0);
        locationRenderer.setLocation(mercatorLongitude, mercatorLatitude, accuracy);
        locationTextureRenderer.setLocation(mercatorLongitude, mercatorLatitude, accuracy);

        // Only the renderer chosen in the location settings starts animating, which requires
        // locationSettings to be set before this call.
        switch (mapController.state.locationSettings.getRenderer()) {
            case SHADER:
                locationRenderer.animate(true);
                break;
            case TEXTURE:
                locationTextureRenderer.animate(true);
                break;
        }
    }

    /**
     * Makes the chosen renderer the layer's active one and stops the other one's animation, so
     * only one animates after a switch.
     */
    void setLocationRenderer(MyLocationRenderer locationRenderer) {
        switch (locationRenderer) {
            case SHADER:
                mRenderer = this.locationRenderer;
                locationTextureRenderer.animate(false);
                break;
            case TEXTURE:
                mRenderer = locationTextureRenderer;
                this.locationRenderer.animate(false);
                break;
        }
        // Refreshes the map's layer list so the new renderer is picked up.
        mMap.layers().updateLayers();
    }

    /**
     * Both renderers get the new scale, but the rebuilt bitmaps take their scale from the location
     * settings, not from this argument.
     */
    void setLocationScale(float locationScale) {
        locationRenderer.setScale(locationScale);
        locationTextureRenderer.setScale(locationScale);
        updateLocationMarker();
        updateDirectionArrow();
    }

    /**
     * Only the shader renderer receives the flag; the texture renderer shows it through the
     * rebuilt arrow bitmap, which reads isTipEnabled from the settings.
     */
    void setLocationTipEnabled(boolean tipEnabled) {
        locationRenderer.setTipEnabled(tipEnabled);
        updateDirectionArrow();
    }

    /**
     * Both renderers get the type, and the direction bitmap is rebuilt from the type that
     * updateDirectionArrow reads from the settings.
     */
    void setLocationType(MyLocationType locationType) {
        locationRenderer.setLocationType(locationType);
        locationTextureRenderer.setLocationType(locationType);
        updateDirectionArrow();
    }

    void setShowAccuracyZoom(int s) {
        // Passes the value unchanged to both renderers.
        locationRenderer.setShowAccuracyZoom(s);
        locationTextureRenderer.setShowAccuracyZoom(s);
    }
}
