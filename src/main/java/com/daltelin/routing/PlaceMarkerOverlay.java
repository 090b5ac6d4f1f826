/*
 * Shows one place marker with an info bubble on the map, and looks up what lies at a chosen
 * coordinate before showing it there. overlayId holds the current marker's id, and Long.MIN_VALUE
 * means no marker. lookupLocation first removes any marker. On a worker thread it then fetches
 * addresses and adds an Open Location Code and, if a key is set, what3words words, then copies a
 * short OSM link to the clipboard. Last it posts back to the UI thread, which shows the place
 * through showPlace and centers the map. Taps on the marker toggle its bubble, and long presses go
 * to the controller's own listener.
 */
package com.daltelin.routing;

import android.graphics.Bitmap;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.OsmUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.map.api.Group;
import com.daltelin.overlay.api.ExtendedOverlayItem;
import com.daltelin.overlay.api.OverlayEventAdapter;
import com.daltelin.overlay.api.OverlayEventListener;
import com.daltelin.rest.model.Address;
import com.daltelin.w3w.model.What3Words;
import com.google.openlocationcode.OpenLocationCode;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

/**
 * Handle a marker for place
 */
class PlaceMarkerOverlay {

    /**
     * Sentinel for "no marker shown": hasMarker tests it, removeMarker restores it, and showPlace
     * replaces it with the id that overlayPoint returns.
     */
    private long overlayId = Long.MIN_VALUE;
    private final RoutingController controller;
    private final OverlayEventListener tapListener;

    PlaceMarkerOverlay(final RoutingController controller) {
        this.controller = controller;

        // One listener is built per instance and attached to every marker that showPlace draws.
        this.tapListener = new OverlayEventAdapter() {
            @Override
            public boolean onLongPress(ExtendedOverlayItem item, double latitude, double longitude) {
                // Long presses go to the controller's listener; when it has none, the event is
                // reported as not handled.
                return controller.tapListener != null && controller.tapListener.onLongPress(item, latitude, longitude);
            }

            @Override
            public boolean onTap(ExtendedOverlayItem item, double latitude, double longitude) {
                // When toggleBubble returns true, the item is moved to the end of the MARKERS
                // group's drawing order; the map is redrawn in either case and the tap is always
                // consumed.
                if (controller.overlayController.toggleBubble(item)) {
                    controller.overlayController.drawItemLast(item, Group.MARKERS);
                }
                controller.mapController.updateMap();
                return true;
            }
        };
    }

    void removeMarker() {
        // With no marker there is nothing to remove, so repeated calls are harmless.
        if (!hasMarker())
            return;

        controller.overlayController.removeOverlay(overlayId);
        // Resetting the id means the next showPlace passes the sentinel instead of a removed
        // overlay's id.
        overlayId = Long.MIN_VALUE;
    }

    void showPlace(final Address place) {
        // The icon comes from the cached routing_place drawable; activityRef.get() is used
        // directly, so the activity must still exist.
        Bitmap bitmap = CoreUtils.drawableToBitmap(controller.activityRef.get().getApplicationContext().getResources(), controller.iconCache.getDrawable(ResourceProxy.svg.routing_place));
        ExtendedOverlayItem item = new ExtendedOverlayItem(place.latitude, place.longitude, bitmap, 0.5f, 0.5f);
        String title = place.getTitle();
        // An empty title falls back to the localized "no name" string; description and type are
        // only set when non-empty, otherwise the item keeps its own values.
        item.title = TextUtils.isEmpty(title) ? controller.resources.getString(ResourceProxy.string.routing_no_name) : title;
        String description = place.getDescription();
        if (!TextUtils.isEmpty(description)) {
            item.description = description;
        }
        if (!TextUtils.isEmpty(place.type)) {
            item.subDescription = place.type;
        }
        // The Address stays on the item so code that receives the item can reach the place.
        item.relatedObject = place;
        // The previous id is passed in and the returned id replaces it; the tap listener is
        // registered afterwards because it is keyed by this new id.
        overlayId = controller.overlayController.overlayPoint(item, Group.MARKERS, overlayId);
        controller.overlayController.setOverlayEventListener(overlayId, tapListener);
        controller.overlayController.setBubbleVisible(item, true);
        controller.mapController.updateMap();
    }

    void lookupLocation(final double lat, final double lon) {
        // The old marker is removed on the calling thread at once, so it is gone while the lookup
        // runs.
        removeMarker();
        // Every call starts its own thread for the address, encoding and what3words calls, keeping
        // them off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address place;
                List<Address> places = controller.restLibrary.getLUSManager().getFromLocation(lat, lon);
                // A null or empty result falls back to an Address holding only the coordinates;
                // otherwise the first result is used.
                if (places == null || places.isEmpty())
                    place = new Address(lat, lon);
                else
                    place = places.get(0);
                try {
                    // An encoding failure is only logged, and the place is still shown without the
                    // code.
                    place.openlocationcode = OpenLocationCode.encode(place.latitude, place.longitude);
                } catch (Exception e) {
                    RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                }
                // The three returned words are joined with dots, e.g. {"a","b","c"} becomes
                // "a.b.c"; any failure is logged and w3w_words is left unset.
                if (!TextUtils.isEmpty(controller.w3wKey)) {
                    try {
                        What3Words w3w = new What3Words(controller.w3wKey);
                        String[] words = w3w.positionToWords(new double[]{place.latitude, place.longitude}, Locale.getDefault().getLanguage());
                        place.w3w_words = words[0] + "." + words[1] + "." + words[2];
                    } catch (Exception e) {
                        RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                    }
                }
                // Each lookup copies a short OSM link for the place at the current zoom level to
                // the clipboard.
                String shortUrl = OsmUtils.buildShortOsmUrl(place.latitude, place.longitude, controller.mapController.getZoomLevel(), true);
                CoreUtils.copyToClipboard(controller.activityRef.get(), shortUrl);

                // place is assigned in two branches, so a final copy is needed for the anonymous
                // Runnable to capture it.
                final Address finalPlace = place;
                controller.activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Open bubbles are hidden first, so the new place's bubble is left as the
                        // only one shown.
                        controller.overlayController.hideBubbles();
                        showPlace(finalPlace);
                        controller.mapController.setMapCenter(finalPlace.latitude, finalPlace.longitude);
                    }
                });
            }
        }).start();
    }

    private boolean hasMarker() {
        return overlayId != Long.MIN_VALUE;
    }
}
