/*
 * Runs in three stages. First, patchApk rewrites the resource APK entry by entry: resources.arsc
 * goes through patchTable, patchPackage and patchType, and binary XML goes through patchXml. Every
 * id edit passes through swap, by way of swapInt or swapValue, in place on a little-endian
 * ByteBuffer, so no length or offset in the files changes. Next, main rewrites the text of aapt's
 * R.java with the same swap. Finally, ids parses that text and the given R.java into maps from
 * class.field to id and compares them.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build step (run by the pom with `java AaptResourceIds.java`, after aapt): gives aapt's resource
 * APK the ids of the given src/main/java/com/daltelin/kurviger/R.java.
 *
 * The given R.java puts `array` at type id 0x01 and leaves 0x02 (attr) free. aapt (version 1)
 * always puts `attr` first, so res/values/public.xml pins the arrays at type 0x02 and this step
 * swaps the type ids 0x01 and 0x02 in resources.arsc (type strings, type chunks and every
 * reference) and in every compiled XML file of the APK. It then writes androidx.core.R from
 * aapt's R.java with the same swap (androidx.core's classes read it; no AAR holds it) and checks
 * that every id of the given R.java equals aapt's: a mismatch fails the build.
 *
 * Arguments: resources.ap_, aapt's -J folder, the given R.java, the generated-sources folder.
 */
public class AaptResourceIds {

    /**
     * Only ids of package 0x7f with type 0x01 or 0x02 change, and the 16-bit entry index is kept.
     * For example, 0x7f010003 becomes 0x7f020003, while 0x7f030001 and 0x01010000 stay as they
     * are. Swapping twice restores an id, so each stored id must be visited exactly once.
     */
    private static int swap(int id) {
        int high = id >>> 16;
        if (high == 0x7f01) return (id & 0xffff) | 0x7f020000;
        if (high == 0x7f02) return (id & 0xffff) | 0x7f010000;
        return id;
    }

    /**
     * Absolute get and put leave the buffer position untouched, so the chunk walkers can keep
     * their own offsets.
     */
    private static void swapInt(ByteBuffer b, int pos) {
        b.putInt(pos, swap(b.getInt(pos)));
    }

    /** Res_value at pos: size(2) res0(1) dataType(1) data(4). */
    private static void swapValue(ByteBuffer b, int pos) {
        // The dataType byte is at pos + 3 and the data word at pos + 4. Data of any other type,
        // such as an integer or colour that happens to look like 0x7f01xxxx, must stay unchanged.
        int type = b.get(pos + 3) & 0xff;
        // TYPE_REFERENCE, TYPE_ATTRIBUTE, TYPE_DYNAMIC_REFERENCE, TYPE_DYNAMIC_ATTRIBUTE
        if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) swapInt(b, pos + 4);
    }

    /**
     * Every chunk starts with type(2), headerSize(2), size(4). The walk skips the table header and
     * visits the top-level chunks up to the total size, patching only package chunks.
     */
    private static void patchTable(ByteBuffer b) {
        int end = b.getInt(4);
        int pos = b.getShort(2) & 0xffff;
        while (pos < end) {
            int type = b.getShort(pos) & 0xffff;
            int size = b.getInt(pos + 4);
            if (type == 0x0200) patchPackage(b, pos, size);
            pos += size;
        }
    }

    private static void patchPackage(ByteBuffer b, int start, int size) {
        // Type names: the string at index i names type id i + 1, so swap the first two offsets.
        int typeStrings = start + b.getInt(start + 8 + 4 + 256);
        // The string offsets array directly follows the string pool header, whose size is stored
        // at +2.
        int offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
        int first = b.getInt(offsets);
        b.putInt(offsets, b.getInt(offsets + 4));
        b.putInt(offsets + 4, first);
        // Both type spec (0x0202) and type (0x0201) chunks keep their type id byte at offset 8.
        // The expression 3 - id maps 1 to 2 and 2 to 1.
        int pos = start + (b.getShort(start + 2) & 0xffff);
        int end = start + size;
        while (pos < end) {
            int type = b.getShort(pos) & 0xffff;
            int chunk = b.getInt(pos + 4);
            if (type == 0x0201 || type == 0x0202) {
                int id = b.get(pos + 8) & 0xff;
                if (id == 1 || id == 2) b.put(pos + 8, (byte) (3 - id));
            }
            // Only type chunks hold entries with values; spec chunks hold just configuration
            // flags.
            if (type == 0x0201) patchType(b, pos);
            pos += chunk;
        }
    }

    /**
     * In a type chunk, the entry count is at +12 and the entries start offset at +16. One 4-byte
     * offset per entry follows the header, and an offset of -1 marks an entry absent in this
     * configuration.
     */
    private static void patchType(ByteBuffer b, int start) {
        int headerSize = b.getShort(start + 2) & 0xffff;
        int count = b.getInt(start + 12);
        int entriesStart = start + b.getInt(start + 16);
        for (int i = 0; i < count; i++) {
            int offset = b.getInt(start + headerSize + 4 * i);
            if (offset == -1) continue;
            int entry = entriesStart + offset;
            // An entry is size(2), flags(2) and key(4). Flag 0x0001 marks a map entry, such as a
            // style, whose parent and item names are resource ids.
            int entrySize = b.getShort(entry) & 0xffff;
            int flags = b.getShort(entry + 2) & 0xffff;
            if ((flags & 0x0001) != 0) {
                // ResTable_map_entry: parent, count, then (name, Res_value) pairs
                swapInt(b, entry + 8);
                int maps = b.getInt(entry + 12);
                // Map items begin after the entry header. Each item is 12 bytes: a name id (4)
                // followed by a Res_value (8).
                int map = entry + entrySize;
                for (int m = 0; m < maps; m++, map += 12) {
                    swapInt(b, map);
                    swapValue(b, map + 4);
                }
            } else {
                swapValue(b, entry + entrySize);
            }
        }
    }

    /**
     * This walks the chunks of a binary XML file. The resource map (0x0180) is an array of
     * attribute ids, all of which are swapped. Start elements (0x0102) and CDATA (0x0104) carry
     * Res_values.
     */
    private static void patchXml(ByteBuffer b) {
        int end = b.getInt(4);
        int pos = b.getShort(2) & 0xffff;
        while (pos < end) {
            int type = b.getShort(pos) & 0xffff;
            int headerSize = b.getShort(pos + 2) & 0xffff;
            int size = b.getInt(pos + 4);
            if (type == 0x0180) {
                for (int p = pos + headerSize; p < pos + size; p += 4) swapInt(b, p);
            } else if (type == 0x0102) {
                // The element extension holds attributeStart at +8, attributeSize at +10 and
                // attributeCount at +12. Each attribute is ns(4), name(4) and rawValue(4),
                // followed by the typed value at +12.
                int ext = pos + headerSize;
                int attributeStart = b.getShort(ext + 8) & 0xffff;
                int attributeSize = b.getShort(ext + 10) & 0xffff;
                int attributeCount = b.getShort(ext + 12) & 0xffff;
                for (int a = 0; a < attributeCount; a++) {
                    swapValue(b, ext + attributeStart + a * attributeSize + 12);
                }
            } else if (type == 0x0104) {
                // CDATA holds a string index (4) followed by its Res_value.
                swapValue(b, pos + headerSize + 4);
            }
            pos += size;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /**
     * Every entry is written to apk + ".tmp", which then replaces the APK. If an exception occurs
     * before the move, the original file is left as it was.
     */
    private static void patchApk(Path apk) throws IOException {
        Path tmp = Paths.get(apk + ".tmp");
        try (ZipFile zip = new ZipFile(apk.toFile()); OutputStream os = Files.newOutputStream(tmp);
             ZipOutputStream out = new ZipOutputStream(os)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                byte[] data;
                try (InputStream in = zip.getInputStream(entry)) {
                    data = readAll(in);
                }
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (entry.getName().equals("resources.arsc")) {
                    patchTable(b);
                } else if (entry.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) {
                    patchXml(b);
                }
                // A fresh entry is needed because the original entry's compressed size would not
                // match after recompression. For STORED entries, ZipOutputStream needs the size
                // and CRC before writing, and the CRC changes with the patched bytes.
                ZipEntry copy = new ZipEntry(entry.getName());
                copy.setMethod(entry.getMethod());
                if (entry.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCompressedSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                out.putNextEntry(copy);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Scans line by line and keys each hex field by the last class name seen. For example, "static
     * final class string" followed by "int app_name=0x7f0b0001;" gives "string.app_name" mapped to
     * 0x7f0b0001. Fields with decimal values, such as styleable indexes, and int[] fields do not
     * match and are skipped.
     */
    private static Map<String, Integer> ids(String java) {
        Map<String, Integer> ids = new LinkedHashMap<>();
        String cls = null;
        Pattern classPattern = Pattern.compile("static final class (\\w+)");
        Pattern idPattern = Pattern.compile("int (\\w+)\\s*=\\s*0x([0-9a-fA-F]+);");
        for (String line : java.split("\n")) {
            Matcher m = classPattern.matcher(line);
            if (m.find()) {
                cls = m.group(1);
                continue;
            }
            m = idPattern.matcher(line);
            // Parsing as long and then narrowing accepts ids with the high bit set, which
            // Integer.parseInt would reject.
            if (m.find()) ids.put(cls + "." + m.group(1), (int) Long.parseLong(m.group(2), 16));
        }
        return ids;
    }

    public static void main(String[] args) throws IOException {
        // The arguments are the resources.ap_ file, aapt's -J folder, the given R.java and the
        // generated-sources folder.
        patchApk(Paths.get(args[0]));

        Path aaptR;
        try (Stream<Path> files = Files.walk(Paths.get(args[1]))) {
            // The first R.java found under the -J folder is used, and orElseThrow fails when there
            // is none.
            aaptR = files.filter(p -> p.getFileName().toString().equals("R.java")).findFirst().orElseThrow();
        }
        // This applies swap to the text: 0x7f010005 becomes 0x7f020005. aapt's R.java still holds
        // the unpatched ids, so after the swap it agrees with the patched APK.
        Matcher m = Pattern.compile("0x7f0([12])([0-9a-fA-F]{4})").matcher(Files.readString(aaptR));
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, "0x7f0" + (m.group(1).equals("1") ? "2" : "1") + m.group(2));
        m.appendTail(sb);
        // Only the first package declaration is replaced, and (?m) lets ^ match at the start of
        // that line.
        String r = sb.toString().replaceFirst("(?m)^package [\\w.]+;", "package androidx.core;");
        Path coreR = Paths.get(args[3], "androidx", "core", "R.java");
        Files.createDirectories(coreR.getParent());
        Files.writeString(coreR, r, StandardCharsets.UTF_8);

        Map<String, Integer> given = ids(Files.readString(Paths.get(args[2])));
        Map<String, Integer> made = ids(r);
        List<String> mismatches = new ArrayList<>();
        // Only ids present in the given R.java are checked; ids that only aapt defines are not
        // reported.
        for (Map.Entry<String, Integer> e : given.entrySet()) {
            Integer id = made.get(e.getKey());
            if (!e.getValue().equals(id)) {
                mismatches.add(e.getKey() + ": R.java 0x" + Integer.toHexString(e.getValue())
                        + ", aapt " + (id == null ? "none" : "0x" + Integer.toHexString(id)));
            }
        }
        if (!mismatches.isEmpty()) {
            System.err.println("Resource ids differ from the given R.java:\n" + String.join("\n", mismatches));
            // A nonzero exit status fails the build.
            System.exit(1);
        }
    }
}
