/*
 * Shared tag constants for sea, non-sea and tunnel features, each a key and value pair.
 */
package com.daltelin.map.gl;

import org.oscim.core.Tag;

final class MapTags {
    static final Tag isSeaTag = new Tag("natural", "issea");
    static final Tag noSeaTag = new Tag("natural", "nosea");
    static final Tag seaTag = new Tag("natural", "sea");
    static final Tag tunnelTag = new Tag("tunnel", "yes");
}
