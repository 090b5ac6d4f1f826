/*
 * Puts one facade over a VTM map for an Android activity. The constructor builds the overlay
 * layout, the resource proxy, the map controller and the compass, location, scale-bar, gesture and
 * selection helpers, and passes most of them this instance. Most methods either store a setting in
 * a package-visible field or forward straight to one of those helpers, mainly mapEngine. Four
 * CopyOnWriteArrayList registries hold map, map-position, position-enabled and touch listeners,
 * and the notify methods walk them. Location tracking links several parts: applyLocationTracking
 * sets the map mode and the vertical view centre, and both drawCrosshair and
 * getLatLonAtPixelOffset read that same centre value.
 */
package com.daltelin.map.gl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.IResourceProxy;
import com.daltelin.core.LocationUtils;
import com.daltelin.core.MapApi;
import com.daltelin.core.MathUtils;
import com.daltelin.core.OsmUtils;
import com.daltelin.core.ResourceManager;
import com.daltelin.core.ResourceProxyImpl;
import com.daltelin.map.api.ColorFilter;
import com.daltelin.map.api.CompassType;
import com.daltelin.map.api.DebugSettings;
import com.daltelin.map.api.ExternalInput;
import com.daltelin.map.api.HillshadeType;
import com.daltelin.map.api.MapEventListener;
import com.daltelin.map.api.MapListener;
import com.daltelin.map.api.MapMode;
import com.daltelin.map.api.MapPositionListener;
import com.daltelin.map.api.MapSourceResult;
import com.daltelin.map.api.PositionListener;
import com.daltelin.map.api.ScaleBarType;
import com.daltelin.map.api.ScreenOrientation;
import com.daltelin.map.gl.model.MapSource;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.oscim.backend.CanvasAdapter;
import org.oscim.core.BoundingBox;
import org.oscim.core.GeoPoint;
import org.oscim.core.MapPosition;
import org.oscim.core.MercatorProjection;
import org.oscim.core.Point;
import org.oscim.core.Tag;
import org.oscim.map.Layers;
import org.oscim.map.Map;
import org.oscim.scalebar.DefaultMapScaleBar;
import org.oscim.scalebar.ImperialUnitAdapter;
import org.oscim.scalebar.MapScaleBar;
import org.oscim.scalebar.NauticalUnitAdapter;
import org.oscim.theme.ThemeFile;
import org.oscim.theme.XmlRenderThemeStyleMenu;
import org.oscim.tiling.TileSource;
import org.oscim.tiling.source.HttpEngine;
import org.oscim.tiling.source.UrlTileSource;
import org.oscim.tiling.source.bitmap.BitmapTileSource;
import org.oscim.tiling.source.mapfile.MapReadResult;
import org.oscim.utils.GeoPointUtils;
import org.oscim.utils.Parameters;

/**
 * Controller of the VTM map, its overlays and listeners.
 *
 */
class MapView2 {
    /**
     * Logger named after the package rather than the class. In this class it is used only when
     * getLatLonAtPixelOffset catches an exception.
     */
    static final Logger LOG = Logger.getLogger(MapView2.class.getPackage().getName());
    /**
     * Static, so one value is shared by every instance in the process. setUserScale may also copy
     * it into CanvasAdapter.userScale, and getUserScale returns this field, not the CanvasAdapter
     * copy.
     */
    private static float userScale = 1;

    /**
     * Package-visible flags that other classes in the package can read and write directly. In this
     * class they are only stored and returned through plain accessors.
     */
    boolean dirty, showTileBorders, showDebugInfo;
    /**
     * Read only by drawCrosshair, where the large crosshair wins: if both flags are true, only the
     * ring version is drawn.
     */
    private boolean showCrosshair, showCrosshairLarge;
    /**
     * The three extrusion flags are normally set together by setExtrusionMode. The single setters
     * near the end of the class change one flag at a time and can leave combinations that
     * getExtrusionMode folds into NORMAL or S3DB.
     */
    boolean extrusionEnabled, extrusionShadowEnabled, overlayEnabled, hillshadeEnabled, inputLocked, locationEnabled, extrusionS3db;
    ThemeFile themeFile;
    boolean labelsEnabled, buildingsEnabled, poisEnabled;
    /**
     * Written by setLocation even when the value is null, and returned unchanged by
     * getLastLocation. This is separate from getMyLocation, which asks the location controller.
     */
    Location lastLocation;
    /**
     * Holds whatever array setLastCenter received, by reference, and getLastCenter hands back that
     * same array. It is null until the first call.
     */
    double[] lastPosition;
    boolean rotating, tilting, mapRotationEnabled;
    /**
     * Null until setHttpFactory is called. It is passed to every builder in buildTileSource, so it
     * only affects tile sources built after it is set.
     */
    private HttpEngine.Factory httpFactory;

    // Listeners are safe for concurrent access.
    private final List<MapListener> mapListeners = new CopyOnWriteArrayList<>();
    /**
     * Package-private, unlike the other three registries, so other classes in the package can walk
     * or change it directly.
     */
    final List<MapPositionListener> mapPositionListeners = new CopyOnWriteArrayList<>();
    private final List<PositionListener> positionListeners = new CopyOnWriteArrayList<>();
    private final List<View.OnTouchListener> touchListeners = new CopyOnWriteArrayList<>();

    /**
     * Nine localized compass names filled in clockwise from north by the constructor. Slot 8 holds
     * the same north string as slot 0. getCardinalDirection indexes this array, so any index
     * outside 0..8 throws.
     */
    private final String[] directionNames = new String[9];

    // Configuration
    int tileMinZoom = 15;
    /**
     * The tile zoom bounds both start at 15 and the view zoom range starts at 14 to 17. This class
     * only stores and returns them.
     */
    int tileMaxZoom = 15;
    double maxZoomLevel = 17, minZoomLevel = 14;
    float mapScale = 1f;
    /**
     * Stored and returned only; nothing in this class applies the filter to rendering.
     */
    ColorFilter colorFilter = ColorFilter.NORMAL;
    boolean touchEnabled = true;
    DebugSettings debugSettings = new DebugSettings(false, false);
    ExternalInput externalInput = ExternalInput.NONE;
    /**
     * getHillshadeType compares this field by identity (==) with the TileSourceFactory constants.
     * A builder that is equal but a different object makes that method report OFF.
     */
    BitmapTileSource.Builder<?> hillshadeBuilder = TileSourceFactory.HIKEBIKE_HILLSHADE;
    private MapMode mapMode = MapMode.DEFAULT;
    /**
     * Changing this through setRenderMode also changes the process-wide simplification tolerance.
     */
    private RenderMode renderMode = RenderMode.QUALITY;
    ScreenOrientation screenOrientation = ScreenOrientation.DEVICE;
    int tileLimit = 10;

    /**
     * Only a weak reference is held, and each use calls activityRef.get() at that moment rather
     * than caching the activity.
     */
    final WeakReference<Activity> activityRef;
    final MapOverlayLayout mapLayout;
    final IResourceProxy resourceProxy;
    final ResourceManager resourceManager;
    /**
     * Receives requestLocation calls together with the caller's PositionListener.
     */
    final MapModeDialog positionScheduler;
    /**
     * Target of most getters and setters. Its mapSource field being null is the "no map loaded"
     * case that containsPoint, intersectsPoints, isLocationInBounds and setDebugSettings check
     * first.
     */
    final MapController mapEngine;
    final SmallTextView infoView;
    final CompassController compassController;
    final LocationController myLocationManager;
    /**
     * Configured in the constructor with single mode, metric units, bottom-centre position and
     * hidden. It stays hidden until setScaleBarVisible(true) is called.
     */
    final ScaleBarOverlay scaleBarController;
    final ZoomButtonsController gestureController;
    final PositionSelectView overlayController;
    /**
     * One Paint shared by both crosshair styles. Colour and stroke width are set again on every
     * pass, so the previous call leaves no state behind.
     */
    private final Paint paint;
    private final KeyHandler inputHandler;
    private final LocationListener locationListener;
    /**
     * Detached first in destroy, before the other helpers and the engine are torn down.
     */
    private final MapStateSync resourceCleaner;

    /**
     * Order matters: mapEngine must exist before its mapView is added at child index 0 of
     * mapLayout, which puts it below the later overlays. The scale bar is set up right after it is
     * created. Every ResourceProxy string used below is read through the resourceProxy built here.
     */
    MapView2(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // Sets a process-wide static. Building any instance switches the shared API selector to
        // VTM for the whole process.
        MapApi.MAP_API = MapApi.VTM;
        // Simplification exceptions
        Parameters.SIMPLIFICATION_EXCEPTIONS.add(new Tag("class", "ocean"));
        // Overlay
        mapLayout = new MapOverlayLayout(this);
        // Resources
        resourceProxy = new ResourceProxyImpl(ResourceProxy.class, activityRef.get());
        // The manager is sized to the total number of bitmap and SVG resource constants. For
        // example, 12 bitmaps and 5 SVGs give 17.
        int resourceCount = ResourceProxy.bitmap.values().length + ResourceProxy.svg.values().length;
        resourceManager = new ResourceManager(resourceProxy, resourceCount);
        // Position scheduler
        positionScheduler = new MapModeDialog(this);
        // Map engine
        mapEngine = new MapController(this);
        // Map
        mapLayout.addView(mapEngine.mapView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Overlays
        infoView = new SmallTextView(activityRef.get());
        // These helpers receive this instance and reach back into the facade's fields and methods.
        // That is why all the earlier fields they may read, such as mapLayout and mapEngine, are
        // assigned first.
        compassController = new CompassController(this);
        myLocationManager = new LocationController(this);
        scaleBarController = new ScaleBarOverlay(this);
        // SINGLE, metric and bottom-centre are the starting values. getScaleBarMode,
        // getScaleBarUnit and getScaleBarPosition read them back from the controller, not from
        // fields here.
        scaleBarController.setScaleBarMode(DefaultMapScaleBar.ScaleBarMode.SINGLE);
        scaleBarController.setDistanceUnitAdapter(new MetricScaleAdapter(this));
        scaleBarController.setScaleBarPosition(MapScaleBar.ScaleBarPosition.BOTTOM_CENTER);
        scaleBarController.setVisible(false);
        gestureController = new ZoomButtonsController(this);
        overlayController = new PositionSelectView(this);
        // Draw
        paint = new Paint();
        // Stroke style with round caps gives the crosshair lines rounded ends. drawCrosshair's
        // circles are drawn as rings because of the STROKE style.
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        // Handlers
        inputHandler = new KeyHandler(this);
        locationListener = new LocationHandler(this);
        resourceCleaner = new MapStateSync(this);
        // Texts
        directionNames[0] = resourceProxy.getString(ResourceProxy.string.map_direction_n);
        directionNames[1] = resourceProxy.getString(ResourceProxy.string.map_direction_ne);
        directionNames[2] = resourceProxy.getString(ResourceProxy.string.map_direction_e);
        directionNames[3] = resourceProxy.getString(ResourceProxy.string.map_direction_se);
        directionNames[4] = resourceProxy.getString(ResourceProxy.string.map_direction_s);
        directionNames[5] = resourceProxy.getString(ResourceProxy.string.map_direction_sw);
        directionNames[6] = resourceProxy.getString(ResourceProxy.string.map_direction_w);
        directionNames[7] = resourceProxy.getString(ResourceProxy.string.map_direction_nw);
        directionNames[8] = resourceProxy.getString(ResourceProxy.string.map_direction_n);
    }

    /**
     * Called only from applyLocationTracking, and only when the location controller's fullscreen
     * flag actually changes.
     */
    private void notifyMyLocationFollowEnabled() {
        for (MapListener mapListener : mapListeners) {
            mapListener.myLocationFollowEnabled();
        }
    }

    /**
     * mapLayout is passed as the source view for every listener. The boolean each onTouch returns
     * is ignored, so one listener cannot stop the event from reaching the rest.
     */
    private void dispatchTouch(MotionEvent e) {
        for (View.OnTouchListener touchListener : touchListeners) {
            touchListener.onTouch(mapLayout, e);
        }
    }

    /**
     * The android flag decides whether the VTM CanvasAdapter scale follows too. With false, only
     * the static here changes and rendering through CanvasAdapter keeps its previous scale.
     */
    static void setUserScale(float userScale, boolean android) {
        MapView2.userScale = userScale;
        if (android)
            CanvasAdapter.userScale = userScale;
    }

    /**
     * Walks a CopyOnWriteArrayList snapshot, so a listener that removes itself during the callback
     * does not disturb the loop.
     */
    void notifyMapCenterChanged(double lat, double lon) {
        for (MapPositionListener mapPositionListener : mapPositionListeners) {
            mapPositionListener.mapCenterChanged(lat, lon);
        }
    }

    void notifyMapSourceChanged() {
        for (MapListener mapListener : mapListeners) {
            mapListener.mapSourceChanged();
        }
    }

    /**
     * Fires mapSourceLoaded on each map listener. The separate notifyMapSourceChanged fires
     * mapSourceChanged.
     */
    void notifyMapSourceLoaded() {
        for (MapListener mapListener : mapListeners) {
            mapListener.mapSourceLoaded();
        }
    }

    /**
     * Tells position listeners about a change in position enabling. setLocationEnabled does not
     * call it.
     */
    void notifyPositionEnabled(boolean enabled) {
        for (PositionListener positionListener : positionListeners) {
            positionListener.onPositionEnabled(enabled);
        }
    }

    /**
     * Changes a process-wide VTM parameter: PERFORMANCE sets the simplification tolerance to 4,
     * and any other mode sets it to 0.
     */
    void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
        Parameters.SIMPLIFICATION_TOLERANCE = renderMode == RenderMode.PERFORMANCE ? 4 : 0;
    }

    void notifyScaleChanged(double scale) {
        for (MapPositionListener mapPositionListener : mapPositionListeners) {
            mapPositionListener.scaleChanged(scale);
        }
    }

    void notifyTileSizeChanged() {
        for (MapListener mapListener : mapListeners) {
            mapListener.tileSizeChanged();
        }
    }

    /**
     * The tilt value is passed to each listener exactly as received, with no conversion.
     */
    void notifyTiltChanged(float tilt) {
        for (MapPositionListener mapPositionListener : mapPositionListeners) {
            mapPositionListener.tiltChanged(tilt);
        }
    }

    /**
     * Maps the local enum onto VTM's. A value other than BOTH or SINGLE leaves the current mode
     * unchanged, and a null argument throws NullPointerException from the switch.
     */
    void setScaleBarMode(ScaleBarMode scaleBarMode) {
        switch (scaleBarMode) {
        case BOTH:
            scaleBarController.setScaleBarMode(DefaultMapScaleBar.ScaleBarMode.BOTH);
            break;
        case SINGLE:
            scaleBarController.setScaleBarMode(DefaultMapScaleBar.ScaleBarMode.SINGLE);
            break;
        }
    }

    void notifyZoomChanged(double zoom) {
        for (MapPositionListener mapPositionListener : mapPositionListeners) {
            mapPositionListener.zoomChanged(zoom);
        }
    }

    void notifyZoomLevelChanged(int zoomLevel) {
        for (MapPositionListener mapPositionListener : mapPositionListeners) {
            mapPositionListener.zoomLevelChanged(zoomLevel);
        }
    }

    /**
     * Builds a new adapter object on every call. getScaleBarUnit later works out the unit with
     * instanceof checks against VTM's adapter types, not by reading back an enum.
     */
    void setScaleBarUnit(ScaleBarUnit scaleBarUnit) {
        switch (scaleBarUnit) {
        case IMPERIAL:
            scaleBarController.setDistanceUnitAdapter(new ImperialScaleAdapter(this));
            break;
        case METRIC:
            scaleBarController.setDistanceUnitAdapter(new MetricScaleAdapter(this));
            break;
        case NAUTICAL:
            scaleBarController.setDistanceUnitAdapter(new NauticalScaleAdapter(this));
            break;
        }
    }

    /**
     * Converts a pixel offset from the top-left of the view into a {lat, lon} pair, taking the
     * shifted view centre into account. Returns null and logs the error if any step throws.
     */
    double[] getLatLonAtPixelOffset(double pixelX, double pixelY) {
        try {
            double[] latLon = getMapPosition();
            // Map size in pixels at the engine's current scale, which getCurrentZoom reads via
            // getScale2. Every pixel value below uses this same world size, so the round trip
            // through MercatorProjection stays consistent.
            long worldSize = MercatorProjection.getMapSizeWithScale(getCurrentZoom());
            // getMapPosition returns {latitude, longitude}, so index 1 feeds the X conversion and
            // index 0 feeds the Y conversion.
            double centerX = MercatorProjection.longitudeToPixelX(latLon[1], worldSize);
            double centerY = MercatorProjection.latitudeToPixelY(latLon[0], worldSize);
            // The integer shift halves the width with truncation. For a 1080 px wide view, left =
            // centerX − 540; a 1081 px view also gives 540.
            double left = centerX - (mapLayout.getWidth() >> 1);
            // The map centre is not at mid-height: the centre-Y value shifts it down by half its own
            // amount. For a 1000 px high view and a value of 0.6 the centre sits 0.5 + 0.3 = 0.8
            // of the height from the top, so the top edge is centreY − 800.
            double top = centerY - (mapLayout.getHeight() * (getMapViewCenterY() * .5 + .5));
            // The result is {latitude, longitude}. For example, pixel (540, 800) in a 1080×1000
            // view with centre-Y value 0.6 lands exactly on the map centre.
            return new double[]{MercatorProjection.pixelYToLatitude(top + pixelY, worldSize),
                    MercatorProjection.pixelXToLongitude(left + pixelX, worldSize)};
        } catch (Exception e) {
            // Any exception, for example from a missing engine state, is logged at SEVERE and the
            // method then returns null. Callers must handle null.
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Same mapping as setScaleBarUnit, applied to the secondary adapter. It is shown only when the
     * scale-bar mode is BOTH.
     */
    void setSecondaryScaleBarUnit(ScaleBarUnit scaleBarUnit) {
        switch (scaleBarUnit) {
        case IMPERIAL:
            scaleBarController.setSecondaryDistanceUnitAdapter(new ImperialScaleAdapter(this));
            break;
        case METRIC:
            scaleBarController.setSecondaryDistanceUnitAdapter(new MetricScaleAdapter(this));
            break;
        case NAUTICAL:
            scaleBarController.setSecondaryDistanceUnitAdapter(new NauticalScaleAdapter(this));
            break;
        }
    }

    /**
     * Returns null if the VTM mode is neither BOTH nor SINGLE.
     */
    ScaleBarMode getScaleBarMode() {
        ScaleBarMode scaleBarMode = null;
        switch (scaleBarController.getScaleBarMode()) {
        case BOTH:
            scaleBarMode = ScaleBarMode.BOTH;
            break;
        case SINGLE:
            scaleBarMode = ScaleBarMode.SINGLE;
            break;
        }
        return scaleBarMode;
    }

    /**
     * The value is always stored, so getDebugSettings reflects it. It is pushed to the engine only
     * when a map source is loaded.
     */
    void setDebugSettings(DebugSettings debugSettings) {
        this.debugSettings = debugSettings;
        if (mapEngine.mapSource == null)
            return;
        mapEngine.setDebugSettings(debugSettings);
    }

    /**
     * Imperial is checked before nautical. Any other adapter, including none at all (instanceof is
     * false for null), reports METRIC.
     */
    ScaleBarUnit getScaleBarUnit() {
        if (scaleBarController.getDistanceUnitAdapter() instanceof ImperialUnitAdapter)
            return ScaleBarUnit.IMPERIAL;
        if (scaleBarController.getDistanceUnitAdapter() instanceof NauticalUnitAdapter)
            return ScaleBarUnit.NAUTICAL;
        return ScaleBarUnit.METRIC;
    }

    ScaleBarUnit getSecondaryScaleBarUnit() {
        if (scaleBarController.getSecondaryDistanceUnitAdapter() instanceof ImperialUnitAdapter)
            return ScaleBarUnit.IMPERIAL;
        if (scaleBarController.getSecondaryDistanceUnitAdapter() instanceof NauticalUnitAdapter)
            return ScaleBarUnit.NAUTICAL;
        return ScaleBarUnit.METRIC;
    }

    /**
     * S3DB sets all three flags true, NORMAL turns on extrusion only, and OFF clears all three.
     * Shadow always follows S3DB here.
     */
    void setExtrusionMode(ExtrusionMode extrusionMode) {
        extrusionEnabled = extrusionMode != ExtrusionMode.OFF;
        extrusionS3db = extrusionMode == ExtrusionMode.S3DB;
        extrusionShadowEnabled = extrusionS3db;
    }

    /**
     * With no source the answer is false. With a source but null bounds the map counts as
     * unbounded and the answer is true.
     */
    boolean containsPoint(double latitude, double longitude) {
        if (mapEngine.mapSource == null)
            return false;
        BoundingBox mapBounds = getMapBounds();
        return mapBounds == null || mapBounds.contains(new GeoPoint(latitude, longitude));
    }

    /**
     * Same rule as containsPoint, but tests whether the box built from the points array by
     * MapUtils.points2BoundingBox overlaps the map bounds.
     */
    boolean intersectsPoints(double[] points) {
        if (mapEngine.mapSource == null)
            return false;
        BoundingBox mapBounds = getMapBounds();
        return mapBounds == null || mapBounds.intersects(MapUtils.points2BoundingBox(points));
    }

    /**
     * Helpers are detached, the scale bar destroyed and the compass unregistered before the engine
     * itself, so none of them is left pointing at a destroyed map.
     */
    void destroy() {
        resourceCleaner.detach();
        gestureController.detach();
        scaleBarController.destroy();
        compassController.unregister();
        mapEngine.destroy();
    }

    /**
     * OFF only clears the enabled flag and keeps the last builder. A later
     * setHillshadeEnabled(true) therefore brings back the previous provider. A null argument
     * throws from the switch.
     */
    void setHillshadeType(HillshadeType hillshadeType) {
        switch (hillshadeType) {
        case HIKEBIKE:
            setHillshadeBuilder(TileSourceFactory.HIKEBIKE_HILLSHADE);
            setHillshadeEnabled(true);
            break;
        case MAPILION:
            setHillshadeBuilder(TileSourceFactory.MAPILION_HILLSHADE);
            setHillshadeEnabled(true);
            break;
        case OFF:
            setHillshadeEnabled(false);
            break;
        }
    }

    /**
     * Rejects null and any listener already present (matched by equals) with
     * IllegalArgumentException, rather than ignoring them. The other add methods follow the same
     * rule.
     */
    void addMapListener(MapListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null");
        if (mapListeners.contains(listener))
            throw new IllegalArgumentException("listener is already registered: " + listener);
        mapListeners.add(listener);
    }

    void addMapPositionListener(MapPositionListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null");
        if (mapPositionListeners.contains(listener))
            throw new IllegalArgumentException("listener is already registered: " + listener);
        mapPositionListeners.add(listener);
    }

    /**
     * With no known location the user gets a long toast and nothing is shared. Otherwise a null
     * subject is passed, so shareLocation falls back to the app's label.
     */
    void shareMyLocation() {
        Location myLocation = getMyLocation();
        if (myLocation == null) {
            CoreUtils.showToastOnUiThread(activityRef.get(), resourceProxy.getString(ResourceProxy.string.map_message_location_unknown), Toast.LENGTH_LONG);
            return;
        }
        shareLocation(null, myLocation.getLatitude(), myLocation.getLongitude());
    }

    void addPositionListener(PositionListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null");
        if (positionListeners.contains(listener))
            throw new IllegalArgumentException("listener is already registered: " + listener);
        positionListeners.add(listener);
    }

    /**
     * Unlike containsPoint, this also returns false when the controller has no location yet. Null
     * map bounds again count as "inside".
     */
    boolean isLocationInBounds() {
        if (mapEngine.mapSource == null)
            return false;
        Location myLocation = getMyLocation();
        if (myLocation == null)
            return false;
        BoundingBox mapBounds = getMapBounds();
        return mapBounds == null || mapBounds.contains(new GeoPoint(myLocation.getLatitude(), myLocation.getLongitude()));
    }

    /**
     * setMapAngle writes the engine tilt, not the bearing. DEFAULT enables both rotation and tilt.
     * The 2D modes disable rotation, keep tilt enabled and flatten the view to 0. A null mode
     * throws from the switch.
     */
    void setMapMode(MapMode mapMode) {
        switch (mapMode) {
        case DEFAULT:
            setRotateEnabled(true);
            setTiltEnabled(true);
            break;
        case GPS_2D:
        case COMPASS_2D:
            setRotateEnabled(false);
            setTiltEnabled(true);
            setMapAngle(0);
            break;
        case GPS_3D:
            // GPS_3D tilts to the viewport's maximum (negated) only when the location is inside
            // the map bounds. It then falls through to share COMPASS_3D's rotation and tilt
            // settings.
            if (isLocationInBounds()) {
                // The tilt is set to the negated viewport maximum, so with a maximum of 65 the
                // call is setMapAngle(-65). Outside the bounds the current tilt is kept.
                setMapAngle(-getMap().viewport().getMaxTilt());
            }
            // Fall through
        case COMPASS_3D:
            // Reached by both COMPASS_3D and GPS_3D, which leaves rotation and tilt gestures
            // disabled in either mode.
            setRotateEnabled(false);
            setTiltEnabled(false);
            break;
        }
        // Stored only after the switch, so getMapMode still returns the previous mode while the
        // helper calls above run.
        this.mapMode = mapMode;
    }

    /**
     * Sends plain text through a system chooser. The subject is singleInfo or, when that is null,
     * the application label. The text is a short OSM URL built at the current integer zoom level.
     */
    void shareLocation(String singleInfo, double latitude, double longitude) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, singleInfo != null ? singleInfo : activityRef.get().getString(activityRef.get().getApplicationInfo().labelRes));
        intent.putExtra(Intent.EXTRA_TEXT, OsmUtils.buildShortOsmUrl(latitude, longitude, getZoomLevel(), true));
        intent.setType("text/plain");
        CoreUtils.startActivity(activityRef.get(), Intent.createChooser(intent, null));
    }

    /**
     * Same null and duplicate checks as the other add methods. Listeners added here receive every
     * event passed through onTouchEvent.
     */
    void addTouchListener(View.OnTouchListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null");
        if (touchListeners.contains(listener))
            throw new IllegalArgumentException("listener is already registered: " + listener);
        touchListeners.add(listener);
    }

    /**
     * A set S3DB flag only counts while extrusion is enabled. With extrusion off the result is OFF
     * whatever the other flags hold.
     */
    ExtrusionMode getExtrusionMode() {
        if (extrusionEnabled) {
            if (extrusionS3db) {
                return ExtrusionMode.S3DB;
            } else {
                return ExtrusionMode.NORMAL;
            }
        }
        return ExtrusionMode.OFF;
    }

    /**
     * The query is the two doubles joined with a comma in Java's default format, so 48.2 and 16.37
     * give "48.2,16.37".
     */
    void openInGoogleMaps(double latitude, double longitude) {
        String placeName = latitude + "," + longitude;
        String uri = "https://www.google.com/maps/search/?api=1&query=" + placeName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        CoreUtils.startActivity(activityRef.get(), intent);
    }

    /**
     * Opens the same short OSM URL that shareLocation sends, built at the current integer zoom
     * level.
     */
    void openInOsm(double latitude, double longitude) {
        String uri = OsmUtils.buildShortOsmUrl(latitude, longitude, getZoomLevel(), true);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        CoreUtils.startActivity(activityRef.get(), intent);
    }

    /**
     * Returns OFF when hillshade is disabled, and also when it is enabled with a builder that is
     * not one of the two known constants.
     */
    HillshadeType getHillshadeType() {
        if (hillshadeEnabled) {
            if (hillshadeBuilder == TileSourceFactory.HIKEBIKE_HILLSHADE) {
                return HillshadeType.HIKEBIKE;
            } else if (hillshadeBuilder == TileSourceFactory.MAPILION_HILLSHADE) {
                return HillshadeType.MAPILION;
            }
        }
        return HillshadeType.OFF;
    }

    /**
     * Removing a listener that is not registered throws instead of being ignored, so callers must
     * pair every remove with an earlier add.
     */
    void removeMapListener(MapListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null");
        if (!mapListeners.contains(listener))
            throw new IllegalArgumentException("listener is not registered: " + listener);
        mapListeners.remove(listener);
    }

    /**
     * Projects through the live viewport, so the result follows the current position, bearing and
     * tilt. It returns {x, y} in screen pixels.
     */
    double[] geoToScreenPoint(double latitude, double longitude) {
        Point point = new Point();
        getMap().viewport().toScreenPoint(new GeoPoint(latitude, longitude), point);
        return new double[]{point.x, point.y};
    }

    void removeMapPositionListener(MapPositionListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null");
        if (!mapPositionListeners.contains(listener))
            throw new IllegalArgumentException("listener is not registered: " + listener);
        mapPositionListeners.remove(listener);
    }

    /**
     * Same as geoToScreenPoint, but passes the relative flag through to the viewport projection.
     */
    double[] geoToScreenPointOpt(double latitude, double longitude, boolean relative) {
        Point point = new Point();
        getMap().viewport().toScreenPoint(new GeoPoint(latitude, longitude), relative, point);
        return new double[]{point.x, point.y};
    }

    void removePositionListener(PositionListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null");
        if (!positionListeners.contains(listener))
            throw new IllegalArgumentException("listener is not registered: " + listener);
        positionListeners.remove(listener);
    }

    void removeTouchListener(View.OnTouchListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null");
        if (!touchListeners.contains(listener))
            throw new IllegalArgumentException("listener is not registered: " + listener);
        touchListeners.remove(listener);
    }

    /**
     * API keys and User-Agent headers are looked up by the builder's name. A name missing from
     * either map simply skips that step.
     */
    TileSource buildTileSource(UrlTileSource.Builder<?> builder) {
        // Add API key if needed
        String[] kv = TileSourceFactory.apiKeys.get(builder.getName());
        if (kv != null) {
            // kv[0] is used as the key's parameter name and kv[1] as its value.
            builder.apiKey(kv[1]).keyName(kv[0]);
        }
        // httpFactory may still be null here. It is passed through as it is, and the builder
        // decides what null means.
        TileSource tileSource = builder.httpFactory(httpFactory).build();
        // Add User-Agent if needed
        String userAgent = TileSourceFactory.userAgents.get(builder.getName());
        if (userAgent != null) {
            ((UrlTileSource) tileSource).setHttpRequestHeaders(Collections.singletonMap("User-Agent", userAgent));
        }
        return tileSource;
    }

    /**
     * Redraws only when the value changes. The crosshair is repainted because its vertical
     * position depends on this value.
     */
    void setMapViewCenterY(float centerY) {
        // Read before the setter so the comparison sees the old value. The engine setter itself
        // runs even when the value has not changed.
        float curCenterY = getMapViewCenterY();
        mapEngine.setMapViewCenterY2(centerY);
        if (centerY != curCenterY) {
            updateMap();
            if (showCrosshair || showCrosshairLarge)
                CoreUtils.invalidateOnUiThread(mapLayout);
        }
    }

    /**
     * Rejects values outside −90..90 and NaN. For a negative latitude the first character of the
     * converted string is dropped and the south suffix is added; zero and positive values get the
     * north suffix.
     */
    String formatLatitude(double latitude, int coordinateSystem) {
        if (latitude < -90 || latitude > 90 || Double.isNaN(latitude))
            throw new IllegalArgumentException("coordinate=" + latitude);
        StringBuilder sb = new StringBuilder();
        String coordinate = LocationUtils.convertCoordinate(latitude, coordinateSystem);
        return sb.append(latitude < 0 ? coordinate.substring(1) : coordinate).append(resourceProxy.getString(latitude < 0 ? ResourceProxy.string.map_south : ResourceProxy.string.map_north)).toString();
    }

    /**
     * A null location is still stored as the last location but is not passed on to the location
     * controller.
     */
    void setLocation(Location location) {
        lastLocation = location;
        if (location != null)
            myLocationManager.onLocationChanged(location);
    }

    /**
     * Unlike formatLatitude there is no range or NaN check. Negative values drop the first
     * converted character and get the west suffix; zero counts as east.
     */
    String formatLongitude(double longitude, int coordinateSystem) {
        StringBuilder sb = new StringBuilder();
        String coordinate = LocationUtils.convertCoordinate(longitude, coordinateSystem);
        return sb.append(longitude < 0 ? coordinate.substring(1) : coordinate).append(resourceProxy.getString(longitude < 0 ? ResourceProxy.string.map_west : ResourceProxy.string.map_east)).toString();
    }

    /**
     * Copies the two doubles as "lat,lon" text and shows that same text in a long toast.
     */
    void copyCoordinates(double latitude, double longitude) {
        String coordinates = latitude + "," + longitude;
        CoreUtils.copyToClipboard(activityRef.get(), coordinates);
        CoreUtils.showToastOnUiThread(activityRef.get(), coordinates, Toast.LENGTH_LONG);
    }

    /**
     * The large crosshair is a ring of radius 20 dp with four ticks from 20 to 25 dp outside it.
     * The small one has four arms from 5 to 20 dp around a gap. Both are centred at (0.5 + centerY/2)
     * of the height, matching getLatLonAtPixelOffset.
     */
    void drawCrosshair(Canvas canvas) {
        if (showCrosshairLarge) {
            // Create crosshair
            Context context = activityRef.get();
            // Screen density turns the dp sizes into pixels. With density 2 the large ring has a
            // 40 px radius and its ticks run from 40 to 50 px out.
            final float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
            // Halved to match getLatLonAtPixelOffset. A centre-Y value of 0.6 puts the crosshair
            // at 0.8 of the height, for example y = 800 in a 1000 px view.
            final float centerY = getMapViewCenterY() * .5f;
            // Two passes: a 4 dp white stroke first, then a 2 dp dark-grey stroke on top, which
            // leaves a white outline around each dark line.
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    paint.setColor(Color.WHITE);
                    paint.setStrokeWidth(4 * scale);
                } else {
                    paint.setColor(Color.DKGRAY);
                    paint.setStrokeWidth(2 * scale);
                }
                canvas.drawLine(mapLayout.getWidth() * .5f, mapLayout.getHeight() * (centerY + .5f) - 25 * scale, mapLayout.getWidth() * .5f, mapLayout.getHeight() * (centerY + .5f) - 20 * scale, paint);
                canvas.drawLine(mapLayout.getWidth() * .5f, mapLayout.getHeight() * (centerY + .5f) + 20 * scale, mapLayout.getWidth() * .5f, mapLayout.getHeight() * (centerY + .5f) + 25 * scale, paint);
                canvas.drawLine(mapLayout.getWidth() * .5f - 25 * scale, mapLayout.getHeight() * (centerY + .5f), mapLayout.getWidth() * .5f - 20 * scale, mapLayout.getHeight() * (centerY + .5f), paint);
                canvas.drawLine(mapLayout.getWidth() * .5f + 20 * scale, mapLayout.getHeight() * (centerY + .5f), mapLayout.getWidth() * .5f + 25 * scale, mapLayout.getHeight() * (centerY + .5f), paint);
                canvas.drawCircle(mapLayout.getWidth() * .5f, mapLayout.getHeight() * (centerY + .5f), 20 * scale, paint);
                // A centre dot with a radius of 1 px that is not scaled by density.
                canvas.drawCircle(mapLayout.getWidth() * .5f, mapLayout.getHeight() * (centerY + .5f), 1, paint);
            }
        } else if (showCrosshair) {
            // Create crosshair
            Context context = activityRef.get();
            // Same density and centre-Y steps as the large branch. With density 2 each arm runs
            // from 10 to 40 px from the centre, leaving a 20 px wide empty square in the middle.
            final float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
            final float centerY = getMapViewCenterY() * .5f;
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    paint.setColor(Color.WHITE);
                    paint.setStrokeWidth(4 * scale);
                } else {
                    paint.setColor(Color.DKGRAY);
                    paint.setStrokeWidth(2 * scale);
                }
                canvas.drawLine(mapLayout.getWidth() * .5f, mapLayout.getHeight() * (centerY + .5f) - 20 * scale, mapLayout.getWidth() * .5f,
                        mapLayout.getHeight() * (centerY + .5f) - 5 * scale, paint);
                canvas.drawLine(mapLayout.getWidth() * .5f, mapLayout.getHeight() * (centerY + .5f) + 5 * scale, mapLayout.getWidth() * .5f,
                        mapLayout.getHeight() * (centerY + .5f) + 20 * scale, paint);
                canvas.drawLine(mapLayout.getWidth() * .5f - 20 * scale, mapLayout.getHeight() * (centerY + .5f), mapLayout.getWidth() * .5f - 5 * scale,
                        mapLayout.getHeight() * (centerY + .5f), paint);
                canvas.drawLine(mapLayout.getWidth() * .5f + 5 * scale, mapLayout.getHeight() * (centerY + .5f), mapLayout.getWidth() * .5f + 20 * scale,
                        mapLayout.getHeight() * (centerY + .5f), paint);
            }
        }
    }

    /**
     * The gesture controller sees the event first, then every registered touch listener, and the
     * result is not reported back to the caller.
     */
    void onTouchEvent(MotionEvent e) {
        gestureController.handleTouch(e);
        dispatchTouch(e);
    }

    /**
     * Returns at once when compassController.isSensorAvailable() is true. Otherwise it calls
     * compassController.enable().
     */
    void recenterMap() {
        if (compassController.isSensorAvailable())
            return;
        compassController.enable();
    }

    void notifyBearingChanged(float bearing) {
        for (MapPositionListener mapPositionListener : mapPositionListeners) {
            mapPositionListener.bearingChanged(bearing);
        }
    }

    /**
     * Bearing and tilt coming from the compass go to MapListener. View bearing and tilt go to
     * MapPositionListener through notifyBearingChanged and notifyTiltChanged.
     */
    void notifyCompassBearingChanged(double bearing) {
        for (MapListener mapListener : mapListeners) {
            mapListener.compassBearingChanged(bearing);
        }
    }

    void notifyCompassTiltChanged(double tilt) {
        for (MapListener mapListener : mapListeners) {
            mapListener.compassTiltChanged(tilt);
        }
    }

    void notifyLocationChanged(Location location) {
        for (MapListener mapListener : mapListeners) {
            mapListener.locationChanged(location);
        }
    }

    /**
     * Enabling closes the overlay and applies the mode and view centre Y only if the location is
     * within the map. DEFAULT uses centre Y 0; every other mode uses 0.6. Disabling always resets
     * input, mode, centre Y, bearing and angle to defaults.
     */
    void applyLocationTracking(boolean enabled, MapMode mapMode) {
        if (enabled) {
            clearOverlay();
            // With the location unknown or outside the map, the mode and centre are left alone,
            // but the overlay has already been closed and the fullscreen flag below still changes.
            if (isLocationInBounds()) {
                setMapMode(mapMode);
                // For example, enabled with GPS_3D inside the bounds: setMapMode tilts to the
                // negated maximum, then the centre moves to 0.6, so the location marker sits at
                // 0.8 of the height.
                switch (mapMode) {
                case DEFAULT:
                    setMapViewCenterY(0);
                    break;
                case GPS_2D:
                case COMPASS_2D:
                case GPS_3D:
                case COMPASS_3D:
                    setMapViewCenterY(.6f);
                    break;
                }
            }
        } else {
            // Input is disabled first, then mode, centre, bearing and tilt are reset in turn.
            // setMapMode(DEFAULT) enables rotation and tilt again before the view is straightened.
            setMapInputEnabled(false);
            setMapMode(MapMode.DEFAULT);
            setMapViewCenterY(0);
            setMapBearing(0);
            setMapAngle(0);
        }
        // Listeners are told only when the fullscreen state really flips, so calling this twice
        // with the same flag fires only once.
        if (myLocationManager.isFullscreen() != enabled) {
            myLocationManager.setFullscreen(enabled);
            notifyMyLocationFollowEnabled();
        }
    }

    /**
     * Returns a "tiles" subfolder of the app cache directory. The folder is not created here.
     */
    static File getTileCacheDir(Context context) {
        return new File(context.getCacheDir(), "tiles");
    }

    static float getUserScale() {
        return userScale;
    }

    /**
     * Returns the stored array itself, or null if setLastCenter was never called.
     */
    double[] getLastCenter() {
        return lastPosition;
    }

    /**
     * Reads the engine state that setRotateEnabled and setMapMode write.
     */
    boolean isRotationEnabled() {
        return mapEngine.isRotationEnabled();
    }

    void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    void setMyLocationRenderer(MyLocationRenderer myLocationRenderer) {
        myLocationManager.setRenderer(myLocationRenderer);
    }

    /**
     * Asks the location controller each time. It can be null before the first fix, which
     * shareMyLocation and isLocationInBounds check.
     */
    Location getMyLocation() {
        return myLocationManager.getLocation();
    }

    boolean isTiltEnabled() {
        return mapEngine.isTiltEnabled();
    }

    /**
     * Writes the compass auto-follow flag that isCompassActive reads back.
     */
    void setCompassEnabled(boolean compassEnabled) {
        compassController.setAutoFollow(compassEnabled);
    }

    /**
     * Writes the location controller's scale, the value that getMyLocationHeading returns.
     */
    void setMyLocationSize(float myLocationSize) {
        myLocationManager.setScale(myLocationSize);
    }

    /**
     * Returns the update interval that setMyLocationInterval writes.
     */
    long getMyLocationTime() {
        return myLocationManager.getUpdateInterval();
    }

    /**
     * Reads the engine zoom flag that setZoomEnabled writes.
     */
    boolean isDoubleTapZoom() {
        return mapEngine.isZoomEnabled();
    }

    /**
     * Forwards to compassController.setBearing, the value that getCompassSize reads back.
     */
    void setCompassScale(float compassScale) {
        compassController.setBearing(compassScale);
    }

    /**
     * Writes the controller's tip flag, which isMyLocationAnimated reads back.
     */
    void setMyLocationVisible(boolean myLocationVisible) {
        myLocationManager.setTipEnabled(myLocationVisible);
    }

    View getMyLocationView() {
        return myLocationManager.getButtons();
    }

    /**
     * Reads the accuracy-zoom flag that setMyLocationFollow writes.
     */
    boolean isMyLocationFollow() {
        return myLocationManager.isAccuracyZoomEnabled();
    }

    /**
     * Forwards to compassController.setCompassEnabled, which isCompassVisible reads back.
     */
    void setCompassAutoHide(boolean compassAutoHide) {
        compassController.setCompassEnabled(compassAutoHide);
    }

    void setMyLocationType(MyLocationType myLocationType) {
        myLocationManager.setType(myLocationType);
    }

    int getMyLocationColor() {
        return myLocationManager.getColor();
    }

    /**
     * Reads the follow flag that setMyLocationBearingVisible writes.
     */
    boolean isMyLocationBearingEnabled() {
        return myLocationManager.isFollowEnabled();
    }

    void setCompassBearingType(CompassBearingType compassBearingType) {
        compassController.setBearingType(compassBearingType);
    }

    /**
     * Only stores the flag. Position listeners are told only through notifyPositionEnabled.
     */
    void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    MyLocationRenderer getMyLocationRenderer() {
        return myLocationManager.getRenderer();
    }

    /**
     * Reads the engine centred flag that setMapInputEnabled writes.
     */
    boolean isPanEnabled() {
        return mapEngine.isCentered();
    }

    void setCompassClickListener(View.OnClickListener onClickListener) {
        compassController.setClickListener(onClickListener);
    }

    float getMyLocationHeading() {
        return myLocationManager.getScale();
    }

    /**
     * Reads the controller's enabled flag, which setMyLocationBearing writes.
     */
    boolean isMyLocationTilt() {
        return myLocationManager.isEnabled();
    }

    void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Unlike setExtrusionMode, this leaves the extrusion and shadow flags as they are.
     */
    void setExtrusionS3db(boolean extrusionS3db) {
        this.extrusionS3db = extrusionS3db;
    }

    MyLocationType getMyLocationType() {
        return myLocationManager.getType();
    }

    /**
     * Reads the auto-zoom flag that setMyLocationHeadingEnabled writes.
     */
    boolean isMyLocationShown() {
        return myLocationManager.isAutoZoom();
    }

    /**
     * Forwards to compassController.setTilt, which getCompassAlpha reads back.
     */
    void setCompassOffset(float compassOffset) {
        compassController.setTilt(compassOffset);
    }

    void setScaleBarVisible(boolean scaleBarVisible) {
        scaleBarController.setVisible(scaleBarVisible);
    }

    /**
     * Fixed constant. It has the same value as the view centre that applyLocationTracking uses for
     * non-default modes, but nothing here links the two.
     */
    float getDefaultAlpha() {
        return 0.6f;
    }

    /**
     * Reads the fullscreen flag that applyLocationTracking switches.
     */
    boolean isMyLocationFixed() {
        return myLocationManager.isFullscreen();
    }

    void setCompassType(CompassType compassType) {
        compassController.setCompassType(compassType);
    }

    View getOverlayView() {
        return overlayController;
    }

    boolean isMyLocationAnimated() {
        return myLocationManager.isTipEnabled();
    }

    /**
     * Both anchor values go to compassController.applyBearingAndTilt in the same order.
     */
    void setCompassPosition(float anchorX, float anchorY) {
        compassController.applyBearingAndTilt(anchorX, anchorY);
    }

    void setScaleBarPosition(MapScaleBar.ScaleBarPosition scaleBarPosition) {
        scaleBarController.setScaleBarPosition(scaleBarPosition);
    }

    RenderMode getRenderMode() {
        return renderMode;
    }

    boolean isLocationEnabled() {
        return locationEnabled;
    }

    /**
     * Only stores the flag. drawCrosshair reads it on the next draw, and setMapViewCenterY
     * invalidates the layout while either crosshair is shown.
     */
    void setShowCrosshair(boolean showCrosshair) {
        this.showCrosshair = showCrosshair;
    }

    /**
     * Returns whatever the engine holds for the current theme, which may depend on a loaded
     * source.
     */
    XmlRenderThemeStyleMenu getRenderThemeMenu() {
        return mapEngine.getRenderThemeStyleMenu();
    }

    boolean isExtrusionS3db() {
        return extrusionS3db;
    }

    void setShowCrosshairLarge(boolean showCrosshairLarge) {
        this.showCrosshairLarge = showCrosshairLarge;
    }

    View getInfoView() {
        return infoView;
    }

    boolean isScaleBarVisible() {
        return scaleBarController.isVisible();
    }

    void setScaleBarType(ScaleBarType scaleBarType) {
        scaleBarController.setScaleBarType(scaleBarType);
    }

    int getTileMinZoom() {
        return tileMinZoom;
    }

    MapScaleBar.ScaleBarPosition getScaleBarPosition() {
        return scaleBarController.getScaleBarPosition();
    }

    boolean isMapRotationEnabled() {
        return mapRotationEnabled;
    }

    void setMapRotationEnabled(boolean mapRotationEnabled) {
        this.mapRotationEnabled = mapRotationEnabled;
    }

    int getTileMaxZoom() {
        return tileMaxZoom;
    }

    /**
     * The label, building and POI flags are stored and returned here only; no code in this class
     * applies them to the map.
     */
    boolean isLabelsEnabled() {
        return labelsEnabled;
    }

    void setExternalInput(ExternalInput externalInput) {
        this.externalInput = externalInput;
    }

    void setScreenOrientation(ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    double getMaxZoomLevel() {
        return maxZoomLevel;
    }

    boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    void setTileLimit(int tileLimit) {
        this.tileLimit = tileLimit;
    }

    double getMinZoomLevel() {
        return minZoomLevel;
    }

    ScaleBarType getScaleBarType() {
        return scaleBarController.getScaleBarType();
    }

    boolean isPoisEnabled() {
        return poisEnabled;
    }

    void setExtrusionShadowEnabled(boolean extrusionShadowEnabled) {
        this.extrusionShadowEnabled = extrusionShadowEnabled;
    }

    /**
     * Writes a VTM static, so the scale applies to every map in the process. getSymbolScale reads
     * the same static back.
     */
    void setSymbolScale(float symbolScale) {
        CanvasAdapter.symbolScale = symbolScale;
    }

    float getMapScale() {
        return mapScale;
    }

    View getScaleBarView() {
        // Returns the view that the scale-bar controller draws into, for the caller to place in
        // its own layout.
        return scaleBarController.getRedrawer();
    }

    /**
     * Reads the gesture controller's text flag, which setGestureDetection writes.
     */
    boolean isGestureActive() {
        return gestureController.isTextEnabled();
    }

    void setExtrusionEnabled(boolean extrusionEnabled) {
        this.extrusionEnabled = extrusionEnabled;
    }

    /**
     * Also a process-wide VTM static, shared by every map, like setSymbolScale.
     */
    void setTextScale(float textScale) {
        CanvasAdapter.textScale = textScale;
    }

    /**
     * Forwards to mapEngine.getBoundingBoxPoints and returns that array as it is.
     */
    double[] getCenterCoordinates() {
        return mapEngine.getBoundingBoxPoints();
    }

    ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    void setOverlayEnabled(boolean overlayEnabled) {
        this.overlayEnabled = overlayEnabled;
    }

    void setThemeFile(ThemeFile themeFile) {
        this.themeFile = themeFile;
    }

    int getTileLimit() {
        return tileLimit;
    }

    /**
     * Only the flag changes. The provider stays as set by setHillshadeBuilder or setHillshadeType.
     */
    void setHillshadeEnabled(boolean hillshadeEnabled) {
        this.hillshadeEnabled = hillshadeEnabled;
    }

    void setLabelsEnabled(boolean labelsEnabled) {
        this.labelsEnabled = labelsEnabled;
    }

    ColorFilter getColorFilter() {
        return colorFilter;
    }

    float getSymbolScale() {
        return CanvasAdapter.symbolScale;
    }

    /**
     * Stored by reference. Only the TileSourceFactory constants themselves are recognised later by
     * getHillshadeType.
     */
    void setHillshadeBuilder(BitmapTileSource.Builder<?> hillshadeBuilder) {
        this.hillshadeBuilder = hillshadeBuilder;
    }

    void setBuildingsEnabled(boolean buildingsEnabled) {
        this.buildingsEnabled = buildingsEnabled;
    }

    /**
     * Reads compassController.getBearing, the value that setCompassScale writes.
     */
    float getCompassSize() {
        return compassController.getBearing();
    }

    float getTextScale() {
        return CanvasAdapter.textScale;
    }

    /**
     * Key handling is delegated entirely to the handler, and its boolean decides whether the event
     * counts as consumed.
     */
    boolean onKeyDown(int keyCode, KeyEvent event) {
        return inputHandler.onKeyDown(keyCode, event);
    }

    void setPoisEnabled(boolean poisEnabled) {
        this.poisEnabled = poisEnabled;
    }

    CompassBearingType getCompassBearingType() {
        return compassController.getBearingType();
    }

    ThemeFile getThemeFile() {
        return themeFile;
    }

    boolean onKeyUp(int keyCode, KeyEvent event) {
        return inputHandler.onKeyUp(keyCode, event);
    }

    /**
     * Tile sources already built keep the factory they were built with.
     */
    void setHttpFactory(HttpEngine.Factory httpFactory) {
        this.httpFactory = httpFactory;
    }

    /**
     * setZoomLevel, getZoom, getZoomLevel, setMapZoomLevel and getCurrentZoom each call a
     * different engine method, so their values need not match one another.
     */
    void setZoomLevel(double zoom) {
        mapEngine.setZoom(zoom);
    }

    /**
     * Reads compassController.getTilt, the value that setCompassOffset writes.
     */
    float getCompassAlpha() {
        return compassController.getTilt();
    }

    double getZoom() {
        return mapEngine.getZoom2();
    }

    /**
     * Forwards to mapEngine.pause(). clearMap forwards to mapEngine.resume().
     */
    void resetView() {
        mapEngine.pause();
    }

    void setMapBearing(float bearing) {
        mapEngine.setRotation2(bearing);
    }

    /**
     * Forwards to mapEngine.setZoomLevel. getTileSize instead reads mapEngine.getMaxZoom, which
     * setMaxTileZoom writes.
     */
    void setTileSize(int tileSize) {
        mapEngine.setZoomLevel(tileSize);
    }

    CompassType getCompassType() {
        return compassController.getCompassType();
    }

    View getGestureView() {
        return gestureController.getZoomButtons();
    }

    void clearMap() {
        mapEngine.resume();
    }

    void setMapCenter(double latitude, double longitude) {
        mapEngine.moveToLatLon(latitude, longitude);
    }

    void setMaxTileZoom(int maxTileZoom) {
        mapEngine.setMaxZoom(maxTileZoom);
    }

    View getCompassView() {
        return compassController.getCompassView();
    }

    /**
     * Integer zoom level used for the OSM links in shareLocation and openInOsm.
     */
    int getZoomLevel() {
        return mapEngine.getZoomLevel2();
    }

    /**
     * Passes the background flag through unchanged and returns the engine's result object.
     */
    MapSourceResult loadMapSource(MapSource mapSource, boolean inBackground) {
        return mapEngine.loadSource(mapSource, inBackground);
    }

    /**
     * The sticky flag is passed straight to the engine's moveToLatLonWith.
     */
    void setMapCenterAnimated(double latitude, double longitude, boolean sticky) {
        mapEngine.moveToLatLonWith(latitude, longitude, sticky);
    }

    /**
     * Forwards to mapEngine.setMinZoom, the value that getMapZoomMin reads back.
     */
    void setTileCacheSize(int tileCacheSize) {
        mapEngine.setMinZoom(tileCacheSize);
    }

    DebugSettings getDebugSettings() {
        return debugSettings;
    }

    int getTileSize() {
        return mapEngine.getMaxZoom();
    }

    void setMapSource(MapSource mapSource) {
        mapEngine.applySource(mapSource);
    }

    /**
     * No local registry is kept here, unlike the add methods above. The listener goes straight to
     * mapEngine.setEventListener.
     */
    void addMapEventListener(MapEventListener mapEventListener) {
        mapEngine.setEventListener(mapEventListener);
    }

    /**
     * Writes the gesture controller's text flag, which isGestureActive reads.
     */
    void setGestureDetection(boolean gestureDetection) {
        gestureController.setTextEnabled(gestureDetection);
    }

    int getMapZoomMin() {
        return mapEngine.getMinZoom();
    }

    /**
     * Hands the runnable to the engine view's queueEvent rather than running it on the caller's
     * stack.
     */
    void queueRunnable(Runnable r) {
        mapEngine.mapView.queueEvent(r);
    }

    /**
     * Only stores the flag, which isInputLocked returns. Nothing in this class checks it.
     */
    void setInputLocked(boolean inputLocked) {
        this.inputLocked = inputLocked;
    }

    ExternalInput getExternalInput() {
        return externalInput;
    }

    /**
     * Reads map data around the centre within the radius, using the engine's own units and source.
     */
    MapReadResult readMapData(GeoPoint center, double radius) {
        return mapEngine.readMapDataAround(center, radius);
    }

    /**
     * isMapAnimating, isMapBusy and isMapFlat report which kind of source the engine has: a map
     * file, an OpenMapTiles source or a vector source.
     */
    boolean isMapAnimating() {
        return mapEngine.hasMapFileSource();
    }

    MapSourceResult getMapSourceResult(boolean isSmall) {
        return mapEngine.reloadMapSource(isSmall);
    }

    /**
     * Writes the engine move flag that isMoveEnabled reads back.
     */
    void setMoveEnabled(boolean enabled) {
        mapEngine.enableMove2(enabled);
    }

    void animateTo(double latitude, double longitude) {
        mapEngine.animateToLatLonSmooth(latitude, longitude);
    }

    BitmapTileSource.Builder<?> getHillshadeBuilder() {
        return hillshadeBuilder;
    }

    boolean isMapBusy() {
        return mapEngine.hasOpenMapTilesSource();
    }

    /**
     * Asks the engine to reload the source it already holds. setMapSource applies a new one.
     */
    void refreshMap() {
        mapEngine.reloadCurrentSource();
    }

    void setMapPosition(MapPosition mapPosition) {
        mapEngine.setPosition(mapPosition);
    }

    /**
     * The time argument is passed on, so the engine can time the move toward the new location.
     */
    void updateMyLocation(long time, double latitude, double longitude) {
        mapEngine.animateToLatLon(time, latitude, longitude);
    }

    boolean isMapFlat() {
        return mapEngine.hasVectorSource();
    }

    /**
     * Like setMapPosition, but goes through the engine's centred variant with the sticky flag.
     */
    void setMapPositionAnimated(MapPosition mapPosition, boolean sticky) {
        mapEngine.setPositionCentered(mapPosition, sticky);
    }

    void updateLocationAnimated(long time, double latitude, double longitude, boolean sticky) {
        mapEngine.animateToLatLonCentered(time, latitude, longitude, sticky);
    }

    HttpEngine.Factory getHttpFactory() {
        return httpFactory;
    }

    /**
     * Reads the engine rotation lock that setMapInteractive writes.
     */
    boolean isMapMoving() {
        return mapEngine.isRotationLocked();
    }

    /**
     * Moves the view to fit the box. getPositionForBounds computes the matching position without
     * moving.
     */
    void setMapBounds(BoundingBox mapBounds) {
        mapEngine.zoomToBox(mapBounds);
    }

    void updatePosition(long time, MapPosition mapPosition) {
        mapEngine.animateToPosition(time, mapPosition);
    }

    Layers getLayers() {
        return mapEngine.getLayers();
    }

    boolean isRotating() {
        return rotating;
    }

    void setMapBoundsAnimated(BoundingBox mapBounds, boolean sticky) {
        mapEngine.zoomToBoxCentered(mapBounds, sticky);
    }

    /**
     * Forwards to mapEngine.updateMap2(). updateMap instead calls clearMap2.
     */
    void startAnimation() {
        mapEngine.updateMap2();
    }

    void updatePositionAnimated(long time, MapPosition mapPosition, boolean sticky) {
        mapEngine.animateToPositionCentered(time, mapPosition, sticky);
    }

    /**
     * The handler built in the constructor. The caller registers it with the system location
     * service.
     */
    LocationListener getLocationListener() {
        return locationListener;
    }

    boolean isTilting() {
        return tilting;
    }

    /**
     * Same engine switch that setMapMode uses. A later setMapMode call overrides what is set here.
     */
    void setRotateEnabled(boolean rotateEnabled) {
        mapEngine.enableRotation2(rotateEnabled);
    }

    void zoomIn() {
        mapEngine.zoomInAnimated();
    }

    void setPosition(MapPosition mapPosition) {
        mapEngine.animateToPositionSmooth(mapPosition);
    }

    /**
     * The live VTM Map. The viewport is read from it by setMapMode, geoToScreenPoint and
     * getMaxTilt2.
     */
    Map getMap() {
        return mapEngine.getMap();
    }

    boolean isDirty() {
        return dirty;
    }

    /**
     * Forwards to mapEngine.render2(). resumeMap forwards to keepInBounds.
     */
    void pauseMap() {
        mapEngine.render2();
    }

    /**
     * Writes the engine scale that getCurrentZoom reads and getLatLonAtPixelOffset uses as its
     * map-size scale.
     */
    void setMapZoomLevel(double mapZoomLevel) {
        mapEngine.setScale(mapZoomLevel);
    }

    void zoomIn(boolean animated) {
        mapEngine.zoomIn(animated);
    }

    /**
     * Reads the engine bearing, while setMapAngle writes the tilt. The tilt is read back through
     * getMapRotation.
     */
    float getMapAngle() {
        return mapEngine.getBearing2();
    }

    /**
     * Reads the engine tilt lock that setMapDrawEnabled writes.
     */
    boolean isMapLoaded() {
        return mapEngine.isTiltLocked();
    }

    void resumeMap() {
        mapEngine.keepInBounds();
    }

    /**
     * Forwards to the engine tilt setter. setMapMode passes 0 to flatten the view and the negated
     * maximum tilt for GPS_3D.
     */
    void setMapAngle(float mapAngle) {
        mapEngine.setTilt2(mapAngle);
    }

    void zoomOut() {
        mapEngine.zoomOutAnimated();
    }

    /**
     * The direction index comes from MathUtils.cardinalDirection and must fall within 0..8, or the
     * array access throws.
     */
    String getCardinalDirection(float rotation) {
        return directionNames[MathUtils.cardinalDirection(rotation)];
    }

    /**
     * Returns {latitude, longitude} from the engine. getLatLonAtPixelOffset relies on this index
     * order.
     */
    double[] getMapPosition() {
        return mapEngine.getCenterLatLon();
    }

    boolean isShowTileBorders() {
        return showTileBorders;
    }

    /**
     * Fits the box to the current VTM map size in pixels. A map that has not been laid out yet
     * reports its size as it stands.
     */
    double getScaleForBounds(BoundingBox b) {
        return GeoPointUtils.scaleForBounds(b, getMap().getWidth(), getMap().getHeight());
    }

    void setTiltEnabled(boolean tiltEnabled) {
        mapEngine.enableTilt2(tiltEnabled);
    }

    void zoomOut(boolean animated) {
        mapEngine.zoomOut(animated);
    }

    /**
     * Forwards to mapEngine.clearMap2(). setMapViewCenterY calls it after the centre changes.
     */
    void updateMap() {
        mapEngine.clearMap2();
    }

    /**
     * Returns the engine's language list.
     */
    List<String> getMapMessages() {
        return mapEngine.getLanguages();
    }

    boolean isShowDebugInfo() {
        return showDebugInfo;
    }

    void setInfoText(String text) {
        infoView.setText(text);
    }

    /**
     * Dismisses the position selector. applyLocationTracking calls this before changing the mode.
     */
    void clearOverlay() {
        overlayController.dismiss();
    }

    View getMapView() {
        return mapLayout;
    }

    /**
     * Reads the follow-pending flag that setMyLocationTracking writes.
     */
    boolean isMyLocationActive() {
        return myLocationManager.isFollowPending();
    }

    /**
     * Forwards to mapEngine.setRotationLock, which isMapMoving reads back.
     */
    void setMapInteractive(boolean lockRotation) {
        mapEngine.setRotationLock(lockRotation);
    }

    void setZoomEnabled(boolean zoomEnabled) {
        mapEngine.enableZoom2(zoomEnabled);
    }

    /**
     * A null result means the source has no bounds; callers here then treat every point as inside.
     */
    BoundingBox getMapBounds() {
        return mapEngine.getMapBoundingBox();
    }

    boolean isCompassActive() {
        return compassController.isAutoFollow();
    }

    void setTileMinZoom(int tileMinZoom) {
        this.tileMinZoom = tileMinZoom;
    }

    /**
     * Updated only at the end of setMapMode.
     */
    MapMode getMapMode() {
        return mapMode;
    }

    boolean isCompassVisible() {
        return compassController.isCompassEnabled();
    }

    void setRotating(boolean rotating) {
        this.rotating = rotating;
    }

    /**
     * Stores the array reference as it is. A caller that changes the array later changes what
     * getLastCenter returns.
     */
    void setLastCenter(double[] lastCenter) {
        this.lastPosition = lastCenter;
    }

    MapPosition getCurrentPosition() {
        return mapEngine.getMapPosition2();
    }

    boolean isTouchEnabled() {
        return touchEnabled;
    }

    void setTilting(boolean tilting) {
        this.tilting = tilting;
    }

    /**
     * Writes the accuracy-zoom flag, which isMyLocationFollow reads.
     */
    void setMyLocationFollow(boolean myLocationFollow) {
        myLocationManager.setAccuracyZoomEnabled(myLocationFollow);
    }

    /**
     * The listener goes to the scheduler along with the target, not into positionListeners.
     */
    void requestLocation(double latitude, double longitude, PositionListener listener) {
        positionScheduler.animateToLocation(latitude, longitude, listener);
    }

    /**
     * Passes the caller's object to mapEngine.getMapPositionInto and returns its boolean.
     */
    boolean isSamePosition(MapPosition mapPosition) {
        return mapEngine.getMapPositionInto(mapPosition);
    }

    boolean isCompassRotating() {
        return compassController.isSensorAvailable();
    }

    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Forwards to the location controller's setAnimate.
     */
    void setMyLocationCentered(boolean myLocationCentered) {
        myLocationManager.setAnimate(myLocationCentered);
    }

    void resetCompass() {
        compassController.reset();
    }

    /**
     * Computes a position for the box without moving the map. The sticky variant below goes
     * through calculatePosition.
     */
    MapPosition getPositionForBounds(BoundingBox mapBounds) {
        return mapEngine.calculatePositionForBox(mapBounds);
    }

    boolean isShowCrosshair() {
        return showCrosshair;
    }

    /**
     * Forwards to mapEngine.setTiltLock, which isMapLoaded reads back.
     */
    void setMapDrawEnabled(boolean enable) {
        mapEngine.setTiltLock(enable);
    }

    /**
     * Sets the update interval that getMyLocationTime returns.
     */
    void setMyLocationInterval(long myLocationInterval) {
        myLocationManager.setUpdateInterval(myLocationInterval);
    }

    MapPosition getPositionForBoundsAnimated(BoundingBox mapBounds, boolean sticky) {
        return mapEngine.calculatePosition(mapBounds, sticky);
    }

    boolean isShowCrosshairLarge() {
        return showCrosshairLarge;
    }

    void setTileMaxZoom(int tileMaxZoom) {
        this.tileMaxZoom = tileMaxZoom;
    }

    /**
     * Writes the follow flag, which isMyLocationBearingEnabled reads.
     */
    void setMyLocationBearingVisible(boolean myLocationBearingVisible) {
        myLocationManager.setFollowEnabled(myLocationBearingVisible);
    }

    /**
     * Reads the engine scale that setMapZoomLevel writes and getLatLonAtPixelOffset uses to size
     * the world.
     */
    double getCurrentZoom() {
        return mapEngine.getScale2();
    }

    boolean isExtrusionShadowEnabled() {
        return extrusionShadowEnabled;
    }

    void setShowTileBorders(boolean showTileBorders) {
        this.showTileBorders = showTileBorders;
    }

    /**
     * Forwards to mapEngine.setCentered, which isPanEnabled reads back. applyLocationTracking
     * passes false when tracking stops.
     */
    void setMapInputEnabled(boolean enable) {
        mapEngine.setCentered(enable);
    }

    MapSource getMapSource() {
        return mapEngine.getMapSource();
    }

    boolean isExtrusionEnabled() {
        return extrusionEnabled;
    }

    void setMaxZoomLevel(double maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
    }

    void setMyLocationColor(int myLocationColor) {
        myLocationManager.setColor(myLocationColor);
    }

    /**
     * Reads the engine tilt that setMapAngle writes.
     */
    float getMapRotation() {
        return mapEngine.getTilt2();
    }

    boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    void setMinZoomLevel(double minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
    }

    /**
     * Writes the controller's enabled flag, which isMyLocationTilt reads.
     */
    void setMyLocationBearing(boolean myLocationBearing) {
        myLocationManager.setEnabled(myLocationBearing);
    }

    /**
     * The same viewport maximum that setMapMode negates for GPS_3D.
     */
    float getMaxTilt2() {
        return getMap().viewport().getMaxTilt();
    }

    boolean isHillshadeEnabled() {
        return hillshadeEnabled;
    }

    void setMapScale(float mapScale) {
        this.mapScale = mapScale;
    }

    /**
     * Writes the auto-zoom flag, which isMyLocationShown reads.
     */
    void setMyLocationHeadingEnabled(boolean myLocationHeading) {
        myLocationManager.setAutoZoom(myLocationHeading);
    }

    /**
     * Shared vertical offset of the view centre. drawCrosshair and getLatLonAtPixelOffset both
     * place the centre at 0.5 + value/2 of the height.
     */
    float getMapViewCenterY() {
        return mapEngine.getMapViewCenterY2();
    }

    boolean isInputLocked() {
        return inputLocked;
    }

    void setShowDebugInfo(boolean showDebugInfo) {
        this.showDebugInfo = showDebugInfo;
    }

    /**
     * Always uses GPS_2D when enabling. Other modes need a direct applyLocationTracking call.
     */
    void setLocationTrackingEnabled(boolean enabled) {
        applyLocationTracking(enabled, MapMode.GPS_2D);
    }

    Location getLastLocation() {
        return lastLocation;
    }

    boolean isMoveEnabled() {
        return mapEngine.isMoveEnabled();
    }

    /**
     * Writes the follow-pending flag, which isMyLocationActive reads.
     */
    void setMyLocationTracking(boolean myLocationTracking) {
        myLocationManager.setFollowPending(myLocationTracking);
    }
}
