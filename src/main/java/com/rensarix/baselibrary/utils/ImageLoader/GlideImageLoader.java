/*
 * Implements ImageLoaderApi on top of Glide. The display overloads fill in default arguments and
 * all end in displayImage. displayImage loads through GlideUrlLoader, so the URL is built by
 * ImageLoaderManager.buildOssUrl only once the target's size is known. A view tag under tagKeyId
 * records whether a URL has already been built for that view, and that choice selects the blurred
 * or plain variant. Placeholder and error images fall back from the argument to the ids given at
 * construction, and a LoadingListener, when one is given, is told when the load starts, succeeds,
 * fails or is cleared.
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

public class GlideImageLoader implements ImageLoaderApi {
    private Context context;
    /**
     * -1 means no default; displayImage then gives Glide a null placeholder or error drawable.
     */
    private int placeholderResId = -1;
    private int errorResId = -1;
    /**
     * Tag key under which displayImage stores the first URL built for a view.
     */
    private int tagKeyId = AppResources.IdRes.tag_glide_id;

    public GlideImageLoader(Context context, int placeholderResId, int errorResId) {
        this.context = context;
        this.placeholderResId = placeholderResId;
        this.errorResId = errorResId;
    }

    /**
     * get() blocks the calling thread until Glide finishes, and Integer.MIN_VALUE for both sizes
     * is Glide's request for the original image size. An empty URL or any failure gives null
     * rather than an exception.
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
     * Loads a local resource id through Glide with source disk caching; any exception is only
     * logged.
     */
    @Override
    public void displayResource(ImageView view, int resId) {
        try {
            Glide.with(context).load(resId)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .into(view);
        } catch (Exception e) {
            Logger.error("GlideRequest" , "display  : " + e.getMessage());
        }
    }

    /**
     * Uses the loader-wide placeholderResId as the loading image.
     */
    @Override
    public void display(ImageView view, String url) {
        display(view, url, placeholderResId);
    }

    /**
     * The one id serves as both the loading image and the failure image.
     */
    @Override
    public void display(ImageView view, String url, int loadingResId) {
        display(view, url, loadingResId, loadingResId);
    }

    /**
     * Passes a null scale type, so the request is center-cropped; no background and no listener
     * are set on this path.
     */
    public void display(final ImageView view, String url, int loadingResId, int failResId) {
        display(view, url, loadingResId, failResId, null);
    }

    /**
     * This entry point always makes a non-full-screen load.
     */
    @Override
    public void display(ImageView view, String url, int loadingResId, int failResId,
                        int transparentResId, ImageView.ScaleType scaleType, LoadingListener listener) {
        displayImage(view, url, loadingResId, failResId, transparentResId, scaleType, listener, false);
    }

    /**
     * A null view returns at once. When fullScreen is false, a custom target applies the requested
     * scale type only when a drawable arrives and passes events to the listener. When it is true,
     * Glide's plain view target is used and the listener is never called.
     */
    public void displayImage(final ImageView view, final String url, final int loadingResId, final int failResId,
                             int transparentResId, final ImageView.ScaleType scaleType, final LoadingListener listener, boolean fullScreen) {
        if(view == null){
            return;
        }
        // -1 leaves the view's current background alone.
        if (transparentResId != -1) {
            view.setBackgroundResource(transparentResId);
        }
        // An empty URL shows loadingResId through displayResource instead of making a network
        // load.
        if(StringUtils.isEmpty(url)) {
            displayResource(view, loadingResId);
        } else {
            try {
                DrawableTypeRequest request = Glide.with(context).using(new GlideUrlLoader(context)).load(new UrlBuilder() {
                    @Override
                    public String buildUrl(int width, int height) {
                        // The tag is set on the first build only. The first URL built for an
                        // untagged view gets isFirst 1, the blurred variant, and every later build
                        // for that view gets 0, including builds for other URLs, because nothing
                        // here clears the tag.
                        Object urlKey = view.getTag(tagKeyId);
                        boolean isFirst = (urlKey == null);
                        if(isFirst) {
                            view.setTag(tagKeyId, url);
                        }
                        // For url a.jpg, width 300 and isFirst 0, this gives
                        // a.jpg?x-oss-process=image/resize,w_300,limit_0.
                        String buildUrl = ImageLoaderManager.buildOssUrl(url, width, isFirst ? 1 : 0);
                        Logger.debug("GlideRequest" , "buildUrl : width = " + width + ", height = " + height + ", url = " + buildUrl);
                        return buildUrl;
                    }
                });
                // FIT_XY holds until a loaded drawable reaches setResource below, and only there
                // is the caller's scale type applied.
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                // Glide also loads a thumbnail at 7% of the target size, and it gets its own URL
                // through buildUrl; a 1000-pixel-wide target gives a width of about 70.
                request.thumbnail(0.07f);
                if(!fullScreen)request.asBitmap();
                // The placeholder is the argument if it is not -1, otherwise the loader-wide
                // default, otherwise none.
                if (loadingResId != -1) {
                    request.placeholder(loadingResId);
                } else {
                    if(placeholderResId != -1){
                        request.placeholder(placeholderResId);
                    }else {
                        request.placeholder((Drawable) null);
                    }
                }

                // The error image follows the same fallback order as the placeholder.
                if (failResId != -1) {
                    request.error(failResId);
                } else {
                    if(errorResId != -1) {
                        request.error(errorResId);
                    }else{
                        request.error((Drawable) null);
                    }
                }

                // With no scale type Glide center-crops; with one, no transform is set here.
                if (scaleType == null) {
                    request.centerCrop();
                }

                // dontAnimate is applied after crossFade, so it is the animation setting that
                // stands.
                request.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .dontAnimate();
                if (!fullScreen) {
                    request.into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(view) {
                        @Override
                        protected void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
                            // A null drawable is reported to the listener as a failure and is not
                            // shown.
                            if (resource != null) {
                                if(scaleType != null){
                                    view.setScaleType(scaleType);
                                }
                                view.setImageDrawable(resource);
                                if (listener != null) {
                                    // The listener gets null for the bitmap, because the loaded
                                    // resource here is a drawable.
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
                    // Full-screen loads set the scale type at once and let Glide's standard view
                    // target show the image.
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
    public void display(ImageView view, String url, int loadingResId, int failResId, ImageView.ScaleType scaleType) {
        // No background (-1) and no listener.
        display(view, url, loadingResId, failResId, -1, scaleType, null);
    }

    @Override
    public void display(ImageView view, String url, int loadingResId, ImageView.ScaleType scaleType) {
        // The loading image doubles as the error image.
        display(view, url, loadingResId, loadingResId, scaleType);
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
    public void displayWithBackground(ImageView view, String url, int loadingResId, int transparentResId, ImageView.ScaleType scaleType) {
        // The loading image also serves as the error image, and transparentResId becomes the
        // view's background before the load.
        display(view, url, loadingResId, loadingResId, transparentResId, scaleType, null);
    }

}
