/*
 * Keeps a single address marker on the map and runs a one-shot address search that places it.
 * searchAndShow removes any existing marker and looks the query up on a background thread. It then
 * fills in an Open Location Code and what3words words and copies a short map link to the
 * clipboard. Finally it places the marker and centers the map on the UI thread. overlayId is the
 * shared state: it holds the marker's overlay id, or Long.MIN_VALUE when there is none.
 */
package com.daltelin.routing;

import android.graphics.Bitmap;
import android.widget.Toast;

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
 * Address overlay.
 */
class AddressOverlayController {

    /**
     * Long.MIN_VALUE is the no-marker value tested by hasMarker. addMarker passes the current
     * value to overlayPoint and stores whatever it returns.
     */
    private long overlayId = Long.MIN_VALUE;
    private final OverlayEventListener eventListener;
    private final RoutingController owner;

    AddressOverlayController(final RoutingController owner) {
        this.owner = owner;

        // Attached to each marker overlay that addMarker creates.
        eventListener = new OverlayEventAdapter() {
            @Override
            public boolean onLongPress(ExtendedOverlayItem item, double latitude, double longitude) {
                // Delegates to the controller's tap listener when one is set; otherwise the long
                // press is not consumed.
                return owner.tapListener != null && owner.tapListener.onLongPress(item, latitude, longitude);
            }

            @Override
            public boolean onTap(ExtendedOverlayItem item, double latitude, double longitude) {
                // When toggling opens the bubble, the item is redrawn last within the marker group
                // so it sits above the others. Taps are always consumed.
                if (owner.overlayController.toggleBubble(item))
                    owner.overlayController.drawItemLast(item, Group.MARKERS);
                owner.mapController.updateMap();
                return true;
            }
        };
    }

    void removeMarker() {
        // Does nothing when there is no marker, so it can safely be called before every add.
        if (!hasMarker()) return;
        owner.overlayController.removeOverlay(overlayId);
        overlayId = Long.MIN_VALUE;
    }

    ExtendedOverlayItem addMarker(Address address) {
        // The marker icon is anchored at its center (0.5, 0.5) on the address coordinates.
        Bitmap markerBitmap = CoreUtils.drawableToBitmap(owner.activityRef.get().getApplicationContext().getResources(),
                owner.iconCache.getDrawable(ResourceProxy.svg.routing_place));
        ExtendedOverlayItem item = new ExtendedOverlayItem(address.latitude, address.longitude, markerBitmap, 0.5f, 0.5f);
        String title = address.getTitle();
        // An empty title falls back to the localized no-name string. Description and type are set
        // only when non-empty.
        item.title = TextUtils.isEmpty(title) ? owner.resources.getString(ResourceProxy.string.routing_no_name) : title;
        String description = address.getDescription();
        if (!TextUtils.isEmpty(description))
            item.description = description;
        if (!TextUtils.isEmpty(address.type))
            item.subDescription = address.type;
        item.relatedObject = address;
        // Does not remove an earlier marker itself; callers call removeMarker first.
        overlayId = owner.overlayController.overlayPoint(item, Group.MARKERS, overlayId);
        owner.overlayController.setOverlayEventListener(overlayId, eventListener);
        owner.overlayController.setBubbleVisible(item, true);
        owner.mapController.updateMap();
        return item;
    }

    void searchAndShow(final String query, final double[] center) {
        // Runs on the calling thread before the search starts, so the old marker disappears at
        // once.
        removeMarker();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> addresses = owner.restLibrary.getLUSManager().getFromLocationName(query, center);
                if (addresses == null || addresses.isEmpty()) {
                    CoreUtils.showToastOnUiThread(owner.activityRef.get(), owner.resources.getString(ResourceProxy.string.routing_message_address_not_found), Toast.LENGTH_LONG);
                } else {
                    // Only the first result is used.
                    final Address address = addresses.get(0);
                    if (!owner.mapController.mapContains(address.latitude, address.longitude)) {
                        CoreUtils.showToastOnUiThread(owner.activityRef.get(), owner.resources.getString(ResourceProxy.string.routing_message_address_outside), Toast.LENGTH_LONG);
                    } else {
                        // OLC
                        try {
                            // Encoding and what3words failures are logged and skipped, so the link
                            // is still copied and the marker still shown.
                            address.openlocationcode = OpenLocationCode.encode(address.latitude, address.longitude);
                        } catch (Exception e) {
                            RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                        }
                        // W3W
                        if (!TextUtils.isEmpty(owner.w3wKey)) {
                            try {
                                What3Words what3Words = new What3Words(owner.w3wKey);
                                String[] wordArray = what3Words.positionToWords(new double[]{address.latitude, address.longitude},
                                        Locale.getDefault().getLanguage());
                                // Joins the three returned words with dots; for example, words a,
                                // b and c give "a.b.c".
                                address.w3w_words = wordArray[0] + '.' + wordArray[1] + '.' + wordArray[2];
                            } catch (Exception e) {
                                RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                            }
                        }
                        // URL
                        String url = OsmUtils.buildShortOsmUrl(address.latitude, address.longitude, owner.mapController.getZoomLevel(), true);
                        CoreUtils.copyToClipboard(owner.activityRef.get(), url);
                        // Overlay and map changes go to the UI thread. Bubbles are hidden before
                        // the marker is added so that only the new bubble opens.
                        owner.activityRef.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                owner.overlayController.hideBubbles();
                                addMarker(address);
                                owner.mapController.setMapCenter(address.latitude, address.longitude);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private boolean hasMarker() {
        return overlayId != Long.MIN_VALUE;
    }
}
