/*
 * Inflates a gzip payload that follows three leading bytes and returns its text as UTF-8. Lines
 * are joined without separators, so "a\nb" becomes "ab". fetchRoads uses this text only for the
 * ascent lookup in buildRoad.
 */
package com.daltelin.rest.brouter;

import com.daltelin.core.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

final class GzipTextReader {

    static String decompressToString(byte[] compressed) throws IOException {
        InputStream in = new ByteArrayInputStream(compressed);
        in.read(new byte[3]); // skip 3 leading bytes before the gzip stream
        BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(in), StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        IOUtils.closeQuietly(br);
        return sb.toString();
    }
}
