package gr.cydetro.kurviger.lib;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import gr.cydetro.bookmark.gl.BookmarkLibrary;
import gr.cydetro.map.gl.MapLibrary;
import gr.cydetro.rest.kurviger.RestKurvigerLibrary;
import gr.cydetro.rest.model.Waypoint;
import gr.cydetro.routing.gl.RoutingLibrary;
import gr.cydetro.unit.UnitLibrary;

/**
 * The only public class that supports public methods in talent-kurviger package
 * 
 */
public final class KurvigerLibrary {

	/**
	 * Every public method forwards to this manager unchanged, so this class holds no state of its
	 * own and adds no checks. Behaviour on null arguments is whatever the manager does.
	 */
	private final KurvigerManager kurvigerManager;

	/**
	 * Creates a new instance of KurvigerLibrary, initializing all the dependent libraries
	 */
	public KurvigerLibrary(Activity activity, MapLibrary mapLibrary, RestKurvigerLibrary restKurvigerLibrary, RoutingLibrary routingLibrary, BookmarkLibrary bookmarkLibrary, UnitLibrary unitLibrary) {
		// All six collaborators are handed over once here; the instance stays bound to this
		// activity and these libraries for its lifetime.
		kurvigerManager = new KurvigerManager(activity, mapLibrary, restKurvigerLibrary, routingLibrary, bookmarkLibrary, unitLibrary);
	}

	/**
	 * Registers a KurvigerListener which will be notified when Import and Export functions are called.
	 * 
	 * @param listener the KurvigerListener that will be registered
	 * @see gr.cydetro.kurviger.lib.KurvigerAdapter
	 */
	public void addKurvigerListener(KurvigerListener listener) {
		kurvigerManager.addKurvigerListener(listener);
	}

	/**
	 * Shows dialog and calls the specified KurvigerListener when the export operation will be done.
	 * 
	 * @param format the export format
	 * @param listener the KurvigerListener notified on export
	 */
	public void dialogExportRoute(String format, KurvigerListener listener) {
		// The listener passed here is given only to this export call, apart from any listener
		// registered through addKurvigerListener.
		kurvigerManager.dialogExportRoute(format, listener);
	}

	/**
	 * Shows dialog with all the routing history.
	 */
	public void dialogHistory() {
		kurvigerManager.dialogHistory();
	}

	/**
	 * Shows dialog for importing a route.
	 */
	public void dialogImportRoute() {
		kurvigerManager.dialogImportRoute();
	}

	/**
	 * Shows dialog that contains the route options.
	 */
	public void dialogRouteOptions() {
		kurvigerManager.dialogRouteOptions();
	}

	/**
	 * Shows dialog that let user to set weight for a waypoint
	 * 
	 * @param rp a {@link gr.cydetro.rest.model.Waypoint} indicates the waypoint that will be weighted
	 */
	public void dialogRouteWeight(Waypoint rp) {
		kurvigerManager.dialogRouteWeight(rp);
	}

	/**
	 * Shows dialog for the tour code.
	 */
	public void dialogTourCode() {
		kurvigerManager.dialogTourCode();
	}

	/**
	 * Shows dialog for the short URL.
	 */
	public void dialogUrlShort() {
		kurvigerManager.dialogUrlShort();
	}

	/**
	 * Exports a route using the specified parameters
	 * 
	 * @param filePath a file path to the exported route
	 * @param b a bundle provides extra information for the export
	 * 
	 * @see gr.cydetro.kurviger.lib.KurvigerConstants EXTRA_*
	 */
	public void exportRoute(String filePath, Bundle b) {
		// The bundle keys it reads are the EXTRA_* names in KurvigerConstants, with the value
		// types documented there.
		kurvigerManager.exportRoute(filePath, b);
	}

	/**
	 * Shows a QR Code screen for the current route
	 */
	public void qrRoute() {
		kurvigerManager.qrRoute();
	}

	/**
	 * Removes the given KurvigerListener from the list of registered listeners.
	 * 
	 * @param listener the KurvigerListener to remove
	 */
	public void removeKurvigerListener(KurvigerListener listener) {
		kurvigerManager.removeKurvigerListener(listener);
	}

	/**
	 * Shows dialog with all the sharing options for current route.
	 */
	public void shareRoute() {
		kurvigerManager.shareRoute();
	}

	/**
	 * Export a route using the specified parameters
	 * 
	 * @param uri a parsed URI of a file to the exported route
	 * @param b a bundle provides extra information for the export
	 * 
	 * @see gr.cydetro.kurviger.lib.KurvigerConstants EXTRA_*
	 */
	public void exportRoute(Uri uri, Bundle b) {
		// Same export as the file path overload, but the target is given as a Uri.
		kurvigerManager.exportRoute(uri, b);
	}
}
