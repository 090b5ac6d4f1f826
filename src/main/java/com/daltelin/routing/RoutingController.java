/*
 * Coordinates the routing feature on top of a map controller and an overlay controller. The
 * constructor builds a set of helper objects, each handed this controller so they can read its
 * package-private settings and collaborators, and most public methods simply forward to one of
 * them, chiefly the routeEngine overlay and the routeActions dialogs. Display settings (colors,
 * widths, scales, zoom limits, line style) sit here as shared state, and each setter pushes a
 * change to the overlays that draw with it. Export and share work runs on new background threads
 * and reports back through toasts. Registered RoutingListener objects receive drag, road and route
 * events through the fire methods.
 */
package com.daltelin.routing;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.daltelin.colorpicker.ColorPickerLibrary;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.Extension;
import com.daltelin.core.Features;
import com.daltelin.core.IOUtils;
import com.daltelin.core.IResourceProxy;
import com.daltelin.core.MapApi;
import com.daltelin.core.MathUtils;
import com.daltelin.core.OsmUtils;
import com.daltelin.core.PermissionUtils;
import com.daltelin.core.ResourceProxyImpl;
import com.daltelin.core.TextUtils;
import com.daltelin.map.api.IMapController;
import com.daltelin.map.api.MapAdapter;
import com.daltelin.overlay.api.IOverlayController;
import com.daltelin.overlay.api.LineStyle;
import com.daltelin.overlay.api.OverlayEventListener;
import com.daltelin.rest.RS;
import com.daltelin.rest.RestLibrary;
import com.daltelin.rest.gpx.RoadUtils;
import com.daltelin.rest.json.Paths;
import com.daltelin.rest.model.Address;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.RoadNode;
import com.daltelin.rest.model.Roads;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.unit.UnitLibrary;
import com.daltelin.w3w.model.What3Words;
import com.google.openlocationcode.OpenLocationCode;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * All collaborators are final and wired once in the constructor. The mutable settings are
 * package-private so that the helper objects built here can read them directly.
 */
class RoutingController {

    /**
     * Named after the package rather than the class. The background export and share threads and
     * saveHistory all log their failures here.
     */
    static final Logger LOGGER = Logger.getLogger(RoutingController.class.getPackage().getName());

    /**
     * Every use calls activityRef.get() and dereferences the result straight away, so each such
     * call assumes the activity is still reachable at that moment, including calls made from the
     * background threads.
     */
    final WeakReference<Activity> activityRef;
    final IMapController mapController;
    final IOverlayController overlayController;
    final RestLibrary restLibrary;
    final UnitLibrary unitLibrary;

    final ColorPickerLibrary colorPicker;
    final IResourceProxy resources;
    /**
     * Sized to the combined count of bitmap and svg resource entries, so every drawable resource
     * could have a slot.
     */
    final NumberedDrawableCache iconCache;

    /**
     * The helpers from here to overlayView are each constructed with this controller. They reach
     * back into it for settings, the map controller and each other.
     */
    final RoutingDialogs routeActions;
    final AddressOverlayController addressActions;
    private final RouteOverlayManager gpxManager;
    private final IntentHandler shareManager;
    private final ItnOverlayManager itnManager;
    private final RouteOverlayController mpjsManager;
    final PlusCodeOverlay markerManager;
    final PlaceMarkerOverlay pointManager;
    final RoutingOverlay routeEngine;
    final RoadOverlayRenderer alternativeManager;
    final SavedTrackOverlay layerManager;
    final What3WordsOverlay touchHandler;
    final WaypointNavBar overlayView;

    /**
     * A copy-on-write list lets the fire methods iterate over a snapshot. A listener can add or
     * remove itself during a callback without a ConcurrentModificationException, and iteration
     * needs no lock.
     */
    private final List<RoutingListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Nine slots with north at both index 0 and index 8, so an index of either 0 or 8 from
     * MathUtils.cardinalDirection reads as north.
     */
    private final String[] directionNames = new String[9];
    /**
     * Newest entry sits at index 0. saveHistory trims from the end so that the size never exceeds
     * maxHistory after a save.
     */
    final List<HistoryItem> history = new ArrayList<>();
    private int maxHistory = 10;

    /**
     * Exposed to callers through getMode and setMode, not under its own name.
     */
    int maxRoundTrips = 1;
    /**
     * -1 means no waypoint is selected until setSelectedWaypoint is called.
     */
    int selectedWaypoint = -1;

    boolean autoRoute = true;
    boolean busy;
    int maxNodes = 50;
    LineStyle lineStyle = LineStyle.SOLID;
    int animationDuration = 750;
    boolean loading;
    int markerDelay = 300;
    /**
     * Starts from the map backend reported by MapApi. setUseMapsforge later toggles the road lines
     * on the route engine.
     */
    boolean useMapsforge = MapApi.isMapsforge();
    int routeColor = 0xff0066cc;
    int inactiveColor = 0xff888888;
    RouteLayerType layerType = RouteLayerType.NORMAL;
    /**
     * The zoom limits default to -1. Their setters compare the current zoom against the limit with
     * >=, so with -1 any zoom level of 0 or more switches the items on.
     */
    int markerZoomLimit = -1;
    float lineScale = 1f;
    boolean showWaypoints;
    boolean routeVisible;
    boolean showWaypointsFlag = true;
    int waypointColor = 0xff00c800;
    float lineWidth = 1;
    int pointZoomLimit = -1;
    int dragColor = 0xffff0000;
    float markerScale = 1f;
    int lineZoomLimit = -1;
    /**
     * Stored and read through setSnapToRoad and isSnapToRoad; no other code in this class reads
     * it.
     */
    boolean strokeBoost;
    /**
     * Per-name colors that override routeColor. setNamedColor also forwards them to the route
     * engine as weight colors.
     */
    private final Map<String, Integer> namedColors = new HashMap<>();
    /**
     * A LinkedHashMap keeps the metadata in the order putMetadata added it, and a repeated key
     * overwrites its value in place.
     */
    final Map<String, String> metadata = new LinkedHashMap<>();

    /**
     * When this is null or empty, shareLocation leaves out the what3words link entirely.
     */
    String w3wKey;

    OverlayEventListener tapListener, longTapListener, markerListener;
    RouteListener routeListener;

    /**
     * The order of steps matters here. resources must exist before iconCache and the direction
     * names can use it. Each helper sees only the fields assigned before it. registerMapListener
     * runs last, so map callbacks always find every helper in place.
     */
    RoutingController(Activity activity, IMapController mapController, IOverlayController overlayController, RestLibrary restLibrary, UnitLibrary unitLibrary) {
        this.activityRef = new WeakReference<>(activity);
        this.mapController = mapController;
        this.overlayController = overlayController;
        this.restLibrary = restLibrary;
        this.unitLibrary = unitLibrary;
        // The activity parameter is still strongly held during the constructor, so get() here
        // returns it.
        this.colorPicker = new ColorPickerLibrary(activityRef.get());
        this.resources = new ResourceProxyImpl(ResourceProxy.class, activityRef.get());
        this.iconCache = new NumberedDrawableCache(resources, ResourceProxy.bitmap.values().length + ResourceProxy.svg.values().length);
        this.routeActions = new RoutingDialogs(this);
        this.addressActions = new AddressOverlayController(this);
        this.gpxManager = new RouteOverlayManager(this);
        this.shareManager = new IntentHandler(this);
        this.itnManager = new ItnOverlayManager(this);
        this.mpjsManager = new RouteOverlayController(this);
        this.markerManager = new PlusCodeOverlay(this);
        this.pointManager = new PlaceMarkerOverlay(this);
        this.routeEngine = new RoutingOverlay(this);
        this.alternativeManager = new RoadOverlayRenderer(this);
        this.layerManager = new SavedTrackOverlay(this);
        this.touchHandler = new What3WordsOverlay(this);
        this.overlayView = new WaypointNavBar(this);

        // Resolves the compass labels once, so getDirectionName is just an array lookup.
        this.directionNames[0] = resources.getString(ResourceProxy.string.routing_direction_n);
        this.directionNames[1] = resources.getString(ResourceProxy.string.routing_direction_ne);
        this.directionNames[2] = resources.getString(ResourceProxy.string.routing_direction_e);
        this.directionNames[3] = resources.getString(ResourceProxy.string.routing_direction_se);
        this.directionNames[4] = resources.getString(ResourceProxy.string.routing_direction_s);
        this.directionNames[5] = resources.getString(ResourceProxy.string.routing_direction_sw);
        this.directionNames[6] = resources.getString(ResourceProxy.string.routing_direction_w);
        this.directionNames[7] = resources.getString(ResourceProxy.string.routing_direction_nw);
        this.directionNames[8] = resources.getString(ResourceProxy.string.routing_direction_n);

        // Registered last, because the callbacks touch layerManager and routeEngine.
        registerMapListener();
    }

    /**
     * Clears all five overlay helpers. Only when deleteGpx is true are the saved tracks deleted as
     * well: resetLayers passes true, while the tile-size callback passes false so that the tracks
     * can be reloaded afterwards.
     */
    private void clearLayers(boolean deleteGpx) {
        this.gpxManager.clear();
        this.itnManager.clearMarkers();
        this.mpjsManager.clearOverlays();
        this.alternativeManager.clearOverlays();
        this.layerManager.clear();
        if (deleteGpx) {
            this.layerManager.deleteTracks();
        }
    }

    /**
     * With a route present, more than one road opens the tab dialog, which receives the files, and
     * exactly one road opens the single route dialog. With no route, it shows the
     * routing_message_route_exists toast instead.
     */
    void startRouting(String... files) {
        if (this.hasRoute()) {
            if (getRouteCount() > 1) {
                routeActions.showRouteTabsDialog(files);
            } else {
                routeActions.showRouteDialog();
            }
        } else {
            CoreUtils.showToastOnUiThread(activityRef.get(), resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
        }
    }

    /**
     * Falls back to routeColor for an unknown name. With the defaults, an unregistered name yields
     * 0xff0066cc.
     */
    int getNamedColor(String name) {
        return this.namedColors.containsKey(name) ? this.namedColors.get(name) : this.routeColor;
    }

    /**
     * Like the other style setters, it returns early on an unchanged value to avoid redundant
     * overlay updates. The float test is exact, so 1.0f versus 1.0000001f still counts as a
     * change.
     */
    void setLineScale(float scale) {
        if (this.lineScale == scale) {
            return;
        }
        this.lineScale = scale;
        this.routeEngine.setStrokeWidth(scale);
    }

    void setWaypointColor(int waypointColor) {
        if (this.waypointColor == waypointColor) {
            return;
        }
        this.waypointColor = waypointColor;
        // The waypoint color is applied as the route color of the GPX overlay manager.
        this.gpxManager.setRouteColor(waypointColor);
    }

    void setLineWidth(float lineWidth) {
        if (this.lineWidth == lineWidth) {
            return;
        }
        this.lineWidth = lineWidth;
        this.gpxManager.setRouteWidth(lineWidth);
    }

    /**
     * Re-evaluates visibility against the current zoom at once, then asks the map to redraw.
     * Example: with the limit at 14 and the map at zoom 12, shaping items are switched off.
     */
    void setPointZoomLimit(int pointZoomLimit) {
        if (this.pointZoomLimit == pointZoomLimit) {
            return;
        }
        this.pointZoomLimit = pointZoomLimit;
        this.routeEngine.toggleShapingItems(this.mapController.getZoomLevel() >= pointZoomLimit);
        this.mapController.updateMap();
    }

    /**
     * One drag color is shared by three overlays: the GPX track, the alternative roads and the
     * saved tracks.
     */
    void setDragColor(int dragColor) {
        if (this.dragColor == dragColor) {
            return;
        }
        this.dragColor = dragColor;
        this.gpxManager.setTrackColor(dragColor);
        this.alternativeManager.setColor(dragColor);
        this.layerManager.setColor(dragColor);
    }

    /**
     * The marker scale drives the stroke width of the same three overlays that setDragColor
     * colors.
     */
    void setMarkerScale(float markerScale) {
        if (this.markerScale == markerScale) {
            return;
        }
        this.markerScale = markerScale;
        this.gpxManager.setTrackWidth(markerScale);
        this.alternativeManager.updateStrokeWidth(markerScale);
        this.layerManager.setStrokeWidth(markerScale);
    }

    /**
     * Same pattern as setPointZoomLimit, but it controls the via items.
     */
    void setLineZoomLimit(int lineZoomLimit) {
        if (this.lineZoomLimit == lineZoomLimit) {
            return;
        }
        this.lineZoomLimit = lineZoomLimit;
        this.routeEngine.toggleViaItems(this.mapController.getZoomLevel() >= lineZoomLimit);
        this.mapController.updateMap();
    }

    /**
     * The fire methods call listeners synchronously, on whichever thread invoked them, in
     * registration order.
     */
    void fireMarkerDragEnded(double lat, double lon) {
        for (RoutingListener listener : listeners) {
            listener.markerDragEnded(lat, lon);
        }
    }

    void fireMarkerDragStarted(double lat, double lon) {
        for (RoutingListener listener : listeners) {
            listener.markerDragStarted(lat, lon);
        }
    }

    void fireMarkerDragged(double lat, double lon) {
        for (RoutingListener listener : listeners) {
            listener.markerDragged(lat, lon);
        }
    }

    void fireRoadChanged(Road road, boolean addWaypoint) {
        for (RoutingListener listener : listeners) {
            listener.roadChanged(road, addWaypoint);
        }
    }

    /**
     * Has no equality guard, so the color is always forwarded to the route engine even when
     * unchanged.
     */
    void setNamedColor(String name, int color) {
        this.namedColors.put(name, color);
        this.routeEngine.setWeightColor(name, color);
    }

    void fireRouteChanged(int selectedAlternative) {
        for (RoutingListener listener : listeners) {
            listener.routeChanged(selectedAlternative);
        }
    }

    /**
     * Clears the transient markers and any open bubbles first, so that only the new address marker
     * stays visible. The marker is labelled with the address's own map position text.
     */
    void showAddress(double lat, double lon) {
        clearTransientState();
        overlayController.hideBubbles();

        Address address = new Address(lat, lon);
        address.name = address.mapPosition();
        this.addressActions.addMarker(address);
    }

    void fireRoutingCleared() {
        for (RoutingListener listener : listeners) {
            listener.routingCleared();
        }
    }

    /**
     * Runs on the calling thread, unlike shareLocation. It only appends the plus code and
     * what3words links the address already carries, and performs no lookups.
     */
    void shareAddress(Address address) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Subject
        intent.putExtra(Intent.EXTRA_SUBJECT, !TextUtils.isEmpty(address.name) ? address.name : activityRef.get().getString(activityRef.get().getApplicationInfo().labelRes));
        // Text
        String link = OsmUtils.buildShortOsmUrl(address.latitude, address.longitude, this.mapController.getZoomLevel(), true);
        // Only the OSM link goes to the clipboard, because the extra links are appended after this
        // call.
        CoreUtils.copyToClipboard(activityRef.get(), link);
        if (!TextUtils.isEmpty(address.openlocationcode)) {
            link += "\nhttps://plus.codes/" + address.openlocationcode;
        }
        if (!TextUtils.isEmpty(address.w3w_words)) {
            link += "\nhttps://w3w.co/" + address.w3w_words;
        }
        intent.putExtra(Intent.EXTRA_TEXT, link);
        intent.setType("text/plain");
        CoreUtils.startActivity(activityRef.get(), Intent.createChooser(intent, null));
    }

    /**
     * A null location means no fix is available, so it shows a toast instead. Passing a null name
     * makes the subject fall back to the app label.
     */
    void shareMyLocation() {
        Location location = this.mapController.getMyLocation();
        if (location != null) {
            shareLocation(null, location.getLatitude(), location.getLongitude());
        } else {
            CoreUtils.showToastOnUiThread(activityRef.get(), resources.getString(ResourceProxy.string.routing_message_location_unknown), Toast.LENGTH_LONG);
        }
    }

    /**
     * All the work happens on a new thread, including the what3words lookup and starting the
     * chooser. Each optional link is guarded separately, so a failure in one is only logged and
     * the rest of the share still goes out.
     */
    void shareLocation(final String name, final double latitude, final double longitude) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Subject
                intent.putExtra(Intent.EXTRA_SUBJECT, name != null ? name : activityRef.get().getString(activityRef.get().getApplicationInfo().labelRes));
                // Text
                String link = OsmUtils.buildShortOsmUrl(latitude, longitude, mapController.getZoomLevel(), true);
                CoreUtils.copyToClipboard(activityRef.get(), link);
                try {
                    // The plus code is encoded from the coordinates and appended after the OSM
                    // link. An encoding exception leaves this link out.
                    link += "\nhttps://plus.codes/" + OpenLocationCode.encode(latitude, longitude);
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, e.getMessage(), e);
                }
                if (!TextUtils.isEmpty(w3wKey)) {
                    try {
                        // Requests the words in the device language. The first three entries are
                        // joined with dots to form the path of the link.
                        String[] words = new What3Words(w3wKey).positionToWords(new double[]{latitude, longitude}, Locale.getDefault().getLanguage());
                        link += "\nhttps://w3w.co/" + words[0] + "." + words[1] + "." + words[2];
                    } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, e.getMessage(), e);
                    }
                }
                intent.putExtra(Intent.EXTRA_TEXT, link);
                intent.setType("text/plain");
                CoreUtils.startActivity(activityRef.get(), Intent.createChooser(intent, null));
            }
        }).start();
    }

    /**
     * Returns silently when no storage directory is available. The file name follows the
     * yyyyMMdd_HHmmss pattern, and Locale.ROOT keeps the digits ASCII whatever the device locale
     * is. It exports with NORMAL mode and every content flag set.
     */
    void exportGpxToStorage() {
        if (!this.hasRoute()) {
            CoreUtils.showToastOnUiThread(activityRef.get(), resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
        } else {
            File storagePath = PermissionUtils.storageDirectory(activityRef.get(), true);
            if (storagePath == null) {
                return;
            }
            String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
            exportGpxToFile(storagePath.getAbsolutePath(), fileName, RoutingMode.NORMAL, true, true, true, true, true);
        }
    }

    /**
     * Opens the URI with mode "wt", so existing content is truncated. NAVIGATION mode writes
     * through RoadUtils.road2Gpx and ignores the five content flags; any other mode passes them to
     * createGpx. Unlike the file export, there is no success toast.
     */
    void exportGpxToUri(final Uri uri, final RoutingMode mode, final boolean routes, final boolean tracks, final boolean waypoints, final boolean metadata, final boolean full) {
        if (!this.hasRoute()) {
            CoreUtils.showToastOnUiThread(activityRef.get(), resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BufferedWriter writer = null;
                    try {
                        // The track name in the GPX comes from the URI's file name, as resolved by
                        // CoreUtils.
                        writer = new BufferedWriter(new OutputStreamWriter(activityRef.get().getContentResolver().openOutputStream(uri, "wt"), StandardCharsets.UTF_8));
                        if (mode == RoutingMode.NAVIGATION) {
                            RoadUtils.road2Gpx(writer,
                                    activityRef.get().getString(activityRef.get().getApplicationInfo().labelRes),
                                    CoreUtils.getFileNameFromUri(activityRef.get(), uri), getRoad());
                        } else {
                            getRoad().createGpx(writer,
                                    activityRef.get().getString(activityRef.get().getApplicationInfo().labelRes),
                                    CoreUtils.getFileNameFromUri(activityRef.get(), uri), routes, tracks, waypoints, metadata, full);
                        }
                    } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, e.getMessage(), e);
                        // Any exception, including a failed open, is logged and its message shown
                        // as a toast.
                        CoreUtils.showToastOnUiThread(activityRef.get(), e.getMessage(), Toast.LENGTH_LONG);
                    } finally {
                        // writer stays null when the open fails, so the quiet flush and close run
                        // on null in that case.
                        IOUtils.flushQuietly(writer);
                        IOUtils.closeQuietly(writer);
                    }
                }
            }).start();
        }
    }

    /**
     * The extension is appended only for the file on disk. The name written inside the GPX is
     * fileName without the extension.
     */
    void exportGpxToFile(final String path, final String fileName, final RoutingMode mode, final boolean routes, final boolean tracks, final boolean waypoints, final boolean metadata, final boolean full) {
        if (!this.hasRoute()) {
            CoreUtils.showToastOnUiThread(activityRef.get(), resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BufferedWriter writer = null;
                    try {
                        String fileNameWithExt = fileName + "." + Extension.GPX.rawName;
                        File outputFile = new File(path, fileNameWithExt);
                        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8));
                        if (mode == RoutingMode.NAVIGATION) {
                            RoadUtils.road2Gpx(writer,
                                    activityRef.get().getString(activityRef.get().getApplicationInfo().labelRes),
                                    fileName, getRoad());
                        } else {
                            getRoad().createGpx(writer,
                                    activityRef.get().getString(activityRef.get().getApplicationInfo().labelRes),
                                    fileName, routes, tracks, waypoints, metadata, full);
                        }
                        // On success, the toast shows the absolute path of the written file.
                        CoreUtils.showToastOnUiThread(activityRef.get(), outputFile.getAbsolutePath(), Toast.LENGTH_LONG);
                    } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, e.getMessage(), e);
                        CoreUtils.showToastOnUiThread(activityRef.get(), e.getMessage(), Toast.LENGTH_LONG);
                    } finally {
                        IOUtils.flushQuietly(writer);
                        IOUtils.closeQuietly(writer);
                    }
                }
            }).start();
        }
    }

    /**
     * Writes one row per road node, numbered from 1, with the fields separated by semicolons:
     * instruction, length, total length, duration, total duration. Each number is rounded to a
     * whole value, so a length of 120.6 is written as 121. There is no header row and no trailing
     * newline.
     */
    void exportCsv(final String path, final String fileName) {
        if (!this.hasRoute()) {
            CoreUtils.showToastOnUiThread(activityRef.get(), resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StringBuilder buffer = new StringBuilder();
                    // getRoad is called again on every pass, so the loop reads whatever road is
                    // selected at that moment.
                    for (int i = 0; i < getRoad().nodes.size(); i++) {
                        RoadNode node = getRoad().nodes.get(i);
                        if (buffer.length() > 0) {
                            buffer.append("\n");
                        }
                        buffer.append(i + 1).append(";").append(node.getInstruction()).append(";")
                                .append(Math.round(node.length)).append(";")
                                .append(Math.round(node.totalLength)).append(";")
                                .append(Math.round(node.duration)).append(";")
                                .append(Math.round(node.totalDuration));
                    }
                    // The rows are built in memory before the file is opened, so an open failure
                    // leaves no partial file content from this code.
                    BufferedWriter writer = null;
                    try {
                        String fileNameWithExt = fileName + "." + Extension.CSV.rawName;
                        File outputFile = new File(path, fileNameWithExt);
                        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8));
                        writer.write(buffer.toString());
                        CoreUtils.showToastOnUiThread(activityRef.get(), outputFile.getAbsolutePath(), Toast.LENGTH_LONG);
                    } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, e.getMessage(), e);
                        CoreUtils.showToastOnUiThread(activityRef.get(), e.getMessage(), Toast.LENGTH_LONG);
                    } finally {
                        IOUtils.flushQuietly(writer);
                        IOUtils.closeQuietly(writer);
                    }
                }
            }).start();
        }
    }

    void setW3wKey(String w3wKey) {
        this.w3wKey = w3wKey;
    }

    String getW3wKey() {
        return this.w3wKey;
    }

    List<HistoryItem> getHistory() {
        return this.history;
    }

    int getMaxHistory() {
        return this.maxHistory;
    }

    void setMaxHistory(int maxHistory) {
        this.maxHistory = maxHistory;
    }

    /**
     * Strict about input: throws for a null listener or one that is not registered.
     */
    void removeListener(RoutingListener e) {
        if (e == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        if (!this.listeners.contains(e)) {
            throw new IllegalArgumentException("listener is not registered: " + e);
        }
        this.listeners.remove(e);
    }

    /**
     * Rejects null and duplicate registrations, so each listener receives every event at most
     * once.
     */
    void addListener(RoutingListener e) {
        if (e == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        if (this.listeners.contains(e)) {
            throw new IllegalArgumentException("listener is already registered: " + e);
        }
        this.listeners.add(e);
    }

    /**
     * Returns null when there is no route.
     */
    String getRouteSummary() {
        String summary = null;
        if (hasRoute()) {
            Road road = getRoad();
            summary = formatSummary(road.length, road.duration, road.ascend, road.descend);
        }
        return summary;
    }

    /**
     * Builds distance, then time, then ascent with the ↗ arrow and descent with the ↘ arrow. Each
     * climb part is added only when it is above zero, so a flat route yields just the distance and
     * the time.
     */
    String formatSummary(double length, double duration, double ascend, double descend) {
        String summary = RoutingUtils.formatDistance(length, unitLibrary.getUnitSystem()) + ", " + RoutingUtils.formatHoursMinutes(duration);
        if (ascend > 0d) {
            summary += ", \u2197 " + RoutingUtils.formatDistance(ascend, this.unitLibrary.getUnitSystem());
        }
        if (descend > 0d) {
            summary += ", \u2198 " + RoutingUtils.formatDistance(descend, this.unitLibrary.getUnitSystem());
        }
        return summary;
    }

    String getDirectionName(float direction) {
        return directionNames[MathUtils.cardinalDirection(direction)];
    }

    /**
     * Removes the transient markers, then clears every layer including the saved tracks.
     */
    void resetRouting() {
        this.clearTransientState();
        resetLayers();
    }

    void resetLayers() {
        clearLayers(true);
    }

    /**
     * Unlike resetRouting, this keeps the layers. It closes the position buttons, resets the
     * waypoint bar and cancels the route engine's pending work.
     */
    void closeRouting() {
        this.mapController.closePositionButtons();
        clearOverlayView();

        this.routeEngine.cancelAll();
    }

    /**
     * Resets first, then closes, so the layers are cleared before the engine's work is cancelled.
     */
    void closeAll() {
        resetRouting();
        closeRouting();
    }

    void showPosition(String query, double[] pos) {
        this.addressActions.searchAndShow(query, pos);
    }

    /**
     * Both quick-import entry points use NORMAL mode, the AUTO choices, 50 points, no lines, no
     * selected route and no anchor.
     */
    void importStreams(List<InputStream> inputStreams, List<String> paths) {
        importFileList(inputStreams, paths, RoutingMode.NORMAL, RouteSource.AUTO, ExportType.AUTO, 50, false, null, RouteAnchor.NONE);
    }

    void importFiles(List<String> paths) {
        importFromPaths(paths, RoutingMode.NORMAL, RouteSource.AUTO, ExportType.AUTO, 50, false, null, RouteAnchor.NONE);
    }

    void shareText(String text) {
        this.shareManager.handleQuery(text);
    }

    void handleIntent(Intent intent) {
        this.shareManager.handleIntent(intent);
    }

    /**
     * Does nothing when Features.VERSION is below 2 or when there is no route. A new snapshot goes
     * to the front; with maxHistory at 10, saving an eleventh entry drops the oldest. Exceptions
     * are logged and the history stays unchanged.
     */
    void saveHistory() {
        if (Features.VERSION < 2) {
            return;
        }
        if (this.hasRoute()) {
            try {
                this.history.add(0, new HistoryItem(new Paths(toRoads())));
                while (this.history.size() > this.maxHistory) {
                    this.history.remove(this.history.size() - 1);
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }

    /**
     * Snapshot of the current state for history. The roads field is assigned the engine's own
     * list, not a copy of it.
     */
    Roads toRoads() {
        Roads roads = new Roads();
        roads.alternative = getAlternative();
        roads.hints = getRoad().hints;
        roads.roads = routeEngine.roads;
        return roads;
    }

    /**
     * Both callbacks post their work to the UI thread, because the overlays are changed there.
     */
    private void registerMapListener() {
        this.mapController.addMapListener(new MapAdapter() {
            @Override
            public void mapSourceLoaded() {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layerManager.loadTracks();
                    }
                });
            }

            @Override
            public void tileSizeChanged() {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the VTM backend rebuilds on a tile size change; other backends
                        // ignore it.
                        if (!MapApi.isVtm()) {
                            return;
                        }

                        // Order matters: transient markers go first, then the layers while keeping
                        // the saved tracks, then the route is reloaded and the tracks are loaded
                        // again.
                        clearTransientState();
                        clearLayers(false);
                        updateRoute();
                        layerManager.loadTracks();
                    }
                });
            }
        });
    }

    /**
     * Removes the single-point markers from the address, plus code, place and what3words helpers,
     * but leaves the route itself alone.
     */
    void clearTransientState() {
        this.addressActions.removeMarker();
        this.markerManager.removeOverlay();
        this.pointManager.removeMarker();
        this.touchHandler.clearOverlay();
    }

    /**
     * Passes null streams, so the loaders work from the paths alone.
     */
    void importFromPaths(List<String> paths, RoutingMode mode, RouteSource method, ExportType type, int maxPoints, boolean showLines, Integer selectedRouteIndex, RouteAnchor importAction) {
        importFileList(null, paths, mode, method, type, maxPoints, showLines, selectedRouteIndex, importAction);
    }

    /**
     * Picks the loader from the first path's extension, lower-cased with Locale.ROOT, so
     * "Trip.GPX" goes to the GPX loader. The whole list goes to that one loader, and an unknown
     * extension imports nothing. The ITN and MPJS loaders receive only booleans derived from the
     * two enums.
     */
    void importFileList(List<InputStream> inputStreams, List<String> paths, RoutingMode mode, RouteSource method, ExportType type, int maxPoints, boolean showLines, Integer selectedRouteIndex, RouteAnchor importAction) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        String extensionGpx = "." + Extension.GPX.rawName;
        String extensionItn = "." + Extension.ITN.rawName;
        String extensionMpjs = "." + Extension.MPJS.rawName;
        if (paths.get(0).toLowerCase(Locale.ROOT).endsWith(extensionGpx)) {
            this.gpxManager.loadFiles(inputStreams, paths, mode, method, type, maxPoints, showLines, selectedRouteIndex, importAction);
        } else if (paths.get(0).toLowerCase(Locale.ROOT).endsWith(extensionItn)) {
            this.itnManager.loadItnFiles(inputStreams, paths, method != RouteSource.NONE, type != ExportType.NONE, maxPoints, showLines, importAction);
        } else if (paths.get(0).toLowerCase(Locale.ROOT).endsWith(extensionMpjs)) {
            this.mpjsManager.loadRouteFiles(inputStreams, paths, method != RouteSource.NONE, type != ExportType.NONE, maxPoints, showLines, importAction);
        }
    }

    void importFromUri(String queryData, Uri uri) {
        this.routeActions.showExportDialog(queryData, uri);
    }

    void importStreamsWithNames(List<InputStream> inputStreams, List<String> names) {
        this.routeActions.showImportFilesDialog(inputStreams, names);
    }

    void importPaths(List<String> paths) {
        this.routeActions.showImportDialog(paths);
    }

    void importRoads(List<Roads> alternatives, List<String> names, ImportListener listener) {
        this.routeActions.showImportRoutesDialog(alternatives, names, listener);
    }

    void addPoint(double lat, double lon) {
        this.pointManager.lookupLocation(lat, lon);
    }

    void undo() {
        this.routeEngine.reroute();
    }

    boolean canUndo() {
        return this.routeEngine.hasStartAndEnd();
    }

    void refreshRoute() {
        this.routeEngine.refreshWaypoints();
    }

    void updateRoute() {
        this.routeEngine.reloadRoute();
    }

    void showWaypointMenu(Waypoint waypoint) {
        this.routeActions.showWaypointDialog(waypoint);
    }

    void showWaypointInfo(Waypoint waypoint) {
        this.routeActions.showWaypointEntry(waypoint);
    }

    void showWaypointActions(Waypoint waypoint) {
        this.routeActions.showSplitDialog(waypoint);
    }

    void showPositionMenu(double lat, double lon) {
        this.routeActions.showPositionEntry(lat, lon);
    }

    void setTargetWaypoint(Waypoint waypoint) {
        this.routeEngine.setStartWaypointAndRoute(waypoint);
    }

    void addViaWaypoint(Waypoint waypoint) {
        this.routeEngine.insertViaWaypoint(waypoint);
    }

    /**
     * allowRemove true inserts the waypoint as a via point in route order; false appends it.
     */
    void updateWaypoint(Waypoint waypoint, boolean allowRemove) {
        if (allowRemove) {
            this.routeEngine.insertViaWaypoint(waypoint);
        } else {
            this.routeEngine.addViaWaypointAndRoute(waypoint);
        }
    }

    void addWaypoint(Waypoint waypoint) {
        this.routeEngine.addWaypointAndRoute(waypoint);
    }

    void insertWaypoint(Waypoint waypoint, boolean first) {
        this.routeEngine.addWaypoint(waypoint, first);
    }

    void setStartWaypoint(Waypoint waypoint) {
        this.routeEngine.moveWaypointFirst(waypoint);
    }

    void setEndWaypoint(Waypoint waypoint) {
        this.routeEngine.moveWaypointLast(waypoint);
    }

    void highlightWaypoint(Waypoint waypoint) {
        this.overlayView.selectWaypoint(waypoint);
    }

    void toggleWaypoint(Waypoint waypoint) {
        this.routeEngine.toggleShaping(waypoint);
    }

    void centerOnWaypoint(Waypoint waypoint) {
        this.mapController.setMapCenter(waypoint.latitude, waypoint.longitude);
    }

    void moveWaypoint(Waypoint waypoint, double lat, double lon) {
        this.routeEngine.moveWaypoint(waypoint, lat, lon);
    }

    /**
     * Forwards the fix time and index to the engine, which routes from the given position.
     */
    void setWaypointLocation(Waypoint waypoint, double lat, double lon, long time, int index) {
        this.routeEngine.routeFromPosition(waypoint, lat, lon, time, index);
    }

    void setWaypoints(List<Waypoint> waypoints) {
        this.routeEngine.setViaWaypointsAndRoute(waypoints);
    }

    void routeWaypoints(List<Waypoint> waypoints) {
        this.routeEngine.route(waypoints);
    }

    void routeWaypointsWithParams(List<Waypoint> waypoints, Map<String, String> params, boolean zoom) {
        this.routeEngine.routeWithOptions(waypoints, params, zoom);
    }

    void routeWaypointsWithService(List<Waypoint> waypoints, Map<String, String> params, boolean zoom, RS service, Waypoint waypoint, boolean background) {
        this.routeEngine.routeWaypoints(waypoints, params, zoom, service, waypoint, background);
    }

    void appendWaypoints(List<Waypoint> waypoints) {
        this.routeEngine.updateWaypoints(waypoints);
    }

    /**
     * Splits the route at the waypoint only when a route exists; otherwise it shows the same toast
     * as the other guarded actions.
     */
    void routeToWaypoint(Waypoint waypoint, boolean replace, boolean recalculate) {
        if (!this.hasRoute()) {
            CoreUtils.showToastOnUiThread(activityRef.get(), resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
        } else {
            this.routeEngine.splitRoute(waypoint, replace, recalculate);
        }
    }

    void startNavigation() {
        this.routeActions.showClearDialog();
    }

    void showSettings() {
        this.routeActions.showWaypointsDialog();
    }

    void finishTouch() {
        this.touchHandler.showWordsDialog();
    }

    void addTouchPoint(double lat, double lon) {
        this.touchHandler.showWordsForPosition(lat, lon);
    }

    void showWaypointEditor(Waypoint waypoint) {
        this.routeActions.showDefaultRoundTrip(waypoint);
    }

    /**
     * The two flags pass straight through to the route engine.
     */
    void showRoads(Roads alternatives, boolean addToRoute, boolean updateMarkers) {
        this.routeEngine.setRoads(alternatives, addToRoute, updateMarkers);
    }

    void showWaypoint(Waypoint waypoint, boolean skipPrevious) {
        this.routeActions.showRoundTripDialog(waypoint, skipPrevious);
    }

    void showRouteDialog() {
        this.routeActions.showHistoryDialog();
    }

    void recalculate() {
        this.routeActions.showSearchDialog();
    }

    /**
     * Alternatives are drawn by the road renderer, not by the route engine.
     */
    void setAlternatives(List<Roads> alternatives, boolean switchMode, Integer history) {
        this.alternativeManager.showRoads(alternatives, switchMode, history);
    }

    void selectAlternative(int alternative) {
        this.routeEngine.setSelectedIndex(alternative);
    }

    int getAlternative() {
        return this.routeEngine.getSelectedIndex();
    }

    boolean hasAlternatives() {
        return getRouteCount() > 1;
    }

    boolean hasRoute() {
        return this.routeEngine.hasRoads();
    }

    Road getRoad() {
        return this.routeEngine.getSelectedRoad();
    }

    Road getAlternativeRoad(int index) {
        return this.routeEngine.getRoad(index);
    }

    int getRouteCount() {
        return this.routeEngine.getRoadCount();
    }

    List<Waypoint> getAllWaypoints() {
        return this.routeEngine.getAllWaypoints();
    }

    Waypoint getStartWaypoint() {
        return this.routeEngine.startWaypoint;
    }

    Waypoint getEndWaypoint() {
        return this.routeEngine.endWaypoint;
    }

    List<Waypoint> getWaypoints() {
        return this.routeEngine.viaWaypoints;
    }

    /**
     * Guarded like routeToWaypoint: with no route it only shows a toast.
     */
    void reverseRoute() {
        if (!this.hasRoute()) {
            CoreUtils.showToastOnUiThread(activityRef.get(), resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
        } else {
            this.routeEngine.reverseRoute();
        }
    }

    void clearWaypoints() {
        if (!this.hasRoute()) {
            CoreUtils.showToastOnUiThread(activityRef.get(), resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
        } else {
            this.routeEngine.snapWaypoints();
        }
    }

    void deleteWaypoint(Waypoint waypoint) {
        this.routeActions.showDeleteDialog(waypoint);
    }

    void clearOverlayView() {
        this.overlayView.reset();
    }

    View getOverlayView() {
        return this.overlayView;
    }

    /**
     * With a route present, this zooms the map to it.
     */
    void clearRoute() {
        if (!this.hasRoute()) {
            CoreUtils.showToastOnUiThread(activityRef.get(), resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
        } else {
            this.routeEngine.zoomToRoute();
        }
    }

    void setStoragePath(String path) {
        ExportPrefs.setExportName(activityRef.get(), path);
    }

    String getStoragePath() {
        return ExportPrefs.getExportName(activityRef.get());
    }

    void setRouteListener(RouteListener listener) {
        this.routeListener = listener;
    }

    void setTapListener(OverlayEventListener listener) {
        this.tapListener = listener;
    }

    void setLongTapListener(OverlayEventListener listener) {
        this.longTapListener = listener;
    }

    void setMarkerListener(OverlayEventListener listener) {
        this.markerListener = listener;
    }

    /**
     * Passes the coordinates to the plus code overlay for encoding.
     */
    void setMarkerPosition(double lat, double lon) {
        this.markerManager.encodeLocation(lat, lon);
    }

    /**
     * Does nothing when there is no location fix, with no toast shown.
     */
    void encodeMyLocation() {
        Location location = this.mapController.getMyLocation();
        if (location != null) {
            this.markerManager.encodeLocation(location.getLatitude(), location.getLongitude());
        }
    }

    void putMetadata(String key, String value) {
        this.metadata.put(key, value);
    }

    /**
     * Returns whether the engine has any roads. The argument only decides whether a toast is also
     * shown when there are none.
     */
    boolean ensureRouteExists(boolean falseCase) {
        if (!this.routeEngine.hasRoads()) {
            if (falseCase) {
                CoreUtils.showToastOnUiThread(activityRef.get(), resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
            }
            return false;
        }
        return true;
    }

    /**
     * Has no equality guard, so the engine reroutes on every call, even with an unchanged value.
     */
    void setAutoRoute(boolean route) {
        this.autoRoute = route;
        this.routeEngine.reroute();
    }

    boolean isAutoRoute() {
        return this.autoRoute;
    }

    void setBusy(boolean busy) {
        this.busy = busy;
    }

    boolean isBusy() {
        return this.busy;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }

    boolean isLoading() {
        return this.loading;
    }

    void setShowWaypointsFlag(boolean showWaypointsFlag) {
        this.showWaypointsFlag = showWaypointsFlag;
    }

    boolean isShowWaypointsFlag() {
        return this.showWaypointsFlag;
    }

    void setSnapToRoad(boolean snapToRoad) {
        this.strokeBoost = snapToRoad;
    }

    boolean isSnapToRoad() {
        return this.strokeBoost;
    }

    int getMode() {
        return this.maxRoundTrips;
    }

    void setMode(int mode) {
        this.maxRoundTrips = mode;
    }

    int getSelectedWaypoint() {
        return this.selectedWaypoint;
    }

    void setSelectedWaypoint(int selectedWaypoint) {
        this.selectedWaypoint = selectedWaypoint;
    }

    int getMaxNodes() {
        return this.maxNodes;
    }

    void setMaxNodes(int maxNodes) {
        this.maxNodes = maxNodes;
    }

    int getAnimationDuration() {
        return this.animationDuration;
    }

    void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    int getMarkerDelay() {
        return this.markerDelay;
    }

    void setMarkerDelay(int markerDelay) {
        this.markerDelay = markerDelay;
    }

    LineStyle getLineStyle() {
        return this.lineStyle;
    }

    /**
     * Applies the style to the same three overlays that setDragColor colors.
     */
    void setLineStyle(LineStyle style) {
        if (this.lineStyle == style) {
            return;
        }
        this.lineStyle = style;
        this.gpxManager.setLineStyle(style);
        this.alternativeManager.updateDashStyle(style);
        this.layerManager.setLineStyle(style);
    }

    boolean isRouteVisible() {
        return this.routeVisible;
    }

    /**
     * Redraws only when the visibility actually changes.
     */
    void setRouteVisible(boolean show) {
        if (this.routeVisible == show) {
            return;
        }
        this.routeVisible = show;
        this.routeEngine.redrawRoute();
    }

    boolean isUseMapsforge() {
        return this.useMapsforge;
    }

    void setUseMapsforge(boolean useMapsforge) {
        if (this.useMapsforge == useMapsforge) {
            return;
        }
        this.useMapsforge = useMapsforge;
        this.routeEngine.toggleRoadLines(useMapsforge);
    }

    int getRouteColor() {
        return this.routeColor;
    }

    /**
     * The selected route color goes to the engine through setRouteColor, while inactiveColor goes
     * to it through setAltRouteColor below.
     */
    void setRouteColor(int color) {
        if (this.routeColor == color) {
            return;
        }
        this.routeColor = color;
        this.routeEngine.setRouteColor(color);
    }

    int getLineColor() {
        return this.inactiveColor;
    }

    void setLineColor(int color) {
        if (this.inactiveColor == color) {
            return;
        }
        this.inactiveColor = color;
        this.routeEngine.setAltRouteColor(color);
    }

    RouteLayerType getLayerType() {
        return this.layerType;
    }

    /**
     * When the route is hidden, the new type is only stored and takes effect on the next redraw.
     */
    void setLayerType(RouteLayerType type) {
        if (this.layerType == type) {
            return;
        }
        this.layerType = type;
        if (this.routeVisible) {
            this.routeEngine.redrawRoute();
        }
    }

    int getMarkerZoomLimit() {
        return this.markerZoomLimit;
    }

    /**
     * Same pattern as the other zoom limits, here controlling the stopovers against the current
     * zoom level.
     */
    void setMarkerZoomLimit(int markerZoomLimit) {
        if (this.markerZoomLimit == markerZoomLimit) {
            return;
        }
        this.markerZoomLimit = markerZoomLimit;
        this.routeEngine.toggleStopovers(this.mapController.getZoomLevel() >= markerZoomLimit);
        this.mapController.updateMap();
    }

    float getLineScale() {
        return this.lineScale;
    }

    int getWaypointColor() {
        return this.waypointColor;
    }

    float getLineWidth() {
        return this.lineWidth;
    }

    int getPointZoomLimit() {
        return this.pointZoomLimit;
    }

    int getDragColor() {
        return this.dragColor;
    }

    float getMarkerScale() {
        return this.markerScale;
    }

    int getLineZoomLimit() {
        return this.lineZoomLimit;
    }
}
