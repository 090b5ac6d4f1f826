/*
 * Runs on the UI thread after CopyLinkRunnable. It swaps the address marker for one at the chosen
 * address and centers the map on it. It then calls the tap listener's long-press handler with the
 * new item, the same call a real long press on the marker makes. removeMarker comes first so that
 * overlayId is reset before addMarker creates the new overlay.
 */
package com.daltelin.routing;

import com.daltelin.overlay.api.ExtendedOverlayItem;

class MarkerLongPressRunnable implements Runnable {

    final CopyLinkRunnable copyLink;

    MarkerLongPressRunnable(CopyLinkRunnable copyLink) {
        this.copyLink = copyLink;
    }

    @Override
    public void run() {
        copyLink.clickListener.adapter.owner.addressActions.removeMarker();
        copyLink.clickListener.adapter.owner.overlayController.hideBubbles();
        ExtendedOverlayItem item = copyLink.clickListener.adapter.owner.addressActions.addMarker(copyLink.clickListener.address);
        copyLink.clickListener.adapter.owner.mapController.setMapCenter(copyLink.clickListener.address.latitude, copyLink.clickListener.address.longitude);
        if (copyLink.clickListener.adapter.owner.tapListener != null)
            copyLink.clickListener.adapter.owner.tapListener.onLongPress(item, copyLink.clickListener.address.latitude, copyLink.clickListener.address.longitude);
    }
}
