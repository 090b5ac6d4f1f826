/*
 * A vector layer that carries a numeric id, fixed once at construction so other code can tell
 * layers apart.
 */
package com.daltelin.overlay.gl;

import org.oscim.layers.vector.VectorLayer;
import org.oscim.map.Map;

class IdVectorLayer extends VectorLayer {

    final long id;

    IdVectorLayer(Map map, long id) {
        super(map);
        this.id = id;
    }
}
