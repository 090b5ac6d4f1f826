/*
 * Reads pipe-separated coordinate lines into a list of ItnItem objects and computes a bounding box
 * over such a list. A file path is opened as a stream and passed to the stream reader, which
 * decodes ISO-8859-1 text line by line, scales both coordinates down by 100000 and closes the
 * reader and the stream when done.
 */
package com.daltelin.itn.model;

import com.daltelin.core.IOUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItnUtils {

    private ItnUtils() {
    }

    /**
     * @param data Route data
     * @return Bounding box (minLatitude, minLongitude, maxLatitude, maxLongitude)
     */
    public static double[] boundingBox(List<ItnItem> data) {
        // The minimums start at positive infinity and the maximums at negative infinity, so the
        // first item sets all four; an empty list yields +inf, +inf, -inf, -inf.
        double ntLat = Double.POSITIVE_INFINITY;
        double ntLon = Double.POSITIVE_INFINITY;
        double stLat = Double.NEGATIVE_INFINITY;
        double stLon = Double.NEGATIVE_INFINITY;
        for (ItnItem item : data) {
            ntLat = Math.min(ntLat, item.getLatitude());
            ntLon = Math.min(ntLon, item.getLongitude());
            stLat = Math.max(stLat, item.getLatitude());
            stLon = Math.max(stLon, item.getLongitude());
        }
        return new double[]{ntLat, ntLon, stLat, stLon};
    }

    static List<ItnItem> readItnData(String itnDataFileUrl) throws IOException {
        // The stream opened here is closed by the stream overload.
        return readItnData(new FileInputStream(itnDataFileUrl));
    }

    static List<ItnItem> readItnData(InputStream input) throws IOException {
        List<ItnItem> data = new ArrayList<>();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(input, StandardCharsets.ISO_8859_1));
            String line;
            while ((line = in.readLine()) != null) {
                // Each line is lon|lat|name|turn separated by '|'. Lines with fewer than four
                // fields are skipped, and any extra fields are ignored.
                String[] parts = line.split("\\|");
                // split drops trailing empty strings, so a line such as "1|2|name|" gives three
                // parts and is skipped.
                if (parts.length < 4) {
                    continue;
                }
                // A raw 1234567 becomes 12.34567; a non-numeric field throws
                // NumberFormatException, which ends the whole read after both streams are closed.
                double longitude = itnCoordinateToLatLng(Double.parseDouble(parts[0]));
                double latitude = itnCoordinateToLatLng(Double.parseDouble(parts[1]));
                String name = parts[2];
                int turn = Integer.parseInt(parts[3]);
                data.add(new ItnItem(latitude, longitude, name, turn));
            }
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(input);
        }
        // Input with only one usable line returns an empty list, not a one-item list.
        if (data.size() < 2) {
            return Collections.emptyList();
        }
        return data;
    }

    private static double itnCoordinateToLatLng(double coord) {
        return coord / 100000.0;
    }
}
