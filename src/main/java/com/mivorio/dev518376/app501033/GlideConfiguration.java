/*
 * Glide module that makes decoded images use ARGB_8888, favouring colour quality over memory.
 */
package com.mivorio.dev518376.app501033;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Configure Glide here
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Registers no custom Glide components.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
