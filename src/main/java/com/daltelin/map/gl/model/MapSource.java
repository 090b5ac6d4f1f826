/*
 * Holds the settings of one map source: an ordered list of tile sources plus language, theme,
 * style, overlays, attribution and tile size. Each query method walks tileSources in order and
 * tests each entry's class, so its answers follow any edit to the list. The copy constructor gives
 * a separate list that still shares the TileSource objects.
 */
package com.daltelin.map.gl.model;

import java.util.ArrayList;
import java.util.List;

import org.oscim.core.Tile;
import org.oscim.theme.IRenderTheme;
import org.oscim.theme.ThemeFile;
import org.oscim.theme.XmlRenderThemeStyleMenu;
import org.oscim.tiling.TileSource;
import org.oscim.tiling.source.mapfile.MapFileTileSource;
import org.oscim.tiling.source.mvt.MapilionMvtTileSource;
import org.oscim.tiling.source.mvt.OpenMapTilesMvtTileSource;
import org.oscim.tiling.source.oscimap4.OSciMap4TileSource;

public class MapSource {
    public List<TileSource> tileSources = new ArrayList<>();
    public String language = null;
    public String theme = null;
    public ThemeFile themeFile = null;
    public XmlRenderThemeStyleMenu renderThemeStyleMenu = null;
    public IRenderTheme renderTheme = null;
    public String style = null;
    public String[] overlays = null;
    public String attribution = null;
    /**
     * Starts at the library's default tile size; the copy constructor does not carry it over.
     */
    public int tileSize = Tile.SIZE;

    public MapSource() {
    }

    /**
     * Copies tileSources into a new list and assigns language, theme, themeFile, style, overlays
     * and attribution; renderThemeStyleMenu, renderTheme and tileSize keep their defaults. A null
     * argument yields the same state as the no-argument constructor.
     */
    public MapSource(MapSource src) {
        if (src == null) return;
        tileSources = new ArrayList<>(src.tileSources);
        language = src.language;
        theme = src.theme;
        themeFile = src.themeFile;
        style = src.style;
        // The same array object is assigned, so changing its elements shows up in both instances.
        overlays = src.overlays;
        attribution = src.attribution;
    }

    /**
     * Returns the "file" option of each map-file source in list order and skips every other type,
     * so an empty list means there is no map-file source.
     */
    public List<String> getMapFilePaths() {
        List<String> paths = new ArrayList<>();
        for (TileSource tileSource : tileSources) {
            if (tileSource instanceof MapFileTileSource) {
                paths.add(tileSource.getOption("file"));
            }
        }
        return paths;
    }

    /**
     * Gives one name per tile source, index for index with tileSources: map files report their
     * "file" option, every other source its getName().
     */
    public String[] getTileSourceNames() {
        String[] names = new String[tileSources.size()];
        for (int i = 0; i < tileSources.size(); i++) {
            TileSource tileSource = tileSources.get(i);
            if (tileSource instanceof MapFileTileSource) {
                names[i] = tileSource.getOption("file");
            } else {
                names[i] = tileSource.getName();
            }
        }
        return names;
    }

    public boolean hasMapFileTileSource() {
        for (TileSource tileSource : tileSources) {
            if (tileSource instanceof MapFileTileSource) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the second map file it sees, so for [map file, MVT, map file] it returns true on
     * the third entry.
     */
    public boolean hasMultipleMapFileTileSources() {
        int counter = 0;
        for (TileSource tileSource : tileSources) {
            if (tileSource instanceof MapFileTileSource) {
                counter++;
                if (counter > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both the Mapilion and the OpenMapTiles MVT source classes count here.
     */
    public boolean hasOpenMapTilesTileSource() {
        for (TileSource tileSource : tileSources) {
            if (tileSource instanceof MapilionMvtTileSource) {
                return true;
            } else if (tileSource instanceof OpenMapTilesMvtTileSource) {
                return true;
            }
        }
        return false;
    }

    /**
     * Map files, both MVT kinds and OSciMap4 count as vector sources; a list holding only other
     * classes returns false.
     */
    public boolean hasVectorTileSource() {
        for (TileSource tileSource : tileSources) {
            if (tileSource instanceof MapFileTileSource) {
                return true;
            } else if (tileSource instanceof MapilionMvtTileSource) {
                return true;
            } else if (tileSource instanceof OpenMapTilesMvtTileSource) {
                return true;
            } else if (tileSource instanceof OSciMap4TileSource) {
                return true;
            }
        }
        return false;
    }
}
