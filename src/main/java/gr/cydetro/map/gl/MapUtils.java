/*
 * Static helpers for the map package: they turn the display rotation into degrees, detect
 * landscape orientation, convert speed units, and check whether a map file or render theme can be
 * opened. Each validator opens the resource, releases it at once and wraps the outcome in a
 * MapSourceResult. Callers therefore learn only success or an error message; nothing stays open.
 */
package gr.cydetro.map.gl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;

import java.io.File;
import java.io.FileInputStream;

import org.oscim.theme.ThemeFile;
import org.oscim.theme.ThemeLoader;
import org.oscim.tiling.TileSource;
import org.oscim.tiling.source.mapfile.MapFileTileSource;

public final class MapUtils {

    /**
     * One Point shared by every isOrientationLandscape call to avoid allocation, so concurrent
     * calls write into the same object.
     */
    private static final Point point = new Point();

    private MapUtils() {
    }

    static int getDisplayOrientation(Activity activityRef) {
        final int rotation = activityRef.getWindowManager().getDefaultDisplay().getRotation();
        // Maps the display rotation constants 0 to 3 to degrees, e.g. rotation 1 gives 90; any
        // other value falls through to default and gives 0.
        switch (rotation) {
            default:
            case 0:
                return 0;
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
        }
    }

    static boolean isOrientationLandscape(Activity activityRef) {
        Display display = activityRef.getWindowManager().getDefaultDisplay();
        display.getSize(point);
        // Landscape means strictly wider than tall, so a square display counts as portrait.
        return point.x > point.y;
    }

    static float kilometersPerHour2MetersPerSec(float kilometersPerHour) {
        // One metre per second equals 3.6 km/h, e.g. 36 km/h becomes 10 m/s.
        return kilometersPerHour / 3.6f;
    }

    @SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
    public static MapSourceResult validMapFile(String mapFilePath) {
        // Map file
        final MapFileTileSource mapFileTileSource = new MapFileTileSource();
        mapFileTileSource.setMapFile(mapFilePath);
        // Verify map file
        final TileSource.OpenResult openResult = mapFileTileSource.open();
        // The source is closed straight after opening; only the open result is kept for the return
        // value.
        mapFileTileSource.close();
        if (openResult.isSuccess()) return MapSourceResult.SUCCESS;
        else {
            return new MapSourceResult(openResult.getErrorMessage());
        }
    }

    public static MapSourceResult validRenderTheme(String xmlRenderTheme) {
        try {
            // The loaded theme is disposed at once; any exception thrown while loading becomes a
            // failure result carrying its message.
            ThemeLoader.load(xmlRenderTheme).dispose();
            return MapSourceResult.SUCCESS;
        } catch (Exception e) {
            return new MapSourceResult(e.getMessage());
        }
    }

    public static MapSourceResult validRenderTheme(ThemeFile xmlRenderTheme) {
        try {
            // Same check as the String overload, for a ThemeFile.
            ThemeLoader.load(xmlRenderTheme).dispose();
            return MapSourceResult.SUCCESS;
        } catch (Exception e) {
            return new MapSourceResult(e.getMessage());
        }
    }

    public static MapSourceResult validMapFile(Context context, String mapFilePath) {
        final MapFileTileSource mapFileTileSource = new MapFileTileSource();
        mapFileTileSource.setMapFile(mapFilePath);
        // Stream
        final File file = new File(mapFilePath);
        // When the path is not a readable regular file, it is treated as a content URI and opened
        // through the ContentResolver instead.
        if (!file.exists() || !file.isFile() || !file.canRead()) {
            final Uri uri = Uri.parse(mapFilePath);
            try {
                // The cast needs the resolver to return a FileInputStream; a failure to open or a
                // ClassCastException is caught and turned into a failure result.
                mapFileTileSource.setMapFileInputStream((FileInputStream) context.getContentResolver().openInputStream(uri));
            } catch (Exception e) {
                return new MapSourceResult(e.getMessage());
            }
        }
        // Verify map file
        final TileSource.OpenResult openResult = mapFileTileSource.open();
        mapFileTileSource.close();
        if (openResult.isSuccess()) return MapSourceResult.SUCCESS;
        else {
            return new MapSourceResult(openResult.getErrorMessage());
        }
    }
}
