/*
 * Static helpers that convert between the app's Position and MapPosition, and between bounding
 * boxes or geo points and plain double arrays. They also check a map file or render theme by
 * actually opening or loading it. Each check reports the result as MapSourceResult: the shared
 * SUCCESS constant, or a new result carrying the error message.
 */
package com.daltelin.map.gl;

import android.content.Context;
import android.net.Uri;

import com.daltelin.map.api.MapSourceResult;
import com.daltelin.map.api.Position;

import java.io.File;
import java.io.FileInputStream;

import org.oscim.core.BoundingBox;
import org.oscim.core.GeoPoint;
import org.oscim.core.MapPosition;
import org.oscim.theme.ThemeFile;
import org.oscim.theme.ThemeLoader;
import org.oscim.tiling.TileSource;
import org.oscim.tiling.source.mapfile.MapFileTileSource;

/**
 * Map utilities
 */
public final class MapUtils {

    /**
     * Copies latitude, longitude, scale, bearing, tilt and roll field by field.
     * position2MapPosition performs the exact inverse.
     */
    public static Position mapPosition2Position(MapPosition mapPosition) {
        Position position = new Position();
        position.setPosition(mapPosition.getLatitude(), mapPosition.getLongitude());
        position.setScale(mapPosition.getScale());
        position.setBearing(mapPosition.getBearing());
        position.setTilt(mapPosition.getTilt());
        position.setRoll(mapPosition.getRoll());
        return position;
    }

    public static MapPosition position2MapPosition(Position position) {
        MapPosition mapPosition = new MapPosition();
        mapPosition.setPosition(position.getLatitude(), position.getLongitude());
        mapPosition.setScale(position.getScale());
        mapPosition.setBearing(position.getBearing());
        mapPosition.setTilt(position.getTilt());
        mapPosition.setRoll(position.getRoll());
        return mapPosition;
    }

    /**
     * Opens the file only as a test and closes it right away. The outcome alone decides the
     * result.
     */
    public static MapSourceResult validMapFile(String mapFile) {
        MapFileTileSource mapFileTileSource = new MapFileTileSource();
        mapFileTileSource.setMapFile(mapFile);
        TileSource.OpenResult openResult = mapFileTileSource.open();
        mapFileTileSource.close();
        return openResult.isSuccess()
                ? MapSourceResult.SUCCESS
                : new MapSourceResult(openResult.getErrorMessage());
    }

    /**
     * Any exception while loading becomes a failure carrying its message. A theme that loads is
     * disposed at once.
     */
    public static MapSourceResult validRenderTheme(String renderThemePath) {
        try {
            ThemeLoader.load(renderThemePath).dispose();
        } catch (Exception e) {
            return new MapSourceResult(e.getMessage());
        }
        return MapSourceResult.SUCCESS;
    }

    /**
     * Same check for a ThemeFile instead of a path.
     */
    public static MapSourceResult validRenderTheme(ThemeFile renderTheme) {
        try {
            ThemeLoader.load(renderTheme).dispose();
        } catch (Exception e) {
            return new MapSourceResult(e.getMessage());
        }
        return MapSourceResult.SUCCESS;
    }

    /**
     * Variant that also accepts content URIs. If the path is not an existing, readable regular
     * file, it is parsed as a URI, opened through the content resolver, and the stream is handed
     * to the tile source.
     */
    public static MapSourceResult validMapFile(Context context, String mapFile) {
        MapFileTileSource mapFileTileSource = new MapFileTileSource();
        mapFileTileSource.setMapFile(mapFile);

        // Hook for content resolver
        File file = new File(mapFile);
        if (!file.exists() || !file.isFile() || !file.canRead()) {
            Uri uri = Uri.parse(mapFile);
            try {
                // Requires the resolver to return a FileInputStream. Any other stream type, or a
                // failure to open, is caught below and returned as a failure without trying to
                // open the tile source.
                FileInputStream fileInputStream = (FileInputStream) context.getContentResolver().openInputStream(uri);
                mapFileTileSource.setMapFileInputStream(fileInputStream);
            } catch (Exception e) {
                return new MapSourceResult(e.getMessage());
            }
        }

        TileSource.OpenResult openResult = mapFileTileSource.open();
        mapFileTileSource.close();
        return openResult.isSuccess()
                ? MapSourceResult.SUCCESS
                : new MapSourceResult(openResult.getErrorMessage());
    }

    /**
     * Private constructor, so the class is only used statically.
     */
    private MapUtils() {
    }

    /**
     * Order is min latitude, min longitude, max latitude, max longitude, the same order
     * points2BoundingBox reads back.
     */
    public static double[] boundingBox2Points(BoundingBox boundingBox) {
        return new double[]{
                boundingBox.getMinLatitude(),
                boundingBox.getMinLongitude(),
                boundingBox.getMaxLatitude(),
                boundingBox.getMaxLongitude()};
    }

    /**
     * Returns latitude first, then longitude.
     */
    public static double[] geoPoint2Point(GeoPoint geoPoint) {
        return new double[]{geoPoint.getLatitude(), geoPoint.getLongitude()};
    }

    /**
     * Needs at least four values; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static BoundingBox points2BoundingBox(double[] points) {
        return new BoundingBox(points[0], points[1], points[2], points[3]);
    }
}
