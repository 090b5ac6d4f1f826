/*
 * Parses pipe-separated ITN lines decoded as ISO-8859-1 and checks positions, descriptions, types
 * and the bounding box.
 */
package com.daltelin.itn.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ItnParserTest {

    private static List<ItnItem> parse(String text) throws IOException {
        // ISO-8859-1 keeps the ü of the description as a single byte.
        return ItnParser.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Test
    public void readsPositionsNamesAndTypes() throws IOException {
        // Fields are longitude, latitude, description and type, with coordinates scaled by 100000
        // (1156789 gives 11.56789); the line without fields is dropped, leaving two items.
        List<ItnItem> items = parse("1156789|4812345|Start Müller|4|\nbad line\n1160000|4820000|End|2|\n");
        assertEquals(2, items.size());
        assertEquals(48.12345, items.get(0).getLatitude(), 1e-9);
        assertEquals(11.56789, items.get(0).getLongitude(), 1e-9);
        assertEquals("Start Müller", items.get(0).getDescription());
        assertEquals(2, items.get(1).getType());
        assertArrayEquals(new double[]{48.12345, 11.56789, 48.2, 11.6}, ItnUtils.boundingBox(items), 1e-9);
    }
}
