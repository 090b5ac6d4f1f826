/*
 * Builds a scrollable save-options form: a name field, a format spinner, four checkboxes for
 * elevation, time, accuracy and speed, and a hidden red overwrite warning. The checkboxes start
 * from static fields, so their defaults are shared by every instance of the form. Each edit of the
 * name reruns isOverwriting, which resolves the target directory and the selected format's
 * extension and shows the warning when that file already exists.
 */
package com.daltelin.track;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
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

import java.io.File;

class TrackOptionsView extends ScrollView {

    /**
     * Fallback format when the spinner has no selection; its ordinal stands in for a spinner
     * position.
     */
    static TrackFormat defaultFormat = TrackFormat.GPX_11;
    static boolean withAccuracy = false;
    static boolean withElevation = true;
    static boolean withSpeed = false;
    static boolean withTime = true;
    static String lastFileName;
    // Form
    final EditText nameField;
    final Spinner formatSpinner;
    final CheckBox elevationCheck;
    final CheckBox timeCheck;
    final CheckBox accuracyCheck;
    final CheckBox speedCheck;
    private final TrackController trackController;
    private final TextView overwriteLabel;

    TrackOptionsView(TrackController controller) {
        // The controller's activity is the context, so that activity must still be alive when this
        // view is built.
        super(controller.activityRef.get());
        trackController = controller;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 20 dp converted to pixels for the current density, e.g. 40 px at density 2.0; the same
        // value pads all four sides.
        int mainMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        setPadding(mainMargin, mainMargin, mainMargin, mainMargin);
        LinearLayout formLayout = new LinearLayout(getContext());
        formLayout.setOrientation(LinearLayout.VERTICAL);
        addView(formLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Name
        nameField = new EditText(getContext());
        nameField.setHint(controller.resourceProxy.getString(ResourceProxy.string.track_hint_name));
        nameField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        nameField.setSingleLine();
        formLayout.addView(nameField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Format
        formatSpinner = new Spinner(controller.activityRef.get());
        LinearLayout.LayoutParams formatParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This 10 dp gap goes above the spinner, the elevation box and the warning only; the time,
        // accuracy and speed boxes stack without a margin.
        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        formatParams.setMargins(0, topMargin, 0, 0);
        formLayout.addView(formatSpinner, formatParams);
        // Elevation
        elevationCheck = new CheckBox(getContext());
        // Each box starts from its static flag, e.g. elevation checked and accuracy unchecked by
        // default.
        elevationCheck.setChecked(withElevation);
        elevationCheck.setText(controller.resourceProxy.getString(ResourceProxy.string.track_checkbox_elevation));
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.setMargins(0, topMargin, 0, 0);
        formLayout.addView(elevationCheck, lp1);
        // Time
        timeCheck = new CheckBox(getContext());
        timeCheck.setChecked(withTime);
        timeCheck.setText(controller.resourceProxy.getString(ResourceProxy.string.track_checkbox_time));
        formLayout.addView(timeCheck, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Accuracy
        accuracyCheck = new CheckBox(getContext());
        accuracyCheck.setChecked(withAccuracy);
        accuracyCheck.setText(controller.resourceProxy.getString(ResourceProxy.string.track_checkbox_accuracy));
        formLayout.addView(accuracyCheck, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Speed
        speedCheck = new CheckBox(getContext());
        speedCheck.setChecked(withSpeed);
        speedCheck.setText(controller.resourceProxy.getString(ResourceProxy.string.track_checkbox_speed));
        formLayout.addView(speedCheck, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Existence warning
        overwriteLabel = new TextView(getContext());
        overwriteLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        overwriteLabel.setText(controller.resourceProxy.getString(ResourceProxy.string.track_label_overwrite));
        overwriteLabel.setTextColor(Color.RED);
        // Hidden until the name watcher finds an existing file.
        overwriteLabel.setVisibility(GONE);
        LinearLayout.LayoutParams warnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        warnParams.setMargins(0, topMargin, 0, 0);
        formLayout.addView(overwriteLabel, warnParams);
        // Bound last, after overwriteLabel is assigned, because the watcher shows or hides it.
        bindNameWatcher();
    }

    private boolean isOverwriting() {
        // A disabled name field never triggers the warning, and neither does an empty name.
        if (!nameField.isEnabled()) {
            return false;
        }
        String name = nameField.getText().toString();
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // The controller's directory wins; when it is null the storage directory from
        // PermissionUtils is used, and a null result from that ends the check with false.
        File dir = trackController.directory != null ? new File(trackController.directory) : PermissionUtils.storageDirectory(trackController.activityRef.get(), true);
        if (dir == null) {
            return false;
        }
        // Creates the directory if it is missing, as a side effect of each check.
        dir.mkdirs();
        int selIdx = formatSpinner.getSelectedItemPosition();
        // With no selection the position is INVALID_POSITION, -1, so defaultFormat's ordinal is
        // used; spinner positions are read as TrackFormat ordinals, so the spinner's items must
        // follow that order.
        if (selIdx == AdapterView.INVALID_POSITION) {
            selIdx = defaultFormat.ordinal();
        }
        TrackFormat trackFormat = TrackFormat.values()[selIdx];
        // For a name "run" the checked file is "run." plus the format's extension inside dir.
        File file = new File(dir, name + "." + trackFormat.extension);
        return file.exists();
    }

    private void bindNameWatcher() {
        nameField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Runs after every edit; the other two callbacks do nothing.
                overwriteLabel.setVisibility(isOverwriting() ? VISIBLE : GONE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }
}
