package com.b.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

/** Shrunk name of HashCodeFileNameGenerator. */
public final class b extends HashCodeFileNameGenerator {
}
