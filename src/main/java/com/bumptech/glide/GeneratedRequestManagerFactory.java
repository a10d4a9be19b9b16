/*
 * Builds each request manager Glide asks for by passing all four arguments straight into
 * GlideRequests. It keeps no state, so one instance can serve every lifecycle and context.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.kc.clean.imobile.app.GlideRequests;

/**
 * Hand-written in place of the factory Glide's annotation processor would generate: every
 * RequestManager Glide hands out is the app's GlideRequests, which returns GlideRequest builders.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
            Context context) {
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
