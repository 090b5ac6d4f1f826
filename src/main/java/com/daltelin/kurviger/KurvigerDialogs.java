/*
 * Builds the AlertDialog menus for map taps, bookmarks, geocoded addresses, GPX way points and
 * route waypoints, plus the map style, map server, online map, about and battery dialogs, and
 * turns each choice into a call on one of the controller's libraries. Each dialog method reads the
 * activity from controller.activityRef and returns early when CoreUtils.isActivityValid rejects
 * it, and the action menus and route waypoint menu also return while navigation status is anything
 * but OFF. Each action menu ends with a More item that opens a private secondary menu for the same
 * object. Every End and Extend action calls useMyLocationAsStart before setting the destination.
 * The built-in style and online map choices apply their new map source on a new background thread.
 */
package com.daltelin.kurviger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelin.bookmark.model.Bookmark;
import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.Extension;
import com.daltelin.core.TextUtils;
import com.daltelin.gpx.model.WayPoint;
import com.daltelin.kurviger.theme.KurvigerThemes;
import com.daltelin.map.api.PositionAdapter;
import com.daltelin.map.gl.TileSourceFactory;
import com.daltelin.map.gl.ZipRenderThemeImpl;
import com.daltelin.map.gl.model.MapSource;
import com.daltelin.navigation.NavigationStatus;
import com.daltelin.rest.model.Address;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.tool.ResourceProxy;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.oscim.tiling.TileSource;
import org.oscim.tiling.source.mapfile.MapFileTileSource;
import org.oscim.tiling.source.mapfile.MapInfo;

/**
 * Dialogs for Kurviger.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
class KurvigerDialogs {

    // Shared controller through which every method reaches the activity (read with get() on each
    // use), the resource manager and the map, routing, bookmark, navigation, tool, vector and
    // location components; WaypointMenuListener and WaypointMoveAdapter reach it through this
    // field too.
    final KurvigerController controller;

    KurvigerDialogs(KurvigerController controller) {
        this.controller = controller;
    }

    // Secondary menu for a geocoded address, opened from More in showAddressActions. The array
    // order is the contract with the switch below: 0 bookmark, 1 delete, 2 share, 3 coordinates, 4
    // OpenStreetMap, 5 Google Maps, so inserting or reordering an item means renumbering the
    // cases.
    @SuppressWarnings("ConstantConditions")
    private void showAddressMenu(final Address item) {
        // Returns without a dialog when CoreUtils.isActivityValid rejects the current activity,
        // because the builder below is created on that activity.
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        // Icons come from the resource manager as a tool drawable, with the last argument true
        // when the light theme is not active.
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_directions, Integer.valueOf(-867941308), !CoreConstants.THEME_LIGHT));
        builder.setTitle(item.getTitle());

        String[] items = new String[]{
                controller.activityRef.get().getString(R.string.item_bookmark),
                controller.activityRef.get().getString(R.string.item_delete),
                controller.activityRef.get().getString(R.string.item_share),
                controller.activityRef.get().getString(R.string.item_coordinates),
                controller.activityRef.get().getString(R.string.item_openstreetmap),
                controller.activityRef.get().getString(R.string.item_google_maps),
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Prefills the bookmark name with the address title and uses the address
                        // coordinates as they are, without the position dialog used for bare map
                        // taps.
                        controller.bookmarkLibrary.dialogAddBookmark(item.getTitle(), item.latitude, item.longitude);
                        break;
                    case 1:
                        // Delete acts on the routing library's geocode result; item is not passed,
                        // so what gets cleared is decided by routingLibrary, not by this menu.
                        controller.routingLibrary.clearGeocode();
                        break;
                    case 2:
                        controller.routingLibrary.shareAddress(item);
                        break;
                    case 3:
                        controller.mapLibrary.copyCoordinates(item.latitude, item.longitude);
                        break;
                    case 4:
                        controller.mapLibrary.showOnOpenStreetMap(item.latitude, item.longitude);
                        break;
                    case 5:
                        controller.mapLibrary.showOnGoogleMaps(item.latitude, item.longitude);
                        break;
                }
            }
        });
        // Cancel only dismisses the dialog; the null listener means no callback runs.
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    // Secondary menu for a saved bookmark, opened from More in showBookmarkActions; the eight
    // items map to cases 0 to 7 in array order, so the array and the switch must change together.
    @SuppressWarnings("ConstantConditions")
    private void showBookmarkMenu(final Bookmark item) {
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_place, Integer.valueOf(-867941308), !CoreConstants.THEME_LIGHT));
        builder.setTitle(item.name);

        String[] items = new String[]{
                controller.activityRef.get().getString(R.string.item_move),
                controller.activityRef.get().getString(R.string.item_edit),
                controller.activityRef.get().getString(R.string.item_delete),
                controller.activityRef.get().getString(R.string.item_share),
                controller.activityRef.get().getString(R.string.item_address),
                controller.activityRef.get().getString(R.string.item_coordinates),
                controller.activityRef.get().getString(R.string.item_openstreetmap),
                controller.activityRef.get().getString(R.string.item_google_maps),
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Move first opens the map's position dialog at the bookmark's current
                        // coordinates, and the bookmark is only rewritten inside the callback,
                        // with the latitude and longitude selected there.
                        controller.mapLibrary.dialogPositionButtons(item.latitude, item.longitude, new PositionAdapter() {
                            @Override
                            public void onPositionSelected(double latitude, double longitude) {
                                controller.bookmarkLibrary.moveBookmark(item, latitude, longitude);
                            }
                        });
                        break;
                    case 1:
                        controller.bookmarkLibrary.dialogEditBookmark(item);
                        break;
                    case 2:
                        controller.bookmarkLibrary.dialogDeleteBookmark(item);
                        break;
                    case 3:
                        controller.routingLibrary.shareLocation(item.name, item.latitude, item.longitude);
                        break;
                    case 4:
                        // Address runs a reverse geocode on the bookmark's coordinates instead of
                        // reusing the stored name.
                        controller.routingLibrary.reverseGeocode(item.latitude, item.longitude);
                        break;
                    case 5:
                        controller.mapLibrary.copyCoordinates(item.latitude, item.longitude);
                        break;
                    case 6:
                        controller.mapLibrary.showOnOpenStreetMap(item.latitude, item.longitude);
                        break;
                    case 7:
                        controller.mapLibrary.showOnGoogleMaps(item.latitude, item.longitude);
                        break;
                }
            }
        });
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    // Secondary menu for a bare map position, opened from More in showLocationActions. The Route
    // item exists only while a route exists, so positions shift (Address is index 2 with a route
    // and index 1 without), which is why the handler matches label strings instead of indexes.
    @SuppressWarnings("ConstantConditions")
    private void showCoordinateMenu(final double latitude, final double longitude) {
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        // The coordinate format preference is passed to the converters as its enum ordinal, so the
        // title shows latitude and longitude in that format, separated by a space.
        int ordinal = AppPreferences.getCoordinateFormat(controller.activityRef.get()).ordinal();
        builder.setTitle(new StringBuilder()
                .append(controller.mapLibrary.convertLatitude(latitude, ordinal))
                .append(" ")
                .append(controller.mapLibrary.convertLongitude(longitude, ordinal)));

        final List<String> list = new ArrayList<>();
        list.add(controller.activityRef.get().getString(R.string.item_bookmark));
        // Route is offered only when routeExists() is true, since its action zooms to that route.
        if (controller.routingLibrary.routeExists()) {
            list.add(controller.activityRef.get().getString(R.string.item_route));
        }
        list.add(controller.activityRef.get().getString(R.string.item_address));
        list.add(controller.activityRef.get().getString(R.string.item_share));
        list.add(controller.activityRef.get().getString(R.string.item_coordinates));
        list.add(controller.activityRef.get().getString(R.string.item_openstreetmap));
        list.add(controller.activityRef.get().getString(R.string.item_google_maps));

        // The list is turned into an array only for the builder; the listener keeps the list
        // itself to map an index back to its label.
        builder.setItems(list.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Maps the tapped index to its label; this relies on every label in the list being
                // a different string.
                final String s = list.get(which);
                // Route needs no position, so it zooms to the current route at once and skips the
                // position dialog.
                if (s.equals(controller.activityRef.get().getString(R.string.item_route))) {
                    controller.routingLibrary.zoomRoute();
                } else {
                    // Every other item goes through the position dialog first; the callback's
                    // latitude and longitude parameters shadow the outer ones, so the actions
                    // below use the point selected there, not the original tap.
                    controller.mapLibrary.dialogPositionButtons(latitude, longitude, new PositionAdapter() {
                        @Override
                        public void onPositionSelected(double latitude, double longitude) {
                            if (s.equals(controller.activityRef.get().getString(R.string.item_bookmark))) {
                                // Passes null as the name because a bare position has no title to
                                // offer.
                                controller.bookmarkLibrary.dialogAddBookmark(null, latitude, longitude);
                            } else if (s.equals(controller.activityRef.get().getString(R.string.item_address))) {
                                controller.routingLibrary.reverseGeocode(latitude, longitude);
                            } else if (s.equals(controller.activityRef.get().getString(R.string.item_share))) {
                                controller.routingLibrary.shareLocation(null, latitude, longitude);
                            } else if (s.equals(controller.activityRef.get().getString(R.string.item_coordinates))) {
                                controller.mapLibrary.copyCoordinates(latitude, longitude);
                            } else if (s.equals(controller.activityRef.get().getString(R.string.item_openstreetmap))) {
                                controller.mapLibrary.showOnOpenStreetMap(latitude, longitude);
                            } else if (s.equals(controller.activityRef.get().getString(R.string.item_google_maps))) {
                                controller.mapLibrary.showOnGoogleMaps(latitude, longitude);
                            }
                        }
                    });
                }
            }
        });
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    // Secondary menu for a GPX WayPoint, opened from More in showWayPointActions; it reads
    // coordinates through getLat and getLon, and its six items map to cases 0 to 5 in array order.
    @SuppressWarnings("ConstantConditions")
    private void showWayPointMenu(final WayPoint item) {
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_directions, Integer.valueOf(-867941308), !CoreConstants.THEME_LIGHT));
        builder.setTitle(item.getName());

        String[] items = new String[]{
                controller.activityRef.get().getString(R.string.item_bookmark),
                controller.activityRef.get().getString(R.string.item_share),
                controller.activityRef.get().getString(R.string.item_address),
                controller.activityRef.get().getString(R.string.item_coordinates),
                controller.activityRef.get().getString(R.string.item_openstreetmap),
                controller.activityRef.get().getString(R.string.item_google_maps),
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The way point's name becomes the prefilled bookmark name, and its
                        // coordinates are used without a position dialog.
                        controller.bookmarkLibrary.dialogAddBookmark(item.getName(), item.getLat(), item.getLon());
                        break;
                    case 1:
                        controller.routingLibrary.shareLocation(item.getName(), item.getLat(), item.getLon());
                        break;
                    case 2:
                        controller.routingLibrary.reverseGeocode(item.getLat(), item.getLon());
                        break;
                    case 3:
                        controller.mapLibrary.copyCoordinates(item.getLat(), item.getLon());
                        break;
                    case 4:
                        controller.mapLibrary.showOnOpenStreetMap(item.getLat(), item.getLon());
                        break;
                    case 5:
                        controller.mapLibrary.showOnGoogleMaps(item.getLat(), item.getLon());
                        break;
                }
            }
        });
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    // Secondary menu for a route Waypoint, reached from the More item that WaypointMenuListener
    // handles; it offers the same six fixed-index actions as the GPX menu, using the waypoint's
    // title and its latitude and longitude fields. It has no navigation check of its own;
    // showWaypointMenu made that check before the listener could call it.
    final void showWaypointMoreMenu(final Waypoint item) {
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_directions, Integer.valueOf(-867941308), !CoreConstants.THEME_LIGHT));
        builder.setTitle(item.getTitle());

        String[] items = new String[]{
                controller.activityRef.get().getString(R.string.item_bookmark),
                controller.activityRef.get().getString(R.string.item_share),
                controller.activityRef.get().getString(R.string.item_address),
                controller.activityRef.get().getString(R.string.item_coordinates),
                controller.activityRef.get().getString(R.string.item_openstreetmap),
                controller.activityRef.get().getString(R.string.item_google_maps),
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        controller.bookmarkLibrary.dialogAddBookmark(item.getTitle(), item.latitude, item.longitude);
                        break;
                    case 1:
                        controller.routingLibrary.shareLocation(item.getTitle(), item.latitude, item.longitude);
                        break;
                    case 2:
                        controller.routingLibrary.reverseGeocode(item.latitude, item.longitude);
                        break;
                    case 3:
                        controller.mapLibrary.copyCoordinates(item.latitude, item.longitude);
                        break;
                    case 4:
                        controller.mapLibrary.showOnOpenStreetMap(item.latitude, item.longitude);
                        break;
                    case 5:
                        controller.mapLibrary.showOnGoogleMaps(item.latitude, item.longitude);
                        break;
                }
            }
        });
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    // Fills the route start from the device location, but only when no start is set yet, so a
    // start chosen earlier is never replaced. It stops with a long toast when the location is
    // unknown or mapLibrary.mapContains rejects it; in both cases the start stays empty and the
    // caller still goes on to set its end or extend the route.
    final void useMyLocationAsStart() {
        if (controller.routingLibrary.getStartPoint() != null) return;

        Location location = controller.mapLibrary.getMyLocation();
        if (location == null) {
            CoreUtils.showToastOnUiThread(controller.activityRef.get(), controller.activityRef.get().getString(R.string.message_location_unknown), Toast.LENGTH_LONG);
            return;
        }

        // A location outside the area the map contains is not used as a start, even though it is
        // known.
        if (!controller.mapLibrary.mapContains(location.getLatitude(), location.getLongitude())) {
            CoreUtils.showToastOnUiThread(controller.activityRef.get(), controller.activityRef.get().getString(R.string.message_location_outside), Toast.LENGTH_LONG);
            return;
        }

        // The start Waypoint carries only the two coordinates and no title.
        controller.routingLibrary.setStartPoint(new Waypoint(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Shows the battery optimization message.
     */
    @SuppressWarnings("ConstantConditions")
    void showBatteryOptimizationWarning() {
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        // Uses the app's own launcher icon and label from ApplicationInfo, not a tool icon as the
        // menus do.
        builder.setIcon(controller.activityRef.get().getDrawable(controller.activityRef.get().getApplicationInfo().icon));
        builder.setTitle(controller.activityRef.get().getString(controller.activityRef.get().getApplicationInfo().labelRes));
        builder.setMessage(R.string.message_battery_optimization);
        builder.setPositiveButton(R.string.button_ok, null);
        // The message TextView exists only after show() builds the dialog, so the returned dialog
        // is kept and the lookup below must come after this call.
        AlertDialog alertDialog = builder.show();
        // Make the links in the message clickable
        TextView messageView = alertDialog.findViewById(android.R.id.message);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The about dialog, as the preferences show it: one item per about link, and the info button
     * shows the app info.
     */
    void dialogAbout() {
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        builder.setIcon(controller.activityRef.get().getDrawable(controller.activityRef.get().getApplicationInfo().icon));
        builder.setTitle(controller.activityRef.get().getString(controller.activityRef.get().getApplicationInfo().labelRes) + " " + BuildConfig.VERSION_NAME);
        // R.array.about_urls is indexed with the tapped position, so it must hold one entry,
        // possibly empty, for every entry of about_values in the same order.
        builder.setItems(R.array.about_values, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // An empty URL marks an item with no link.
                String url = controller.activityRef.get().getResources().getStringArray(R.array.about_urls)[index];
                if (url.length() > 0) {
                    CoreUtils.startActivity(controller.activityRef.get(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        builder.setPositiveButton(R.string.button_ok, null);
        // The negative button is labelled Info and, instead of cancelling, shows the text from
        // describeMapSources in the tool library's info dialog.
        builder.setNegativeButton(R.string.button_info, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                controller.toolLibrary.dialogInfo(describeMapSources());
            }
        });
        builder.show();
    }

    // Main action menu for a bookmark: the routing items build a Waypoint titled with the bookmark
    // name, and More opens showBookmarkMenu. Via and Shape appear only when a route exists, so
    // with no route the list is Start, End, Extend, Round trip, More (End at index 1) and with a
    // route End moves to index 3; the handler therefore compares labels, not positions.
    void showBookmarkActions(final Bookmark item) {
        // No menu is shown while navigation status is anything but OFF, so routing points cannot
        // be changed from here during navigation.
        if (controller.navigationLibrary.getNavigationStatus() != NavigationStatus.OFF) return;
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_place, Integer.valueOf(-867941308), !CoreConstants.THEME_LIGHT));
        builder.setTitle(item.name);

        // Final so the anonymous listener can read it; it holds the same labels, in the same
        // order, as the array given to the builder.
        final List<String> list = new ArrayList<>();
        list.add(controller.activityRef.get().getString(R.string.item_start));
        if (controller.routingLibrary.routeExists()) {
            list.add(controller.activityRef.get().getString(R.string.item_via));
            list.add(controller.activityRef.get().getString(R.string.item_shape));
        }
        list.add(controller.activityRef.get().getString(R.string.item_end));
        list.add(controller.activityRef.get().getString(R.string.item_extend));
        list.add(controller.activityRef.get().getString(R.string.item_round_trip));
        list.add(controller.activityRef.get().getString(R.string.item_more));

        builder.setItems(list.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s = list.get(which);
                if (s.equals(controller.activityRef.get().getString(R.string.item_start))) {
                    // Start replaces the route start with the bookmark and does not go through
                    // useMyLocationAsStart.
                    controller.routingLibrary.setStartPoint(new Waypoint(item.latitude, item.longitude, item.name));
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_via))) {
                    controller.routingLibrary.addViaPoint(new Waypoint(item.latitude, item.longitude, item.name));
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_shape))) {
                    // Shape is a via point added through the two-argument addViaPoint with true.
                    controller.routingLibrary.addViaPoint(new Waypoint(item.latitude, item.longitude, item.name), true);
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_end))) {
                    // End and Extend first try to fill an empty start from the device location,
                    // then set the destination, so choosing only a destination can still produce a
                    // start when the location is known.
                    useMyLocationAsStart();
                    controller.routingLibrary.setEndPoint(new Waypoint(item.latitude, item.longitude, item.name));
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_extend))) {
                    useMyLocationAsStart();
                    controller.routingLibrary.extendRoute(new Waypoint(item.latitude, item.longitude, item.name));
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_round_trip))) {
                    // Round trip hands the titled waypoint and true to the routing library's
                    // round-trip dialog rather than changing the route here.
                    controller.routingLibrary.dialogRoundTrip(new Waypoint(item.latitude, item.longitude, item.name), true);
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_more))) {
                    showBookmarkMenu(item);
                }
            }
        });
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    // Same action menu as showBookmarkActions for a geocoded Address, with waypoints titled by
    // getTitle; More opens showAddressMenu.
    void showAddressActions(final Address item) {
        if (controller.navigationLibrary.getNavigationStatus() != NavigationStatus.OFF) return;
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_directions, Integer.valueOf(-867941308), !CoreConstants.THEME_LIGHT));
        builder.setTitle(item.getTitle());

        final List<String> list = new ArrayList<>();
        list.add(controller.activityRef.get().getString(R.string.item_start));
        if (controller.routingLibrary.routeExists()) {
            list.add(controller.activityRef.get().getString(R.string.item_via));
            list.add(controller.activityRef.get().getString(R.string.item_shape));
        }
        list.add(controller.activityRef.get().getString(R.string.item_end));
        list.add(controller.activityRef.get().getString(R.string.item_extend));
        list.add(controller.activityRef.get().getString(R.string.item_round_trip));
        list.add(controller.activityRef.get().getString(R.string.item_more));

        builder.setItems(list.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s = list.get(which);
                if (s.equals(controller.activityRef.get().getString(R.string.item_start))) {
                    controller.routingLibrary.setStartPoint(new Waypoint(item.latitude, item.longitude, item.getTitle()));
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_via))) {
                    controller.routingLibrary.addViaPoint(new Waypoint(item.latitude, item.longitude, item.getTitle()));
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_shape))) {
                    // Here Shape passes true to the Waypoint constructor and calls the
                    // one-argument addViaPoint.
                    controller.routingLibrary.addViaPoint(new Waypoint(item.latitude, item.longitude, item.getTitle(), true));
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_end))) {
                    useMyLocationAsStart();
                    controller.routingLibrary.setEndPoint(new Waypoint(item.latitude, item.longitude, item.getTitle()));
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_extend))) {
                    useMyLocationAsStart();
                    controller.routingLibrary.extendRoute(new Waypoint(item.latitude, item.longitude, item.getTitle()));
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_round_trip))) {
                    controller.routingLibrary.dialogRoundTrip(new Waypoint(item.latitude, item.longitude, item.getTitle()), true);
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_more))) {
                    showAddressMenu(item);
                }
            }
        });
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    // Same action menu for a GPX WayPoint, with coordinates from getLat and getLon and its name as
    // the waypoint title; More opens showWayPointMenu.
    void showWayPointActions(final WayPoint item) {
        if (controller.navigationLibrary.getNavigationStatus() != NavigationStatus.OFF) return;
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_directions, Integer.valueOf(-867941308), !CoreConstants.THEME_LIGHT));
        builder.setTitle(item.getName());

        final List<String> list = new ArrayList<>();
        list.add(controller.activityRef.get().getString(R.string.item_start));
        if (controller.routingLibrary.routeExists()) {
            list.add(controller.activityRef.get().getString(R.string.item_via));
            list.add(controller.activityRef.get().getString(R.string.item_shape));
        }
        list.add(controller.activityRef.get().getString(R.string.item_end));
        list.add(controller.activityRef.get().getString(R.string.item_extend));
        list.add(controller.activityRef.get().getString(R.string.item_round_trip));
        list.add(controller.activityRef.get().getString(R.string.item_more));

        builder.setItems(list.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s = list.get(which);
                if (s.equals(controller.activityRef.get().getString(R.string.item_start))) {
                    controller.routingLibrary.setStartPoint(new Waypoint(item.getLat(), item.getLon(), item.getName()));
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_via))) {
                    controller.routingLibrary.addViaPoint(new Waypoint(item.getLat(), item.getLon(), item.getName()));
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_shape))) {
                    controller.routingLibrary.addViaPoint(new Waypoint(item.getLat(), item.getLon(), item.getName(), true));
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_end))) {
                    useMyLocationAsStart();
                    controller.routingLibrary.setEndPoint(new Waypoint(item.getLat(), item.getLon(), item.getName()));
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_extend))) {
                    useMyLocationAsStart();
                    controller.routingLibrary.extendRoute(new Waypoint(item.getLat(), item.getLon(), item.getName()));
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_round_trip))) {
                    controller.routingLibrary.dialogRoundTrip(new Waypoint(item.getLat(), item.getLon(), item.getName()), true);
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_more))) {
                    showWayPointMenu(item);
                }
            }
        });
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    // Action menu for a bare map position, titled with the coordinates in the preferred format.
    // Round trip and More use the tapped point directly; every other item first passes through the
    // map's position dialog and then acts on the position chosen there. Waypoints built here carry
    // no title.
    @SuppressWarnings("ConstantConditions")
    void showLocationActions(final double latitude, final double longitude) {
        if (controller.navigationLibrary.getNavigationStatus() != NavigationStatus.OFF) return;
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        int ordinal = AppPreferences.getCoordinateFormat(controller.activityRef.get()).ordinal();
        builder.setTitle(new StringBuilder()
                .append(controller.mapLibrary.convertLatitude(latitude, ordinal))
                .append(" ")
                .append(controller.mapLibrary.convertLongitude(longitude, ordinal)));

        final List<String> list = new ArrayList<>();
        list.add(controller.activityRef.get().getString(R.string.item_start));
        if (controller.routingLibrary.routeExists()) {
            list.add(controller.activityRef.get().getString(R.string.item_via));
            list.add(controller.activityRef.get().getString(R.string.item_shape));
        }
        list.add(controller.activityRef.get().getString(R.string.item_end));
        list.add(controller.activityRef.get().getString(R.string.item_extend));
        list.add(controller.activityRef.get().getString(R.string.item_round_trip));
        list.add(controller.activityRef.get().getString(R.string.item_more));

        builder.setItems(list.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String s = list.get(which);
                // Round trip calls the one-argument dialogRoundTrip with an untitled waypoint at
                // the tapped point.
                if (s.equals(controller.activityRef.get().getString(R.string.item_round_trip))) {
                    controller.routingLibrary.dialogRoundTrip(new Waypoint(latitude, longitude));
                } else if (s.equals(controller.activityRef.get().getString(R.string.item_more))) {
                    showCoordinateMenu(latitude, longitude);
                } else {
                    // The callback's parameters shadow the outer latitude and longitude, so Start,
                    // Via, Shape, End and Extend all use the position selected in the dialog.
                    controller.mapLibrary.dialogPositionButtons(latitude, longitude, new PositionAdapter() {
                        @Override
                        public void onPositionSelected(double latitude, double longitude) {
                            if (s.equals(controller.activityRef.get().getString(R.string.item_start))) {
                                controller.routingLibrary.setStartPoint(new Waypoint(latitude, longitude));
                            } else if (s.equals(controller.activityRef.get().getString(R.string.item_via))) {
                                controller.routingLibrary.addViaPoint(new Waypoint(latitude, longitude));
                            } else if (s.equals(controller.activityRef.get().getString(R.string.item_shape))) {
                                // Shape is a via point created with the Waypoint constructor's
                                // true flag.
                                controller.routingLibrary.addViaPoint(new Waypoint(latitude, longitude, true));
                            } else if (s.equals(controller.activityRef.get().getString(R.string.item_end))) {
                                useMyLocationAsStart();
                                controller.routingLibrary.setEndPoint(new Waypoint(latitude, longitude));
                            } else if (s.equals(controller.activityRef.get().getString(R.string.item_extend))) {
                                useMyLocationAsStart();
                                controller.routingLibrary.extendRoute(new Waypoint(latitude, longitude));
                            }
                        }
                    });
                }
            }
        });
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    // Style menu with two fixed entries from R.array.map_style_values: index 0 opens a theme file
    // picker and index 1 returns to the built-in default style, so that array must keep this
    // order.
    @SuppressWarnings("ConstantConditions")
    void showMapStyleDialog() {
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_map, Integer.valueOf(-867941308), !CoreConstants.THEME_LIGHT));
        builder.setTitle(R.string.dialog_map_style);
        builder.setItems(R.array.map_style_values, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Marks the location service as changing configuration before the vector
                        // library opens the theme picker.
                        controller.locationService.setChangingConfiguration(true);
                        controller.vectorLibrary.startFilePickerTheme();
                        break;
                    case 1:
                        (new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A new MapSource is built from the current one and then given
                                // KurvigerThemes.DEFAULT with overlays and style set to null.
                                MapSource mapSource = new MapSource(controller.mapLibrary.getMapSource());
                                mapSource.themeFile = KurvigerThemes.DEFAULT;
                                mapSource.overlays = null;
                                mapSource.style = null;
                                // The new source is applied first and the map cleared after it.
                                controller.mapLibrary.processMapSource(mapSource);
                                controller.mapLibrary.clearMap();
                            }
                        })).start();
                        break;
                }
            }
        });
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    @SuppressWarnings("ConstantConditions")
    void showServerMapsDialog() {
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_map, Integer.valueOf(-867941308), !CoreConstants.THEME_LIGHT));
        builder.setTitle(R.string.dialog_maps);
        // The tapped index selects the URL from R.array.server_maps_urls, which must list one
        // entry per entry of server_maps_values in the same order; the URL is opened with a view
        // intent.
        builder.setItems(R.array.server_maps_values, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = controller.activityRef.get().getResources().getStringArray(R.array.server_maps_urls)[which];
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                CoreUtils.startActivity(controller.activityRef.get(), intent);
            }
        });
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    // Single-choice list of online maps where R.array.online_map_keys holds the tile source name
    // for the entry of online_map_values at the same index.
    @SuppressWarnings({"ConstantConditions", "Convert2Lambda"})
    void showOnlineMapDialog() {
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_map, Integer.valueOf(-867941308), !CoreConstants.THEME_LIGHT));
        builder.setTitle(R.string.dialog_online_map);
        final String[] keys = controller.activityRef.get().getResources().getStringArray(R.array.online_map_keys);
        // -1 leaves no row checked; it stays -1 while a map file tile source is active, and
        // indexOf also yields -1 when the first tile source's name is not among the keys.
        int index = -1;
        if (!controller.mapLibrary.hasMapFileTileSource()) {
            // Only the first tile source's name is used to find the checked row.
            index = Arrays.asList(keys).indexOf(controller.mapLibrary.getMapSource().tileSources.get(0).getName());
        }
        builder.setSingleChoiceItems(controller.activityRef.get().getResources().getStringArray(R.array.online_map_values), index,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        (new Thread(new Runnable() {
                            @Override
                            public void run() {
                                MapSource mapSource = new MapSource();
                                mapSource.tileSources.add(controller.mapLibrary.buildTileSource(TileSourceFactory.getTileSource(keys[which])));
                                // MAPILION is the only key that gets a theme here,
                                // KurvigerThemes.OPENMAPTILES; other keys keep the theme a new
                                // MapSource starts with.
                                if (keys[which].equals(TileSourceFactory.MAPILION.getName())) {
                                    mapSource.themeFile = KurvigerThemes.OPENMAPTILES;
                                }
                                controller.mapLibrary.processMapSource(mapSource);
                                // After the source is applied the map position is reset and then
                                // the map is cleared.
                                controller.mapLibrary.resetMapPosition();
                                controller.mapLibrary.clearMap();
                            }
                        })).start();
                        // Tapping a single-choice row does not close the dialog by itself, so it
                        // is dismissed here right after the thread is started.
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    // Menu for a waypoint of the current route, built from its type (START, VIA or END) and its
    // shaping flag, with clicks handled by WaypointMenuListener. For example a non-shaping START
    // on a two-point route, when LicenseChecker.isPremium() is false, gets Move, End, Edit,
    // Waypoints, More.
    void showWaypointMenu(final Waypoint waypoint) {
        if (controller.navigationLibrary.getNavigationStatus() != NavigationStatus.OFF) return;
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_directions, Integer.valueOf(-867941308), !CoreConstants.THEME_LIGHT));
        builder.setTitle(waypoint.getTitle());

        final List<String> list = new ArrayList<>();
        list.add(controller.activityRef.get().getString(R.string.item_move));
        // Start is offered only to non-shaping points that are not already the start.
        if (waypoint.type != Waypoint.Type.START && !waypoint.shaping) {
            list.add(controller.activityRef.get().getString(R.string.item_start));
        }
        if (waypoint.type == Waypoint.Type.VIA) {
            // The toggle is labelled with the kind the point would become: a shaping point shows
            // Via, a plain via point shows Shape; both labels lead to the same toggle in the
            // listener.
            list.add(controller.activityRef.get().getString(waypoint.shaping ? R.string.item_via : R.string.item_shape));
        }
        // End, like Start, is left out for shaping points and for the point that already is the
        // end.
        if (waypoint.type != Waypoint.Type.END && !waypoint.shaping) {
            list.add(controller.activityRef.get().getString(R.string.item_end));
        }
        // Weight needs LicenseChecker.isPremium() and is not offered for the start point.
        if (LicenseChecker.isPremium() && waypoint.type != Waypoint.Type.START) {
            list.add(controller.activityRef.get().getString(R.string.item_weight));
        }
        list.add(controller.activityRef.get().getString(R.string.item_edit));
        // Delete needs at least three waypoints, so this menu never takes a route below two.
        if (controller.routingLibrary.getWaypoints().size() > 2) {
            list.add(controller.activityRef.get().getString(R.string.item_delete));
        }
        // Split is offered only for VIA points.
        if (waypoint.type == Waypoint.Type.VIA) {
            list.add(controller.activityRef.get().getString(R.string.item_split));
        }
        list.add(controller.activityRef.get().getString(R.string.item_waypoints));
        list.add(controller.activityRef.get().getString(R.string.item_more));

        // The listener gets this same list to map the tapped index back to its label.
        builder.setItems(list.toArray(new String[0]), new WaypointMenuListener(this, list, waypoint));
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    // Builds the plain-text summary shown by the about dialog's Info button: a map section with
    // one line per tile source, then a style section only when a vector tile source is present,
    // and a routing section only when the route has an export name. The words offline and online
    // are fixed English text, not resources.
    String describeMapSources() {
        StringBuilder sb = new StringBuilder();
        sb.append(controller.activityRef.get().getString(R.string.drawer_map));
        final MapSource mapSource = controller.mapLibrary.getMapSource();
        // The header says offline when the source contains a map file tile source, otherwise
        // online, and ends with a colon and a newline.
        sb.append(" (").append(mapSource.hasMapFileTileSource() ? "offline" : "online").append("):").append("\n");
        for (int i = 0; i < mapSource.tileSources.size(); i++) {
            TileSource tileSource = mapSource.tileSources.get(i);
            // Newlines go between entries, not after the last one, so the section has no trailing
            // newline.
            if (i > 0) {
                sb.append("\n");
            }
            if (tileSource instanceof MapFileTileSource) {
                // Map files show the file name resolved from the tile source's file option,
                // followed by their map date, taken as milliseconds, in the default locale's date
                // format.
                sb.append(CoreUtils.getFileName(controller.activityRef.get(), tileSource.getOption("file")));
                MapInfo mapInfo = ((MapFileTileSource) tileSource).getMapInfo();
                sb.append(" (").append(DateFormat.getDateInstance().format(new Date(mapInfo.mapDate))).append(")");
            } else {
                // Sources known to TileSourceFactory show the name it gives them; unknown sources
                // show their raw name.
                if (TileSourceFactory.containsTileSource(tileSource.getName())) {
                    sb.append(TileSourceFactory.name(tileSource.getName()));
                } else {
                    sb.append(tileSource.getName());
                }
            }
        }
        // Sections are separated by a blank line.
        if (mapSource.hasVectorTileSource()) {
            sb.append("\n").append("\n").append(controller.activityRef.get().getString(R.string.dialog_map_style)).append(":").append("\n");
            // The style text comes from the zip entry for a zipped theme, else from the theme
            // file's string form, else from the theme field when no theme file is set.
            String style = mapSource.themeFile instanceof ZipRenderThemeImpl ?
                    ((ZipRenderThemeImpl) mapSource.themeFile).getZipEntry() :
                    (mapSource.themeFile != null ? String.valueOf(mapSource.themeFile) : mapSource.theme);
            // Style names ending in a dot plus Extension.XML.rawName are shown as they are; any
            // other name is lowercased with Locale.ROOT, so the result does not depend on the
            // device language, then passed to TextUtils.firstBig.
            sb.append(style.endsWith("." + Extension.XML.rawName) ? style : TextUtils.firstBig(style.toLowerCase(Locale.ROOT)));
        }
        // The routing section appears only when TextUtils.isEmpty rejects the export name.
        if (!TextUtils.isEmpty(controller.routingLibrary.getExportName())) {
            sb.append("\n").append("\n").append(controller.activityRef.get().getString(R.string.drawer_routing)).append(":").append("\n");
            sb.append(controller.routingLibrary.getExportName());
        }
        return sb.toString();
    }
}
