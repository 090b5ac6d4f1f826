/*
 * Map that evicts its least recently accessed entry once a put pushes the size above capacity.
 */
package com.daltelin.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Simple LRU Cache
 */
class LruCache<K, V> extends LinkedHashMap<K, V> {

    private final int capacity;

    LruCache(final int capacity) {
        // Access order makes get move an entry to the end; a capacity of 100 starts the table at
        // 168.
        super(initialCapacity(capacity), 0.6f, true);
        this.capacity = capacity;
    }

    private static int initialCapacity(final int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity must not be negative: " + capacity);
        }
        final float loadFactor = 0.6f;
        return (int) (capacity / loadFactor) + 2;
    }

    @Override
    protected boolean removeEldestEntry(final Map.Entry<K, V> eldest) {
        return size() > capacity;
    }
}
