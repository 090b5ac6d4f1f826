/*
 * Mutable description of what a map shows: a list of tile sources plus language, theme, style,
 * overlay and attribution settings, all held in public fields. The query methods scan tileSources
 * in order and classify each entry by its concrete tile source class. Map file sources are
 * identified by their "file" option. The copy constructor copies the list but shares the source
 * objects.
 */
package gr.cydetro.map.gl.model;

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
     * Defaults to the library's standard tile size.
     */
    public int tileSize = Tile.SIZE;

    public MapSource() {

    }

    /**
     * Paths come from the "file" option of each map file source, in list order. The list is empty
     * when there are none.
     */
    public List<String> getMapFilePaths() {
        final List<String> list = new ArrayList<>();
        for (TileSource tileSource : tileSources) {
            if (tileSource instanceof MapFileTileSource) {
                list.add(tileSource.getOption("file"));
            }
        }
        return list;
    }

    /**
     * The result is parallel to tileSources: index i names source i, by file path for map files
     * and by getName for everything else.
     */
    public String[] getTileSourceNames() {
        final String[] arrayOfString = new String[tileSources.size()];

        for (int i = 0; i < tileSources.size(); i++) {
            final TileSource tileSource = tileSources.get(i);

            if (tileSource instanceof MapFileTileSource) {
                arrayOfString[i] = tileSource.getOption("file");
            } else {
                arrayOfString[i] = tileSource.getName();
            }
        }

        return arrayOfString;
    }

    public boolean hasMapFileTileSource() {
        for (TileSource tileSource : tileSources) {
            if (tileSource instanceof MapFileTileSource) {
                return true;
            }
        }

        return false;
    }

    public boolean hasMultipleMapFileTileSources() {
        int counter = 0;

        for (TileSource tileSource : tileSources) {
            // Because of the &&, the counter only increments for map file sources, and the loop
            // returns as soon as a second one is found.
            if (tileSource instanceof MapFileTileSource && (++counter > 1)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Mapilion and OpenMapTiles MVT sources both count, since each class is checked separately.
     */
    public boolean hasOpenMapTilesTileSource() {
        for (TileSource tileSource : tileSources) {
            if (tileSource instanceof MapilionMvtTileSource) {
                return true;
            }

            if (tileSource instanceof OpenMapTilesMvtTileSource) {
                return true;
            }
        }

        return false;
    }

    /**
     * True for map files, both MVT kinds and OSciMap4. Any other source type, or an empty list,
     * gives false.
     */
    public boolean hasVectorTileSource() {
        for (TileSource tileSource : tileSources) {
            if (tileSource instanceof MapFileTileSource) {
                return true;
            }

            if (tileSource instanceof MapilionMvtTileSource) {
                return true;
            }

            if (tileSource instanceof OpenMapTilesMvtTileSource) {
                return true;
            }

            if (tileSource instanceof OSciMap4TileSource) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null argument leaves every field at its default. The list is new, so adding or removing
     * sources does not affect the original, but the TileSource objects and the overlays array are
     * shared. renderThemeStyleMenu, renderTheme and tileSize are not copied and keep their
     * defaults.
     */
    public MapSource(MapSource mapSource) {
        if (mapSource == null) {
            return;
        }

        tileSources = new ArrayList<>(mapSource.tileSources);
        language = mapSource.language;
        theme = mapSource.theme;
        themeFile = mapSource.themeFile;
        style = mapSource.style;
        overlays = mapSource.overlays;
        attribution = mapSource.attribution;
    }
}
