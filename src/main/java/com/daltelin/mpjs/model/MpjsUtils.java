/*
 * Reads a UTF-8 JSON route document into an MpjsItem tree with Jackson, and computes the
 * latitude/longitude bounds of a point list. The String overload opens a file stream and hands it
 * to the stream overload. The stream overload closes both the reader and the stream whether
 * parsing succeeds or fails.
 */
package com.daltelin.mpjs.model;

import com.daltelin.core.IOUtils;
import com.daltelin.mpjs.model.json.MpjsItem;
import com.daltelin.mpjs.model.json.Pt;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import lombok.SneakyThrows;

public final class MpjsUtils {

    /**
     * Get bounding box.
     *
     * @param points Points
     * @return Bounding box: minLat, minLon, maxLat, maxLon
     */
    public static double[] boundingBox(List<Pt> points) {
        // Slots start at the identities for min and max, so an empty list returns [+∞, +∞, −∞, −∞]
        // with min above max. Example: points (1,5) and (3,2) give [1, 2, 3, 5].
        double[] res = new double[4];
        res[0] = Double.POSITIVE_INFINITY;
        res[1] = Double.POSITIVE_INFINITY;
        res[2] = Double.NEGATIVE_INFINITY;
        res[3] = Double.NEGATIVE_INFINITY;
        for (Pt pt : points) {
            res[0] = Math.min(res[0], pt.lat);
            res[1] = Math.min(res[1], pt.lon);
            res[2] = Math.max(res[2], pt.lat);
            res[3] = Math.max(res[3], pt.lon);
        }
        return res;
    }

    static MpjsItem readMpjsData(String file) throws FileNotFoundException {
        return readMpjsData(new FileInputStream(file));
    }

    @SneakyThrows
    static MpjsItem readMpjsData(InputStream source) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(source, StandardCharsets.UTF_8));
            ObjectMapper mapper = new ObjectMapper();
            MpjsItem mpjsItem = mapper.readValue(reader, MpjsItem.class);
            return mpjsItem;
        } finally {
            // Both are closed in finally, so the caller's stream is released even when readValue
            // throws.
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(source);
        }
    }

    private MpjsUtils() {
    }
}
