/*
 * Manages the single plus-code marker on the map. It has two entry points: showSearchDialog lets
 * the user type a code, handled by PlusCodeSearchClickListener and PlusCodeSearchTask;
 * encodeLocation turns coordinates into a code through PlusCodeEncodeTask. Both paths first remove
 * the current marker, do their work on a new thread, and come back on the UI thread to call
 * showAddressOverlay. The id of the shown overlay is the only shared state, and it decides what
 * removeOverlay clears.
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

class PlusCodeOverlay {

    final RoutingController host;
    /**
     * Long.MIN_VALUE means no marker is shown; hasOverlay tests for it.
     */
    private long selectedOverlayId = Long.MIN_VALUE;
    private final OverlayEventListener overlayListener;

    PlusCodeOverlay(final RoutingController host) {
        this.host = host;
        overlayListener = new OverlayEventAdapter() {
            @Override
            public boolean onLongPress(ExtendedOverlayItem overlayItem, double latitude, double longitude) {
                // Forward event
                OverlayEventListener listener = host.tapListener;
                if (listener != null) {
                    return listener.onLongPress(overlayItem, latitude, longitude);
                }
                return false;
            }

            @Override
            public boolean onTap(ExtendedOverlayItem overlayItem, double latitude, double longitude) {
                // When toggleBubble reports true, the item is drawn last so it sits above the
                // other markers.
                if (host.overlayController.toggleBubble(overlayItem)) {
                    host.overlayController.drawItemLast(overlayItem, Group.MARKERS);
                }
                host.mapController.updateMap();
                return true;
            }
        };
    }

    void removeOverlay() {
        // Does nothing when no marker is shown, so repeated calls have no effect.
        if (!hasOverlay()) return;
        host.overlayController.removeOverlay(selectedOverlayId);
        selectedOverlayId = Long.MIN_VALUE;
    }

    void showSearchDialog() {
        // Returns without showing anything when the activity is no longer valid.
        if (!CoreUtils.isActivityValid(host.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_search, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(host.resources.getString(ResourceProxy.string.routing_dialog_olc));

        final PlusCodeInputView plusCodeInputView = new PlusCodeInputView(host);
        builder.setView(plusCodeInputView);

        // The listener gets the input view itself and reads its text only when OK is pressed.
        // Cancel has no listener and just dismisses the dialog.
        builder.setPositiveButton(host.resources.getString(ResourceProxy.string.routing_button_ok), new PlusCodeSearchClickListener(this, plusCodeInputView));
        builder.setNegativeButton(host.resources.getString(ResourceProxy.string.routing_button_cancel), null);

        builder.show();
    }

    void encodeLocation(double lat, double lon) {
        removeOverlay();
        // Runs off the UI thread; PlusCodeEncodeTask posts its results back through runOnUiThread.
        new Thread(new PlusCodeEncodeTask(this, lat, lon)).start();
    }

    void showAddressOverlay(Address address) {
        Bitmap bitmap = CoreUtils.drawableToBitmap(host.activityRef.get().getApplicationContext().getResources(), host.iconCache.getDrawable(ResourceProxy.svg.routing_place));
        ExtendedOverlayItem item = new ExtendedOverlayItem(address.latitude, address.longitude, bitmap, 0.5f, 0.5f);
        item.title = address.getTitle();
        // Store address
        item.relatedObject = address;
        // Passes the current id and stores the id it gets back, which later calls to removeOverlay
        // use.
        selectedOverlayId = host.overlayController.overlayPoint(item, Group.MARKERS, selectedOverlayId);
        // The tap and long-press handling is attached to this overlay id only.
        host.overlayController.setOverlayEventListener(selectedOverlayId, overlayListener);
        // The bubble is opened right away, so the title shows without a tap.
        host.overlayController.setBubbleVisible(item, true);
        host.mapController.updateMap();
    }

    private boolean hasOverlay() {
        return selectedOverlayId != Long.MIN_VALUE;
    }

}
