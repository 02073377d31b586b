/*
 * Glide model loader that turns each UrlBuilder model into a URL using the width and height Glide
 * passes in once the target size is known; getUrl only delegates to buildUrl.
 */
package com.rensarix.baselibrary.utils.ImageLoader;

import android.content.Context;

public class GlideUrlLoader extends com.bumptech.glide.load.model.stream.BaseGlideUrlLoader<UrlBuilder> {
    public GlideUrlLoader(Context context) {
        super(context);
    }

    @Override
    protected String getUrl(UrlBuilder model, int width, int height) {
        return buildUrl(model, width, height);
    }

    protected String buildUrl(UrlBuilder urlBuilder, int width, int height) {
        return urlBuilder.buildUrl(width, height);
    }
}
