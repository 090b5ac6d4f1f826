/*
 * Selects overlay, routing or both; each query excludes exactly one mode.
 */
package com.daltelin.routing;

enum OverlayRoutingMode {

    OVERLAY,
    ROUTING,
    OVERLAY_ROUTING;

    boolean hasOverlay() {
        return (this != ROUTING);
    }

    boolean hasRouting() {
        return (this != OVERLAY);
    }
}
