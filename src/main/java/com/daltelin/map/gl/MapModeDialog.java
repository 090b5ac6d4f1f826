/*
 * Shows a single-choice dialog of five map modes and applies the one picked, plus a helper that
 * centres the map on a point and shows the overlay controller. A list position maps straight to
 * MapMode.values(), so the item order must match the enum order. When the location is fixed, the
 * checked mode is the one saved in MapModePrefs and a new pick is saved there. Otherwise the
 * host's current mode is shown and nothing is saved.
 */
package com.daltelin.map.gl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.view.View;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.map.api.MapMode;
import com.daltelin.map.api.PositionListener;

import org.oscim.core.MapPosition;

class MapModeDialog {
    private final MapView2 host;

    MapModeDialog(MapView2 host) {
        this.host = host;
    }

    void showModeDialog() {
        // No dialog is built when CoreUtils reports the activity as not valid.
        if (!CoreUtils.isActivityValid(host.activityRef.get()))
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(host.activityRef.get());
        builder.setIcon(host.resourceManager.getDrawable(ResourceProxy.svg.map_ic_explore, 0xcc444444, !CoreConstants.THEME_LIGHT));
        builder.setTitle(host.resourceProxy.getString(ResourceProxy.string.map_dialog_mode));
        final String[] items = new String[]{host.resourceProxy.getString(ResourceProxy.string.map_mode_default),
                host.resourceProxy.getString(ResourceProxy.string.map_mode_gps_2d), host.resourceProxy.getString(ResourceProxy.string.map_mode_gps_3d),
                host.resourceProxy.getString(ResourceProxy.string.map_mode_compass_2d), host.resourceProxy.getString(ResourceProxy.string.map_mode_compass_3d)};
        MapMode mapMode = host.isMyLocationFixed() ? MapModePrefs.getMapMode(host.activityRef.get()) : host.getMapMode();
        // The current mode's ordinal marks the checked row.
        builder.setSingleChoiceItems(items, mapMode.ordinal(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int item) {
                host.setMapMode(MapMode.values()[item]);

                // Default mode resets the compass, re-centres the view vertically and returns to
                // north-up with no tilt in the animated position.
                if (item == MapMode.DEFAULT.ordinal()) {
                    host.mapEngine.locationOverlay.resetBearing();
                    host.setMapViewCenterY(0);
                    MapPosition pos = host.getCurrentPosition();
                    pos.setBearing(0);
                    pos.setTilt(0);
                    host.setPosition(pos);
                    host.startAnimation();
                } else if (host.isLocationInBounds()) {
                    if (host.isMyLocationFixed()) {
                        host.setMapViewCenterY(0.6f);
                    }
                    Location my = host.getMyLocation();
                    host.setMapCenter(my.getLatitude(), my.getLongitude());
                }
                if (host.isMyLocationFixed())
                    MapModePrefs.setMapMode(host.activityRef.get(), host.getMapMode());
                // The dialog closes on the first pick; the cancel button closes it with no change.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(host.resourceProxy.getString(ResourceProxy.string.map_button_cancel), null);
        builder.show();
    }

    /**
     * Centres on the point, shows the large crosshair, invalidates the map layout, then shows the
     * overlay controller with the given listener.
     */
    void animateToLocation(final double latitude, final double longitude, final PositionListener listener) {
        host.setMapCenter(latitude, longitude);
        host.setShowCrosshairLarge(true);
        CoreUtils.invalidateOnUiThread(host.mapLayout);
        host.overlayController.setPositionListener(listener);
        host.overlayController.setVisibility(View.VISIBLE);
    }
}
