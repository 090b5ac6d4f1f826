/*
 * Closes or flushes a resource, ignoring null and swallowing IOException; other exceptions, such
 * as runtime ones, still reach the caller.
 */
package com.daltelin.core;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public final class IOUtils {

    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static void flushQuietly(Flushable flushable) {
        if (flushable == null)
            return;
        try {
            flushable.flush();
        } catch (IOException ignored) {
        }
    }
}
