/*
 * Builds a scrollable form of route settings from the values currently held by
 * controller.restLibrary. The form has a route-type spinner, then seven rows that each pair an
 * avoid checkbox with a strength spinner offering factors 1 to 5. The plan shapes the form:
 * CURVATURE_ALL is offered only outside the FREE plan, and the strength label and spinners are
 * shown only under TIER_2. Clicking a checkbox enables or disables its own spinner. The widgets
 * live in package-visible final fields, and the shown code only reads restLibrary through getters,
 * never writing back to it.
 */
package com.daltelin.kurviger.lib;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltelin.rest.kurviger.Plan;
import com.daltelin.rest.kurviger.RouteType;

import java.util.Arrays;

/**
 * A ScrollView hosts a single direct child, so every row is added to the inner vertical panel
 * rather than to the scroll view itself.
 */
class RouteOptionsView extends ScrollView {
    final Spinner routeTypeSpinner;
    /**
     * Raw route-type names kept parallel to the spinner titles by index, so position i of
     * routeTypeSpinner corresponds to routeTypeValues[i]. It has four entries under FREE and five
     * otherwise.
     */
    final String[] routeTypeValues;
    /**
     * Each avoid option is a checkbox plus a factor spinner whose positions 0 to 4 hold the
     * Integer factors 1 to 5; the spinner is enabled only while its checkbox is checked.
     */
    final CheckBox avoidEdgesCheckBox;
    final Spinner avoidEdgesFactorSpinner;
    final CheckBox avoidTollRoadsCheckBox;
    final Spinner avoidTollRoadsFactorSpinner;
    final CheckBox avoidFerriesCheckBox;
    final Spinner avoidFerriesFactorSpinner;
    final CheckBox avoidMotorwaysCheckBox;
    final Spinner avoidMotorwaysFactorSpinner;
    final CheckBox avoidMainRoadsCheckBox;
    final Spinner avoidMainRoadsFactorSpinner;
    final CheckBox avoidSmallRoadsCheckBox;
    final Spinner avoidSmallRoadsFactorSpinner;
    final CheckBox avoidUnpavedRoadsCheckBox;
    final Spinner avoidUnpavedRoadsFactorSpinner;

    /**
     * Reads the plan, route type, each avoid flag and each factor from controller.restLibrary
     * once, so later changes there are not reflected in an already built view.
     */
    RouteOptionsView(final RouteController controller) {
        super(controller.activity.get());
        // Fills the parent in both directions; the inner panel is MATCH_PARENT wide but
        // WRAP_CONTENT tall, so it can grow taller than the screen and scroll.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Converts 20 dp to pixels for the current screen density and truncates to int, e.g. 20 dp
        // at density 2.0 gives 40 px; the same value later pads the strength label on the right.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        routeTypeSpinner = new Spinner(controller.activity.get());
        String[] routeTypeTitles;
        // Any plan other than FREE gets the extra CURVATURE_ALL entry; titles and values are built
        // in the same order so their indexes stay aligned.
        if (controller.restLibrary.getPlan() != Plan.FREE) {
            routeTypeValues = new String[]{RouteType.FASTEST.rawName, RouteType.CURVATURE_FASTEST.rawName, RouteType.CURVATURE.rawName, RouteType.CURVATURE_BOOSTER.rawName, RouteType.CURVATURE_ALL.rawName};
            routeTypeTitles = new String[]{
                    controller.resourceProxy.getString(ResourceProxy.string.kurviger_route_type_fastest),
                    controller.resourceProxy.getString(ResourceProxy.string.kurviger_route_type_curvature_fastest),
                    controller.resourceProxy.getString(ResourceProxy.string.kurviger_route_type_curvature),
                    controller.resourceProxy.getString(ResourceProxy.string.kurviger_route_type_curvature_booster),
                    controller.resourceProxy.getString(ResourceProxy.string.kurviger_route_type_curvature_all)};
        } else {
            routeTypeValues = new String[]{RouteType.FASTEST.rawName, RouteType.CURVATURE_FASTEST.rawName, RouteType.CURVATURE.rawName, RouteType.CURVATURE_BOOSTER.rawName};
            routeTypeTitles = new String[]{
                    controller.resourceProxy.getString(ResourceProxy.string.kurviger_route_type_fastest),
                    controller.resourceProxy.getString(ResourceProxy.string.kurviger_route_type_curvature_fastest),
                    controller.resourceProxy.getString(ResourceProxy.string.kurviger_route_type_curvature),
                    controller.resourceProxy.getString(ResourceProxy.string.kurviger_route_type_curvature_booster)};
        }
        // The adapter shows localized titles while routeTypeValues keeps the raw names, so the
        // chosen type is found by looking up getSelectedItemPosition() in routeTypeValues, not by
        // using the displayed text.
        ArrayAdapter<String> routeTypeAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item,
                routeTypeTitles);
        routeTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        routeTypeSpinner.setAdapter(routeTypeAdapter);
        // If the stored route type is not in the offered list, for example CURVATURE_ALL under the
        // FREE plan, indexOf returns -1 and the first entry is selected instead.
        routeTypeSpinner.setSelection(Math.max(0, Arrays.asList(routeTypeValues).indexOf(controller.restLibrary.getRouteType().rawName)));
        panel.addView(routeTypeSpinner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Strength of the avoid options
        TextView label = new TextView(getContext());
        // Right-aligned with 20 dp of right padding so the heading appears at the right, above the
        // strength spinners that end each row; it is GONE, taking no space, unless the plan is
        // TIER_2.
        label.setGravity(Gravity.RIGHT);
        label.setPadding(0, 0, padding, 0);
        label.setText(controller.resourceProxy.getString(ResourceProxy.string.kurviger_label_strength));
        label.setVisibility(controller.restLibrary.getPlan() == Plan.TIER_2 ? View.VISIBLE : View.GONE);
        panel.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Avoid edges
        LinearLayout avoidEdgesLayout = new LinearLayout(getContext());
        avoidEdgesLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams avoidEdgesLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 5 dp converted to pixels; reused both as the top margin between rows and as the gap to
        // the left of each strength spinner.
        int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        // When the strength label is GONE, the first row gets a double top margin (10 dp) to keep
        // it apart from the route-type spinner; under TIER_2 the visible label provides that
        // separation and no margin is set.
        if (controller.restLibrary.getPlan() != Plan.TIER_2) {
            avoidEdgesLayoutParams.setMargins(0, 2 * marginTop, 0, 0);
        }
        panel.addView(avoidEdgesLayout, avoidEdgesLayoutParams);
        avoidEdgesCheckBox = new CheckBox(getContext());
        avoidEdgesCheckBox.setChecked(controller.restLibrary.isAvoidEdges());
        avoidEdgesCheckBox.setText(controller.resourceProxy.getString(ResourceProxy.string.kurviger_checkbox_avoid_edges));
        // Zero width with weight 1 gives the checkbox all the width left after the wrap-content
        // spinner, which pushes the spinner to the right edge of the row.
        LinearLayout.LayoutParams avoidEdgesCheckBoxLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidEdgesCheckBoxLayoutParams.weight = 1;
        avoidEdgesLayout.addView(avoidEdgesCheckBox, avoidEdgesCheckBoxLayoutParams);
        // All seven rows share this pattern: the createFactorAdapter argument is the default
        // factor to mark, the spinner starts enabled only if the option is on, and the stored
        // factor maps to position factor - 1, e.g. factor 2 selects position 1.
        avoidEdgesFactorSpinner = new Spinner(controller.activity.get());
        avoidEdgesFactorSpinner.setAdapter(createFactorAdapter(2));
        avoidEdgesFactorSpinner.setEnabled(controller.restLibrary.isAvoidEdges());
        // getAvoidEdgesFactor() is expected to return 1 to 5, since only positions 0 to 4 exist in
        // the adapter.
        avoidEdgesFactorSpinner.setSelection(controller.restLibrary.getAvoidEdgesFactor() - 1);
        // Hidden with GONE rather than disabled, so on other plans the checkbox alone fills the
        // row; the stored factor is still selected in the hidden spinner.
        avoidEdgesFactorSpinner.setVisibility(controller.restLibrary.getPlan() == Plan.TIER_2 ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams avoidEdgesFactorLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centers the spinner vertically within the row next to its checkbox.
        avoidEdgesFactorLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        avoidEdgesFactorLayoutParams.setMargins(marginTop, 0, 0, 0);
        avoidEdgesLayout.addView(avoidEdgesFactorSpinner, avoidEdgesFactorLayoutParams);

        // Avoid toll roads
        LinearLayout avoidTollRoadsLayout = new LinearLayout(getContext());
        avoidTollRoadsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams avoidTollRoadsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every row after the first is separated by a single 5 dp top margin, whatever the plan.
        avoidTollRoadsLayoutParams.setMargins(0, marginTop, 0, 0);
        panel.addView(avoidTollRoadsLayout, avoidTollRoadsLayoutParams);
        avoidTollRoadsCheckBox = new CheckBox(getContext());
        avoidTollRoadsCheckBox.setChecked(controller.restLibrary.isAvoidTollRoads());
        avoidTollRoadsCheckBox.setText(controller.resourceProxy.getString(ResourceProxy.string.kurviger_checkbox_avoid_toll_roads));
        LinearLayout.LayoutParams avoidTollRoadsCheckBoxLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidTollRoadsCheckBoxLayoutParams.weight = 1;
        avoidTollRoadsLayout.addView(avoidTollRoadsCheckBox, avoidTollRoadsCheckBoxLayoutParams);
        avoidTollRoadsFactorSpinner = new Spinner(controller.activity.get());
        // Toll roads mark factor 5 as the default; edges use 2, main roads 3 and small roads 4,
        // while ferries, motorways and unpaved roads also use 5.
        avoidTollRoadsFactorSpinner.setAdapter(createFactorAdapter(5));
        avoidTollRoadsFactorSpinner.setEnabled(controller.restLibrary.isAvoidTollRoads());
        avoidTollRoadsFactorSpinner.setSelection(controller.restLibrary.getAvoidTollRoadsFactor() - 1);
        avoidTollRoadsFactorSpinner.setVisibility(controller.restLibrary.getPlan() == Plan.TIER_2 ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams avoidTollRoadsFactorLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidTollRoadsFactorLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        avoidTollRoadsFactorLayoutParams.setMargins(marginTop, 0, 0, 0);
        avoidTollRoadsLayout.addView(avoidTollRoadsFactorSpinner, avoidTollRoadsFactorLayoutParams);

        // Avoid ferries
        LinearLayout avoidFerriesLayout = new LinearLayout(getContext());
        avoidFerriesLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams avoidFerriesLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidFerriesLayoutParams.setMargins(0, marginTop, 0, 0);
        panel.addView(avoidFerriesLayout, avoidFerriesLayoutParams);
        avoidFerriesCheckBox = new CheckBox(getContext());
        avoidFerriesCheckBox.setChecked(controller.restLibrary.isAvoidFerries());
        avoidFerriesCheckBox.setText(controller.resourceProxy.getString(ResourceProxy.string.kurviger_checkbox_avoid_ferries));
        LinearLayout.LayoutParams avoidFerriesCheckBoxLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidFerriesCheckBoxLayoutParams.weight = 1;
        avoidFerriesLayout.addView(avoidFerriesCheckBox, avoidFerriesCheckBoxLayoutParams);
        avoidFerriesFactorSpinner = new Spinner(controller.activity.get());
        avoidFerriesFactorSpinner.setAdapter(createFactorAdapter(5));
        avoidFerriesFactorSpinner.setEnabled(controller.restLibrary.isAvoidFerries());
        avoidFerriesFactorSpinner.setSelection(controller.restLibrary.getAvoidFerriesFactor() - 1);
        avoidFerriesFactorSpinner.setVisibility(controller.restLibrary.getPlan() == Plan.TIER_2 ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams avoidFerriesFactorLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidFerriesFactorLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        avoidFerriesFactorLayoutParams.setMargins(marginTop, 0, 0, 0);
        avoidFerriesLayout.addView(avoidFerriesFactorSpinner, avoidFerriesFactorLayoutParams);

        // Avoid motorways
        LinearLayout avoidMotorwaysLayout = new LinearLayout(getContext());
        avoidMotorwaysLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams avoidMotorwaysLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidMotorwaysLayoutParams.setMargins(0, marginTop, 0, 0);
        panel.addView(avoidMotorwaysLayout, avoidMotorwaysLayoutParams);
        avoidMotorwaysCheckBox = new CheckBox(getContext());
        avoidMotorwaysCheckBox.setChecked(controller.restLibrary.isAvoidMotorways());
        avoidMotorwaysCheckBox.setText(controller.resourceProxy.getString(ResourceProxy.string.kurviger_checkbox_avoid_motorways));
        LinearLayout.LayoutParams avoidMotorwaysCheckBoxLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidMotorwaysCheckBoxLayoutParams.weight = 1;
        avoidMotorwaysLayout.addView(avoidMotorwaysCheckBox, avoidMotorwaysCheckBoxLayoutParams);
        avoidMotorwaysFactorSpinner = new Spinner(controller.activity.get());
        avoidMotorwaysFactorSpinner.setAdapter(createFactorAdapter(5));
        avoidMotorwaysFactorSpinner.setEnabled(controller.restLibrary.isAvoidMotorways());
        avoidMotorwaysFactorSpinner.setSelection(controller.restLibrary.getAvoidMotorwaysFactor() - 1);
        avoidMotorwaysFactorSpinner.setVisibility(controller.restLibrary.getPlan() == Plan.TIER_2 ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams avoidMotorwaysFactorLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidMotorwaysFactorLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        avoidMotorwaysFactorLayoutParams.setMargins(marginTop, 0, 0, 0);
        avoidMotorwaysLayout.addView(avoidMotorwaysFactorSpinner, avoidMotorwaysFactorLayoutParams);

        // Avoid main roads
        LinearLayout avoidMainRoadsLayout = new LinearLayout(getContext());
        avoidMainRoadsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams avoidMainRoadsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidMainRoadsLayoutParams.setMargins(0, marginTop, 0, 0);
        panel.addView(avoidMainRoadsLayout, avoidMainRoadsLayoutParams);
        avoidMainRoadsCheckBox = new CheckBox(getContext());
        avoidMainRoadsCheckBox.setChecked(controller.restLibrary.isAvoidMainRoads());
        avoidMainRoadsCheckBox.setText(controller.resourceProxy.getString(ResourceProxy.string.kurviger_checkbox_avoid_main_roads));
        LinearLayout.LayoutParams avoidMainRoadsCheckBoxLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidMainRoadsCheckBoxLayoutParams.weight = 1;
        avoidMainRoadsLayout.addView(avoidMainRoadsCheckBox, avoidMainRoadsCheckBoxLayoutParams);
        avoidMainRoadsFactorSpinner = new Spinner(controller.activity.get());
        // Main roads mark 3 as the default, so the dropdown reads 1, 2, 3*, 4, 5.
        avoidMainRoadsFactorSpinner.setAdapter(createFactorAdapter(3));
        avoidMainRoadsFactorSpinner.setEnabled(controller.restLibrary.isAvoidMainRoads());
        avoidMainRoadsFactorSpinner.setSelection(controller.restLibrary.getAvoidMainRoadsFactor() - 1);
        avoidMainRoadsFactorSpinner.setVisibility(controller.restLibrary.getPlan() == Plan.TIER_2 ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams avoidMainRoadsFactorLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidMainRoadsFactorLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        avoidMainRoadsFactorLayoutParams.setMargins(marginTop, 0, 0, 0);
        avoidMainRoadsLayout.addView(avoidMainRoadsFactorSpinner, avoidMainRoadsFactorLayoutParams);

        // Avoid small roads
        LinearLayout avoidSmallRoadsLayout = new LinearLayout(getContext());
        avoidSmallRoadsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams avoidSmallRoadsLayointParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidSmallRoadsLayointParams.setMargins(0, marginTop, 0, 0);
        panel.addView(avoidSmallRoadsLayout, avoidSmallRoadsLayointParams);
        avoidSmallRoadsCheckBox = new CheckBox(getContext());
        avoidSmallRoadsCheckBox.setChecked(controller.restLibrary.isAvoidSmallRoads());
        avoidSmallRoadsCheckBox.setText(controller.resourceProxy.getString(ResourceProxy.string.kurviger_checkbox_avoid_small_roads));
        LinearLayout.LayoutParams avoidSmallRoadsCheckBoxLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidSmallRoadsCheckBoxLayoutParams.weight = 1;
        avoidSmallRoadsLayout.addView(avoidSmallRoadsCheckBox, avoidSmallRoadsCheckBoxLayoutParams);
        avoidSmallRoadsFactorSpinner = new Spinner(controller.activity.get());
        // Small roads mark 4 as the default, so the dropdown reads 1, 2, 3, 4*, 5.
        avoidSmallRoadsFactorSpinner.setAdapter(createFactorAdapter(4));
        avoidSmallRoadsFactorSpinner.setEnabled(controller.restLibrary.isAvoidSmallRoads());
        avoidSmallRoadsFactorSpinner.setSelection(controller.restLibrary.getAvoidSmallRoadsFactor() - 1);
        avoidSmallRoadsFactorSpinner.setVisibility(controller.restLibrary.getPlan() == Plan.TIER_2 ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams avoidSmallRoadsFactorSpinnerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidSmallRoadsFactorSpinnerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        avoidSmallRoadsFactorSpinnerLayoutParams.setMargins(marginTop, 0, 0, 0);
        avoidSmallRoadsLayout.addView(avoidSmallRoadsFactorSpinner, avoidSmallRoadsFactorSpinnerLayoutParams);

        // Avoid unpaved roads
        LinearLayout avoidUnpavedRoadsLayout = new LinearLayout(getContext());
        avoidUnpavedRoadsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams avoidUnpavedRoadsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidUnpavedRoadsLayoutParams.setMargins(0, marginTop, 0, 0);
        panel.addView(avoidUnpavedRoadsLayout, avoidUnpavedRoadsLayoutParams);
        avoidUnpavedRoadsCheckBox = new CheckBox(getContext());
        avoidUnpavedRoadsCheckBox.setChecked(controller.restLibrary.isAvoidUnpavedRoads());
        avoidUnpavedRoadsCheckBox.setText(controller.resourceProxy.getString(ResourceProxy.string.kurviger_checkbox_avoid_unpaved_roads));
        LinearLayout.LayoutParams avoidUnpavedRoadsCheckBoxLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidUnpavedRoadsCheckBoxLayoutParams.weight = 1;
        avoidUnpavedRoadsLayout.addView(avoidUnpavedRoadsCheckBox, avoidUnpavedRoadsCheckBoxLayoutParams);
        avoidUnpavedRoadsFactorSpinner = new Spinner(controller.activity.get());
        avoidUnpavedRoadsFactorSpinner.setAdapter(createFactorAdapter(5));
        avoidUnpavedRoadsFactorSpinner.setEnabled(controller.restLibrary.isAvoidUnpavedRoads());
        // As in the other rows, the stored factor must lie between 1 and 5 for position factor - 1
        // to exist.
        avoidUnpavedRoadsFactorSpinner.setSelection(controller.restLibrary.getAvoidUnpavedRoadsFactor() - 1);
        avoidUnpavedRoadsFactorSpinner.setVisibility(controller.restLibrary.getPlan() == Plan.TIER_2 ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams avoidUnpavedRoadsFactorSpinnerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        avoidUnpavedRoadsFactorSpinnerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        avoidUnpavedRoadsFactorSpinnerLayoutParams.setMargins(marginTop, 0, 0, 0);
        avoidUnpavedRoadsLayout.addView(avoidUnpavedRoadsFactorSpinner, avoidUnpavedRoadsFactorSpinnerLayoutParams);

        // Enable/disable logic for options
        bindEnableListeners();
    }

    /**
     * Links each checkbox to its own strength spinner. It runs last in the constructor because it
     * calls setOnClickListener on every checkbox field, which must already be assigned.
     */
    private void bindEnableListeners() {
        // An OnClickListener runs only on user clicks, after the box has toggled, so isChecked()
        // reports the new state. A later programmatic setChecked() does not run it and leaves the
        // spinner's enabled state unchanged.
        avoidEdgesCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                avoidEdgesFactorSpinner.setEnabled(avoidEdgesCheckBox.isChecked());
            }
        });
        avoidTollRoadsCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                avoidTollRoadsFactorSpinner.setEnabled(avoidTollRoadsCheckBox.isChecked());
            }
        });
        avoidFerriesCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                avoidFerriesFactorSpinner.setEnabled(avoidFerriesCheckBox.isChecked());
            }
        });
        avoidMotorwaysCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                avoidMotorwaysFactorSpinner.setEnabled(avoidMotorwaysCheckBox.isChecked());
            }
        });
        avoidMainRoadsCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                avoidMainRoadsFactorSpinner.setEnabled(avoidMainRoadsCheckBox.isChecked());
            }
        });
        avoidSmallRoadsCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                avoidSmallRoadsFactorSpinner.setEnabled(avoidSmallRoadsCheckBox.isChecked());
            }
        });
        avoidUnpavedRoadsCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                avoidUnpavedRoadsFactorSpinner.setEnabled(avoidUnpavedRoadsCheckBox.isChecked());
            }
        });
    }

    /**
     * Builds the adapter for one strength spinner over the fixed factors 1 to 5 and shows
     * defaultValue with a trailing asterisk, e.g. defaultValue 3 shows 1, 2, 3*, 4, 5. The items
     * stay plain Integers, so getSelectedItem() yields the number without the asterisk, and a
     * defaultValue outside 1 to 5 marks nothing.
     */
    private ArrayAdapter<Integer> createFactorAdapter(final int defaultValue) {
        Integer[] values = new Integer[]{1, 2, 3, 4, 5};
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getContext(),
                android.R.layout.simple_spinner_item,
                values) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Reuses the dropdown row inflated by the superclass and only replaces its text;
                // the cast relies on the dropdown layout's root being a TextView.
                TextView cell = (TextView) super.getDropDownView(position, convertView, parent);
                // getItem returns an Integer that is unboxed here, so the comparison with
                // defaultValue is by value and not by object identity.
                int value = getItem(position);
                // Uses the same marking as getView, so the open list and the closed spinner show
                // the same labels.
                cell.setText(value == defaultValue ? value + "*" : String.valueOf(value));
                return cell;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) super.getView(position, convertView, parent);
                int value = getItem(position);
                // Removes only the right padding of the closed spinner's cell and keeps the left,
                // top and bottom padding, which makes the compact spinner narrower beside its
                // checkbox.
                cell.setPadding(cell.getPaddingLeft(), cell.getPaddingTop(), 0, cell.getPaddingBottom());
                cell.setText(value == defaultValue ? value + "*" : String.valueOf(value));
                return cell;
            }
        };
        // Sets the layout for rows of the opened dropdown, which getDropDownView inflates through
        // super before relabelling.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}
