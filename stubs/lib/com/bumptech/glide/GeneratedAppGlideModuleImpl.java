// Stand-in for the class Glide's annotation processor (not run in this build) makes for the app's
// AppGlideModule: Glide looks it up by this name when it starts and hands it its options and
// registry, so the app's GlideConfiguration (OkHttp loader with ProgressManager) is used.
package com.bumptech.glide;

import android.content.Context;

import com.ralrelio.zhizhi.utils.Image.glide.GlideConfiguration;

import java.util.Collections;
import java.util.Set;

final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideConfiguration appGlideModule = new GlideConfiguration();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
