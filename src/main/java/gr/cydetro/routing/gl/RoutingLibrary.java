package gr.cydetro.routing.gl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import gr.cydetro.map.gl.MapLibrary;
import gr.cydetro.overlay.api.OverlayEventListener;
import gr.cydetro.overlay.gl.LineStyle;
import gr.cydetro.overlay.gl.OverlayLibrary;
import gr.cydetro.rest.RS;
import gr.cydetro.rest.RestLibrary;
import gr.cydetro.rest.model.Address;
import gr.cydetro.rest.model.Road;
import gr.cydetro.rest.model.Roads;
import gr.cydetro.rest.model.Waypoint;
import gr.cydetro.unit.UnitLibrary;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.oscim.core.GeoPoint;

/**
 * The type Routing library.
 */
@SuppressWarnings("unused")
public final class RoutingLibrary {

    /**
     * The only state this class holds. The field is final, so each library instance stays bound to
     * one manager for its whole lifetime, and every public method forwards to it unchanged.
     */
    private final RoutingManager rm;

    /**
     * Instantiates a new Routing library.
     *
     * @param activity the activity
     * @param ml       the map library
     * @param ol       the overlay library
     * @param rl       the rest library
     * @param ul       the unit library
     */
    public RoutingLibrary(Activity activity, MapLibrary ml, OverlayLibrary ol, RestLibrary rl, UnitLibrary ul) {
        // Each library instance builds its own manager from the supplied activity and libraries.
        // Two instances therefore share no routes, waypoints or listeners through this field.
        rm = new RoutingManager(activity, ml, ol, rl, ul);
    }

    /**
     * Add routing listener.
     *
     * @param routingListener the routing listener
     */
    public void addRoutingListener(RoutingListener routingListener) {
        rm.addRoutingListener(routingListener);
    }

    /**
     * Add a via-point.
     *
     * @param waypoint the waypoint
     */
    public void addViaPoint(Waypoint waypoint) {
        rm.addViaPoint(waypoint);
    }

    /**
     * Add a via-point
     *
     * @param vp       the waypoint
     * @param optimize the optimize
     */
    public void addViaPoint(Waypoint vp, boolean optimize) {
        rm.addViaPoint(vp, optimize);
    }

    /**
     * Can directions.
     *
     * @return the boolean
     */
    public boolean canDirections() {
        return rm.canDirections();
    }

    /**
     * Clear routes.
     */
    public void clear() {
        rm.clear();
    }

    /**
     * Clear geocode.
     */
    public void clearGeocode() {
        rm.clearGeocode();
    }

    /**
     * Clear the overlay.
     */
    public void clearOverlay() {
        rm.clearOverlay();
    }

    /**
     * Clear the routing.
     */
    public void clearRouting() {
        rm.clearRouting();
    }

    /**
     * Clear current tracks.
     */
    public void clearTracks() {
        rm.clearTracks();
    }

    /**
     * Close the waypoint buttons.
     */
    public void closeWaypointButtons() {
        rm.closeWaypointButtons();
    }

    /**
     * Delete waypoint.
     *
     * @param waypoint the waypoint
     */
    public void deleteWaypoint(Waypoint waypoint) {
        rm.deleteWaypoint(waypoint);
    }

    /**
     * Clear dialog.
     */
    public void dialogClear() {
        rm.dialogClear();
    }

    /**
     * Delete waypoint dialog.
     *
     * @param waypoint the waypoint
     */
    public void dialogDeleteWaypoint(Waypoint waypoint) {
        rm.dialogDeleteWaypoint(waypoint);
    }

    /**
     * Edit waypoint dialog.
     *
     * @param waypoint the waypoint
     */
    public void dialogEditWaypoint(Waypoint waypoint) {
        rm.dialogEditWaypoint(waypoint);
    }

    /**
     * Export route dialog.
     *
     * @param exportName the export name
     * @param chooseFile the choose file
     */
    public void dialogExportRoute(String exportName, Uri chooseFile) {
        rm.dialogExportRoute(exportName, chooseFile);
    }

    /**
     * Geocode dialog.
     */
    public void dialogGeocode() {
        rm.dialogGeocode();
    }

    /**
     * History dialog.
     */
    public void dialogHistory() {
        rm.dialogHistory();
    }

    /**
     * Open the import dialog
     *
     * @param roads    the list of roads
     * @param names    the list of names
     * @param listener the import listener
     */
    public void dialogImportRoad(List<Roads> roads, List<String> names, ImportListener listener) {
        rm.dialogImportRoad(roads, names, listener);
    }

    /**
     * Import route dialog.
     *
     * @param n the list of names
     */
    public void dialogImportRoute(List<String> n) {
        rm.dialogImportRoute(n);
    }

    /**
     * Import route dialog.
     *
     * @param streams the list of streams
     * @param n       the list of names
     */
    public void dialogImportRoute(List<InputStream> streams, List<String> n) {
        rm.dialogImportRoute(streams, n);
    }

    /**
     * Permission storage.
     */
    public void dialogPermissionStorage() {
        rm.dialogPermissionStorage();
    }

    /**
     * Round trip dialog.
     *
     * @param waypoint the waypoint
     */
    public void dialogRoundTrip(Waypoint waypoint) {
        rm.dialogRoundTrip(waypoint);
    }

    /**
     * Round trip dialog.
     *
     * @param waypoint        the waypoint
     * @param alternativeSize the alternative size
     */
    public void dialogRoundTrip(Waypoint waypoint, boolean alternativeSize) {
        rm.dialogRoundTrip(waypoint, alternativeSize);
    }

    /**
     * Route dialog.
     *
     * @param options the options
     */
    public void dialogRoute(String... options) {
        // Because of the varargs signature, calling with no arguments passes an empty array rather
        // than null.
        rm.dialogRoute(options);
    }

    /**
     * Split route dialog.
     *
     * @param waypoint the waypoint
     */
    public void dialogSplitRoute(Waypoint waypoint) {
        rm.dialogSplitRoute(waypoint);
    }

    /**
     * Show the waypoint buttons.
     *
     * @param geoPoint the geo point
     */
    public void dialogWaypointButtons(GeoPoint geoPoint) {
        rm.dialogWaypointButtons(geoPoint);
    }

    /**
     * Show the waypoint buttons.
     *
     * @param waypoint the waypoint
     */
    public void dialogWaypointButtons(Waypoint waypoint) {
        rm.dialogWaypointButtons(waypoint);
    }

    /**
     * Waypoints dialog.
     */
    public void dialogWaypoints() {
        rm.dialogWaypoints();
    }

    /**
     * Directions.
     */
    public void directions() {
        rm.directions();
    }

    /**
     * Export route.
     */
    public void exportRoute() {
        rm.exportRoute();
    }

    /**
     * Export route.
     *
     * @param fileName the file name
     * @param dir      the dir
     * @param zoom     the zoom
     * @param tiles    the tiles
     * @param hillshad the hillshad
     * @param contour  the contour
     * @param dem      the dem
     */
    public void exportRoute(String fileName, String dir, boolean zoom, boolean tiles, boolean hillshad, boolean contour, boolean dem) {
        rm.exportRoute(fileName, dir, zoom, tiles, hillshad, contour, dem);
    }

    /**
     * Export route.
     *
     * @param treeUri  the tree uri
     * @param zoom     the zoom
     * @param tiles    the tiles
     * @param hillshad the hillshad
     * @param contour  the contour
     * @param dem      the dem
     */
    public void exportRoute(Uri treeUri, boolean zoom, boolean tiles, boolean hillshad, boolean contour, boolean dem) {
        rm.exportRoute(treeUri, zoom, tiles, hillshad, contour, dem);
    }

    /**
     * Export csv.
     *
     * @param name the name
     * @param dir  the dir
     */
    public void exportRouteCsv(String name, String dir) {
        rm.exportRouteCsv(name, dir);
    }

    /**
     * Extend route.
     *
     * @param waypoint the waypoint
     */
    public void extendRoute(Waypoint waypoint) {
        rm.extendRoute(waypoint);
    }

    /**
     * Extend route.
     *
     * @param waypoint        the waypoint
     * @param alternativeSize the alternative size
     */
    public void extendRoute(Waypoint waypoint, boolean alternativeSize) {
        rm.extendRoute(waypoint, alternativeSize);
    }

    /**
     * Geocode.
     *
     * @param query  the query
     * @param center the center
     */
    public void geocode(String query, GeoPoint center) {
        rm.geocode(query, center);
    }

    /**
     * Gets active route.
     *
     * @return the active route
     */
    public int getActiveRoute() {
        return rm.getActiveRoute();
    }

    /**
     * Returns the alternative round trips size
     *
     * @return the alternative round trips
     */
    public int getAlternativeRoundTrips() {
        return rm.getAlternativeRoundTrips();
    }

    /**
     * Returns the cluster zoom level
     *
     * @return the int
     */
    public int getClusterZoomLevel() {
        return rm.getClusterZoomLevel();
    }

    /**
     * Returns the end point.
     *
     * @return the end point
     */
    public Waypoint getEndPoint() {
        return rm.getEndPoint();
    }

    /**
     * Gets export name.
     *
     * @return the export name
     */
    public String getExportName() {
        return rm.getExportName();
    }

    /**
     * Returns the heading distance
     *
     * @return the int
     */
    public int getHeadingDistance() {
        return rm.getHeadingDistance();
    }

    /**
     * Gets history.
     *
     * @return the history
     */
    public List<HistoryItem> getHistory() {
        return rm.getHistory();
    }

    /**
     * Returns the history size
     *
     * @return the int
     */
    public int getHistorySize() {
        return rm.getHistorySize();
    }

    /**
     * Returns the length and duration text
     *
     * @return the length duration text
     */
    public String getLengthDurationText() {
        return rm.getLengthDurationText();
    }

    /**
     * Returns the line style
     *
     * @return the line style
     */
    public LineStyle getLineStyle() {
        return rm.getLineStyle();
    }

    /**
     * Returns the lus auto complete delay
     *
     * @return the int
     */
    public int getLusAutoCompleteDelay() {
        return rm.getLusAutoCompleteDelay();
    }

    /**
     * Gets the road.
     *
     * @return the road
     */
    public Road getRoad() {
        return rm.getRoad();
    }

    /**
     * Gets road.
     *
     * @param index the index
     * @return the road
     */
    public Road getRoad(int index) {
        // The index is forwarded without any range check here, so any bounds handling belongs to
        // the manager.
        return rm.getRoad(index);
    }

    /**
     * Gets roads.
     *
     * @return the roads
     */
    public Roads getRoads() {
        return rm.getRoads();
    }

    /**
     * Gets round trip distance.
     *
     * @return the round trip distance
     */
    public int getRoundTripDistance() {
        return rm.getRoundTripDistance();
    }

    /**
     * Returns the route color
     *
     * @return the int
     */
    public int getRouteColor() {
        return rm.getRouteColor();
    }

    /**
     * Returns the route second color
     *
     * @return the int
     */
    public int getRouteColor2() {
        return rm.getRouteColor2();
    }

    /**
     * Returns the route layer type
     *
     * @return the route layer type
     */
    public RouteLayerType getRouteLayerType() {
        return rm.getRouteLayerType();
    }

    /**
     * Returns the route node zoom level
     *
     * @return the int
     */
    public int getRouteNodeZoomLevel() {
        return rm.getRouteNodeZoomLevel();
    }

    /**
     * Returns the route scale
     *
     * @return the float
     */
    public float getRouteScale() {
        return rm.getRouteScale();
    }

    /**
     * Gets routes number.
     *
     * @return the routes number
     */
    public int getRoutesNumber() {
        return rm.getRoutesNumber();
    }

    /**
     * Returns the route (rte) color
     *
     * @return the int
     */
    public int getRteColor() {
        return rm.getRteColor();
    }

    /**
     * Returns the route (rte) scale
     *
     * @return the float
     */
    public float getRteScale() {
        return rm.getRteScale();
    }

    /**
     * Returns the shaping point zoom level
     *
     * @return the int
     */
    public int getShapingPointZoomLevel() {
        return rm.getShapingPointZoomLevel();
    }

    /**
     * Returns the start point.
     *
     * @return the start point
     */
    public Waypoint getStartPoint() {
        return rm.getStartPoint();
    }

    /**
     * Returns the track (trk) color
     *
     * @return the int
     */
    public int getTrkColor() {
        return rm.getTrkColor();
    }

    /**
     * Returns the track scale
     *
     * @return the float
     */
    public float getTrkScale() {
        return rm.getTrkScale();
    }

    /**
     * Returns the via-point zoom level
     *
     * @return the int
     */
    public int getViaPointZoomLevel() {
        return rm.getViaPointZoomLevel();
    }

    /**
     * Returns a list of via-points
     *
     * @return the via points
     */
    public List<Waypoint> getViaPoints() {
        return rm.getViaPoints();
    }

    /**
     * Returns the what3words API key
     *
     * @return the what3words key
     */
    public String getW3WKey() {
        return rm.getW3WKey();
    }

    /**
     * Gets waypoint buttons.
     *
     * @return the waypoint buttons
     */
    public View getWaypointButtons() {
        return rm.getWaypointButtons();
    }

    /**
     * Returns the list of waypoints
     *
     * @return the waypoints
     */
    public List<Waypoint> getWaypoints() {
        return rm.getWaypoints();
    }

    /**
     * Returns the int value related to the supplied weight string
     *
     * @param weight the weight
     * @return the weight color
     */
    public int getWeightColor(String weight) {
        return rm.getWeightColor(weight);
    }

    /**
     * Import route stream.
     *
     * @param streams the streams
     * @param names   the names
     */
    public void importRoute(List<InputStream> streams, List<String> names) {
        rm.importRoute(streams, names);
    }

    /**
     * Import route stream.
     *
     * @param streams     the streams
     * @param names       the names
     * @param inF         the in f
     * @param outF        the out f
     * @param rteColor    the rte color
     * @param snap        the snap
     * @param si          the si
     * @param routingType the routing type
     */
    public void importRoute(List<InputStream> streams, List<String> names, DataType inF, DataType outF, int rteColor, boolean snap, Integer si, RoutingType routingType) {
        // The routing type and the boxed Integer si are forwarded as given, so a null si reaches
        // the manager unchanged.
        rm.importRoute(streams, names, inF, outF, rteColor, snap, si, routingType);
    }

    /**
     * Import route.
     *
     * @param data the data
     */
    public void importRoute(List<String> data) {
        rm.importRoute(data);
    }

    /**
     * Import route.
     *
     * @param data        the data
     * @param inF         the in f
     * @param outF        the out f
     * @param rteIdx      the rte idx
     * @param snap        the snap
     * @param si          the si
     * @param routingType the routing type
     */
    public void importRoute(List<String> data, DataType inF, DataType outF, int rteIdx, boolean snap, Integer si, RoutingType routingType) {
        // Unlike the stream overload, this one takes a route index rather than a colour. Both
        // forward si as a boxed Integer that may be null.
        rm.importRoute(data, inF, outF, rteIdx, snap, si, routingType);
    }

    /**
     * Returns TRUE if the crosshair is enabled
     *
     * @return the boolean
     */
    public boolean isCrosshairEnabled() {
        return rm.isCrosshairEnabled();
    }

    /**
     * Returns TRUE if the navigation mode is enabled
     *
     * @return the boolean
     */
    public boolean isNavigationEnabled() {
        return rm.isNavigationEnabled();
    }

    /**
     * Returns TRUE if the route shows arrows
     *
     * @return the boolean
     */
    public boolean isRouteArrowsEnabled() {
        return rm.isRouteArrowsEnabled();
    }

    /**
     * Returns TRUE if the route outline is enabled
     *
     * @return the boolean
     */
    public boolean isRouteOutlineEnabled() {
        return rm.isRouteOutlineEnabled();
    }

    /**
     * Returns TRUE if the route scale is enabled
     *
     * @return the boolean
     */
    public boolean isRouteScaleEnabled() {
        return rm.isRouteScaleEnabled();
    }

    /**
     * Returns TRUE if the route toast is enabled
     *
     * @return the boolean
     */
    public boolean isRouteToastEnabled() {
        return rm.isRouteToastEnabled();
    }

    /**
     * Returns TRUE if the weighting is enabled
     *
     * @return the boolean
     */
    public boolean isWeightEnabled() {
        return rm.isWeightEnabled();
    }

    /**
     * Move waypoint.
     *
     * @param waypoint the waypoint
     * @param geoPoint the geo point
     */
    public void moveWaypoint(Waypoint waypoint, GeoPoint geoPoint) {
        rm.moveWaypoint(waypoint, geoPoint);
    }

    /**
     * OLC code to location.
     */
    public void olcCodeToLocation() {
        rm.olcCodeToLocation();
    }

    /**
     * OLC location to code.
     *
     * @param geoPoint the geo point
     */
    public void olcLocationToCode(GeoPoint geoPoint) {
        rm.olcLocationToCode(geoPoint);
    }

    /**
     * On destroy.
     */
    public void onDestroy() {
        // This class holds nothing to release beyond its manager reference, so all teardown is the
        // manager's.
        rm.onDestroy();
    }

    /**
     * Optimize route.
     */
    public void optimizeRoute() {
        rm.optimizeRoute();
    }

    /**
     * Overlay coordinates.
     *
     * @param latitude  the latitude
     * @param longitude the longitude
     */
    public void overlayCoordinates(double latitude, double longitude) {
        rm.overlayCoordinates(latitude, longitude);
    }

    /**
     * Overlay roads.
     *
     * @param roads    the roads
     * @param addToMap the add to map
     * @param markerId the marker id
     */
    public void overlayRoads(List<Roads> roads, boolean addToMap, Integer markerId) {
        // markerId is a boxed Integer, so a caller may pass null, and it is forwarded unchanged.
        rm.overlayRoads(roads, addToMap, markerId);
    }

    /**
     * Parse kurviger.
     *
     * @param url the url
     */
    public void parseKurviger(String url) {
        rm.parseKurviger(url);
    }

    /**
     * Process intent.
     *
     * @param intent the intent
     */
    public void processIntent(Intent intent) {
        rm.processIntent(intent);
    }

    /**
     * Process roads.
     *
     * @param roads   the roads
     * @param addPath the add path
     * @param route   the route
     */
    public void processRoads(Roads roads, boolean addPath, boolean route) {
        rm.processRoads(roads, addPath, route);
    }

    /**
     * Process the route
     *
     * @param waypoints the waypoints
     */
    public void processRoute(List<Waypoint> waypoints) {
        rm.processRoute(waypoints);
    }

    /**
     * Process the route
     *
     * @param waypoints the waypoints
     * @param options   the options
     * @param addPath   the add path
     */
    public void processRoute(List<Waypoint> waypoints, Map<String, String> options, boolean addPath) {
        rm.processRoute(waypoints, options, addPath);
    }

    /**
     * Process the route
     *
     * @param waypoints     the waypoints
     * @param options       the options
     * @param addPath       the add path
     * @param rs            the rs
     * @param startWaypoint the start waypoint
     * @param keepAlt       the keep alt
     */
    public void processRoute(List<Waypoint> waypoints, Map<String, String> options, boolean addPath, RS rs, Waypoint startWaypoint, boolean keepAlt) {
        // This is the fullest processRoute overload. The shorter overloads supply no defaults here
        // and call separate manager methods.
        rm.processRoute(waypoints, options, addPath, rs, startWaypoint, keepAlt);
    }

    /**
     * Redraw route.
     */
    public void redrawRoute() {
        rm.redrawRoute();
    }

    /**
     * Remove routing listener.
     *
     * @param routingListener the routing listener
     */
    public void removeRoutingListener(RoutingListener routingListener) {
        rm.removeRoutingListener(routingListener);
    }

    /**
     * Reverse geocode.
     *
     * @param geoPoint the geo point
     */
    public void reverseGeocode(GeoPoint geoPoint) {
        rm.reverseGeocode(geoPoint);
    }

    /**
     * Reverse route.
     */
    public void reverseRoute() {
        rm.reverseRoute();
    }

    /**
     * Round trip.
     *
     * @param startPoint       the start point
     * @param distance         the distance
     * @param direction        the direction
     * @param randomSeed       the random seed
     * @param alternativeTrips the alternative trips
     */
    public void roundTrip(Waypoint startPoint, double distance, double direction, long randomSeed, int alternativeTrips) {
        // The distance, direction, random seed and alternative count are forwarded without
        // validation, so ranges are enforced, if at all, by the manager.
        rm.roundTrip(startPoint, distance, direction, randomSeed, alternativeTrips);
    }

    /**
     * Route exists.
     *
     * @return the boolean
     */
    public boolean routeExists() {
        return rm.routeExists();
    }

    /**
     * Route exists.
     *
     * @param checkZero the check zero
     * @return the boolean
     */
    public boolean routeExists(boolean checkZero) {
        // This overload passes checkZero through, while the no-argument routeExists calls a
        // separate manager method rather than this one with a fixed flag.
        return rm.routeExists(checkZero);
    }

    /**
     * Sets the active route
     *
     * @param activeRoute the active route
     * @return this instance
     */
    public RoutingLibrary setActiveRoute(int activeRoute) {
        rm.setActiveRoute(activeRoute);
        // Setters that return this can be chained. setWaypointAsEnd, setWaypointAsStart,
        // setWeightColor and setWeightText return void, so they end a chain.
        return this;
    }

    /**
     * Sets the alternative trips
     *
     * @param alternativeRoundTrips the alternative round trips
     * @return this instance
     */
    public RoutingLibrary setAlternativeRoundTrips(int alternativeRoundTrips) {
        rm.setAlternativeRoundTrips(alternativeRoundTrips);
        return this;
    }

    /**
     * Sets the cluster zoom level
     *
     * @param clusterZoomLevel the cluster zoom level
     * @return this instance
     */
    public RoutingLibrary setClusterZoomLevel(int clusterZoomLevel) {
        rm.setClusterZoomLevel(clusterZoomLevel);
        return this;
    }

    /**
     * Enables or disables the crosshair
     *
     * @param crosshairEnabled the crosshair enabled
     * @return this instance
     */
    public RoutingLibrary setCrosshairEnabled(boolean crosshairEnabled) {
        rm.setCrosshairEnabled(crosshairEnabled);
        return this;
    }

    /**
     * Sets end point.
     *
     * @param endPoint the end point
     * @return this instance
     */
    public RoutingLibrary setEndPoint(Waypoint endPoint) {
        rm.setEndPoint(endPoint);
        return this;
    }

    /**
     * Sets export name.
     *
     * @param exportName the export name
     * @return this instance
     */
    public RoutingLibrary setExportName(String exportName) {
        rm.setExportName(exportName);
        return this;
    }

    /**
     * Sets geocode event listener.
     *
     * @param overlayEventListener the overlay event listener
     * @return this instance
     */
    public RoutingLibrary setGeocodeEventListener(OverlayEventListener overlayEventListener) {
        rm.setGeocodeEventListener(overlayEventListener);
        return this;
    }

    /**
     * Sets gpx event listener.
     *
     * @param overlayEventListener the overlay event listener
     * @return this instance
     */
    public RoutingLibrary setGpxEventListener(OverlayEventListener overlayEventListener) {
        rm.setGpxEventListener(overlayEventListener);
        return this;
    }

    /**
     * Sets the heading distance
     *
     * @param headingDistance the heading distance
     * @return this instance
     */
    public RoutingLibrary setHeadingDistance(int headingDistance) {
        rm.setHeadingDistance(headingDistance);
        return this;
    }

    /**
     * Sets the history size
     *
     * @param historySize the history size
     * @return this instance
     */
    public RoutingLibrary setHistorySize(int historySize) {
        rm.setHistorySize(historySize);
        return this;
    }

    /**
     * Sets the line style
     *
     * @param lineStyle the line style
     * @return this instance
     */
    public RoutingLibrary setLineStyle(LineStyle lineStyle) {
        rm.setLineStyle(lineStyle);
        return this;
    }

    /**
     * Sets the lus auto complete delay
     *
     * @param lus the lus
     * @return this instance
     */
    public RoutingLibrary setLusAutoCompleteDelay(int lus) {
        rm.setLusAutoCompleteDelay(lus);
        return this;
    }

    /**
     * Enables or disables navigation
     *
     * @param navigationEnabled the navigation enabled
     * @return this instance
     */
    public RoutingLibrary setNavigationEnabled(boolean navigationEnabled) {
        rm.setNavigationEnabled(navigationEnabled);
        return this;
    }

    /**
     * Sets the round trip distance
     *
     * @param roundTripDistance the round trip distance
     * @return this instance
     */
    public RoutingLibrary setRoundTripDistance(int roundTripDistance) {
        rm.setRoundTripDistance(roundTripDistance);
        return this;
    }

    /**
     * Enables or disables the route arrows
     *
     * @param routeArrowsEnabled the route arrows enabled
     * @return this instance
     */
    public RoutingLibrary setRouteArrowsEnabled(boolean routeArrowsEnabled) {
        rm.setRouteArrowsEnabled(routeArrowsEnabled);
        return this;
    }

    /**
     * Sets the route color
     *
     * @param routeColor the route color
     * @return this instance
     */
    public RoutingLibrary setRouteColor(int routeColor) {
        rm.setRouteColor(routeColor);
        return this;
    }

    /**
     * Sets the route second color
     *
     * @param routeColor2 the route color 2
     * @return this instance
     */
    public RoutingLibrary setRouteColor2(int routeColor2) {
        rm.setRouteColor2(routeColor2);
        return this;
    }

    /**
     * Sets route layer type
     *
     * @param routeLayerType the route layer type
     * @return this instance
     */
    public RoutingLibrary setRouteLayerType(RouteLayerType routeLayerType) {
        rm.setRouteLayerType(routeLayerType);
        return this;
    }

    /**
     * Sets route listener.
     *
     * @param routeListener the route listener
     * @return this instance
     */
    public RoutingLibrary setRouteListener(RouteListener routeListener) {
        rm.setRouteListener(routeListener);
        return this;
    }

    /**
     * Sets the route node zoom level
     *
     * @param routeNodeZoomLevel the route node zoom level
     * @return this instance
     */
    public RoutingLibrary setRouteNodeZoomLevel(int routeNodeZoomLevel) {
        rm.setRouteNodeZoomLevel(routeNodeZoomLevel);
        return this;
    }

    /**
     * Enables or disables the route outline
     *
     * @param routeOutlineEnabled the route outline enabled
     * @return this instance
     */
    public RoutingLibrary setRouteOutlineEnabled(boolean routeOutlineEnabled) {
        rm.setRouteOutlineEnabled(routeOutlineEnabled);
        return this;
    }

    /**
     * Sets the route scale
     *
     * @param routeScale the route scale
     * @return this instance
     */
    public RoutingLibrary setRouteScale(float routeScale) {
        rm.setRouteScale(routeScale);
        return this;
    }

    /**
     * Enables or disables the route scale
     *
     * @param routeScaleEnabled the route scale enabled
     * @return this instance
     */
    public RoutingLibrary setRouteScaleEnabled(boolean routeScaleEnabled) {
        rm.setRouteScaleEnabled(routeScaleEnabled);
        return this;
    }

    /**
     * Enables or disables the route toast
     *
     * @param routeToastEnabled the route toast enabled
     * @return this instance
     */
    public RoutingLibrary setRouteToastEnabled(boolean routeToastEnabled) {
        rm.setRouteToastEnabled(routeToastEnabled);
        return this;
    }

    /**
     * Sets the route (rte) color
     *
     * @param rteColor the rte color
     * @return this instance
     */
    public RoutingLibrary setRteColor(int rteColor) {
        rm.setRteColor(rteColor);
        return this;
    }

    /**
     * Sets the route (rte) scale
     *
     * @param rteScale the rte scale
     * @return this instance
     */
    public RoutingLibrary setRteScale(float rteScale) {
        rm.setRteScale(rteScale);
        return this;
    }

    /**
     * Sets the shaping point zoom level
     *
     * @param shapingPointZoomLevel the shaping point zoom level
     * @return this instance
     */
    public RoutingLibrary setShapingPointZoomLevel(int shapingPointZoomLevel) {
        rm.setShapingPointZoomLevel(shapingPointZoomLevel);
        return this;
    }

    /**
     * Sets start point.
     *
     * @param startPoint the start point
     * @return this instance
     */
    public RoutingLibrary setStartPoint(Waypoint startPoint) {
        rm.setStartPoint(startPoint);
        return this;
    }

    /**
     * Sets the track color
     *
     * @param trkColor the trk color
     * @return this instance
     */
    public RoutingLibrary setTrkColor(int trkColor) {
        rm.setTrkColor(trkColor);
        return this;
    }

    /**
     * Sets the track scale
     *
     * @param trkScale the trk scale
     * @return this instance
     */
    public RoutingLibrary setTrkScale(float trkScale) {
        rm.setTrkScale(trkScale);
        return this;
    }

    /**
     * Sets the via-point zoom level
     *
     * @param viaPointZoomLevel the via point zoom level
     * @return this instance
     */
    public RoutingLibrary setViaPointZoomLevel(int viaPointZoomLevel) {
        rm.setViaPointZoomLevel(viaPointZoomLevel);
        return this;
    }

    /**
     * Sets via points.
     *
     * @param viaPoints the via points
     * @return this instance
     */
    public RoutingLibrary setViaPoints(List<Waypoint> viaPoints) {
        rm.setViaPoints(viaPoints);
        return this;
    }

    /**
     * Sets the what3words API key
     *
     * @param w3WKey the what3words key
     * @return this instance
     */
    public RoutingLibrary setW3WKey(String w3WKey) {
        rm.setW3WKey(w3WKey);
        return this;
    }

    /**
     * Sets waypoint as end.
     *
     * @param waypoint the waypoint
     */
    public void setWaypointAsEnd(Waypoint waypoint) {
        rm.setWaypointAsEnd(waypoint);
    }

    /**
     * Sets waypoint as start.
     *
     * @param waypoint the waypoint
     */
    public void setWaypointAsStart(Waypoint waypoint) {
        rm.setWaypointAsStart(waypoint);
    }

    /**
     * Sets waypoint event listener.
     *
     * @param waypointEventListener the waypoint event listener
     * @return this instance
     */
    public RoutingLibrary setWaypointEventListener(OverlayEventListener waypointEventListener) {
        rm.setWaypointEventListener(waypointEventListener);
        return this;
    }

    /**
     * Sets the int value related to the supplied weight string
     *
     * @param weight      the weight
     * @param weightColor the weight color
     */
    public void setWeightColor(String weight, int weightColor) {
        rm.setWeightColor(weight, weightColor);
    }

    /**
     * Enables or disables the weighting
     *
     * @param weightEnabled the weight enabled
     * @return this instance
     */
    public RoutingLibrary setWeightEnabled(boolean weightEnabled) {
        rm.setWeightEnabled(weightEnabled);
        return this;
    }

    /**
     * Sets the text value related to the supplied weight string
     *
     * @param weight   the weight
     * @param selected the selected
     */
    public void setWeightText(String weight, String selected) {
        rm.setWeightText(weight, selected);
    }

    /**
     * Share address.
     *
     * @param address the address
     */
    public void shareAddress(Address address) {
        rm.shareAddress(address);
    }

    /**
     * Share location.
     */
    public void shareLocation() {
        rm.shareLocation();
    }

    /**
     * Share location.
     *
     * @param name      the name
     * @param lat       the lat
     * @param longitude the longitude
     */
    public void shareLocation(String name, double lat, double longitude) {
        rm.shareLocation(name, lat, longitude);
    }

    /**
     * Snap waypoints.
     */
    public void snapWaypoints() {
        rm.snapWaypoints();
    }

    /**
     * Split route.
     *
     * @param waypoint  the waypoint
     * @param inverse   the inverse
     * @param asStarEnd the as start end
     */
    public void splitRoute(Waypoint waypoint, boolean inverse, boolean asStarEnd) {
        // The parameter asStarEnd is named as it stands and is forwarded in the same position as
        // the manager's third argument.
        rm.splitRoute(waypoint, inverse, asStarEnd);
    }

    /**
     * Toggle waypoint type
     *
     * @param waypoint the waypoint
     */
    public void toggleWaypointType(Waypoint waypoint) {
        rm.toggleWaypointType(waypoint);
    }

    /**
     * Update waypoints.
     *
     * @param waypoints the waypoints
     */
    public void updateWaypoints(List<Waypoint> waypoints) {
        rm.updateWaypoints(waypoints);
    }

    /**
     * What3words position to words.
     *
     * @param geoPoint the geo point
     */
    public void w3wPositionToWords(GeoPoint geoPoint) {
        rm.w3wPositionToWords(geoPoint);
    }

    /**
     * What3words words to position.
     */
    public void w3wWordsToPosition() {
        rm.w3wWordsToPosition();
    }

    /**
     * Waypoints exist.
     *
     * @return the boolean
     */
    public boolean waypointsExist() {
        return rm.waypointsExist();
    }

    /**
     * Zoom to the route.
     */
    public void zoomRoute() {
        rm.zoomRoute();
    }
}
