/*
 * Manages one marker for three-word address lookups and starts those lookups. showWordsForPosition
 * and showWordsDialog clear the current marker and launch a background task. That task later calls
 * showAddress on the UI thread to draw the result. The marker is tracked through overlayId.
 */
package com.daltelin.routing;

import android.app.AlertDialog;
import android.graphics.Bitmap;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.map.api.Group;
import com.daltelin.overlay.api.ExtendedOverlayItem;
import com.daltelin.overlay.api.OverlayEventAdapter;
import com.daltelin.overlay.api.OverlayEventListener;
import com.daltelin.rest.model.Address;

class What3WordsOverlay {

    private final OverlayEventListener eventListener;
    final RoutingController owner;

    /**
     * Long.MIN_VALUE means no marker is shown; hasOverlay and clearOverlay rely on this sentinel.
     */
    private long overlayId = Long.MIN_VALUE;

    What3WordsOverlay(final RoutingController owner) {
        this.owner = owner;

        eventListener = new OverlayEventAdapter() {
            @Override
            public boolean onLongPress(final ExtendedOverlayItem item, double x, double y) {
                // Long presses go to the owner's tap listener if one is set; otherwise false
                // leaves the event unconsumed.
                if (null != owner.tapListener) {
                    return owner.tapListener.onLongPress(item, x, y);
                }
                return false;
            }

            @Override
            public boolean onTap(final ExtendedOverlayItem item, double x, double y) {
                // When toggleBubble returns true, the item is redrawn last in the MARKERS group so
                // it sits above the other markers.
                if (owner.overlayController.toggleBubble(item)) {
                    owner.overlayController.drawItemLast(item, Group.MARKERS);
                }
                owner.mapController.updateMap();
                // Taps are always consumed, whether or not the bubble changed.
                return true;
            }
        };
    }

    void clearOverlay() {
        if (!hasOverlay()) return;
        owner.overlayController.removeOverlay(overlayId);
        // Resetting the sentinel makes a second call a no-op.
        overlayId = Long.MIN_VALUE;
    }

    void showAddress(Address address) {
        Bitmap bitmap = CoreUtils.drawableToBitmap(owner.activityRef.get().getApplicationContext().getResources(), owner.iconCache.getDrawable(ResourceProxy.svg.routing_place));
        ExtendedOverlayItem locationItem = new ExtendedOverlayItem(address.latitude, address.longitude, bitmap, 0.5f, 0.5f);
        locationItem.title = address.getTitle();
        locationItem.relatedObject = address;
        // The current id is passed back to overlayPoint, and the returned id replaces it for later
        // clears and updates.
        overlayId = owner.overlayController.overlayPoint(locationItem, Group.MARKERS, overlayId);
        // The listener is attached to the id just returned, so it follows the marker after every
        // redraw.
        owner.overlayController.setOverlayEventListener(overlayId, eventListener);
        owner.overlayController.setBubbleVisible(locationItem, true);
        owner.mapController.updateMap();
    }

    void showWordsForPosition(double latitude, double longitude) {
        // The old marker is removed before the lookup starts, so a stale result never stays
        // visible while the new one is pending.
        clearOverlay();
        // The lookup runs on its own thread to keep network work off the UI thread.
        new Thread(new PositionToWordsTask(this, latitude, longitude)).start();
    }

    void showWordsDialog() {
        // Returns without showing anything if the activity is no longer valid.
        if (!CoreUtils.isActivityValid(owner.activityRef.get())) return;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(owner.activityRef.get());
        alertDialogBuilder.setIcon(owner.iconCache.getDrawable(ResourceProxy.svg.routing_ic_search, 0xcc444444, !CoreConstants.THEME_LIGHT));
        alertDialogBuilder.setTitle(owner.resources.getString(ResourceProxy.string.routing_dialog_w3w));
        WordsInputView inputView = new WordsInputView(owner);
        alertDialogBuilder.setView(inputView);
        alertDialogBuilder.setPositiveButton(owner.resources.getString(ResourceProxy.string.routing_button_ok), new WordsInputClickListener(this, inputView));
        // A null listener makes Cancel just dismiss the dialog.
        alertDialogBuilder.setNegativeButton(owner.resources.getString(ResourceProxy.string.routing_button_cancel), null);
        alertDialogBuilder.show();
    }

    private boolean hasOverlay() {
        return overlayId != Long.MIN_VALUE;
    }
}
