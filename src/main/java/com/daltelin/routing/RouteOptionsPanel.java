/*
 * Builds a scrollable form of route options in code: a route spinner, then a distance slider, a
 * heading checkbox with its slider, and a round-trips slider, each slider with a bold label above
 * it. The labels change only through the listeners wired in setupListeners, which turn slider
 * progress into displayed values. Distance is 20 plus progress, scaled to the current unit system.
 * Heading is the progress in degrees, and round trips is 1 plus progress. Static fields hold
 * option values shared across instances, and the constructor reads only headingEnabled, to set the
 * initial state of the heading controls.
 */
package com.daltelin.routing;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.MessageFormat;

class RouteOptionsPanel extends ScrollView {

    final Spinner routeSpinner;
    // Distance
    final TextView distanceLabel;
    /**
     * Progress p stands for 20 + p; the max is markerDelay - 20, so the top of the range equals
     * markerDelay, e.g. markerDelay 100 gives progress 0..80 for values 20..100.
     */
    final SeekBar distanceBar;
    // Heading
    final CheckBox headingCheckBox;
    final TextView headingLabel;
    /**
     * Progress is the heading in degrees, 0 to 360.
     */
    final SeekBar headingBar;
    // Round trips
    final TextView roundTripsLabel;
    /**
     * Progress p stands for 1 + p trips; with maxRoundTrips 5 the range 0..4 maps to 1..5.
     */
    final SeekBar roundTripsBar;

    private final RoutingController controller;

    /**
     * These statics are shared by every panel instance; headingEnabled is the only one read in
     * this class.
     */
    static int defaultRoundTrips = 1;
    static int maxRouteLength = 100;
    static int lastSelectedIndex;
    static int heading;
    static boolean headingEnabled;
    static int lastSelectedStopover;

    RouteOptionsPanel(final RoutingController controller) {
        // The panel is built on the controller's activity, which must still exist at construction.
        super(controller.activityRef.get());
        this.controller = controller;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Converts 20 dp to pixels for the screen density, e.g. density 2.0 gives 40 px; the cast
        // truncates fractions.
        int paddings = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        setPadding(paddings, paddings, paddings, paddings);

        LinearLayout parent = new LinearLayout(getContext());
        parent.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes a single child, so the rows live in this vertical layout; its
        // WRAP_CONTENT height lets it grow past the screen and scroll.
        addView(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Route spinner
        routeSpinner = new Spinner(controller.activityRef.get());
        parent.addView(routeSpinner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // This 10 dp value becomes the top margin of each row below the spinner.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());

        // Distance
        distanceLabel = new TextView(getContext());
        distanceLabel.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);
        parent.addView(distanceLabel, layoutParams);

        distanceBar = new SeekBar(getContext());
        distanceBar.setMax(controller.markerDelay - 20);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);
        parent.addView(distanceBar, layoutParams);

        // Heading
        headingCheckBox = new CheckBox(getContext());
        // The checkbox, label and slider all start from the static headingEnabled, so they agree
        // on first display.
        headingCheckBox.setChecked(headingEnabled);
        headingCheckBox.setText(controller.resources.getString(ResourceProxy.string.routing_checkbox_heading));
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);
        parent.addView(headingCheckBox, layoutParams);
        headingLabel = new TextView(getContext());
        headingLabel.setEnabled(headingEnabled);
        headingLabel.setTypeface(Typeface.DEFAULT_BOLD);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);
        parent.addView(headingLabel, layoutParams);
        headingBar = new SeekBar(getContext());
        headingBar.setEnabled(headingEnabled);
        headingBar.setMax(360);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);
        parent.addView(headingBar, layoutParams);

        // Round trips
        roundTripsLabel = new TextView(getContext());
        roundTripsLabel.setTypeface(Typeface.DEFAULT_BOLD);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);
        parent.addView(roundTripsLabel, layoutParams);
        roundTripsBar = new SeekBar(getContext());
        roundTripsBar.setMax(controller.maxRoundTrips - 1);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);
        parent.addView(roundTripsBar, layoutParams);

        // Listeners are attached last because they refer to views that only exist once the steps
        // above have run.
        setupListeners();
    }

    private void setupListeners() {
        headingCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and slider follow the checkbox on every click.
                headingLabel.setEnabled(headingCheckBox.isChecked());

                // When unchecked, both placeholders get empty strings, so the label shows only its
                // template text; when checked, e.g. progress 90 fills in "90°" and the
                // controller's name for 90.
                int heading = 0 + headingBar.getProgress();
                headingLabel.setText(MessageFormat.format(controller.resources.getString(ResourceProxy.string.routing_label_heading),
                        headingCheckBox.isChecked() ? heading + "°" : "", headingCheckBox.isChecked() ? controller.getDirectionName(heading) : ""));
                headingBar.setEnabled(headingCheckBox.isChecked());
            }
        });
        distanceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The km value is rounded after scaling, e.g. progress 30 with a scale of 1.0
                // gives 50 followed by the unit abbreviation.
                String km = Math.round((20 + progress) * controller.unitLibrary.getUnitSystem().scaleToKilometers) + " " + controller.unitLibrary.getUnitSystem().abbrKilometerScale;
                distanceLabel.setText(MessageFormat.format(controller.resources.getString(ResourceProxy.string.routing_label_distance), km));
            }

            // The interface requires the touch callbacks; only progress changes update the labels.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        headingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The heading is the progress unchanged, shown in degrees together with the
                // controller's direction name.
                int heading = 0 + progress;
                headingLabel.setText(MessageFormat.format(controller.resources.getString(ResourceProxy.string.routing_label_heading), heading + "°", controller
                        .getDirectionName(heading)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        roundTripsBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Zero progress shows 1 round trip, the top of the bar shows maxRoundTrips.
                roundTripsLabel.setText(MessageFormat.format(controller.resources.getString(ResourceProxy.string.routing_label_round_trips),
                        1 + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
