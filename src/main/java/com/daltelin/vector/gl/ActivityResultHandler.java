/*
 * Applies the results of map and theme picker activities to the shared map source, off the UI
 * thread. handleResult starts a worker thread and, by request code, passes the result to one of
 * six handlers. Four handle map files: they add to or replace the current tile sources, from
 * document Uris or from plain path strings. Two handle themes: a zip archive Uri or a theme path.
 * Each handler copies the current MapSource from vectorManager.mapLibrary, edits the copy, passes
 * it to processMapSource and clears the map. Archives holding several themes go through
 * ThemeChoiceDialog, which later calls back into loadTheme.
 */
package com.daltelin.vector.gl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.Extension;
import com.daltelin.core.RequestCode;
import com.daltelin.map.api.MapSourceResult;
import com.daltelin.map.gl.ZipRenderThemeImpl;
import com.daltelin.map.gl.model.MapSource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.zip.ZipInputStream;

import org.oscim.theme.ZipXmlThemeResourceProvider;
import org.oscim.tiling.TileSource;
import org.oscim.tiling.source.mapfile.MapFileTileSource;

class ActivityResultHandler {

    /**
     * Shared with ThemeChoiceDialog and ThemeLoadTask, which reach the activity, resources and map
     * library through this field.
     */
    final VectorMapController vectorManager;

    ActivityResultHandler(final VectorMapController vectorManager) {
        this.vectorManager = vectorManager;
    }

    /**
     * Appends picked map-file documents to the current tile sources. Returns early on a cancelled
     * result or when the intent carries neither a single Uri nor ClipData.
     */
    private void addMapDocuments(final int resultCode, final Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null || (intent.getData() == null && intent.getClipData() == null))
            return;

        Uri[] pickedFiles;
        final Uri uri = intent.getData();
        final WeakReference<Activity> ref = vectorManager.activity;
        // Single file
        if (uri != null) {
            pickedFiles = new Uri[]{intent.getData()};
        } else { // Multiple files
            // Multi-select pickers leave getData null and list every Uri in ClipData instead; the
            // guard above ensures ClipData is non-null here.
            final int count = intent.getClipData().getItemCount();
            pickedFiles = new Uri[count];
            for (int i = 0; i < count; i++)
                pickedFiles[i] = intent.getClipData().getItemAt(i).getUri();
        }

        // Works on a copy so the current source's list is not touched before the edited MapSource
        // is processed.
        final List<TileSource> tileSources = new ArrayList<>(vectorManager.mapLibrary.getMapSource().tileSources);
        List<String> mapFilePaths = vectorManager.mapLibrary.getMapSource().getMapFilePaths();

        for (final Uri pickedFile : pickedFiles) {
            // The Uri string is what setMapFile receives below, so it is also the key compared
            // against the registered paths.
            final String path = pickedFile.toString();
            // Skip files already registered in the map source
            if (mapFilePaths.contains(path))
                continue;

            // Matching is case-insensitive because the name is lowered with Locale.ROOT before the
            // extension test; documents of other types are ignored.
            final String fileName = CoreUtils.getFileNameFromUri(ref.get(), pickedFile).toLowerCase(Locale.ROOT);
            if (fileName.endsWith("." + Extension.MAP.rawName)) {
                try {
                    // A persistable grant keeps the Uri readable across restarts; if taking it
                    // fails, the error is only logged and the file is still added.
                    ref.get().getContentResolver().takePersistableUriPermission(pickedFile,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    VectorMapController.LOG.log(Level.SEVERE, e.getMessage(), e);
                }
                final MapFileTileSource mapFileTileSource = new MapFileTileSource();
                mapFileTileSource.setMapFile(path);
                tileSources.add(mapFileTileSource);
            }
        }

        // Files are only ever appended, so an equal list means nothing new was picked (all
        // duplicates or wrong extensions) and the map is left as is.
        if (tileSources.equals(vectorManager.mapLibrary.getMapSource().tileSources))
            return;

        final MapSource mapSource = new MapSource(vectorManager.mapLibrary.getMapSource());
        mapSource.tileSources = tileSources;
        // On success the map is cleared; otherwise the result's error message is shown as a long
        // toast via the UI thread.
        final MapSourceResult result = vectorManager.mapLibrary.processMapSource(mapSource, true);
        if (result.isSuccess())
            vectorManager.mapLibrary.clearMap();
        else
            CoreUtils.showToastOnUiThread(ref.get(), result.getErrorMessage(), Toast.LENGTH_LONG);
    }

    /**
     * Like addMapDocuments, but replaces the tile sources with the picked map documents instead of
     * appending, so no duplicate check is needed.
     */
    private void openMapDocuments(final int resultCode, final Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null || (intent.getData() == null && intent.getClipData() == null))
            return;

        Uri[] pickedFiles;
        final Uri uri = intent.getData();
        final WeakReference<Activity> ref = vectorManager.activity;
        // Single file
        if (uri != null) {
            pickedFiles = new Uri[]{intent.getData()};
        } else { // Multiple files
            final int count = intent.getClipData().getItemCount();
            pickedFiles = new Uri[count];
            for (int i = 0; i < count; i++)
                pickedFiles[i] = intent.getClipData().getItemAt(i).getUri();
        }

        final MapSource mapSource = new MapSource(vectorManager.mapLibrary.getMapSource());
        mapSource.tileSources.clear();

        for (final Uri pickedFile : pickedFiles) {
            final String fileName = CoreUtils.getFileNameFromUri(ref.get(), pickedFile).toLowerCase(Locale.ROOT);
            if (fileName.endsWith("." + Extension.MAP.rawName)) {
                try {
                    ref.get().getContentResolver().takePersistableUriPermission(pickedFile,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    VectorMapController.LOG.log(Level.SEVERE, e.getMessage(), e);
                }
                final MapFileTileSource mapFileTileSource = new MapFileTileSource();
                mapFileTileSource.setMapFile(pickedFile.toString());
                mapSource.tileSources.add(mapFileTileSource);
            }
        }

        // If no picked document had the map extension, the current source stays as it was and
        // nothing is processed.
        if (mapSource.tileSources.isEmpty())
            return;

        final MapSourceResult result = vectorManager.mapLibrary.processMapSource(mapSource, true);
        if (result.isSuccess()) {
            // Unlike the add path, opening also resets the map position before the map is cleared.
            vectorManager.mapLibrary.resetMapPosition();
            vectorManager.mapLibrary.clearMap();
        } else {
            CoreUtils.showToastOnUiThread(ref.get(), result.getErrorMessage(), Toast.LENGTH_LONG);
        }
    }

    /**
     * Path variant of addMapDocuments: entries of the "selectedFiles" array are appended without
     * an extension check or permission step, the one-argument processMapSource is used, its result
     * is not checked, and the map is cleared regardless.
     */
    private void addMapFiles(int resultCode, final Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null || intent.getStringArrayExtra("selectedFiles") == null)
            return;

        final String[] pickedFiles = intent.getStringArrayExtra("selectedFiles");
        final List<TileSource> tileSources = new ArrayList<>(vectorManager.mapLibrary.getMapSource().tileSources);
        final List<String> mapFilePaths = vectorManager.mapLibrary.getMapSource().getMapFilePaths();
        for (final String pickedFile : pickedFiles) {
            // Skip files already registered in the map source
            if (mapFilePaths.contains(pickedFile))
                continue;

            final MapFileTileSource mapFileTileSource = new MapFileTileSource();
            mapFileTileSource.setMapFile(pickedFile);
            tileSources.add(mapFileTileSource);
        }

        if (tileSources.equals(vectorManager.mapLibrary.getMapSource().tileSources))
            return;

        final MapSource mapSource = new MapSource(vectorManager.mapLibrary.getMapSource());
        mapSource.tileSources = tileSources;
        vectorManager.mapLibrary.processMapSource(mapSource);
        vectorManager.mapLibrary.clearMap();
    }

    /**
     * Replaces the tile sources with every path in "selectedFiles". An empty array still goes
     * through, leaving the copy with no tile sources before it is processed.
     */
    private void openMapFiles(int resultCode, final Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null || intent.getStringArrayExtra("selectedFiles") == null)
            return;

        final String[] pickedFiles = intent.getStringArrayExtra("selectedFiles");
        final MapSource mapSource = new MapSource(vectorManager.mapLibrary.getMapSource());
        mapSource.tileSources.clear();
        for (final String pickedFile : pickedFiles) {
            final MapFileTileSource mapFileTileSource = new MapFileTileSource();
            mapFileTileSource.setMapFile(pickedFile);
            mapSource.tileSources.add(mapFileTileSource);
        }

        vectorManager.mapLibrary.processMapSource(mapSource);
        vectorManager.mapLibrary.resetMapPosition();
        vectorManager.mapLibrary.clearMap();
    }

    /**
     * Handles a picked zip theme archive. Names without the zip extension are ignored, and any
     * exception while reading or loading is logged, not shown.
     */
    private void openThemeDocument(int resultCode, final Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null || intent.getData() == null)
            return;

        final Uri uri = intent.getData();
        final WeakReference<Activity> ref = vectorManager.activity;
        final String fileName = CoreUtils.getFileNameFromUri(ref.get(), uri).toLowerCase(Locale.ROOT);
        if (!fileName.endsWith("." + Extension.ZIP.rawName))
            return;

        try {
            // scanXmlThemes reads the archive to list its XML theme entries; loadTheme opens its
            // own stream rather than reusing this one.
            final List<String> items = ZipXmlThemeResourceProvider.scanXmlThemes(new ZipInputStream(new BufferedInputStream(ref.get().getContentResolver().openInputStream(uri))));
            if (items.isEmpty())
                return;

            // A single theme loads directly on this worker thread; a failed permission grant is
            // logged and loading goes on.
            if (items.size() == 1) {
                try {
                    ref.get().getContentResolver().takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    VectorMapController.LOG.log(Level.SEVERE, e.getMessage(), e);
                }
                final String relativeThemePath = items.get(0);
                final MapSourceResult result = loadTheme(uri, relativeThemePath);
                if (!result.isSuccess())
                    CoreUtils.showToastOnUiThread(ref.get(), result.getErrorMessage(), Toast.LENGTH_LONG);
            } else {
                // Several themes in the archive: let the user choose one
                ref.get().runOnUiThread(new ThemeChoiceDialog(this, items, uri));
            }
        } catch (Exception e) {
            VectorMapController.LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Builds a copy of the map source whose themeFile reads relativeThemePath from the zip at uri,
     * processes it, and clears the map on success. Runs on worker threads (here and from
     * ThemeLoadTask), throws IOException when the stream cannot be opened, and returns the result
     * for the caller to report.
     */
    final MapSourceResult loadTheme(final Uri uri, final String relativeThemePath) throws IOException {
        final MapSource mapSource = new MapSource(vectorManager.mapLibrary.getMapSource());
        mapSource.themeFile = new ZipRenderThemeImpl(uri.toString(), relativeThemePath,
                new ZipXmlThemeResourceProvider(new ZipInputStream(new BufferedInputStream(vectorManager.activity.get().getContentResolver().openInputStream(uri)))));
        // The plain theme, style and overlays are reset so nothing from the previous theme stays
        // in the copy.
        mapSource.theme = null;
        mapSource.style = null;
        mapSource.overlays = null;
        MapSourceResult result = vectorManager.mapLibrary.processMapSource(mapSource, true);
        if (result.isSuccess())
            vectorManager.mapLibrary.clearMap();
        return result;
    }

    /**
     * Path variant for themes: sets theme from the "selectedFile" extra, resets style and
     * overlays, and leaves themeFile as copied. The result is not checked and the map is always
     * cleared.
     */
    private void openThemeFile(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null || intent.getStringExtra("selectedFile") == null)
            return;

        final String pickedFile = intent.getStringExtra("selectedFile");

        final MapSource mapSource = new MapSource(vectorManager.mapLibrary.getMapSource());
        mapSource.theme = pickedFile;
        mapSource.style = null;
        mapSource.overlays = null;
        vectorManager.mapLibrary.processMapSource(mapSource);
        vectorManager.mapLibrary.clearMap();
    }

    /**
     * All work runs on a new thread, so the handlers post their toasts and dialogs back to the
     * activity's UI thread.
     */
    void handleResult(final int requestCode, final int resultCode, final Intent intent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // requestCode is used as an ordinal of RequestCode, so it must be below the enum's
                // size; constants not listed fall to the default and are ignored.
                switch (RequestCode.values()[requestCode]) {
                    case MAP_DOCUMENT_ADD:
                        addMapDocuments(resultCode, intent);
                        break;
                    case MAP_DOCUMENT_OPEN:
                        openMapDocuments(resultCode, intent);
                        break;
                    case MAP_FILE_ADD:
                        addMapFiles(resultCode, intent);
                        break;
                    case MAP_FILE_OPEN:
                        openMapFiles(resultCode, intent);
                        break;
                    case THEME_DOCUMENT_OPEN:
                        openThemeDocument(resultCode, intent);
                        break;
                    case THEME_FILE_OPEN:
                        openThemeFile(resultCode, intent);
                        break;
                    default:
                        break;
                }
            }
        }).start();
    }
}
