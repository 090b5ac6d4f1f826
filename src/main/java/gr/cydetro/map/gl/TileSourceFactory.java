package gr.cydetro.map.gl;

import java.util.HashMap;
import java.util.Map;

import org.oscim.layers.tile.bitmap.BitmapTileLayer;
import org.oscim.tiling.source.UrlTileSource;
import org.oscim.tiling.source.bitmap.BitmapTileSource;
import org.oscim.tiling.source.mvt.MapilionMvtTileSource;
import org.oscim.tiling.source.mvt.OpenMapTilesMvtTileSource;
import org.oscim.tiling.source.oscimap4.OSciMap4TileSource;

/** Factory providing the {@link UrlTileSource.Builder} objects of the predefined tile sources. */
public final class TileSourceFactory {

  /**
   * Common prefix of most attributions below; the other providers' credits are appended to it.
   */
  static final String OPENSTREETMAP_ATTRIBUTION = "\u00a9 OpenStreetMap contributors";

  /**
   * {@link BitmapTileSource} for <code>https://basemaps.cartocdn.com/rastertiles/dark_all/{Z}/{X}/{Y}.png</code>.<br>
   * See <code>https://carto.com/help/building-maps/basemap-list/</code>
   */
  public static final BitmapTileSource.Builder<?> CARTO_DARK_MATTER = BitmapTileSource.builder()
      .url("https://basemaps.cartocdn.com/rastertiles/dark_all").zoomMax(18).name("CartoDarkMatter");

  /**
   * {@link BitmapTileSource} for <code>https://basemaps.cartocdn.com/rastertiles/light_all/{Z}/{X}/{Y}.png</code>.<br>
   * See <code>https://carto.com/help/building-maps/basemap-list/</code>
   */
  public static final BitmapTileSource.Builder<?> CARTO_POSITRON = BitmapTileSource.builder()
      .url("https://basemaps.cartocdn.com/rastertiles/light_all").zoomMax(18).name("CartoPositron");

  /**
   * {@link BitmapTileSource} for <code>https://basemaps.cartocdn.com/rastertiles/voyager_labels_under/{Z}/{X}/{Y}.png</code>.<br>
   * See <code>https://carto.com/help/building-maps/basemap-list/</code>
   */
  public static final BitmapTileSource.Builder<?> CARTO_VOYAGER = BitmapTileSource.builder()
      .url("https://basemaps.cartocdn.com/rastertiles/voyager_labels_under").zoomMax(18).name("CartoVoyager");

  /**
   * {@link BitmapTileSource} for <code>https://a.tile-cyclosm.openstreetmap.fr/cyclosm/{Z}/{X}/{Y}.png</code>.<br>
   * Which is an Open Street Map Cycle Style.<br>
   * Official info at https://cyclosm.org/
   */
  public static final BitmapTileSource.Builder<?> CYCLOSM = BitmapTileSource.builder().url("https://a.tile-cyclosm.openstreetmap.fr/cyclosm").zoomMax(18).name("CyclOSM");

  /**
   * {@link BitmapTileSource} for <code>https://services.arcgisonline.com/arcgis/rest/services/World_Imagery/MapServer/tile/{Z}/{Y}/{X}.jpg</code>
   */
  public static final BitmapTileSource.Builder<?> ESRI_SATELLITE = BitmapTileSource.builder()
      .url("https://services.arcgisonline.com/arcgis/rest/services/World_Imagery/MapServer/tile").tilePath("/{Z}/{Y}/{X}.jpg").zoomMax(19).name("EsriSatellite");

  /**
   * {@link BitmapTileSource} for <code>https://services.arcgisonline.com/arcgis/rest/services/World_Street_Map/MapServer/tile/{Z}/{Y}/{X}.jpg</code>
   */
  public static final BitmapTileSource.Builder<?> ESRI_STREETS = BitmapTileSource.builder()
      .url("https://services.arcgisonline.com/arcgis/rest/services/World_Street_Map/MapServer/tile").tilePath("/{Z}/{Y}/{X}.jpg").zoomMax(19).name("EsriStreets");

  /**
   * {@link BitmapTileSource} for <code>https://services.arcgisonline.com/arcgis/rest/services/World_Topo_Map/MapServer/tile/{Z}/{Y}/{X}.jpg</code>
   */
  public static final BitmapTileSource.Builder<?> ESRI_TOPO = BitmapTileSource.builder()
      .url("https://services.arcgisonline.com/arcgis/rest/services/World_Topo_Map/MapServer/tile").tilePath("/{Z}/{Y}/{X}.jpg").zoomMax(19).name("EsriTopo");

  /**
   * {@link BitmapTileSource} for <code>https://tiles.wmflabs.org/hikebike/{Z}/{X}/{Y}.png</code>
   */
  public static final BitmapTileSource.Builder<?> HIKEBIKE = BitmapTileSource.builder().url("https://tiles.wmflabs.org/hikebike").zoomMax(18).name("HikeBike");

  /**
   * {@link BitmapTileSource} for <code>https://tiles.wmflabs.org/hillshading/{Z}/{X}/{Y}.png</code>, a hillshade layer
   */
  public static final BitmapTileSource.Builder<?> HIKEBIKE_HILLSHADE = BitmapTileSource.builder().url("https://tiles.wmflabs.org/hillshading").zoomMax(15).name("HikeBikeHillshade");

  /**
   * {@link BitmapTileSource} for <code>https://a.tile.openstreetmap.fr/hot/{Z}/{X}/{Y}.png</code><br>
   * See https://wiki.openstreetmap.org/wiki/Humanitarian_map_style
   */
  public static final BitmapTileSource.Builder<?> HUMANITARIAN = BitmapTileSource.builder().url("https://a.tile.openstreetmap.fr/hot").zoomMax(18).name("Humanitarian");

  /**
   * {@link MapilionMvtTileSource} for Mapilion vector tiles. {@link MapilionMvtTileSource.Builder#url(String)} is <code>https://tiles.kurviger.de/v1/a6eeed46/vector/data/v3</code>.
   */
  public static final MapilionMvtTileSource.Builder<?> MAPILION = MapilionMvtTileSource.builder().url("https://tiles.kurviger.de/v1/a6eeed46/vector/data/v3").name("Mapilion");

  /**
   * {@link BitmapTileSource} for <code>https://tiles.kurviger.de/v1/a6eeed46/hillshading/{Z}/{X}/{Y}.png</code>, a hillshade layer
   */
  public static final BitmapTileSource.Builder<?> MAPILION_HILLSHADE = BitmapTileSource.builder().url("https://tiles.kurviger.de/v1/a6eeed46/hillshading")
      .fadeSteps(new BitmapTileLayer.FadeStep[] { new BitmapTileLayer.FadeStep(0, 20, 1f, 0.2f) }).zoomMax(12).name("MapilionHillshade");

  /**
   * {@link BitmapTileSource} for <code>https://maps.heigit.org/openmapsurfer/tiles/roads/webmercator/{Z}/{X}/{Y}.png</code>.
   */
  public static final BitmapTileSource.Builder<?> OPENMAPSURFER = BitmapTileSource.builder()
      .url("https://maps.heigit.org/openmapsurfer/tiles/roads/webmercator").zoomMax(18).name("OpenMapSurfer");

  /**
   * {@link OpenMapTilesMvtTileSource} with the default url of its builder.
   */
  public static final OpenMapTilesMvtTileSource.Builder<?> OPENMAPTILES = OpenMapTilesMvtTileSource.builder().name("OpenMapTiles");

  /**
   * {@link BitmapTileSource} for <code>https://maps.tilehosting.com/data/hillshades/{Z}/{X}/{Y}.png</code>, a hillshade layer
   */
  public static final BitmapTileSource.Builder<?> OPENMAPTILES_HILLSHADE = BitmapTileSource.builder().url("https://maps.tilehosting.com/data/hillshades")
      .fadeSteps(new BitmapTileLayer.FadeStep[] { new BitmapTileLayer.FadeStep(0, 20, 1f, 0.0f) })
      .zoomMax(12).name("OpenMapTilesHillshade");

  /**
   * {@link OSciMap4TileSource} with the default url of its builder.
   */
  public static final OSciMap4TileSource.Builder<?> OPENSCIENCEMAP = OSciMap4TileSource.builder().name("OpenScienceMap");

  /**
   * {@link OSciMap4TileSource} for having <code>http://opensciencemap.org/tiles/s3db</code> as <code>url</code>. Zoom level is fixed to 16.
   */
  public static final OSciMap4TileSource.Builder<?> OPENSCIENCEMAP_S3DB = OSciMap4TileSource.builder().url("http://opensciencemap.org/tiles/s3db")
      .zoomMin(16).zoomMax(16).name("OpenScienceMapS3DB");

  /**
   * {@link BitmapTileSource} for <code>https://tiles.openseamap.org/seamark/{Z}/{X}/{Y}.png</code>, an overlay layer to be shown over a layer showing land areas.<br>
   * A good combination is for example with {@link #OPENSTREETMAP} beneath it.<br>
   * Official info at https://wiki.openstreetmap.org/wiki/OpenSeaMap
   */
  public static final BitmapTileSource.Builder<?> OPENSEAMAP = BitmapTileSource.builder().url("https://tiles.openseamap.org/seamark").zoomMax(18).name("OpenSeaMap");

  /**
   * {@link BitmapTileSource} for <code>https://tile.openstreetmap.org/{Z}/{X}/{Y}.png</code><br>
   * Copyright: see <code>https://wiki.osm.org/Copyright</code> and <code>https://wiki.osm.org/Legal_FAQ</code>
   */
  public static final BitmapTileSource.Builder<?> OPENSTREETMAP = BitmapTileSource.builder().url("https://tile.openstreetmap.org").zoomMax(18).name("OpenStreetMap");

  /**
   * {@link BitmapTileSource} for <code>https://osm.rrze.fau.de/tiles/{Z}/{X}/{Y}.png</code>
   */
  public static final BitmapTileSource.Builder<?> OPENSTREETMAP_FAU = BitmapTileSource.builder().url("https://osm.rrze.fau.de/tiles").zoomMax(18).name("OpenStreetMapFAU");

  /**
   * {@link BitmapTileSource} for <code>https://osm.rrze.fau.de/osmde/{Z}/{X}/{Y}.png</code>.
   */
  public static final BitmapTileSource.Builder<?> OPENSTREETMAP_FAU_DE = BitmapTileSource.builder().url("https://osm.rrze.fau.de/osmde").zoomMax(18).name("OpenStreetMapFAUDE");

  /**
   * {@link BitmapTileSource} for <code>https://tile.opentopomap.org/{Z}/{X}/{Y}.png</code>.<br>
   * Copyright: see <code>https://opentopomap.org/about</code>.
   */
  public static final BitmapTileSource.Builder<?> OPENTOPOMAP = BitmapTileSource.builder().url("https://tile.opentopomap.org").zoomMax(17).name("OpenTopoMap");

  /**
   * {@link BitmapTileSource} for <code>https://tile.memomaps.de/tilegen/{Z}/{X}/{Y}.png</code>, a public transport map.
   */
  public static final BitmapTileSource.Builder<?> OPNVKARTE = BitmapTileSource.builder().url("https://tile.memomaps.de/tilegen").zoomMax(18).name("ÖPNVKarte");

  /**
   * {@link BitmapTileSource} for <code>https://maps-for-free.com/layer/relief/z{Z}/row{Y}/{Z}_{X}-{Y}.jpg</code>.<br>
   * Available up to zoom level 11.
   */
  public static final BitmapTileSource.Builder<?> RELIEF = BitmapTileSource.builder().url("https://maps-for-free.com/layer/relief").tilePath("/z{Z}/row{Y}/{Z}_{X}-{Y}.jpg").zoomMax(11).name("Relief");

  /**
   * {@link BitmapTileSource} for <code>https://stamen-tiles.a.ssl.fastly.net/terrain/{Z}/{X}/{Y}.png</code>
   */
  public static final BitmapTileSource.Builder<?> STAMEN_TERRAIN = BitmapTileSource.builder().url("https://stamen-tiles.a.ssl.fastly.net/terrain").zoomMax(18)
      .name("StamenTerrain");

  /**
   * {@link BitmapTileSource} for <code>https://sgx.geodatenzentrum.de/wmts_topplus_open/tile/1.0.0/web/default/WEBMERCATOR/{Z}/{Y}/{X}.png</code>
   */
  public static final BitmapTileSource.Builder<?> TOP_PLUS = BitmapTileSource.builder()
      .url("https://sgx.geodatenzentrum.de/wmts_topplus_open/tile/1.0.0/web/default/WEBMERCATOR").tilePath("/{Z}/{Y}/{X}.png").zoomMax(18).name("TopPlus");

  /**
   * {@link BitmapTileSource} for <code>https://sgx.geodatenzentrum.de/wmts_topplus_open/tile/1.0.0/web_grau/default/WEBMERCATOR/{Z}/{Y}/{X}.png</code>
   */
  public static final BitmapTileSource.Builder<?> TOP_PLUS_GRAYSCALE = BitmapTileSource.builder()
      .url("https://sgx.geodatenzentrum.de/wmts_topplus_open/tile/1.0.0/web_grau/default/WEBMERCATOR").tilePath("/{Z}/{Y}/{X}.png").zoomMax(18).name("TopPlusGrayscale");

  /**
   * {@link BitmapTileSource} for <code>https://maps.wikimedia.org/osm-intl/{Z}/{X}/{Y}.png</code> Focuses on international names and localized texts.<br>
   * Official info at https://wikimediafoundation.org/wiki/Maps_Terms_of_Use and https://wikitech.wikimedia.org/wiki/Maps#Terms_of_Use
   */
  public static final BitmapTileSource.Builder<?> WIKIMEDIA = BitmapTileSource.builder().url("https://maps.wikimedia.org/osm-intl").zoomMax(18).name("Wikimedia");

  /** Tile source builders, keyed by their names. */
  private static final Map<String, UrlTileSource.Builder<?>> tileSources = new HashMap<>();
  /** Display names of the tile sources, keyed by their names. */
  private static final Map<String, String> names = new HashMap<>();
  /** Attributions of the tile sources, keyed by their names. */
  static final Map<String, String> attributions = new HashMap<>();
  /** API keys, keyed by the tile source name. The VALUE is a string array of the parameter name and the key. */
  static final Map<String, String[]> apiKeys = new HashMap<>();
  /** Custom user agents, keyed by the tile source name. */
  static final Map<String, String> userAgents = new HashMap<>();

  static {
    // Every map below is keyed by the builder's getName(), so a builder's name() string must match
    // the key passed to getTileSource, name and apiKey. The hillshade sources, OPENSCIENCEMAP_S3DB
    // and OPENSEAMAP get no entry, so lookups for them return null.
    attributions.put(CARTO_DARK_MATTER.getName(), OPENSTREETMAP_ATTRIBUTION + ", \u00a9 CARTO");
    attributions.put(CARTO_POSITRON.getName(), OPENSTREETMAP_ATTRIBUTION + ", \u00a9 CARTO");
    attributions.put(CARTO_VOYAGER.getName(), OPENSTREETMAP_ATTRIBUTION + ", \u00a9 CARTO");
    attributions.put(CYCLOSM.getName(), OPENSTREETMAP_ATTRIBUTION);
    attributions.put(ESRI_SATELLITE.getName(), OPENSTREETMAP_ATTRIBUTION + ", Powered by Esri and others");
    attributions.put(ESRI_STREETS.getName(), OPENSTREETMAP_ATTRIBUTION + ", Powered by Esri and others");
    attributions.put(ESRI_TOPO.getName(), OPENSTREETMAP_ATTRIBUTION + ", Powered by Esri and others");
    attributions.put(HIKEBIKE.getName(), OPENSTREETMAP_ATTRIBUTION);
    attributions.put(HUMANITARIAN.getName(), OPENSTREETMAP_ATTRIBUTION);
    attributions.put(MAPILION.getName(), OPENSTREETMAP_ATTRIBUTION + ", \u00a9 Mapilion, \u00a9 OpenMapTiles");
    attributions.put(OPENMAPSURFER.getName(), OPENSTREETMAP_ATTRIBUTION + ", Service \u00a9 openrouteservice.org");
    attributions.put(OPENMAPTILES.getName(), OPENSTREETMAP_ATTRIBUTION + ", \u00a9 OpenMapTiles");
    attributions.put(OPENSCIENCEMAP.getName(), OPENSTREETMAP_ATTRIBUTION + " | OpenScienceMap");
    attributions.put(OPENSTREETMAP.getName(), OPENSTREETMAP_ATTRIBUTION);
    attributions.put(OPENSTREETMAP_FAU.getName(), OPENSTREETMAP_ATTRIBUTION);
    attributions.put(OPENSTREETMAP_FAU_DE.getName(), OPENSTREETMAP_ATTRIBUTION);
    attributions.put(OPENTOPOMAP.getName(), OPENSTREETMAP_ATTRIBUTION + ", SRTM | Map style \u00a9 OpenTopoMap (CC BY-SA)");
    attributions.put(OPNVKARTE.getName(), OPENSTREETMAP_ATTRIBUTION);
    attributions.put(RELIEF.getName(), OPENSTREETMAP_ATTRIBUTION);
    attributions.put(STAMEN_TERRAIN.getName(), OPENSTREETMAP_ATTRIBUTION + ", Map tiles by Stamen Design (CC BY)");
    attributions.put(TOP_PLUS.getName(), OPENSTREETMAP_ATTRIBUTION + ", \u00a9 Federal Agency for Cartography and Geodesy");
    attributions.put(TOP_PLUS_GRAYSCALE.getName(), OPENSTREETMAP_ATTRIBUTION + ", \u00a9 Federal Agency for Cartography and Geodesy");
    attributions.put(WIKIMEDIA.getName(), OPENSTREETMAP_ATTRIBUTION);

    // Display names for users; the keys are the short builder names, which contain no spaces.
    names.put(CARTO_DARK_MATTER.getName(), "Carto Dark Matter");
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

    // Only builders registered here are found by containsTileSource and getTileSource. A new
    // constant must be added here, and to names and attributions, or lookups for it return null.
    // Two builders with the same name would leave only the later one.
    tileSources.put(CARTO_DARK_MATTER.getName(), CARTO_DARK_MATTER);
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
   * Private so the class stays a holder of static constants and lookups only.
   */
  private TileSourceFactory() {
  }

  /**
   * Adds or overrides an apiKey using the parameter name <code>key</code>.
   *
   * @param tileSourceName String presenting the name of the underlying TileSource
   * @param value The API key for the underlying service
   */
  public static void apiKey(final String tileSourceName, final String value) {
    // Uses "key" as the query parameter name, which is what most providers expect. Providers that
    // use another name need the three-argument overload.
    apiKey(tileSourceName, "key", value);
  }

  /**
   * Adds or overrides an apiKey. Here it is identified by the name of the tile source, the String key of the parameter and the value (just String) for the key.
   *
   * @param tileSourceName String presenting the name of the underlying TileSource
   * @param key The same String key the underlying API needs as parameter name
   * @param value The API key for the underlying service
   */
  public static void apiKey(final String tileSourceName, final String key, final String value) {
    // Replaces any earlier key for the same source, because the map keeps a single entry for each
    // name. The name is not checked against tileSources, so a key can be stored for a source that
    // is not registered.
    apiKeys.put(tileSourceName, new String[] { key, value });
  }

  /**
   * Checks if a source with the given name is contained in the {@link TileSourceFactory}.
   *
   * @param tileSourceName String presenting the name of the underlying TileSource
   * @return TRUE if there is a contained source/builder with this name.
   */
  public static boolean containsTileSource(final String tileSourceName) {
    // Matches exactly and is case-sensitive, because the names are HashMap keys.
    return tileSources.containsKey(tileSourceName);
  }

  /**
   * Returns the {@link UrlTileSource.Builder} object of a specific tile source based on the source's name identifier.
   *
   * @param tileSourceName String presenting the name of the underlying TileSource
   * @return {@link UrlTileSource.Builder} object of the specific tile source, or null if unknown
   */
  public static UrlTileSource.Builder<?> getTileSource(final String tileSourceName) {
    // This returns the shared static builder, so changes made to it affect every later caller who
    // gets the same source.
    return tileSources.get(tileSourceName);
  }

  /**
   * Get the display name of a tile source.
   *
   * @param tileSourceName String presenting the name of the underlying TileSource
   * @return The display name, or null if unknown
   */
  public static String name(final String tileSourceName) {
    // Returns null for sources without an entry in names, even if they are in tileSources.
    return names.get(tileSourceName);
  }

  /**
   * Separate user agent for each provider can be defined here.
   *
   * @param tileSourceName String presenting the name of the underlying TileSource
   * @param userAgent one user agent configuration string
   */
  public static void userAgent(final String tileSourceName, final String userAgent) {
    // Replaces any earlier user agent for the same source. The name is not checked against
    // tileSources.
    userAgents.put(tileSourceName, userAgent);
  }
}
