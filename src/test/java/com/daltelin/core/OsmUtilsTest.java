package com.daltelin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OsmUtilsTest {

    @Test
    public void shortLinkDecodesToItsPositionAndZoom() {
        for (int zoom = 3; zoom <= 19; zoom++) {
            String url = OsmUtils.buildShortOsmUrl(48.13743, 11.57549, zoom, true);
            assertTrue(url, url.startsWith("https://osm.org/go/") && url.endsWith("?m"));
            double[] decoded = OsmUtils.decodeShortLinkString(url.substring(19, url.length() - 2));
            // the code keeps zoom + 8 bits of each axis
            double precision = 360.0 / (1 << (zoom + 8));
            assertEquals(48.13743, decoded[0], precision);
            assertEquals(11.57549, decoded[1], precision);
            assertEquals(zoom, decoded[2], 0);
        }
    }
}
