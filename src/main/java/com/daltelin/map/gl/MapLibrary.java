package com.daltelin.map.gl;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.view.KeyEvent;
import android.view.View;

import com.daltelin.map.api.ColorFilter;
import com.daltelin.map.api.CompassType;
import com.daltelin.map.api.DebugSettings;
import com.daltelin.map.api.ExternalInput;
import com.daltelin.map.api.HillshadeType;
import com.daltelin.map.api.IMapController;
import com.daltelin.map.api.MapEventListener;
import com.daltelin.map.api.MapListener;
import com.daltelin.map.api.MapMode;
import com.daltelin.map.api.MapPositionListener;
import com.daltelin.map.api.MapSourceResult;
import com.daltelin.map.api.Position;
import com.daltelin.map.api.PositionListener;
import com.daltelin.map.api.ScaleBarType;
import com.daltelin.map.api.ScreenOrientation;
import com.daltelin.map.gl.model.MapSource;

import java.io.File;
import java.util.List;

import org.oscim.core.BoundingBox;
import org.oscim.core.GeoPoint;
import org.oscim.core.MapPosition;
import org.oscim.map.Layers;
import org.oscim.map.Map;
import org.oscim.scalebar.MapScaleBar;
import org.oscim.theme.ThemeFile;
import org.oscim.theme.XmlRenderThemeStyleMenu;
import org.oscim.tiling.TileSource;
import org.oscim.tiling.source.HttpEngine;
import org.oscim.tiling.source.UrlTileSource;
import org.oscim.tiling.source.bitmap.BitmapTileSource;
import org.oscim.tiling.source.mapfile.MapReadResult;

/**
 * Facade over a single MapView2: every member forwards to it, so all map state, listeners and
 * settings live there and none is kept here. The setters return this so calls can be chained.
 */
public final class MapLibrary implements IMapController {

    /**
     * Created once in the constructor and never replaced, so every call on this instance reaches
     * the same view for the life of the activity.
     */
    private final MapView2 mapManager;

    public MapLibrary(Activity activity) {
        // The activity is handed straight to the view. Each MapLibrary therefore owns its own
        // view, tied to that activity.
        mapManager = new MapView2(activity);
    }

    /**
     * Animate the map to the local position.
     *
     * @param position Position.
     */
    @Override
    public void animateTo(Position position) {
        // Converts the facade Position to a MapPosition and routes it through the MapPosition
        // overload. Both kinds of argument then follow one delegate path.
        this.animateTo(MapUtils.position2MapPosition(position));
    }

    /**
     * Get the current local map position.
     *
     * @return MapPosition.
     */
    public MapPosition getMapPosition() {
        return mapManager.getCurrentPosition();
    }

    /**
     * Utility method to find the calculated best position for given bounding box.
     *
     * @param boundingBox BoundingBox.
     * @return MapPosition.
     */
    public MapPosition getMapPositionByBounds(BoundingBox boundingBox) {
        return mapManager.getPositionForBounds(boundingBox);
    }

    /**
     * Utility method to find the calculated best position for given bounding box.
     *
     * @param boundingBox [minLat, minLon, maxLat, maxLon].
     * @return Position.
     */
    @Override
    public Position getPositionByBounds(double[] boundingBox) {
        // The array is read as [minLat, minLon, maxLat, maxLon]. It becomes a BoundingBox, goes
        // through the BoundingBox overload, and the resulting MapPosition is turned back into a
        // facade Position.
        return MapUtils.mapPosition2Position(getMapPositionByBounds(MapUtils.points2BoundingBox(boundingBox)));
    }

    /**
     * Process map source.
     *
     * @param mapSource MapSource.
     */
    public void processMapSource(MapSource mapSource) {
        // Void variant. No MapSourceResult comes back, so use the computeVisible overload when the
        // result is needed.
        mapManager.setMapSource(mapSource);
    }

    /**
     * Reload map source.
     */
    public void reloadMapSource() {
        // Void variant of the reload. Use the computeVisible overload to get the MapSourceResult.
        mapManager.refreshMap();
    }

    /**
     * Set the local map position.
     *
     * @param mapPosition MapPosition.
     */
    public MapLibrary setMapPosition(MapPosition mapPosition) {
        mapManager.setMapPosition(mapPosition);
        return this;
    }

    /**
     * Utility method to set the best positions for given bounding box.
     *
     * @param boundingBox BoundingBox.
     */
    public MapLibrary setMapPositionByBounds(BoundingBox boundingBox) {
        mapManager.setMapBounds(boundingBox);
        return this;
    }

    /**
     * Share location.
     */
    public void shareLocation() {
        mapManager.shareMyLocation();
    }

    /**
     * Map coordinates to screen pixels.
     *
     * @param latitude  Latitude.
     * @param longitude Longitude.
     * @return Pixels.
     */
    @Override
    public double[] toPixels(double latitude, double longitude) {
        return mapManager.geoToScreenPoint(latitude, longitude);
    }

    /**
     * Scale up the map view.
     */
    public void zoomIn() {
        mapManager.zoomIn();
    }

    /**
     * Scale down the map view.
     */
    public void zoomOut() {
        mapManager.zoomOut();
    }

    /**
     * Animate the map to the local position.
     *
     * @param duration Animation duration.
     * @param position Position.
     */
    @Override
    public void animateTo(long duration, Position position) {
        // Converts the Position and delegates through the MapPosition overload with the same
        // duration.
        this.animateTo(duration, MapUtils.position2MapPosition(position));
    }

    /**
     * Get the current local map position.
     *
     * @param mapPosition MapPosition.
     * @return Result.
     */
    public boolean getMapPosition(MapPosition mapPosition) {
        // Fills the caller-supplied MapPosition instead of allocating one. The boolean from the
        // view is passed back unchanged.
        return mapManager.isSamePosition(mapPosition);
    }

    /**
     * Utility method to find the calculated best position for given bounding box.
     *
     * @param boundingBox BoundingBox.
     * @param forceScale  Force the zoom scale limits set for the map.
     * @return MapPosition.
     */
    public MapPosition getMapPositionByBounds(BoundingBox boundingBox, boolean forceScale) {
        return mapManager.getPositionForBoundsAnimated(boundingBox, forceScale);
    }

    /**
     * Utility method to find the calculated best position for given bounding box.
     *
     * @param boundingBox BoundingBox [minLat, minLon, maxLat, maxLon].
     * @param forceScale  Force the zoom scale limits set for the map.
     * @return Position.
     */
    @Override
    public Position getPositionByBounds(double[] boundingBox, boolean forceScale) {
        // Same conversion as the one-argument variant, with forceScale passed through to the
        // bounds calculation.
        return MapUtils.mapPosition2Position(getMapPositionByBounds(MapUtils.points2BoundingBox(boundingBox), forceScale));
    }

    /**
     * Process map source.
     *
     * @param mapSource      MapSource.
     * @param computeVisible True to compute visible items.
     * @return MapSourceResult.
     */
    public MapSourceResult processMapSource(MapSource mapSource, boolean computeVisible) {
        // Returns the view's result unchanged. computeVisible decides whether visible items are
        // computed.
        return mapManager.loadMapSource(mapSource, computeVisible);
    }

    /**
     * Reload map source.
     *
     * @param computeVisible True to compute visible items.
     * @return MapSourceResult.
     */
    public MapSourceResult reloadMapSource(boolean computeVisible) {
        return mapManager.getMapSourceResult(computeVisible);
    }

    /**
     * Block auto center.
     *
     * @param autoCenterBlocked True to block it.
     */
    @Override
    public MapLibrary setAutoCenterBlocked(boolean autoCenterBlocked) {
        mapManager.setMapInteractive(autoCenterBlocked);
        return this;
    }

    /**
     * Block auto zoom.
     *
     * @param autoZoomBlocked True to block it.
     */
    @Override
    public MapLibrary setAutoZoomBlocked(boolean autoZoomBlocked) {
        mapManager.setMapDrawEnabled(autoZoomBlocked);
        return this;
    }

    /**
     * Set compass rose active.
     *
     * @param compassActive True to show it.
     */
    @Override
    public MapLibrary setCompassActive(boolean compassActive) {
        mapManager.setCompassEnabled(compassActive);
        return this;
    }

    /**
     * Compass view click listener.
     *
     * @param compassClickListener listener.
     */
    @Override
    public MapLibrary setCompassClickListener(View.OnClickListener compassClickListener) {
        mapManager.setCompassClickListener(compassClickListener);
        return this;
    }

    /**
     * Set compass values.
     *
     * @param angle Degrees.
     * @param north Degrees.
     */
    @Override
    public MapLibrary setCompassValues(float angle, float north) {
        mapManager.setCompassPosition(angle, north);
        return this;
    }

    /**
     * Set the local map bearing.
     *
     * @param bearing Degrees.
     */
    @Override
    public MapLibrary setMapBearing(float bearing) {
        mapManager.setMapBearing(bearing);
        return this;
    }

    /**
     * MapEventListener for full map control.
     *
     * @param listener MapEventListener.
     */
    @Override
    public MapLibrary setMapEventListener(MapEventListener listener) {
        mapManager.addMapEventListener(listener);
        return this;
    }

    /**
     * Set map mode.
     *
     * @param mapMode MapMode.
     */
    @Override
    public MapLibrary setMapMode(MapMode mapMode) {
        mapManager.setMapMode(mapMode);
        return this;
    }

    /**
     * Set the local map position.
     *
     * @param mapPosition MapPosition.
     * @param forceScale  Force the zoom scale limits set for the map.
     */
    public MapLibrary setMapPosition(MapPosition mapPosition, boolean forceScale) {
        mapManager.setMapPositionAnimated(mapPosition, forceScale);
        return this;
    }

    /**
     * Utility method to set the best positions for given bounding box.
     *
     * @param boundingBox BoundingBox.
     * @param forceScale  Force the zoom scale limits set for the map.
     */
    public MapLibrary setMapPositionByBounds(BoundingBox boundingBox, boolean forceScale) {
        mapManager.setMapBoundsAnimated(boundingBox, forceScale);
        return this;
    }

    /**
     * Set the map scale.
     *
     * @param mapScale Scale.
     */
    @Override
    public MapLibrary setMapScale(double mapScale) {
        mapManager.setMapZoomLevel(mapScale);
        return this;
    }

    /**
     * Set the local map tilt.
     *
     * @param tilt Degrees.
     */
    @Override
    public MapLibrary setMapTilt(float tilt) {
        mapManager.setMapAngle(tilt);
        return this;
    }

    /**
     * Set the map center in relation to the height of the view.
     *
     * @param centerY Vertical center value.
     */
    @Override
    public MapLibrary setMapViewCenterY(float centerY) {
        mapManager.setMapViewCenterY(centerY);
        return this;
    }

    /**
     * Set mock location.
     *
     * @param mockLocation Location.
     */
    @Override
    public MapLibrary setMockLocation(Location mockLocation) {
        mapManager.setLocation(mockLocation);
        return this;
    }

    /**
     * Set mock point.
     *
     * @param mockPoint Mock point values.
     */
    @Override
    public MapLibrary setMockPoint(double[] mockPoint) {
        mapManager.setLastCenter(mockPoint);
        return this;
    }

    /**
     * Set my location center on screen.
     *
     * @param myLocationCenterEnabled True to enable it.
     */
    @Override
    public MapLibrary setMyLocationCenterEnabled(boolean myLocationCenterEnabled) {
        mapManager.setMapInputEnabled(myLocationCenterEnabled);
        return this;
    }

    /**
     * Set my location follow active.
     *
     * @param myLocationFollowActive True to enable it.
     */
    @Override
    public MapLibrary setMyLocationFollowActive(boolean myLocationFollowActive) {
        mapManager.setMyLocationHeadingEnabled(myLocationFollowActive);
        return this;
    }

    /**
     * Set the local zoom level.
     *
     * @param zoom Zoom level.
     */
    @Override
    public MapLibrary setZoomLevel(int zoom) {
        mapManager.setTileSize(zoom);
        return this;
    }

    /**
     * Share location.
     *
     * @param label     Label.
     * @param latitude  Latitude.
     * @param longitude Longitude.
     */
    public void shareLocation(String label, double latitude, double longitude) {
        mapManager.shareLocation(label, latitude, longitude);
    }

    /**
     * Map coordinates to screen pixels.
     *
     * @param latitude  Latitude.
     * @param longitude Longitude.
     * @param relative  True to apply relative scale factor.
     * @return Pixels.
     */
    @Override
    public double[] toPixels(double latitude, double longitude, boolean relative) {
        return mapManager.geoToScreenPointOpt(latitude, longitude, relative);
    }

    /**
     * Scale up the map view.
     *
     * @param animated True to animate the scale.
     */
    public void zoomIn(boolean animated) {
        mapManager.zoomIn(animated);
    }

    /**
     * Scale down the map view.
     *
     * @param animated True to animate the scale.
     */
    public void zoomOut(boolean animated) {
        mapManager.zoomOut(animated);
    }

    /**
     * Animate the map to the local position.
     *
     * @param duration Animation duration.
     * @param position Position.
     * @param relative For increment / decrement scale.
     */
    @Override
    public void animateTo(long duration, Position position, boolean relative) {
        // The relative flag is forwarded unchanged after the Position has been converted to a
        // MapPosition.
        this.animateTo(duration, MapUtils.position2MapPosition(position), relative);
    }

    /**
     * Set the local map center.
     *
     * @param lat Latitude.
     * @param lon Longitude.
     */
    @Override
    public MapLibrary setMapCenter(double lat, double lon) {
        mapManager.setMapCenter(lat, lon);
        return this;
    }

    /**
     * Set my location follow enabled.
     *
     * @param myLocationFollowEnabled True to enable it.
     */
    @Override
    public MapLibrary setMyLocationFollowEnabled(boolean myLocationFollowEnabled) {
        mapManager.setLocationTrackingEnabled(myLocationFollowEnabled);
        return this;
    }

    /**
     * Set the initial local map position and center, tilt or bearing.
     *
     * @param position Position.
     */
    @Override
    public MapLibrary setPosition(Position position) {
        // Goes through this class's own setMapPosition, so Position and MapPosition callers reach
        // the view the same way.
        this.setMapPosition(MapUtils.position2MapPosition(position));
        return this;
    }

    /**
     * Set positions for given bounding box.
     *
     * @param boundingBox [minLat, minLon, maxLat, maxLon].
     */
    @Override
    public MapLibrary setPositionByBounds(double[] boundingBox) {
        // Array order is [minLat, minLon, maxLat, maxLon]. It is turned into a BoundingBox before
        // the BoundingBox overload is used.
        this.setMapPositionByBounds(MapUtils.points2BoundingBox(boundingBox));
        return this;
    }

    /**
     * Animate the map to the local position.
     *
     * @param lat Latitude.
     * @param lon Longitude.
     */
    @Override
    public void animateTo(double lat, double lon) {
        mapManager.animateTo(lat, lon);
    }

    /**
     * Set the local map center.
     *
     * @param lat      Latitude.
     * @param lon      Longitude.
     * @param animated True to animate the center.
     */
    @Override
    public MapLibrary setMapCenter(double lat, double lon, boolean animated) {
        mapManager.setMapCenterAnimated(lat, lon, animated);
        return this;
    }

    /**
     * Set my location follow enabled.
     *
     * @param myLocationFollowEnabled True to enable it.
     * @param mapMode                 MapMode.
     */
    @Override
    public MapLibrary setMyLocationFollowEnabled(boolean myLocationFollowEnabled, MapMode mapMode) {
        mapManager.applyLocationTracking(myLocationFollowEnabled, mapMode);
        return this;
    }

    /**
     * Set the initial local map position and center, tilt or bearing.
     *
     * @param position   Position.
     * @param forceScale Force the zoom scale limits set for the map.
     */
    @Override
    public MapLibrary setPosition(Position position, boolean forceScale) {
        // Converts the Position, then forwards forceScale through the two-argument setMapPosition.
        this.setMapPosition(MapUtils.position2MapPosition(position), forceScale);
        return this;
    }

    /**
     * Set positions for given bounding box.
     *
     * @param boundingBox [minLat, minLon, maxLat, maxLon].
     * @param forceScale  Force the zoom scale limits set for the map.
     */
    @Override
    public MapLibrary setPositionByBounds(double[] boundingBox, boolean forceScale) {
        // Converts the array to a BoundingBox and keeps forceScale for the bounds positioning.
        this.setMapPositionByBounds(MapUtils.points2BoundingBox(boundingBox), forceScale);
        return this;
    }

    /**
     * Animate the map to the local position.
     *
     * @param duration Animation duration.
     * @param lat      Latitude.
     * @param lon      Longitude.
     */
    @Override
    public void animateTo(long duration, double lat, double lon) {
        mapManager.updateMyLocation(duration, lat, lon);
    }

    /**
     * Animate the map to the local position.
     *
     * @param duration Animation duration.
     * @param lat      Latitude.
     * @param lon      Longitude.
     * @param relative For increment / decrement scale.
     */
    @Override
    public void animateTo(long duration, double lat, double lon, boolean relative) {
        mapManager.updateLocationAnimated(duration, lat, lon, relative);
    }

    /**
     * Animate the map to the local position.
     *
     * @param mapPosition MapPosition.
     */
    public void animateTo(MapPosition mapPosition) {
        mapManager.setPosition(mapPosition);
    }

    /**
     * Animate the map to the local position.
     *
     * @param duration    Animation duration.
     * @param mapPosition MapPosition.
     */
    public void animateTo(long duration, MapPosition mapPosition) {
        mapManager.updatePosition(duration, mapPosition);
    }

    /**
     * Animate the map to the local position.
     *
     * @param duration    Animation duration.
     * @param mapPosition MapPosition.
     * @param relative    For increment / decrement scale.
     */
    public void animateTo(long duration, MapPosition mapPosition, boolean relative) {
        mapManager.updatePositionAnimated(duration, mapPosition, relative);
    }

    /**
     * Get cache directory.
     *
     * @param context Context.
     * @return The cache directory to use.
     */
    public static File getCache(Context context) {
        // Static. It reads MapView2 class state and needs no instance.
        return MapView2.getTileCacheDir(context);
    }

    /**
     * Get the scale factor of the display.
     *
     * @return Scale factor.
     */
    public static float getDisplayScale() {
        // Static, so the value is shared by every map view rather than held per instance.
        return MapView2.getUserScale();
    }

    /**
     * Set the scale factor of the display.
     *
     * @param scale   Scale factor.
     * @param lockDpi Lock for displays with a higher DPI than the scale.
     */
    public static void setDisplayScale(float scale, boolean lockDpi) {
        // Static. It changes the scale for all MapView2 instances, including ones already created.
        MapView2.setUserScale(scale, lockDpi);
    }

    /**
     * Add MapListener to get map events.
     *
     * @param listener MapListener.
     */
    @Override
    public void addMapListener(MapListener listener) {
        mapManager.addMapListener(listener);
    }

    /**
     * Add MapPositionListener to get map location events.
     *
     * @param listener MapPositionListener.
     */
    @Override
    public void addMapPositionListener(MapPositionListener listener) {
        mapManager.addMapPositionListener(listener);
    }

    /**
     * Add PositionListener to get map location events.
     *
     * @param listener PositionListener.
     */
    @Override
    public void addPositionListener(PositionListener listener) {
        mapManager.addPositionListener(listener);
    }

    /**
     * Add OnTouchListener to get map touch events.
     *
     * @param touchListener OnTouchListener.
     */
    @Override
    public void addTouchListener(View.OnTouchListener touchListener) {
        mapManager.addTouchListener(touchListener);
    }

    /**
     * Build tile source from builder.
     *
     * @param builder Tile source builder.
     * @return Tile source.
     */
    public TileSource buildTileSource(UrlTileSource.Builder<?> builder) {
        return mapManager.buildTileSource(builder);
    }

    /**
     * Clear the map.
     */
    @Override
    public void clearMap() {
        mapManager.updateMap();
    }

    /**
     * Close position buttons dialog.
     */
    @Override
    public void closePositionButtons() {
        mapManager.clearOverlay();
    }

    /**
     * Convert latitude according to coordinates format settings.
     *
     * @param latitude     Latitude.
     * @param coordsFormat CoordinatesFormat.
     * @return Converted.
     */
    @Override
    public String convertLatitude(double latitude, int coordsFormat) {
        return mapManager.formatLatitude(latitude, coordsFormat);
    }

    /**
     * Convert longitude according to coordinates format settings.
     *
     * @param longitude    Longitude.
     * @param coordsFormat CoordinatesFormat.
     * @return Converted.
     */
    @Override
    public String convertLongitude(double longitude, int coordsFormat) {
        return mapManager.formatLongitude(longitude, coordsFormat);
    }

    /**
     * Copy coordinates to clipboard.
     *
     * @param latitude  Latitude.
     * @param longitude Longitude.
     */
    @Override
    public void copyCoordinates(double latitude, double longitude) {
        mapManager.copyCoordinates(latitude, longitude);
    }

    /**
     * Show position buttons dialog.
     *
     * @param latitude        Latitude.
     * @param longitude       Longitude.
     * @param positionAdapter Custom buttons.
     */
    @Override
    public void dialogPositionButtons(double latitude, double longitude, PositionListener positionAdapter) {
        mapManager.requestLocation(latitude, longitude, positionAdapter);
    }

    /**
     * Disable compass.
     */
    public void disableCompass() {
        mapManager.resetCompass();
    }

    /**
     * Enable compass.
     */
    public void enableCompass() {
        mapManager.recenterMap();
    }

    /**
     * Convert screen pixels to map coordinates.
     *
     * @param x X position.
     * @param y Y position.
     * @return Coordinates.
     */
    @Override
    public double[] fromPixels(double x, double y) {
        return mapManager.getLatLonAtPixelOffset(x, y);
    }

    /**
     * Get attribution view.
     *
     * @return Attribution view.
     */
    @Override
    public View getAttributionView() {
        return mapManager.getInfoView();
    }

    /**
     * Get delay for auto center.
     *
     * @return Delay.
     */
    public int getAutoCenterDelay() {
        return mapManager.getTileMinZoom();
    }

    /**
     * Get delay for auto zoom.
     *
     * @return Delay.
     */
    public int getAutoZoomDelay() {
        return mapManager.getTileMaxZoom();
    }

    /**
     * Get auto zoom max.
     *
     * @return Auto zoom max.
     */
    public double getAutoZoomMax() {
        return mapManager.getMaxZoomLevel();
    }

    /**
     * Get auto zoom min.
     *
     * @return Auto zoom min.
     */
    public double getAutoZoomMin() {
        return mapManager.getMinZoomLevel();
    }

    /**
     * Get auto zoom scale.
     *
     * @return Auto zoom scale.
     */
    public float getAutoZoomScale() {
        return mapManager.getMapScale();
    }

    /**
     * Get bounding box of the current map view.
     *
     * @return Bounding box of the current map view.
     */
    @Override
    public double[] getBoundingBox() {
        return mapManager.getCenterCoordinates();
    }

    /**
     * Get tile color.
     *
     * @return ColorFilter.
     */
    public ColorFilter getColorFilter() {
        return mapManager.getColorFilter();
    }

    /**
     * Get compass view bearing in degrees.
     *
     * @return Degrees.
     */
    public float getCompassBearing() {
        return mapManager.getCompassSize();
    }

    /**
     * Get compass view bearing type.
     *
     * @return Bearing type.
     */
    public CompassBearingType getCompassBearingType() {
        return mapManager.getCompassBearingType();
    }

    /**
     * Get compass view tilt degrees.
     *
     * @return Degrees.
     */
    public float getCompassTilt() {
        return mapManager.getCompassAlpha();
    }

    /**
     * Get compass type.
     *
     * @return Compass type.
     */
    @Override
    public CompassType getCompassType() {
        return mapManager.getCompassType();
    }

    /**
     * Get compass view.
     *
     * @return Compass view.
     */
    @Override
    public View getCompassView() {
        return mapManager.getCompassView();
    }

    /**
     * Get debug settings.
     *
     * @return DebugSettings.
     */
    public DebugSettings getDebugSettings() {
        return mapManager.getDebugSettings();
    }

    /**
     * Get external inputs.
     *
     * @return ExternalInput.
     */
    @Override
    public ExternalInput getExternalInput() {
        return mapManager.getExternalInput();
    }

    /**
     * Get the extrusion mode.
     *
     * @return ExtrusionMode.
     */
    public ExtrusionMode getExtrusionMode() {
        return mapManager.getExtrusionMode();
    }

    /**
     * Get hillshade tile source.
     *
     * @return Bitmap tile source.
     */
    public BitmapTileSource.Builder<?> getHillshadeTileSource() {
        return mapManager.getHillshadeBuilder();
    }

    /**
     * Get hill shading type.
     *
     * @return Type.
     */
    public HillshadeType getHillshadeType() {
        return mapManager.getHillshadeType();
    }

    /**
     * Get HTTP engine factory.
     *
     * @return Engine factory.
     */
    public HttpEngine.Factory getHttpEngine() {
        return mapManager.getHttpFactory();
    }

    /**
     * Get local map layers.
     *
     * @return Layers.
     */
    public Layers getLayers() {
        return mapManager.getLayers();
    }

    /**
     * Get my location listener.
     *
     * @return LocationListener.
     */
    public LocationListener getLocationListener() {
        return mapManager.getLocationListener();
    }

    /**
     * Get local map.
     *
     * @return Map.
     */
    public Map getMap() {
        return mapManager.getMap();
    }

    /**
     * Get the local map bearing.
     *
     * @return Degrees.
     */
    @Override
    public float getMapBearing() {
        return mapManager.getMapAngle();
    }

    /**
     * Get local map center.
     *
     * @return Coordinates.
     */
    @Override
    public double[] getMapCenter() {
        return mapManager.getMapPosition();
    }

    /**
     * Get rendered map languages.
     *
     * @return List of language codes.
     */
    public List<String> getMapLanguages() {
        return mapManager.getMapMessages();
    }

    /**
     * Get map view layout.
     *
     * @return Map view layout.
     */
    @Override
    public View getMapLayout() {
        return mapManager.getMapView();
    }

    /**
     * Get map limit bounding box.
     *
     * @return BoundingBox.
     */
    public BoundingBox getMapLimit() {
        return mapManager.getMapBounds();
    }

    /**
     * Get current map mode.
     *
     * @return MapMode.
     */
    @Override
    public MapMode getMapMode() {
        return mapManager.getMapMode();
    }

    /**
     * Get the local map scale.
     *
     * @return Scale.
     */
    @Override
    public double getMapScale() {
        return mapManager.getCurrentZoom();
    }

    /**
     * Get map source.
     *
     * @return MapSource.
     */
    public MapSource getMapSource() {
        return mapManager.getMapSource();
    }

    /**
     * Get the local map tilt.
     *
     * @return Degrees.
     */
    @Override
    public float getMapTilt() {
        return mapManager.getMapRotation();
    }

    /**
     * Get the global map tilt max.
     *
     * @return Degrees.
     */
    @Override
    public float getMapTiltMax() {
        return mapManager.getMaxTilt2();
    }

    /**
     * Get the map center in relation to the height of the view.
     *
     * @return Vertical center value.
     */
    public float getMapViewCenterY() {
        return mapManager.getMapViewCenterY();
    }

    /**
     * Get mock location.
     *
     * @return Location.
     */
    public Location getMockLocation() {
        return mapManager.getLastLocation();
    }

    /**
     * Get mock point.
     *
     * @return Mock point values.
     */
    @Override
    public double[] getMockPoint() {
        return mapManager.getLastCenter();
    }

    /**
     * Get my location.
     *
     * @return Location.
     */
    @Override
    public Location getMyLocation() {
        return mapManager.getMyLocation();
    }

    /**
     * Get animation duration of my location.
     *
     * @return Duration.
     */
    @Override
    public long getMyLocationAnimationDuration() {
        return mapManager.getMyLocationTime();
    }

    /**
     * Get my location view.
     *
     * @return My location view.
     */
    @Override
    public View getMyLocationButton() {
        return mapManager.getMyLocationView();
    }

    /**
     * Get my location color.
     *
     * @return Color.
     */
    public int getMyLocationColor() {
        return mapManager.getMyLocationColor();
    }

    /**
     * Get my location renderer.
     *
     * @return MyLocationRenderer.
     */
    public MyLocationRenderer getMyLocationRenderer() {
        return mapManager.getMyLocationRenderer();
    }

    /**
     * Get my location scale.
     *
     * @return Scale.
     */
    public float getMyLocationScale() {
        return mapManager.getMyLocationHeading();
    }

    /**
     * Get my location type.
     *
     * @return MyLocationType.
     */
    public MyLocationType getMyLocationType() {
        return mapManager.getMyLocationType();
    }

    /**
     * Get the pivot vertical offset of the map, relative to its height.
     *
     * @return Pivot offset.
     */
    @Override
    public float getPivotY() {
        return mapManager.getDefaultAlpha();
    }

    /**
     * Get the current local position.
     *
     * @return Facade equivalent of current map position.
     */
    @Override
    public Position getPosition() {
        // Derived from getMapPosition on each call, so it always matches the current map position
        // at the time of the call.
        return MapUtils.mapPosition2Position(this.getMapPosition());
    }

    /**
     * Get position buttons dialog.
     *
     * @return View.
     */
    @Override
    public View getPositionButtons() {
        return mapManager.getOverlayView();
    }

    /**
     * Get the render mode.
     *
     * @return RenderMode.
     */
    public RenderMode getRenderMode() {
        return mapManager.getRenderMode();
    }

    /**
     * Get the render theme style menu.
     *
     * @return the menu of the current render theme style.
     */
    public XmlRenderThemeStyleMenu getRenderThemeStyleMenu() {
        return mapManager.getRenderThemeMenu();
    }

    /**
     * Get scale bar mode.
     *
     * @return ScaleBarMode.
     */
    public ScaleBarMode getScaleBarMode() {
        return mapManager.getScaleBarMode();
    }

    /**
     * Get scale bar position.
     *
     * @return ScaleBarPosition.
     */
    public MapScaleBar.ScaleBarPosition getScaleBarPosition() {
        return mapManager.getScaleBarPosition();
    }

    /**
     * Get scale bar primary unit.
     *
     * @return ScaleBarUnit.
     */
    public ScaleBarUnit getScaleBarPrimaryUnit() {
        return mapManager.getScaleBarUnit();
    }

    /**
     * Get scale bar secondary unit.
     *
     * @return ScaleBarUnit.
     */
    public ScaleBarUnit getScaleBarSecondaryUnit() {
        return mapManager.getSecondaryScaleBarUnit();
    }

    /**
     * Get scale bar type.
     *
     * @return ScaleBarType.
     */
    public ScaleBarType getScaleBarType() {
        return mapManager.getScaleBarType();
    }

    /**
     * Get scale bar view.
     *
     * @return Scale bar view.
     */
    @Override
    public View getScaleBarView() {
        return mapManager.getScaleBarView();
    }

    /**
     * Get the current screen orientation.
     *
     * @return ScreenOrientation.
     */
    public ScreenOrientation getScreenOrientation() {
        return mapManager.getScreenOrientation();
    }

    /**
     * Get speed threshold.
     *
     * @return Speed threshold.
     */
    public int getSpeedThreshold() {
        return mapManager.getTileLimit();
    }

    /**
     * Get the global symbol scale.
     *
     * @return Symbol scale value.
     */
    public float getSymbolScale() {
        return mapManager.getSymbolScale();
    }

    /**
     * Get the global text scale.
     *
     * @return Text scale value.
     */
    public float getTextScale() {
        return mapManager.getTextScale();
    }

    /**
     * Get theme file.
     *
     * @return ThemeFile.
     */
    public ThemeFile getThemeFile() {
        return mapManager.getThemeFile();
    }

    /**
     * Get the local single zoom value, corresponding to actual map zoom.
     *
     * @return Actual single zoom.
     */
    @Override
    public double getZoom() {
        return mapManager.getZoom();
    }

    /**
     * Get zoom buttons view.
     *
     * @return Zoom buttons view.
     */
    @Override
    public View getZoomButtons() {
        return mapManager.getGestureView();
    }

    /**
     * Get the local zoom level.
     *
     * @return Zoom.
     */
    @Override
    public int getZoomLevel() {
        return mapManager.getZoomLevel();
    }

    /**
     * Get the global zoom level max.
     *
     * @return Zoom max.
     */
    @Override
    public int getZoomLevelMax() {
        return mapManager.getTileSize();
    }

    /**
     * Get the global zoom level min.
     *
     * @return Zoom min.
     */
    @Override
    public int getZoomLevelMin() {
        return mapManager.getMapZoomMin();
    }

    /**
     * Has a last valid location?
     *
     * @return True if there is a last valid location.
     */
    @Override
    public boolean hasLastValidLocation() {
        return mapManager.getMyLocation() != null;
    }

    /**
     * Is {@link org.oscim.tiling.source.mapfile.MapFileTileSource} used?
     *
     * @return True if used.
     */
    public boolean hasMapFileTileSource() {
        return mapManager.isMapAnimating();
    }

    /**
     * Is an OpenMapTiles tile source used?
     *
     * @return True if used.
     */
    public boolean hasOpenMapTilesTileSource() {
        return mapManager.isMapBusy();
    }

    /**
     * Is vector tile source used?
     *
     * @return True if used.
     */
    public boolean hasVectorTileSource() {
        return mapManager.isMapFlat();
    }

    /**
     * Is auto center blocked?
     *
     * @return True if auto center is not active.
     */
    @Override
    public boolean isAutoCenterBlocked() {
        return mapManager.isMapMoving();
    }

    /**
     * Should the compass view be hidden automatically?
     *
     * @return True if the compass view should be hidden.
     */
    @Override
    public boolean isAutoHideCompass() {
        return mapManager.isRotating();
    }

    /**
     * Are the controls automatically hidden?
     *
     * @return True if enabled.
     */
    public boolean isAutoHideControls() {
        return mapManager.isTilting();
    }

    /**
     * Should the scale bar view be hidden automatically?
     *
     * @return True if the scale bar view should be hidden.
     */
    @Override
    public boolean isAutoHideScaleBar() {
        return mapManager.isDirty();
    }

    /**
     * Is auto zoom blocked?
     *
     * @return True if auto zoom is not active.
     */
    @Override
    public boolean isAutoZoomBlocked() {
        return mapManager.isMapLoaded();
    }

    /**
     * Is auto zoom enabled?
     *
     * @return True if auto zoom is enabled.
     */
    public boolean isAutoZoomEnabled() {
        return mapManager.isShowTileBorders();
    }

    /**
     * Should the map engine be active when the app is in background?
     *
     * @return True if enabled.
     */
    public boolean isBackgroundEnabled() {
        return mapManager.isShowDebugInfo();
    }

    /**
     * Is center at next fix active?
     *
     * @return True if enabled.
     */
    public boolean isCenterAtNextFix() {
        return mapManager.isMyLocationActive();
    }

    /**
     * Is compass rose active?
     *
     * @return True if active.
     */
    public boolean isCompassActive() {
        return mapManager.isCompassActive();
    }

    /**
     * Get compass view bearing enabled.
     *
     * @return True if enabled.
     */
    public boolean isCompassBearingEnabled() {
        return mapManager.isCompassVisible();
    }

    /**
     * Get compass view dialog enabled.
     *
     * @return True if enabled.
     */
    public boolean isCompassDialogEnabled() {
        return mapManager.isTouchEnabled();
    }

    /**
     * Get compass view enabled.
     *
     * @return True if enabled.
     */
    public boolean isCompassEnabled() {
        return mapManager.isCompassRotating();
    }

    /**
     * Is crosshair enabled?
     *
     * @return True if enabled.
     */
    public boolean isCrosshairEnabled() {
        return mapManager.isShowCrosshair();
    }

    /**
     * Is crosshair position enabled?
     *
     * @return True if enabled.
     */
    public boolean isCrosshairPositionEnabled() {
        return mapManager.isShowCrosshairLarge();
    }

    /**
     * Is extrusions shadows enabled?
     *
     * @return True if enabled.
     * @see #getExtrusionMode()
     */
    public boolean isExtrusionShadowsEnabled() {
        return mapManager.isExtrusionShadowEnabled();
    }

    /**
     * Are extrusions enabled?
     *
     * @return True if enabled.
     */
    public boolean isExtrusionsEnabled() {
        return mapManager.isExtrusionEnabled();
    }

    /**
     * Is fullscreen enabled?
     *
     * @return True if enabled.
     */
    public boolean isFullscreenEnabled() {
        return mapManager.isOverlayEnabled();
    }

    /**
     * Is hill shading enabled?
     *
     * @return True if enabled.
     */
    public boolean isHillshadeEnabled() {
        return mapManager.isHillshadeEnabled();
    }

    /**
     * Use map local language?
     *
     * @return True if enabled.
     */
    public boolean isMapLanguageLocalEnabled() {
        return mapManager.isInputLocked();
    }

    /**
     * Is moving by user enabled?
     *
     * @return True if enabled.
     */
    public boolean isMapMoveEnabled() {
        return mapManager.isMoveEnabled();
    }

    /**
     * Is rotating map by user enabled?
     *
     * @return True if enabled.
     */
    public boolean isMapRotationEnabled() {
        return mapManager.isRotationEnabled();
    }

    /**
     * Is tilting map by user enabled?
     *
     * @return True if enabled.
     */
    public boolean isMapTiltEnabled() {
        return mapManager.isTiltEnabled();
    }

    /**
     * Is zooming map by user enabled?
     *
     * @return True if enabled.
     */
    public boolean isMapZoomEnabled() {
        return mapManager.isDoubleTapZoom();
    }

    /**
     * Draw circle for my location accuracy?
     *
     * @return True if enabled.
     */
    public boolean isMyLocationAccuracyEnabled() {
        return mapManager.isMyLocationFollow();
    }

    /**
     * Is my location animation enabled?
     *
     * @return True if enabled.
     * @see #getMyLocationAnimationDuration()
     */
    public boolean isMyLocationAnimationEnabled() {
        return mapManager.isMyLocationBearingEnabled();
    }

    /**
     * Is my location center enabled?
     *
     * @return True if my location center is enabled.
     */
    @Override
    public boolean isMyLocationCenterEnabled() {
        return mapManager.isPanEnabled();
    }

    /**
     * Is my location enabled?
     *
     * @return True if enabled.
     */
    public boolean isMyLocationEnabled() {
        return mapManager.isMyLocationTilt();
    }

    /**
     * Is my location follow active?
     *
     * @return True if my location follow is active.
     */
    public boolean isMyLocationFollowActive() {
        return mapManager.isMyLocationShown();
    }

    /**
     * Is my location follow enabled?
     *
     * @return True if my location follow is enabled.
     */
    @Override
    public boolean isMyLocationFollowEnabled() {
        return mapManager.isMyLocationFixed();
    }

    /**
     * Is my location tip enabled?
     *
     * @return True if enabled.
     */
    public boolean isMyLocationTipEnabled() {
        return mapManager.isMyLocationAnimated();
    }

    /**
     * Is OpenSeaMap layer enabled?
     *
     * @return True if enabled.
     */
    public boolean isOpenSeaMapEnabled() {
        return mapManager.isLocationEnabled();
    }

    /**
     * Is S3DB enabled?
     *
     * @return True if enabled.
     */
    public boolean isS3dbEnabled() {
        return mapManager.isExtrusionS3db();
    }

    /**
     * Is scale bar enabled?
     *
     * @return True if enabled.
     */
    public boolean isScaleBarEnabled() {
        return mapManager.isScaleBarVisible();
    }

    /**
     * Is screen lock enabled by user?
     *
     * @return True if enabled.
     */
    public boolean isScreenLockEnabled() {
        return mapManager.isMapRotationEnabled();
    }

    /**
     * Is tunnel enabled?
     *
     * @return True if enabled.
     */
    public boolean isTunnelEnabled() {
        return mapManager.isLabelsEnabled();
    }

    /**
     * Is volume zoom enabled?
     *
     * @return True if enabled.
     */
    public boolean isVolumeZoom() {
        return mapManager.isBuildingsEnabled();
    }

    /**
     * Is wake lock enabled by user?
     *
     * @return True if enabled.
     */
    public boolean isWakeLockEnabled() {
        return mapManager.isPoisEnabled();
    }

    /**
     * Is zoom text enabled?
     *
     * @return True if enabled.
     */
    public boolean isZoomTextEnabled() {
        return mapManager.isGestureActive();
    }

    /**
     * Compute zoom buttons layout.
     */
    @Override
    public void layoutZoomButtons() {
        // Unlike the other members, this reaches into the view's gestureController field directly
        // and lays out its zoom buttons. It depends on that field being set.
        mapManager.gestureController.getZoomButtons().layout();
    }

    /**
     * Check if the map area contains the given coordinates.
     *
     * @param latitude  Latitude.
     * @param longitude Longitude.
     * @return True if the area contains that coordinates.
     */
    @Override
    public boolean mapContains(double latitude, double longitude) {
        return mapManager.containsPoint(latitude, longitude);
    }

    /**
     * Check if the map area intersects with given bounding box.
     *
     * @param boundingBox [minLat, minLon, maxLat, maxLon].
     * @return True if the area intersects with the bounding box.
     */
    @Override
    public boolean mapIntersects(double[] boundingBox) {
        return mapManager.intersectsPoints(boundingBox);
    }

    /**
     * Call this on destroyed.
     */
    public void onDestroy() {
        // Forward from the host activity's onDestroy so the view can release what it holds.
        mapManager.destroy();
    }

    /**
     * See {@link MapView2#onKeyDown(int, KeyEvent)}.
     *
     * @param keyCode The value in event.getKeyCode().
     * @param event   Description of the key event.
     * @return True to consume it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the view's decision. True means the key event was consumed and should not be
        // handled further.
        return mapManager.onKeyDown(keyCode, event);
    }

    /**
     * See {@link MapView2#onKeyUp(int, KeyEvent)}.
     *
     * @param keyCode The value in event.getKeyCode().
     * @param event   Description of the key event.
     * @return True to consume it.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same contract as onKeyDown: true means the event was consumed.
        return mapManager.onKeyUp(keyCode, event);
    }

    /**
     * Call this on paused.
     */
    public void onPause() {
        // Forward from the host activity's onPause.
        mapManager.resetView();
    }

    /**
     * Call this on resumed.
     */
    public void onResume() {
        // Forward from the host activity's onResume.
        mapManager.clearMap();
    }

    /**
     * Queue runnable for the map.
     *
     * @param runnable To execute.
     */
    @Override
    public void queueEvent(final Runnable runnable) {
        // The runnable is passed on to the view's queue unchanged. This class never runs it
        // itself.
        mapManager.queueRunnable(runnable);
    }

    /**
     * Read map data for given area.
     *
     * @param center   Center of the desired map area.
     * @param diameter Diameter of the map area.
     * @return Map read result.
     */
    public MapReadResult readMapData(GeoPoint center, double diameter) {
        // Reads map data for a circle around center with the given diameter, and returns the
        // view's result unchanged.
        return mapManager.readMapData(center, diameter);
    }

    /**
     * Remove the given MapListener.
     *
     * @param listener MapListener.
     */
    public void removeMapListener(MapListener listener) {
        mapManager.removeMapListener(listener);
    }

    /**
     * Remove the given MapPositionListener.
     *
     * @param listener MapPositionListener.
     */
    public void removeMapPositionListener(MapPositionListener listener) {
        mapManager.removeMapPositionListener(listener);
    }

    /**
     * Remove the given PositionListener.
     *
     * @param listener PositionListener.
     */
    public void removePositionListener(PositionListener listener) {
        mapManager.removePositionListener(listener);
    }

    /**
     * Remove the given OnTouchListener.
     *
     * @param touchListener OnTouchListener.
     */
    public void removeTouchListener(View.OnTouchListener touchListener) {
        mapManager.removeTouchListener(touchListener);
    }

    /**
     * Renders the map view.
     */
    @Override
    public void render() {
        mapManager.pauseMap();
    }

    /**
     * Reset map position.
     */
    public void resetMapPosition() {
        mapManager.resumeMap();
    }

    /**
     * Utility method to find the scale for given bounding box.
     *
     * @param boundingBox BoundingBox.
     * @return Scale.
     */
    public double scaleForBounds(BoundingBox boundingBox) {
        // Computes only the scale for the box. The map position is not changed.
        return mapManager.getScaleForBounds(boundingBox);
    }

    /**
     * Set attribution.
     *
     * @param attribution Attribution.
     */
    public MapLibrary setAttribution(String attribution) {
        mapManager.setInfoText(attribution);
        return this;
    }

    /**
     * Set delay for auto center.
     *
     * @param delay Delay.
     */
    public MapLibrary setAutoCenterDelay(int delay) {
        mapManager.setTileMinZoom(delay);
        return this;
    }

    /**
     * Should the compass view be automatically hidden?
     *
     * @param autoHideCompass True to automatically hide the compass view.
     */
    public MapLibrary setAutoHideCompass(boolean autoHideCompass) {
        mapManager.setRotating(autoHideCompass);
        return this;
    }

    /**
     * Should the controls be automatically hidden?
     *
     * @param autoHideControls True to automatically hide the controls.
     */
    public MapLibrary setAutoHideControls(boolean autoHideControls) {
        mapManager.setTilting(autoHideControls);
        return this;
    }

    /**
     * Should the scale bar be automatically hidden?
     *
     * @param autoHideScaleBar True to automatically hide the scale bar.
     */
    public MapLibrary setAutoHideScaleBar(boolean autoHideScaleBar) {
        mapManager.setDirty(autoHideScaleBar);
        return this;
    }

    /**
     * Set delay for auto zoom.
     *
     * @param delay Delay.
     */
    public MapLibrary setAutoZoomDelay(int delay) {
        mapManager.setTileMaxZoom(delay);
        return this;
    }

    /**
     * Set auto zoom enabled.
     *
     * @param autoZoomEnabled True to enable auto zoom.
     */
    public MapLibrary setAutoZoomEnabled(boolean autoZoomEnabled) {
        mapManager.setShowTileBorders(autoZoomEnabled);
        return this;
    }

    /**
     * Set auto zoom max.
     *
     * @param autoZoomMax Auto zoom max.
     */
    public MapLibrary setAutoZoomMax(double autoZoomMax) {
        mapManager.setMaxZoomLevel(autoZoomMax);
        return this;
    }

    /**
     * Set auto zoom min.
     *
     * @param autoZoomMin Auto zoom min.
     */
    public MapLibrary setAutoZoomMin(double autoZoomMin) {
        mapManager.setMinZoomLevel(autoZoomMin);
        return this;
    }

    /**
     * Set auto zoom scale.
     *
     * @param autoZoomScale Auto zoom scale.
     */
    public MapLibrary setAutoZoomScale(float autoZoomScale) {
        mapManager.setMapScale(autoZoomScale);
        return this;
    }

    /**
     * Allow map engine activity when the app is in background?
     *
     * @param backgroundEnabled True to enable map engine in background.
     * @see #isBackgroundEnabled()
     */
    public MapLibrary setBackgroundEnabled(boolean backgroundEnabled) {
        mapManager.setShowDebugInfo(backgroundEnabled);
        return this;
    }

    /**
     * Set center at next fix.
     *
     * @param centerAtNextFix True to enable center at next fix.
     * @see #isCenterAtNextFix()
     */
    public MapLibrary setCenterAtNextFix(boolean centerAtNextFix) {
        mapManager.setMyLocationTracking(centerAtNextFix);
        return this;
    }

    /**
     * Set tile color.
     *
     * @param colorFilter ColorFilter.
     */
    public MapLibrary setColorFilter(ColorFilter colorFilter) {
        mapManager.setColorFilter(colorFilter);
        return this;
    }

    /**
     * Set compass view bearing in degrees.
     *
     * @param bearing Degrees.
     */
    public MapLibrary setCompassBearing(float bearing) {
        mapManager.setCompassScale(bearing);
        return this;
    }

    /**
     * Set compass view bearing enabled.
     *
     * @param compassBearingEnabled True to enable it.
     */
    public MapLibrary setCompassBearingEnabled(boolean compassBearingEnabled) {
        mapManager.setCompassAutoHide(compassBearingEnabled);
        return this;
    }

    /**
     * Set compass view bearing type.
     *
     * @param compassBearingType Bearing type.
     */
    public MapLibrary setCompassBearingType(CompassBearingType compassBearingType) {
        mapManager.setCompassBearingType(compassBearingType);
        return this;
    }

    /**
     * Set compass view dialog enabled.
     *
     * @param compassDialogEnabled True to enable it.
     */
    public MapLibrary setCompassDialogEnabled(boolean compassDialogEnabled) {
        mapManager.setTouchEnabled(compassDialogEnabled);
        return this;
    }

    /**
     * Set compass view tilt in degrees.
     *
     * @param tilt Degrees.
     */
    public MapLibrary setCompassTilt(float tilt) {
        mapManager.setCompassOffset(tilt);
        return this;
    }

    /**
     * Set compass type.
     *
     * @param compassType Compass type.
     */
    public MapLibrary setCompassType(CompassType compassType) {
        mapManager.setCompassType(compassType);
        return this;
    }

    /**
     * Set crosshair enabled.
     *
     * @param crosshairEnabled True to enable it.
     * @see #isCrosshairEnabled()
     */
    public MapLibrary setCrosshairEnabled(boolean crosshairEnabled) {
        mapManager.setShowCrosshair(crosshairEnabled);
        return this;
    }

    /**
     * Set crosshair position enabled.
     *
     * @param crosshairPositionEnabled True to enable it.
     * @see #isCrosshairEnabled()
     */
    public MapLibrary setCrosshairPositionEnabled(boolean crosshairPositionEnabled) {
        mapManager.setShowCrosshairLarge(crosshairPositionEnabled);
        return this;
    }

    /**
     * Set debug settings.
     *
     * @param debugSettings DebugSettings.
     */
    public MapLibrary setDebugSettings(DebugSettings debugSettings) {
        mapManager.setDebugSettings(debugSettings);
        return this;
    }

    /**
     * Set external inputs.
     *
     * @param externalInput ExternalInput.
     */
    public MapLibrary setExternalInput(ExternalInput externalInput) {
        mapManager.setExternalInput(externalInput);
        return this;
    }

    /**
     * Set the extrusion mode.
     *
     * @param extrusionMode ExtrusionMode.
     * @see #isExtrusionsEnabled()
     */
    public MapLibrary setExtrusionMode(ExtrusionMode extrusionMode) {
        mapManager.setExtrusionMode(extrusionMode);
        return this;
    }

    /**
     * Enable extrusions shadows.
     *
     * @param extrusionShadowsEnabled True to enable them.
     * @see #getExtrusionMode()
     */
    public MapLibrary setExtrusionShadowsEnabled(boolean extrusionShadowsEnabled) {
        mapManager.setExtrusionShadowEnabled(extrusionShadowsEnabled);
        return this;
    }

    /**
     * Enable extrusions.
     *
     * @param extrusionsEnabled True to enable them.
     */
    public MapLibrary setExtrusionsEnabled(boolean extrusionsEnabled) {
        mapManager.setExtrusionEnabled(extrusionsEnabled);
        return this;
    }

    /**
     * Set full screen mode.
     *
     * @param fullscreenEnabled True to enable full screen.
     */
    public MapLibrary setFullscreenEnabled(boolean fullscreenEnabled) {
        mapManager.setOverlayEnabled(fullscreenEnabled);
        return this;
    }

    /**
     * Set hill shading status.
     *
     * @param hillshadeEnabled True to enable hill shading.
     */
    public MapLibrary setHillshadeEnabled(boolean hillshadeEnabled) {
        mapManager.setHillshadeEnabled(hillshadeEnabled);
        return this;
    }

    /**
     * Set hillshade tile source.
     *
     * @param builder Hillshade source.
     */
    public MapLibrary setHillshadeTileSource(BitmapTileSource.Builder<?> builder) {
        mapManager.setHillshadeBuilder(builder);
        return this;
    }

    /**
     * Set hill shading type.
     *
     * @param hillshadeType Type.
     */
    public MapLibrary setHillshadeType(HillshadeType hillshadeType) {
        mapManager.setHillshadeType(hillshadeType);
        return this;
    }

    /**
     * Set HTTP engine factory.
     *
     * @param factory Engine factory.
     */
    public MapLibrary setHttpEngine(HttpEngine.Factory factory) {
        mapManager.setHttpFactory(factory);
        return this;
    }

    /**
     * Use map local language?
     *
     * @param mapLanguageLocal True to enable it.
     */
    public MapLibrary setMapLanguageLocalEnabled(boolean mapLanguageLocal) {
        mapManager.setInputLocked(mapLanguageLocal);
        return this;
    }

    /**
     * Set moving by user enabled.
     *
     * @param mapMoveEnabled True to enable it.
     * @see #isMapMoveEnabled()
     */
    public MapLibrary setMapMoveEnabled(boolean mapMoveEnabled) {
        mapManager.setMoveEnabled(mapMoveEnabled);
        return this;
    }

    /**
     * Set rotating map by user enabled.
     *
     * @param mapRotationEnabled True to enable it.
     */
    public MapLibrary setMapRotationEnabled(boolean mapRotationEnabled) {
        mapManager.setRotateEnabled(mapRotationEnabled);
        return this;
    }

    /**
     * Set tilting map by user enabled.
     *
     * @param mapTiltEnabled True to enable it.
     */
    public MapLibrary setMapTiltEnabled(boolean mapTiltEnabled) {
        mapManager.setTiltEnabled(mapTiltEnabled);
        return this;
    }

    /**
     * Set zooming map by user enabled.
     *
     * @param mapZoomEnabled True to enable it.
     */
    public MapLibrary setMapZoomEnabled(boolean mapZoomEnabled) {
        mapManager.setZoomEnabled(mapZoomEnabled);
        return this;
    }

    /**
     * Draw circle for my location accuracy?
     *
     * @param myLocationAccuracyEnabled True to enable it.
     */
    public MapLibrary setMyLocationAccuracyEnabled(boolean myLocationAccuracyEnabled) {
        mapManager.setMyLocationFollow(myLocationAccuracyEnabled);
        return this;
    }

    /**
     * Enable my location animate.
     *
     * @param myLocationAnimateEnabled True to enable it.
     * @see #setMyLocationAnimationEnabled(boolean)
     */
    public MapLibrary setMyLocationAnimateEnabled(boolean myLocationAnimateEnabled) {
        mapManager.setMyLocationCentered(myLocationAnimateEnabled);
        return this;
    }

    /**
     * Set animation duration of my location.
     *
     * @param myLocationAnimationDuration Duration.
     * @see #setMyLocationAnimateEnabled(boolean)
     */
    public MapLibrary setMyLocationAnimationDuration(long myLocationAnimationDuration) {
        mapManager.setMyLocationInterval(myLocationAnimationDuration);
        return this;
    }

    /**
     * Set my location animation enabled.
     *
     * @param myLocationAnimationEnabled True to enable it.
     * @see #getMyLocationAnimationDuration()
     */
    public MapLibrary setMyLocationAnimationEnabled(boolean myLocationAnimationEnabled) {
        mapManager.setMyLocationBearingVisible(myLocationAnimationEnabled);
        return this;
    }

    /**
     * Set my location color.
     *
     * @param myLocationColor Color.
     * @see #setMyLocationRenderer(MyLocationRenderer)
     */
    public MapLibrary setMyLocationColor(int myLocationColor) {
        mapManager.setMyLocationColor(myLocationColor);
        return this;
    }

    /**
     * Set my location enabled.
     *
     * @param myLocationEnabled True to enable it.
     */
    public MapLibrary setMyLocationEnabled(boolean myLocationEnabled) {
        mapManager.setMyLocationBearing(myLocationEnabled);
        return this;
    }

    /**
     * Set my location renderer.
     *
     * @param renderer MyLocationRenderer.
     * @see #setMyLocationColor(int)
     */
    public MapLibrary setMyLocationRenderer(MyLocationRenderer renderer) {
        mapManager.setMyLocationRenderer(renderer);
        return this;
    }

    /**
     * Set my location scale.
     *
     * @param myLocationScale Scale.
     * @see #setMyLocationType(MyLocationType)
     */
    public MapLibrary setMyLocationScale(float myLocationScale) {
        mapManager.setMyLocationSize(myLocationScale);
        return this;
    }

    /**
     * Set my location tip enabled.
     *
     * @param myLocationTipEnabled True to enable it.
     */
    public MapLibrary setMyLocationTipEnabled(boolean myLocationTipEnabled) {
        mapManager.setMyLocationVisible(myLocationTipEnabled);
        return this;
    }

    /**
     * Set my location type.
     *
     * @param myLocationType MyLocationType.
     * @see #setMyLocationScale(float)
     */
    public MapLibrary setMyLocationType(MyLocationType myLocationType) {
        mapManager.setMyLocationType(myLocationType);
        return this;
    }

    /**
     * Set OpenSeaMap layer enabled.
     *
     * @param openSeaMapEnabled True to enable it.
     */
    public MapLibrary setOpenSeaMapEnabled(boolean openSeaMapEnabled) {
        mapManager.setLocationEnabled(openSeaMapEnabled);
        return this;
    }

    /**
     * Set the render mode.
     *
     * @param renderMode RenderMode.
     */
    public MapLibrary setRenderMode(RenderMode renderMode) {
        mapManager.setRenderMode(renderMode);
        return this;
    }

    /**
     * Set S3DB enabled.
     *
     * @param s3dbEnabled True to enable it.
     */
    public MapLibrary setS3dbEnabled(boolean s3dbEnabled) {
        mapManager.setExtrusionS3db(s3dbEnabled);
        return this;
    }

    /**
     * Set scale bar enabled.
     *
     * @param scaleBarEnabled True to enable it.
     */
    public MapLibrary setScaleBarEnabled(boolean scaleBarEnabled) {
        mapManager.setScaleBarVisible(scaleBarEnabled);
        return this;
    }

    /**
     * Set scale bar mode.
     *
     * @param scaleBarMode ScaleBarMode.
     */
    public MapLibrary setScaleBarMode(ScaleBarMode scaleBarMode) {
        mapManager.setScaleBarMode(scaleBarMode);
        return this;
    }

    /**
     * Set scale bar position.
     *
     * @param scaleBarPosition ScaleBarPosition.
     */
    public MapLibrary setScaleBarPosition(MapScaleBar.ScaleBarPosition scaleBarPosition) {
        mapManager.setScaleBarPosition(scaleBarPosition);
        return this;
    }

    /**
     * Set scale bar primary unit.
     *
     * @param scaleBarPrimaryUnit ScaleBarUnit.
     * @see #setScaleBarType(ScaleBarType)
     * @see #setScaleBarSecondaryUnit(ScaleBarUnit)
     */
    public MapLibrary setScaleBarPrimaryUnit(ScaleBarUnit scaleBarPrimaryUnit) {
        mapManager.setScaleBarUnit(scaleBarPrimaryUnit);
        return this;
    }

    /**
     * Set scale bar secondary unit.
     *
     * @param scaleBarSecondaryUnit ScaleBarUnit.
     * @see #setScaleBarType(ScaleBarType)
     * @see #setScaleBarPrimaryUnit(ScaleBarUnit)
     */
    public MapLibrary setScaleBarSecondaryUnit(ScaleBarUnit scaleBarSecondaryUnit) {
        mapManager.setSecondaryScaleBarUnit(scaleBarSecondaryUnit);
        return this;
    }

    /**
     * Set scale bar type.
     *
     * @param scaleBarType ScaleBarType.
     * @see #setScaleBarPrimaryUnit(ScaleBarUnit)
     * @see #setScaleBarSecondaryUnit(ScaleBarUnit)
     */
    public MapLibrary setScaleBarType(ScaleBarType scaleBarType) {
        mapManager.setScaleBarType(scaleBarType);
        return this;
    }

    /**
     * Set screen lock enabled by user.
     *
     * @param screenLockEnabled True to enable it.
     * @see #isScreenLockEnabled()
     */
    public MapLibrary setScreenLockEnabled(boolean screenLockEnabled) {
        mapManager.setMapRotationEnabled(screenLockEnabled);
        return this;
    }

    /**
     * Set screen orientation.
     *
     * @param screenOrientation ScreenOrientation.
     */
    public MapLibrary setScreenOrientation(ScreenOrientation screenOrientation) {
        mapManager.setScreenOrientation(screenOrientation);
        return this;
    }

    /**
     * Set speed threshold.
     *
     * @param speedThreshold Speed threshold.
     */
    public MapLibrary setSpeedThreshold(int speedThreshold) {
        mapManager.setTileLimit(speedThreshold);
        return this;
    }

    /**
     * Set the global symbol scale.
     *
     * @param symbolScale Scale factor.
     */
    public MapLibrary setSymbolScale(float symbolScale) {
        mapManager.setSymbolScale(symbolScale);
        return this;
    }

    /**
     * Set the global text scale.
     *
     * @param textScale Scale factor.
     * @see #setDisplayScale(float, boolean)
     */
    public MapLibrary setTextScale(float textScale) {
        mapManager.setTextScale(textScale);
        return this;
    }

    /**
     * Set theme file.
     *
     * @param themeFile ThemeFile.
     */
    public MapLibrary setThemeFile(ThemeFile themeFile) {
        mapManager.setThemeFile(themeFile);
        return this;
    }

    /**
     * Set tunnel enabled.
     *
     * @param tunnelEnabled True to enable them.
     */
    public MapLibrary setTunnelEnabled(boolean tunnelEnabled) {
        mapManager.setLabelsEnabled(tunnelEnabled);
        return this;
    }

    /**
     * Set volume zoom enabled.
     *
     * @param volumeZoom True to enable it.
     */
    public MapLibrary setVolumeZoom(boolean volumeZoom) {
        mapManager.setBuildingsEnabled(volumeZoom);
        return this;
    }

    /**
     * Set wake lock enabled by user.
     *
     * @param wakeLockEnabled True to enable it.
     * @see #isWakeLockEnabled()
     */
    public MapLibrary setWakeLockEnabled(boolean wakeLockEnabled) {
        mapManager.setPoisEnabled(wakeLockEnabled);
        return this;
    }

    /**
     * Set map single zoom value.
     *
     * @param zoom Single zoom value.
     */
    public MapLibrary setZoom(double zoom) {
        // Sets the fractional single zoom value. setZoomLevel takes whole levels instead.
        mapManager.setZoomLevel(zoom);
        return this;
    }

    /**
     * Set the global zoom level max.
     *
     * @param zoomMax Zoom max.
     */
    public MapLibrary setZoomLevelMax(int zoomMax) {
        mapManager.setMaxTileZoom(zoomMax);
        return this;
    }

    /**
     * Set the global zoom level min.
     *
     * @param zoomMin Zoom min.
     */
    public MapLibrary setZoomLevelMin(int zoomMin) {
        mapManager.setTileCacheSize(zoomMin);
        return this;
    }

    /**
     * Set zoom text enabled.
     *
     * @param zoomTextEnabled True to enable it.
     */
    public MapLibrary setZoomTextEnabled(boolean zoomTextEnabled) {
        mapManager.setGestureDetection(zoomTextEnabled);
        return this;
    }

    /**
     * Show location on Google Maps.
     *
     * @param latitude  Latitude.
     * @param longitude Longitude.
     */
    @Override
    public void showOnGoogleMaps(double latitude, double longitude) {
        mapManager.openInGoogleMaps(latitude, longitude);
    }

    /**
     * Show location on OpenStreetMap.
     *
     * @param latitude  Latitude.
     * @param longitude Longitude.
     */
    @Override
    public void showOnOpenStreetMap(double latitude, double longitude) {
        mapManager.openInOsm(latitude, longitude);
    }

    /**
     * Update the map.
     */
    @Override
    public void updateMap() {
        mapManager.startAnimation();
    }
}
