/*
 * Implements ImageLoaderApi much like GlideImageLoader, with the same size-based URL building,
 * view tag and listener relay. The difference is that it shows loading and error images by setting
 * the view's background or image resource itself instead of handing them to Glide.
 * applyPlaceholder and applyError decide, based on whether a background id is given, whether the
 * drawable becomes the background or a centered image over that background. Resource-only display
 * sets the background with no Glide request. On a failed network load the error image is applied
 * after Glide's own failure handling.
 */
package com.rensarix.baselibrary.utils.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rensarix.baselibrary.AppResources;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;

public class NinePatchImageLoader implements ImageLoaderApi {
    private Context context;
    private int placeholderResId = -1;
    private int errorResId = -1;
    /**
     * This is the same tag key GlideImageLoader uses, so a view loaded by both shares its
     * first-build state.
     */
    private int tagKeyId = AppResources.IdRes.tag_glide_id;

    public NinePatchImageLoader(Context context, int placeholderResId, int errorResId) {
        this.context = context;
        this.placeholderResId = placeholderResId;
        this.errorResId = errorResId;
    }

    /**
     * With placeholderBgId > 0 the background becomes that id and the drawable is set as a
     * CENTER_INSIDE image on top. Otherwise the drawable itself becomes the background. Ids of 0
     * or less are skipped, so a drawable with placeholderBgId -1 sets only the background, and -1
     * for both sets nothing.
     */
    private void applyPlaceholder(ImageView view, int placeholderDrawableId, int placeholderBgId){
        if(view == null){
            return;
        }
        if(placeholderBgId > 0) {
            view.setBackgroundResource(placeholderBgId);

            // 作为占位图
            if(placeholderDrawableId > 0) {
                view.setImageResource(placeholderDrawableId);
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }else{
            // 作为占位图
            if(placeholderDrawableId > 0) {
                view.setBackgroundResource(placeholderDrawableId);
            }
        }
    }

    /**
     * Follows the same background and image rules as applyPlaceholder; an empty URL also comes
     * through here, carrying the loading id.
     */
    private void applyError(ImageView view, int errorDrawableId, int placeholderBgId){
        if(view == null){
            return;
        }
        if(placeholderBgId > 0) {
            view.setBackgroundResource(placeholderBgId);

            // 作为占位图
            if(errorDrawableId > 0) {
                view.setImageResource(errorDrawableId);
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }else{
            // 作为占位图
            if(errorDrawableId > 0) {
                view.setBackgroundResource(errorDrawableId);
            }
        }
    }

    /**
     * Synchronous fetch at original size, with Integer.MIN_VALUE as Glide's original-size marker;
     * an empty URL or any failure returns null.
     */
    @Override
    public Bitmap loadBitmap(String url) throws Exception {
        Bitmap bitmap = null;
        if(!StringUtils.isEmpty(url)) {
            try {
                bitmap = Glide.with(context).load(url).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            } catch (Exception e) {
                Logger.error("GlideRequest" , "getBitmapSync  : " + e.getMessage());
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Sets resId as the background directly, with no Glide request; a null view or an id of 0 or
     * less does nothing.
     */
    @Override
    public void displayResource(ImageView view, int resId) {
        if(view == null || resId <= 0){
            return;
        }
        try {
            view.setBackgroundResource(resId);
        } catch (Exception e) {
            Logger.error("GlideRequest" , "display  : " + e.getMessage());
        }
    }

    @Override
    public void display(ImageView view, String url) {
        // Uses the loader-wide placeholderResId as the loading image.
        display(view, url, placeholderResId);
    }

    @Override
    public void display(ImageView view, String url, int loadingResId) {
        // The one id is passed as both the loading image and the error image.
        display(view, url, loadingResId, loadingResId);
    }

    public void display(final ImageView view, String url, int loadingResId, int errorResId) {
        // A null scale type leads to center-cropping; no background and no listener are set.
        display(view, url, loadingResId, errorResId, null);
    }

    @Override
    public void display(ImageView view, String url, int loadingResId, int errorResId,
                        int placeholderBgId, ImageView.ScaleType scaleType, LoadingListener listener) {
        displayImage(view, url, loadingResId, errorResId, placeholderBgId, scaleType, listener, false);
    }

    /**
     * A null view returns at once. The loading image is written to the view before the request
     * starts, so Glide receives no placeholder apart from the null one used when neither the
     * argument nor the default is set. Here errorResId is the parameter, which hides the field of
     * the same name.
     */
    public void displayImage(final ImageView view, final String url, final int loadingResId, final int errorResId,
                             final int placeholderBgId, final ImageView.ScaleType scaleType, final LoadingListener listener, boolean fullScreen) {
        if(view == null){
            return;
        }
        if(StringUtils.isEmpty(url)) {
            // With an empty URL there is no request: the view gets FIT_XY and the loading id under
            // applyError's background rules.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            applyError(view, loadingResId, placeholderBgId);
        } else {
            try {
                DrawableTypeRequest request = Glide.with(context).using(new GlideUrlLoader(context)).load(new UrlBuilder() {
                    @Override
                    public String buildUrl(int width, int height) {
                        // Same first-build tag rule as in GlideImageLoader: only the first URL
                        // built for an untagged view asks buildOssUrl for the blurred variant.
                        Object urlKey = view.getTag(tagKeyId);
                        boolean isFirst = (urlKey == null);
                        if(isFirst) {
                            view.setTag(tagKeyId, url);
                        }
                        String buildUrl = ImageLoaderManager.buildOssUrl(url, width, isFirst ? 1 : 0);
                        Logger.debug("GlideRequest" , "buildUrl : width = " + width + ", height = " + height + ", url = " + buildUrl);
                        return buildUrl;
                    }
                });
                // FIT_XY holds for the placeholder and thumbnail until setResource applies the
                // caller's scale type.
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                // The 7% thumbnail request also goes through buildUrl, with its own smaller width.
                request.thumbnail(0.07f);
                if(!fullScreen)request.asBitmap();
                // This check is != -1, but applyPlaceholder ignores any id of 0 or less, so an id
                // of 0 reaches it and sets nothing.
                if (loadingResId != -1) {
                    applyPlaceholder(view, loadingResId, placeholderBgId);
                } else {
                    if(placeholderResId != -1){
                        applyPlaceholder(view, placeholderResId, placeholderBgId);
                    }else {
                        request.placeholder((Drawable) null);
                    }
                }

                // With no scale type Glide center-crops; with one, no transform is set here.
                if (scaleType == null) {
                    request.centerCrop();
                }

                request.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .dontAnimate();
                if (!fullScreen) {
                    request.into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(view) {
                        @Override
                        protected void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
                            if (resource != null) {
                                if(scaleType != null){
                                    view.setScaleType(scaleType);
                                }
                                // setImageDrawable replaces only the image, so any background set
                                // by applyPlaceholder stays behind the loaded drawable.
                                view.setImageDrawable(resource);
                                if (listener != null) {
                                    // The listener gets null for the bitmap, because the loaded
                                    // resource is a drawable.
                                    listener.onLoadingComplete(url, view, null);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onLoadingFailed(url, view, new Exception("resource is null"));
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // super runs first so that Glide's own failure handling on the view
                            // happens before applyError, which leaves errorResId and
                            // placeholderBgId as the last values written to the view.
                            super.onLoadFailed(e, errorDrawable);
                            applyError(view, errorResId, placeholderBgId);
                            if (listener != null) {
                                listener.onLoadingFailed(url, view, e);
                            }
                        }

                        @Override
                        public void onStart() {
                            if (listener != null) {
                                listener.onLoadingStarted(url, view);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            if (listener != null) {
                                listener.onLoadingCancelled(url, view);
                            }
                        }
                    });
                }else{
                    // The full-screen path uses Glide's standard view target, so neither
                    // applyError nor the listener runs on it.
                    if(scaleType != null){
                        view.setScaleType(scaleType);
                    }
                    request.into(view);
                }
            } catch (Exception e) {
                Logger.error("GlideRequest" , "display  : " + e.getMessage());
            }
        }
    }

    @Override
    public void display(ImageView view, String url, int loadingResId, ImageView.ScaleType scaleType) {
        // The loading image doubles as the error image.
        display(view, url, loadingResId, loadingResId, scaleType);
    }

    @Override
    public void display(ImageView view, String url, int loadingResId, int errorResId, ImageView.ScaleType scaleType) {
        // No background (-1) and no listener.
        display(view, url, loadingResId, errorResId, -1, scaleType, null);
    }

    @Override
    public void displayWithListener(final ImageView view, final String url, final LoadingListener listener) {
        if(listener == null){
            return;
        }
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .crossFade();

        request.asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                if(view != null) {
                    view.setImageBitmap(resource);
                }
                listener.onLoadingComplete(url, view, resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                listener.onLoadingCancelled(url, view);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                listener.onLoadingFailed(url, view, e);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                listener.onLoadingStarted(url, view);
            }
        });
    }

    @Override
    public void loadWithListener(String url, LoadingListener listener) {
        // A fetch with no view, so the result goes only to the listener.
        displayWithListener(null, url, listener);
    }

    @Override
    public void displayWithBackground(ImageView view, String url, int loadingResId, int placeholderBgId, ImageView.ScaleType scaleType) {
        // The loading image also serves as the error image, laid out over placeholderBgId by
        // applyPlaceholder or applyError.
        display(view, url, loadingResId, loadingResId, placeholderBgId, scaleType, null);
    }

}
