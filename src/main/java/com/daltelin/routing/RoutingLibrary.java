/*
 * Public entry point of the routing package: each method forwards to a single RoutingController
 * created in the constructor, and a few reach directly into its routeEngine, markerManager or
 * showWaypoints field. Public names often differ from the controller methods they call, so read
 * behaviour from the target call, not the name. Overloads of one public name can reach unrelated
 * controller methods. Most setters return this so configuration can be chained; setWaypointAsEnd,
 * setWaypointAsStart, setWeightColor and setWeightText return void.
 */
package com.daltelin.routing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.daltelin.map.api.IMapController;
import com.daltelin.overlay.api.IOverlayController;
import com.daltelin.overlay.api.LineStyle;
import com.daltelin.overlay.api.OverlayEventListener;
import com.daltelin.rest.RS;
import com.daltelin.rest.RestLibrary;
import com.daltelin.rest.model.Address;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.Roads;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.unit.UnitLibrary;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public final class RoutingLibrary {

    private final RoutingController routingManager;

    public RoutingLibrary(Activity activity, IMapController mapController, IOverlayController overlayController, RestLibrary restLibrary, UnitLibrary unitLibrary) {
        // The activity and collaborators go straight to the controller; this class keeps no other
        // state.
        this.routingManager = new RoutingController(activity, mapController, overlayController, restLibrary, unitLibrary);
    }

    public void addViaPoint(Waypoint waypoint) {
        // This overload calls addViaWaypoint; the overload with fitMap calls updateWaypoint
        // instead.
        routingManager.addViaWaypoint(waypoint);
    }

    public void dialogImportRoute(List<String> paths) {
        // The path-based form imports through importPaths; the stream-based overload of this name
        // uses importStreamsWithNames.
        routingManager.importPaths(paths);
    }

    public void dialogRoundTrip(Waypoint waypoint) {
        // Opens the controller's waypoint editor; the overload with canDirections calls
        // showWaypoint instead.
        routingManager.showWaypointEditor(waypoint);
    }

    public void dialogWaypointButtons(double longitude, double latitude) {
        // Longitude comes before latitude, as in every coordinate pair in this class.
        routingManager.showPositionMenu(longitude, latitude);
    }

    public void exportRoute() {
        // With no arguments, the export goes to the controller's storage location; the overloads
        // write to an explicit path or a Uri.
        routingManager.exportGpxToStorage();
    }

    public void extendRoute(Waypoint waypoint) {
        // Appends through addWaypoint, whereas the canDirections overload uses insertWaypoint.
        routingManager.addWaypoint(waypoint);
    }

    public String getLengthDurationText() {
        // Returns the controller's summary for the current route; the four-coordinate overload
        // formats a summary between two given points.
        return routingManager.getRouteSummary();
    }

    public Road getRoad() {
        // The current road; the int overload returns a chosen alternative instead.
        return routingManager.getRoad();
    }

    public void importRoute(List<String> paths) {
        // Uses the controller's defaults; the long overload supplies routing mode, source, export
        // type and colors explicitly.
        routingManager.importFiles(paths);
    }

    public void processRoute(List<Waypoint> waypoints) {
        // The shortest form; the overloads add waypoint names, merge control and finally a routing
        // service with target.
        routingManager.routeWaypoints(waypoints);
    }

    public boolean routeExists() {
        // Calls hasRoute, while the boolean overload calls ensureRouteExists.
        return routingManager.hasRoute();
    }

    public void shareLocation() {
        // No coordinates are given; the three-argument overload shares a named coordinate.
        routingManager.shareMyLocation();
    }

    public void addViaPoint(Waypoint waypoint, boolean fitMap) {
        // fitMap is forwarded unchanged.
        routingManager.updateWaypoint(waypoint, fitMap);
    }

    public void dialogImportRoute(List<InputStream> fileStreams, List<String> fileNames) {
        // Both lists go together to importStreamsWithNames; importRoute with the same parameters
        // calls importStreams instead.
        routingManager.importStreamsWithNames(fileStreams, fileNames);
    }

    public void dialogRoundTrip(Waypoint waypoint, boolean canDirections) {
        // canDirections is forwarded to showWaypoint.
        routingManager.showWaypoint(waypoint, canDirections);
    }

    public void dialogWaypointButtons(Waypoint waypoint) {
        // Works from a waypoint, unlike the coordinate overload, which opens the position menu.
        routingManager.showWaypointInfo(waypoint);
    }

    public void exportRoute(String filePath, String fileName, RoutingMode routingMode, boolean showSavedAsToast, boolean initColors, boolean initTimestamps, boolean isTargetApi29, boolean fitMap) {
        // The eight arguments are forwarded in the same order.
        routingManager.exportGpxToFile(filePath, fileName, routingMode, showSavedAsToast, initColors, initTimestamps, isTargetApi29, fitMap);
    }

    public void extendRoute(Waypoint waypoint, boolean canDirections) {
        routingManager.insertWaypoint(waypoint, canDirections);
    }

    public String getLengthDurationText(double startLongitude, double startLatitude, double endLongitude, double endLatitude) {
        // Each end is given as longitude followed by latitude.
        return routingManager.formatSummary(startLongitude, startLatitude, endLongitude, endLatitude);
    }

    public Road getRoad(int alternative) {
        // The index is forwarded without a range check.
        return routingManager.getAlternativeRoad(alternative);
    }

    public void importRoute(List<String> paths, RoutingMode routingMode, RouteSource routeSource, ExportType exportType, int rteColors, boolean isDoLinesColors, Integer segmentColor, RouteAnchor routeAnchor) {
        // rteColors is a plain int, while segmentColor may be null.
        routingManager.importFromPaths(paths, routingMode, routeSource, exportType, rteColors, isDoLinesColors, segmentColor, routeAnchor);
    }

    public void processRoute(List<Waypoint> calculateWaypoints, Map<String, String> names, boolean isNoMerge) {
        // names and isNoMerge are passed through to routeWaypointsWithParams.
        routingManager.routeWaypointsWithParams(calculateWaypoints, names, isNoMerge);
    }

    public boolean routeExists(boolean canDirections) {
        // Returns the result of ensureRouteExists.
        return routingManager.ensureRouteExists(canDirections);
    }

    public void shareLocation(String name, double longitude, double latitude) {
        // The name is forwarded with the coordinate.
        routingManager.shareLocation(name, longitude, latitude);
    }

    public void exportRoute(Uri gpxRouteUri, RoutingMode routingMode, boolean showSavedAsToast, boolean initColors, boolean initTimestamps, boolean isTargetApi29, boolean fitMap) {
        // Same flags as the file-path export, but the output goes to a Uri.
        routingManager.exportGpxToUri(gpxRouteUri, routingMode, showSavedAsToast, initColors, initTimestamps, isTargetApi29, fitMap);
    }

    public void importRoute(List<InputStream> fileStreams, List<String> fileNames) {
        // Calls importStreams; dialogImportRoute with identical parameters calls
        // importStreamsWithNames.
        routingManager.importStreams(fileStreams, fileNames);
    }

    public void processRoute(List<Waypoint> calculateWaypoints, Map<String, String> names, boolean isNoMerge, RS rs, Waypoint target, boolean noCheck) {
        // Adds the RS service, an explicit target and the noCheck flag to the named,
        // merge-controlled form.
        routingManager.routeWaypointsWithService(calculateWaypoints, names, isNoMerge, rs, target, noCheck);
    }

    public void importRoute(List<InputStream> fileStreams, List<String> fileNames, RoutingMode routingMode, RouteSource routeSource, ExportType exportType, int rteColors, boolean isDoLinesColors, Integer segmentColor, RouteAnchor routeAnchor) {
        // The stream counterpart of the long path-based import.
        routingManager.importFileList(fileStreams, fileNames, routingMode, routeSource, exportType, rteColors, isDoLinesColors, segmentColor, routeAnchor);
    }

    public void addRoutingListener(RoutingListener routingListener) {
        // removeRoutingListener passes the same listener back to the controller.
        routingManager.addListener(routingListener);
    }

    public boolean canDirections() {
        // Returns the controller's canUndo result.
        return routingManager.canUndo();
    }

    public void clear() {
        // Forwards to closeAll, which is separate from clearRouting's closeRouting.
        routingManager.closeAll();
    }

    /**
     * Reset map geocode.
     */
    public void clearGeocode() {
        // Goes to clearTransientState.
        routingManager.clearTransientState();
    }

    public void clearOverlay() {
        // Goes to resetRouting.
        routingManager.resetRouting();
    }

    public void clearRouting() {
        // Goes to closeRouting.
        routingManager.closeRouting();
    }

    public void clearTracks() {
        // Goes to resetLayers.
        routingManager.resetLayers();
    }

    public void closeWaypointButtons() {
        // Clears the overlay view that getWaypointButtons returns.
        routingManager.clearOverlayView();
    }

    public void deleteWaypoint(Waypoint waypointDraggable) {
        // Calls the route engine directly, whereas dialogDeleteWaypoint goes through the
        // controller's deleteWaypoint.
        routingManager.routeEngine.removeWaypoint(waypointDraggable);
    }

    public void dialogClear() {
        // Forwards to startNavigation.
        routingManager.startNavigation();
    }

    public void dialogDeleteWaypoint(Waypoint waypointDraggable) {
        routingManager.deleteWaypoint(waypointDraggable);
    }

    public void dialogEditWaypoint(Waypoint waypointDraggable) {
        routingManager.showWaypointMenu(waypointDraggable);
    }

    public void dialogExportRoute(String fileName, Uri gpxRouteUri) {
        // Passes the name and Uri to importFromUri.
        routingManager.importFromUri(fileName, gpxRouteUri);
    }

    public void dialogGeocode() {
        // Forwards to recalculate.
        routingManager.recalculate();
    }

    public void dialogHistory() {
        // Forwards to showRouteDialog.
        routingManager.showRouteDialog();
    }

    public void dialogImportRoad(List<Roads> roads, List<String> names, ImportListener importListener) {
        // The import listener is handed on together with the road groups and names.
        routingManager.importRoads(roads, names, importListener);
    }

    public void dialogRoute(String... coordinates) {
        // Coordinates arrive as strings; with no arguments, Java passes an empty array.
        routingManager.startRouting(coordinates);
    }

    public void dialogSplitRoute(Waypoint waypointDraggable) {
        // Forwards to showWaypointActions.
        routingManager.showWaypointActions(waypointDraggable);
    }

    public void dialogWaypoints() {
        // Forwards to showSettings.
        routingManager.showSettings();
    }

    public void directions() {
        // Forwards to the controller's undo, the same controller whose canUndo is reported by
        // canDirections.
        routingManager.undo();
    }

    public void exportRouteCsv(String fileName, String routeName) {
        // Both names are passed to exportCsv.
        routingManager.exportCsv(fileName, routeName);
    }

    public void geocode(String fileName, double[] coordinates) {
        // The name and coordinate array go to showPosition.
        routingManager.showPosition(fileName, coordinates);
    }

    public int getActiveRoute() {
        // setActiveRoute writes this value through selectAlternative.
        return routingManager.getAlternative();
    }

    public int getAlternativeRoundTrips() {
        // Read through getMode, the value setAlternativeRoundTrips writes through setMode.
        return routingManager.getMode();
    }

    public int getClusterZoomLevel() {
        // Read through getSelectedWaypoint, the value setClusterZoomLevel writes through
        // setSelectedWaypoint.
        return routingManager.getSelectedWaypoint();
    }

    public Waypoint getEndPoint() {
        // Read from the controller, while setEndPoint writes through the route engine.
        return routingManager.getEndWaypoint();
    }

    /**
     * Get the exported file name.
     *
     * @return export file name
     */
    public String getExportName() {
        // Reads the storage path that setExportName sets.
        return routingManager.getStoragePath();
    }

    public int getHeadingDistance() {
        // Paired with setHeadingDistance through the controller's max-nodes value.
        return routingManager.getMaxNodes();
    }

    public List<HistoryItem> getHistory() {
        // Returns the controller's history list as it is.
        return routingManager.getHistory();
    }

    public int getHistorySize() {
        // Paired with setHistorySize through the controller's max-history value.
        return routingManager.getMaxHistory();
    }

    public LineStyle getLineStyle() {
        return routingManager.getLineStyle();
    }

    public int getLusAutoCompleteDelay() {
        // Paired with setLusAutoCompleteDelay through the controller's animation duration.
        return routingManager.getAnimationDuration();
    }

    public Roads getRoads() {
        // The controller builds the result with toRoads.
        return routingManager.toRoads();
    }

    public int getRoundTripDistance() {
        // Paired with setRoundTripDistance through the controller's marker delay.
        return routingManager.getMarkerDelay();
    }

    /**
     * The color of route
     */
    public int getRouteColor() {
        // Each color getter reads the value its matching setter stores on the controller.
        return routingManager.getRouteColor();
    }

    public int getRouteColor2() {
        // Read through getLineColor.
        return routingManager.getLineColor();
    }

    /**
     * Get route layer type.
     *
     * @return route layer type
     */
    public RouteLayerType getRouteLayerType() {
        return routingManager.getLayerType();
    }

    public int getRouteNodeZoomLevel() {
        // Paired with setRouteNodeZoomLevel.
        return routingManager.getMarkerZoomLimit();
    }

    public float getRouteScale() {
        // Read through getLineScale.
        return routingManager.getLineScale();
    }

    public int getRoutesNumber() {
        // Read through getRouteCount.
        return routingManager.getRouteCount();
    }

    public int getRteColor() {
        // Read through getWaypointColor.
        return routingManager.getWaypointColor();
    }

    public float getRteScale() {
        // Read through getLineWidth.
        return routingManager.getLineWidth();
    }

    public int getShapingPointZoomLevel() {
        // Paired with setShapingPointZoomLevel.
        return routingManager.getPointZoomLimit();
    }

    public Waypoint getStartPoint() {
        // setStartPoint writes through setTargetWaypoint, not through a start setter.
        return routingManager.getStartWaypoint();
    }

    public int getTrkColor() {
        // The drag color here is also the color RoadOverlayRenderer's style starts with.
        return routingManager.getDragColor();
    }

    public float getTrkScale() {
        // The marker scale here also scales RoadOverlayRenderer's stroke and dash.
        return routingManager.getMarkerScale();
    }

    public int getViaPointZoomLevel() {
        // Paired with setViaPointZoomLevel.
        return routingManager.getLineZoomLimit();
    }

    public List<Waypoint> getViaPoints() {
        // Returns getWaypoints, while getWaypoints below returns getAllWaypoints.
        return routingManager.getWaypoints();
    }

    public String getW3WKey() {
        return routingManager.getW3wKey();
    }

    public View getWaypointButtons() {
        // Returns the view that closeWaypointButtons clears.
        return routingManager.getOverlayView();
    }

    public List<Waypoint> getWaypoints() {
        return routingManager.getAllWaypoints();
    }

    public int getWeightColor(String weightKey) {
        // The key selects a color that setWeightColor stored.
        return routingManager.getNamedColor(weightKey);
    }

    public boolean isCrosshairEnabled() {
        // Read through isAutoRoute.
        return routingManager.isAutoRoute();
    }

    public boolean isNavigationEnabled() {
        // Read through isRouteVisible.
        return routingManager.isRouteVisible();
    }

    public boolean isRouteArrowsEnabled() {
        // Read through isUseMapsforge.
        return routingManager.isUseMapsforge();
    }

    public boolean isRouteOutlineEnabled() {
        // Read through isBusy.
        return routingManager.isBusy();
    }

    public boolean isRouteScaleEnabled() {
        // Read through isSnapToRoad.
        return routingManager.isSnapToRoad();
    }

    public boolean isRouteToastEnabled() {
        // Reads the public field directly; setRouteToastEnabled writes it the same way.
        return routingManager.showWaypoints;
    }

    public boolean isWeightEnabled() {
        return routingManager.isLoading();
    }

    public void moveWaypoint(Waypoint waypointDraggable, double longitude, double latitude) {
        routingManager.moveWaypoint(waypointDraggable, longitude, latitude);
    }

    public void olcCodeToLocation() {
        // Goes straight to the marker manager's search dialog.
        routingManager.markerManager.showSearchDialog();
    }

    public void olcLocationToCode(double longitude, double latitude) {
        // Forwards the coordinate to setMarkerPosition.
        routingManager.setMarkerPosition(longitude, latitude);
    }

    public void onDestroy() {
        // Only the route engine's fetch is cancelled; listeners and overlays are left as they are.
        routingManager.routeEngine.cancelFetch();
    }

    public void overlayCoordinates(double longitude, double latitude) {
        // Forwards the coordinate to showAddress.
        routingManager.showAddress(longitude, latitude);
    }

    public void overlayRoads(List<Roads> roads, boolean cropRoute, Integer color) {
        // cropRoute and the nullable color are passed to setAlternatives.
        routingManager.setAlternatives(roads, cropRoute, color);
    }

    public void parseKurviger(String uriScheme) {
        // The string is passed to shareText.
        routingManager.shareText(uriScheme);
    }

    public void processIntent(Intent intent) {
        // The whole intent goes to handleIntent.
        routingManager.handleIntent(intent);
    }

    public void processRoads(Roads result, boolean removeOld, boolean fitMap) {
        // removeOld and fitMap are forwarded to showRoads.
        routingManager.showRoads(result, removeOld, fitMap);
    }

    public void redrawRoute() {
        // Forwards to updateRoute.
        routingManager.updateRoute();
    }

    public void removeRoutingListener(RoutingListener routingListener) {
        routingManager.removeListener(routingListener);
    }

    public void reverseGeocode(double longitude, double latitude) {
        // Adds a point at the coordinate through addPoint.
        routingManager.addPoint(longitude, latitude);
    }

    public void reverseRoute() {
        routingManager.reverseRoute();
    }

    public void roundTrip(Waypoint waypointDraggable, double toLongitude, double toLatitude, long time, int hashCode) {
        // The time and hashCode values are passed through with the target coordinate.
        routingManager.setWaypointLocation(waypointDraggable, toLongitude, toLatitude, time, hashCode);
    }

    public RoutingLibrary setActiveRoute(int position) {
        // Like the other chaining setters, it returns this after forwarding.
        routingManager.selectAlternative(position);
        return this;
    }

    public RoutingLibrary setAlternativeRoundTrips(int alternativeRoundTrips) {
        routingManager.setMode(alternativeRoundTrips);
        return this;
    }

    public RoutingLibrary setClusterZoomLevel(int clusterZoomLevel) {
        routingManager.setSelectedWaypoint(clusterZoomLevel);
        return this;
    }

    public RoutingLibrary setCrosshairEnabled(boolean enabled) {
        routingManager.setAutoRoute(enabled);
        return this;
    }

    public RoutingLibrary setEndPoint(Waypoint endPoint) {
        // Routes through the engine's setEndWaypointAndRoute, whereas setWaypointAsEnd calls the
        // controller's setEndWaypoint.
        routingManager.routeEngine.setEndWaypointAndRoute(endPoint);
        return this;
    }

    /**
     * Set the name of exported file.
     *
     * @param fileName file name
     */
    public RoutingLibrary setExportName(String fileName) {
        routingManager.setStoragePath(fileName);
        return this;
    }

    public RoutingLibrary setGeocodeEventListener(OverlayEventListener geocodeEventListener) {
        // Tap events go to setTapListener and long taps, through setGpxEventListener, to
        // setLongTapListener.
        routingManager.setTapListener(geocodeEventListener);
        return this;
    }

    public RoutingLibrary setGpxEventListener(OverlayEventListener overlayEventListener) {
        routingManager.setLongTapListener(overlayEventListener);
        return this;
    }

    public RoutingLibrary setHeadingDistance(int headingDistance) {
        routingManager.setMaxNodes(headingDistance);
        return this;
    }

    public RoutingLibrary setHistorySize(int i) {
        routingManager.setMaxHistory(i);
        return this;
    }

    public RoutingLibrary setLineStyle(LineStyle routeLineStyle) {
        routingManager.setLineStyle(routeLineStyle);
        return this;
    }

    public RoutingLibrary setLusAutoCompleteDelay(int lusAutoCompleteDelay) {
        routingManager.setAnimationDuration(lusAutoCompleteDelay);
        return this;
    }

    public RoutingLibrary setNavigationEnabled(boolean enabled) {
        routingManager.setRouteVisible(enabled);
        return this;
    }

    public RoutingLibrary setRoundTripDistance(int roundTripDistance) {
        routingManager.setMarkerDelay(roundTripDistance);
        return this;
    }

    public RoutingLibrary setRouteArrowsEnabled(boolean enabled) {
        routingManager.setUseMapsforge(enabled);
        return this;
    }

    /**
     * Set the color of route.
     *
     * @param routeColor color
     */
    public RoutingLibrary setRouteColor(int routeColor) {
        routingManager.setRouteColor(routeColor);
        return this;
    }

    public RoutingLibrary setRouteColor2(int lineColor) {
        routingManager.setLineColor(lineColor);
        return this;
    }

    /**
     * Set route layer type.
     *
     * @param routeLayerType route layer type
     */
    public RoutingLibrary setRouteLayerType(RouteLayerType routeLayerType) {
        routingManager.setLayerType(routeLayerType);
        return this;
    }

    public RoutingLibrary setRouteListener(RouteListener routeListener) {
        routingManager.setRouteListener(routeListener);
        return this;
    }

    public RoutingLibrary setRouteNodeZoomLevel(int markerZoomLimit) {
        routingManager.setMarkerZoomLimit(markerZoomLimit);
        return this;
    }

    public RoutingLibrary setRouteOutlineEnabled(boolean enabled) {
        routingManager.setBusy(enabled);
        return this;
    }

    public RoutingLibrary setRouteScale(float scale) {
        routingManager.setLineScale(scale);
        return this;
    }

    public RoutingLibrary setRouteScaleEnabled(boolean enabled) {
        routingManager.setSnapToRoad(enabled);
        return this;
    }

    public RoutingLibrary setRouteToastEnabled(boolean enabled) {
        // Writes the public field directly, with no controller setter.
        routingManager.showWaypoints = enabled;
        return this;
    }

    public RoutingLibrary setRteColor(int waypointColor) {
        routingManager.setWaypointColor(waypointColor);
        return this;
    }

    public RoutingLibrary setRteScale(float lineWidth) {
        routingManager.setLineWidth(lineWidth);
        return this;
    }

    public RoutingLibrary setShapingPointZoomLevel(int pointZoomLimit) {
        routingManager.setPointZoomLimit(pointZoomLimit);
        return this;
    }

    public RoutingLibrary setStartPoint(Waypoint startPoint) {
        // Writes through setTargetWaypoint; setWaypointAsStart uses setStartWaypoint and cannot be
        // chained.
        routingManager.setTargetWaypoint(startPoint);
        return this;
    }

    public RoutingLibrary setTrkColor(int dragColor) {
        routingManager.setDragColor(dragColor);
        return this;
    }

    public RoutingLibrary setTrkScale(float markerScale) {
        routingManager.setMarkerScale(markerScale);
        return this;
    }

    public RoutingLibrary setViaPointZoomLevel(int lineZoomLimit) {
        routingManager.setLineZoomLimit(lineZoomLimit);
        return this;
    }

    public RoutingLibrary setViaPoints(List<Waypoint> startList) {
        // The list is handed to setWaypoints, the source of getViaPoints.
        routingManager.setWaypoints(startList);
        return this;
    }

    /**
     * W3W key.
     *
     * @param w3wKey w3w key
     */
    public RoutingLibrary setW3WKey(String w3wKey) {
        // The key is stored on the controller and read back by getW3WKey.
        routingManager.setW3wKey(w3wKey);
        return this;
    }

    public void setWaypointAsEnd(Waypoint waypointDraggable) {
        routingManager.setEndWaypoint(waypointDraggable);
    }

    public void setWaypointAsStart(Waypoint waypointDraggable) {
        routingManager.setStartWaypoint(waypointDraggable);
    }

    public RoutingLibrary setWaypointEventListener(OverlayEventListener overlayEventListener) {
        // Marker events go to setMarkerListener.
        routingManager.setMarkerListener(overlayEventListener);
        return this;
    }

    public void setWeightColor(String weightKey, int weightColor) {
        // The same key is used by getWeightColor and setWeightText.
        routingManager.setNamedColor(weightKey, weightColor);
    }

    public RoutingLibrary setWeightEnabled(boolean enabled) {
        routingManager.setLoading(enabled);
        return this;
    }

    public void setWeightText(String weightKey, String weightText) {
        // The text is stored as metadata under the key.
        routingManager.putMetadata(weightKey, weightText);
    }

    public void shareAddress(Address address) {
        routingManager.shareAddress(address);
    }

    public void snapWaypoints() {
        // Forwards to clearWaypoints.
        routingManager.clearWaypoints();
    }

    public void splitRoute(Waypoint waypointDraggable, boolean isWaypointSelected, boolean canDirections) {
        // Both flags are forwarded to routeToWaypoint.
        routingManager.routeToWaypoint(waypointDraggable, isWaypointSelected, canDirections);
    }

    public void toggleWaypointType(Waypoint waypointDraggable) {
        routingManager.toggleWaypoint(waypointDraggable);
    }

    public void updateWaypoints(List<Waypoint> waypointList) {
        // The list is appended through appendWaypoints.
        routingManager.appendWaypoints(waypointList);
    }

    public void w3wPositionToWords(double longitude, double latitude) {
        // Adds a touch point through addTouchPoint; w3wWordsToPosition then calls finishTouch.
        routingManager.addTouchPoint(longitude, latitude);
    }

    public void w3wWordsToPosition() {
        routingManager.finishTouch();
    }

    public boolean waypointsExist() {
        // Asks the route engine directly instead of the controller.
        return routingManager.routeEngine.hasWaypoints();
    }

    public void zoomRoute() {
        // Forwards to clearRoute.
        routingManager.clearRoute();
    }
}
