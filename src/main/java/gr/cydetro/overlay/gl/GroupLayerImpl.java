/*
 * Extends the oscim GroupLayer so that a layer group keeps the overlay id it was created with,
 * read back through getOverlayId.
 */
package gr.cydetro.overlay.gl;

import org.oscim.layers.GroupLayer;
import org.oscim.map.Map;

public class GroupLayerImpl extends GroupLayer {
    final long overlayId;
    public GroupLayerImpl(Map map, long overlayId) {
        super(map);
        this.overlayId = overlayId;
    }
    public long getOverlayId() {
        return overlayId;
    }
}
