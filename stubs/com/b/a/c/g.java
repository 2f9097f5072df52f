package com.b.a.c;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.Comparator;

/** Shrunk name of the fuzzy key comparator of MemoryCacheUtils. */
public final class g implements Comparator<String> {
    private final Comparator<String> real = MemoryCacheUtils.createFuzzyKeyComparator();

    @Override
    public int compare(String first, String second) {
        return real.compare(first, second);
    }
}
