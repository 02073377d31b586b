/*
 * Shows a list of movie banners as swipeable ViewPager pages, one full-width image per banner.
 * setBanners replaces the list and notifies the pager. The pager then calls instantiateItem for
 * each page it needs and destroyItem for pages it drops. A tap on a page records a report event
 * and runs the banner's configured action.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.movie.MovieResources;

import java.util.List;

/**
 * @Description: 电影banner pagerAdapter
 */
public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Kept so new ImageViews can be built and banner actions can be run from click handlers.
     */
    private Context context;
    /**
     * Null until setBanners is called; getCount reports zero pages while it is null.
     */
    private List<CommonBanner> banners;

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    public void setBanners(List<CommonBanner> banners) {
        this.banners = banners;
        // Notifying is enough to refresh pages that are already built, because getItemPosition
        // returns POSITION_NONE.
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new ImageView is built on every call and nothing is reused, so destroyItem can simply
        // remove the view.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The height comes from a dimension resource and the width matches the pager.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(MovieResources.DimenRes.px373));
        imageView.setLayoutParams(params);
        if (banners != null) {
            // Captured as final so the click listener keeps the banner for this position even if
            // the list is replaced later.
            final CommonBanner banner = banners.get(position);
            //加载图片
            NinePatchLoader.getGlideLoader().display(imageView, banners.get(position).getImgUrl(), MovieResources.Drawable2.img_default_1,MovieResources.Drawable2.img_default_1, ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener(){
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    /**
                     * 点击事件
                     */
                    try {
                        DataReporter.getInstance().reportEvent(context, 4);
                        // The banner's action data is JSON text parsed into an ActionObject; the
                        // action type is passed on as a string.
                        ActionObject actionObject = GsonUtils.fromJson(banner.getActionData(), ActionObject.class);
                        AppCommonAction.getInstance().doAction(context, null, banner.getActionType() + "", actionObject, "MovieFragment");

                    } catch (Exception e) {
                        Logger.error("MovieFragment","showBanners item onClick error:" + e.getMessage());
                        e.printStackTrace();
                    }

                }
            });
        }

        container.addView(imageView);
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return imageView;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page keeps its place, so every page is
        // destroyed and rebuilt after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
