/*
 * Public facade that builds one RouteController in its constructor and forwards every call to it.
 * The public method names do not always match the controller method they call, so read each body
 * to see what actually runs. For example, dialogHistory resets the route and dialogTourCode starts
 * routing. isNavigationActive and setNavigationActive read and write the same importing flag on
 * the controller. The three setters return this, so configuration calls can be chained after
 * construction.
 */
package com.daltelin.kurviger.lib;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.daltelin.bookmark.BookmarkLibrary;
import com.daltelin.map.api.IMapController;
import com.daltelin.rest.kurviger.RestKurvigerLibrary;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.routing.RoutingLibrary;
import com.daltelin.unit.UnitLibrary;

public final class KurvigerLibrary {

    /**
     * The only controller any public method forwards to; it is final, created once and never
     * replaced.
     */
    private final RouteController kurvigerManager;

    /**
     * Library constructor.
     *
     * @param mapController Map controller.
     * @param restLibrary   Kurviger REST library.
     * @param routingLibrary   Routing library.
     * @param bookmarkLibrary  Bookmark library.
     * @param unitLibrary      Unit library.
     */
    public KurvigerLibrary(Activity activity, IMapController mapController, RestKurvigerLibrary restLibrary, RoutingLibrary routingLibrary, BookmarkLibrary bookmarkLibrary, UnitLibrary unitLibrary) {
        // All six dependencies go straight to the controller, and the library keeps no other
        // reference to them.
        this.kurvigerManager = new RouteController(activity, mapController, restLibrary, routingLibrary, bookmarkLibrary, unitLibrary);
    }

    /**
     * Overload that takes a directory path string; the Uri overload below uses the controller's
     * exportFromUri instead.
     */
    public void exportRoute(String directory, Bundle extras) {
        kurvigerManager.exportToPath(directory, extras);
    }

    public void exportRoute(Uri file, Bundle extras) {
        kurvigerManager.exportFromUri(file, extras);
    }

    public void addKurvigerListener(KurvigerListener kurvigerListener) {
        kurvigerManager.addListener(kurvigerListener);
    }

    public void dialogExportRoute(String msg, KurvigerListener kurvigerListener) {
        kurvigerManager.addNamedListener(msg, kurvigerListener);
    }

    public void dialogHistory() {
        kurvigerManager.resetRoute();
    }

    public void dialogImportRoute() {
        kurvigerManager.undoRoute();
    }

    public void dialogRouteOptions() {
        kurvigerManager.resetWaypoints();
    }

    public void dialogRouteWeight(Waypoint waypoint) {
        kurvigerManager.addWaypoint(waypoint);
    }

    public void dialogTourCode() {
        kurvigerManager.startRouting();
    }

    public void dialogUrlShort() {
        kurvigerManager.finishRoute();
    }

    /**
     * Reports the controller's importing flag, the same flag that setNavigationActive writes.
     */
    public boolean isNavigationActive() {
        return kurvigerManager.getImporting();
    }

    public void qrRoute() {
        kurvigerManager.showQrCode();
    }

    public void removeKurvigerListener(KurvigerListener kurvigerListener) {
        kurvigerManager.removeListener(kurvigerListener);
    }

    /**
     * Writes the controller's importing flag, then returns this for chaining.
     */
    public KurvigerLibrary setNavigationActive(boolean active) {
        kurvigerManager.setImporting(active);
        return this;
    }

    public void shareRoute() {
        kurvigerManager.shareRoute();
    }

    /**
     * Base URL of the tour code server (default https://tourcode.example); returns this.
     */
    public KurvigerLibrary setTourCodeBaseUrl(String baseUrl) {
        // Assigns the controller's field directly with no checks, so any code that reads it
        // afterwards sees the new value.
        kurvigerManager.tourCodeBaseUrl = baseUrl;
        return this;
    }

    /**
     * Base URL of the short link server (default https://shortlink.example); returns this.
     */
    public KurvigerLibrary setShortLinkBaseUrl(String baseUrl) {
        kurvigerManager.shortLinkBaseUrl = baseUrl;
        return this;
    }
}
