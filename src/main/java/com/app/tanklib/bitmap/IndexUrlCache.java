package com.app.tanklib.bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Image addresses by key, keeping at most maxSize of them: the least recently used one goes first.
 */
public class IndexUrlCache extends LinkedHashMap<String, String> {
    private final int maxSize;

    public IndexUrlCache(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
        return size() > maxSize;
    }
}
