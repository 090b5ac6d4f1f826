/*
 * Builds and shows the navigation screen's modal AlertDialogs, each reading current state from the
 * shared NavigationSession and writing the user's choice back through that session's setters or
 * its event handler. Every entry point first checks the activity held by activityRef and returns
 * without showing anything when it is not valid, then builds the dialog on that activity with an
 * icon from the route overlay and a localized title. Each listener maps the tapped position back
 * to a value through a parallel array captured as a final local, so item order and value order
 * must stay in step. The roadblock dialog is private and is opened only from the waypoint options
 * dialog.
 */
package com.daltelin.navigation;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.navigation.model.NavigatorController;
import com.daltelin.navigation.model.RouteInstruction;
import com.daltelin.unit.UnitSystem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class NavigationDialogs {

    /**
     * Pattern "0.#" keeps at most one fractional digit and drops a trailing zero, and Locale.ROOT
     * symbols force '.' as the separator whatever the device locale; for example 0.31 formats as
     * "0.3" and 1.0 as "1".
     */
    private static final DecimalFormat distanceFormat = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
    /**
     * The single link to session state; every dialog reads flags, resources and controllers
     * through it and never keeps its own copy.
     */
    private final NavigationSession NavigationSession;

    NavigationDialogs(NavigationSession NavigationSession) {
        this.NavigationSession = NavigationSession;
    }

    /**
     * Offers three detour distances and passes the chosen one, in meters, to notifyOffRoute; for
     * example tapping the second row sends 2000.
     */
    private void showRoadblockDialog() {
        if (!CoreUtils.isActivityValid(NavigationSession.activityRef.get()))
            return;
        AlertDialog.Builder alert = new AlertDialog.Builder(NavigationSession.activityRef.get());
        alert.setIcon(NavigationSession.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        alert.setTitle(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_dialog_roadblock));

        // Roadblock distances in meters
        final int[] distances = new int[]{500, 2 * 1000, 5000};
        CharSequence[] items;
        // The row labels are built in the same order as distances, so the tapped index in the
        // listener below picks the matching meter value.
        if (NavigationSession.unitLibrary.getUnitSystem() == UnitSystem.IMPERIAL) {
            // In imperial units the first entry keeps one decimal through distanceFormat because
            // 500 m is a fraction of the larger unit; with a scale factor of 0.6 it reads 0.5 *
            // 0.6 = "0.3". The other two entries are rounded to whole units, so 2 * 0.6 = 1.2
            // shows as 1.
            items = new String[]{distanceFormat.format(distances[0] / 1000f * NavigationSession.unitLibrary.getUnitSystem().scaleToKilometers) + " " + NavigationSession.unitLibrary.getUnitSystem().abbrKilometerScale, Math.round(distances[1] / 1000f * NavigationSession.unitLibrary.getUnitSystem().scaleToKilometers) + " " + NavigationSession.unitLibrary.getUnitSystem().abbrKilometerScale, Math.round(distances[2] / 1000f * NavigationSession.unitLibrary.getUnitSystem().scaleToKilometers) + " " + NavigationSession.unitLibrary.getUnitSystem().abbrKilometerScale};
        } else {
            // In metric the first entry is shown as raw meters with the meter abbreviation ("500"
            // plus that abbreviation), while the larger two go through the kilometer scale and are
            // rounded, so 5000 becomes 5 times the scale factor.
            items = new String[]{distances[0] + " " + NavigationSession.unitLibrary.getUnitSystem().abbrMeterScale, Math.round(distances[1] / 1000f * NavigationSession.unitLibrary.getUnitSystem().scaleToKilometers) + " " + NavigationSession.unitLibrary.getUnitSystem().abbrKilometerScale, Math.round(distances[2] / 1000f * NavigationSession.unitLibrary.getUnitSystem().scaleToKilometers) + " " + NavigationSession.unitLibrary.getUnitSystem().abbrKilometerScale};
        }
        alert.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NavigationSession.notifyOffRoute(distances[which]);
            }
        });
        // A null listener means Cancel only closes the dialog and changes nothing.
        alert.setNegativeButton(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_button_cancel), null);
        alert.show();
    }

    void showWaypointOptionsDialog() {
        if (!CoreUtils.isActivityValid(NavigationSession.activityRef.get()))
            return;
        AlertDialog.Builder alert = new AlertDialog.Builder(NavigationSession.activityRef.get());
        alert.setIcon(NavigationSession.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        alert.setTitle(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_dialog_navigation));
        final String[] items;
        // Skipping is offered only while the next waypoint index is below the last index of the
        // waypoint list; with four waypoints, next index 2 gives both entries, while next index 3
        // (the final one) leaves only the roadblock entry.
        if (NavigationSession.navigationModelLibrary.getNavigatorController().getNextWaypointIndex(true) < NavigationSession.navigationModelLibrary.getRoute().getWaypoints(true).size() - 1) {
            items = new String[]{NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_item_skip_waypoint), NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_item_avoid_roadblock)};
        } else {
            items = new String[]{NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_item_avoid_roadblock)};
        }
        alert.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Because the list length varies, the tapped row is resolved by comparing its
                // label text rather than its position; skip restarts navigation and roadblock
                // opens the distance chooser.
                String item = items[which];
                if (item.equals(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_item_skip_waypoint))) {
                    NavigationSession.restartNavigation();
                } else if (item.equals(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_item_avoid_roadblock))) {
                    showRoadblockDialog();
                }
            }
        });
        alert.setNegativeButton(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_button_cancel), null);
        alert.show();
    }

    void showFollowModeDialog() {
        if (!CoreUtils.isActivityValid(NavigationSession.activityRef.get()))
            return;
        AlertDialog.Builder alert = new AlertDialog.Builder(NavigationSession.activityRef.get());
        alert.setIcon(NavigationSession.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_explore, -867941308, !CoreConstants.THEME_LIGHT));
        alert.setTitle(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_dialog_follow_mode));
        String[] items = {NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_follow_mode_user_none),
                NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_follow_mode_user_rotation_2D),
                NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_follow_mode_user_rotation_3D),
                NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_follow_mode_destination)};
        // The indexes here must match the order of the items array above; a mode not listed leaves
        // -1, so no row is preselected.
        int checkedItem;
        switch (NavigationSession.followMode) {
            case USER_NONE:
                checkedItem = 0;
                break;
            case USER_ROTATION_2D:
                checkedItem = 1;
                break;
            case USER_ROTATION_3D:
                checkedItem = 2;
                break;
            case DESTINATION:
                checkedItem = 3;
                break;
            default:
                checkedItem = -1;
                break;
        }
        // Each position maps to the same follow mode that chose the preselected row, so reopening
        // the dialog shows the mode just picked.
        alert.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        NavigationSession.setFollowMode(FollowMode.USER_NONE);
                        break;
                    case 1:
                        NavigationSession.setFollowMode(FollowMode.USER_ROTATION_2D);
                        break;
                    case 2:
                        NavigationSession.setFollowMode(FollowMode.USER_ROTATION_3D);
                        break;
                    case 3:
                        NavigationSession.setFollowMode(FollowMode.DESTINATION);
                        break;
                }
                // After the mode changes, the current location is fed to the event handler again,
                // but only when a valid fix exists, so the new mode is applied without waiting for
                // the next location update.
                if (NavigationSession.mapController.hasLastValidLocation()) {
                    NavigationSession.navigationEventHandler.updateLocation(NavigationSession.mapController.getMyLocation());
                }
                // A single-choice list stays open after a tap, so the dialog is closed here
                // explicitly once the mode is set.
                dialog.dismiss();
            }
        });
        alert.setNegativeButton(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_button_cancel), null);
        alert.show();
    }

    /**
     * Asks for confirmation before ending navigation; only the OK button switches the status to
     * OFF, and Cancel leaves the session running.
     */
    void showStopConfirmDialog() {
        if (!CoreUtils.isActivityValid(NavigationSession.activityRef.get()))
            return;
        AlertDialog.Builder alert = new AlertDialog.Builder(NavigationSession.activityRef.get());
        alert.setIcon(NavigationSession.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        alert.setTitle(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_dialog_navigation));
        alert.setMessage(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_message_stop));
        alert.setPositiveButton(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NavigationSession.setNavigationStatus(NavigationStatus.OFF);
            }
        });
        alert.setNegativeButton(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_button_cancel), null);
        alert.show();
    }

    void showNavigationOptionsDialog() {
        if (!CoreUtils.isActivityValid(NavigationSession.activityRef.get()))
            return;
        AlertDialog.Builder alert = new AlertDialog.Builder(NavigationSession.activityRef.get());
        alert.setIcon(NavigationSession.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        alert.setTitle(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_dialog_navigation));
        String[] items = {NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_item_rerouting),
                NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_item_auto_zoom),
                NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_item_voice_guidance)};
        // The array is seeded from the three session flags in the same order as the items, and the
        // multi-choice listener only edits it; the settings are applied only when OK is pressed,
        // so Cancel discards any toggles.
        final boolean[] checked = new boolean[]{NavigationSession.reroutingEnabled, NavigationSession.autoZoomEnabled, NavigationSession.voiceInstructionsEnabled};
        alert.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked[which] = isChecked;
            }
        });
        alert.setPositiveButton(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indexes 0, 1 and 2 are rerouting, auto zoom and voice guidance, matching the
                // order of the item labels.
                NavigationSession.setReroutingEnabled(checked[0]);
                NavigationSession.setAutoZoomEnabled(checked[1]);
                NavigationSession.setVoiceEnabled(checked[2]);
            }
        });
        alert.setNegativeButton(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_button_cancel), null);
        alert.show();
    }

    /**
     * Lets the user refetch the route toward the start, the nearest point or the end; positions 0,
     * 1 and 2 map to AnnounceType START, NEAR and END.
     */
    void showReroutingDialog() {
        if (!CoreUtils.isActivityValid(NavigationSession.activityRef.get()))
            return;
        AlertDialog.Builder alert = new AlertDialog.Builder(NavigationSession.activityRef.get());
        alert.setIcon(NavigationSession.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        alert.setTitle(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_dialog_rerouting));
        String[] items = {NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_rerouting_start),
                NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_rerouting_nearest),
                NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_rerouting_end)};
        alert.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When rerouting is enabled the refetch is handed to scheduleRefetch; otherwise
                // refetchRoute is called with the same announce type.
                if (NavigationSession.reroutingEnabled) {
                    switch (which) {
                        case 0:
                            NavigationSession.navigationEventHandler.scheduleRefetch(AnnounceType.START);
                            break;
                        case 1:
                            NavigationSession.navigationEventHandler.scheduleRefetch(AnnounceType.NEAR);
                            break;
                        case 2:
                            NavigationSession.navigationEventHandler.scheduleRefetch(AnnounceType.END);
                            break;
                    }
                } else {
                    switch (which) {
                        case 0:
                            NavigationSession.navigationEventHandler.refetchRoute(AnnounceType.START);
                            break;
                        case 1:
                            NavigationSession.navigationEventHandler.refetchRoute(AnnounceType.NEAR);
                            break;
                        case 2:
                            NavigationSession.navigationEventHandler.refetchRoute(AnnounceType.END);
                            break;
                    }
                }
            }
        });
        alert.setNegativeButton(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_button_cancel), null);
        alert.show();
    }

    void showSpeedDialog() {
        if (!CoreUtils.isActivityValid(NavigationSession.activityRef.get()))
            return;
        AlertDialog.Builder alert = new AlertDialog.Builder(NavigationSession.activityRef.get());
        alert.setIcon(NavigationSession.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        alert.setTitle(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_dialog_speed));
        // Values run parallel to the labels "1x" to "5x", so the tapped position indexes straight
        // into this array.
        final Integer[] speeds = new Integer[]{1, 2, 3, 4, 5};
        // The preselected row is the index of the current simulation speed in the list; a speed
        // outside 1 to 5 gives -1 and no row is checked, for example a speed of 3 checks row 2.
        alert.setSingleChoiceItems(new String[]{"1x", "2x", "3x", "4x", "5x"}, Arrays.asList(speeds).indexOf(Integer.valueOf(NavigationSession.simulationSpeed)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Applies the chosen multiplier and closes the list, since single-choice dialogs
                // do not close on a tap.
                NavigationSession.setSimulationSpeed(speeds[which]);
                dialog.dismiss();
            }
        });
        alert.setNegativeButton(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_button_cancel), null);
        alert.show();
    }

    void showWaypointDialog() {
        if (!CoreUtils.isActivityValid(NavigationSession.activityRef.get()))
            return;
        AlertDialog.Builder alert = new AlertDialog.Builder(NavigationSession.activityRef.get());
        alert.setIcon(NavigationSession.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        alert.setTitle(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_dialog_waypoint));
        NavigatorController navigatorController = NavigationSession.navigationModelLibrary.getNavigatorController();
        // Each row label comes from RouteUtils for the matching entry of this list, so list
        // position and row index stay aligned for the listener.
        final List<RouteInstruction> waypoints = navigatorController.getNextWaypoints(false);
        String[] items = new String[waypoints.size()];
        for (int i = 0; i < waypoints.size(); i++) {
            items[i] = RouteUtils.getWaypointLabel(waypoints.get(i), NavigationSession.resourceProxy);
        }
        // The first row is checked by default and is replaced only when the pending waypoint
        // equals one entry's waypoint; the first match wins, and with no pending waypoint or no
        // match row 0 stays checked.
        int checkedItem = 0;
        if (NavigationSession.navigationViewController.pendingWaypoint != null) {
            for (int i = 0; i < waypoints.size(); i++) {
                RouteInstruction instruction = waypoints.get(i);
                if (NavigationSession.navigationViewController.pendingWaypoint.equals(instruction.getWaypoint())) {
                    checkedItem = i;
                    break;
                }
            }
        }
        // A final copy is needed because the anonymous listener cannot capture the reassigned
        // local.
        final int finalCheckedItem = checkedItem;
        alert.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Tapping the row that was already checked just closes the dialog and leaves the
                // pending waypoint and the views as they are.
                if (which == finalCheckedItem) {
                    return;
                }
                // The chosen waypoint becomes the pending one before the refresh is posted, so
                // refreshInstructions reads the new choice.
                NavigationSession.navigationViewController.pendingWaypoint = waypoints.get(which).getWaypoint();
                // The view and notification refresh are posted through the activity's UI thread.
                NavigationSession.activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NavigationSession.navigationViewController.refreshInstructions();
                        // The notification is updated for the chosen waypoint only when traffic
                        // info is shown. Otherwise only the waypoint display is refreshed.
                        if (NavigationSession.showTrafficInfo) {
                            NavigationSession.navigationViewController.updateNotification();
                        }
                    }
                });
            }
        });
        alert.setNegativeButton(NavigationSession.resourceProxy.getString(ResourceProxy.string.navigation_button_cancel), null);
        alert.show();
    }
}
