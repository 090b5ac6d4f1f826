/*
 * Handles the result of a map-file picker on a background thread, either adding the picked files
 * to the current map source or replacing its map files with them. Both paths take URIs from the
 * intent's single data URI or from its clip data. They keep only names ending in the map
 * extension, try to take persistent read permission, and wrap each file in a MapFileTileSource.
 * The resulting MapSource goes to the controller's map library: on success the map is cleared, and
 * on failure the error message is shown as a long toast on the UI thread.
 */
package com.daltelin.kurviger;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.Extension;
import com.daltelin.core.RequestCode;
import com.daltelin.kurviger.theme.KurvigerThemes;
import com.daltelin.map.api.MapSourceResult;
import com.daltelin.map.gl.model.MapSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.oscim.theme.ThemeFile;
import org.oscim.tiling.TileSource;
import org.oscim.tiling.source.mapfile.MapFileTileSource;

class MapDocumentResultHandler {

    private final KurvigerController mapScreen;

    MapDocumentResultHandler(KurvigerController mapScreen) {
        this.mapScreen = mapScreen;
    }

    /**
     * Appends picked map files to the tile sources already loaded and keeps the current map
     * position.
     */
    private void addMapDocuments(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) return;
        // && binds tighter than ||, so this returns when the intent is null or when it carries
        // neither a data URI nor clip data.
        if (intent == null || intent.getData() == null && intent.getClipData() == null) return;
        Uri[] uris;
        // A single data URI wins over clip data; clip items are read only when getData() is null.
        if (intent.getData() != null) {
            uris = new Uri[]{intent.getData()};
        } else {
            uris = new Uri[intent.getClipData().getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                ClipData.Item item = intent.getClipData().getItemAt(i);
                uris[i] = item.getUri();
            }
        }

        // Works on a copy so the live source's list is untouched until the equality check below.
        List<TileSource> tileSources = new ArrayList<>(mapScreen.mapLibrary.getMapSource().tileSources);
        List<String> newMapFilePaths = mapScreen.mapLibrary.getMapSource().getMapFilePaths();
        for (Uri uri : uris) {
            String uriStr = uri.toString();
            // Skips URIs already loaded and files with other extensions; the name test ignores
            // case, so "Alps.MAP" and "alps.map" both pass.
            if (!newMapFilePaths.contains(uriStr) &&
                    CoreUtils.getFileNameFromUri(mapScreen.activityRef.get(), uri).toLowerCase(Locale.ROOT).endsWith("." + Extension.MAP.rawName)) {
                try {
                    // If permission cannot be taken, the error is logged and the file is still
                    // added.
                    mapScreen.activityRef.get().getContentResolver().takePersistableUriPermission(
                            uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
                }
                MapFileTileSource tileSource = new MapFileTileSource();
                tileSource.setMapFile(uriStr);
                tileSources.add(tileSource);
            }
        }
        // If nothing was appended, the copy equals the current list element by element, so the map
        // is not reprocessed.
        if (tileSources.equals(mapScreen.mapLibrary.getMapSource().tileSources)) return;

        MapSource mapSource = new MapSource(mapScreen.mapLibrary.getMapSource());
        mapSource.tileSources = tileSources;
        MapSourceResult mapSourceResult = mapScreen.mapLibrary.processMapSource(mapSource, true);
        if (mapSourceResult.isSuccess()) {
            mapScreen.mapLibrary.clearMap();
        } else {
            CoreUtils.showToastOnUiThread(mapScreen.activityRef.get(), mapSourceResult.getErrorMessage(), Toast.LENGTH_LONG);
        }
    }

    /**
     * Replaces the loaded map files with the picked ones. Unlike the add path, it does not check
     * for already loaded paths.
     */
    private void openMapDocuments(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) return;
        if (intent == null || intent.getData() == null && intent.getClipData() == null) return;
        Uri[] uris;
        if (intent.getData() != null) {
            uris = new Uri[]{intent.getData()};
        } else {
            uris = new Uri[intent.getClipData().getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                ClipData.Item item = intent.getClipData().getItemAt(i);
                uris[i] = item.getUri();
            }
        }

        MapSource newMapSource = new MapSource(mapScreen.mapLibrary.getMapSource());
        // Starts the new source with an empty tile list so only picked files end up in it.
        newMapSource.tileSources.clear();
        for (Uri uri : uris) {
            if (CoreUtils.getFileNameFromUri(mapScreen.activityRef.get(), uri).toLowerCase(Locale.ROOT).endsWith("." + Extension.MAP.rawName)) {
                try {
                    mapScreen.activityRef.get().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
                }
                MapFileTileSource tileSource = new MapFileTileSource();
                tileSource.setMapFile(uri.toString());
                newMapSource.tileSources.add(tileSource);
            }
        }
        // If no picked file has the map extension, returns and the current map stays as it was.
        if (newMapSource.tileSources.isEmpty()) return;

        ThemeFile themeFile = newMapSource.themeFile;
        // With no theme or the OPENMAPTILES theme, switches to the default theme and drops style
        // and overlays so they are not carried over to the new files.
        if (themeFile == null || themeFile == KurvigerThemes.OPENMAPTILES) {
            newMapSource.themeFile = KurvigerThemes.DEFAULT;
            newMapSource.style = null;
            newMapSource.overlays = null;
        }
        MapSourceResult mapSourceResult = mapScreen.mapLibrary.processMapSource(newMapSource, true);
        if (mapSourceResult.isSuccess()) {
            // On success the map position is reset as well as the map cleared.
            mapScreen.mapLibrary.resetMapPosition();
            mapScreen.mapLibrary.clearMap();
        } else {
            CoreUtils.showToastOnUiThread(mapScreen.activityRef.get(), mapSourceResult.getErrorMessage(), Toast.LENGTH_LONG);
        }
    }

    /**
     * Dispatches on a new thread so the file-name lookups and map processing do not run on the
     * caller's thread. requestCode is used as an index into RequestCode.values(), so it must be an
     * ordinal in that range or the lookup throws inside the thread. Codes other than the two
     * map-document ones are ignored.
     */
    void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RequestCode requestCodes[] = RequestCode.values();
                switch (requestCodes[requestCode]) {
                    case MAP_DOCUMENT_ADD: {
                        addMapDocuments(resultCode, intent);
                        break;
                    }
                    case MAP_DOCUMENT_OPEN: {
                        openMapDocuments(resultCode, intent);
                        break;
                    }
                }
            }
        });
        thread.start();
    }
}
