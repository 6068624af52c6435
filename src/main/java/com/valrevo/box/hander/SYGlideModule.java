/*
 * Gives the app its one Glide module, keeping default settings apart from turning off manifest
 * scanning.
 */
package com.valrevo.box.hander;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 注解处理器据此生成 GlideApp
 */
@GlideModule
public final class SYGlideModule extends AppGlideModule {

    /**
     * 不解析清单中的旧版 GlideModule
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
