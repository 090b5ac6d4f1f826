package gr.cydetro.map.gl;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.view.KeyEvent;
import android.view.View;

import gr.cydetro.map.api.IMapController;
import gr.cydetro.map.gl.model.MapSource;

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
 * Library for working with maps.
 */
public final class MapLibrary implements IMapController {
   /**
    * Every public member delegates to this one manager, created in the constructor and never
    * replaced, so all calls on one MapLibrary act on the same map state.
    */
   private final MapManager mapManager;

   /**
    * Default constructor of {@link MapLibrary}.
    *
    * @param activity The activity, which will display the Map.
    */
   public MapLibrary(Activity activity) {
      // The manager is bound to the activity passed here; a MapLibrary instance belongs to that
      // one activity.
      mapManager = new MapManager(activity);
   }

   /**
    * The cache directory, which will be used by the map {@link TileSource}s, is returned.
    *
    * @param context The context.
    *
    * @return The cache directory.
    */
   public static File getCache(Context context) {
      // Static, so it can be called before any MapLibrary exists; it needs only a Context, not the
      // map's activity.
      return MapManager.getCache(context);
   }

   /**
    * The map's scale factor is returned.
    *
    * @return The map's scale factor.
    */
   public static float getDisplayScale() {
      // Static: the display scale is not held per instance, so every MapLibrary sees the same
      // value.
      return MapManager.getDisplayScale();
   }

   /**
    * Set the map's zoom-dependent scale factor.
    *
    * @param new_scale    Scale factor.
    * @param force_render Force re-rendering of all map tiles.
    */
   public static void setDisplayScale(float new_scale, boolean force_render) {
      // Static: a change here reaches every MapLibrary, not just one instance. Pass force_render
      // as true when tiles already drawn should be rendered again at the new scale.
      MapManager.setDisplayScale(new_scale, force_render);
   }

   /**
    * Adds a listener to be notified of events relating to the map such as onScrollEnd.
    *
    * @param mapListener The map listener.
    */
   public void addMapListener(MapListener mapListener) {
      mapManager.addMapListener(mapListener);
   }

   /**
    * Adds the map positions listener.
    *
    * @param mapPositionListener The map position listener.
    */
   public void addMapPositionListener(MapPositionListener mapPositionListener) {
      mapManager.addMapPositionListener(mapPositionListener);
   }

   /**
    * Adds the position listener.
    *
    * @param positionListener The position listener.
    */
   public void addPositionListener(PositionListener positionListener) {
      mapManager.addPositionListener(positionListener);
   }

   /**
    * Sets an OnTouchListener to be notified when the view is touched.
    *
    * @param touchListener The touch listener to attach to this view.
    */
   public void addTouchListener(View.OnTouchListener touchListener) {
      mapManager.addTouchListener(touchListener);
   }

   /**
    * Moves the map to the target {@link GeoPoint}
    *
    * @param geoPoint The target point.
    */
   public void animateTo(GeoPoint geoPoint) {
      // Overloads that take a duration or an animate flag give more control; this form forwards
      // only the target.
      mapManager.animateTo(geoPoint);
   }

   /**
    * A copy of the original tile source is returned.
    *
    * @param tileSource The builder of the tile source.
    *
    * @return A copy of the tile source.
    */
   public TileSource buildTileSource(UrlTileSource.Builder<?> tileSource) {
      // Returns the tile source built by the manager from the given builder; the builder itself is
      // passed on unchanged by this class.
      return mapManager.buildTileSource(tileSource);
   }

   /**
    * Clear the map.
    */
   public void clearMap() {
      mapManager.clearMap();
   }

   /**
    * Close the dialog with position buttons, if not opened, return.
    */
   public void closePositionButtons() {
      mapManager.closePositionButtons();
   }

   /**
    * Returns the converted latitude.
    *
    * @param latitude   Value to change.
    * @param coordinate Format of geographic coordinates.
    *
    * @return The converted latitude.
    */
   public String convertLatitude(double latitude, int coordinate) {
      // The coordinate argument selects the output format, and the same value gives the same
      // format as in convertLongitude.
      return mapManager.convertLatitude(latitude, coordinate);
   }

   /**
    * Returns the converted longitude.
    *
    * @param longitude  Value to change.
    * @param coordinate Format of geographic coordinates.
    *
    * @return The converted longitude.
    */
   public String convertLongitude(double longitude, int coordinate) {
      // Uses the same format selector as convertLatitude, so a pair of calls with one value gives
      // matching strings.
      return mapManager.convertLongitude(longitude, coordinate);
   }

   /**
    * Copies the coordinates of the used map view position.
    *
    * @param latitude  The latitude.
    * @param longitude The longitude.
    */
   public void copyCoordinates(double latitude, double longitude) {
      mapManager.copyCoordinates(latitude, longitude);
   }

   /**
    * Dialog with options for activating the GPS receiver.
    */
   public void dialogPermissionLocation() {
      mapManager.dialogPermissionLocation();
   }

   /**
    * Dialog with additional map buttons to control the current position.
    *
    * @param geoPoint         The geographic coordinates.
    * @param positionListener Notify listener, if positions were changed.
    */
   public void dialogPositionButtons(GeoPoint geoPoint, PositionListener positionListener) {
      mapManager.dialogPositionButtons(geoPoint, positionListener);
   }

   /**
    * Disable the compass manager.
    */
   public void disableCompass() {
      mapManager.disableCompass();
   }

   /**
    * Enable the compass manager.
    */
   public void enableCompass() {
      mapManager.enableCompass();
   }

   /**
    * Returns the view that displays the map's attribution.
    *
    * @return The view that displays the map's attribution.
    */
   public View getAttributionView() {
      return mapManager.getAttributionView();
   }

   /**
    * Returns the delay of auto center in milliseconds.
    *
    * @return The delay of auto center in milliseconds.
    */
   public int getAutoCenterDelay() {
      return mapManager.getAutoCenterDelay();
   }

   /**
    * Returns the delay of auto zoom in milliseconds.
    *
    * @return The delay of auto zoom in milliseconds.
    */
   public int getAutoZoomDelay() {
      return mapManager.getAutoZoomDelay();
   }

   /**
    * Returns the maximum zoom level for auto zoom.
    *
    * @return The maximum zoom level for auto zoom.
    */
   public double getAutoZoomMax() {
      return mapManager.getAutoZoomMax();
   }

   /**
    * Returns the minimum zoom level for auto zoom.
    *
    * @return The minimum zoom level for auto zoom.
    */
   public double getAutoZoomMin() {
      return mapManager.getAutoZoomMin();
   }

   /**
    * Returns the scale factor of auto zoom.
    *
    * @return The scale factor of auto zoom.
    */
   public float getAutoZoomScale() {
      return mapManager.getAutoZoomScale();
   }

   /**
    * Returns the bounding box of the visible area of the map or null.
    *
    * @return The bounding box or null.
    */
   public BoundingBox getBoundingBox() {
      return mapManager.getBoundingBox();
   }

   /**
    * The ColorFilter of the map.
    *
    * @return The ColorFilter or null.
    */
   public ColorFilter getColorFilter() {
      return mapManager.getColorFilter();
   }

   /**
    * Returns the bearing of the compass.
    *
    * @return The bearing of the compass in degrees.
    */
   public float getCompassBearing() {
      return mapManager.getCompassBearing();
   }

   /**
    * Returns the bearing type of the compass.
    *
    * @return The bearing type of the compass.
    */
   public CompassBearingType getCompassBearingType() {
      return mapManager.getCompassBearingType();
   }

   /**
    * Returns the tilt of the compass.
    *
    * @return The tilt of the compass in degrees.
    */
   public float getCompassTilt() {
      return mapManager.getCompassTilt();
   }

   /**
    * Returns the compass type.
    *
    * @return The compass type.
    */
   public CompassType getCompassType() {
      return mapManager.getCompassType();
   }

   /**
    * Returns the view that displays the compass.
    *
    * @return The view that displays the compass.
    */
   public View getCompassView() {
      return mapManager.getCompassView();
   }

   /**
    * The actual debug settings are returned.
    *
    * @return The debug settings.
    */
   public DebugSettings getDebugSettings() {
      return mapManager.getDebugSettings();
   }

   /**
    * The external input is returned.
    *
    * @return The external input.
    */
   public ExternalInput getExternalInput() {
      return mapManager.getExternalInput();
   }

   /**
    * Returns the extrusion mode.
    *
    * @return The extrusion mode.
    */
   public ExtrusionMode getExtrusionMode() {
      return mapManager.getExtrusionMode();
   }

   /**
    * Returns the builder for the hillshading {@link BitmapTileSource}.
    *
    * @return The builder for the hillshading {@link BitmapTileSource}.
    */
   public BitmapTileSource.Builder<?> getHillshadeTileSource() {
      return mapManager.getHillshadeTileSource();
   }

   /**
    * Returns the hillshade type.
    *
    * @return The hillshade type.
    */
   public HillshadeType getHillshadeType() {
      return mapManager.getHillshadeType();
   }

   /**
    * Gets the HTTP engine factory.
    *
    * @return The HTTP engine factory of the map.
    */
   public HttpEngine.Factory getHttpEngine() {
      return mapManager.getHttpEngine();
   }

   /**
    * Returns the layers of the map.
    *
    * @return The layers of the map.
    */
   public Layers getLayers() {
      return mapManager.getLayers();
   }

   /**
    * Returns the location listener of the map.
    *
    * @return The location listener of the map.
    */
   public LocationListener getLocationListener() {
      return mapManager.getLocationListener();
   }

   /**
    * Returns the map.
    *
    * @return The map.
    */
   public Map getMap() {
      return mapManager.getMap();
   }

   /**
    * The map's bearing, used for the map's rotation, is returned.
    *
    * @return The map's bearing in degrees.
    */
   public float getMapBearing() {
      return mapManager.getMapBearing();
   }

   /**
    * The center of the map is returned.
    *
    * @return The center of the map.
    */
   public GeoPoint getMapCenter() {
      return mapManager.getMapCenter();
   }

   /**
    * The center of the map is returned as latitude and longitude.
    *
    * @return The center of the map.
    */
   @Override
   public double[] getMapCenterAsPoint() {
      MapPosition mapPosition = getMapPosition();
      // Builds the array from the current map position, not from getMapCenter(), so the result
      // follows the same state as getMapPosition(). Index 0 is always the latitude and index 1 the
      // longitude; a map centred at latitude 37.98 and longitude 23.72 yields {37.98, 23.72}.
      // Callers must not read it as x then y.
      return new double[] {mapPosition.getLatitude(), mapPosition.getLongitude()};
   }

   /**
    * Returns the list of all known map languages.
    *
    * @return The list of all known map languages.
    */
   public List<String> getMapLanguages() {
      return mapManager.getMapLanguages();
   }

   /**
    * Returns the view to call up the map buttons.
    *
    * @return The view to call up the map buttons.
    */
   public View getMapLayout() {
      return mapManager.getMapLayout();
   }

   /**
    * The bounding box for the visible area of the map is returned.
    *
    * @return The bounding box for the visible area of the map.
    */
   public BoundingBox getMapLimit() {
      return mapManager.getMapLimit();
   }

   /**
    * Returns the map mode.
    *
    * @return The map mode.
    */
   public MapMode getMapMode() {
      return mapManager.getMapMode();
   }

   /**
    * The current map position is returned.
    *
    * @return The current map position.
    */
   public MapPosition getMapPosition() {
      return mapManager.getMapPosition();
   }

   /**
    * The map position for a bounding box is returned.
    *
    * @param boundingBox The desired bounding box.
    *
    * @return The map position for the bounding box.
    */
   public MapPosition getMapPositionByBounds(BoundingBox boundingBox) {
      return mapManager.getMapPositionByBounds(boundingBox);
   }

   /**
    * The map's zoom dependent scale is returned.
    *
    * @return The map's zoom dependent scale.
    */
   public double getMapScale() {
      return mapManager.getMapScale();
   }

   /**
    * Returns the map source.
    *
    * @return The map source.
    */
   public MapSource getMapSource() {
      return mapManager.getMapSource();
   }

   /**
    * The map's tilt, used to orient the map center relative to the center of the map view, is returned.
    *
    * @return The map's tilt in degrees.
    */
   public float getMapTilt() {
      return mapManager.getMapTilt();
   }

   /**
    * The map's vertical center position, is returned.
    *
    * @return The map's vertical center position.
    */
   public float getMapViewCenterY() {
      return mapManager.getMapViewCenterY();
   }

   /**
    * Returns the mock location.
    *
    * @return The mock location.
    */
   public Location getMockLocation() {
      return mapManager.getMockLocation();
   }

   /**
    * Returns the mock point.
    *
    * @return The mock point.
    */
   public double[] getMockPoint() {
      return mapManager.getMockPoint();
   }

   /**
    * Returns the position of the user's location.
    *
    * @return The position of the user's location.
    */
   @Override
   public Location getMyLocation() {
      return mapManager.getMyLocation();
   }

   /**
    * Returns the animation duration of the user's location.
    *
    * @return The animation duration of the user's location.
    */
   public long getMyLocationAnimationDuration() {
      return mapManager.getMyLocationAnimationDuration();
   }

   /**
    * Returns the view that displays the user's location.
    *
    * @return The view that displays the user's location.
    */
   public View getMyLocationButton() {
      return mapManager.getMyLocationButton();
   }

   /**
    * Returns the color of the user's location.
    *
    * @return The color of the user's location.
    */
   public int getMyLocationColor() {
      return mapManager.getMyLocationColor();
   }

   /**
    * Returns the renderer of the user's location.
    *
    * @return The renderer of the user's location.
    */
   public MyLocationRenderer getMyLocationRenderer() {
      return mapManager.getMyLocationRenderer();
   }

   /**
    * Returns the scale of the user's location.
    *
    * @return The scale of the user's location.
    */
   public float getMyLocationScale() {
      return mapManager.getMyLocationScale();
   }

   /**
    * Returns the type of own position indicator.
    *
    * @return The type of own position indicator.
    */
   public MyLocationType getMyLocationType() {
      return mapManager.getMyLocationType();
   }

   /**
    * Returns the view with position buttons.
    *
    * @return The view with position buttons.
    */
   public View getPositionButtons() {
      return mapManager.getPositionButtons();
   }

   /**
    * Returns the map's render mode.
    *
    * @return The map's render mode.
    */
   public RenderMode getRenderMode() {
      return mapManager.getRenderMode();
   }

   /**
    * Returns the map's theme style menu.
    *
    * @return The map's theme style menu.
    */
   public XmlRenderThemeStyleMenu getRenderThemeStyleMenu() {
      return mapManager.getRenderThemeStyleMenu();
   }

   /**
    * Returns the ScaleBar mode.
    *
    * @return The ScaleBar mode.
    */
   public ScaleBarMode getScaleBarMode() {
      return mapManager.getScaleBarMode();
   }

   /**
    * Returns the position of the scale bar relative to the map view.
    *
    * @return The position of the scale bar relative to the map view.
    */
   public MapScaleBar.ScaleBarPosition getScaleBarPosition() {
      return mapManager.getScaleBarPosition();
   }

   /**
    * Returns the primary unit of the scale bar.
    *
    * @return The primary unit of the scale bar.
    */
   public ScaleBarUnit getScaleBarPrimaryUnit() {
      return mapManager.getScaleBarPrimaryUnit();
   }

   /**
    * Returns the secondary unit of the scale bar.
    *
    * @return The secondary unit of the scale bar.
    */
   public ScaleBarUnit getScaleBarSecondaryUnit() {
      return mapManager.getScaleBarSecondaryUnit();
   }

   /**
    * Returns the Type for calculation of the scale bar.
    *
    * @return The Type for calculation of the scale bar.
    */
   public ScaleBarType getScaleBarType() {
      return mapManager.getScaleBarType();
   }

   /**
    * Returns the view that displays the scale bar.
    *
    * @return The view that displays the scale bar.
    */
   public View getScaleBarView() {
      return mapManager.getScaleBarView();
   }

   /**
    * Returns the screen orientation.
    *
    * @return The screen orientation.
    */
   public ScreenOrientation getScreenOrientation() {
      return mapManager.getScreenOrientation();
   }

   /**
    * Returns the speed threshold.
    *
    * @return The speed threshold.
    */
   public int getSpeedThreshold() {
      return mapManager.getSpeedThreshold();
   }

   /**
    * Returns the symbol scale factor, used as map's scale factor.
    *
    * @return The symbol scale factor.
    */
   public float getSymbolScale() {
      return mapManager.getSymbolScale();
   }

   /**
    * Returns the general text scale factor.
    *
    * @return The general text scale factor.
    */
   public float getTextScale() {
      return mapManager.getTextScale();
   }

   /**
    * The active {@link ThemeFile} of the map is returned.
    *
    * @return The active {@link ThemeFile} or null, if internal or error.
    */
   public ThemeFile getThemeFile() {
      return mapManager.getThemeFile();
   }

   /**
    * Returns the zoom level as double.
    *
    * @return The zoom level as double.
    */
   public double getZoom() {
      return mapManager.getZoom();
   }

   /**
    * Returns the view with zoom buttons.
    *
    * @return The view with zoom buttons.
    */
   public ZoomButtons getZoomButtons() {
      return mapManager.getZoomButtons();
   }

   /**
    * Returns the actual zoom level.
    *
    * @return The actual zoom level.
    */
   public int getZoomLevel() {
      return mapManager.getZoomLevel();
   }

   /**
    * Returns the maximum zoom level.
    *
    * @return The maximum zoom level.
    */
   public int getZoomLevelMax() {
      return mapManager.getZoomLevelMax();
   }

   /**
    * Returns the minimum zoom level.
    *
    * @return The minimum zoom level.
    */
   public int getZoomLevelMin() {
      return mapManager.getZoomLevelMin();
   }

   /**
    * Has a valid last location.
    *
    * @return True if have a last valid location.
    */
   public boolean hasLastValidLocation() {
      return mapManager.hasLastValidLocation();
   }

   /**
    * Returns whether the map uses its own tile source or not.
    *
    * @return True if the map uses its own tile source.
    */
   public boolean hasMapFileTileSource() {
      return mapManager.hasMapFileTileSource();
   }

   /**
    * Returns whether the map uses an OpenMapTiles source or not.
    *
    * @return True if the map uses an OpenMapTiles source.
    */
   public boolean hasOpenMapTilesTileSource() {
      return mapManager.hasOpenMapTilesTileSource();
   }

   /**
    * Returns whether the map uses a vector source or not.
    *
    * @return True if the map uses a vector source.
    */
   public boolean hasVectorTileSource() {
      return mapManager.hasVectorTileSource();
   }

   /**
    * Gets whether AutoCenter is blocked.
    *
    * @return True if Autocenter is blocked, otherwise false.
    */
   public boolean isAutoCenterBlocked() {
      return mapManager.isAutoCenterBlocked();
   }

   /**
    * Gets whether AutoHideCompass is set.
    *
    * @return True if AutoHideCompass is set, otherwise false.
    */
   public boolean isAutoHideCompass() {
      return mapManager.isAutoHideCompass();
   }

   /**
    * Gets whether AutoHideControls is set.
    *
    * @return True if AutoHideControls is set, otherwise false.
    */
   public boolean isAutoHideControls() {
      return mapManager.isAutoHideControls();
   }

   /**
    * Gets whether AutoHideScaleBar is set.
    *
    * @return True if AutoHideScaleBar is set, otherwise false.
    */
   public boolean isAutoHideScaleBar() {
      return mapManager.isAutoHideScaleBar();
   }

   /**
    * Gets whether AutoZoom is blocked.
    *
    * @return True if AutoZoom is blocked, otherwise false.
    */
   public boolean isAutoZoomBlocked() {
      return mapManager.isAutoZoomBlocked();
   }

   /**
    * Returns whether auto zoom is enabled or not.
    *
    * @return True if autos zoom is enabled.
    */
   public boolean isAutoZoomEnabled() {
      return mapManager.isAutoZoomEnabled();
   }

   /**
    * Indicates whether the background is enabled or disabled.
    *
    * @return True if the background is enabled, otherwise false.
    */
   public boolean isBackgroundEnabled() {
      return mapManager.isBackgroundEnabled();
   }

   /**
    * Gets whether the map will be centered next fix.
    *
    * @return True if the map will be centered next fix.
    */
   public boolean isCenterAtNextFix() {
      return mapManager.isCenterAtNextFix();
   }

   /**
    * True if the compass client is active.
    *
    * @return True if the compass client is active.
    */
   public boolean isCompassActive() {
      return mapManager.isCompassActive();
   }

   /**
    * True if bearing of the compass is shown.
    *
    * @return True if bearing of the compass is shown.
    */
   public boolean isCompassBearingEnabled() {
      return mapManager.isCompassBearingEnabled();
   }

   /**
    * True if dialog of the compass will be shown.
    *
    * @return True if dialog of the compass will be shown.
    */
   public boolean isCompassDialogEnabled() {
      return mapManager.isCompassDialogEnabled();
   }

   /**
    * True if the compass is enabled and activated.
    *
    * @return True if the compass is enabled and activated.
    */
   public boolean isCompassEnabled() {
      return mapManager.isCompassEnabled();
   }

   /**
    * True if the crosshair is visible.
    *
    * @return True if the crosshair is visible.
    */
   public boolean isCrosshairEnabled() {
      return mapManager.isCrosshairEnabled();
   }

   /**
    * Returns whether the position of the crosshair is visible.
    *
    * @return True if the position of the crosshair is visible.
    */
   public boolean isCrosshairPositionEnabled() {
      return mapManager.isCrosshairPositionEnabled();
   }

   /**
    * True if 3D shadows are enabled.
    *
    * @return True if 3D shadows are enabled.
    */
   public boolean isExtrusionShadowsEnabled() {
      return mapManager.isExtrusionShadowsEnabled();
   }

   /**
    * Returns whether extrude is enabled or not.
    *
    * @return True if extrude is enabled.
    */
   public boolean isExtrusionsEnabled() {
      return mapManager.isExtrusionsEnabled();
   }

   /**
    * Indicates whether the fullscreen mode is active.
    *
    * @return True if the fullscreen mode is active, otherwise false.
    */
   public boolean isFullscreenEnabled() {
      return mapManager.isFullscreenEnabled();
   }

   /**
    * Indicates whether the hillshade is enabled.
    *
    * @return True if the hillshade is enabled, otherwise false.
    */
   public boolean isHillshadeEnabled() {
      return mapManager.isHillshadeEnabled();
   }

   /**
    * Indicates whether the map language is set to 'local' or not.
    *
    * @return True if the map language is set to 'local'.
    */
   public boolean isMapLanguageLocalEnabled() {
      return mapManager.isMapLanguageLocalEnabled();
   }

   /**
    * Returns whether map move is enabled or not.
    *
    * @return True if map move is enabled.
    */
   public boolean isMapMoveEnabled() {
      return mapManager.isMapMoveEnabled();
   }

   /**
    * Returns whether map rotate is enabled or not.
    *
    * @return True if map rotate is enabled.
    */
   public boolean isMapRotationEnabled() {
      return mapManager.isMapRotationEnabled();
   }

   /**
    * Returns whether map tilt is enabled or not.
    *
    * @return True if map tilt is enabled.
    */
   public boolean isMapTiltEnabled() {
      return mapManager.isMapTiltEnabled();
   }

   /**
    * Returns whether map zoom is enabled or not.
    *
    * @return True if map zoom is enabled.
    */
   public boolean isMapZoomEnabled() {
      return mapManager.isMapZoomEnabled();
   }

   /**
    * Gets whether the accuracy of the user's location is visible.
    *
    * @return True if the accuracy of the user's location is visible.
    */
   public boolean isMyLocationAccuracyEnabled() {
      return mapManager.isMyLocationAccuracyEnabled();
   }

   /**
    * Returns whether the animation of the user's location is enabled.
    *
    * @return True if the animation of the user's location is enabled.
    */
   public boolean isMyLocationAnimationEnabled() {
      return mapManager.isMyLocationAnimationEnabled();
   }

   /**
    * True if the position of the user's location is visible.
    *
    * @return True if the position of the user's location is visible.
    */
   public boolean isMyLocationCenterEnabled() {
      return mapManager.isMyLocationCenterEnabled();
   }

   /**
    * Indicates whether the tracking of the GPS-position is enabled or disabled.
    *
    * @return True if tracking is enabled.
    */
   public boolean isMyLocationEnabled() {
      return mapManager.isMyLocationEnabled();
   }

   /**
    * Returns whether the follow of the user's location is active.
    *
    * @return True if the follow of the user's location is active.
    */
   public boolean isMyLocationFollowActive() {
      return mapManager.isMyLocationFollowActive();
   }

   /**
    * Returns whether the follow of the user's location is enabled.
    *
    * @return True if the follow of the user's location is enabled.
    */
   public boolean isMyLocationFollowEnabled() {
      return mapManager.isMyLocationFollowEnabled();
   }

   /**
    * Returns whether tip of the user's location is enabled.
    *
    * @return True if the tip of the user's location is enabled.
    */
   public boolean isMyLocationTipEnabled() {
      return mapManager.isMyLocationTipEnabled();
   }

   /**
    * Indicates whether the OpenSeaMap is enabled or disabled.
    *
    * @return True if OpenSeaMap is enabled, otherwise false.
    */
   public boolean isOpenSeaMapEnabled() {
      return mapManager.isOpenSeaMapEnabled();
   }

   /**
    * Returns whether S3DB is enabled or not.
    *
    * @return True if S3DB is enabled.
    */
   public boolean isS3dbEnabled() {
      return mapManager.isS3dbEnabled();
   }

   /**
    * Gets whether the ScaleBar is enabled.
    *
    * @return True if the ScaleBar is enabled, otherwise false.
    */
   public boolean isScaleBarEnabled() {
      return mapManager.isScaleBarEnabled();
   }

   /**
    * Returns whether screen lock is enabled or not.
    *
    * @return True if screen lock is enabled.
    */
   public boolean isScreenLockEnabled() {
      return mapManager.isScreenLockEnabled();
   }

   /**
    * Returns whether tunnel is enabled or not.
    *
    * @return True if tunnel is enabled.
    */
   public boolean isTunnelEnabled() {
      return mapManager.isTunnelEnabled();
   }

   /**
    * Gets whether the volume zoom is enabled.
    *
    * @return True if the volume zoom is enabled, otherwise false.
    */
   public boolean isVolumeZoom() {
      return mapManager.isVolumeZoom();
   }

   /**
    * Returns whether the wake lock is enabled or not.
    *
    * @return True if the wake lock is enabled.
    */
   public boolean isWakeLockEnabled() {
      return mapManager.isWakeLockEnabled();
   }

   /**
    * Returns whether zoom text is enabled or not.
    *
    * @return True if zoom text is enabled.
    */
   public boolean isZoomTextEnabled() {
      return mapManager.isZoomTextEnabled();
   }

   /**
    * Returns true if the position is contained within the visible area of the map.
    *
    * @param geoPoint The geographic coordinates.
    *
    * @return True if the position is contained within the visible area of the map.
    */
   public boolean mapContains(GeoPoint geoPoint) {
      return mapManager.mapContains(geoPoint);
   }

   /**
    * Returns true if the bounding box intersects the visible area of the map.
    *
    * @param boundingBox The bounding box.
    *
    * @return True if the bounding box intersects the visible area of the map.
    */
   public boolean mapIntersects(BoundingBox boundingBox) {
      return mapManager.mapIntersects(boundingBox);
   }

   /**
    * This method should be caught by the activity individually!
    */
   public void onDestroy() {
      // Forwarded as is; the activity must call this from its own onDestroy, as this class does
      // not watch the lifecycle itself.
      mapManager.onDestroy();
   }

   /**
    * Listener is notified when a key was pressed.
    *
    * @param keyCode  The key code.
    * @param keyEvent The key event.
    *
    * @return True if the event was processed.
    */
   public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
      // The return value should be passed back from the activity's onKeyDown, so that keys the map
      // handles are not handled again.
      return mapManager.onKeyDown(keyCode, keyEvent);
   }

   /**
    * Listener is notified when a key was released.
    *
    * @param keyCode  The key code.
    * @param keyEvent The key event.
    *
    * @return True if the event was processed.
    */
   public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
      // As with onKeyDown, the activity should return this result from its own onKeyUp.
      return mapManager.onKeyUp(keyCode, keyEvent);
   }

   /**
    * This method should be caught by the activity individually!
    */
   public void onPause() {
      // The activity must call this from its own onPause; nothing in this class calls it.
      mapManager.onPause();
   }

   /**
    * This method should be caught by the activity individually!
    */
   public void onResume() {
      // The activity must call this from its own onResume, paired with onPause.
      mapManager.onResume();
   }

   /**
    * Processes the given map source.
    *
    * @param newMapSource The map source.
    */
   public void processMapSource(MapSource newMapSource) {
      // Single-argument form that returns nothing. Use the two-argument overload when the caller
      // needs the MapSourceResult or wants to control whether the view updates.
      mapManager.processMapSource(newMapSource);
   }

   /**
    * Queue event on GL thread.
    *
    * @param r Runnable to run.
    */
   public void queueEvent(Runnable r) {
      // The runnable is handed to the manager for the GL thread, so it runs later and not on the
      // calling thread.
      mapManager.queueEvent(r);
   }

   /**
    * Reads the map data for a specified area.
    *
    * @param geoPoint        Point on the earth (decimal degrees).
    * @param padding_degrees Padding in degrees.
    *
    * @return The map data or null.
    */
   public MapReadResult readMapData(GeoPoint geoPoint, double padding_degrees) {
      // The result may be null, and callers must check it before use.
      return mapManager.readMapData(geoPoint, padding_degrees);
   }

   /**
    * The map source gets updated.
    */
   public void reloadMapSource() {
      // Form with no result; the overload taking updateMap returns a MapSourceResult.
      mapManager.reloadMapSource();
   }

   /**
    * Removes a map listener from the map.
    *
    * @param mapListener The map listener.
    */
   public void removeMapListener(MapListener mapListener) {
      mapManager.removeMapListener(mapListener);
   }

   /**
    * Removes the map positions listener.
    *
    * @param mapPositionListener The map position listener.
    */
   public void removeMapPositionListener(MapPositionListener mapPositionListener) {
      mapManager.removeMapPositionListener(mapPositionListener);
   }

   /**
    * Removes the position listener.
    *
    * @param positionListener The position listener.
    */
   public void removePositionListener(PositionListener positionListener) {
      mapManager.removePositionListener(positionListener);
   }

   /**
    * Removes the given touch listener from the map.
    *
    * @param touchListener The touch listener.
    */
   public void removeTouchListener(View.OnTouchListener touchListener) {
      mapManager.removeTouchListener(touchListener);
   }

   /**
    * Refresh map.
    */
   public void render() {
      mapManager.render();
   }

   /**
    * Reset map position and render.
    */
   public void resetMapPosition() {
      mapManager.resetMapPosition();
   }

   /**
    * The scale factor for a given bounding box is returned.
    *
    * @param boundingBox The desired bounding box.
    *
    * @return The calculated scale factor.
    */
   public double scaleForBounds(BoundingBox boundingBox) {
      return mapManager.scaleForBounds(boundingBox);
   }

   /**
    * Sets the attribution of the map.
    *
    * @param attribution Attribution of the map.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setAttribution(String attribution) {
      mapManager.setAttribution(attribution);
      // Every setter returns this instance, so calls can be chained, for example
      // library.setZoomLevel(12).setMapBearing(0f).
      return this;
   }

   /**
    * Sets whether AutoCenter should be blocked.
    *
    * @param autoCenterBlocked True if to block AutoCenter, otherwise false.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setAutoCenterBlocked(boolean autoCenterBlocked) {
      mapManager.setAutoCenterBlocked(autoCenterBlocked);
      return this;
   }

   /**
    * Sets the delay for auto center in milliseconds.
    *
    * @param autoCenterDelay The delay for auto center.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setAutoCenterDelay(int autoCenterDelay) {
      mapManager.setAutoCenterDelay(autoCenterDelay);
      return this;
   }

   /**
    * Sets whether AutoHideCompass should be used.
    *
    * @param autoHideCompass True if to use AutoHideCompass, otherwise false.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setAutoHideCompass(boolean autoHideCompass) {
      mapManager.setAutoHideCompass(autoHideCompass);
      return this;
   }

   /**
    * Sets whether AutoHideControls should be used.
    *
    * @param autoHideControls True if to use AutoHideControls, otherwise false.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setAutoHideControls(boolean autoHideControls) {
      mapManager.setAutoHideControls(autoHideControls);
      return this;
   }

   /**
    * Sets whether AutoHideScaleBar should be used.
    *
    * @param autoHideScaleBar True if to use AutoHideScaleBar, otherwise false.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setAutoHideScaleBar(boolean autoHideScaleBar) {
      mapManager.setAutoHideScaleBar(autoHideScaleBar);
      return this;
   }

   /**
    * Sets whether AutoZoom should be blocked.
    *
    * @param autoZoomBlocked True if to block AutoZoom, otherwise false.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setAutoZoomBlocked(boolean autoZoomBlocked) {
      mapManager.setAutoZoomBlocked(autoZoomBlocked);
      return this;
   }

   /**
    * Sets the delay for auto zoom in milliseconds.
    *
    * @param autoZoomDelay The delay for auto zoom.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setAutoZoomDelay(int autoZoomDelay) {
      mapManager.setAutoZoomDelay(autoZoomDelay);
      return this;
   }

   /**
    * Enable or disable auto zoom based on the speed.
    *
    * @param autoZoomEnabled The new status of auto zoom.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setAutoZoomEnabled(boolean autoZoomEnabled) {
      mapManager.setAutoZoomEnabled(autoZoomEnabled);
      return this;
   }

   /**
    * Sets the maximum zoom level for auto zoom.
    *
    * @param autoZoomMax The maximum zoom level for auto zoom.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setAutoZoomMax(double autoZoomMax) {
      mapManager.setAutoZoomMax(autoZoomMax);
      return this;
   }

   /**
    * Sets the minimum zoom level for auto zoom.
    *
    * @param autoZoomMin The minimum zoom level for auto zoom.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setAutoZoomMin(double autoZoomMin) {
      mapManager.setAutoZoomMin(autoZoomMin);
      return this;
   }

   /**
    * Sets the scale factor of auto zoom for the zoom level calculation.
    *
    * @param autoZoomScale The scale factor of auto zoom.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setAutoZoomScale(float autoZoomScale) {
      mapManager.setAutoZoomScale(autoZoomScale);
      return this;
   }

   /**
    * Set to true to allow the app to run in background.
    *
    * @param backgroundEnabled True to stay awake during onPause.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setBackgroundEnabled(boolean backgroundEnabled) {
      mapManager.setBackgroundEnabled(backgroundEnabled);
      return this;
   }

   /**
    * Sets at the next fix that the map will be centered.
    *
    * @param centerAtNextFix Will be centered at next fix.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setCenterAtNextFix(boolean centerAtNextFix) {
      mapManager.setCenterAtNextFix(centerAtNextFix);
      return this;
   }

   /**
    * Configure the color filter of the map.
    *
    * @param colorFilter The color filter of the map.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setColorFilter(ColorFilter colorFilter) {
      mapManager.setColorFilter(colorFilter);
      return this;
   }

   /**
    * If active, the position of the compass is updated.
    *
    * @param compassActive Active Compass updates.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setCompassActive(boolean compassActive) {
      mapManager.setCompassActive(compassActive);
      return this;
   }

   /**
    * Sets the bearing of the compass to the map.
    *
    * @param compassBearing The bearing of the compass.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setCompassBearing(float compassBearing) {
      mapManager.setCompassBearing(compassBearing);
      return this;
   }

   /**
    * If enabled, shows the bearing of the compass.
    *
    * @param compassBearingEnabled Show the bearing of the compass.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setCompassBearingEnabled(boolean compassBearingEnabled) {
      mapManager.setCompassBearingEnabled(compassBearingEnabled);
      return this;
   }

   /**
    * The bearing type of the compass.
    *
    * @param compassBearingType The bearing type of the compass.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setCompassBearingType(CompassBearingType compassBearingType) {
      mapManager.setCompassBearingType(compassBearingType);
      return this;
   }

   /**
    * Register a listener, to be notified when the compass is clicked.
    *
    * @param compassClickListener The listener, to be notified when the compass is clicked.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setCompassClickListener(View.OnClickListener compassClickListener) {
      mapManager.setCompassClickListener(compassClickListener);
      return this;
   }

   /**
    * Sets if dialog of the compass will be shown.
    *
    * @param compassDialogEnabled Show dialog of the compass.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setCompassDialogEnabled(boolean compassDialogEnabled) {
      mapManager.setCompassDialogEnabled(compassDialogEnabled);
      return this;
   }

   /**
    * Sets the tilt of the compass to the map.
    *
    * @param compassTilt The tilt of the compass.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setCompassTilt(float compassTilt) {
      mapManager.setCompassTilt(compassTilt);
      return this;
   }

   /**
    * Sets the show and hide compass.
    *
    * @param compassType The compass mode.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setCompassType(CompassType compassType) {
      mapManager.setCompassType(compassType);
      return this;
   }

   /**
    * Sets if the crosshair will be visible.
    *
    * @param crosshairEnabled The new status of crosshair visibility.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setCrosshairEnabled(boolean crosshairEnabled) {
      mapManager.setCrosshairEnabled(crosshairEnabled);
      return this;
   }

   /**
    * Sets if position of the crosshair will be visible.
    *
    * @param crosshairPositionEnabled The new status of position of crosshair.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setCrosshairPositionEnabled(boolean crosshairPositionEnabled) {
      mapManager.setCrosshairPositionEnabled(crosshairPositionEnabled);
      return this;
   }

   /**
    * Set for various debug purposes the rendered content of the map.
    *
    * @param debugSettings The map settings.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setDebugSettings(DebugSettings debugSettings) {
      mapManager.setDebugSettings(debugSettings);
      return this;
   }

   /**
    * Sets the external input for rotation, tilt, etc.
    *
    * @param externalInput The configured input for rotation, tilt, etc.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setExternalInput(ExternalInput externalInput) {
      mapManager.setExternalInput(externalInput);
      return this;
   }

   /**
    * Activate extrusion mode.
    *
    * @param extrusionMode The extrusion mode.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setExtrusionMode(ExtrusionMode extrusionMode) {
      mapManager.setExtrusionMode(extrusionMode);
      return this;
   }

   /**
    * Sets whether to display the extrusion shadow.
    *
    * @param extrusionShadows Display 3D shadow.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setExtrusionShadowsEnabled(boolean extrusionShadows) {
      mapManager.setExtrusionShadowsEnabled(extrusionShadows);
      return this;
   }

   /**
    * Sets whether to display extrusion.
    *
    * @param extrusionsEnabled Display 3D Extrusions.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setExtrusionsEnabled(boolean extrusionsEnabled) {
      mapManager.setExtrusionsEnabled(extrusionsEnabled);
      return this;
   }

   /**
    * Active or deactivate the fullscreen mode.
    *
    * @param fullscreenEnabled True or false.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setFullscreenEnabled(boolean fullscreenEnabled) {
      mapManager.setFullscreenEnabled(fullscreenEnabled);
      return this;
   }

   /**
    * Sets whether the hillshade should be used.
    *
    * @param hillshadeEnabled True if to use the hillshade, otherwise false.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setHillshadeEnabled(boolean hillshadeEnabled) {
      mapManager.setHillshadeEnabled(hillshadeEnabled);
      return this;
   }

   /**
    * Prepare the hillshading {@link BitmapTileSource}.
    *
    * @param hillshadeTileSource The hillshading {@link BitmapTileSource}.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setHillshadeTileSource(BitmapTileSource.Builder<?> hillshadeTileSource) {
      mapManager.setHillshadeTileSource(hillshadeTileSource);
      return this;
   }

   /**
    * Sets the hillshade type.
    *
    * @param hillshadeType The hillshade type.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setHillshadeType(HillshadeType hillshadeType) {
      mapManager.setHillshadeType(hillshadeType);
      return this;
   }

   /**
    * Sets the HTTP Engine factory.
    *
    * @param httpEngineFactory The HTTP Engine factory of the map.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setHttpEngine(HttpEngine.Factory httpEngineFactory) {
      mapManager.setHttpEngine(httpEngineFactory);
      return this;
   }

   /**
    * Rotate the map in a specified order.
    *
    * @param bearing azimuth(horizontal) - rotation about the map's center.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapBearing(float bearing) {
      mapManager.setMapBearing(bearing);
      return this;
   }

   /**
    * The center of the map is set to a new position.
    *
    * @param geoPoint The target point.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapCenter(GeoPoint geoPoint) {
      // Form with no animation flag; setMapCenter(GeoPoint, boolean) lets the caller choose.
      mapManager.setMapCenter(geoPoint);
      return this;
   }

   /**
    * Configures the map listener for the map.
    *
    * @param mapEventListener The map listener.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapEventListener(MapEventListener mapEventListener) {
      mapManager.setMapEventListener(mapEventListener);
      return this;
   }

   /**
    * Indicate whether the map language should be used as local language or not.
    *
    * @param mapLanguageLocalEnabled True, map language as local language, otherwise false.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapLanguageLocalEnabled(boolean mapLanguageLocalEnabled) {
      mapManager.setMapLanguageLocalEnabled(mapLanguageLocalEnabled);
      return this;
   }

   /**
    * Sets the map mode.
    *
    * @param mapMode The new map mode.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapMode(MapMode mapMode) {
      mapManager.setMapMode(mapMode);
      return this;
   }

   /**
    * Limits the use of the map to the permissions.
    *
    * @param mapMovement Map can be moved.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapMoveEnabled(boolean mapMovement) {
      mapManager.setMapMoveEnabled(mapMovement);
      return this;
   }

   /**
    * Sets the map position.
    *
    * @param mapPosition The map position.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapPosition(MapPosition mapPosition) {
      // Form with no animation flag; setMapPosition(MapPosition, boolean) lets the caller choose.
      mapManager.setMapPosition(mapPosition);
      return this;
   }

   /**
    * Sets the map position of the bounding box.
    *
    * @param boundingBox The target box.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapPositionByBounds(BoundingBox boundingBox) {
      // Form with no animation flag; setMapPositionByBounds(BoundingBox, boolean) lets the caller
      // choose.
      mapManager.setMapPositionByBounds(boundingBox);
      return this;
   }

   /**
    * Limits the use of the map to the permissions.
    *
    * @param mapRotation Map can be rotated.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapRotationEnabled(boolean mapRotation) {
      mapManager.setMapRotationEnabled(mapRotation);
      return this;
   }

   /**
    * The map's zoom dependent scale is set.
    *
    * @param mapScale The map's zoom dependent scale.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapScale(double mapScale) {
      mapManager.setMapScale(mapScale);
      return this;
   }

   /**
    * Tilt the map in a specified order.
    *
    * @param tilt azimuth(vertikal) - tilt back about the map's center.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapTilt(float tilt) {
      mapManager.setMapTilt(tilt);
      return this;
   }

   /**
    * Limits the use of the map to the permissions.
    *
    * @param mapTiltEnabled Map can be tilted.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapTiltEnabled(boolean mapTiltEnabled) {
      mapManager.setMapTiltEnabled(mapTiltEnabled);
      return this;
   }

   /**
    * The map's vertical center position is set.
    *
    * @param centerY The map's vertical center position from the top.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapViewCenterY(float centerY) {
      mapManager.setMapViewCenterY(centerY);
      return this;
   }

   /**
    * Limits the use of the map to the permissions.
    *
    * @param mapZoomEnabled Map can be zoomed.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapZoomEnabled(boolean mapZoomEnabled) {
      mapManager.setMapZoomEnabled(mapZoomEnabled);
      return this;
   }

   /**
    * Sets a mock location.
    *
    * @param mockLocation The mock location.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMockLocation(Location mockLocation) {
      mapManager.setMockLocation(mockLocation);
      return this;
   }

   /**
    * Sets a mock point.
    *
    * @param mockPoint The mock point.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMockPoint(double[] mockPoint) {
      mapManager.setMockPoint(mockPoint);
      return this;
   }

   /**
    * If enabled, shows the accuracy of the user's location.
    *
    * @param myLocationAccuracyEnabled Show the accuracy of the user's location.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMyLocationAccuracyEnabled(boolean myLocationAccuracyEnabled) {
      mapManager.setMyLocationAccuracyEnabled(myLocationAccuracyEnabled);
      return this;
   }

   /**
    * Animates the position to the next position when the next position is received.
    *
    * @param myLocationAnimate The myLocationAnimate setting.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMyLocationAnimateEnabled(boolean myLocationAnimate) {
      mapManager.setMyLocationAnimateEnabled(myLocationAnimate);
      return this;
   }

   /**
    * Sets the default animation duration.
    *
    * @param duration Duration in milliseconds.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMyLocationAnimationDuration(long duration) {
      mapManager.setMyLocationAnimationDuration(duration);
      return this;
   }

   /**
    * Activate the animation of the user's location.
    *
    * @param myLocationAnimationEnabled The animation of the user's location.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMyLocationAnimationEnabled(boolean myLocationAnimationEnabled) {
      mapManager.setMyLocationAnimationEnabled(myLocationAnimationEnabled);
      return this;
   }

   /**
    * Activates the position of the user's location.
    *
    * @param myLocationCenterEnabled Use center of the user's location.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMyLocationCenterEnabled(boolean myLocationCenterEnabled) {
      mapManager.setMyLocationCenterEnabled(myLocationCenterEnabled);
      return this;
   }

   /**
    * Sets the color of the user's location.
    *
    * @param myLocationColor New color.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMyLocationColor(int myLocationColor) {
      mapManager.setMyLocationColor(myLocationColor);
      return this;
   }

   /**
    * Sets tracking of the user's location.
    *
    * @param myLocationEnabled Tracking of the user's location.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMyLocationEnabled(boolean myLocationEnabled) {
      mapManager.setMyLocationEnabled(myLocationEnabled);
      return this;
   }

   /**
    * If enabled, the user's location will be centered and rotated upwards.
    *
    * @param myLocationFollowActive The follow state of the user's location.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMyLocationFollowActive(boolean myLocationFollowActive) {
      mapManager.setMyLocationFollowActive(myLocationFollowActive);
      return this;
   }

   /**
    * Sets the Location follow setting.
    *
    * @param myLocationFollowEnabled Follow enabled setting for the Location.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMyLocationFollowEnabled(boolean myLocationFollowEnabled) {
      // Overload without a map mode; setMyLocationFollowEnabled(boolean, MapMode) sets both at
      // once.
      mapManager.setMyLocationFollowEnabled(myLocationFollowEnabled);
      return this;
   }

   /**
    * Sets the renderer of the user's location.
    *
    * @param myLocationRenderer The renderer of the user's location.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMyLocationRenderer(MyLocationRenderer myLocationRenderer) {
      mapManager.setMyLocationRenderer(myLocationRenderer);
      return this;
   }

   /**
    * Sets the scale of the user's location.
    *
    * @param myLocationScale New scale.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMyLocationScale(float myLocationScale) {
      mapManager.setMyLocationScale(myLocationScale);
      return this;
   }

   /**
    * If enabled, the user's location tip will be shown.
    *
    * @param myLocationTipEnabled The state of the user's location tip.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMyLocationTipEnabled(boolean myLocationTipEnabled) {
      mapManager.setMyLocationTipEnabled(myLocationTipEnabled);
      return this;
   }

   /**
    * Set the type of own position indicator.
    *
    * @param myLocationType The type of own position indicator.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMyLocationType(MyLocationType myLocationType) {
      mapManager.setMyLocationType(myLocationType);
      return this;
   }

   /**
    * Indicate whether the openSeaMap should be used or not.
    *
    * @param openSeaMapEnabled True, use Open Sea Map, otherwise false.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setOpenSeaMapEnabled(boolean openSeaMapEnabled) {
      mapManager.setOpenSeaMapEnabled(openSeaMapEnabled);
      return this;
   }

   /**
    * Select the map's render mode.
    *
    * @param renderMode The map's render mode.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setRenderMode(RenderMode renderMode) {
      mapManager.setRenderMode(renderMode);
      return this;
   }

   /**
    * Sets whether to use S3db.
    *
    * @param s3db Use S3db.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setS3dbEnabled(boolean s3db) {
      mapManager.setS3dbEnabled(s3db);
      return this;
   }

   /**
    * Sets whether the ScaleBar should be displayed.
    *
    * @param scaleBarEnabled True if to show the ScaleBar, otherwise false.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setScaleBarEnabled(boolean scaleBarEnabled) {
      mapManager.setScaleBarEnabled(scaleBarEnabled);
      return this;
   }

   /**
    * Sets the ScaleBar mode.
    *
    * @param scaleBarMode ScaleBar mode.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setScaleBarMode(ScaleBarMode scaleBarMode) {
      mapManager.setScaleBarMode(scaleBarMode);
      return this;
   }

   /**
    * Sets the position of the ScaleBar relative to the map view.
    *
    * @param scaleBarPosition ScaleBar position.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setScaleBarPosition(MapScaleBar.ScaleBarPosition scaleBarPosition) {
      mapManager.setScaleBarPosition(scaleBarPosition);
      return this;
   }

   /**
    * Sets the primary unit of the ScaleBar.
    *
    * @param scaleBarPrimaryUnit Primary unit of the ScaleBar.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setScaleBarPrimaryUnit(ScaleBarUnit scaleBarPrimaryUnit) {
      mapManager.setScaleBarPrimaryUnit(scaleBarPrimaryUnit);
      return this;
   }

   /**
    * Sets the secondary unit of the ScaleBar.
    *
    * @param scaleBarSecondaryUnit Secondary unit of the ScaleBar.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setScaleBarSecondaryUnit(ScaleBarUnit scaleBarSecondaryUnit) {
      mapManager.setScaleBarSecondaryUnit(scaleBarSecondaryUnit);
      return this;
   }

   /**
    * Sets the type for calculation of the ScaleBar.
    *
    * @param scaleBarType Type for calculation of the ScaleBar.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setScaleBarType(ScaleBarType scaleBarType) {
      mapManager.setScaleBarType(scaleBarType);
      return this;
   }

   /**
    * Keeps the screen of the Android device awake.
    *
    * @param screenLockEnabled The new status of screen lock.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setScreenLockEnabled(boolean screenLockEnabled) {
      mapManager.setScreenLockEnabled(screenLockEnabled);
      return this;
   }

   /**
    * Sets the orientation of the screen.
    *
    * @param screenOrientation The orientation of the screen.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setScreenOrientation(ScreenOrientation screenOrientation) {
      mapManager.setScreenOrientation(screenOrientation);
      return this;
   }

   /**
    * Sets the speed threshold.
    *
    * @param speedThreshold The speed threshold.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setSpeedThreshold(int speedThreshold) {
      mapManager.setSpeedThreshold(speedThreshold);
      return this;
   }

   /**
    * Sets the symbol scale factor, used as map's scale factor.
    *
    * @param symbolScale Symbol scale factor.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setSymbolScale(float symbolScale) {
      mapManager.setSymbolScale(symbolScale);
      return this;
   }

   /**
    * Sets the general text scale factor.
    *
    * @param textScale General text scale factor.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setTextScale(float textScale) {
      mapManager.setTextScale(textScale);
      return this;
   }

   /**
    * Sets the theme file of the map.
    *
    * @param themeFile The theme file.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setThemeFile(ThemeFile themeFile) {
      mapManager.setThemeFile(themeFile);
      return this;
   }

   /**
    * Sets whether tunnels are shown.
    *
    * @param tunnelEnabled True if tunnel is enabled.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setTunnelEnabled(boolean tunnelEnabled) {
      mapManager.setTunnelEnabled(tunnelEnabled);
      return this;
   }

   /**
    * Enables or disables the Volume Zoom.
    *
    * @param volumeZoom Volume Zoom enabled or disabled.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setVolumeZoom(boolean volumeZoom) {
      mapManager.setVolumeZoom(volumeZoom);
      return this;
   }

   /**
    * Prevents the Android device from go to sleep mode.
    *
    * @param wakeLockEnabled True if to stay awake, otherwise false.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setWakeLockEnabled(boolean wakeLockEnabled) {
      mapManager.setWakeLockEnabled(wakeLockEnabled);
      return this;
   }

   /**
    * Zooms to a new zoom level as double.
    *
    * @param zoomLevel Target zoom level.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setZoom(double zoomLevel) {
      // Takes a fractional zoom; setZoomLevel takes a whole level.
      mapManager.setZoom(zoomLevel);
      return this;
   }

   /**
    * Zooms to a new zoom level.
    *
    * @param zoomLevel Target zoom level.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setZoomLevel(int zoomLevel) {
      // Whole-number form of setZoom.
      mapManager.setZoomLevel(zoomLevel);
      return this;
   }

   /**
    * Sets the maximum zoom level.
    *
    * @param zoomLevelMax The maximum zoom level.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setZoomLevelMax(int zoomLevelMax) {
      mapManager.setZoomLevelMax(zoomLevelMax);
      return this;
   }

   /**
    * Sets the minimum zoom level.
    *
    * @param zoomLevelMin The minimum zoom level.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setZoomLevelMin(int zoomLevelMin) {
      mapManager.setZoomLevelMin(zoomLevelMin);
      return this;
   }

   /**
    * Sets whether to display the zoom text.
    *
    * @param zoomTextEnabled Display zoom text.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setZoomTextEnabled(boolean zoomTextEnabled) {
      mapManager.setZoomTextEnabled(zoomTextEnabled);
      return this;
   }

   /**
    * Shares the location as geographic coordinates.
    */
   public void shareLocation() {
      mapManager.shareLocation();
   }

   /**
    * Shows the location on Google Maps.
    *
    * @param latitude  The latitude of the point.
    * @param longitude The longitude of the point.
    */
   public void showOnGoogleMaps(double latitude, double longitude) {
      mapManager.showOnGoogleMaps(latitude, longitude);
   }

   /**
    * Shows the location on Open Street Map.
    *
    * @param latitude  The latitude of the point.
    * @param longitude The longitude of the point.
    */
   public void showOnOpenStreetMap(double latitude, double longitude) {
      mapManager.showOnOpenStreetMap(latitude, longitude);
   }

   /**
    * Refresh map.
    */
   public void updateMap() {
      mapManager.updateMap();
   }

   /**
    * Zoom to the next zoom level.
    */
   public void zoomIn() {
      mapManager.zoomIn();
   }

   /**
    * Zoom to the previous zoom level.
    */
   public void zoomOut() {
      mapManager.zoomOut();
   }

   /**
    * Moves the map to the target {@link GeoPoint}.
    *
    * @param duration Defines the time to move.
    * @param geoPoint The target point.
    */
   public void animateTo(long duration, GeoPoint geoPoint) {
      mapManager.animateTo(duration, geoPoint);
   }

   /**
    * Gets the actual position of the map without animation.
    *
    * @param mapPosition The current position of the map is written to it.
    *
    * @return The map position is changed.
    */
   public boolean getMapPosition(MapPosition mapPosition) {
      // Unlike getMapPosition(), this overload writes into the caller's object and returns a flag
      // telling whether the position changed. This lets a caller reuse one MapPosition across
      // calls.
      return mapManager.getMapPosition(mapPosition);
   }

   /**
    * Optionally the map position for a bounding box is returned.
    *
    * @param boundingBox The desired bounding box.
    * @param updateMap   Immediately updates the map.
    *
    * @return The map position for the bounding box.
    */
   public MapPosition getMapPositionByBounds(BoundingBox boundingBox, boolean updateMap) {
      // Overload of getMapPositionByBounds(BoundingBox). The extra flag is passed to the manager
      // to decide whether the map is also moved to the result.
      return mapManager.getMapPositionByBounds(boundingBox, updateMap);
   }

   /**
    * Processes the given map source with the option to update the view.
    *
    * @param newMapSource The map source.
    * @param updateMap    Updates the view of the map.
    *
    * @return The status of the loading success of the map source.
    */
   public MapSourceResult processMapSource(MapSource newMapSource, boolean updateMap) {
      // Unlike processMapSource(MapSource), this returns a MapSourceResult, and updateMap is
      // passed on to decide whether the view is refreshed.
      return mapManager.processMapSource(newMapSource, updateMap);
   }

   /**
    * The map source gets updated with the option to update the view.
    *
    * @param updateMap Updates the view of the map.
    *
    * @return The status of the loading success of the map source.
    */
   public MapSourceResult reloadMapSource(boolean updateMap) {
      // Returns a MapSourceResult, unlike the no-argument reloadMapSource.
      return mapManager.reloadMapSource(updateMap);
   }

   /**
    * Set the compass values.
    *
    * @param compassBearing The bearing of the compass.
    * @param compassTilt    The tilt of the compass.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   @Override
   public MapLibrary setCompassValues(float compassBearing, float compassTilt) {
      // Sets bearing and tilt in one call, which is the form required by IMapController. It
      // returns this, so chaining works as with the other setters.
      mapManager.setCompassValues(compassBearing, compassTilt);
      return this;
   }

   /**
    * The center of the map is set to a new position with option to start animation.
    *
    * @param geoPoint The target point.
    * @param animate  Start animation if not at the target point.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapCenter(GeoPoint geoPoint, boolean animate) {
      // Passing animate as false gives the same request as setMapCenter(GeoPoint) with no
      // animation flag.
      mapManager.setMapCenter(geoPoint, animate);
      return this;
   }

   /**
    * The map position is set to a given map position with option to start animation.
    *
    * @param mapPosition The map position.
    * @param animate     Start animation if not at the target MapPosition.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapPosition(MapPosition mapPosition, boolean animate) {
      // Both values are forwarded together, so the position and the choice to animate reach the
      // manager in one call.
      mapManager.setMapPosition(mapPosition, animate);
      return this;
   }

   /**
    * The position is set to a given map position of the bounding box with option to start animation.
    *
    * @param boundingBox The target box.
    * @param animate     Start animation if not at the target box.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMapPositionByBounds(BoundingBox boundingBox, boolean animate) {
      // Bounds form of setMapPosition; animate is passed to the manager unchanged.
      mapManager.setMapPositionByBounds(boundingBox, animate);
      return this;
   }

   /**
    * Sets the follow state of the user's location together with a map mode.
    *
    * @param follow  The follow state of the user's location.
    * @param mapMode The map mode.
    *
    * @return The instance of the {@link MapLibrary} to support chains of calls.
    */
   public MapLibrary setMyLocationFollowEnabled(boolean follow, MapMode mapMode) {
      // Sets the follow state and the map mode in one call, so there is no point between them
      // where only one of the two has changed.
      mapManager.setMyLocationFollowEnabled(follow, mapMode);
      return this;
   }

   /**
    * Shares the location as geographic coordinates of the point.
    *
    * @param geoPointName The name of the shared point.
    * @param latitude     The latitude of the point.
    * @param longitude    The longitude of the point.
    */
   public void shareLocation(String geoPointName, double latitude, double longitude) {
      // Overload that takes an explicit name and point instead of the location used by
      // shareLocation().
      mapManager.shareLocation(geoPointName, latitude, longitude);
   }

   /**
    * Zoom to the next zoom level.
    *
    * @param animate Start animation.
    */
   public void zoomIn(boolean animate) {
      // The animate flag is forwarded to the manager; zoomIn() with no argument leaves that choice
      // to the manager.
      mapManager.zoomIn(animate);
   }

   /**
    * Zoom to the previous zoom level.
    *
    * @param animate Start animation.
    */
   public void zoomOut(boolean animate) {
      // The animate flag is forwarded to the manager; zoomOut() with no argument leaves that
      // choice to the manager.
      mapManager.zoomOut(animate);
   }

   /**
    * Moves the map to the target {@link GeoPoint} with the option to start animation.
    *
    * @param duration Defines the time to move.
    * @param geoPoint The target point.
    * @param animate  Start animation.
    */
   public void animateTo(long duration, GeoPoint geoPoint, boolean animate) {
      // Same target and duration as animateTo(long, GeoPoint), plus a flag forwarded to the
      // manager.
      mapManager.animateTo(duration, geoPoint, animate);
   }

   /**
    * Sets the actual position of the map and always use animation.
    *
    * @param mapPosition The target map position.
    */
   public void animateTo(MapPosition mapPosition) {
      // MapPosition form of animateTo. The position carries more than a point, and the whole
      // position is forwarded.
      mapManager.animateTo(mapPosition);
   }

   /**
    * Moves the map to the target {@link MapPosition} with duration and always use animation.
    *
    * @param duration    The animation time for the new map's position.
    * @param mapPosition The target map position.
    */
   public void animateTo(long duration, MapPosition mapPosition) {
      // Duration form of animateTo(MapPosition). The duration is forwarded to the manager as the
      // caller gives it.
      mapManager.animateTo(duration, mapPosition);
   }

   /**
    * Moves the map to the target {@link MapPosition} with duration and the option to start animation.
    *
    * @param duration    The animation time for the new map's position.
    * @param mapPosition The target map position.
    * @param animate     Start animation.
    */
   public void animateTo(long duration, MapPosition mapPosition, boolean animate) {
      // Full form of animateTo with duration, position and animate flag, all forwarded unchanged
      // to the manager.
      mapManager.animateTo(duration, mapPosition, animate);
   }
}
