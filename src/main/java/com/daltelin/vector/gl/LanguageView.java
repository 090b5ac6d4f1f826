/*
 * Content of the map language dialog: a scrolling vertical layout with a language spinner above a
 * checkbox for the local map language flag. The spinner has no adapter here; MapDialogs fills it
 * and reads both widgets when OK is pressed.
 */
package com.daltelin.vector.gl;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

class LanguageView extends ScrollView {

    final Spinner spinner;
    final CheckBox checkBox;

    LanguageView(VectorMapController controller) {
        super(controller.activity.get());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Converts 20 dp to pixels for the current density and truncates the result, so at density
        // 2.0 the padding is 40 px on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getContext().getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        spinner = new Spinner(controller.activity.get());
        layout.addView(spinner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        checkBox = new CheckBox(getContext());
        // Starts from the library's stored flag; the dialog sets it again and compares against it
        // on OK.
        checkBox.setChecked(controller.mapLibrary.isMapLanguageLocalEnabled());
        checkBox.setText(controller.resourceProxy.getString(ResourceProxy.string.vector_checkbox_map_language));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getContext().getResources().getDisplayMetrics()), 0, 0);
        layout.addView(checkBox, layoutParams);
    }
}
