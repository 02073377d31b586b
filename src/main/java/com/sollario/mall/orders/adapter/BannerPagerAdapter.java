/*
 * Supplies ViewPager pages for promotion banners. Each page is a rounded image loaded from the
 * banner's image URL with a default placeholder; it is added to the container in instantiateItem
 * and removed in destroyItem. Tapping a page parses the banner's actionData JSON into an
 * ActionObject and passes it to AppCommonAction, with the action type as a string. The list is
 * given through setBanners, which makes the pager recount.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.sollario.mall.base.banner.model.SimpleBanner;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.orders.OrdersResources;
import com.sollario.mall.base.widget.SelectableRoundedImageView;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;

    private List<SimpleBanner> banners;

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list reference and notifies the pager so getCount and existing pages are
     * refreshed.
     */
    public void setBanners(List<SimpleBanner> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return banners == null ? 0 : banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SelectableRoundedImageView imageView = new SelectableRoundedImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The height comes from the px373 dimension and the width fills the pager.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(OrdersResources.DimenRes.px373)));
        if (null != banners) {
            final SimpleBanner banner = banners.get(position);

            NinePatchLoader.getGlideLoader().display(imageView,
                    banner.getImgUrl(),
                    OrdersResources.DrawableRes.img_default_1,
                    OrdersResources.DrawableRes.img_default_1, ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure while parsing or dispatching, such as malformed actionData, is
                    // logged here instead of being thrown.
                    try {
                        ActionObject actionObject = GsonUtils.fromJson(banner.getActionData(), ActionObject.class);
                        AppCommonAction.getInstance().doAction(context, null, banner.getActionType() + "", actionObject, "PayResultActivity");
                    } catch (Exception e) {
                        Logger.error("PayResultActivity", "showBanners item onClick error:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem, so an identity
        // comparison matches them.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
