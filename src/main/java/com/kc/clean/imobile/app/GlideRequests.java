/*
 * Supplies a RequestManager whose builders are GlideRequest instances, so loads started from it
 * keep the typed option chain of that class. as() is the one place here that constructs a
 * GlideRequest. The asX methods, download, downloadOnly and the load methods call the superclass,
 * which builds its request through that override, and then cast the result. setRequestOptions
 * makes sure stored options are wrapped in GlideOptions. Each load overload forwards to a numbered
 * variant that returns a Drawable request.
 */
package com.kc.clean.imobile.app;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {

    /**
     * The lifecycle and tree node are passed straight to the superclass, which uses them to start,
     * stop and scope this manager's requests.
     */
    public GlideRequests(
            Glide glide,
            Lifecycle lifecycle,
            RequestManagerTreeNode treeNode,
            Context context){
        super(glide,lifecycle,treeNode,context);
    }

    @Override
    public void setRequestOptions(RequestOptions toSet) {
        // Options that are already GlideOptions are stored as given. Any other RequestOptions are
        // copied into a fresh GlideOptions through apply, so the stored object has the app's
        // options type.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
        // The listener is added to every request this manager starts, in addition to any
        // per-request listeners.
        return (GlideRequests) super.addDefaultRequestListener(listener);
    }

    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(
            RequestOptions requestOptions) {
        // Merges the options into this manager's defaults, while setDefaultRequestOptions below
        // replaces them. Both are synchronized on the manager, so concurrent calls to them run one
        // at a time.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(
            Class<ResourceType> resourceClass) {
        // Returns a new builder on each call and does not call the superclass version. The glide
        // and context fields are inherited from RequestManager.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // The cast holds because the superclass creates this builder through as(), which is
        // overridden above to return a GlideRequest.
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
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @Override
    public GlideRequest<File> download(Object model) {
        // Starts a File request for the model, so the result is the cached file rather than a
        // decoded image.
        return (GlideRequest<File>) super.download(model);
    }

    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    @Override
    public synchronized GlideRequests setDefaultRequestOptions(
            RequestOptions requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    // The load overloads forward to the typed load_N variants.

    @Override
    public GlideRequest<Drawable> load(Bitmap bitmap) {
        // Goes through load_2 to super.load(Bitmap), which builds its request through
        // asDrawable(). The result is therefore a Drawable request even though the model is a
        // Bitmap.
        return load_2(bitmap);
    }

    @Override
    public GlideRequest<Drawable> load(Drawable drawable) {
        return load_3(drawable);
    }

    @Override
    public GlideRequest<Drawable> load(String string) {
        return load_4(string);
    }

    @Override
    public GlideRequest<Drawable> load(Uri uri) {
        return load_5(uri);
    }

    @Override
    public GlideRequest<Drawable> load(File file) {
        return load_6(file);
    }

    @Override
    public GlideRequest<Drawable> load(Integer resourceId) {
        return load_7(resourceId);
    }

    @Override
    @Deprecated
    public GlideRequest<Drawable> load(URL url) {
        return load_8(url);
    }

    @Override
    public GlideRequest<Drawable> load(byte[] model) {
        return load_9(model);
    }

    @Override
    public GlideRequest<Drawable> load(Object model) {
        // Receives any model whose static type is Object and reaches super.load(Object) through
        // load_10.
        return load_10(model);
    }

    public GlideRequest<Drawable> load_2(Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    public GlideRequest<Drawable> load_3(Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    public GlideRequest<Drawable> load_4(String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    public GlideRequest<Drawable> load_5(Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    public GlideRequest<Drawable> load_6(File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    public GlideRequest<Drawable> load_7(Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    public GlideRequest<Drawable> load_8(URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    public GlideRequest<Drawable> load_9(byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    /**
     * Like every load_N here, this returns a new Drawable request from the superclass, cast to
     * GlideRequest.
     */
    public GlideRequest<Drawable> load_10(Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }
}
