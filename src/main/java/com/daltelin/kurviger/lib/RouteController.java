/*
 * Wires the route dialogs to the routing, REST and bookmark libraries held here, and runs their
 * work. The constructor builds the resource proxy and manager, creates RouteDialogs with this
 * controller and registers long-press handlers on routes. Export resolves the format from a
 * Bundle, then writes on a background thread either JSON of all roads, local GPX, or text fetched
 * from the route server. The route link built from the waypoints feeds both the share intent and
 * the QR code dialog.
 */
package com.daltelin.kurviger.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.daltelin.bookmark.BookmarkLibrary;
import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.IOUtils;
import com.daltelin.core.PermissionUtils;
import com.daltelin.core.ResourceManager;
import com.daltelin.core.ResourceProxyImpl;
import com.daltelin.core.TextUtils;
import com.daltelin.map.api.IMapController;
import com.daltelin.rest.json.Paths;
import com.daltelin.rest.kurviger.RestKurvigerLibrary;
import com.daltelin.rest.kurviger.RouteFormat;
import com.daltelin.rest.kurviger.RouteType;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.routing.RouteAdapter;
import com.daltelin.routing.RoutingLibrary;
import com.daltelin.unit.UnitLibrary;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the collaborators of the route dialogs and does the work behind {@link KurvigerLibrary}:
 * route export to a directory or a Uri, the route link for sharing and its QR code, and the
 * import and export callbacks of the registered listeners.
 */
class RouteController {

    /**
     * Named after the package, so every class that asks for this name gets the same logger.
     */
    static final Logger logger = Logger.getLogger(RouteController.class.getPackage().getName());

    /**
     * Held weakly so this controller does not keep the activity from being collected; each use
     * calls get() again.
     */
    final WeakReference<Activity> activity;
    final ResourceProxyImpl resourceProxy;
    final ResourceManager resourceManager;
    final IMapController mapController;
    final RestKurvigerLibrary restLibrary;
    final RoutingLibrary routingLibrary;
    final BookmarkLibrary bookmarkLibrary;
    final UnitLibrary unitLibrary;
    /**
     * True while navigation runs; the route menu is then not shown.
     */
    boolean importing;
    /**
     * Server of the tour codes and of the short links; settings, so that runs and tests can point
     * them elsewhere.
     */
    String tourCodeBaseUrl = "https://tourcode.example";
    String shortLinkBaseUrl = "https://shortlink.example";

    private final RouteDialogs dialogs;
    /**
     * Copy-on-write, so notifyImport can iterate while listeners are added or removed, from
     * another thread or from inside a callback, without ConcurrentModificationException.
     */
    private final List<KurvigerListener> listeners = new CopyOnWriteArrayList<>();

    RouteController(Activity activity, IMapController mapController, RestKurvigerLibrary restLibrary, RoutingLibrary routingLibrary, BookmarkLibrary bookmarkLibrary, UnitLibrary unitLibrary) {
        this.activity = new WeakReference<>(activity);
        this.mapController = mapController;
        this.restLibrary = restLibrary;
        this.routingLibrary = routingLibrary;
        this.bookmarkLibrary = bookmarkLibrary;
        this.unitLibrary = unitLibrary;
        resourceProxy = new ResourceProxyImpl(ResourceProxy.class, activity);
        // Sized by the combined count of bitmap and SVG resource constants.
        resourceManager = new ResourceManager(resourceProxy, ResourceProxy.bitmap.values().length + ResourceProxy.svg.values().length);
        dialogs = new RouteDialogs(this);

        // A long press on a route opens the route menu; with a leg it also offers the leg's weight.
        routingLibrary.setRouteListener(new RouteAdapter() {
            // Both long-press overloads return true after opening a menu; the one with an index
            // opens the route event menu for that index.
            @Override
            public boolean onLongPress(int layer, double latitude, double longitude) {
                dialogs.showRouteMenu(layer, latitude, longitude);
                return true;
            }

            @Override
            public boolean onLongPress(int layer, int index, double latitude, double longitude) {
                dialogs.showRouteEventMenu(layer, index, latitude, longitude);
                return true;
            }
        });
    }

    void addListener(KurvigerListener listener) {
        listeners.add(listener);
    }

    void removeListener(KurvigerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Export dialog; the listener, when given, takes over the export.
     */
    void addNamedListener(String path, KurvigerListener listener) {
        // Only opens the export dialog with the path and listener; nothing is added to listeners.
        dialogs.showExportDialog(path, listener);
    }

    /**
     * Opens the history dialog; this and the following methods only open dialogs (import, route
     * options, waypoint weight, tour code and short link, in turn) and change no state here.
     */
    void resetRoute() {
        dialogs.showHistoryDialog();
    }

    void undoRoute() {
        dialogs.showImportDialog();
    }

    void resetWaypoints() {
        dialogs.showRouteOptionsDialog();
    }

    void addWaypoint(Waypoint waypoint) {
        dialogs.showWaypointWeightDialog(waypoint);
    }

    void startRouting() {
        dialogs.showTourCodeDialog();
    }

    void finishRoute() {
        dialogs.showUrlShortDialog();
    }

    boolean getImporting() {
        return importing;
    }

    void setImporting(boolean importing) {
        this.importing = importing;
    }

    void notifyImport() {
        // Callbacks run on the calling thread, in registration order.
        for (KurvigerListener listener : listeners) {
            listener.onImport();
        }
    }

    String getRouteTypeName(RouteType routeType) {
        // Types without a case here fall to the "none" string.
        switch (routeType) {
            case BEELINE:
                return resourceProxy.getString(ResourceProxy.string.kurviger_route_type_beeline);
            case FASTEST:
                return resourceProxy.getString(ResourceProxy.string.kurviger_route_type_fastest);
            case CURVATURE_FASTEST:
                return resourceProxy.getString(ResourceProxy.string.kurviger_route_type_curvature_fastest);
            case CURVATURE:
                return resourceProxy.getString(ResourceProxy.string.kurviger_route_type_curvature);
            case CURVATURE_BOOSTER:
                return resourceProxy.getString(ResourceProxy.string.kurviger_route_type_curvature_booster);
            case CURVATURE_ALL:
                return resourceProxy.getString(ResourceProxy.string.kurviger_route_type_curvature_all);
            default:
                return resourceProxy.getString(ResourceProxy.string.kurviger_route_type_none);
        }
    }

    /**
     * Exports into the directory (the app's storage directory when null) as NAME plus the
     * format's extension.
     */
    void exportToPath(final String directory, final Bundle extras) {
        // Directory, format and file are resolved on the calling thread; only the writing runs on
        // a new thread. Example: NAME "Tour" and a format with extension gpx give Tour.gpx in the
        // directory.
        final File dir = directory != null ? new File(directory) : PermissionUtils.storageDirectory(activity.get(), true);
        final RouteFormat format = RouteFormat.fromFileFormat(extras.getString(KurvigerConstants.EXTRA_ROUTE_FORMAT));
        final File file = new File(dir, extras.getString(KurvigerConstants.EXTRA_NAME) + "." + format.extension);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The mkdirs result is not checked; if the folder is still missing, opening
                    // the stream fails and the catch below reports it.
                    dir.mkdirs();
                    export(new FileOutputStream(file), extras);
                } catch (Exception e) {
                    // Any failure is logged and shown as a long toast on the UI thread.
                    logger.log(Level.SEVERE, e.getMessage(), e);
                    CoreUtils.showToastOnUiThread(activity.get(), resourceProxy.getString(ResourceProxy.string.kurviger_message_route_export), Toast.LENGTH_LONG);
                }
            }
        }).start();
    }

    void exportFromUri(final Uri uri, final Bundle extras) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Mode "wt" truncates the target, so an export shorter than the old content
                    // leaves no old bytes behind.
                    export(activity.get().getContentResolver().openOutputStream(uri, "wt"), extras);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, e.getMessage(), e);
                    CoreUtils.showToastOnUiThread(activity.get(), resourceProxy.getString(ResourceProxy.string.kurviger_message_route_export), Toast.LENGTH_LONG);
                }
            }
        }).start();
    }

    /**
     * Writes the route in the chosen format and closes the stream: the own format and offline GPX
     * are written here, the other formats come from the route server.
     */
    private void export(OutputStream stream, Bundle extras) throws Exception {
        // All options come from the Bundle; a missing boolean reads as false and a missing
        // waypoint count as 0.
        final String name = extras.getString(KurvigerConstants.EXTRA_NAME);
        final RouteFormat format = RouteFormat.fromFileFormat(extras.getString(KurvigerConstants.EXTRA_ROUTE_FORMAT));
        final boolean route = extras.getBoolean(KurvigerConstants.EXTRA_ROUTE_CHECK);
        final boolean track = extras.getBoolean(KurvigerConstants.EXTRA_TRACK_CHECK);
        final boolean waypoints = extras.getBoolean(KurvigerConstants.EXTRA_WAYPOINTS_CHECK);
        final boolean shaping = extras.getBoolean(KurvigerConstants.EXTRA_SHAPING_CHECK);
        final int waypointsNumber = extras.getInt(KurvigerConstants.EXTRA_WAYPOINTS_NUMBER);
        Writer writer = null;
        try {
            // The charset comes from the format; an unknown name throws here before the writer
            // exists, and the finally block still closes the stream.
            writer = new BufferedWriter(new OutputStreamWriter(stream, Charset.forName(format.encoding)));
            switch (format) {
                case KURVIGER:
                    // Own format: all roads wrapped in Paths and serialized to JSON by Jackson.
                    new ObjectMapper().writeValue(writer, new Paths(routingLibrary.getRoads()));
                    break;
                case GPX_OFFLINE:
                    // Offline GPX is built locally from the current road, with no server call.
                    routingLibrary.getRoad().createGpx(writer, null, name, waypoints, route, track, true, shaping);
                    break;
                default:
                    final Road road = routingLibrary.getRoad();
                    // When the server can export the active route, it gets that route; otherwise
                    // the current road is sent.
                    final String text = restLibrary.canExportRoute()
                            ? restLibrary.exportRoute(routingLibrary.getActiveRoute(), name, format, waypoints, route, track, true, shaping, waypointsNumber)
                            : restLibrary.exportRoute(road, name, format, waypoints, route, track, true, shaping, waypointsNumber);
                    // A null reply becomes an exception, which the calling thread logs and reports
                    // by toast.
                    if (text == null) {
                        throw new IllegalStateException("No export from the route server");
                    }
                    writer.write(text);
                    break;
            }
        } finally {
            // Closing the writer flushes its buffer first; the stream is closed as well, for the
            // case where no writer was made.
            IOUtils.closeQuietly(writer);
            IOUtils.closeQuietly(stream);
        }
    }

    /**
     * The link of the current route: its points with their names, shaping flags and weights.
     */
    String getRouteLink() {
        // Starts with the query separator; each waypoint then adds point= and its optional name,
        // shaping and weight parameters, with the index i tying them to their point.
        final StringBuilder sb = new StringBuilder("https://routes.example/?");
        final List<Waypoint> waypoints = routingLibrary.getWaypoints();
        for (int i = 0; i < waypoints.size(); i++) {
            final Waypoint waypoint = waypoints.get(i);
            if (i > 0) {
                sb.append("&");
            }
            // Locale.ROOT keeps a dot as the decimal mark, and %%2C writes an encoded comma: 48.1,
            // 11.5 becomes point=48.10000%2C11.50000.
            sb.append("point=").append(String.format(Locale.ROOT, "%.5f%%2C%.5f", waypoint.latitude, waypoint.longitude));
            if (!TextUtils.isEmpty(waypoint.name)) {
                // Names are URL-encoded, so a space becomes + ("A B" gives pname.0=A+B); weights
                // are appended as they are.
                sb.append("&pname.").append(i).append("=").append(TextUtils.encodeUrl(waypoint.name));
            }
            if (waypoint.shaping) {
                sb.append("&shaping.").append(i).append("=true");
            }
            if (!TextUtils.isEmpty(waypoint.weight)) {
                sb.append("&weight.").append(i).append("=").append(waypoint.weight);
            }
        }
        return sb.toString();
    }

    void shareRoute() {
        // Without a route nothing is shared, and a toast explains why.
        if (!routingLibrary.routeExists()) {
            CoreUtils.showToastOnUiThread(activity.get(), resourceProxy.getString(ResourceProxy.string.kurviger_message_route_exists), Toast.LENGTH_LONG);
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Sent as plain text through a chooser, so the user picks the receiving app.
        intent.putExtra(Intent.EXTRA_TEXT, getRouteLink());
        CoreUtils.startActivity(activity.get(), Intent.createChooser(intent, resourceProxy.getString(ResourceProxy.string.kurviger_dialog_share_route)));
    }

    /**
     * Shows the route link as a QR code.
     */
    void showQrCode() {
        // Returns silently when the activity is no longer valid, before anything is built for it.
        if (!CoreUtils.isActivityValid(activity.get())) return;
        if (!routingLibrary.routeExists()) {
            CoreUtils.showToastOnUiThread(activity.get(), resourceProxy.getString(ResourceProxy.string.kurviger_message_route_exists), Toast.LENGTH_LONG);
            return;
        }
        final Bitmap bitmap;
        try {
            // 256 density-independent pixels converted to physical pixels: density 2 gives a 512 x
            // 512 code.
            final int size = (int) (256 * activity.get().getResources().getDisplayMetrics().density);
            final BitMatrix matrix = new QRCodeWriter().encode(getRouteLink(), BarcodeFormat.QR_CODE, size, size);
            bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    // Copies the matrix pixel by pixel, with dark modules black and the rest
                    // white.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (Exception e) {
            // An encoding failure is only logged; no dialog appears.
            logger.log(Level.SEVERE, e.getMessage(), e);
            return;
        }
        final ImageView imageView = new ImageView(activity.get());
        imageView.setImageBitmap(bitmap);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity.get());
        alertDialog.setIcon(resourceManager.getDrawable(ResourceProxy.svg.kurviger_ic_share, -867941308, !CoreConstants.THEME_LIGHT));
        alertDialog.setTitle(resourceProxy.getString(ResourceProxy.string.kurviger_dialog_share_route));
        alertDialog.setView(imageView);
        alertDialog.setPositiveButton(resourceProxy.getString(ResourceProxy.string.kurviger_button_ok), null);
        alertDialog.show();
    }
}
