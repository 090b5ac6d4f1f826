/*
 * Builds and shows the route dialogs: the route event menu, location actions, export, import,
 * history, route options, waypoint weight, tour code and short URL. Each one turns the user's
 * choice into calls on the RouteController passed to the constructor and on its collaborators
 * (routingLibrary, restLibrary, mapController, bookmarkLibrary). Before building a dialog, each
 * method checks that the activity is still valid and returns with no dialog otherwise. Menus chain
 * into each other: the route event menu opens the options, weight and location dialogs, and the
 * import list opens the short URL and tour code dialogs. Export choices carry over between dialogs
 * through static fields of RouteOptionsPanel. Tour code and short URL lookups run on background
 * threads and report failures with toasts posted to the UI thread.
 */
package com.daltelin.kurviger.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.DefaultCoreUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.rest.RS;
import com.daltelin.rest.json.Path;
import com.daltelin.rest.kurviger.Plan;
import com.daltelin.rest.kurviger.RouteData;
import com.daltelin.rest.kurviger.RouteFormat;
import com.daltelin.rest.kurviger.RouteType;
import com.daltelin.rest.model.Roads;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.routing.HistoryItem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;


import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dialogs for the route: route events, import, export, options, weight, tour code, short URL and history.
 * Mutates state on {@link RouteController}'s collaborators.
 */
class RouteDialogs {

    /**
     * Shared controller that every dialog reads settings from and changes state on; this class
     * keeps no other state of its own.
     */
    private final RouteController context;

    /**
     * Only stores the controller; no dialog is built until one of the show methods is called.
     */
    RouteDialogs(RouteController context) {
        this.context = context;
    }

    /**
     * Offers six actions for one coordinate and is reached from the "more" entry of the route
     * event menu. The click index is the position in the label array, so the switch cases must
     * stay in the same order as the array entries.
     */
    private void showLocationMenu(final double latitude, final double longitude) {
        if (!CoreUtils.isActivityValid(context.activity.get())) return;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context.activity.get());
        alertDialog.setIcon(context.resourceManager.getDrawable(ResourceProxy.svg.kurviger_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        alertDialog.setTitle(context.routingLibrary.getLengthDurationText());
        final String[] IMPORT_EXPORT_PROVIDERS = new String[]{context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_bookmark),
                context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_share),
                context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_location),
                context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_coordinates),
                context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_openstreetmap),
                context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_google_maps)};
        // Each case hands the same latitude and longitude to a different collaborator; an index
        // outside 0 to 5 falls through the switch and does nothing.
        alertDialog.setItems(IMPORT_EXPORT_PROVIDERS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        context.bookmarkLibrary.dialogAddBookmark(null, latitude, longitude);
                        break;
                    case 1:
                        context.routingLibrary.shareLocation(null, latitude, longitude);
                        break;
                    case 2:
                        context.routingLibrary.reverseGeocode(latitude, longitude);
                        break;
                    case 3:
                        context.mapController.copyCoordinates(latitude, longitude);
                        break;
                    case 4:
                        context.mapController.showOnOpenStreetMap(latitude, longitude);
                        break;
                    case 5:
                        context.mapController.showOnGoogleMaps(latitude, longitude);
                        break;
                }
            }
        });
        // A null listener means Cancel only dismisses the dialog, with no further action.
        alertDialog.setNegativeButton(context.resourceProxy.getString(ResourceProxy.string.kurviger_button_cancel), null);
        alertDialog.show();
    }

    /**
     * Export dialog.
     *
     * @param path     Path
     * @param listener Listener
     */
    void showExportDialog(final String path, final KurvigerListener listener) {
        // Returns without a dialog when the activity is gone, and shows a toast instead of the
        // dialog when no route exists, since there is nothing to export.
        if (!CoreUtils.isActivityValid(context.activity.get())) return;

        if (!context.routingLibrary.routeExists()) {
            CoreUtils.showToastOnUiThread(context.activity.get(), context.resourceProxy.getString(ResourceProxy.string.kurviger_message_route_exists), Toast.LENGTH_LONG);
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context.activity.get());
        alertDialog.setIcon(context.resourceManager.getDrawable(ResourceProxy.svg.kurviger_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        alertDialog.setTitle(context.resourceProxy.getString(ResourceProxy.string.kurviger_dialog_export_route));
        // The panel gets the target path and holds every control read back in the OK handler
        // below.
        final RouteOptionsPanel panel = new RouteOptionsPanel(context, path);
        // Prefers a name stored earlier, for example by a loaded tour code through setExportName.
        // Otherwise it builds a timestamp with pattern yyyyMMdd_HHmmss in Locale.ROOT, which gives
        // a 15-character stamp of ASCII digits that sorts by time.
        String name = context.routingLibrary.getExportName();
        if (name != null) {
            panel.nameField.setText(name);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT);
            name = sdf.format(new Date());
            panel.nameField.setText(name);
        }
        // Selecting all text on focus lets the user replace the proposed name by simply typing.
        panel.nameField.setSelectAllOnFocus(true);

        // The formats offered depend on whether the plan is anything other than FREE. The OK
        // handler maps the chosen position straight into RouteFormat.values(), so the descriptions
        // must come in enum order.
        ArrayAdapter<String> formatAdapter = new ArrayAdapter<>(context.activity.get(),
                android.R.layout.simple_spinner_item, RouteFormat.getDescriptions(context.restLibrary.getPlan() != Plan.FREE));
        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        panel.formatSpinner.setAdapter(formatAdapter);
        // Restores the format chosen in the last successful export. The static default lives as
        // long as the class stays loaded.
        panel.formatSpinner.setSelection(RouteOptionsPanel.defaultFormat.ordinal());

        // The four labels must follow the order of the QuantityBucket constants, because the
        // position is later read as QuantityBucket.values()[position]. The fourth entry uses the
        // number typed into waypointsCountField.
        String[] WAYPOINTS =
                {context.resourceProxy.getString(ResourceProxy.string.kurviger_checkbox_waypoints_few),
                        context.resourceProxy.getString(ResourceProxy.string.kurviger_checkbox_waypoints_several),
                        context.resourceProxy.getString(ResourceProxy.string.kurviger_checkbox_waypoints_many),
                        context.resourceProxy.getString(ResourceProxy.string.kurviger_checkbox_waypoints_count)};
        ArrayAdapter<String> waypointsAdapter = new ArrayAdapter<>(context.activity.get(), android.R.layout.simple_spinner_item, WAYPOINTS);
        waypointsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        panel.waypointsSpinner.setAdapter(waypointsAdapter);
        panel.waypointsSpinner.setSelection(RouteOptionsPanel.defaultWaypointsMode.ordinal());
        // Prefills the count last typed, or 0 if that text could not be parsed.
        panel.waypointsCountField.setText(String.valueOf(RouteOptionsPanel.savedIndex));
        panel.waypointsCountField.setSelectAllOnFocus(true);

        alertDialog.setView(panel);
        alertDialog.setPositiveButton(context.resourceProxy.getString(ResourceProxy.string.kurviger_button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // An empty name makes OK close the dialog without exporting or saving any
                        // choices.
                        String s = panel.nameField.getText().toString();
                        if (TextUtils.isEmpty(s)) return;

                        // The spinner position is used directly as the RouteFormat ordinal.
                        RouteFormat routeFormat = RouteFormat.values()[panel.formatSpinner.getSelectedItemPosition()];

                        // Consider max waypoints
                        if (context.routingLibrary.getRoad().waypoints.size() > routeFormat.maxWayPoints) {
                            // When the road has more waypoints than the format allows, the limit
                            // is formatted into a second message dialog and nothing is exported or
                            // saved. For example, 30 waypoints against a limit of 25 stops here.
                            if (!CoreUtils.isActivityValid(context.activity.get())) return;

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context.activity.get());
                            alertDialog.setIcon(context.resourceManager.getDrawable(ResourceProxy.svg.kurviger_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
                            alertDialog.setTitle(context.resourceProxy.getString(ResourceProxy.string.kurviger_dialog_export_route));
                            alertDialog.setMessage(MessageFormat.format(context.resourceProxy.getString(ResourceProxy.string.kurviger_message_waypoints_max), routeFormat.maxWayPoints));
                            alertDialog.setPositiveButton(context.resourceProxy.getString(ResourceProxy.string.kurviger_button_ok), null);
                            alertDialog.show();
                            return;
                        }

                        // Formats that carry all route data need at least one of route, track or
                        // waypoints ticked. With none ticked the click returns without saving or
                        // exporting. The shaping box is not part of this check.
                        if (routeFormat.routeData == RouteData.ALL && !panel.routeCheck.isChecked() && !panel.trackCheck.isChecked() && !panel.waypointsCheck.isChecked()) {
                            return;
                        }

                        // Choices are stored in static fields only after validation has passed, so
                        // the next export dialog opens with them.
                        RouteOptionsPanel.defaultFormat = routeFormat;
                        RouteOptionsPanel.defaultRouteChecked = panel.routeCheck.isChecked();
                        RouteOptionsPanel.defaultTrackChecked = panel.trackCheck.isChecked();
                        RouteOptionsPanel.defaultWaypointsChecked = panel.waypointsCheck.isChecked();
                        RouteOptionsPanel.defaultShapingChecked = panel.shapingCheck.isChecked();
                        // Text that is empty or not an integer is stored as 0 rather than aborting
                        // the export.
                        try {
                            RouteOptionsPanel.savedIndex = Integer.parseInt(panel.waypointsCountField.getText().toString());
                        } catch (Exception e) {
                            RouteOptionsPanel.savedIndex = 0;
                        }
                        // The stored mode decides which branch of the switch below computes the
                        // count.
                        RouteOptionsPanel.defaultWaypointsMode = QuantityBucket.values()[panel.waypointsSpinner.getSelectedItemPosition()];

                        // Waypoints count
                        double distance = context.routingLibrary.getRoad().length / 1000.0;
                        int waypointsNumber;
                        // The road length is divided by 1000, and the preset modes give one
                        // waypoint per 25, 12 or 3 of those units, rounded half up. For a length
                        // of 150000 this gives FEW round(6.0)=6, SEVERAL round(12.5)=13 and MANY
                        // 50. The remaining mode uses savedIndex as typed.
                        switch (RouteOptionsPanel.defaultWaypointsMode) {
                            case FEW:
                                waypointsNumber = (int) Math.round(distance / 25);
                                break;
                            case SEVERAL:
                                waypointsNumber = (int) Math.round(distance / 12);
                                break;
                            case MANY:
                                waypointsNumber = (int) Math.round(distance / 3);
                                break;
                            default:
                                waypointsNumber = RouteOptionsPanel.savedIndex;
                                break;
                        }

                        // These bundle keys are the contract with listener.onExport and
                        // exportToPath. ROUTE_FORMAT carries the format's fileFormat string, not
                        // the enum constant.
                        Bundle extras = new Bundle();
                        extras.putString("NAME", s);
                        extras.putString("ROUTE_FORMAT", RouteOptionsPanel.defaultFormat.fileFormat);
                        extras.putBoolean("ROUTE_CHECK", RouteOptionsPanel.defaultRouteChecked);
                        extras.putBoolean("TRACK_CHECK", RouteOptionsPanel.defaultTrackChecked);
                        extras.putBoolean("WAYPOINTS_CHECK", RouteOptionsPanel.defaultWaypointsChecked);
                        extras.putBoolean("SHAPING_CHECK", RouteOptionsPanel.defaultShapingChecked);
                        extras.putInt("WAYPOINTS_NUMBER", waypointsNumber);
                        // A listener supplied by the caller takes over the export; without one,
                        // the controller exports to the path this dialog was opened with.
                        if (listener != null) {
                            listener.onExport(extras);
                        } else {
                            context.exportToPath(path, extras);
                        }
                    }
                });
        alertDialog.setNegativeButton(context.resourceProxy.getString(ResourceProxy.string.kurviger_button_cancel), null);
        alertDialog.show();
    }

    /**
     * Lists earlier routing results from routingLibrary.getHistory() and replays the one the user
     * picks.
     */
    void showHistoryDialog() {
        if (!CoreUtils.isActivityValid(context.activity.get())) return;

        // An empty history shows a toast instead of an empty list.
        if (context.routingLibrary.getHistory().isEmpty()) {
            CoreUtils.showToastOnUiThread(context.activity.get(), context.resourceProxy.getString(ResourceProxy.string.kurviger_message_route_exists), Toast.LENGTH_LONG);
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context.activity.get());
        alertDialog.setIcon(context.resourceManager.getDrawable(ResourceProxy.svg.kurviger_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        alertDialog.setTitle(context.resourceProxy.getString(ResourceProxy.string.kurviger_dialog_history));
        // The label array has one row per history item, in history order, so a checked position is
        // also a history index.
        String[] items = new String[context.routingLibrary.getHistory().size()];
        DateFormat df = new SimpleDateFormat("HH:mm", Locale.ROOT);
        for (int i = 0; i < context.routingLibrary.getHistory().size(); i++) {
            HistoryItem item = context.routingLibrary.getHistory().get(i);
            // Row 0 shows the path at the currently active route index; every other row shows the
            // path at that item's alternative index.
            Path path = item.getPaths().paths.get(i == 0 ? context.routingLibrary.getActiveRoute() : item.getPaths().alternative);
            // For the two services matched by the first cases, the row shows the service's raw
            // name. Any other service shows a route type label derived from the weighting hint.
            RS rs = RS.fromRawName(path.service);
            String text;
            switch (rs) {
                case BROUTER:
                case GRAPHHOPPER:
                    text = rs.rawName;
                    break;
                default:
                    text = context.getRouteTypeName(RouteType.fromRawName(item.getPaths().hints.get("weighting")));
                    break;
            }
            // Each row reads as HH:mm, then the distance in the user's unit system, then the
            // label, joined by " - ".
            items[i] = df.format(new Date(item.getDate())) + " - " + TimeDistanceFormatter.formatDistance(path.distance, context.unitLibrary.getUnitSystem()) + " - " + text;
        }
        // Row 0 is preselected only while a route exists; with no route, -1 leaves every row
        // unchecked.
        alertDialog.setSingleChoiceItems(items, !context.routingLibrary.routeExists() ? -1 : 0, null);
        alertDialog.setPositiveButton(context.resourceProxy.getString(ResourceProxy.string.kurviger_button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The checked row is read from the dialog's own ListView; pressing OK with
                        // nothing checked does nothing.
                        ListView lv = ((AlertDialog) dialog).getListView();
                        int position = lv.getCheckedItemPosition();
                        if (position == ListView.INVALID_POSITION) return;

                        // While a route exists, row 0 is the preselected entry, so confirming it
                        // leaves everything as is.
                        if (context.routingLibrary.routeExists() && position == 0) return;

                        // The chosen entry is taken out of the history before its stored paths are
                        // turned back into Roads.
                        HistoryItem item = context.routingLibrary.getHistory().get(position);
                        context.routingLibrary.getHistory().remove(item);

                        // The rebuilt Roads are post-processed and their hints passed to
                        // restLibrary.postProcess before processRoads receives them, in that
                        // order.
                        Roads r = item.getPaths().asRoads();
                        r.postProcess();
                        context.restLibrary.postProcess(r.hints);
                        context.routingLibrary.processRoads(r, true, true);
                    }
                });
        alertDialog.setNegativeButton(context.resourceProxy.getString(ResourceProxy.string.kurviger_button_cancel), null);
        alertDialog.show();
    }

    /**
     * Offers three import sources. Picking one closes this list and either hands off to the
     * controller's file import or opens the short URL or tour code dialog.
     */
    void showImportDialog() {
        if (!CoreUtils.isActivityValid(context.activity.get())) return;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context.activity.get());
        alertDialog.setIcon(context.resourceManager.getDrawable(ResourceProxy.svg.kurviger_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        alertDialog.setTitle(context.resourceProxy.getString(ResourceProxy.string.kurviger_dialog_import_route));
        final String[] IMPORT_EXPORT_PROVIDERS = new String[]{context.resourceProxy.getString(ResourceProxy.string.kurviger_item_route_file),
                context.resourceProxy.getString(ResourceProxy.string.kurviger_item_url_short),
                context.resourceProxy.getString(ResourceProxy.string.kurviger_item_tour_code)};
        alertDialog.setItems(IMPORT_EXPORT_PROVIDERS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // Load route file
                        // The file import itself is left to the controller; this dialog only
                        // forwards the request.
                        context.notifyImport();
                        break;
                    case 1: // Load short URL
                        showUrlShortDialog();
                        break;
                    case 2: // Load tour code
                        showTourCodeDialog();
                        break;
                }
            }
        });
        alertDialog.setNegativeButton(context.resourceProxy.getString(ResourceProxy.string.kurviger_button_cancel), null);
        alertDialog.show();
    }

    /**
     * Builds the context menu for a tap on a route path. It returns at once while the controller
     * is importing. A legIndex of Integer.MIN_VALUE, as passed by showRouteMenu, means no leg, so
     * the weight entry is left out.
     */
    void showRouteEventMenu(final int pathIndex, final int legIndex, final double lat, final double lon) {
        if (context.importing) return;
        if (!CoreUtils.isActivityValid(context.activity.get())) return;


        // Set active path first
        context.routingLibrary.setActiveRoute(pathIndex);

        // The active route has already been switched to pathIndex when the title text is read
        // here.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context.activity.get());
        alertDialog.setIcon(context.resourceManager.getDrawable(ResourceProxy.svg.kurviger_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        alertDialog.setTitle(context.routingLibrary.getLengthDurationText());
        // Entries are added conditionally, so positions shift. With the weight entry and the
        // waypoints entry both present the list has 10 entries; with neither (no leg and TIER_1)
        // it has 8.
        final List<String> items = new ArrayList<>();
        items.add(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_options));
        items.add(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_via));
        items.add(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_shape));
        if (legIndex != Integer.MIN_VALUE) {
            items.add(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_weight));
        }
        // The waypoint buttons entry is left out on TIER_1.
        if (context.restLibrary.getPlan() != Plan.TIER_1) {
            items.add(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_waypoints));
        }
        items.add(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_reverse));
        items.add(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_snap));
        items.add(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_route));
        items.add(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_clear));
        items.add(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_more));
        // The list is copied to an array for setItems, but the click handler matches against the
        // list itself.
        final String[] ITEMS = items.toArray(new String[0]);
        alertDialog.setItems(ITEMS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clicks are matched by looking up each label's position in items rather than by
                // fixed indices. Labels that were never added give -1, which no click position
                // equals, so their branches never run.
                if (which == items.indexOf(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_options))) { // Route options
                    showRouteOptionsDialog();
                } else if (which == items.indexOf(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_waypoints))) { // Waypoint buttons
                    context.routingLibrary.dialogWaypointButtons(lat, lon);
                } else if (which == items.indexOf(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_via))) { // Add via point
                    // The new point comes from CoordinateUtils.snappedRoutePoint applied to the
                    // tapped path's route and the tap position. The shaping branch below differs
                    // only by the true flag on the Waypoint.
                    double[] coords = CoordinateUtils.snappedRoutePoint(context.routingLibrary.getRoad(pathIndex).route, lat, lon);
                    context.routingLibrary.addViaPoint(new Waypoint(coords[0], coords[1]));
                } else if (which == items.indexOf(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_shape))) { // Add shaping point
                    double[] coords = CoordinateUtils.snappedRoutePoint(context.routingLibrary.getRoad(pathIndex).route, lat, lon);
                    context.routingLibrary.addViaPoint(new Waypoint(coords[0], coords[1], true));
                } else if (which == items.indexOf(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_weight))) { // Path weight
                    // Weight applies to the end waypoint of leg legIndex on the current road. No
                    // dialog appears when getEndWaypoint returns null.
                    Waypoint waypoint = context.routingLibrary.getRoad().legs.get(legIndex)
                            .getEndWaypoint(context.routingLibrary.getRoad());
                    if (waypoint != null) {
                        showWaypointWeightDialog(waypoint);
                    }
                } else if (which == items.indexOf(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_reverse))) { // Reverse route
                    // Reverse, snap, zoom and clear act on the whole route and ignore the tap
                    // position.
                    context.routingLibrary.reverseRoute();
                } else if (which == items.indexOf(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_snap))) { // Snap waypoints to road network
                    context.routingLibrary.snapWaypoints();
                } else if (which == items.indexOf(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_route))) { // Zoom route
                    context.routingLibrary.zoomRoute();
                } else if (which == items.indexOf(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_clear))) { // Clear routes
                    context.routingLibrary.dialogClear();
                } else if (which == items.indexOf(context.resourceProxy.getString(ResourceProxy.string.kurviger_route_event_more))) { // More
                    // The tap coordinates are passed on unchanged to the location actions menu.
                    showLocationMenu(lat, lon);
                }
            }
        });
        alertDialog.setNegativeButton(context.resourceProxy.getString(ResourceProxy.string.kurviger_button_cancel), null);
        alertDialog.show();
    }

    /**
     * Shows RouteOptionsView. On OK, each control that differs from restLibrary's current value is
     * copied into restLibrary, and directions are recomputed once, only if at least one value
     * changed.
     */
    void showRouteOptionsDialog() {
        if (!CoreUtils.isActivityValid(context.activity.get())) return;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context.activity.get());
        alertDialog.setIcon(context.resourceManager.getDrawable(ResourceProxy.svg.kurviger_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        alertDialog.setTitle(context.resourceProxy.getString(ResourceProxy.string.kurviger_dialog_route_options));
        final RouteOptionsView view = new RouteOptionsView(context);
        alertDialog.setView(view);
        alertDialog.setPositiveButton(context.resourceProxy.getString(ResourceProxy.string.kurviger_button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Collects whether any setter ran, so that a single directions() call
                        // covers every change.
                        boolean modified = false;

                        // The spinner position indexes routeTypeValues, the raw names that back
                        // the spinner labels.
                        RouteType routeType = RouteType.fromRawName(view.routeTypeValues[view.routeTypeSpinner.getSelectedItemPosition()]);
                        if (routeType != context.restLibrary.getRouteType()) {
                            context.restLibrary.setRouteType(routeType);
                            modified = true;
                        }

                        // The seven avoid flags follow one pattern: compare the checkbox with the
                        // stored flag, and set it and mark the change only when they differ.
                        if (view.avoidEdgesCheckBox.isChecked() != context.restLibrary.isAvoidEdges()) {
                            context.restLibrary.setAvoidEdges(view.avoidEdgesCheckBox.isChecked());
                            modified = true;
                        }
                        if (view.avoidFerriesCheckBox.isChecked() != context.restLibrary.isAvoidFerries()) {
                            context.restLibrary.setAvoidFerries(view.avoidFerriesCheckBox.isChecked());
                            modified = true;
                        }
                        if (view.avoidMainRoadsCheckBox.isChecked() != context.restLibrary.isAvoidMainRoads()) {
                            context.restLibrary.setAvoidMainRoads(view.avoidMainRoadsCheckBox.isChecked());
                            modified = true;
                        }
                        if (view.avoidMotorwaysCheckBox.isChecked() != context.restLibrary.isAvoidMotorways()) {
                            context.restLibrary.setAvoidMotorways(view.avoidMotorwaysCheckBox.isChecked());
                            modified = true;
                        }
                        if (view.avoidSmallRoadsCheckBox.isChecked() != context.restLibrary.isAvoidSmallRoads()) {
                            context.restLibrary.setAvoidSmallRoads(view.avoidSmallRoadsCheckBox.isChecked());
                            modified = true;
                        }
                        if (view.avoidTollRoadsCheckBox.isChecked() != context.restLibrary.isAvoidTollRoads()) {
                            context.restLibrary.setAvoidTollRoads(view.avoidTollRoadsCheckBox.isChecked());
                            modified = true;
                        }
                        if (view.avoidUnpavedRoadsCheckBox.isChecked() != context.restLibrary.isAvoidUnpavedRoads()) {
                            context.restLibrary.setAvoidUnpavedRoads(view.avoidUnpavedRoadsCheckBox.isChecked());
                            modified = true;
                        }

                        // Avoid factors option
                        if (context.restLibrary.getPlan() == Plan.TIER_2) {
                            // Factors are read only on TIER_2; on other plans the stored factors
                            // stay untouched. Spinner position 0 stands for factor 1, so position
                            // 2 stores factor 3.
                            if (view.avoidEdgesFactorSpinner.getSelectedItemPosition() + 1 != context.restLibrary.getAvoidEdgesFactor()) {
                                context.restLibrary.setAvoidEdgesFactor(view.avoidEdgesFactorSpinner.getSelectedItemPosition() + 1);
                                modified = true;
                            }
                            if (view.avoidFerriesFactorSpinner.getSelectedItemPosition() + 1 != context.restLibrary.getAvoidFerriesFactor()) {
                                context.restLibrary.setAvoidFerriesFactor(view.avoidFerriesFactorSpinner.getSelectedItemPosition() + 1);
                                modified = true;
                            }
                            if (view.avoidMainRoadsFactorSpinner.getSelectedItemPosition() + 1 != context.restLibrary.getAvoidMainRoadsFactor()) {
                                context.restLibrary.setAvoidMainRoadsFactor(view.avoidMainRoadsFactorSpinner.getSelectedItemPosition() + 1);
                                modified = true;
                            }
                            if (view.avoidMotorwaysFactorSpinner.getSelectedItemPosition() + 1 != context.restLibrary.getAvoidMotorwaysFactor()) {
                                context.restLibrary.setAvoidMotorwaysFactor(view.avoidMotorwaysFactorSpinner.getSelectedItemPosition() + 1);
                                modified = true;
                            }
                            if (view.avoidSmallRoadsFactorSpinner.getSelectedItemPosition() + 1 != context.restLibrary.getAvoidSmallRoadsFactor()) {
                                context.restLibrary.setAvoidSmallRoadsFactor(view.avoidSmallRoadsFactorSpinner.getSelectedItemPosition() + 1);
                                modified = true;
                            }
                            if (view.avoidTollRoadsFactorSpinner.getSelectedItemPosition() + 1 != context.restLibrary.getAvoidTollRoadsFactor()) {
                                context.restLibrary.setAvoidTollRoadsFactor(view.avoidTollRoadsFactorSpinner.getSelectedItemPosition() + 1);
                                modified = true;
                            }
                            if (view.avoidUnpavedRoadsFactorSpinner.getSelectedItemPosition() + 1 != context.restLibrary.getAvoidUnpavedRoadsFactor()) {
                                context.restLibrary.setAvoidUnpavedRoadsFactor(view.avoidUnpavedRoadsFactorSpinner.getSelectedItemPosition() + 1);
                                modified = true;
                            }
                        }

                        // With no differences, OK just closes the dialog and the current route is
                        // kept.
                        if (modified) context.routingLibrary.directions();
                    }
                });
        alertDialog.setNegativeButton(context.resourceProxy.getString(ResourceProxy.string.kurviger_button_cancel), null);
        alertDialog.show();
    }

    /**
     * Lets the user pick a route type for one waypoint. The new value is written straight into
     * waypoint.weight.
     */
    void showWaypointWeightDialog(final Waypoint waypoint) {
        if (!CoreUtils.isActivityValid(context.activity.get())) return;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context.activity.get());
        alertDialog.setIcon(context.resourceManager.getDrawable(ResourceProxy.svg.kurviger_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        alertDialog.setTitle(context.resourceProxy.getString(ResourceProxy.string.kurviger_dialog_route_weight));
        // placeValues and places are parallel arrays; the last pair stands for no weight, which is
        // stored as null.
        final String[] placeValues = new String[]{RouteType.BEELINE.rawName, RouteType.FASTEST.rawName, RouteType.CURVATURE_FASTEST.rawName, RouteType.CURVATURE.rawName, RouteType.CURVATURE_BOOSTER.rawName, null};
        String[] places = new String[]{context.resourceProxy.getString(ResourceProxy.string.kurviger_route_type_beeline),
                context.resourceProxy.getString(ResourceProxy.string.kurviger_route_type_fastest),
                context.resourceProxy.getString(ResourceProxy.string.kurviger_route_type_curvature_fastest),
                context.resourceProxy.getString(ResourceProxy.string.kurviger_route_type_curvature),
                context.resourceProxy.getString(ResourceProxy.string.kurviger_route_type_curvature_booster),
                context.resourceProxy.getString(ResourceProxy.string.kurviger_route_type_none)};
        // An empty or missing weight is looked up as null and preselects the last row. A weight
        // not found in placeValues gives -1, so no row is preselected.
        int index = Arrays.asList(placeValues).indexOf(!TextUtils.isEmpty(waypoint.weight) ? waypoint.weight : null);
        alertDialog.setSingleChoiceItems(places, index, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Picking any row closes the dialog at once. Directions are recomputed only when
                // the choice differs from the stored weight, so re-picking the current row does
                // nothing.
                String selected = placeValues[whichButton];
                if (!DefaultCoreUtils.equals(selected, waypoint.weight)) {
                    waypoint.weight = selected;
                    context.routingLibrary.directions();
                }
                dialog.dismiss();
            }

        });
        alertDialog.setNegativeButton(context.resourceProxy.getString(ResourceProxy.string.kurviger_button_cancel), null);
        alertDialog.show();
    }

    /**
     * Needs a network connection up front; when offline, a toast is shown instead of the dialog.
     */
    void showTourCodeDialog() {
        if (!CoreUtils.isActivityValid(context.activity.get())) return;

        if (!CoreUtils.isOnline(context.activity.get())) {
            CoreUtils.showToastOnUiThread(context.activity.get(), context.resourceProxy.getString(ResourceProxy.string.kurviger_message_internet_error), Toast.LENGTH_LONG);
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context.activity.get());
        alertDialog.setIcon(context.resourceManager.getDrawable(ResourceProxy.svg.kurviger_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        alertDialog.setTitle(context.resourceProxy.getString(ResourceProxy.string.kurviger_dialog_tour_code));
        final TourCodeView view = new TourCodeView(context);
        alertDialog.setView(view);
        alertDialog.setPositiveButton(context.resourceProxy.getString(ResourceProxy.string.kurviger_button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String s = view.tourCodeField.getText().toString();
                        // An empty field closes the dialog without starting a request.
                        if (TextUtils.isEmpty(s)) return;

                        // Parse tour code
                        final String code = s.replaceAll("[^a-zA-Z0-9]", "").toLowerCase(Locale.ROOT);
                        // The request runs on a new thread because Android does not allow network
                        // I/O on the main thread. Results reach the user only through
                        // showToastOnUiThread and the controller calls below.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HttpURLConnection con = null;
                                try {
                                    final String urlString = context.tourCodeBaseUrl + "/loadTourcode?code=" + code;
                                    URL url = new URL(urlString);
                                    con = (HttpURLConnection) url.openConnection();
                                    con.setRequestProperty("Content-Type", "application/json");
                                    // Lines of the response are joined with no separator before
                                    // parsing, which does not change the meaning of the JSON.
                                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8));
                                    StringBuilder sb = new StringBuilder();
                                    String output;
                                    while ((output = br.readLine()) != null) {
                                        sb.append(output);
                                    }
                                    br.close();
                                    JSONObject response = new JSONObject(sb.toString());

                                    // Waypoints
                                    JSONArray featurePts = response.getJSONArray("waypoints");
                                    int max = featurePts.length();
                                    List<Waypoint> waypoints = new ArrayList<>(max);
                                    // Fewer than two waypoints cannot form a route, so a toast is
                                    // shown and no setting, name or route is changed. The finally
                                    // block still disconnects.
                                    if (max < 2) {
                                        CoreUtils.showToastOnUiThread(context.activity.get(), context.resourceProxy.getString(ResourceProxy.string.kurviger_message_tour_code), Toast.LENGTH_LONG);
                                        return;
                                    }
                                    for (int i = 0; i < max; i++) {
                                        JSONObject feature = featurePts.getJSONObject(i);
                                        // lat and lng are required; getDouble throws when either
                                        // is missing and control goes to the catch below. name and
                                        // isShaping fall back to the org.json defaults of
                                        // optString and optBoolean.
                                        double lat = feature.getDouble("lat");
                                        double lng = feature.getDouble("lng");
                                        String name = feature.optString("name");
                                        boolean shaping = feature.optBoolean("isShaping");
                                        Waypoint waypoint = new Waypoint(lat, lng, name, shaping);
                                        // Per-waypoint weights are taken over only on TIER_2; on
                                        // other plans waypoint.weight stays at whatever the
                                        // constructor set.
                                        if (context.restLibrary.getPlan() == Plan.TIER_2) {
                                            // Waypoint options
                                            String wo = feature.optString("weight");
                                            waypoint.weight = wo;
                                        }
                                        waypoints.add(waypoint);
                                    }

                                    // Hints
                                    JSONObject s = response.getJSONObject("hints");
                                    // weighting is required. Each avoid flag is true only for the
                                    // string "true" in any letter case, except edges, which checks
                                    // that additional_weighting equals "avoid_edges". A missing
                                    // factor gets a fixed default: 2 for edges, 3 for main roads,
                                    // 4 for small roads and 5 for the rest. A factor that is not
                                    // an integer throws and ends in the toast below.
                                    context.restLibrary.setRouteType(RouteType.fromRawName(s.getString("weighting")));
                                    context.restLibrary.setAvoidEdges("avoid_edges".equals(s.optString("additional_weighting")));
                                    context.restLibrary.setAvoidEdgesFactor(s.has("additional_weighting_factor") ? Integer.parseInt(s.getString("additional_weighting_factor")) : 2);
                                    context.restLibrary.setAvoidFerries(Boolean.parseBoolean(s.optString("avoid_ferries")));
                                    context.restLibrary.setAvoidFerriesFactor(s.has("avoid_ferries_factor") ? Integer.parseInt(s.getString("avoid_ferries_factor")) : 5);
                                    context.restLibrary.setAvoidMainRoads(Boolean.parseBoolean(s.optString("avoid_main_roads")));
                                    context.restLibrary.setAvoidMainRoadsFactor(s.has("avoid_main_roads_factor") ? Integer.parseInt(s.getString("avoid_main_roads_factor")) : 3);
                                    context.restLibrary.setAvoidMotorways(Boolean.parseBoolean(s.optString("avoid_motorways")));
                                    context.restLibrary.setAvoidMotorwaysFactor(s.has("avoid_motorways_factor") ? Integer.parseInt(s.getString("avoid_motorways_factor")) : 5);
                                    context.restLibrary.setAvoidSmallRoads(Boolean.parseBoolean(s.optString("avoid_small_roads")));
                                    context.restLibrary.setAvoidSmallRoadsFactor(s.has("avoid_small_roads_factor") ? Integer.parseInt(s.getString("avoid_small_roads_factor")) : 4);
                                    context.restLibrary.setAvoidTollRoads(Boolean.parseBoolean(s.optString("avoid_toll_roads")));
                                    context.restLibrary.setAvoidTollRoadsFactor(s.has("avoid_toll_roads_factor") ? Integer.parseInt(s.getString("avoid_toll_roads_factor")) : 5);
                                    context.restLibrary.setAvoidUnpavedRoads(Boolean.parseBoolean(s.optString("avoid_unpaved_roads")));
                                    context.restLibrary.setAvoidUnpavedRoadsFactor(s.has("avoid_unpaved_roads_factor") ? Integer.parseInt(s.getString("avoid_unpaved_roads_factor")) : 5);

                                    // Name
                                    if (response.has("name")) {
                                        context.routingLibrary.setExportName(response.getString("name"));
                                    }

                                    // Show route
                                    context.routingLibrary.processRoute(waypoints, null, true);
                                } catch (Exception e) {
                                    // Any failure here, whether network, HTTP error, missing JSON
                                    // field or bad number, is logged and reported with the same
                                    // tour code toast.
                                    RouteController.logger.log(Level.SEVERE, e.getMessage(), e);
                                    CoreUtils.showToastOnUiThread(context.activity.get(), context.resourceProxy.getString(ResourceProxy.string.kurviger_message_tour_code), Toast.LENGTH_LONG);
                                } finally {
                                    // Runs on the early return for too few waypoints as well as on
                                    // success and failure.
                                    if (con != null) con.disconnect();
                                }
                            }
                        }).start();
                    }
                });
        alertDialog.setNegativeButton(context.resourceProxy.getString(ResourceProxy.string.kurviger_button_cancel), null);
        alertDialog.show();
    }

    /**
     * Resolves a short link to its target address and hands that address to
     * routingLibrary.parseKurviger. Needs a connection; when offline, a toast is shown instead of
     * the dialog.
     */
    void showUrlShortDialog() {
        if (!CoreUtils.isActivityValid(context.activity.get())) return;

        if (!CoreUtils.isOnline(context.activity.get())) {
            CoreUtils.showToastOnUiThread(context.activity.get(), context.resourceProxy.getString(ResourceProxy.string.kurviger_message_internet_error), Toast.LENGTH_LONG);
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context.activity.get());
        alertDialog.setIcon(context.resourceManager.getDrawable(ResourceProxy.svg.kurviger_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        alertDialog.setTitle(context.resourceProxy.getString(ResourceProxy.string.kurviger_dialog_url_short));
        final UrlInputView view = new UrlInputView(context);
        alertDialog.setView(view);
        alertDialog.setPositiveButton(context.resourceProxy.getString(ResourceProxy.string.kurviger_button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        final String input = view.urlField.getText().toString();
                        // An empty field closes the dialog without starting a request.
                        if (TextUtils.isEmpty(input)) return;

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HttpURLConnection con = null;
                                try {
                                    // The typed text is appended as a path segment to
                                    // shortLinkBaseUrl without any encoding.
                                    final String short_url = context.shortLinkBaseUrl + "/" + input;
                                    String url = short_url;
                                    URL obj = new URL(url);
                                    con = (HttpURLConnection) obj.openConnection();
                                    // A HEAD request with redirects disabled lets the target be
                                    // read from the Location header instead of being followed.
                                    con.setRequestMethod("HEAD");
                                    con.setInstanceFollowRedirects(false);
                                    // Accept-Encoding is sent with an empty value, as set here.
                                    con.setRequestProperty("Accept-Encoding", "");
                                    con.connect();
                                    // Reading the status forces the request to complete before the
                                    // header is read; the code itself is not checked.
                                    con.getResponseCode();
                                    String location = con.getHeaderField("Location");
                                    // Without a Location header, the same URL is fetched again
                                    // with a plain GET and the page body is searched for a meta
                                    // refresh tag.
                                    if (TextUtils.isEmpty(location)) {
                                        con.disconnect();
                                        url = short_url;
                                        obj = new URL(url);
                                        con = (HttpURLConnection) obj.openConnection();
                                        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8));
                                        String strLine;
                                        StringBuilder sb = new StringBuilder();
                                        while ((strLine = br.readLine()) != null) {
                                            sb.append(strLine);
                                        }
                                        br.close();
                                        strLine = sb.toString();
                                        // Splitting on the full tag prefix gives exactly two
                                        // pieces only when the prefix occurs once. The target is
                                        // the text up to the next quote and closing bracket, so
                                        // content="0; URL=ABC"> yields ABC.
                                        String[] tokens = strLine.split("<meta http-equiv=\"Refresh\" content=\"0; URL=");
                                        if (tokens.length == 2) {
                                            tokens = tokens[1].split("\">");
                                            location = tokens[0];
                                        }

                                        // If no tag was found, or it held nothing, a toast is
                                        // shown and nothing is parsed.
                                        if (TextUtils.isEmpty(location)) {
                                            CoreUtils.showToastOnUiThread(context.activity.get(), context.resourceProxy.getString(ResourceProxy.string.kurviger_message_url_short), Toast.LENGTH_LONG);
                                            return;
                                        }
                                    }
                                    // Whichever way the target was found, it reaches the
                                    // controller here unchanged.
                                    context.routingLibrary.parseKurviger(location);
                                } catch (Exception e) {
                                    RouteController.logger.log(Level.SEVERE, e.getMessage(), e);
                                    CoreUtils.showToastOnUiThread(context.activity.get(), context.resourceProxy.getString(ResourceProxy.string.kurviger_message_url_short), Toast.LENGTH_LONG);
                                } finally {
                                    // con may have been replaced by the GET connection, and this
                                    // disconnects whichever one is current.
                                    if (con != null) con.disconnect();
                                }
                            }
                        }).start();
                    }
                });
        alertDialog.setNegativeButton(context.resourceProxy.getString(ResourceProxy.string.kurviger_button_cancel), null);
        alertDialog.show();
    }

    /**
     * Opens the same menu without a leg: Integer.MIN_VALUE as legIndex makes showRouteEventMenu
     * leave out the weight entry.
     */
    void showRouteMenu(final int pathIndex, final double lat, final double lon) {
        showRouteEventMenu(pathIndex, Integer.MIN_VALUE, lat, lon);
    }

}
