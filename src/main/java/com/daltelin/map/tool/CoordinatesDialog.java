/*
 * Shows a dialog that moves the map to typed coordinates and a chosen zoom level. It fills a
 * CoordinatesView from the map controller's current state. On OK it parses the text back, checks
 * the point against the map, applies the new position and tells listeners through the controller.
 */
package com.daltelin.map.tool;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.LocationUtils;
import com.daltelin.map.api.Position;

import java.util.logging.Level;

class CoordinatesDialog {

    private final MapToolController manager;

    CoordinatesDialog(MapToolController manager) {
        this.manager = manager;
    }

    void showCoordinatesDialog() {
        // Returns without showing anything when the controller's activity is gone or unusable.
        if (!CoreUtils.isActivityValid(manager.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(manager.activityRef.get());
        builder.setIcon(manager.resourceManager.getDrawable(ResourceProxy.svg.map_tool_ic_my_location, Integer.valueOf(-867941308), !CoreConstants.THEME_LIGHT));
        builder.setTitle(manager.resourceProxy.getString(ResourceProxy.string.map_tool_dialog_coordinates));
        final CoordinatesView coordinatesView = new CoordinatesView(manager);
        double[] mapCenter = manager.mapController.getMapCenter();
        // The ordinal of the user's coordinate format picks how LocationUtils turns the map centre
        // into text.
        int coordinatesFormat = manager.unitLibrary.getCoordinateFormat().ordinal();
        coordinatesView.latitudeEdit.setText(LocationUtils.convert(mapCenter[0], coordinatesFormat));
        coordinatesView.latitudeEdit.setSelectAllOnFocus(true);
        coordinatesView.longitudeEdit.setText(LocationUtils.convert(mapCenter[1], coordinatesFormat));
        coordinatesView.longitudeEdit.setSelectAllOnFocus(true);
        coordinatesView.zoomLabel.setText(manager.resourceProxy.getString(ResourceProxy.string.map_tool_label_zoom_level) + " " +
                manager.mapController.getZoomLevel());
        // The seek bar starts at 0, so levels are shifted by the minimum: with min 2, max 20 and
        // current 10 the bar gets max 18 and progress 8.
        coordinatesView.zoomSeekBar.setMax(manager.mapController.getZoomLevelMax() - manager.mapController.getZoomLevelMin());
        coordinatesView.zoomSeekBar.setProgress(manager.mapController.getZoomLevel() - manager.mapController.getZoomLevelMin());
        builder.setView(coordinatesView);
        builder.setPositiveButton(manager.resourceProxy.getString(ResourceProxy.string.map_tool_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Reads the text back through LocationUtils; a parse failure is caught below.
                    double latitude = LocationUtils.convert(coordinatesView.latitudeEdit.getText().toString().trim());
                    double longitude = LocationUtils.convert(coordinatesView.longitudeEdit.getText().toString().trim());
                    // A point outside the map only produces a toast, and neither the position nor
                    // the listeners are touched.
                    if (!manager.mapController.mapContains(latitude, longitude)) {
                        CoreUtils.showToastOnUiThread(manager.activityRef.get(), manager.resourceProxy.getString(ResourceProxy.string.map_tool_message_location_outside), 1);
                        return;
                    }
                    // Undoes the offset: progress 8 with min 2 gives zoom level 10.
                    int zoomLevel = coordinatesView.zoomSeekBar.getProgress() + manager.mapController.getZoomLevelMin();
                    // Starts from the controller's current Position and replaces only latitude,
                    // longitude and zoom before applying it.
                    Position position = manager.mapController.getPosition();
                    position.setPosition(latitude, longitude);
                    position.setZoomLevel(zoomLevel);
                    manager.mapController.setPosition(position);
                    manager.notifyCoordinatesChanged(latitude, longitude);
                } catch (Exception e) {
                    MapToolController.LOG.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        });
        // A null listener means Cancel just closes the dialog.
        builder.setNegativeButton(manager.resourceProxy.getString(ResourceProxy.string.map_tool_button_cancel), null);
        builder.show();
    }
}
