/*
 * Stand-in for VTM's MapilionMvtTileSource (module vtm-mvt, which no Maven repository serves): the same builder
 * (url, name, build) over UrlTileSource, whose data source loads nothing and completes each tile
 * empty, so the map can switch to this vector source without its Mapbox Vector Tile decoder.
 */
package org.oscim.tiling.source.mvt;

import org.oscim.layers.tile.MapTile;
import org.oscim.tiling.ITileDataSink;
import org.oscim.tiling.ITileDataSource;
import org.oscim.tiling.QueryResult;
import org.oscim.tiling.source.UrlTileSource;

public class MapilionMvtTileSource extends UrlTileSource {

    public static class Builder<T extends Builder<T>> extends UrlTileSource.Builder<T> {
        public Builder() {
            super("https://tiles.mapilion.com/data/v3", "/{Z}/{X}/{Y}.pbf", 1, 14);
        }

        @Override
        public MapilionMvtTileSource build() {
            return new MapilionMvtTileSource(this);
        }
    }

    @SuppressWarnings("rawtypes")
    public static Builder<?> builder() {
        return new Builder();
    }

    protected MapilionMvtTileSource(Builder<?> builder) {
        super(builder);
    }

    @Override
    public ITileDataSource getDataSource() {
        return new ITileDataSource() {
            @Override
            public void query(MapTile tile, ITileDataSink sink) {
                sink.completed(QueryResult.SUCCESS);
            }

            @Override
            public void dispose() {
            }

            @Override
            public void cancel() {
            }
        };
    }
}
