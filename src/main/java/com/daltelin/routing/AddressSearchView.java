/*
 * Builds the horizontal search bar used inside a dialog: a small progress indicator, an
 * auto-complete text field fed by an AddressAdapter, and a clear button. Picking a suggestion
 * dismisses the dialog, checks the address lies inside the map, then fills in missing location
 * codes on a worker thread before placing a marker on the UI thread. setDialog must be called
 * before any suggestion is clicked, because the click handler dismisses the stored dialog without
 * a null check.
 */
package com.daltelin.routing;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.OsmUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.rest.model.Address;
import com.daltelin.w3w.model.What3Words;
import com.google.openlocationcode.OpenLocationCode;

import java.util.Locale;
import java.util.logging.Level;

class AddressSearchView extends LinearLayout {

    private final RoutingController host;
    /**
     * Set later through setDialog rather than in the constructor, and shared with the adapter.
     */
    private Dialog dialog;
    private final AddressAdapter adapter;
    private final DelayedAutoCompleteTextView searchField;
    private final ImageView clearButton;

    AddressSearchView(final RoutingController host) {
        super(host.activityRef.get());
        this.host = host;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(HORIZONTAL);
        // Converts 5 density-independent pixels to device pixels so the side padding looks the
        // same on any screen density.
        int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics()));
        setPadding(padding, 0, padding, 0);

        // Progress bar
        ProgressBar progressBar = new ProgressBar(getContext(), null, CoreConstants.THEME_LIGHT ? android.R.attr.progressBarStyleSmallInverse : android.R.attr.progressBarStyleSmall);
        // Starts hidden but keeps its space, so the search field does not shift when the indicator
        // appears.
        progressBar.setVisibility(View.INVISIBLE);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER_VERTICAL;
        addView(progressBar, progressParams);

        searchField = new DelayedAutoCompleteTextView(getContext());
        adapter = new AddressAdapter(host);
        searchField.setAdapter(adapter);
        // Reuses the host's animation duration as the filter delay.
        searchField.setFilterDelay(host.animationDuration);
        searchField.setHint(host.resources.getString(ResourceProxy.string.routing_hint_search));
        searchField.setProgressBar(progressBar);
        searchField.setSingleLine();
        // Suggestions are requested only once at least two characters are typed.
        searchField.setThreshold(2);
        searchField.setSelectAllOnFocus(true);
        // Zero width with weight 1 lets the field take all space left between the progress bar and
        // the clear button.
        LayoutParams searchParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        searchParams.weight = 1;
        addView(searchField, searchParams);

        // Clear button
        clearButton = new ImageView(getContext());
        clearButton.setImageDrawable(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_clear, 0xCC444444, !CoreConstants.THEME_LIGHT));
        // Shown only while the field holds text; the text watcher keeps this in sync after every
        // edit.
        clearButton.setVisibility(searchField.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        LayoutParams clearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clearParams.gravity = Gravity.CENTER_VERTICAL;
        addView(clearButton, clearParams);

        addListeners();
    }

    private void addListeners() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Click on address
        searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the null check, so even a null item closes the dialog.
                dialog.dismiss();
                final Address selected = (Address) parent.getItemAtPosition(position);
                if (null == selected) {
                    return;
                }
                boolean isAddressInside = host.mapController.mapContains(selected.latitude, selected.longitude);
                // An address outside the loaded map gets a toast and no marker, and the map is
                // left unchanged.
                if (!isAddressInside) {
                    CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(ResourceProxy.string.routing_message_address_outside), Toast.LENGTH_LONG);
                    return;
                }
                // Code encoding and the What3Words lookup run off the UI thread; only the marker
                // and map updates are posted back to it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Open Location Code
                        if (!TextUtils.isEmpty(selected.name) && TextUtils.isEmpty(selected.openlocationcode)) {
                            try {
                                selected.openlocationcode = OpenLocationCode.encode(selected.latitude, selected.longitude);
                            } catch (Exception ex) {
                                RoutingController.LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
                            }
                        }
                        // What3Words
                        if (!TextUtils.isEmpty(host.w3wKey) && !TextUtils.isEmpty(selected.name) && TextUtils.isEmpty(selected.w3w_words)) {
                            try {
                                What3Words w3w = new What3Words(host.w3wKey);
                                String[] words = w3w.positionToWords(new double[]{selected.latitude, selected.longitude}, Locale.getDefault().getLanguage());
                                selected.w3w_words = words[0] + "." + words[1] + "." + words[2];
                            } catch (Exception ex) {
                                RoutingController.LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
                            }
                        }
                        // Cleared for every selection, whether or not the words were looked up.
                        selected.w3w_place = null;

                        // Short OSM URL copied to clipboard
                        String shortUrl = OsmUtils.buildShortOsmUrl(selected.latitude, selected.longitude, host.mapController.getZoomLevel(), true);
                        CoreUtils.copyToClipboard(host.activityRef.get(), shortUrl);

                        host.activityRef.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The old marker and any open bubbles are removed before the new
                                // marker is added, so only the selected address stays marked.
                                host.addressActions.removeMarker();
                                host.overlayController.hideBubbles();
                                host.addressActions.addMarker(selected);
                                host.mapController.setMapCenter(selected.latitude, selected.longitude);
                            }
                        });
                    }
                }).start();
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setText("");
            }
        });
    }

    void setDialog(Dialog dialog) {
        this.dialog = dialog;
        // The adapter gets the same dialog so it can act on it as well.
        adapter.dialog = dialog;
    }
}
