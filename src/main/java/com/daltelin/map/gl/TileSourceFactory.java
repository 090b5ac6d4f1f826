/*
 * Holds a fixed catalogue of tile source builders, one static constant per source, and indexes
 * them by the name each builder reports through getName(). A static initializer fills three maps
 * from those same constants: attribution text, a display label and the builder itself. Callers can
 * then check a name, fetch its builder, and get its label and credit line. The initializer does
 * not fill apiKeys or userAgents; the apiKey and userAgent setters write to them. All state is
 * static, and the private constructor keeps the class from being instantiated.
 */
package com.daltelin.map.gl;

import java.util.HashMap;
import java.util.Map;

import org.oscim.layers.tile.bitmap.BitmapTileLayer;
import org.oscim.tiling.source.UrlTileSource;
import org.oscim.tiling.source.bitmap.BitmapTileSource;
import org.oscim.tiling.source.mvt.MapilionMvtTileSource;
import org.oscim.tiling.source.mvt.OpenMapTilesMvtTileSource;
import org.oscim.tiling.source.oscimap4.OSciMap4TileSource;

public final class TileSourceFactory {
    /**
     * Shared prefix of every attribution string. Each entry uses it alone or appends a further
     * credit after ", " or " | ".
     */
    static final String OPENSTREETMAP_ATTRIBUTION = "© OpenStreetMap contributors";
    /**
     * Most raster builders set only url, zoomMax and name. Where a server needs a different tile
     * layout, tilePath is added with {Z}, {X} and {Y} placeholders.
     */
    public static final BitmapTileSource.Builder<?> CARTO_DARK_MATTER = BitmapTileSource.builder()
            .url("https://basemaps.cartocdn.com/rastertiles/dark_all").zoomMax(18).name("CartoDarkMatter");
    public static final BitmapTileSource.Builder<?> CARTO_POSITRON = BitmapTileSource.builder()
            .url("https://basemaps.cartocdn.com/rastertiles/light_all").zoomMax(18).name("CartoPositron");
    public static final BitmapTileSource.Builder<?> CARTO_VOYAGER = BitmapTileSource.builder()
            .url("https://basemaps.cartocdn.com/rastertiles/voyager_labels_under").zoomMax(18).name("CartoVoyager");
    public static final BitmapTileSource.Builder<?> CYCLOSM = BitmapTileSource.builder()
            .url("https://a.tile-cyclosm.openstreetmap.fr/cyclosm").zoomMax(18).name("CyclOSM");
    /**
     * These three builders put {Y} before {X} and request .jpg. For example, zoom 5, column 10,
     * row 12 becomes /5/12/10.jpg appended to the url.
     */
    public static final BitmapTileSource.Builder<?> ESRI_SATELLITE = BitmapTileSource.builder()
            .url("https://services.arcgisonline.com/arcgis/rest/services/World_Imagery/MapServer/tile").tilePath("/{Z}/{Y}/{X}.jpg").zoomMax(19).name("EsriSatellite");
    public static final BitmapTileSource.Builder<?> ESRI_STREETS = BitmapTileSource.builder()
            .url("https://services.arcgisonline.com/arcgis/rest/services/World_Street_Map/MapServer/tile").tilePath("/{Z}/{Y}/{X}.jpg").zoomMax(19).name("EsriStreets");
    public static final BitmapTileSource.Builder<?> ESRI_TOPO = BitmapTileSource.builder()
            .url("https://services.arcgisonline.com/arcgis/rest/services/World_Topo_Map/MapServer/tile").tilePath("/{Z}/{Y}/{X}.jpg").zoomMax(19).name("EsriTopo");
    public static final BitmapTileSource.Builder<?> HIKEBIKE = BitmapTileSource.builder()
            .url("https://tiles.wmflabs.org/hikebike").zoomMax(18).name("HikeBike");
    public static final BitmapTileSource.Builder<?> HIKEBIKE_HILLSHADE = BitmapTileSource.builder()
            .url("https://tiles.wmflabs.org/hillshading").zoomMax(15).name("HikeBikeHillshade");
    public static final BitmapTileSource.Builder<?> HUMANITARIAN = BitmapTileSource.builder()
            .url("https://a.tile.openstreetmap.fr/hot").zoomMax(18).name("Humanitarian");
    /**
     * A vector (MVT) builder. It sets only url and name, so no zoomMax is applied here.
     */
    public static final MapilionMvtTileSource.Builder<?> MAPILION = MapilionMvtTileSource.builder()
            .url("https://tiles.kurviger.de/v1/a6eeed46/vector/data/v3").name("Mapilion");
    /**
     * The hillshade builder adds a fadeSteps array holding one BitmapTileLayer.FadeStep and caps
     * zoom at 12.
     */
    public static final BitmapTileSource.Builder<?> MAPILION_HILLSHADE = BitmapTileSource.builder()
            .url("https://tiles.kurviger.de/v1/a6eeed46/hillshading").fadeSteps(new BitmapTileLayer.FadeStep[]{new BitmapTileLayer.FadeStep(0, 20, 1, 0.2f)}).zoomMax(12).name("MapilionHillshade");
    public static final BitmapTileSource.Builder<?> OPENMAPSURFER = BitmapTileSource.builder()
            .url("https://maps.heigit.org/openmapsurfer/tiles/roads/webmercator").zoomMax(18).name("OpenMapSurfer");
    /**
     * Sets only a name. No url is given here.
     */
    public static final OpenMapTilesMvtTileSource.Builder<?> OPENMAPTILES = OpenMapTilesMvtTileSource.builder()
            .name("OpenMapTiles");
    public static final BitmapTileSource.Builder<?> OPENMAPTILES_HILLSHADE = BitmapTileSource.builder()
            .url("https://maps.tilehosting.com/data/hillshades").fadeSteps(new BitmapTileLayer.FadeStep[]{new BitmapTileLayer.FadeStep(0, 20, 1, 0)}).zoomMax(12).name("OpenMapTilesHillshade");
    /**
     * Like OPENMAPTILES, this builder sets a name but no url here.
     */
    public static final OSciMap4TileSource.Builder<?> OPENSCIENCEMAP = OSciMap4TileSource.builder()
            .name("OpenScienceMap");
    /**
     * zoomMin and zoomMax are both 16, so this builder is limited to the single zoom level 16.
     */
    public static final OSciMap4TileSource.Builder<?> OPENSCIENCEMAP_S3DB = OSciMap4TileSource.builder()
            .url("http://opensciencemap.org/tiles/s3db").zoomMin(16).zoomMax(16).name("OpenScienceMapS3DB");
    public static final BitmapTileSource.Builder<?> OPENSEAMAP = BitmapTileSource.builder()
            .url("https://tiles.openseamap.org/seamark").zoomMax(18).name("OpenSeaMap");
    public static final BitmapTileSource.Builder<?> OPENSTREETMAP = BitmapTileSource.builder()
            .url("https://tile.openstreetmap.org").zoomMax(18).name("OpenStreetMap");
    public static final BitmapTileSource.Builder<?> OPENSTREETMAP_FAU = BitmapTileSource.builder()
            .url("https://osm.rrze.fau.de/tiles").zoomMax(18).name("OpenStreetMapFAU");
    public static final BitmapTileSource.Builder<?> OPENSTREETMAP_FAU_DE = BitmapTileSource.builder()
            .url("https://osm.rrze.fau.de/osmde").zoomMax(18).name("OpenStreetMapFAUDE");
    public static final BitmapTileSource.Builder<?> OPENTOPOMAP = BitmapTileSource.builder()
            .url("https://tile.opentopomap.org").zoomMax(17).name("OpenTopoMap");
    public static final BitmapTileSource.Builder<?> OPNVKARTE = BitmapTileSource.builder()
            .url("https://tile.memomaps.de/tilegen").zoomMax(18).name("ÖPNVKarte");
    /**
     * The path repeats Z and Y. Zoom 7, column 3, row 4 gives /z7/row4/7_3-4.jpg. Zoom is capped
     * at 11.
     */
    public static final BitmapTileSource.Builder<?> RELIEF = BitmapTileSource.builder()
            .url("https://maps-for-free.com/layer/relief").tilePath("/z{Z}/row{Y}/{Z}_{X}-{Y}.jpg").zoomMax(11).name("Relief");
    public static final BitmapTileSource.Builder<?> STAMEN_TERRAIN = BitmapTileSource.builder()
            .url("https://stamen-tiles.a.ssl.fastly.net/terrain").zoomMax(18).name("StamenTerrain");
    public static final BitmapTileSource.Builder<?> TOP_PLUS = BitmapTileSource.builder()
            .url("https://sgx.geodatenzentrum.de/wmts_topplus_open/tile/1.0.0/web/default/WEBMERCATOR").tilePath("/{Z}/{Y}/{X}.png").zoomMax(18).name("TopPlus");
    public static final BitmapTileSource.Builder<?> TOP_PLUS_GRAYSCALE = BitmapTileSource.builder()
            .url("https://sgx.geodatenzentrum.de/wmts_topplus_open/tile/1.0.0/web_grau/default/WEBMERCATOR").tilePath("/{Z}/{Y}/{X}.png").zoomMax(18).name("TopPlusGrayscale");
    public static final BitmapTileSource.Builder<?> WIKIMEDIA = BitmapTileSource.builder()
            .url("https://maps.wikimedia.org/osm-intl").zoomMax(18).name("Wikimedia");

    /**
     * Per source name, a two-element array of {key name, key value}. It is package-private, so
     * classes in this package can read it directly.
     */
    static final Map<String, String[]> apiKeys = new HashMap<>();
    /**
     * Package-private, keyed by builder name. Five of the 28 registered sources have no entry,
     * among them all three hillshade builders, so a lookup for those returns null.
     */
    static final Map<String, String> attributions = new HashMap<>();
    /**
     * Has one label per constant. It is reachable from outside only through name(String).
     */
    private static final Map<String, String> names = new HashMap<>();
    /**
     * The registry that containsTileSource and getTileSource query. Its value type
     * UrlTileSource.Builder<?> accepts the raster, MVT and OSciMap4 builders alike.
     */
    private static final Map<String, UrlTileSource.Builder<?>> tileSources = new HashMap<>();
    /**
     * Package-private. Written only by userAgent in this class, one entry per source name.
     */
    static final Map<String, String> userAgents = new HashMap<>();

    static {
        // Attributions
        attributions.put(CARTO_DARK_MATTER.getName(), OPENSTREETMAP_ATTRIBUTION + ", © CARTO");
        // Keys come from getName() on each constant, so the string given to name(...) is the
        // lookup key. Builder names must stay unique; a duplicate would make the later put
        // overwrite the earlier entry in every map.
        attributions.put(CARTO_POSITRON.getName(), OPENSTREETMAP_ATTRIBUTION + ", © CARTO");
        attributions.put(CARTO_VOYAGER.getName(), OPENSTREETMAP_ATTRIBUTION + ", © CARTO");
        attributions.put(CYCLOSM.getName(), OPENSTREETMAP_ATTRIBUTION);
        attributions.put(ESRI_SATELLITE.getName(), OPENSTREETMAP_ATTRIBUTION + ", Powered by Esri and others");
        attributions.put(ESRI_STREETS.getName(), OPENSTREETMAP_ATTRIBUTION + ", Powered by Esri and others");
        attributions.put(ESRI_TOPO.getName(), OPENSTREETMAP_ATTRIBUTION + ", Powered by Esri and others");
        attributions.put(HIKEBIKE.getName(), OPENSTREETMAP_ATTRIBUTION);
        attributions.put(HUMANITARIAN.getName(), OPENSTREETMAP_ATTRIBUTION);
        attributions.put(MAPILION.getName(), OPENSTREETMAP_ATTRIBUTION + ", © Mapilion, © OpenMapTiles");
        attributions.put(OPENMAPSURFER.getName(), OPENSTREETMAP_ATTRIBUTION + ", Service © openrouteservice.org");
        attributions.put(OPENMAPTILES.getName(), OPENSTREETMAP_ATTRIBUTION + ", © OpenMapTiles");
        attributions.put(OPENSCIENCEMAP.getName(), OPENSTREETMAP_ATTRIBUTION + " | OpenScienceMap");
        attributions.put(OPENSTREETMAP.getName(), OPENSTREETMAP_ATTRIBUTION);
        attributions.put(OPENSTREETMAP_FAU.getName(), OPENSTREETMAP_ATTRIBUTION);
        attributions.put(OPENSTREETMAP_FAU_DE.getName(), OPENSTREETMAP_ATTRIBUTION);
        attributions.put(OPENTOPOMAP.getName(), OPENSTREETMAP_ATTRIBUTION + ", SRTM | Map style © OpenTopoMap (CC BY-SA)");
        attributions.put(OPNVKARTE.getName(), OPENSTREETMAP_ATTRIBUTION);
        attributions.put(RELIEF.getName(), OPENSTREETMAP_ATTRIBUTION);
        attributions.put(STAMEN_TERRAIN.getName(), OPENSTREETMAP_ATTRIBUTION + ", Map tiles by Stamen Design (CC BY)");
        attributions.put(TOP_PLUS.getName(), OPENSTREETMAP_ATTRIBUTION + ", © Federal Agency for Cartography and Geodesy");
        attributions.put(TOP_PLUS_GRAYSCALE.getName(), OPENSTREETMAP_ATTRIBUTION + ", © Federal Agency for Cartography and Geodesy");
        attributions.put(WIKIMEDIA.getName(), OPENSTREETMAP_ATTRIBUTION);
        // Names
        names.put(CARTO_DARK_MATTER.getName(), "Carto Dark Matter");
        // The key and the label differ. For example, the builder named "HikeBike" is labelled
        // "Hike & Bike".
        names.put(CARTO_POSITRON.getName(), "Carto Positron");
        names.put(CARTO_VOYAGER.getName(), "Carto Voyager");
        names.put(CYCLOSM.getName(), "CyclOSM");
        names.put(ESRI_SATELLITE.getName(), "Esri Satellite");
        names.put(ESRI_STREETS.getName(), "Esri Streets");
        names.put(ESRI_TOPO.getName(), "Esri Topo");
        names.put(HIKEBIKE.getName(), "Hike & Bike");
        names.put(HIKEBIKE_HILLSHADE.getName(), "Hike & Bike Hillshade");
        names.put(HUMANITARIAN.getName(), "Humanitarian");
        names.put(MAPILION.getName(), "Mapilion");
        names.put(MAPILION_HILLSHADE.getName(), "Mapilion Hillshade");
        names.put(OPENMAPSURFER.getName(), "OpenMapSurfer");
        names.put(OPENMAPTILES.getName(), "OpenMapTiles");
        names.put(OPENMAPTILES_HILLSHADE.getName(), "OpenMapTiles Hillshade");
        names.put(OPENSCIENCEMAP.getName(), "OpenScienceMap");
        names.put(OPENSCIENCEMAP_S3DB.getName(), "OpenScienceMap S3DB");
        names.put(OPENSEAMAP.getName(), "OpenSeaMap");
        names.put(OPENSTREETMAP.getName(), "OpenStreetMap");
        names.put(OPENSTREETMAP_FAU.getName(), "OpenStreetMap (FAU)");
        names.put(OPENSTREETMAP_FAU_DE.getName(), "OpenStreetMap DE (FAU)");
        names.put(OPENTOPOMAP.getName(), "OpenTopoMap");
        names.put(OPNVKARTE.getName(), "ÖPNVKarte");
        names.put(RELIEF.getName(), "Relief");
        names.put(STAMEN_TERRAIN.getName(), "Stamen Terrain");
        names.put(TOP_PLUS.getName(), "Top Plus (Europe | Germany)");
        names.put(TOP_PLUS_GRAYSCALE.getName(), "Top Plus Grayscale (Europe | Germany)");
        names.put(WIKIMEDIA.getName(), "Wikimedia");
        // Tile sources
        tileSources.put(CARTO_DARK_MATTER.getName(), CARTO_DARK_MATTER);
        // Registers the same 28 constants that have labels, so any name that containsTileSource
        // accepts also resolves to a non-null label in name(String).
        tileSources.put(CARTO_POSITRON.getName(), CARTO_POSITRON);
        tileSources.put(CARTO_VOYAGER.getName(), CARTO_VOYAGER);
        tileSources.put(CYCLOSM.getName(), CYCLOSM);
        tileSources.put(ESRI_SATELLITE.getName(), ESRI_SATELLITE);
        tileSources.put(ESRI_STREETS.getName(), ESRI_STREETS);
        tileSources.put(ESRI_TOPO.getName(), ESRI_TOPO);
        tileSources.put(HIKEBIKE.getName(), HIKEBIKE);
        tileSources.put(HIKEBIKE_HILLSHADE.getName(), HIKEBIKE_HILLSHADE);
        tileSources.put(HUMANITARIAN.getName(), HUMANITARIAN);
        tileSources.put(MAPILION.getName(), MAPILION);
        tileSources.put(MAPILION_HILLSHADE.getName(), MAPILION_HILLSHADE);
        tileSources.put(OPENMAPSURFER.getName(), OPENMAPSURFER);
        tileSources.put(OPENMAPTILES.getName(), OPENMAPTILES);
        tileSources.put(OPENMAPTILES_HILLSHADE.getName(), OPENMAPTILES_HILLSHADE);
        tileSources.put(OPENSCIENCEMAP.getName(), OPENSCIENCEMAP);
        tileSources.put(OPENSCIENCEMAP_S3DB.getName(), OPENSCIENCEMAP_S3DB);
        tileSources.put(OPENSEAMAP.getName(), OPENSEAMAP);
        tileSources.put(OPENSTREETMAP.getName(), OPENSTREETMAP);
        tileSources.put(OPENSTREETMAP_FAU.getName(), OPENSTREETMAP_FAU);
        tileSources.put(OPENSTREETMAP_FAU_DE.getName(), OPENSTREETMAP_FAU_DE);
        tileSources.put(OPENTOPOMAP.getName(), OPENTOPOMAP);
        tileSources.put(OPNVKARTE.getName(), OPNVKARTE);
        tileSources.put(RELIEF.getName(), RELIEF);
        tileSources.put(STAMEN_TERRAIN.getName(), STAMEN_TERRAIN);
        tileSources.put(TOP_PLUS.getName(), TOP_PLUS);
        tileSources.put(TOP_PLUS_GRAYSCALE.getName(), TOP_PLUS_GRAYSCALE);
        tileSources.put(WIKIMEDIA.getName(), WIKIMEDIA);
    }

    /**
     * Uses "key" as the key name. For example, apiKey("OpenStreetMap", "abc") stores {"key",
     * "abc"} under "OpenStreetMap".
     */
    public static void apiKey(String sourceName, String apiKey) {
        apiKey(sourceName, "key", apiKey);
    }

    /**
     * A later call for the same source replaces the earlier pair. The source name is not checked
     * against the registry, so entries can exist for unregistered names.
     */
    public static void apiKey(String sourceName, String key, String apiKey) {
        apiKeys.put(sourceName, new String[]{key, apiKey});
    }

    private TileSourceFactory() {
    }

    /**
     * @param name The name of the tile source.
     * @return true if the tile source is known, false otherwise.
     */
    public static boolean containsTileSource(String name) {
        // Matching is exact and case-sensitive: "OpenStreetMap" is found, "openstreetmap" is not.
        // A null name returns false because no null key is ever stored.
        return tileSources.containsKey(name);
    }

    /**
     * @return Tile source or null if name unknown.
     */
    public static UrlTileSource.Builder<?> getTileSource(String name) {
        // Returns the same builder object held in the static constant, not a copy. Calling its
        // setters changes what every later lookup of that name receives.
        return tileSources.get(name);
    }

    /**
     * @return Tile source name.
     */
    public static String name(String name) {
        // Takes the internal builder name and returns its display label, or null when the name is
        // unknown.
        return names.get(name);
    }

    /**
     * The last call for a source wins. As with apiKey, the name need not be a registered source.
     */
    public static void userAgent(String sourceName, String userAgent) {
        userAgents.put(sourceName, userAgent);
    }
}
