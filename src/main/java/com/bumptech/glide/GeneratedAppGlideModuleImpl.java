/*
 * Forwards Glide's start-up hooks to one MyYHGlideModule instance. Options go to the GlideBuilder,
 * components go to the Registry, and the manifest-parsing answer is passed through unchanged.
 * Apart from forwarding, it supplies an empty exclusion set and a new
 * GeneratedRequestManagerFactory, so every request manager Glide builds comes from that factory.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.kc.clean.imobile.app.MyYHGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Hand-written in place of the class Glide's annotation processor (kapt, glide compiler) would
 * generate for the app's @GlideModule: Glide looks this class up by name at start-up, takes
 * MyYHGlideModule's options and components through it, and builds every RequestManager through
 * GeneratedRequestManagerFactory, so GlideApp.with(...) can cast the result to GlideRequests.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Created once per instance in the constructor, so applyOptions and registerComponents run on
     * the same module object and share whatever state it keeps.
     */
    private final MyYHGlideModule appGlideModule;

    /** Glide calls this constructor reflectively with the application context. */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyYHGlideModule();
    }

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

    /** The app has no LibraryGlideModule to leave out. */
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // A new factory on each call; the factory has no fields, so how often this is called
        // changes nothing.
        return new GeneratedRequestManagerFactory();
    }
}
