package com.b.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/** Shrunk name of LruMemoryCache. */
public final class b extends LruMemoryCache {
    public b(int maxSize) {
        super(maxSize);
    }
}
