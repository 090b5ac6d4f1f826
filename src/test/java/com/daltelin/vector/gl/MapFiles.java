package com.daltelin.vector.gl;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes the smallest valid map file (mapsforge binary format 4): a header over the given box,
 * with the given languages, and one empty tile at zoom 0.
 */
final class MapFiles {

    static File write(double minLat, double minLon, double maxLat, double maxLon, String languages) throws IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(header);
        out.writeInt(4); // version
        out.writeLong(0); // file size, set below
        out.writeLong(1700000000000L);
        // Microdegrees, cut toward zero: 48.1 becomes 48100000.
        out.writeInt((int) (minLat * 1e6));
        out.writeInt((int) (minLon * 1e6));
        out.writeInt((int) (maxLat * 1e6));
        out.writeInt((int) (maxLon * 1e6));
        // Tile size in pixels.
        out.writeShort(256);
        string(out, "Mercator");
        out.writeByte(0x10); // languages preference
        string(out, languages);
        out.writeShort(0); // POI tags
        out.writeShort(0); // way tags
        out.writeByte(1); // zoom intervals
        // Base, minimum and maximum zoom of the only interval, all 0.
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeLong(0); // start address, set below
        out.writeLong(8); // sub-file: 5 bytes index, 3 bytes tile
        byte[] h = header.toByteArray();
        // The sub-file starts after the 20-byte magic string, the 4-byte header length and the
        // header.
        int start = 20 + 4 + h.length;
        ByteBuffer file = ByteBuffer.allocate(start + 8);
        file.put("mapsforge binary OSM".getBytes(StandardCharsets.US_ASCII)).putInt(h.length).put(h);
        // The file size sits at byte 28: 20 bytes of magic, 4 of length, 4 of version.
        file.putLong(24 + 4, file.capacity());
        // The start address is the second-to-last long of the header, 16 bytes before the
        // sub-file.
        file.putLong(start - 8 - 8, start);
        file.position(start);
        // The tile's offset, 5, counts from the start of the sub-file.
        file.put(new byte[]{0, 0, 0, 0, 5}); // index: the tile follows it
        file.put(new byte[]{0, 0, 0}); // no POIs, no ways, first way offset 0
        File f = File.createTempFile("test", ".map");
        // The temporary file is removed when the JVM exits.
        f.deleteOnExit();
        Files.write(f.toPath(), file.array());
        return f;
    }

    private static void string(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // A one-byte length, which holds only for strings under 128 bytes.
        out.writeByte(b.length);
        out.write(b);
    }

    private MapFiles() {
    }
}
