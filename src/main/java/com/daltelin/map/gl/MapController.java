/*
 * Wraps one map library view and its layer stack, loading a map source into layers and exposing
 * camera, zoom, gesture and language controls to the owning MapView2. loadSource is the central
 * path: it validates files, loads the render theme, swaps mapSource, rebuilds tile, building and
 * label layers, then sets map limits, zoom range, attribution and notifications. The theme menu
 * callback and the localized-name callback read and write fields of the current MapSource, so they
 * see whatever source was loaded last. Most other methods read the map's current MapPosition,
 * change one property and write it back, while zoom limits are mirrored into the owner's gesture
 * controller.
 */
package com.daltelin.map.gl;

import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.Extension;
import com.daltelin.core.TextUtils;
import com.daltelin.map.api.DebugSettings;
import com.daltelin.map.api.Group;
import com.daltelin.map.api.MapEventListener;
import com.daltelin.map.api.MapSourceResult;
import com.daltelin.map.gl.model.MapSource;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

import org.oscim.android.MapView;
import org.oscim.backend.CanvasAdapter;
import org.oscim.backend.canvas.Paint;
import org.oscim.core.BoundingBox;
import org.oscim.core.GeoPoint;
import org.oscim.core.MapElement;
import org.oscim.core.MapPosition;
import org.oscim.core.MercatorProjection;
import org.oscim.core.Tile;
import org.oscim.layers.Layer;
import org.oscim.layers.TileGridLayer;
import org.oscim.layers.tile.MapTile;
import org.oscim.layers.tile.TileLayer;
import org.oscim.layers.tile.bitmap.BitmapTileLayer;
import org.oscim.layers.tile.buildings.BuildingLayer;
import org.oscim.layers.tile.buildings.S3DBLayer;
import org.oscim.layers.tile.vector.OsmTileLayer;
import org.oscim.layers.tile.vector.VectorTileLayer;
import org.oscim.layers.tile.vector.labeling.LabelLayer;
import org.oscim.map.Layers;
import org.oscim.map.Map;
import org.oscim.renderer.MapRenderer;
import org.oscim.renderer.bucket.RenderBuckets;
import org.oscim.theme.ExternalRenderTheme;
import org.oscim.theme.IRenderTheme;
import org.oscim.theme.ThemeCallback;
import org.oscim.theme.ThemeFile;
import org.oscim.theme.ThemeLoader;
import org.oscim.theme.VtmThemes;
import org.oscim.theme.XmlRenderThemeMenuCallback;
import org.oscim.theme.XmlRenderThemeStyleLayer;
import org.oscim.theme.XmlRenderThemeStyleMenu;
import org.oscim.theme.styles.AreaStyle;
import org.oscim.theme.styles.RenderStyle;
import org.oscim.theme.styles.TextStyle;
import org.oscim.tiling.OverzoomTileDataSource;
import org.oscim.tiling.TileSource;
import org.oscim.tiling.source.bitmap.BitmapTileSource;
import org.oscim.tiling.source.mapfile.IMapFileTileSource;
import org.oscim.tiling.source.mapfile.MapDatabase;
import org.oscim.tiling.source.mapfile.MapFileTileSource;
import org.oscim.tiling.source.mapfile.MapFileUtils;
import org.oscim.tiling.source.mapfile.MapInfo;
import org.oscim.tiling.source.mapfile.MapReadResult;
import org.oscim.tiling.source.mapfile.MultiMapDatabase;
import org.oscim.tiling.source.mapfile.MultiMapFileTileSource;

class MapController {
    /**
     * Currently loaded source; null until the first loadSource call, and several methods such as
     * getMapBoundingBox and readMapDataAround dereference it without a null check.
     */
    MapSource mapSource;
    final MapView2 owner;
    MapEventListener eventListener;
    MapView mapView;
    private TileGridLayer gridLayer;
    /**
     * Sorted, de-duplicated languages of the current map files, filled lazily by getLanguages and
     * emptied on every loadSource so a new source is scanned again.
     */
    private final List<String> languageCache = new ArrayList<>();
    final MyLocationOverlay locationOverlay;
    final Handler uiHandler;
    final Runnable locationUpdater;
    /**
     * Wall-clock millisecond timestamps until which rotation and tilt count as locked; 0 means not
     * locked.
     */
    private long rotationLockEnd = 0;
    private long tiltLockEnd = 0;
    private final ThemeCallback themeCallback;

    MapController(MapView2 owner) {
        // The handler binds to the looper of the constructing thread, so runnables posted to
        // uiHandler, such as locationUpdater, run on that thread.
        this.uiHandler = new Handler(Looper.myLooper());
        this.owner = owner;
        this.mapView = new MapTouchView(this);
        // Initial white clear color; loadSource replaces it with the theme background or a light
        // grey once a source is loaded.
        MapRenderer.setBackgroundColor(Color.WHITE);

        // Limit the maximum tilt
        this.mapView.map().viewport().setMaxTilt(60);

        // Setup map layer groups
        for (Group g : Group.values()) {
            // One layer group is created per Group constant, keyed by its ordinal; this must
            // happen before any layer is added with a Group ordinal as its group id.
            this.mapView.map().layers().addGroup(g.ordinal());
        }

        // The location overlay starts disabled and sits in the LOCATION group, so it survives
        // clearLayers(false) on source changes.
        this.locationOverlay = new MyLocationOverlay(this);
        this.locationOverlay.setEnabled(false);
        this.mapView.map().layers().add(this.locationOverlay, Group.LOCATION.ordinal());
        // Recenters the map on the owner's location without animation, but only when a fix exists
        // and the location lies inside the map bounds; destroy removes any pending posts of it.
        this.locationUpdater = new Runnable() {
            public void run() {
                if (!owner.isMyLocationFixed()) return;
                if (!owner.isLocationInBounds()) return;
                Location loc = owner.getMyLocation();
                moveToLatLon(loc.getLatitude(), loc.getLongitude());
            }
        };
        // Theme color callback passed to ThemeLoader.load in loadSource, so every render theme is
        // built through it.
        this.themeCallback = new ThemeColorCallback(this);
    }

    /**
     * Sets the preferred label language and installs a name callback that picks the localized
     * variant of each multilingual name.
     */
    private void setupLocalizedNames(IMapFileTileSource ts) {
        ts.setPreferredLanguage(mapSource.language);

        // When owner.inputLocked is set, the default-language name is also extracted and appended
        // in parentheses if it differs, e.g. a localized "Vienna" with default "Wien" becomes
        // "Vienna (Wien)"; identical names stay single.
        ts.setCallback(orig -> {
            String s = MapFileUtils.extract(orig, mapSource.language);
            if (owner.inputLocked) {
                String conv = MapFileUtils.extract(orig, null);
                if (s.equals(conv))
                    s = conv;
                else
                    s += " (" + conv + ")";
            }
            return s;
        });
    }

    /**
     * Builds one vector tile layer with optional loader hooks, plus building and label layers
     * bound to it, and returns the raised maximum zoom.
     */
    private int addTileLayer(TileSource ts, IRenderTheme rt, int maxZoom) {
        VectorTileLayer tileLayer = new OsmTileLayer(getMap());
        // The tunnel hook is only needed when labels are shown and the source contains map files.
        if (hasMapFileSource() && owner.labelsEnabled) {
            // Move matching highway and railway elements to layer 7
            tileLayer.addHook(new VectorTileLayer.TileLoaderProcessHook() {
                @Override
                public boolean process(MapTile tile, RenderBuckets buckets, MapElement element) {
                    // Highway or railway elements tagged as tunnels get layer 7, changing their
                    // drawing order relative to other elements of the tile.
                    if (element.tags.containsKey("highway") || element.tags.containsKey("railway")) {
                        if (element.tags.contains(MapTags.tunnelTag)) {
                            element.layer = 7;
                        }
                    }
                    return false;
                }

                @Override
                public void complete(MapTile tile, boolean success) {

                }
            });
        }
        // The mesh hook applies only to themes in the mapsforge format.
        if (rt.isMapsforgeTheme()) {
            // Enable mesh for matching area styles
            tileLayer.addHook(new VectorTileLayer.TileLoaderThemeHook() {
                @Override
                public boolean process(MapTile tile, RenderBuckets buckets, MapElement element, RenderStyle style, int zoomLevel) {
                    // Area styles used by sea, is-sea or no-sea tagged elements are switched to
                    // mesh rendering.
                    if (element.tags.contains(MapTags.isSeaTag) || element.tags.contains(MapTags.seaTag) || element.tags.contains(MapTags.noSeaTag)) {
                        if (style instanceof AreaStyle) {
                            ((AreaStyle) style).mesh = true;
                        }
                    }
                    return false;
                }

                @Override
                public void complete(MapTile tile, boolean success) {

                }
            });
        }
        // Source and theme are set before the layer is added to the MAP group, so the layer is
        // complete when it joins the map.
        tileLayer.setTileSource(ts);
        tileLayer.setTheme(rt);
        getLayers().add(tileLayer, Group.MAP.ordinal());

        if (owner.extrusionEnabled) {
            // S3DB building rendering is used only when selected in the owner settings and the
            // source name differs from TileSourceFactory.OPENSCIENCEMAP; otherwise the plain
            // BuildingLayer is used, both fed by this tile layer.
            boolean isOsm = TileSourceFactory.OPENSCIENCEMAP.getName().equals(ts.getName());
            if (owner.extrusionS3db && !isOsm) {
                // S3DB rendering
                S3DBLayer s3db = new S3DBLayer(getMap(), tileLayer, owner.extrusionShadowEnabled);
                getLayers().add(s3db, Group.EXTRUSIONS.ordinal());
            } else {
                // Standard rendering
                BuildingLayer buildingLayer = new BuildingLayer(getMap(), tileLayer, false, owner.extrusionShadowEnabled);
                getLayers().add(buildingLayer, Group.EXTRUSIONS.ordinal());
            }
        }

        // Setup the labeling layer
        LabelLayer labelLayer = new LabelLayer(getMap(), tileLayer);
        // Each vector tile layer gets its own label layer in the LABELS group.
        getLayers().add(labelLayer, Group.LABELS.ordinal());

        // Vector layers always allow at least zoom 20: a running maxZoom of Integer.MIN_VALUE or
        // 18 becomes 20, while 22 from a raster source stays 22.
        return Math.max(maxZoom, 20);
    }

    /**
     * Removes layers from the map; with all false only tile, building and label layers go, so
     * overlays such as the location overlay and the grid layer remain.
     */
    private void clearLayers(boolean all) {
        try {
            final Layers layers = getLayers();
            // Iterates from the end so removing a layer does not shift the indices still to be
            // visited.
            for (int i = layers.size() - 1; i >= 0; i--) {
                Layer l = layers.get(i);
                if (all || l instanceof TileLayer || l instanceof BuildingLayer || l instanceof LabelLayer) {
                    // Each layer is disabled before removal; any exception is logged rather than
                    // thrown, leaving the remaining layers in place.
                    l.setEnabled(false);
                    layers.remove(l);
                }
            }
        } catch (Exception e) {
            MapView2.LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Restores the default range 2..20 used between sources, before loadSource computes the new
     * limits.
     */
    private void resetZoomLimits() {
        setMinZoom(2);
        setMaxZoom(20);
    }

    /**
     * Resolves the ThemeFile for a source: an explicit themeFile wins, a name without the XML
     * extension is looked up as a built-in theme, and a name with it is loaded from disk.
     */
    private ThemeFile loadTheme(MapSource mapSource) {
        // Use the given theme file
        if (mapSource.themeFile != null) {
            mapSource.themeFile.setMenuCallback(createMenuCallback(mapSource));
            return mapSource.themeFile;
        }

        ThemeFile rt = null;
        // The extension test is case-insensitive, so "style.XML" is treated as an external theme
        // file.
        if (!mapSource.theme.toLowerCase(Locale.ROOT).endsWith("." + Extension.XML.rawName)) {
            // Load internal map theme
            try {
                // An unknown built-in name throws from valueOf; the source's theme name is then
                // reset to "DEFAULT" and the owner's theme file is used instead.
                rt = VtmThemes.valueOf(mapSource.theme);
            } catch (Exception e) {
                // Fallback to default map theme
                mapSource.theme = "DEFAULT";
                rt = owner.themeFile;
            }
        } else {
            // Load external map theme
            try {
                // A failing external theme is only logged, so this method can return null and
                // loadSource then passes null on to the theme loader.
                rt = new ExternalRenderTheme(mapSource.theme);
            } catch (Exception e) {
                MapView2.LOG.log(Level.SEVERE, e.getMessage(), e);
            }
        }

        if (rt != null)
            rt.setMenuCallback(createMenuCallback(mapSource));

        return rt;
    }

    /**
     * The returned callback is invoked when the theme is parsed and decides which style categories
     * are rendered.
     */
    private XmlRenderThemeMenuCallback createMenuCallback(MapSource mapSource) {
        // Clears any previous menu first, so a theme without a style menu leaves
        // renderThemeStyleMenu null instead of keeping the previous theme's menu.
        mapSource.renderThemeStyleMenu = null;
        return new XmlRenderThemeMenuCallback() {
            @Override
            public Set<String> getCategories(XmlRenderThemeStyleMenu renderThemeStyleMenu) {
                // Stores the parsed menu so getRenderThemeStyleMenu can expose it; a missing style
                // defaults to the menu's default layer id.
                mapSource.renderThemeStyleMenu = renderThemeStyleMenu;
                if (mapSource.style == null) {
                    mapSource.style = renderThemeStyleMenu.getDefaultValue();
                }
                XmlRenderThemeStyleLayer baseLayer = renderThemeStyleMenu.getLayer(mapSource.style);
                // An unknown style id resets both style and overlays and returns null, logging a
                // warning.
                if (baseLayer == null) {
                    MapView2.LOG.warning("Invalid style " + mapSource.style);
                    mapSource.style = null;
                    mapSource.overlays = null;
                    return null;
                }

                // Categories start from the base layer; selected overlays are matched by id, and
                // when no overlay list was chosen, every overlay enabled by default contributes
                // instead.
                Set<String> result = baseLayer.getCategories();
                if (mapSource.overlays != null) {
                    List<String> overlays = Arrays.asList(mapSource.overlays);
                    // Add the categories from the selected overlays
                    for (XmlRenderThemeStyleLayer overlay : baseLayer.getOverlays()) {
                        if (overlays.contains(overlay.getId())) {
                            result.addAll(overlay.getCategories());
                        }
                    }
                } else {
                    for (XmlRenderThemeStyleLayer overlay : baseLayer.getOverlays()) {
                        // Add the categories from the overlay that are enabled by default
                        if (overlay.isEnabled()) {
                            result.addAll(overlay.getCategories());
                        }
                    }
                }
                return result;
            }
        };
    }

    /**
     * The smooth path animates over 500 ms with a scale factor of 2, which is one zoom level; the
     * other path sets the current zoom plus 1 directly.
     */
    void zoomIn(boolean smooth) {
        if (smooth)
            getMap().animator().animateZoom(500, 2, 0, 0);
        else
            setZoom(getZoom2() + 1);
    }

    void zoomOut(boolean smooth) {
        // A factor of 0.5 halves the scale, i.e. one zoom level out, matching the direct zoom
        // minus 1.
        if (smooth)
            getMap().animator().animateZoom(500, 0.5f, 0, 0);
        else
            setZoom(getZoom2() - 1);
    }

    /**
     * Teardown order: cancel pending location updates, drop every layer, destroy the view, then
     * dispose the theme; any failure is logged and the remaining steps are skipped.
     */
    void destroy() {
        try {
            uiHandler.removeCallbacks(locationUpdater);
            clearLayers(true);
            mapView.onDestroy();
            if (mapSource != null && mapSource.renderTheme != null)
                mapSource.renderTheme.dispose();
        } catch (Exception e) {
            MapView2.LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Loads a source and makes it current. Returns an error result without switching when there
     * are no tile sources, when checkFiles finds an invalid map file, or when the theme fails to
     * load.
     */
    MapSourceResult loadSource(MapSource mapSource, boolean checkFiles) {
        if (mapSource.tileSources == null || mapSource.tileSources.isEmpty())
            return new MapSourceResult("Map source is null.");

        // Check map files
        if (checkFiles) {
            // File errors are collected for all map files first, one "name: message" line each
            // joined by newlines, so the result reports every invalid file at once.
            StringBuilder logs = new StringBuilder();
            for (TileSource tileSource : mapSource.tileSources) {
                if (!(tileSource instanceof MapFileTileSource)) continue;
                String filePath = tileSource.getOption("file");
                final MapSourceResult result = MapUtils.validMapFile(owner.activityRef.get(), filePath);
                if (!result.isSuccess()) {
                    if (logs.length() > 0) logs.append("\n");
                    logs.append(CoreUtils.getFileName(owner.activityRef.get(), filePath));
                    logs.append(": ").append(result.getErrorMessage());
                }
            }
            if (logs.length() > 0) {
                return new MapSourceResult(logs.toString());
            }
        }

        // Only vector sources need a theme; a source with neither themeFile nor theme name gets
        // "DEFAULT".
        if (mapSource.hasVectorTileSource()) {
            // Prepare the map theme
            if (mapSource.themeFile == null && mapSource.theme == null) {
                mapSource.theme = "DEFAULT";
            }
            IRenderTheme rt = null;
            try {
                // Load the render theme for the given source
                rt = ThemeLoader.load(loadTheme(mapSource), themeCallback);
            } catch (Exception e) {
                return new MapSourceResult(e.getMessage());
            }

            // The source's previous theme is disposed only after the new one loaded, so a failed
            // load keeps the old theme usable; on reload this disposes the theme of the same
            // source object.
            if (mapSource.renderTheme != null)
                mapSource.renderTheme.dispose();
            mapSource.renderTheme = rt;
        }

        // Select the currently loaded map source
        final MapSource oldMapSource = this.mapSource;
        // From here on the source is switched; nothing below returns an error.
        this.mapSource = mapSource;

        languageCache.clear();

        // Reset some settings
        if (oldMapSource != null) {
            clearLayers(false);
            resetZoomLimits();
        }

        // Check language
        final List<String> languages = getLanguages();
        // A preferred language not offered by the map files falls back to null; without map files
        // getLanguages returns null and the language is kept.
        if (languages != null && !languages.contains(mapSource.language)) {
            mapSource.language = null;
        }

        // Without a theme, as for raster-only sources, the background is the fixed opaque light
        // grey 0xffeeeeee.
        MapRenderer.setBackgroundColor(mapSource.renderTheme != null ? mapSource.renderTheme.getMapBackground() : 0xffeeeeee);

        // Setup tile size
        mapSource.tileSize = Tile.SIZE;

        MultiMapFileTileSource mmfTileSource = new MultiMapFileTileSource();
        // Starts at Integer.MIN_VALUE so the first raster source or vector layer defines the
        // maximum zoom; with raster zooms 18 and 19 the result is 19.
        int maxZoom = Integer.MIN_VALUE;
        for (TileSource ts : mapSource.tileSources) {
            if (ts instanceof BitmapTileSource) {
                // Raster map
                BitmapTileLayer tileLayer = new BitmapTileLayer(getMap(), ts);
                getLayers().add(tileLayer, Group.MAP.ordinal());
                maxZoom = Math.max(maxZoom, ts.getZoomLevelMax());
            } else {
                if (ts instanceof MapFileTileSource) {
                    // Vector map
                    MapFileTileSource mfts = (MapFileTileSource) ts;
                    String filePath = ts.getOption("file");
                    File f = new File(filePath);
                    // A path that is not a readable regular file is treated as a content URI and
                    // opened through the content resolver; a failure is only logged and the source
                    // is still used.
                    if (!f.exists() || !f.isFile() || !f.canRead()) {
                        // Map from content URI
                        Uri uri = Uri.parse(filePath);
                        try {
                            FileInputStream mapInputStream = (FileInputStream) owner.activityRef.get().getContentResolver().openInputStream(uri);
                            mfts.setMapFileInputStream(mapInputStream);
                        } catch (Exception e) {
                            MapView2.LOG.log(Level.SEVERE, e.getMessage(), e);
                        }
                    }
                    // With several map files, all are gathered into one combined source that gets
                    // a single tile layer after the loop; a single map file gets its own layer
                    // here.
                    if (mapSource.hasMultipleMapFileTileSources()) {
                        mmfTileSource.add(mfts);
                    } else {
                        // Single map file
                        setupLocalizedNames(mfts);
                        maxZoom = addTileLayer(mfts, mapSource.renderTheme, maxZoom);
                    }
                } else
                    maxZoom = addTileLayer(ts, mapSource.renderTheme, maxZoom);
            }
        }

        // Localized names are set on the combined source, since its member sources were only
        // collected and not configured individually.
        if (mapSource.hasMultipleMapFileTileSources()) {
            // Multiple map files
            setupLocalizedNames(mmfTileSource);
            maxZoom = addTileLayer(mmfTileSource, mapSource.renderTheme, maxZoom);
        }

        if (owner.hillshadeEnabled) {
            // Hill shading
            BitmapTileLayer hsl = new BitmapTileLayer(getMap(), owner.buildTileSource(owner.hillshadeBuilder));
            getLayers().add(hsl, Group.HILLSHADE.ordinal());
        }

        if (owner.locationEnabled) {
            // OSM seamap
            BitmapTileLayer bml = new BitmapTileLayer(getMap(), owner.buildTileSource(TileSourceFactory.OPENSEAMAP));
            getLayers().add(bml, Group.OPENSEAMAP.ordinal());
        }

        // Calculate the limit bounds
        BoundingBox bbox = getMapBoundingBox();
        if (bbox != null) {
            getMap().viewport().setMapLimit(bbox);
            MapPosition mapPos = new MapPosition();
            mapPos.setByBoundingBox(bbox, Tile.SIZE * 4, Tile.SIZE * 4);
            setMinZoom(Math.max(2, mapPos.getZoomLevel() - 1));
        } else {
            // Without known bounds the limit is set to the unit rectangle 0,0 to 1,1, which is the
            // whole projected world.
            getMap().viewport().setMapLimit(0, 0, 1, 1);
            setMinZoom(2);
        }
        setMaxZoom(maxZoom);

        // Create information text
        owner.activityRef.get().runOnUiThread(new Runnable() {
            public void run() {
                String attr = mapSource.attribution;
                if (TextUtils.isEmpty(attr)) {
                    if (mapSource.hasMapFileTileSource())
                        attr = "\u00a9 OpenStreetMap contributors";
                    else
                        attr = TileSourceFactory.attributions.get(mapSource.tileSources.get(0).getName());
                }
                owner.infoView.setText(attr);
            }
        });

        // Prepare scale bar
        owner.scaleBarController.redrawScaleBar();

        // Listeners are told the source loaded every time, but "changed" only on the first load,
        // and "tile size changed" only when the size differs from the previous source.
        owner.notifyMapSourceLoaded();

        if (oldMapSource == null) {
            owner.notifyMapSourceChanged();
        } else if (mapSource.tileSize != oldMapSource.tileSize) {
            final DebugSettings debugSettings = owner.debugSettings;
            // Switching debug settings off and back on rebuilds the grid layer for the new tile
            // size.
            if (debugSettings.isDrawTileCoordinates() || debugSettings.isDrawTileFrames()) {
                setDebugSettings(new DebugSettings(false, false));
                setDebugSettings(debugSettings);
            }

            owner.notifyTileSizeChanged();
        }
        return MapSourceResult.SUCCESS;
    }

    /**
     * Reads raw map data from local map files for the tiles around a point at the current zoom
     * level; returns null when no map file source is loaded.
     */
    MapReadResult readMapDataAround(GeoPoint point, double distanceInMeters) {
        if (!hasMapFileSource()) return null;

        // The point is projected to pixel coordinates at the current zoom, distanceInMeters is
        // subtracted and added on each axis, and the pixel range is turned into the corner tiles
        // of the block to read.
        long mapSize = MercatorProjection.getMapSize((byte) getZoomLevel2());
        double pixelX = MercatorProjection.longitudeToPixelX(point.getLongitude(), mapSize);
        double pixelY = MercatorProjection.latitudeToPixelY(point.getLatitude(), mapSize);
        int minTileX = MercatorProjection.pixelXToTileX(pixelX - distanceInMeters, (byte) getZoomLevel2());
        int maxTileX = MercatorProjection.pixelXToTileX(pixelX + distanceInMeters, (byte) getZoomLevel2());
        int minTileY = MercatorProjection.pixelYToTileY(pixelY - distanceInMeters, (byte) getZoomLevel2());
        int maxTileY = MercatorProjection.pixelYToTileY(pixelY + distanceInMeters, (byte) getZoomLevel2());
        Tile upperLeft = new Tile(minTileX, minTileY, (byte) getZoomLevel2());
        Tile lowerRight = new Tile(maxTileX, maxTileY, (byte) getZoomLevel2());

        MapReadResult mrr = new MapReadResult();
        for (TileSource ts : mapSource.tileSources) {
            if (ts instanceof MapFileTileSource) {
                // Check local map files
                MapDatabase mapDatabase = (MapDatabase) ((OverzoomTileDataSource) ts.getDataSource()).getDataSource();
                MapReadResult result = mapDatabase.readMapData(upperLeft, lowerRight);
                if (result != null) mrr.add(result, false);
            } else if (ts instanceof MultiMapFileTileSource) {
                // Check multiple local map files
                MultiMapDatabase mapDatabase = (MultiMapDatabase) ((OverzoomTileDataSource) ts.getDataSource()).getDataSource();
                MapReadResult result = mapDatabase.readMapData(upperLeft, lowerRight, true);
                if (result != null) mrr.add(result, false);
            }
        }

        return mrr;
    }

    /**
     * Reloads the current source object, so the old and new sources are the same and no "changed"
     * notification is sent.
     */
    MapSourceResult reloadMapSource(boolean checkFiles) {
        if (mapSource == null) return new MapSourceResult("Map source is null.");

        return loadSource(mapSource, checkFiles);
    }

    /**
     * Pulls the view back into the map bounds: if the center lies outside, the view is fitted to
     * the bounds; otherwise the scale is clamped to the allowed zoom range.
     */
    void keepInBounds() {
        // Check if the coordinates are in bounds and eventually correct them
        BoundingBox mapBoundingBox = getMapBoundingBox();
        double[] llPoint = getCenterLatLon();
        if (mapBoundingBox != null && !mapBoundingBox.contains(new GeoPoint(llPoint[0], llPoint[1]))) {
            MapPosition mapPos = new MapPosition();
            mapPos.setByBoundingBox(mapBoundingBox, Tile.SIZE * 4, Tile.SIZE * 4);
            setPosition(mapPos);
        } else {
            // Correct the zoom level to stay within boundaries
            double pointZoom = Math.min(1 << getMaxZoom(), Math.max(1 << getMinZoom(), getScale2()));
            setScale(pointZoom);
        }
    }

    void animateToLatLonCentered(long durationMillis, double latitude, double longitude, boolean centered) {
        setCentered(centered);
        getMap().animator().animateTo(durationMillis, new GeoPoint(latitude, longitude));
    }

    /**
     * Replaces any existing grid layer, so at most one exists; a new one is added only when tile
     * frames or tile coordinates are requested.
     */
    void setDebugSettings(DebugSettings debugSettings) {
        Layers layers = getLayers();
        if (gridLayer != null) {
            gridLayer.setEnabled(false);
            layers.remove(gridLayer);
            gridLayer = null;
        }
        if (debugSettings.isDrawTileCoordinates() || debugSettings.isDrawTileFrames()) {
            // Frames are red or color 0 when off, the line width is 1.2 times the device scale,
            // and the coordinate text style is built only when coordinates are drawn.
            gridLayer = new TileGridLayer(getMap(),
                    debugSettings.isDrawTileFrames() ? Color.RED : 0,
                    CanvasAdapter.getDeviceScale() * 1.2f,
                    debugSettings.isDrawTileCoordinates() ? TextStyle.builder()
                            .isCaption(true)
                            .color(Color.RED)
                            .fontSize(CanvasAdapter.getDeviceScale() * 12.0f)
                            .fontStyle(Paint.FontStyle.BOLD)
                            .strokeColor(Color.WHITE)
                            .strokeWidth(CanvasAdapter.getDeviceScale() * 2.0f)
                            .build() : null, 1);
            layers.add(gridLayer, Group.GRID.ordinal());
        }
    }

    void animateToPositionCentered(long durationMillis, MapPosition mapPosition, boolean centered) {
        setCentered(centered);
        getMap().animator().animateTo(durationMillis, mapPosition);
    }

    /**
     * Only latitude and longitude of the current position change, so zoom, bearing and tilt are
     * kept; centered is applied to the location overlay first.
     */
    void moveToLatLonWith(double latitude, double longitude, boolean centered) {
        setCentered(centered);
        MapPosition mapPos = getMapPosition2();
        mapPos.setPosition(latitude, longitude);
        getMap().setMapPosition(mapPos);
    }

    void setPositionCentered(MapPosition position, boolean centered) {
        setCentered(centered);
        getMap().setMapPosition(position);
    }

    /**
     * Returns the map center as a two-element array, latitude first, then longitude.
     */
    double[] getCenterLatLon() {
        MapPosition mapPos = getMapPosition2();
        return new double[]{mapPos.getLatitude(), mapPos.getLongitude()};
    }

    /**
     * Returns null without map files; otherwise the cached list, built once per loaded source.
     */
    List<String> getLanguages() {
        if (!hasMapFileSource()) return null;

        if (languageCache.isEmpty()) {
            final Set<String> languages = new TreeSet<>();
            for (TileSource tileSource : mapSource.tileSources) {
                if (!(tileSource instanceof MapFileTileSource)) continue;
                MapFileTileSource mfts = (MapFileTileSource) tileSource;
                MapInfo mapInfo = mfts.getMapInfo();
                // When a source has no map info yet, a temporary source is opened on the same
                // path, including the content-URI fallback, just to read the info, and closed
                // again.
                if (mapInfo == null) {
                    // Read the map info from a temporary source
                    mfts = new MapFileTileSource();
                    String filePath = tileSource.getOption("file");
                    mfts.setMapFile(filePath);
                    File f = new File(filePath);
                    if (!f.exists() || !f.isFile() || !f.canRead()) {
                        // Map from content URI
                        Uri uri = Uri.parse(filePath);
                        try {
                            FileInputStream mapInputStream = (FileInputStream) owner.activityRef.get().getContentResolver().openInputStream(uri);
                            mfts.setMapFileInputStream(mapInputStream);
                        } catch (Exception e) {
                            MapView2.LOG.log(Level.SEVERE, e.getMessage(), e);
                        }
                    }
                    mfts.open();
                    mapInfo = mfts.getMapInfo();
                    mfts.close();
                }
                if (mapInfo == null) continue;
                // An empty entry stands for the map's default language: it is added when a file
                // has no language list or lists more than one, e.g. "en,de" yields "", "de", "en"
                // after sorting.
                if (mapInfo.languagesPreference == null) {
                    languages.add("");
                } else {
                    String[] array = mapInfo.languagesPreference.split(",");
                    if (array.length > 1) languages.add("");
                    Collections.addAll(languages, array);
                }
            }
            languageCache.addAll(languages);
        }
        return languageCache;
    }

    /**
     * Fits a box into the view; centered with a view center offset uses the full width and a
     * height scaled by 0.5 + centerY * 0.5 (centerY 0.5 gives three quarters of the height), and
     * without offset uses half width and half height.
     */
    void zoomToBoxCentered(BoundingBox bbox, boolean centered) {
        MapPosition mapPos = new MapPosition();
        if (centered) {
            float centerY = getMapViewCenterY2();
            if (centerY != 0)
                mapPos.setByBoundingBox(bbox, getMap().getWidth(), (int) (getMap().getHeight() * (0.5 + centerY * 0.5)));
            else
                mapPos.setByBoundingBox(bbox, getMap().getWidth() / 2, getMap().getHeight() / 2);
        } else {
            mapPos.setByBoundingBox(bbox, getMap().getWidth(), getMap().getHeight());
        }
        setPosition(mapPos);
    }

    /**
     * Combines the bounds of all map files; returns null when there are none or when any map file
     * has no map info loaded yet.
     */
    BoundingBox getMapBoundingBox() {
        BoundingBox result = null;
        for (TileSource tileSource : mapSource.tileSources) {
            if (!(tileSource instanceof MapFileTileSource)) continue;
            MapFileTileSource mfts = (MapFileTileSource) tileSource;
            MapInfo mapInfo = mfts.getMapInfo();
            if (mapInfo == null) return null;

            BoundingBox mapBoundingBox = mapInfo.boundingBox;
            if (result == null)
                result = mapBoundingBox;
            else
                result = result.extendBoundingBox(mapBoundingBox);
        }
        return result;
    }

    void setScale(double scale) {
        MapPosition mapPos = getMapPosition2();
        mapPos.setScale(scale);
        getMap().setMapPosition(mapPos);
    }

    /**
     * Same fitting rules as zoomToBoxCentered, but only computes the position and leaves the map
     * unchanged.
     */
    MapPosition calculatePosition(BoundingBox bbox, boolean centered) {
        MapPosition result = new MapPosition();
        if (centered) {
            float centerY = getMapViewCenterY2();
            if (centerY != 0)
                result.setByBoundingBox(bbox, getMap().getWidth(), (int) (getMap().getHeight() * (0.5 + centerY * 0.5)));
            else
                result.setByBoundingBox(bbox, getMap().getWidth() / 2, getMap().getHeight() / 2);
        } else {
            result.setByBoundingBox(bbox, getMap().getWidth(), getMap().getHeight());
        }
        return result;
    }

    void setZoom(double zoom) {
        MapPosition mapPos = getMapPosition2();
        mapPos.setZoom(zoom);
        getMap().setMapPosition(mapPos);
    }

    void setZoomLevel(int zoomLevel) {
        MapPosition mapPos = getMapPosition2();
        mapPos.setZoomLevel(zoomLevel);
        getMap().setMapPosition(mapPos);
    }

    /**
     * Maximum and minimum zoom are written both to the viewport and to the owner's gesture
     * controller so both enforce the same range.
     */
    void setMaxZoom(int maxZoom) {
        getMap().viewport().setMaxZoomLevel(maxZoom);
        owner.gestureController.setMaxZoom(maxZoom);
    }

    void setMinZoom(int minZoom) {
        getMap().viewport().setMinZoomLevel(minZoom);
        owner.gestureController.setMinZoom(minZoom);
    }

    /**
     * Integer zoom level, as opposed to getZoom2, which returns the fractional zoom.
     */
    int getZoomLevel2() {
        return getMapPosition2().getZoomLevel();
    }

    int getMaxZoom() {
        return getMap().viewport().getMaxZoomLevel();
    }

    void zoomOutAnimated() {
        zoomOut(true);
    }

    int getMinZoom() {
        return getMap().viewport().getMinZoomLevel();
    }

    boolean hasMapFileSource() {
        return mapSource != null && mapSource.hasMapFileTileSource();
    }

    boolean hasOpenMapTilesSource() {
        return mapSource != null && mapSource.hasOpenMapTilesTileSource();
    }

    boolean hasVectorSource() {
        return mapSource != null && mapSource.hasVectorTileSource();
    }

    /**
     * Locks expire on their own once the wall clock passes the stored end time; 0 is always in the
     * past.
     */
    boolean isRotationLocked() {
        return System.currentTimeMillis() < rotationLockEnd;
    }

    boolean isTiltLocked() {
        return System.currentTimeMillis() < tiltLockEnd;
    }

    boolean isMoveEnabled() {
        return getMap().getEventLayer().moveEnabled();
    }

    boolean isRotationEnabled() {
        return getMap().getEventLayer().rotationEnabled();
    }

    boolean isTiltEnabled() {
        return getMap().getEventLayer().tiltEnabled();
    }

    boolean isZoomEnabled() {
        return getMap().getEventLayer().zoomEnabled();
    }

    /**
     * The centered flag is kept by the location overlay, which the animate and move methods update
     * through setCentered.
     */
    boolean isCentered() {
        return locationOverlay.isCenter();
    }

    void pause() {
        mapView.onPause();
    }

    void resume() {
        mapView.onResume();
    }

    void applySource(MapSource mapSource) {
        loadSource(mapSource, false);
    }

    void reloadCurrentSource() {
        reloadMapSource(false);
    }

    void render2() {
        getMap().render();
    }

    void animateToLatLonSmooth(double latitude, double longitude) {
        animateToLatLon(500, latitude, longitude);
    }

    void animateToLatLon(long durationMillis, double latitude, double longitude) {
        animateToLatLonCentered(durationMillis, latitude, longitude, false);
    }

    void setRotationLock(boolean rotationLock) {
        // Each call either starts a new timed lock from now or clears it with 0.
        this.rotationLockEnd = rotationLock ? System.currentTimeMillis() + (owner.tileMinZoom * 1000L) : 0;
    }

    void setTiltLock(boolean tiltLock) {
        this.tiltLockEnd = tiltLock ? System.currentTimeMillis() + (owner.tileMaxZoom * 1000L) : 0;
    }

    void animateToPosition(long durationMillis, MapPosition position) {
        animateToPositionCentered(durationMillis, position, false);
    }

    void setRotation2(float bearing) {
        // Rotation and tilt are passed to the viewport negated, and getBearing2 and getTilt2
        // negate them back, so setRotation2(30) followed by getBearing2 yields 30.
        getMap().viewport().setRotation(-bearing);
    }

    void animateToPositionSmooth(MapPosition position) {
        animateToPosition(500, position);
    }

    void moveToLatLon(double latitude, double longitude) {
        moveToLatLonWith(latitude, longitude, false);
    }

    void clearMap2() {
        getMap().clearMap();
    }

    double[] getBoundingBoxPoints() {
        // Reads the visible bounds with no extra margin and converts them to a point array through
        // MapUtils.
        BoundingBox bbox = getMap().getBoundingBox(0);
        return MapUtils.boundingBox2Points(bbox);
    }

    void setEventListener(MapEventListener listener) {
        eventListener = listener;
    }

    Layers getLayers() {
        return getMap().layers();
    }

    void enableMove2(boolean enable) {
        getMap().getEventLayer().enableMove(enable);
    }

    Map getMap() {
        return mapView.map();
    }

    void setPosition(MapPosition position) {
        setPositionCentered(position, false);
    }

    float getBearing2() {
        return -getMapPosition2().getBearing();
    }

    void zoomToBox(BoundingBox box) {
        zoomToBoxCentered(box, false);
    }

    void enableRotation2(boolean enable) {
        getMap().getEventLayer().enableRotation(enable);
    }

    MapPosition getMapPosition2() {
        return getMap().getMapPosition();
    }

    /**
     * Fills the given position object with the current map position instead of allocating a new
     * one, returning the map's result flag.
     */
    boolean getMapPositionInto(MapPosition position) {
        return getMap().getMapPosition(position);
    }

    void setTilt2(float tilt) {
        getMap().viewport().setTilt(-tilt);
    }

    MapPosition calculatePositionForBox(BoundingBox box) {
        return calculatePosition(box, false);
    }

    void enableTilt2(boolean enable) {
        getMap().getEventLayer().enableTilt(enable);
    }

    void setMapViewCenterY2(float y) {
        getMap().viewport().setMapViewCenterY(y);
    }

    double getScale2() {
        return getMapPosition2().getScale();
    }

    void enableZoom2(boolean enable) {
        getMap().getEventLayer().enableZoom(enable);
    }

    MapSource getMapSource() {
        return mapSource;
    }

    void setCentered(boolean centered) {
        locationOverlay.setCenter(centered);
    }

    float getTilt2() {
        return -getMapPosition2().getTilt();
    }

    float getMapViewCenterY2() {
        // Returns twice the viewport's center offset; zoomToBoxCentered and calculatePosition use
        // this doubled value as centerY.
        return 2 * getMap().viewport().getMapViewCenterY();
    }

    XmlRenderThemeStyleMenu getRenderThemeStyleMenu() {
        // Null until a theme with a style menu has been parsed through the callback from
        // createMenuCallback.
        return mapSource != null ? mapSource.renderThemeStyleMenu : null;
    }

    void updateMap2() {
        getMap().updateMap();
    }

    double getZoom2() {
        return getMapPosition2().getZoom();
    }

    void zoomInAnimated() {
        zoomIn(true);
    }
}
