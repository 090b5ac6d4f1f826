/*
 * Builds a panel that lets the user reorder, rename, weight, remove and switch the shaping flag of
 * the routing waypoints held by a RoutingController. A ListView backed by WaypointAdapter shows
 * the waypoints. A row of seven icon buttons under it acts on the adapter's selectedIndex, which
 * is -1 when no row is selected. Each edit changes the adapter's list, calls notifyDataSetChanged
 * and sets orderChanged or waypointsEdited. A registered DataSetObserver then clears shaping on
 * both endpoints and recomputes which buttons are enabled. The directions button sends the
 * collected changes to the route engine, closes the surrounding dialog and moves the map to the
 * selected waypoint.
 */
package com.daltelin.routing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.map.api.Position;
import com.daltelin.rest.RestUtils;
import com.daltelin.rest.model.Waypoint;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

class WaypointsView extends LinearLayout {

    /**
     * Single-choice list whose checked row is kept in step with waypointAdapter.selectedIndex by
     * every handler that changes or clears the selection.
     */
    final ListView waypointList;
    /**
     * Enclosing dialog; the directions handler dismisses it before moving the map, so it has to be
     * set before that button can be pressed.
     */
    AlertDialog dialog;
    /**
     * Flags
     */
    boolean orderChanged, waypointsEdited;
    private final WaypointAdapter waypointAdapter;
    private final ImageView moveUpButton, moveDownButton, directionsButton, placeButton, routeButton, editButton, clearButton;
    private final RoutingController host;

    WaypointsView(RoutingController host) {
        super(host.activityRef.get());
        this.host = host;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        // Waypoints
        waypointList = new ListView(getContext());
        // The adapter works on the list returned by RestUtils.cloneWaypoints, so every handler
        // below edits that list, and the directions handler later passes the same list to the
        // route engine.
        final List<Waypoint> waypoints = RestUtils.cloneWaypoints(host.getAllWaypoints());
        waypointAdapter = new WaypointAdapter(host, waypoints);
        waypointList.setAdapter(waypointAdapter);
        waypointList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Zero height with weight 1 makes the list take all the vertical space that the button row
        // below does not use.
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        param.weight = 1.0f;
        addView(waypointList, param);

        // Buttons
        final LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()), 0, 0);
        addView(layout, param);
        // The theme's accent colour tints every button icon.
        final TypedValue themeColor = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, themeColor, true);
        final int textColor = themeColor.data;
        moveUpButton = new ImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                // A disabled button stays in the row but draws its icon at 63 of 255 alpha, about
                // a quarter of full opacity; every button below repeats this override.
                setImageAlpha(enabled ? 255 : 63);
                super.setEnabled(enabled);
            }
        };
        final TypedValue value = new TypedValue();
        // The selectableItemBackground resource gives press feedback, and its resource id is
        // reused for all seven buttons.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        moveUpButton.setBackgroundResource(value.resourceId);
        moveUpButton.setEnabled(false);
        moveUpButton.setImageDrawable(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_up, textColor, false));
        // 5dp of top and bottom padding per button; zero width with weight 1 on each button splits
        // the row into equal cells.
        int cellPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getContext().getResources().getDisplayMetrics());
        moveUpButton.setPadding(0, cellPadding, 0, cellPadding);
        param = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        param.weight = 1.0f;
        layout.addView(moveUpButton, param);
        moveDownButton = new ImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                setImageAlpha(enabled ? 255 : 63);
                super.setEnabled(enabled);
            }
        };
        moveDownButton.setBackgroundResource(value.resourceId);
        moveDownButton.setEnabled(false);
        moveDownButton.setImageDrawable(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_down, textColor, false));
        moveDownButton.setPadding(0, cellPadding, 0, cellPadding);
        param = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        param.weight = 1.0f;
        layout.addView(moveDownButton, param);
        directionsButton = new ImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                setImageAlpha(enabled ? 255 : 63);
                super.setEnabled(enabled);
            }
        };
        directionsButton.setBackgroundResource(value.resourceId);
        directionsButton.setEnabled(false);
        directionsButton.setImageDrawable(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, textColor, false));
        directionsButton.setPadding(0, cellPadding, 0, cellPadding);
        param = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        param.weight = 1.0f;
        layout.addView(directionsButton, param);
        placeButton = new ImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                setImageAlpha(enabled ? 255 : 63);
                super.setEnabled(enabled);
            }
        };
        placeButton.setBackgroundResource(value.resourceId);
        placeButton.setEnabled(false);
        placeButton.setImageDrawable(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_place, textColor, false));
        placeButton.setPadding(0, cellPadding, 0, cellPadding);
        param = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        param.weight = 1.0f;
        layout.addView(placeButton, param);
        routeButton = new ImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                setImageAlpha(enabled ? 255 : 63);
                super.setEnabled(enabled);
            }
        };
        routeButton.setBackgroundResource(value.resourceId);
        routeButton.setEnabled(false);
        routeButton.setImageDrawable(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_route, textColor, false));
        routeButton.setPadding(0, cellPadding, 0, cellPadding);
        // This is the weight button. Unlike the others, it is laid out only while host.loading is
        // true and is GONE otherwise, so it then takes no space in the row.
        routeButton.setVisibility(host.loading ? View.VISIBLE : View.GONE);
        param = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        param.weight = 1.0f;
        layout.addView(routeButton, param);
        editButton = new ImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                setImageAlpha(enabled ? 255 : 63);
                super.setEnabled(enabled);
            }
        };
        editButton.setBackgroundResource(value.resourceId);
        editButton.setEnabled(false);
        editButton.setImageDrawable(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_edit, textColor, false));
        editButton.setPadding(0, cellPadding, 0, cellPadding);
        param = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        param.weight = 1.0f;
        layout.addView(editButton, param);
        clearButton = new ImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                setImageAlpha(enabled ? 255 : 63);
                super.setEnabled(enabled);
            }
        };
        clearButton.setBackgroundResource(value.resourceId);
        clearButton.setEnabled(false);
        clearButton.setImageDrawable(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_clear, textColor, false));
        clearButton.setPadding(0, cellPadding, 0, cellPadding);
        param = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        param.weight = 1.0f;
        layout.addView(clearButton, param);

        // Listeners go on first so the data observer is registered before any notifyDataSetChanged
        // runs; updateButtonStates then sets each button's first enabled state from the current
        // selection and list size.
        setupListeners();
        updateButtonStates();
    }

    private void setupListeners() {
        /**
         * Listen to waypoint list selection
         */
        waypointList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected deselects it, and tapping any other row
                // selects that row. Example: with row 2 selected, tapping row 2 unchecks it and
                // stores -1, while tapping row 4 stores 4.
                if (waypointAdapter.selectedIndex == position) {
                    // Already selected: deselect
                    waypointList.setItemChecked(waypointAdapter.selectedIndex, false);
                    waypointAdapter.selectedIndex = -1;
                } else
                    waypointAdapter.selectedIndex = position;
                // The notification lets the adapter redraw the selection and also fires the
                // observer registered below, so the button states get refreshed twice.
                waypointAdapter.notifyDataSetChanged();
                updateButtonStates();
            }
        });

        /**
         * Data Observer
         */
        waypointAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Update extreme points' shaping
                if (!waypointAdapter.waypoints.isEmpty()) {
                    waypointAdapter.waypoints.get(0).shaping = false;
                    waypointAdapter.waypoints.get(waypointAdapter.waypoints.size() - 1).shaping = false;
                }
                updateButtonStates();
            }
        });

        /**
         * Buttons' listeners
         */
        moveUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the item and inserting it one slot earlier swaps it with its upper
                // neighbour. Example: selected index 2 in [A,B,C,D] gives [A,C,B,D] with index 1
                // selected.
                if (waypointAdapter.selectedIndex != -1 && waypointAdapter.selectedIndex > 0) {
                    final Waypoint w = waypointAdapter.waypoints.remove(waypointAdapter.selectedIndex);
                    waypointAdapter.selectedIndex--;
                    waypointAdapter.waypoints.add(waypointAdapter.selectedIndex, w);
                    // The check mark and the scroll position follow the moved item, so the
                    // selection stays on it.
                    waypointList.setItemChecked(waypointAdapter.selectedIndex, true);
                    waypointList.smoothScrollToPosition(waypointAdapter.selectedIndex);
                    waypointAdapter.notifyDataSetChanged();
                    orderChanged = true;
                }
            }
        });
        moveDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of move up, and the last row cannot move down. Example: selected index 1
                // in [A,B,C,D] gives [A,C,B,D] with index 2 selected.
                if (waypointAdapter.selectedIndex != -1 && waypointAdapter.selectedIndex < waypointAdapter.waypoints.size() - 1) {
                    final Waypoint w = waypointAdapter.waypoints.remove(waypointAdapter.selectedIndex);
                    waypointAdapter.selectedIndex++;
                    waypointAdapter.waypoints.add(waypointAdapter.selectedIndex, w);
                    waypointList.setItemChecked(waypointAdapter.selectedIndex, true);
                    waypointList.smoothScrollToPosition(waypointAdapter.selectedIndex);
                    waypointAdapter.notifyDataSetChanged();
                    orderChanged = true;
                }
            }
        });
        directionsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (waypointAdapter.selectedIndex != -1) {
                    dialog.dismiss();
                    // When both flags are set, the full waypoint update takes priority over a
                    // plain reroute; when neither is set, the route engine is not called.
                    if (waypointsEdited)
                        host.routeEngine.updateWaypoints(waypointAdapter.waypoints);
                    else if (orderChanged)
                        host.routeEngine.route(waypointAdapter.waypoints);
                    final Waypoint w = waypointAdapter.waypoints.get(waypointAdapter.selectedIndex);
                    // Shaping points use pointZoomLimit and other points use lineZoomLimit. The
                    // map zooms in to the limit only when the current zoom is below it; at or
                    // above the limit, only the centre moves and the user's closer zoom is kept.
                    final int zoomLimit = w.shaping ? host.pointZoomLimit : host.lineZoomLimit;
                    if (host.mapController.getZoomLevel() < zoomLimit) {
                        Position position = host.mapController.getPosition();
                        position.setPosition(w.latitude, w.longitude);
                        position.setZoomLevel(zoomLimit);
                        host.mapController.setPosition(position);
                    } else
                        host.mapController.setMapCenter(w.latitude, w.longitude);
                    // Notify the marker listener
                    if (host.markerListener != null)
                        host.markerListener.onLongPress(w);
                }
            }
        });
        placeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an intermediate waypoint has its shaping flag toggled. With no selection
                // and at least three waypoints, the bulk dialog opens instead; a selected endpoint
                // does nothing.
                if (waypointAdapter.selectedIndex > 0 && waypointAdapter.selectedIndex < waypointAdapter.waypoints.size() - 1) {
                    waypointAdapter.waypoints.get(waypointAdapter.selectedIndex).shaping = !waypointAdapter.waypoints.get(waypointAdapter.selectedIndex).shaping;
                    waypointAdapter.notifyDataSetChanged();
                    waypointsEdited = true;
                } else if (waypointAdapter.selectedIndex == -1) {
                    if (waypointAdapter.waypoints.size() > 2)
                        showShapingDialog();
                }
            }
        });
        // A long press opens the bulk dialog whenever at least one intermediate waypoint exists,
        // whatever the selection; returning false otherwise leaves the long press unconsumed.
        placeButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (waypointAdapter.waypoints.size() > 2) {
                    showShapingDialog();
                    return true;
                }
                return false;
            }
        });
        routeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog builder needs a live activity as its context, so nothing happens once
                // the activity is no longer valid.
                if (!CoreUtils.isActivityValid(host.activityRef.get()))
                    return;

                // Only waypoints after the first can carry a weight.
                if (waypointAdapter.selectedIndex != -1 && waypointAdapter.selectedIndex > 0) {
                    final Waypoint waypoint = waypointAdapter.waypoints.get(waypointAdapter.selectedIndex);
                    AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
                    builder.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
                    builder.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_route_weight));
                    // Keys and labels are read from the same map, so choice i maps back to
                    // keys.get(i), and the key "none" stands for no weight. When the current
                    // weight is not among the keys, indexOf gives -1 and no item starts checked.
                    final List<String> keys = new ArrayList<>(host.metadata.keySet());
                    final String[] values = host.metadata.values().toArray(new String[0]);
                    int checked = keys.indexOf(TextUtils.isEmpty(waypoint.weight) ? "none" : waypoint.weight);
                    builder.setSingleChoiceItems(values, checked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String key = keys.get(which);
                            // Choosing "none" clears a weight that is set, and picking the weight
                            // already in place changes nothing. Any real change deselects the row
                            // and sets orderChanged, which the directions handler later acts on.
                            if (key.equals("none")) {
                                if (!TextUtils.isEmpty(waypoint.weight)) {
                                    waypoint.weight = null;
                                    waypointList.setItemChecked(waypointAdapter.selectedIndex, false);
                                    waypointAdapter.selectedIndex = -1;
                                    waypointAdapter.notifyDataSetChanged();
                                    orderChanged = true;
                                }
                            } else if (!key.equals(waypoint.weight)) {
                                waypoint.weight = key;
                                waypointList.setItemChecked(waypointAdapter.selectedIndex, false);
                                waypointAdapter.selectedIndex = -1;
                                waypointAdapter.notifyDataSetChanged();
                                orderChanged = true;
                            }
                            // The chooser closes on every pick, whether or not the weight changed.
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(host.resources.getString(ResourceProxy.string.routing_button_cancel), null);
                    builder.show();
                }
            }
        });
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CoreUtils.isActivityValid(host.activityRef.get()))
                    return;

                if (waypointAdapter.selectedIndex != -1) {
                    final Waypoint w = waypointAdapter.waypoints.get(waypointAdapter.selectedIndex);
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(host.activityRef.get());
                    builder2.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
                    builder2.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_waypoint));
                    // The name field starts out holding the waypoint's current name and selects
                    // all of it on focus, so typing replaces the whole name.
                    final RouteNameView nameView = new RouteNameView(host);
                    nameView.nameField.setText(w.name);
                    nameView.nameField.setSelectAllOnFocus(true);
                    builder2.setView(nameView);
                    builder2.setPositiveButton(host.resources.getString(ResourceProxy.string.routing_button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Hide keyboard
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(nameView.nameField.getWindowToken(), 0);
                            // Update name
                            w.name = nameView.nameField.getText().toString();
                            waypointList.setItemChecked(waypointAdapter.selectedIndex, false);
                            waypointAdapter.selectedIndex = -1;
                            waypointAdapter.notifyDataSetChanged();
                            waypointsEdited = true;
                        }
                    });
                    builder2.setNegativeButton(host.resources.getString(ResourceProxy.string.routing_button_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Hide keyboard
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(nameView.nameField.getWindowToken(), 0);
                        }
                    });
                    builder2.show();
                }
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal needs more than two waypoints, so at least two always remain.
                if (waypointAdapter.selectedIndex != -1 && waypointAdapter.waypoints.size() > 2) {
                    waypointAdapter.waypoints.remove(waypointAdapter.selectedIndex);
                    // The same index stays selected and now holds the next waypoint, unless the
                    // removed waypoint was the last one or only two are left. Example: removing
                    // index 3 of four leaves three and 3 > 2, so the selection clears; removing
                    // index 1 of four keeps index 1 selected.
                    if (waypointAdapter.waypoints.size() <= 2 || waypointAdapter.selectedIndex > waypointAdapter.waypoints.size() - 1) {
                        waypointList.setItemChecked(waypointAdapter.selectedIndex, false);
                        waypointAdapter.selectedIndex = -1;
                    }
                    waypointAdapter.notifyDataSetChanged();
                    orderChanged = true;
                }
            }
        });
    }

    /**
     * Switches every intermediate waypoint at once. If any intermediate point is not shaping, the
     * dialog offers to make all of them shaping and reports how many are not. If all are already
     * shaping, it offers to make all of them normal points and reports how many intermediates
     * there are. Example: five waypoints whose middle three are shaping, normal, shaping give
     * count 1, and OK makes all three shaping.
     */
    private void showShapingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_change));
        int count = 0;
        // The loop skips both endpoints, which the observer always keeps non-shaping.
        for (int i = 1; i < waypointAdapter.waypoints.size() - 1; i++) {
            if (!waypointAdapter.waypoints.get(i).shaping)
                count++;
        }
        final boolean viaMode = count > 0;
        if (!viaMode)
            count = waypointAdapter.waypoints.size() - 2;
        // MessageFormat fills the chosen message's first argument with count.
        builder.setMessage(MessageFormat.format(host.resources.getString(viaMode ? ResourceProxy.string.routing_message_via_points : ResourceProxy.string.routing_message_shaping_points), count));
        builder.setPositiveButton(host.resources.getString(ResourceProxy.string.routing_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (int i = 1; i < waypointAdapter.waypoints.size() - 1; i++) {
                    waypointAdapter.waypoints.get(i).shaping = viaMode;
                }
                waypointAdapter.notifyDataSetChanged();
                waypointsEdited = true;
            }
        });
        builder.setNegativeButton(host.resources.getString(ResourceProxy.string.routing_button_cancel), null);
        builder.show();
    }

    private void updateButtonStates() {
        // Move up is allowed down to index 1 for a shaping point and down to index 0 for any other
        // point, so a shaping point never reaches the first slot; move down likewise stops a
        // shaping point before the last slot. The != -1 test short-circuits, so get is never
        // called with -1. Example: for a shaping point at index 1 of four, up is disabled because
        // 1 > 1 is false, and down is enabled because 1 < 2.
        moveUpButton.setEnabled(waypointAdapter.selectedIndex != -1 && waypointAdapter.selectedIndex > (waypointAdapter.waypoints.get(waypointAdapter.selectedIndex).shaping ? 1 : 0));
        moveDownButton.setEnabled(waypointAdapter.selectedIndex != -1 && waypointAdapter.selectedIndex < waypointAdapter.waypoints.size() - (waypointAdapter.waypoints.get(waypointAdapter.selectedIndex).shaping ? 2 : 1));
        directionsButton.setEnabled(waypointAdapter.selectedIndex != -1);
        // Shaping needs an intermediate point, so at least three waypoints; weights need a
        // waypoint after the first; removal must leave at least two waypoints.
        placeButton.setEnabled(waypointAdapter.waypoints.size() > 2);
        routeButton.setEnabled(waypointAdapter.selectedIndex != -1 && waypointAdapter.selectedIndex > 0);
        editButton.setEnabled(waypointAdapter.selectedIndex != -1);
        clearButton.setEnabled(waypointAdapter.selectedIndex != -1 && waypointAdapter.waypoints.size() > 2);
    }
}
