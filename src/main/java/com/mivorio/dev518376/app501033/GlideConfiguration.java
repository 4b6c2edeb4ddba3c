package com.mivorio.dev518376.app501033;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    /**
     * Sets the builder's decode format to PREFER_ARGB_8888, four bytes per pixel.
     */
    @Override
    public void a(f_2 builder) {
        // Configure Glide here
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
