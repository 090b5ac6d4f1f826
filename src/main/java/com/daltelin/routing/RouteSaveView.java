/*
 * Builds a scrollable form, made entirely in code, for saving a route as GPX inside one vertical
 * layout. The starting choices come from the static fields, so each new form opens with the values
 * stored there; nothing in this class writes them back. Two listeners keep the form consistent.
 * Typing a name re-checks the target directory for an existing GPX file and shows or hides the
 * overwrite warning. Picking a mode enables the three check boxes only for normal mode.
 */
package com.daltelin.routing;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltelin.core.Extension;
import com.daltelin.core.Features;
import com.daltelin.core.PermissionUtils;
import com.daltelin.core.TextUtils;

import java.io.File;

class RouteSaveView extends ScrollView {

    /**
     * Spinner positions are compared with RoutingMode ordinals, so the two mode strings below must
     * follow that enum's order.
     */
    static RoutingMode routeMode = RoutingMode.NORMAL;
    static boolean routeChecked = true;
    static boolean trackChecked = false;
    static boolean waypointsChecked = false;

    /**
     * The target folder; null means the storage directory from PermissionUtils.
     */
    private final String directory;
    private final RoutingController host;
    final EditText nameField;
    final Spinner modeSpinner;
    final CheckBox routeBox;
    final CheckBox trackBox;
    final CheckBox waypointBox;
    private final TextView overwriteLabel;

    RouteSaveView(final RoutingController host, String directory) {
        super(host.activityRef.get());

        this.host = host;
        this.directory = directory;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Converts 20 dp to pixels for the current screen; at density 2.0 this is 40 px. The 10 dp
        // margins below use the same conversion, giving 20 px at that density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);

        // Container
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Name
        nameField = new EditText(getContext());
        nameField.setHint(host.resources.getString(ResourceProxy.string.routing_hint_name));
        nameField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        nameField.setSingleLine();
        container.addView(nameField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Mode
        modeSpinner = new Spinner(host.activityRef.get());
        String[] modeArray = {host.resources.getString(ResourceProxy.string.routing_spinner_normal),
                host.resources.getString(ResourceProxy.string.routing_spinner_navigation)};
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, modeArray);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(modeAdapter);
        // Preselects the stored mode by its ordinal.
        modeSpinner.setSelection(routeMode.ordinal());
        // With the feature off, the spinner is hidden but still holds the stored mode, so the
        // check boxes still follow that mode.
        modeSpinner.setVisibility(Features.GPX_NAVIGATION ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams modeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        modeLayoutParams.setMargins(0, margin, 0, 0);
        container.addView(modeSpinner, modeLayoutParams);

        // Track
        trackBox = new CheckBox(getContext());
        trackBox.setChecked(trackChecked);
        // The check boxes start disabled unless the stored mode is normal; the spinner listener
        // updates them afterwards.
        trackBox.setEnabled(routeMode == RoutingMode.NORMAL);
        trackBox.setText(host.resources.getString(ResourceProxy.string.routing_checkbox_trk));
        LinearLayout.LayoutParams lpTrk = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTrk.setMargins(0, margin, 0, 0);
        container.addView(trackBox, lpTrk);

        // Route
        routeBox = new CheckBox(getContext());
        routeBox.setChecked(routeChecked);
        routeBox.setEnabled(routeMode == RoutingMode.NORMAL);
        routeBox.setText(host.resources.getString(ResourceProxy.string.routing_checkbox_rte));
        container.addView(routeBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Waypoints
        waypointBox = new CheckBox(getContext());
        waypointBox.setChecked(waypointsChecked);
        waypointBox.setEnabled(routeMode == RoutingMode.NORMAL);
        waypointBox.setText(host.resources.getString(ResourceProxy.string.routing_checkbox_wpt));
        container.addView(waypointBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Overwrite
        overwriteLabel = new TextView(getContext());
        overwriteLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        overwriteLabel.setText(host.resources.getString(ResourceProxy.string.routing_label_overwrite));
        overwriteLabel.setTextColor(Color.RED);
        // Stays hidden until a typed name matches an existing file; the initial empty name is
        // never checked.
        overwriteLabel.setVisibility(GONE);
        LinearLayout.LayoutParams llOverwrite = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llOverwrite.setMargins(0, margin, 0, 0);
        container.addView(overwriteLabel, llOverwrite);

        bindListeners();
    }

    private void bindListeners() {
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked after every edit, so the warning follows each keystroke.
                overwriteLabel.setVisibility(fileExists() ? VISIBLE : GONE);
            }
        });

        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // All three boxes are enabled only when the selected position equals NORMAL's
                // ordinal.
                routeBox.setEnabled(modeSpinner.getSelectedItemPosition() == RoutingMode.NORMAL.ordinal());
                trackBox.setEnabled(modeSpinner.getSelectedItemPosition() == RoutingMode.NORMAL.ordinal());
                waypointBox.setEnabled(modeSpinner.getSelectedItemPosition() == RoutingMode.NORMAL.ordinal());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private boolean fileExists() {
        // A disabled name field or an empty name never shows the warning.
        if (!nameField.isEnabled()) return false;
        String name = nameField.getText().toString();
        if (TextUtils.isEmpty(name)) return false;

        File dir;
        if (directory != null)
            dir = new File(directory);
        else
            dir = PermissionUtils.storageDirectory(host.activityRef.get(), true);
        if (dir == null) return false;

        // Creates the directory if it is missing. The result is ignored, and a missing file simply
        // yields false.
        dir.mkdirs();
        // Looks for the name plus a dot and the GPX extension; for example, "trip" is checked as
        // trip followed by '.' and Extension.GPX.rawName.
        return new File(dir, name + '.' + Extension.GPX.rawName).exists();
    }
}
