/*
 * Content of the style dialog: a style spinner above a list of overlay checkboxes. When the
 * spinner selection changes, the overlay list is rebuilt for that style with a fresh
 * OverlayAdapter2. Checked states come from the map source when the chosen style is the stored one
 * and from layer defaults otherwise. The layers list must be indexed like the spinner's adapter,
 * which MapDialogs builds from the same visible layer list.
 */
package com.daltelin.vector.gl;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.oscim.theme.XmlRenderThemeStyleLayer;

class StyleView extends LinearLayout {
    private final VectorMapController controller;
    private final List<XmlRenderThemeStyleLayer> layers;
    final Spinner spinner;
    final ListView overlayList;

    StyleView(VectorMapController controller, List<XmlRenderThemeStyleLayer> layers) {
        super(controller.activity.get());
        this.controller = controller;
        this.layers = layers;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getContext().getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        this.spinner = new Spinner(controller.activity.get());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 10 dp of space below the spinner; the list takes the remaining height.
        layoutParams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getContext().getResources().getDisplayMetrics()));
        addView(this.spinner, layoutParams);
        this.overlayList = new ListView(getContext());
        addView(this.overlayList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Android may also call onItemSelected for the initial selection during layout, so the
        // list set up by MapDialogs can be rebuilt by this listener.
        setupSpinnerListener();
    }

    private void setupSpinnerListener() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String style = controller.mapLibrary.getMapSource().style;
                String[] overlays = controller.mapLibrary.getMapSource().overlays;
                String osid = layers.get(position).getId();
                List<XmlRenderThemeStyleLayer> overlayLayers = layers.get(position).getOverlays();
                boolean[] overlaysEnabled = new boolean[overlayLayers.size()];
                for (int i = 0; i < overlayLayers.size(); i++) {
                    XmlRenderThemeStyleLayer overlay = overlayLayers.get(i);
                    // Saved overlay IDs apply only to the style they were stored with. Example:
                    // with stored style "a" and overlays ["o1"], selecting "b" shows b's defaults,
                    // and going back to "a" checks only o1. Checks made before switching are not
                    // kept.
                    if (osid.equals(style) && overlays != null) {
                        for (String osid2 : overlays) {
                            if (osid2.equals(overlay.getId())) {
                                overlaysEnabled[i] = true;
                                break;
                            }
                        }
                    } else {
                        if (overlay.isEnabled()) {
                            overlaysEnabled[i] = true;
                        }
                    }
                }
                List<OverlayItem> items = new ArrayList<>();
                for (int i = 0; i < overlayLayers.size(); i++) {
                    items.add(new OverlayItem(overlayLayers.get(i), overlaysEnabled[i]));
                }
                // A new adapter replaces the old one rather than updating it;
                // OverlaySelectListener reads whichever adapter is set when OK is pressed.
                overlayList.setAdapter(new OverlayAdapter2(items));
                overlayList.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
            }

            // Nothing to do when the selection clears; the current list stays.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
