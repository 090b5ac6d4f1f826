/*
 * Builds an in-memory binary XML document with one Preference element that holds the recorded
 * attributes. It loads the document through the framework's non-public XmlBlock class by
 * reflection and returns the parser, positioned on that element, as an AttributeSet. android() and
 * ref() only record attributes. build() lays them out, little-endian, as a string pool, a resource
 * id map, a start chunk and an end chunk, all behind a file header.
 */
package com.daltelin.preference;

import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: one element compiled to Android's binary XML, as aapt does with preferences.xml,
 * so the framework's styled attributes and the plain (no namespace) attributes the preference
 * classes read both work. Robolectric.buildAttributeSet() only writes namespaced attributes of
 * known attr resources.
 */
final class Attrs {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Entries of android are {resId, name, value}; entries of plain are {name, resId}.
     */
    private final List<Object[]> android = new ArrayList<>();
    private final List<Object[]> plain = new ArrayList<>();

    /** android:name attribute with a string value (give them in increasing resId order). */
    Attrs android(int resId, String name, String value) {
        android.add(new Object[]{resId, name, value});
        return this;
    }

    /** Plain attribute holding a resource reference, e.g. restart="@bool/...". */
    Attrs ref(String name, int resId) {
        plain.add(new Object[]{name, resId});
        return this;
    }

    AttributeSet build() throws Exception {
        // Android names take pool indices 0..n-1, so the map's nth id belongs to the nth name;
        // plain names follow, with no id. With two android attributes and one plain: names 0-2,
        // values 3-4, namespace 5, element name 6.
        List<String> strings = new ArrayList<>();
        for (Object[] a : android) strings.add((String) a[1]);
        for (Object[] a : plain) strings.add((String) a[0]);
        int valuesStart = strings.size();
        for (Object[] a : android) strings.add((String) a[2]);
        int nsIndex = strings.size();
        strings.add(ANDROID_NS);
        int elementIndex = strings.size();
        strings.add("Preference");

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(stringPool(strings));
        // An 8-byte header, then one 4-byte resource id per android attribute, in the same order
        // as the names.
        ByteBuffer map = buffer(8 + 4 * android.size());
        map.putShort((short) 0x0180).putShort((short) 8).putInt(map.capacity());
        for (Object[] a : android) map.putInt((Integer) a[0]);
        body.write(map.array());

        int count = android.size() + plain.size();
        // A 16-byte chunk header, a 20-byte element header, then 20 bytes per attribute.
        ByteBuffer start = buffer(16 + 20 + 20 * count);
        start.putShort((short) 0x0102).putShort((short) 16).putInt(start.capacity()).putInt(1).putInt(-1);
        start.putInt(-1).putInt(elementIndex).putShort((short) 20).putShort((short) 20).putShort((short) count)
                .putShort((short) 0).putShort((short) 0).putShort((short) 0);
        // An android attribute gives the namespace index and its value twice: once as the raw
        // string and once as typed data.
        for (int i = 0; i < android.size(); i++) {
            // TYPE_STRING (3): data is the string's pool index.
            start.putInt(nsIndex).putInt(i).putInt(valuesStart + i).putShort((short) 8).put((byte) 0).put((byte) 3).putInt(valuesStart + i);
        }
        // -1 for the namespace and the raw value marks a plain attribute with no namespace and no
        // raw string.
        for (int i = 0; i < plain.size(); i++) {
            // TYPE_REFERENCE (1): data is the resource id.
            start.putInt(-1).putInt(android.size() + i).putInt(-1).putShort((short) 8).put((byte) 0).put((byte) 1).putInt((Integer) plain.get(i)[1]);
        }
        body.write(start.array());
        ByteBuffer end = buffer(24);
        end.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(elementIndex);
        body.write(end.array());

        // The outer 8-byte header's size covers itself plus the whole body.
        ByteBuffer file = buffer(8 + body.size());
        file.putShort((short) 0x0003).putShort((short) 8).putInt(file.capacity()).put(body.toByteArray());

        // XmlBlock and its byte[] constructor are not public, so they are reached by reflection,
        // and setAccessible is needed.
        Class<?> xmlBlock = Class.forName("android.content.res.XmlBlock");
        Constructor<?> constructor = xmlBlock.getDeclaredConstructor(byte[].class);
        constructor.setAccessible(true);
        Object block = constructor.newInstance((Object) file.array());
        XmlPullParser parser = (XmlPullParser) xmlBlock.getDeclaredMethod("newParser").invoke(block);
        // Skips the start-document event; the parser then answers attribute queries for the
        // Preference element.
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        return (AttributeSet) parser;
    }

    private static byte[] stringPool(List<String> strings) {
        int data = 0;
        // Each string takes a 2-byte length in UTF-16 units, its characters, and a 2-byte zero:
        // "key" takes 2 + 6 + 2 = 10 bytes.
        for (String s : strings) data += 2 + 2 * s.length() + 2;
        int size = 28 + 4 * strings.size() + data;
        // Pads to a multiple of 4: 30 becomes 32, and 32 stays 32.
        size += (4 - size % 4) % 4;
        ByteBuffer pool = buffer(size);
        pool.putShort((short) 0x0001).putShort((short) 28).putInt(size).putInt(strings.size()).putInt(0).putInt(0)
                .putInt(28 + 4 * strings.size()).putInt(0);
        // Offsets count from the start of the string data, which begins at 28 + 4 * count, after
        // the header and the offset table.
        int offset = 0;
        for (String s : strings) {
            pool.putInt(offset);
            offset += 2 + 2 * s.length() + 2;
        }
        for (String s : strings) {
            pool.putShort((short) s.length());
            for (char c : s.toCharArray()) pool.putChar(c);
            pool.putShort((short) 0);
        }
        return pool.array();
    }

    private static ByteBuffer buffer(int size) {
        // Every chunk is written little-endian, as the binary format expects.
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }
}
