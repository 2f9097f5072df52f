package com.b.a.b.b;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/** Shrunk name of BaseImageDecoder. */
public final class a_2 extends BaseImageDecoder {
    public a_2(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
