/*
 * Parses a small MPJS JSON document with one route, then checks the fields that were read, the
 * empty default for a missing point name, and the bounding box computed from the points.
 */
package com.daltelin.mpjs.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.daltelin.mpjs.model.json.MpjsItem;
import com.daltelin.mpjs.model.json.Rte;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class MpjsParserTest {

    @Test
    public void readsRoutePoints() {
        // The key the model does not map must not make parsing fail.
        String json = "{\"cntnt\":{\"rtes\":[{\"avdToll\":1,\"unknown\":true,\"pts\":["
                + "{\"lat\":48.1,\"lon\":11.5,\"name\":\"A\"},{\"lat\":48.3,\"lon\":11.2}]}]}}";
        MpjsItem item = MpjsParser.parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        Rte rte = item.cntnt.rtes.get(0);
        assertEquals(1, rte.avdToll);
        assertEquals("A", rte.pts.get(0).name);
        assertEquals("", rte.pts.get(1).name);
        // The box is min lat, min lon, max lat, max lon: from 48.1/11.5 and 48.3/11.2 it is 48.1,
        // 11.2, 48.3, 11.5, compared exactly.
        assertArrayEquals(new double[]{48.1, 11.2, 48.3, 11.5}, MpjsUtils.boundingBox(rte.pts), 0);
    }
}
