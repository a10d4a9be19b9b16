package com.kc.clean.imobile.app;

import OooO0oo.OooO0OO.OooO00o.o000000;
import OooO0oo.OooO0OO.OooO00o.o0OO00O;
import OooO0oo.OooO0OO.OooO00o.o00000O.OooOOO0_2;
import OooO0oo.OooO0OO.OooO00o.o00000O.Oooo000;
import OooO0oo.OooO0OO.OooO00o.o00000O0.OooOOo.OooO0oo.o00000O;
import OooO0oo.OooO0OO.OooO00o.o00000o0.o000oOoO;
import OooO0oo.OooO0OO.OooO00o.o00000o0.o0OoOo0;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.net.URL;

/**
 * Request manager that hands out GlideRequest and GlideOptions instead of the superclass types.
 * Every factory method here narrows its return type the same way.
 */
public class GlideRequests extends o000000 {

    public GlideRequests(
            o0OO00O glide,
            OooOOO0_2 lifecycle,
            Oooo000 treeNode,
            Context context){
        super(glide,lifecycle,treeNode,context);
    }

    /**
     * Ensures the superclass is only ever given a GlideOptions from this override.
     */
    @Override
    public void setRequestOptions(o0OoOo0 toSet) {
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            // A plain options object is copied onto a new GlideOptions with apply. The caller's
            // object is therefore not the one stored, and later changes to it are not seen.
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    @Override
    public GlideRequests addDefaultRequestListener(o000oOoO<Object> listener) {
        return (GlideRequests) super.addDefaultRequestListener(listener);
    }

    /**
     * Synchronized on this instance, like setDefaultRequestOptions, so the two calls do not
     * interleave when made from different threads.
     */
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(
            o0OoOo0 requestOptions) {
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    /**
     * Creates GlideRequest directly instead of deferring to the superclass. The casts in asBitmap,
     * asDrawable, asFile, asGif, download and downloadOnly hold only if the superclass builds its
     * requests through this method.
     */
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(
            Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    @Override
    public GlideRequest<o00000O> asGif() {
        return (GlideRequest<o00000O>) super.asGif();
    }

    @Override
    public GlideRequest<File> download(Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    @Override
    public synchronized GlideRequests setDefaultRequestOptions(
            o0OoOo0 requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    // The Object-returning load overloads forward to the typed load_N variants.

    @Override
    public Object load(Bitmap bitmap) {
        return load_2(bitmap);
    }

    @Override
    public Object load(Drawable drawable) {
        return load_3(drawable);
    }

    @Override
    public Object load(String string) {
        return load_4(string);
    }

    @Override
    public Object load(Uri uri) {
        return load_5(uri);
    }

    @Override
    public Object load(File file) {
        return load_6(file);
    }

    @Override
    public Object load(Integer resourceId) {
        return load_7(resourceId);
    }

    @Override
    @Deprecated
    public Object load(URL url) {
        return load_8(url);
    }

    @Override
    public Object load(byte[] model) {
        return load_9(model);
    }

    /**
     * Object maps to load_10 here, unlike GlideRequest, where it maps to load_2.
     */
    @Override
    public Object load(Object model) {
        return load_10(model);
    }

    /**
     * Every typed load here returns GlideRequest<Drawable>. To get another result type, call as,
     * asBitmap, asFile or asGif first and load on that request.
     */
    @Override
    public GlideRequest<Drawable> load_2(Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load_2(bitmap);
    }

    @Override
    public GlideRequest<Drawable> load_3(Drawable drawable) {
        return (GlideRequest<Drawable>) super.load_3(drawable);
    }

    @Override
    public GlideRequest<Drawable> load_4(String string) {
        return (GlideRequest<Drawable>) super.load_4(string);
    }

    @Override
    public GlideRequest<Drawable> load_5(Uri uri) {
        return (GlideRequest<Drawable>) super.load_5(uri);
    }

    @Override
    public GlideRequest<Drawable> load_6(File file) {
        return (GlideRequest<Drawable>) super.load_6(file);
    }

    @Override
    public GlideRequest<Drawable> load_7(Integer resourceId) {
        return (GlideRequest<Drawable>) super.load_7(resourceId);
    }

    @Override
    @SuppressWarnings("deprecation")
    @Deprecated
    public GlideRequest<Drawable> load_8(URL url) {
        return (GlideRequest<Drawable>) super.load_8(url);
    }

    @Override
    public GlideRequest<Drawable> load_9(byte[] model) {
        return (GlideRequest<Drawable>) super.load_9(model);
    }

    @Override
    public GlideRequest<Drawable> load_10(Object model) {
        return (GlideRequest<Drawable>) super.load_10(model);
    }
}
