/*
 * Builds a scrolling form in code for export options. It has a name field (shown only with a
 * target directory), a format spinner, four part checkboxes seeded from static defaults, waypoint
 * controls shown only outside the FREE plan, and a red overwrite warning. Changing the format
 * enables or disables the checkboxes and waypoint controls according to that format's routeData
 * and shapingPoints. Changing the waypoint mode toggles the count field. Both a name edit and a
 * format change recheck whether a file with that name and extension already exists. The widgets
 * are package-private final fields, so other classes in this package can read the user's choices
 * from them.
 */
package com.daltelin.kurviger.lib;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltelin.core.PermissionUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.rest.kurviger.Plan;
import com.daltelin.rest.kurviger.RouteData;
import com.daltelin.rest.kurviger.RouteFormat;

import java.io.File;

/** View containing route export options. */
class RouteOptionsPanel extends ScrollView {

    /**
     * These statics are shared by every panel in the process, so any change to them carries over
     * to panels created later.
     */
    static int savedIndex;
    /**
     * Fallback format for the overwrite check when the format spinner has no selection yet
     * (position -1).
     */
    static RouteFormat defaultFormat = RouteFormat.KURVIGER;
    static boolean defaultRouteChecked = true;
    static boolean defaultTrackChecked = false;
    static boolean defaultWaypointsChecked = false;
    static boolean defaultShapingChecked = true;
    static QuantityBucket defaultWaypointsMode = QuantityBucket.COUNT;

    final EditText nameField;
    final Spinner formatSpinner;
    final CheckBox trackCheck;
    final CheckBox routeCheck;
    final CheckBox waypointsCheck;
    final CheckBox shapingCheck;
    final Spinner waypointsSpinner;
    final EditText waypointsCountField;

    /**
     * Supplies the activity, the string resources and the REST plan that the form is built from.
     */
    private final RouteController manager;
    /**
     * May be null; a null directory hides the name field, which also turns the overwrite check
     * off.
     */
    private final String directory;
    private final TextView overwriteLabel;
    private final TextView waypointsLabel;

    RouteOptionsPanel(RouteController manager, String directory) {
        super(manager.activity.get());
        this.manager = manager;
        this.directory = directory;
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 20 dp converted to pixels for the screen density, e.g. 20 dp at density 2.0 gives 40 px;
        // the int cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getContext().getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        // A ScrollView can hold only one child, so every control goes into this vertical
        // LinearLayout.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        nameField = new EditText(getContext());
        nameField.setHint(manager.resourceProxy.getString(ResourceProxy.string.kurviger_hint_name));
        nameField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        nameField.setSingleLine();
        // Name entry is shown only when exporting to a directory.
        nameField.setVisibility(directory != null ? VISIBLE : GONE);
        layout.addView(nameField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        formatSpinner = new Spinner(manager.activity.get());
        LinearLayout.LayoutParams formatParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 10 dp vertical gap used above each group of controls.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getContext().getResources().getDisplayMetrics());
        // Without the name field the spinner is the first row, so it gets no top margin.
        if (nameField.getVisibility() == VISIBLE) {
            formatParams.setMargins(0, spacing, 0, 0);
        }
        layout.addView(formatSpinner, formatParams);

        trackCheck = new CheckBox(getContext());
        // Initial states come from the static defaults, not from any earlier panel's widgets.
        trackCheck.setChecked(defaultTrackChecked);
        trackCheck.setText(manager.resourceProxy.getString(ResourceProxy.string.kurviger_checkbox_trk));
        LinearLayout.LayoutParams trackParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        trackParams.setMargins(0, spacing, 0, 0);
        layout.addView(trackCheck, trackParams);

        routeCheck = new CheckBox(getContext());
        routeCheck.setChecked(defaultRouteChecked);
        routeCheck.setText(manager.resourceProxy.getString(ResourceProxy.string.kurviger_checkbox_rte));
        layout.addView(routeCheck, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        waypointsCheck = new CheckBox(getContext());
        waypointsCheck.setChecked(defaultWaypointsChecked);
        waypointsCheck.setText(manager.resourceProxy.getString(ResourceProxy.string.kurviger_checkbox_wpt));
        layout.addView(waypointsCheck, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        shapingCheck = new CheckBox(getContext());
        shapingCheck.setChecked(defaultShapingChecked);
        shapingCheck.setText(manager.resourceProxy.getString(ResourceProxy.string.kurviger_checkbox_shaping));
        layout.addView(shapingCheck, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        waypointsLabel = new TextView(getContext());
        waypointsLabel.setText(manager.resourceProxy.getString(ResourceProxy.string.kurviger_label_waypoints));
        waypointsLabel.setTypeface(Typeface.DEFAULT_BOLD);
        // The plan is read once here, so the waypoint label and row stay as built even if the plan
        // changes while the panel is open.
        waypointsLabel.setVisibility(manager.restLibrary.getPlan() != Plan.FREE ? VISIBLE : GONE);
        LinearLayout.LayoutParams waypointsLabelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        waypointsLabelParams.setMargins(0, spacing, 0, 0);
        layout.addView(waypointsLabel, waypointsLabelParams);

        LinearLayout waypointsLayout = new LinearLayout(getContext());
        waypointsLayout.setOrientation(LinearLayout.HORIZONTAL);
        waypointsLayout.setVisibility(manager.restLibrary.getPlan() != Plan.FREE ? VISIBLE : GONE);
        layout.addView(waypointsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        waypointsSpinner = new Spinner(manager.activity.get());
        // A width of 0 with weights 0.8 and 0.2 splits the row 80/20 between the mode spinner and
        // the count field.
        LinearLayout.LayoutParams waypointsSpinnerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        waypointsSpinnerParams.weight = 0.8f;
        waypointsLayout.addView(waypointsSpinner, waypointsSpinnerParams);
        waypointsCountField = new EditText(getContext());
        waypointsCountField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // Requests a numeric keyboard, though the content is still read back as text.
        waypointsCountField.setInputType(InputType.TYPE_CLASS_NUMBER);
        waypointsCountField.setSingleLine();
        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        countParams.weight = 0.2f;
        waypointsLayout.addView(waypointsCountField, countParams);

        overwriteLabel = new TextView(getContext());
        overwriteLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        overwriteLabel.setText(manager.resourceProxy.getString(ResourceProxy.string.kurviger_label_overwrite));
        overwriteLabel.setTextColor(Color.RED);
        // Starts hidden; hasExistingRoute sets its visibility after each name edit or format
        // change.
        overwriteLabel.setVisibility(GONE);
        LinearLayout.LayoutParams overwriteParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        overwriteParams.setMargins(0, spacing, 0, 0);
        layout.addView(overwriteLabel, overwriteParams);

        // Listeners are attached last, once every widget they touch exists.
        setupListeners();
    }

    private void setupListeners() {
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, so the warning follows the name as it is typed.
                overwriteLabel.setVisibility(hasExistingRoute() ? VISIBLE : GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Indexes RouteFormat.values() by spinner position, so the spinner's items must be
                // in enum declaration order.
                RouteFormat format = RouteFormat.values()[formatSpinner.getSelectedItemPosition()];
                // The track, route and waypoint checkboxes apply only to formats whose routeData
                // is ALL.
                trackCheck.setEnabled(format.routeData == RouteData.ALL);
                routeCheck.setEnabled(format.routeData == RouteData.ALL);
                waypointsCheck.setEnabled(format.routeData == RouteData.ALL);
                // Shaping needs some route data and also a format that supports shaping points.
                shapingCheck.setEnabled(format.routeData != RouteData.NONE && format.shapingPoints);
                // Waypoint selection is disabled for GPX_OFFLINE and for formats with no route
                // data.
                waypointsLabel.setEnabled(format.routeData != RouteData.NONE && format != RouteFormat.GPX_OFFLINE);
                waypointsSpinner.setEnabled(format.routeData != RouteData.NONE && format != RouteFormat.GPX_OFFLINE);
                // Example: routeData ALL, mode COUNT, not GPX_OFFLINE gives an enabled field,
                // while any other mode disables it. Focusability is switched as well, so a
                // disabled field cannot take keyboard focus.
                boolean fieldEnabled = (format.routeData != RouteData.NONE && waypointsSpinner.getSelectedItemPosition() == QuantityBucket.COUNT.ordinal() && format != RouteFormat.GPX_OFFLINE);
                waypointsCountField.setEnabled(fieldEnabled);
                waypointsCountField.setFocusable(fieldEnabled);
                waypointsCountField.setFocusableInTouchMode(fieldEnabled);
                // The file extension depends on the format, so the overwrite warning is rechecked
                // here.
                overwriteLabel.setVisibility(hasExistingRoute() ? VISIBLE : GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        waypointsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as in the format listener, recomputed when only the waypoint mode
                // changes.
                RouteFormat format = RouteFormat.values()[formatSpinner.getSelectedItemPosition()];
                boolean fieldEnabled = (format.routeData != RouteData.NONE && waypointsSpinner.getSelectedItemPosition() == QuantityBucket.COUNT.ordinal() && format != RouteFormat.GPX_OFFLINE);
                waypointsCountField.setEnabled(fieldEnabled);
                waypointsCountField.setFocusable(fieldEnabled);
                waypointsCountField.setFocusableInTouchMode(fieldEnabled);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * True only when the name field is visible and non-empty and name.extension already exists in
     * the target directory; e.g. name Tour with a format whose extension is gpx checks for
     * Tour.gpx.
     */
    private boolean hasExistingRoute() {
        if (nameField.getVisibility() != VISIBLE) {
            return false;
        }
        String name = nameField.getText().toString();
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Without a directory, this falls back to PermissionUtils.storageDirectory; a null result
        // there means no existing file is reported.
        File dir = directory != null ? new File(directory) : PermissionUtils.storageDirectory(manager.activity.get(), true);
        if (dir == null) {
            return false;
        }
        // Creates the directory as a side effect of the check; a failure is ignored and simply
        // leaves exists() false.
        dir.mkdirs();
        // A position of -1 means nothing is selected yet, so the static default format supplies
        // the extension.
        final int formatIndex = formatSpinner.getSelectedItemPosition() != -1 ? formatSpinner.getSelectedItemPosition() : defaultFormat.ordinal();
        RouteFormat format = RouteFormat.values()[formatIndex];
        File file = new File(dir, name + "." + format.extension);
        return file.exists();
    }
}
