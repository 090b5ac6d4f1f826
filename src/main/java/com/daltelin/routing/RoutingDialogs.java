/*
 * Builds and shows the routing feature's modal dialogs for a RoutingController host, reading its
 * activity, resources, icon cache, route engine and map controller, and passing the user's choices
 * back through host calls. Most methods first check that the host activity is valid, and some also
 * require a route or waypoints, showing a toast instead of a dialog when it is missing. Confirm
 * handlers copy widget selections into static fields on the settings views so the next dialog
 * opens with the same choices, then start routing, import or export. The three import dialogs
 * share the currentDialog field, so at most one of them is showing at a time.
 */
package com.daltelin.routing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TabHost;
import android.widget.Toast;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.Extension;
import com.daltelin.core.FileUtils;
import com.daltelin.core.MapApi;
import com.daltelin.core.PermissionUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.map.api.PositionAdapter;
import com.daltelin.rest.RestUtils;
import com.daltelin.rest.json.Path;
import com.daltelin.rest.json.Paths;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.Roads;
import com.daltelin.rest.model.Waypoint;

import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

/**
 * Dialog factory tied to one host; apart from the clear-dialog checkbox statics and the current
 * import dialog, all state it reads or changes lives on the host or on the settings view classes.
 */
class RoutingDialogs {

    /**
     * Static, so the clear dialog's last checkbox choices carry over between instances and between
     * openings; both start checked the first time.
     */
    private static boolean clearOverlay = true;
    private static boolean clearRouting = true;
    /**
     * Supplies the activity, resources, icons and every action the dialogs trigger; it is never
     * reassigned after construction.
     */
    private final RoutingController host;
    // Keep dialog reference for clean dismiss
    private AlertDialog currentDialog;

    /**
     * Only stores the host; no dialog is built until a show method is called.
     */
    RoutingDialogs(RoutingController host) {
        this.host = host;
    }

    /**
     * Offers two independent checkboxes, overlay and routing, preloaded from the static flags; OK
     * clears whichever are ticked and then redraws the map.
     */
    void showClearDialog() {
        // The builder needs a live activity as its context, so when the activity is gone the
        // method returns without showing anything.
        if (!CoreUtils.isActivityValid(host.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_clear));
        // The listener edits this local copy and only OK writes it back to the statics, so
        // cancelling keeps the previous defaults; e.g. ticking only the overlay gives {true,
        // false}, and OK then resets the overlay but leaves the route.
        final boolean[] checked = new boolean[]{clearOverlay, clearRouting};
        builder.setMultiChoiceItems(new String[]{host.resources.getString(ResourceProxy.string.routing_item_overlay), host.resources.getString(ResourceProxy.string.routing_item_routing)}, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked[which] = isChecked;
            }
        });
        builder.setPositiveButton(host.resources.getString(ResourceProxy.string.routing_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choices are saved before acting, so the next opening preselects exactly what
                // was confirmed, even if neither box was ticked.
                clearOverlay = checked[0];
                clearRouting = checked[1];
                if (clearOverlay) host.resetRouting();
                // Pending engine work is cancelled before the route is closed, and the storage
                // path is cleared so a later export does not reuse the old file name.
                if (clearRouting) {
                    host.routeEngine.cancelAll();
                    host.closeRouting();
                    host.setStoragePath(null);
                }
                // One redraw after both possible clears, also when nothing was ticked.
                host.mapController.updateMap();
            }
        });
        // A null listener means Cancel only dismisses, leaving the statics unchanged.
        builder.setNegativeButton(host.resources.getString(ResourceProxy.string.routing_button_cancel), null);
        builder.show();
    }

    /**
     * Confirms removal with the waypoint's title as the message; only OK asks the route engine to
     * remove that waypoint.
     */
    void showDeleteDialog(final Waypoint waypoint) {
        if (!CoreUtils.isActivityValid(host.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_delete));
        builder.setMessage(waypoint.getTitle());
        builder.setPositiveButton(host.resources.getString(ResourceProxy.string.routing_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                host.routeEngine.removeWaypoint(waypoint);
            }
        });
        builder.setNegativeButton(host.resources.getString(ResourceProxy.string.routing_button_cancel), null);
        builder.show();
    }

    /**
     * Lets the user rename a waypoint through a one-field view prefilled with its current name.
     */
    void showWaypointDialog(final Waypoint waypoint) {
        if (!CoreUtils.isActivityValid(host.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_waypoint));
        final RouteNameView nameView = new RouteNameView(host);
        nameView.nameField.setText(waypoint.name);
        // Selecting all on focus lets typing replace the old name instead of appending to it.
        nameView.nameField.setSelectAllOnFocus(true);
        builder.setView(nameView);
        builder.setPositiveButton(host.resources.getString(ResourceProxy.string.routing_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name is written straight onto the waypoint object, then the host's full
                // waypoint list is handed to the engine so it picks up the renamed entry.
                waypoint.name = nameView.nameField.getText().toString();
                host.routeEngine.updateWaypoints(host.getAllWaypoints());
            }
        });
        builder.setNegativeButton(host.resources.getString(ResourceProxy.string.routing_button_cancel), null);
        builder.show();
    }

    /**
     * Exports the current route as GPX in one of two ways: with a uri, the name comes from that
     * document and is locked, and declining the dialog deletes the document; without one, the user
     * names a file that is written under routesDir or under the storage directory.
     */
    void showExportDialog(final String routesDir, final Uri uri) {
        if (!CoreUtils.isActivityValid(host.activityRef.get())) return;

        // With no route there is nothing to export, so a toast is shown and no dialog opens.
        if (!host.hasRoute()) {
            CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_export_route));
        final RouteSaveView saveView = new RouteSaveView(host, routesDir);
        // The name can be edited only for file export; a uri target already fixes the name, which
        // is shown as its base name.
        saveView.nameField.setEnabled(uri == null);
        if (uri != null) {
            String base = FileUtils.getBaseName(CoreUtils.getFileNameFromUri(host.activityRef.get(), uri));
            saveView.nameField.setText(base);
        } else {
            // The default name is the current local time, eight date digits, an underscore and six
            // time digits; Locale.ROOT keeps the digits ASCII whatever the device language.
            String def = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
            saveView.nameField.setText(def);
            saveView.nameField.setSelectAllOnFocus(true);
        }
        builder.setView(saveView);
        builder.setPositiveButton(host.resources.getString(ResourceProxy.string.routing_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String fileName = saveView.nameField.getText().toString();
                // An empty name closes the dialog without exporting; the statics and the storage
                // path stay untouched.
                if (TextUtils.isEmpty(fileName)) return;
                // In NORMAL mode at least one of route, track or waypoints must be ticked or
                // nothing is exported; any other mode goes ahead even with every box cleared.
                if (saveView.modeSpinner.getSelectedItemPosition() == RoutingMode.NORMAL.ordinal()
                        && !saveView.routeBox.isChecked() && !saveView.trackBox.isChecked() && !saveView.waypointBox.isChecked()) {
                    return;
                }

                // The storage path is set before export, and the chosen options are stored in
                // RouteSaveView's statics so the next export dialog preselects them.
                host.setStoragePath(fileName);
                // The spinner position indexes RoutingMode.values(), so the spinner entries must
                // stay in the enum's order.
                RouteSaveView.routeMode = RoutingMode.values()[saveView.modeSpinner.getSelectedItemPosition()];
                RouteSaveView.routeChecked = saveView.routeBox.isChecked();
                RouteSaveView.trackChecked = saveView.trackBox.isChecked();
                RouteSaveView.waypointsChecked = saveView.waypointBox.isChecked();

                // Both branches pass the same mode and flags; only the destination differs, the
                // document uri or a directory plus file name.
                if (uri != null) {
                    host.exportGpxToUri(uri, RouteSaveView.routeMode, RouteSaveView.waypointsChecked, RouteSaveView.routeChecked, RouteSaveView.trackChecked, true, true);
                } else {
                    File exportPath;
                    // The caller's directory wins; otherwise PermissionUtils supplies the storage
                    // directory, and if that is null the export is dropped silently.
                    if (routesDir != null) {
                        exportPath = new File(routesDir);
                    } else {
                        exportPath = PermissionUtils.storageDirectory(host.activityRef.get(), true);
                    }
                    if (exportPath == null) return;
                    // The mkdirs result is ignored; it creates any missing parent folders and does
                    // nothing when the directory already exists.
                    exportPath.mkdirs();
                    host.exportGpxToFile(exportPath.getAbsolutePath(), fileName, RouteSaveView.routeMode, RouteSaveView.waypointsChecked, RouteSaveView.routeChecked, RouteSaveView.trackChecked, true, true);
                }
            }
        });
        builder.setNegativeButton(host.resources.getString(ResourceProxy.string.routing_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining an export to a uri removes the target document; any failure is only
                // logged, and the user sees nothing.
                if (uri != null) {
                    try {
                        DocumentsContract.deleteDocument(host.activityRef.get().getContentResolver(), uri);
                    } catch (Exception e) {
                        RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                    }
                }
            }
        });
        // Back press or an outside touch cancels the dialog without firing the negative button, so
        // this listener applies the same deletion; file exports need no cleanup and get no
        // listener.
        if (uri != null) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        DocumentsContract.deleteDocument(host.activityRef.get().getContentResolver(), uri);
                    } catch (Exception e) {
                        RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * Opens the address search as a bare dialog with no title or buttons; the search view receives
     * the dialog so it can close it itself.
     */
    void showSearchDialog() {
        if (!CoreUtils.isActivityValid(host.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        final AddressSearchView searchView = new AddressSearchView(host);
        builder.setView(searchView);
        // create() is used instead of show() so the window can be configured before it appears.
        Dialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.TOP);
        // The dialog is pinned to the top, the keyboard opens at once, and the window resizes to
        // stay above the keyboard.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        searchView.setDialog(dialog);
        dialog.show();
    }

    /**
     * Lists earlier routing results as "HH:mm - summary" lines and shows the chosen one again as
     * the current route.
     */
    void showHistoryDialog() {
        if (!CoreUtils.isActivityValid(host.activityRef.get())) return;

        // An empty history shows a toast and opens no dialog.
        if (host.history.isEmpty()) {
            CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_history));
        String[] entries = new String[host.history.size()];
        DateFormat format = new SimpleDateFormat("HH:mm", Locale.ROOT);
        for (int i = 0; i < host.history.size(); i++) {
            HistoryItem item = host.history.get(i);
            Paths paths = item.paths;
            // Entry 0 uses the host's current alternative, while older entries use the alternative
            // stored with them; e.g. with the host on alternative 1, entry 0 is summarised from
            // its paths.get(1), and entries 1 and 2 from their own recorded index.
            Path path = paths.paths.get(i == 0 ? host.getAlternative() : paths.alternative);
            entries[i] = format.format(new Date(item.date)) + " - " + host.formatSummary(path.distance, path.time, path.ascend, path.descend);
        }
        // When a route exists, entry 0 is preselected and treated as the route on display; the
        // null listener leaves the selection in the list view, which OK reads.
        builder.setSingleChoiceItems(entries, host.hasRoute() ? 0 : -1, null);
        builder.setPositiveButton(host.resources.getString(ResourceProxy.string.routing_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                int selectedIndex = alertDialog.getListView().getCheckedItemPosition();
                // -1 means no row is checked, which can only happen when no route exists and the
                // user picked nothing.
                if (selectedIndex == -1) return;
                // Picking the preselected current route is a no-op, so it is not removed from
                // history or redrawn.
                if (host.hasRoute() && selectedIndex == 0) return;

                // The entry is removed from history before being turned into Roads, post-processed
                // and shown with both flags set.
                HistoryItem item = host.history.get(selectedIndex);
                host.history.remove(item);
                Roads roads = item.paths.asRoads();
                roads.postProcess();
                host.showRoads(roads, true, true);
            }
        });
        builder.setNegativeButton(host.resources.getString(ResourceProxy.string.routing_button_cancel), null);
        builder.show();
    }

    /**
     * Imports routes that are already parsed, where roadsList and names are parallel lists, after
     * first checking that together they overlap the visible map.
     */
    void showImportRoutesDialog(final List<Roads> roadsList, final List<String> names, final ImportListener importListener) {
        if (!CoreUtils.isActivityValid(host.activityRef.get())) return;
        // Any import dialog still on screen is dismissed first, because the three import dialogs
        // share currentDialog.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        // The lists must be non-empty and equal in length, since names.get(0) and roadsList.get(0)
        // are used as a pair below.
        if (names == null || names.isEmpty()) return;
        if (roadsList == null || roadsList.size() != names.size()) return;
        // The union box starts as the first road set's box, and each following box extends it; if
        // the union misses the map, a toast is shown instead of the dialog.
        double[] bb = null;
        for (Roads roads : roadsList) {
            double[] boundingBox = roads.getBoundingBox();
            bb = bb == null ? boundingBox : CoordinateUtils.extendBoundingBox(bb, boundingBox);
        }
        if (bb != null && !host.mapController.mapIntersects(bb)) {
            CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(ResourceProxy.string.routing_message_data_outside), Toast.LENGTH_LONG);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_import_route));
        final RoutingSettingsView settings = new RoutingSettingsView(host, names);
        builder.setView(settings);
        builder.setPositiveButton(host.resources.getString(ResourceProxy.string.routing_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Spinner positions index the enums' values() arrays; the statics keep these
                // choices as defaults for the next import dialog.
                RoutingSettingsView.defaultType = OverlayRoutingMode.values()[settings.typeSpinner.getSelectedItemPosition()];
                RoutingSettingsView.defaultRoutingPointMode = RouteAnchor.values()[settings.routingPointSpinner.getSelectedItemPosition()];
                RoutingSettingsView.extend = settings.extendCheckBox.isChecked();
                // Overlay types draw every imported road set through the alternative manager; the
                // second argument is true only for types without routing.
                if (RoutingSettingsView.defaultType.hasOverlay())
                    host.alternativeManager.showRoads(roadsList, !RoutingSettingsView.defaultType.hasRouting(), RoutingSettingsView.color);
                if (RoutingSettingsView.defaultType.hasRouting()) {
                    // Routing uses only the first road set, and of that only its selected
                    // alternative's waypoints.
                    Roads roads = roadsList.get(0);
                    // Extend appends the imported waypoints after the current route's waypoints
                    // and reroutes with the imported hints, skipping both the anchor step and the
                    // listener.
                    if (RoutingSettingsView.extend && host.hasRoute()) {
                        List<Waypoint> waypoints = host.getAllWaypoints();
                        waypoints.addAll(roads.roads.get(roads.alternative).waypoints);
                        host.routeWaypointsWithParams(waypoints, roads.hints, true);
                    } else {
                        // Otherwise the imported route replaces the current one, and the device
                        // location can be added in front as a new start when a valid fix exists.
                        host.showRoads(roads, true, true);
                        if (RoutingSettingsView.defaultRoutingPointMode != RouteAnchor.NONE && host.mapController.hasLastValidLocation()) {
                            List<Waypoint> waypoints = host.getAllWaypoints();
                            Location location = host.mapController.getMyLocation();
                            if (RoutingSettingsView.defaultRoutingPointMode == RouteAnchor.NEAR) {
                                // For NEAR, waypoints before the one closest to the location are
                                // dropped; e.g. with five waypoints and closest index 2, three
                                // remain, and the location makes four.
                                int start = CoordinateUtils.closestRouteIndex(RestUtils.waypoints2Points(waypoints), location.getLatitude(), location.getLongitude(), 0);
                                waypoints = waypoints.subList(start, waypoints.size()); // View
                            }
                            // Because of the subList view, this insert goes into the list that
                            // getAllWaypoints returned.
                            waypoints.add(0, new Waypoint(location.getLatitude(), location.getLongitude())); // MyLocation
                            double[] bb = CoordinateUtils.boundingBox(RestUtils.waypoints2Points(waypoints));
                            // Non-Mapsforge maps get the box scaled by 1.2 before fitting;
                            // Mapsforge uses the exact box.
                            host.mapController.setPositionByBounds(!MapApi.isMapsforge() ? CoordinateUtils.extendBoundingBox(bb, 1.2f) : bb);
                            host.routeWaypointsWithParams(waypoints, roads.hints, true);
                        }
                        // The listener fires only on the replace path, whether or not the location
                        // anchor was added.
                        if (importListener != null) importListener.onPositiveButton();
                    }
                    // The storage name is the first name's base name, and it is set only when
                    // routing was chosen.
                    host.setStoragePath(FileUtils.getBaseName(names.get(0)));
                }
            }
        });
        builder.setNegativeButton(host.resources.getString(ResourceProxy.string.routing_button_cancel), null);
        // Clearing the field on dismiss stops a later import from dismissing a dialog that is
        // already gone.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentDialog = null;
            }
        });
        // show() returns the dialog it displays, which later import calls dismiss if it is still
        // showing.
        currentDialog = builder.show();
    }

    /**
     * Entry point for plain file paths; it passes null streams, so the import gets only the paths.
     */
    void showImportDialog(final List<String> paths) {
        if (paths == null || paths.isEmpty()) return;

        showImportFilesDialog(null, paths);
    }

    /**
     * Imports files given by path, with optional streams matched to the paths by index; the file
     * type of the first path decides which settings count.
     */
    void showImportFilesDialog(final List<InputStream> streams, final List<String> paths) {
        if (!CoreUtils.isActivityValid(host.activityRef.get())) return;
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        if (paths == null || paths.isEmpty()) return;
        // When streams are given they must pair one to one with the paths; a count mismatch shows
        // nothing.
        if (streams != null && streams.size() != paths.size()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_import_route));
        final RoutingSettingsView settings = new RoutingSettingsView(host, paths);
        builder.setView(settings);
        builder.setPositiveButton(host.resources.getString(ResourceProxy.string.routing_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // GPX is detected by the first path's extension, ignoring case; mixed lists are
                // judged by that entry alone.
                boolean gpx = paths.get(0).toLowerCase(Locale.ROOT).endsWith("." + Extension.GPX.rawName);
                if (gpx) {
                    // For GPX, nothing can be imported when the track source is NONE and the
                    // routing spinner is hidden or set to NONE, so OK just closes.
                    if (settings.trackSpinner.getSelectedItemPosition() == RouteSource.NONE.ordinal() &&
                            (settings.routingSpinner.getVisibility() != View.VISIBLE || settings.routingSpinner.getSelectedItemPosition() == ExportType.NONE.ordinal())) {
                        return;
                    }
                }

                RoutingSettingsView.defaultType = OverlayRoutingMode.values()[settings.typeSpinner.getSelectedItemPosition()];
                RoutingSettingsView.defaultMode = RoutingMode.values()[settings.modeSpinner.getSelectedItemPosition()];
                RoutingSettingsView.defaultTrackMode = RouteSource.values()[settings.trackSpinner.getSelectedItemPosition()];
                RoutingSettingsView.defaultWaypointType = ExportType.values()[settings.routingSpinner.getSelectedItemPosition()];
                RoutingSettingsView.defaultRoutingPointMode = RouteAnchor.values()[settings.routingPointSpinner.getSelectedItemPosition()];
                RoutingSettingsView.extend = settings.extendCheckBox.isChecked();
                // The seek bar starts at 0 but the count at 2; e.g. progress 3 gives 5 waypoints.
                RoutingSettingsView.waypointCount = settings.waypointsSeekBar.getProgress() + 2;
                RouteSource trackMode;
                ExportType routingMode;
                // GPX uses the track and waypoint choices directly, but waypoint routing only when
                // a single file is imported; other formats derive both from the overlay/routing
                // type, e.g. two files with a routing type still get routingMode NONE.
                if (gpx) {
                    trackMode = RoutingSettingsView.defaultTrackMode;
                    routingMode = paths.size() == 1 ? RoutingSettingsView.defaultWaypointType : ExportType.NONE;
                } else {
                    trackMode = RoutingSettingsView.defaultType.hasOverlay() ? RouteSource.AUTO : RouteSource.NONE;
                    routingMode = paths.size() == 1 && RoutingSettingsView.defaultType.hasRouting() ? ExportType.AUTO : ExportType.NONE;
                }
                host.importFileList(streams, paths, RoutingSettingsView.defaultMode, trackMode, routingMode, RoutingSettingsView.waypointCount, RoutingSettingsView.extend, RoutingSettingsView.color, RoutingSettingsView.defaultRoutingPointMode);
                // The storage path is updated only when the import will build a route, so
                // overlay-only imports keep the current name.
                if (routingMode != ExportType.NONE)
                    host.setStoragePath(FileUtils.getBaseName(paths.get(0)));
            }
        });
        builder.setNegativeButton(host.resources.getString(ResourceProxy.string.routing_button_cancel), null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentDialog = null;
            }
        });
        currentDialog = builder.show();
    }

    /**
     * Turns a list of waypoints into a route, or into a single target when only one point results,
     * applying the same extend and location-anchor options as route import.
     */
    void showImportWaypointsDialog(final List<Waypoint> waypoints, final Map<String, String> metadata) {
        if (!CoreUtils.isActivityValid(host.activityRef.get())) return;
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        // The waypoints' bounding box must overlap the visible map, or a toast is shown instead of
        // the dialog.
        double[] bb = CoordinateUtils.boundingBox(RestUtils.waypoints2Points(waypoints));
        if (!host.mapController.mapIntersects(bb)) {
            CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(ResourceProxy.string.routing_message_data_outside), Toast.LENGTH_LONG);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_import_route));
        // A null name list makes the settings view without file names.
        final RoutingSettingsView settings = new RoutingSettingsView(host, null);
        builder.setView(settings);
        builder.setPositiveButton(host.resources.getString(ResourceProxy.string.routing_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RoutingSettingsView.defaultRoutingPointMode = RouteAnchor.values()[settings.routingPointSpinner.getSelectedItemPosition()];
                RoutingSettingsView.extend = settings.extendCheckBox.isChecked();
                // This is the caller's list itself, so the inserts below change it, and a subList
                // keeps writing through to it.
                List<Waypoint> resultWaypoints = waypoints;
                if (RoutingSettingsView.extend && host.hasRoute()) {
                    // Extend puts the current route's waypoints in front of the imported ones.
                    resultWaypoints.addAll(0, host.getAllWaypoints());
                } else {
                    // Without extend, the device location becomes the first point when an anchor
                    // mode is chosen and a valid fix exists; NEAR first drops the points before
                    // the one closest to it.
                    if (RoutingSettingsView.defaultRoutingPointMode != RouteAnchor.NONE && host.mapController.hasLastValidLocation()) {
                        Location location = host.mapController.getMyLocation();
                        if (RoutingSettingsView.defaultRoutingPointMode == RouteAnchor.NEAR) {
                            int start = CoordinateUtils.closestRouteIndex(RestUtils.waypoints2Points(resultWaypoints), location.getLatitude(), location.getLongitude(), 0);
                            resultWaypoints = resultWaypoints.subList(start, resultWaypoints.size());
                        }
                        resultWaypoints.add(0, new Waypoint(location.getLatitude(), location.getLongitude()));
                    }
                }
                // A single point cannot form a route, so the route is cleared, the point becomes
                // the target and the map centres on it; two or more points are routed with the
                // metadata as hints.
                if (resultWaypoints.size() == 1) {
                    host.clearRoute();
                    Waypoint waypoint = resultWaypoints.get(0);
                    host.setTargetWaypoint(waypoint);
                    host.mapController.setMapCenter(waypoint.latitude, waypoint.longitude);
                } else {
                    host.routeWaypointsWithParams(resultWaypoints, metadata, true);
                }
            }
        });
        builder.setNegativeButton(host.resources.getString(ResourceProxy.string.routing_button_cancel), null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentDialog = null;
            }
        });
        currentDialog = builder.show();
    }

    /**
     * Requests a round trip of chosen length, optional heading and count; checkForPoints means the
     * given waypoint is the start and the start spinner is hidden.
     */
    void showRoundTripDialog(final Waypoint waypoint, final boolean checkForPoints) {
        // The routing service's round-trip support is checked before the activity, and the toast
        // names that service.
        if (!host.restLibrary.getRSManager().getRS().roundTrip) {
            CoreUtils.showToastOnUiThread(host.activityRef.get(), host.restLibrary.getRSManager().getRS().name + ": round trips not supported", Toast.LENGTH_LONG);
            return;
        }
        if (!CoreUtils.isActivityValid(host.activityRef.get())) return;

        /*
         * RoundTrip dialog
         */
        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_round_trip));

        final RouteOptionsPanel panel = new RouteOptionsPanel(host);
        // Start waypoints
        ArrayAdapter<String> options = new ArrayAdapter<>(host.activityRef.get(), android.R.layout.simple_spinner_item,
                new String[]{host.resources.getString(ResourceProxy.string.routing_spinner_start_old),
                        host.resources.getString(ResourceProxy.string.routing_spinner_start_new),
                        host.resources.getString(ResourceProxy.string.routing_spinner_start_location)});
        // The three spinner entries map to indices 0 old start, 1 new start and 2 current
        // location; the last confirmed index is restored.
        options.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        panel.routeSpinner.setAdapter(options);
        panel.routeSpinner.setSelection(RouteOptionsPanel.lastSelectedStopover);
        panel.routeSpinner.setVisibility(checkForPoints ? View.GONE : View.VISIBLE);
        // Distance
        String maxRouteText = Math.round(RouteOptionsPanel.maxRouteLength * host.unitLibrary.getUnitSystem().scaleToKilometers)
                + " " + host.unitLibrary.getUnitSystem().abbrKilometerScale;
        // The label shows the stored length times the unit scale, rounded, plus the unit
        // abbreviation; e.g. 50 with a scale of 1 reads "50" followed by the abbreviation.
        panel.distanceLabel.setText(MessageFormat.format(host.resources.getString(ResourceProxy.string.routing_label_distance), maxRouteText));
        // The bar is offset by 20, so a length of 50 sets progress 30, and OK adds the 20 back.
        panel.distanceBar.setProgress(RouteOptionsPanel.maxRouteLength - 20);
        // Heading
        panel.headingLabel.setText(MessageFormat.format(host.resources.getString(ResourceProxy.string.routing_label_heading), panel.headingCheckBox.isChecked() ? RouteOptionsPanel.heading + "°" : "", panel.headingCheckBox.isChecked() ? host.getDirectionName(RouteOptionsPanel.heading) : ""));
        panel.headingBar.setProgress(RouteOptionsPanel.heading - 0);
        // Round trips
        panel.roundTripsLabel.setText(MessageFormat.format(host.resources.getString(ResourceProxy.string.routing_label_round_trips), RouteOptionsPanel.defaultRoundTrips));
        // The round-trip count label and bar show only when the host allows more than one; the bar
        // is offset by 1, so progress 0 means one trip.
        panel.roundTripsLabel.setVisibility(host.maxRoundTrips > 1 ? View.VISIBLE : View.GONE);
        panel.roundTripsBar.setProgress(RouteOptionsPanel.defaultRoundTrips - 1);
        panel.roundTripsBar.setVisibility(host.maxRoundTrips > 1 ? View.VISIBLE : View.GONE);
        builder.setView(panel);

        builder.setPositiveButton(host.resources.getString(ResourceProxy.string.routing_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Values are read back with the same offsets used when filling the bars and saved
                // as statics for the next opening.
                RouteOptionsPanel.lastSelectedStopover = panel.routeSpinner.getSelectedItemPosition();
                RouteOptionsPanel.maxRouteLength = panel.distanceBar.getProgress() + 20;
                RouteOptionsPanel.heading = panel.headingBar.getProgress() + 0;
                RouteOptionsPanel.headingEnabled = panel.headingCheckBox.isChecked();
                RouteOptionsPanel.defaultRoundTrips = panel.roundTripsBar.getProgress() + 1;
                // The length is multiplied by 1000, e.g. 50 becomes 50000, and a disabled heading
                // becomes NaN.
                final double largestToSmallestBase = RouteOptionsPanel.maxRouteLength * 1000;
                final double headingValue = RouteOptionsPanel.headingEnabled ? RouteOptionsPanel.heading : Double.NaN;

                // Start choice: a given point wins; next, option 2 with a valid fix uses the
                // location, and without a fix it falls through; option 1 or a missing start uses
                // the given waypoint, or asks for a position when autoRoute is set; else start
                // stays null.
                Waypoint start = null;
                if (checkForPoints) {
                    start = waypoint;
                } else if (RouteOptionsPanel.lastSelectedStopover == 2 && host.mapController.hasLastValidLocation()) {
                    Location location = host.mapController.getMyLocation();
                    start = new Waypoint(location.getLatitude(), location.getLongitude());
                } else if (host.routeEngine.startWaypoint == null || RouteOptionsPanel.lastSelectedStopover == 1) {
                    if (host.autoRoute) {
                        // With autoRoute the round trip is requested later from the position
                        // picked on the map, so this handler returns without calling
                        // setWaypointLocation itself.
                        host.mapController.dialogPositionButtons(waypoint.latitude, waypoint.longitude, new PositionAdapter() {
                            @Override
                            public void onPositionSelected(double lat, double lon) {
                                // The picked position becomes the start, and a fresh random long
                                // goes with each request, as in the direct call below.
                                Waypoint waypoint = RestUtils.point2Waypoint(lat, lon);
                                host.setWaypointLocation(waypoint, largestToSmallestBase, headingValue,
                                        RoutingUtils.nextRandomLong(), RouteOptionsPanel.defaultRoundTrips);
                            }
                        });
                        return;
                    }
                    start = waypoint;
                }
                host.setWaypointLocation(start, largestToSmallestBase, headingValue,
                        RoutingUtils.nextRandomLong(), RouteOptionsPanel.defaultRoundTrips);
            }
        });
        builder.setNegativeButton(host.resources.getString(ResourceProxy.string.routing_button_cancel), null);
        builder.show();
    }

    /**
     * Shows the current route's summary and its list of stops in one popup; without a route a
     * toast is shown instead.
     */
    void showRouteDialog() {
        if (!CoreUtils.isActivityValid(host.activityRef.get())) return;

        /*
         * View route
         */
        if (!host.hasRoute()) {
            CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_route));
        final StopoverPopup popup = new StopoverPopup(host);

        // Summary
        popup.titleView.setText(host.getRouteSummary());
        popup.listView.setAdapter(new StopoverAdapter(host));
        // Scrolls the list to the entry whose bubble is open on the map.
        popup.listView.setSelection(host.routeEngine.openBubbleIndex);
        builder.setView(popup);
        builder.setPositiveButton(host.resources.getString(ResourceProxy.string.routing_button_ok), null);
        // The popup gets its dialog only after show(), since show() creates it.
        popup.dialog = builder.show();
    }

    /**
     * Shows one tab per alternative road, each with its summary and stop list; OK makes the
     * visible tab the selected road, and Cancel keeps the old one.
     */
    void showRouteTabsDialog(final String... elevationNames) {
        if (!CoreUtils.isActivityValid(host.activityRef.get())) return;

        /*
         * View route tabs
         */
        if (!host.hasRoute()) {
            CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_route));
        final TabHostLayout tabHost = new TabHostLayout(host.activityRef.get());

        // The popups are collected so each can be given the dialog after show().
        final StopoverPopup[] listPanels = new StopoverPopup[host.routeEngine.roads.size()];
        for (int i = 0; i < host.routeEngine.roads.size(); i++) {
            Road road = host.routeEngine.roads.get(i);
            // Summary
            final StopoverPopup popup = new StopoverPopup(host, i);
            listPanels[i] = popup;
            popup.titleView.setText(host.formatSummary(road.length, road.duration, road.ascend, road.descend));
            popup.listView.setAdapter(new StopoverAdapter(host, i));
            // Only the selected road's list scrolls to the open bubble.
            if (i == host.routeEngine.selectedIndex)
                popup.listView.setSelection(host.routeEngine.openBubbleIndex);
            TabHost.TabSpec spec = tabHost.newTabSpec(String.valueOf(i));
            // Names are used only when there is one per road; e.g. three roads with two names give
            // "#1", "#2", "#3".
            String title = elevationNames.length == host.routeEngine.roads.size() ? elevationNames[i] : "#" + (i + 1);
            spec.setIndicator(title);
            spec.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    return popup;
                }
            });
            tabHost.addTab(spec);
        }
        // Opens on the selected road's tab; tab indices match road indices because tabs are added
        // in order.
        tabHost.setCurrentTab(host.routeEngine.selectedIndex);
        builder.setView(tabHost);
        builder.setPositiveButton(host.resources.getString(ResourceProxy.string.routing_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                host.routeEngine.setSelectedIndex(tabHost.getCurrentTab());
            }
        });
        builder.setNegativeButton(host.resources.getString(ResourceProxy.string.routing_button_cancel), null);
        AlertDialog dialog = builder.show();
        // Every popup is given the same dialog, which exists only after show().
        for (StopoverPopup listPanel : listPanels) listPanel.dialog = dialog;
    }

    /**
     * Offers Route 1 or Route 2; tapping an item routes to the waypoint with which == 1 as the
     * flag and closes the dialog.
     */
    void showSplitDialog(final Waypoint waypoint) {
        if (!CoreUtils.isActivityValid(host.activityRef.get())) return;

        /*
         * Split route dialog
         */
        if (!host.hasRoute()) {
            CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_split));
        String[] options = new String[]{host.resources.getString(ResourceProxy.string.routing_item_route) + " 1", host.resources.getString(ResourceProxy.string.routing_item_route) + " 2"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                host.routeToWaypoint(waypoint, which == 1, true);
            }
        });
        builder.setNegativeButton(host.resources.getString(ResourceProxy.string.routing_button_cancel), null);
        builder.show();
    }

    /**
     * Opens the overlay editor on the waypoint closest to the tapped coordinates instead of a
     * dialog; it needs a route but does not check the activity.
     */
    void showPositionEntry(final double lat, final double lon) {
        if (!host.hasRoute()) {
            CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
            return;
        }

        // The position buttons are closed before the overlay is shown.
        host.mapController.closePositionButtons();
        host.overlayView.selectClosestWaypoint(lat, lon);
        host.overlayView.setVisibility(View.VISIBLE);
    }

    /**
     * Same as showPositionEntry, but it selects the given waypoint directly instead of searching
     * by coordinates.
     */
    void showWaypointEntry(Waypoint waypoint) {
        if (!host.hasRoute()) {
            CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(ResourceProxy.string.routing_message_route_exists), Toast.LENGTH_LONG);
            return;
        }

        host.mapController.closePositionButtons();
        host.overlayView.selectWaypoint(waypoint);
        host.overlayView.setVisibility(View.VISIBLE);
    }

    /**
     * Edits the waypoint list in a view; on OK the adapter's list is sent to the route engine.
     */
    void showWaypointsDialog() {
        if (!CoreUtils.isActivityValid(host.activityRef.get())) return;

        /*
         * Edit waypoints dialog
         */
        if (!host.routeEngine.hasWaypoints()) {
            CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(ResourceProxy.string.routing_message_waypoints_exist), Toast.LENGTH_LONG);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_waypoints));
        final WaypointsView view = new WaypointsView(host);
        builder.setView(view);
        builder.setPositiveButton(host.resources.getString(ResourceProxy.string.routing_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WaypointAdapter adapter = (WaypointAdapter) view.waypointList.getAdapter();
                // Edits win over reordering: edited lists go through updateWaypoints, lists that
                // were only reordered are rerouted, and if neither happened nothing is sent.
                if (view.waypointsEdited) host.routeEngine.updateWaypoints(adapter.waypoints);
                else if (view.orderChanged) host.routeEngine.route(adapter.waypoints);
            }
        });
        builder.setNegativeButton(host.resources.getString(ResourceProxy.string.routing_button_cancel), null);
        // The view gets the dialog so it can refer to it after show().
        view.dialog = builder.show();
    }

    /**
     * Round trip with the start spinner visible, using the given waypoint as the default start.
     */
    void showDefaultRoundTrip(final Waypoint waypoint) {
        showRoundTripDialog(waypoint, false);
    }
}
