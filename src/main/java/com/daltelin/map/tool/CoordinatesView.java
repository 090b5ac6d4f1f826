/*
 * Builds in code the form shown by the coordinates dialog: latitude and longitude fields, a zoom
 * label and a zoom seek bar, stacked in a vertical layout inside a scroll view. The dialog fills
 * and reads the package-visible fields. The view itself only keeps the zoom label in step with the
 * seek bar.
 */
package com.daltelin.map.tool;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

class CoordinatesView extends ScrollView {

    private final MapToolController manager;

    /**
     * These fields are package-visible so CoordinatesDialog can set the starting values and read
     * the user's input on OK.
     */
    final EditText latitudeEdit;
    final EditText longitudeEdit;
    final SeekBar zoomSeekBar;
    final TextView zoomLabel;

    CoordinatesView(MapToolController manager) {
        // The activity becomes the view's context, so it must still be alive; the dialog checks
        // this before constructing the view.
        super(manager.activityRef.get());
        this.manager = manager;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Converts 20 dp to pixels for this screen's density, so the padding is the same physical
        // size on every display.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        LinearLayout linear = new LinearLayout(getContext());
        linear.setOrientation(LinearLayout.VERTICAL);
        // The inner layout wraps its content height, so the scroll view can scroll it when the
        // form is taller than the space available.
        addView(linear, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView latitudeLabel = new TextView(getContext());
        latitudeLabel.setText(manager.resourceProxy.getString(ResourceProxy.string.map_tool_label_latitude));
        latitudeLabel.setTypeface(Typeface.DEFAULT_BOLD);
        linear.addView(latitudeLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        latitudeEdit = new EditText(getContext());
        // Keeps the keyboard from taking over the whole screen in landscape, so the form stays
        // visible while typing.
        latitudeEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        latitudeEdit.setSingleLine();
        linear.addView(latitudeEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView longitudeLabel = new TextView(getContext());
        longitudeLabel.setText(manager.resourceProxy.getString(ResourceProxy.string.map_tool_label_longitude));
        longitudeLabel.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10 dp top margin separates the longitude, zoom label and seek bar rows from the row
        // above.
        int marginSmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        params.setMargins(0, marginSmall, 0, 0);
        linear.addView(longitudeLabel, params);
        longitudeEdit = new EditText(getContext());
        longitudeEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        longitudeEdit.setSingleLine();
        linear.addView(longitudeEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The dialog sets its text first, and the seek bar listener rewrites it.
        zoomLabel = new TextView(getContext());
        zoomLabel.setTypeface(Typeface.DEFAULT_BOLD);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, marginSmall, 0, 0);
        linear.addView(zoomLabel, params);
        zoomSeekBar = new SeekBar(getContext());
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, marginSmall, 0, 0);
        linear.addView(zoomSeekBar, params);

        // The listener is bound after the label exists. When the dialog later calls setProgress,
        // the label is refreshed from the bar.
        bindZoomListener();
    }

    private void bindZoomListener() {
        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the real zoom level by adding the minimum back: progress 5 with min 3
                // displays 8.
                zoomLabel.setText(manager.resourceProxy.getString(ResourceProxy.string.map_tool_label_zoom_level) + " " +
                        (progress + manager.mapController.getZoomLevelMin()));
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
