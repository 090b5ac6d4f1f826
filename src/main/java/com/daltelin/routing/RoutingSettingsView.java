/*
 * Builds a scrolling settings form for how one or more selected files are routed, and seeds every
 * control from static fields, which outlive any single instance. Which rows show depends on the
 * file list: whether it is null, its size, and the extension of its first entry, tested by the
 * private is* helpers. addListeners then wires the controls so that the type, mode and route
 * source choices and the extend box enable or disable the dependent controls. Both color buttons
 * edit one shared static color, which updateColors repaints. The package-private widgets let code
 * in the same package read the final choices.
 */
package com.daltelin.routing;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltelin.colorpicker.ColorAdapter;
import com.daltelin.core.ColorUtils;
import com.daltelin.core.CoreConstants;
import com.daltelin.core.Extension;
import com.daltelin.core.Features;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

class RoutingSettingsView extends ScrollView {

    /**
     * Each default is applied with setSelection(ordinal()), so every enum's declaration order must
     * match the order of the strings in its spinner. For example, OverlayRoutingMode must have
     * OVERLAY at 0 and ROUTING at 1, ExportType must have NONE at 4 to match the last routing
     * option, and RouteAnchor must have NONE at 0.
     */
    static RoutingMode defaultMode = RoutingMode.NORMAL;
    static RouteAnchor defaultRoutingPointMode = RouteAnchor.NONE;
    static OverlayRoutingMode defaultType = OverlayRoutingMode.ROUTING;
    static ExportType defaultWaypointType = ExportType.NONE;
    static RouteSource defaultTrackMode = RouteSource.AUTO;
    /**
     * Shared by both color buttons and by all instances; it stays null until the first constructor
     * fills it from host.dragColor.
     */
    static Integer color;
    static boolean extend;
    static int waypointCount = 50;
    private final RoutingController host;
    private final GradientDrawable overlayColorDrawable;
    private final ImageView overlayColorButton;
    private final GradientDrawable trackColorDrawable;
    private final ImageView trackColorButton;
    private final List<String> fileNames;
    private final TextView routingLabel;
    private final TextView waypointsLabel;
    final Spinner modeSpinner;
    final Spinner routingPointSpinner;
    final Spinner routingSpinner;
    final Spinner trackSpinner;
    final Spinner typeSpinner;
    final CheckBox extendCheckBox;
    final SeekBar waypointsSeekBar;

    RoutingSettingsView(RoutingController host, List<String> fileNames) {
        super(host.activityRef.get());
        this.host = host;
        this.fileNames = fileNames;
        // With Features.VERSION below 2, the color is reset to host.dragColor on every
        // construction. From version 2 on, a color picked earlier is kept and only a null is
        // filled in.
        if (Features.VERSION < 2 || color == null) {
            color = host.dragColor;
        }
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Type and overlay color
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Visible when a file list exists and its first entry is not GPX, which includes an empty
        // list; a null list hides the type row.
        layout.setVisibility(isNotGpxFile() ? View.VISIBLE : View.GONE);
        linearLayout.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Types
        typeSpinner = new Spinner(host.activityRef.get());
        String[] spinnerOptions = new String[]{
                host.resources.getString(ResourceProxy.string.routing_spinner_overlay),
                host.resources.getString(ResourceProxy.string.routing_spinner_routing),
                host.resources.getString(ResourceProxy.string.routing_spinner_overlay_routing),
        };
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, spinnerOptions);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(spinnerAdapter);
        // The type choice is only open for exactly one file. With no list or with several files,
        // it is disabled and pinned to OVERLAY instead of the stored default.
        typeSpinner.setEnabled(fileNames != null && fileNames.size() == 1);
        typeSpinner.setSelection(typeSpinner.isEnabled() ? defaultType.ordinal() : OverlayRoutingMode.OVERLAY.ordinal());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.weight = 1;
        layout.addView(typeSpinner, layoutParams);
        // The same corner radius and stroke width are reused for the track swatch further down, so
        // the two buttons look alike.
        float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
        int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());
        overlayColorDrawable = new GradientDrawable();
        overlayColorDrawable.setCornerRadius(cornerRadius);
        overlayColorDrawable.setStroke(strokeWidth, 0x4C000000);
        overlayColorButton = new ImageView(getContext());
        overlayColorButton.setBackground(overlayColorDrawable);
        paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        overlayColorButton.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        // Shown only from Features.VERSION 2 and for a first file with the Kurviger extension. It
        // also sits in the row that is hidden for GPX files, so that row's condition applies as
        // well.
        overlayColorButton.setVisibility(Features.VERSION >= 2 && isKurvigerFile() ? View.VISIBLE : View.GONE);
        layout.addView(overlayColorButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Mode
        modeSpinner = new Spinner(host.activityRef.get());
        spinnerOptions = new String[]{
                host.resources.getString(ResourceProxy.string.routing_spinner_normal),
                host.resources.getString(ResourceProxy.string.routing_spinner_navigation),
        };
        spinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, spinnerOptions);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(spinnerAdapter);
        modeSpinner.setSelection(defaultMode.ordinal());
        // Shown only for a single GPX file with the GPX navigation feature on. When it is hidden,
        // its listener returns early and never touches the other controls.
        modeSpinner.setVisibility(isGpxNavigationEnabled() ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int paddingPx2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        layoutParams.setMargins(0, paddingPx2, 0, 0);
        linearLayout.addView(modeSpinner, layoutParams);
        // Overlay options
        TextView textView = new TextView(getContext());
        textView.setText(host.resources.getString(ResourceProxy.string.routing_spinner_overlay));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // The overlay heading and its row appear whenever the first file is GPX, regardless of how
        // many files are listed.
        textView.setVisibility(isGpxFile() ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, paddingPx2, 0, 0);
        linearLayout.addView(textView, layoutParams);
        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setVisibility(isGpxFile() ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, paddingPx2, 0, 0);
        linearLayout.addView(layout, layoutParams);
        // Tracks
        trackSpinner = new Spinner(host.activityRef.get());
        spinnerOptions = new String[]{
                host.resources.getString(ResourceProxy.string.routing_spinner_automatic),
                host.resources.getString(ResourceProxy.string.routing_spinner_trk_wpt),
                host.resources.getString(ResourceProxy.string.routing_spinner_trk),
                host.resources.getString(ResourceProxy.string.routing_spinner_rte),
                host.resources.getString(ResourceProxy.string.routing_spinner_wpt),
                host.resources.getString(ResourceProxy.string.routing_spinner_none),
        };
        spinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, spinnerOptions);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        trackSpinner.setAdapter(spinnerAdapter);
        trackSpinner.setSelection(defaultTrackMode.ordinal());
        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.weight = 1;
        layout.addView(trackSpinner, layoutParams);
        trackColorDrawable = new GradientDrawable();
        trackColorDrawable.setCornerRadius(cornerRadius);
        trackColorDrawable.setStroke(strokeWidth, 0x4C000000);
        trackColorButton = new ImageView(getContext());
        trackColorButton.setBackground(trackColorDrawable);
        trackColorButton.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        // Depends only on the feature version, but the row holding it is itself hidden unless the
        // first file is GPX.
        trackColorButton.setVisibility(Features.VERSION < 2 ? View.GONE : View.VISIBLE);
        layout.addView(trackColorButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Normal options
        routingLabel = new TextView(getContext());
        routingLabel.setText(host.resources.getString(ResourceProxy.string.routing_spinner_routing));
        routingLabel.setTypeface(Typeface.DEFAULT_BOLD);
        // This heading and the route source spinner below it appear only for exactly one GPX file.
        routingLabel.setVisibility(isSingleGpxFile() ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, paddingPx2, 0, 0);
        linearLayout.addView(routingLabel, layoutParams);
        // Route / Track / Waypoints
        routingSpinner = new Spinner(host.activityRef.get());
        spinnerOptions = new String[]{
                host.resources.getString(ResourceProxy.string.routing_spinner_automatic),
                host.resources.getString(ResourceProxy.string.routing_spinner_trk),
                host.resources.getString(ResourceProxy.string.routing_spinner_rte),
                host.resources.getString(ResourceProxy.string.routing_spinner_wpt),
                host.resources.getString(ResourceProxy.string.routing_spinner_none),
        };
        spinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, spinnerOptions);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        routingSpinner.setAdapter(spinnerAdapter);
        routingSpinner.setSelection(defaultWaypointType.ordinal());
        routingSpinner.setVisibility(isSingleGpxFile() ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, paddingPx2, 0, 0);
        linearLayout.addView(routingSpinner, layoutParams);
        routingPointSpinner = new Spinner(host.activityRef.get());
        spinnerOptions = new String[]{
                host.resources.getString(ResourceProxy.string.routing_spinner_routing_none),
                host.resources.getString(ResourceProxy.string.routing_spinner_routing_start),
                host.resources.getString(ResourceProxy.string.routing_spinner_routing_near),
        };
        spinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, spinnerOptions);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        routingPointSpinner.setAdapter(spinnerAdapter);
        // Extending a route and choosing a routing point are kept apart. While extend is stored as
        // set, the spinner starts disabled and on RouteAnchor.NONE rather than on the stored
        // default.
        routingPointSpinner.setEnabled(!extend);
        routingPointSpinner.setSelection(routingPointSpinner.isEnabled() ? defaultRoutingPointMode.ordinal() : RouteAnchor.NONE.ordinal());
        // Shown with no file list or with exactly one file, whereas the type spinner is only
        // enabled for a non-null list of one.
        routingPointSpinner.setVisibility(fileNames == null || fileNames.size() == 1 ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, paddingPx2, 0, 0);
        linearLayout.addView(routingPointSpinner, layoutParams);
        // Extend route
        extendCheckBox = new CheckBox(getContext());
        // A CheckBox is enabled when created, so this restores the stored extend flag; the
        // listeners may disable it later.
        extendCheckBox.setChecked(extendCheckBox.isEnabled() ? extend : false);
        extendCheckBox.setText(host.resources.getString(ResourceProxy.string.routing_checkbox_extend));
        extendCheckBox.setVisibility(fileNames == null || fileNames.size() == 1 ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, paddingPx2, 0, 0);
        linearLayout.addView(extendCheckBox, layoutParams);
        // Max waypoints
        waypointsLabel = new TextView(getContext());
        waypointsLabel.setText(MessageFormat.format(host.resources.getString(ResourceProxy.string.routing_label_waypoints), waypointCount));
        waypointsLabel.setTypeface(Typeface.DEFAULT_BOLD);
        // Hidden for a null list, for several files, or for a first file with the Kurviger
        // extension.
        waypointsLabel.setVisibility(fileNames != null && fileNames.size() == 1 && !isKurvigerFile() ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, paddingPx2, 0, 0);
        linearLayout.addView(waypointsLabel, layoutParams);
        waypointsSeekBar = new SeekBar(getContext());
        // The bar runs from 0 to 198 and is offset by 2, covering 2 to 200 waypoints. The default
        // 50 becomes progress 48, and the change listener adds the 2 back for the label.
        waypointsSeekBar.setMax(198);
        waypointsSeekBar.setProgress(waypointCount - 2);
        waypointsSeekBar.setVisibility(fileNames != null && fileNames.size() == 1 && !isKurvigerFile() ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, paddingPx2, 0, 0);
        linearLayout.addView(waypointsSeekBar, layoutParams);
        // Listeners are attached only after every widget exists, because each one reads or changes
        // several of them. updateColors runs last so both swatches show the color settled at the
        // top of the constructor.
        addListeners();
        updateColors();
    }

    /**
     * Wires the dependency rules between the controls. Each listener recomputes enabled states
     * from the current selections instead of keeping its own flags. The mode and route source
     * listeners share one formula, so the outcome does not depend on which of the two changed
     * last.
     */
    private void addListeners() {
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The type spinner only governs non-GPX file lists; for GPX files the mode and
                // route source listeners own these controls, so returning here keeps the two sets
                // of rules from overwriting each other.
                if (!isNotGpxFile()) return;
                // With OVERLAY picked, the routing point spinner, the extend box and the waypoint
                // controls are all disabled. With any routing type, the point spinner still stays
                // off while extend is checked.
                routingPointSpinner.setEnabled(typeSpinner.getSelectedItemPosition() != OverlayRoutingMode.OVERLAY.ordinal() && !extendCheckBox.isChecked());
                extendCheckBox.setEnabled(typeSpinner.getSelectedItemPosition() != OverlayRoutingMode.OVERLAY.ordinal());
                waypointsLabel.setEnabled(typeSpinner.getSelectedItemPosition() != OverlayRoutingMode.OVERLAY.ordinal());
                waypointsSeekBar.setEnabled(typeSpinner.getSelectedItemPosition() != OverlayRoutingMode.OVERLAY.ordinal());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        overlayColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker on the shared static color. The pick is written back to that
                // field, so the track button and later instances see it too, and updateColors
                // repaints both swatches.
                host.colorPicker.dialogColor(host.resources.getString(ResourceProxy.string.routing_spinner_overlay), color, true, new ColorAdapter() {
                    @Override
                    public void onColorSelected(int pickedColor) {
                        color = pickedColor;
                        updateColors();
                    }
                });
            }
        });
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (!isGpxNavigationEnabled()) return;
                routingLabel.setEnabled(modeSpinner.getSelectedItemPosition() == RoutingMode.NORMAL.ordinal());
                routingSpinner.setEnabled(modeSpinner.getSelectedItemPosition() == RoutingMode.NORMAL.ordinal());
                // Example: mode NAVIGATION disables everything below it. NORMAL with route source
                // NONE keeps the routing spinner usable but disables the point spinner, the extend
                // box and the waypoint controls. NORMAL with any other source enables them all,
                // except the point spinner while extend is checked.
                routingPointSpinner.setEnabled(modeSpinner.getSelectedItemPosition() == RoutingMode.NORMAL.ordinal() && routingSpinner.getSelectedItemPosition() != ExportType.NONE.ordinal() && !extendCheckBox.isChecked());
                extendCheckBox.setEnabled(modeSpinner.getSelectedItemPosition() == RoutingMode.NORMAL.ordinal() && routingSpinner.getSelectedItemPosition() != ExportType.NONE.ordinal());
                waypointsLabel.setEnabled(modeSpinner.getSelectedItemPosition() == RoutingMode.NORMAL.ordinal() && routingSpinner.getSelectedItemPosition() != ExportType.NONE.ordinal());
                waypointsSeekBar.setEnabled(modeSpinner.getSelectedItemPosition() == RoutingMode.NORMAL.ordinal() && routingSpinner.getSelectedItemPosition() != ExportType.NONE.ordinal());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        trackColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shared color and callback as the overlay button; only the dialog title
                // differs.
                host.colorPicker.dialogColor(host.resources.getString(ResourceProxy.string.routing_spinner_trk), color, true, new ColorAdapter() {
                    @Override
                    public void onColorSelected(int pickedColor) {
                        color = pickedColor;
                        updateColors();
                    }
                });
            }
        });
        routingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Repeats the mode listener's formula, so changing the route source gives the same
                // enabled states as changing the mode.
                if (!isSingleGpxFile()) return;
                routingPointSpinner.setEnabled(modeSpinner.getSelectedItemPosition() == RoutingMode.NORMAL.ordinal() && routingSpinner.getSelectedItemPosition() != ExportType.NONE.ordinal() && !extendCheckBox.isChecked());
                extendCheckBox.setEnabled(modeSpinner.getSelectedItemPosition() == RoutingMode.NORMAL.ordinal() && routingSpinner.getSelectedItemPosition() != ExportType.NONE.ordinal());
                waypointsLabel.setEnabled(modeSpinner.getSelectedItemPosition() == RoutingMode.NORMAL.ordinal() && routingSpinner.getSelectedItemPosition() != ExportType.NONE.ordinal());
                waypointsSeekBar.setEnabled(modeSpinner.getSelectedItemPosition() == RoutingMode.NORMAL.ordinal() && routingSpinner.getSelectedItemPosition() != ExportType.NONE.ordinal());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        extendCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking extend disables the point spinner and resets it to NONE, matching the
                // constructor's rule. Unchecking only re-enables it and keeps its current
                // position.
                routingPointSpinner.setEnabled(!extendCheckBox.isChecked());
                if (!routingPointSpinner.isEnabled()) {
                    routingPointSpinner.setSelection(RouteAnchor.NONE.ordinal());
                }
            }
        });
        waypointsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows progress + 2, so progress 0 reads as 2 and 198 reads as 200; the static
                // waypointCount is not changed here.
                waypointsLabel.setText(MessageFormat.format(host.resources.getString(ResourceProxy.string.routing_label_waypoints), progress + 2));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Update colors.
     */
    private void updateColors() {
        // One stroke color tints the colorize icon on both buttons. When ColorUtils.a(color) is
        // below 128 and the light-theme flag equals ColorUtils.isDark(color), the inverseBW result
        // is passed through invert; otherwise it is used as it is.
        int strokeColor;
        if (ColorUtils.a(color) < 128 && (CoreConstants.THEME_LIGHT == ColorUtils.isDark(color))) {
            strokeColor = ColorUtils.invert(ColorUtils.inverseBW(color));
        } else {
            strokeColor = ColorUtils.inverseBW(color);
        }
        // Both swatches always carry the same fill, since there is only one shared color.
        overlayColorDrawable.setColor(color);
        overlayColorButton.setImageDrawable(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_colorize, strokeColor, false));
        trackColorDrawable.setColor(color);
        trackColorButton.setImageDrawable(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_colorize, strokeColor, false));
    }

    /**
     * Check first path has GPX extension.
     *
     * @return Returns <code>true</code> if GPX file.
     */
    private boolean isGpxFile() {
        // Only the first path is checked, lowercased with Locale.ROOT so the result does not
        // depend on the device language. The leading dot means the name must end in a real
        // extension, not merely in the same letters. A null or empty list is never GPX.
        return fileNames != null && !fileNames.isEmpty() && fileNames.get(0).toLowerCase(Locale.ROOT).endsWith('.' + Extension.GPX.rawName);
    }

    /**
     * Check first path has Kurviger extension.
     *
     * @return Returns <code>true</code> if Kurviger file.
     */
    private boolean isKurvigerFile() {
        // Same test as isGpxFile, but against the Kurviger extension; it is also false for a null
        // or empty list.
        return fileNames != null && !fileNames.isEmpty() && fileNames.get(0).toLowerCase(Locale.ROOT).endsWith('.' + Extension.KURVIGER.rawName);
    }

    /**
     * Check GPX navigation feature enabled and single GPX file.
     *
     * @return Returns <code>true</code> if GPX navigation feature enabled and single GPX file.
     */
    private boolean isGpxNavigationEnabled() {
        // Requires the static feature flag as well as exactly one path whose name passes
        // isGpxFile.
        return Features.GPX_NAVIGATION && fileNames != null && fileNames.size() == 1 && isGpxFile();
    }

    /**
     * Check paths present and first path is not a GPX file.
     *
     * @return Returns <code>true</code> if first path is not a GPX file.
     */
    private boolean isNotGpxFile() {
        // True for an empty list, since isGpxFile is false there, but false for a null list, so
        // this is not simply the negation of isGpxFile.
        return fileNames != null && !isGpxFile();
    }

    /**
     * Check single GPX file.
     *
     * @return Returns <code>true</code> if single GPX file.
     */
    private boolean isSingleGpxFile() {
        // Needs exactly one path and that it passes isGpxFile; unlike isGpxNavigationEnabled, the
        // feature flag plays no part.
        return fileNames != null && fileNames.size() == 1 && isGpxFile();
    }
}
