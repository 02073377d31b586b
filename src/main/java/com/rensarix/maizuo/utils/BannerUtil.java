/*
 * Turns lists of banner, event, news or advert records into lists of image URLs and shows them in
 * a RollViewPager found inside a given RelativeLayout. Each public show method picks the matching
 * extractor and may resize the container first. It then calls setupBanner, which builds the
 * indicator dots, registers the pager with GrowingIO banner tracking, wires the listeners and
 * starts rolling. The container must hold a view with id banner_vp, and a view with id
 * banner_points for the dots. getInstance creates one shared instance lazily on first call.
 */
package com.rensarix.maizuo.utils;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.collection.GrowingIO;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.ob.responseOb.BannerInfo;
import com.rensarix.maizuo.ob.responseOb.FilmEvent;
import com.rensarix.maizuo.ob.responseOb.FilmNews;
import com.rensarix.maizuo.ob.responseOb.RespOrderAdvert;
import com.rensarix.maizuo.view.custom.RollViewPager;

import java.util.ArrayList;
import java.util.List;

public class BannerUtil {

    public static BannerUtil instance;

    public static BannerUtil getInstance() {
        if (instance == null) {
            instance = new BannerUtil();
        }
        return instance;
    }

    private BannerUtil() {
    }

    /**
     * Home banner variant: the container height is left unchanged and no page-selected listener is
     * set.
     */
    public void showBanner(List<BannerInfo> bannerInfoList, RollViewPager.OnPagerClickListener onPagerClickListener, RelativeLayout relativeLayout) {
        List<String> picUrlList = extractPictureUrls(bannerInfoList);
        setupBanner(picUrlList, onPagerClickListener, null, relativeLayout);
    }

    /**
     * The height is applied before setup, through setLayoutHeight, so this container's layout
     * params must be LinearLayout.LayoutParams.
     */
    public void showEventBanner(List<FilmEvent> filmEventList, RollViewPager.OnPagerClickListener onPagerClickListener, RollViewPager.OnPagerSelectedListener onPagerSelectedListener, RelativeLayout relativeLayout, int height) {
        List<String> picUrlList = extractEventPics(filmEventList);
        setLayoutHeight(relativeLayout, height);
        setupBanner(picUrlList, onPagerClickListener, onPagerSelectedListener, relativeLayout);
    }

    public void showNewsBanner(List<FilmNews> filmNewsList, RollViewPager.OnPagerClickListener onPagerClickListener, RollViewPager.OnPagerSelectedListener onPagerSelectedListener, RelativeLayout relativeLayout, int height) {
        List<String> picUrlList = extractArticlePics(filmNewsList);
        setLayoutHeight(relativeLayout, height);
        setupBanner(picUrlList, onPagerClickListener, onPagerSelectedListener, relativeLayout);
    }

    public void showAdvertBanner(List<RespOrderAdvert> advertInfoList, RollViewPager.OnPagerClickListener onPagerClickListener, RelativeLayout relativeLayout, int height) {
        List<String> picUrlList = extractLogoUrls(advertInfoList);
        setLayoutHeight(relativeLayout, height);
        setupBanner(picUrlList, onPagerClickListener, null, relativeLayout);
    }

    /**
     * Returns without touching the pager when the URL list is null. That happens for a null or
     * empty source list, or when an extractor caught an exception.
     */
    private void setupBanner(List<String> picUrlList, RollViewPager.OnPagerClickListener onPagerClickListener,
                             RollViewPager.OnPagerSelectedListener onPagerSelectedListener, RelativeLayout relativeLayout) {
        if (picUrlList == null) {
            return;
        }
        // May be null when there is no context or no banner_points view, and that null is passed
        // on to setDotLists.
        List<View> dotList = createDotViews(picUrlList.size(), relativeLayout, AppContextHolder.context);
        RollViewPager rollViewPager = (RollViewPager) relativeLayout.findViewById(R.id.banner_vp);

        try {
            // GrowingIO gets one label per page, which is the page index as text; for example,
            // three URLs give "0", "1", "2". Any failure here is only printed, so tracking errors
            // never stop the banner from being set up.
            List<String> pagerUrls = new ArrayList<>();
            for (int i = 0; i < picUrlList.size(); i++) {
                pagerUrls.add(i + "");
            }
            GrowingIO.getInstance().trackBanner(rollViewPager, pagerUrls);
        } catch (Exception e) {
            e.printStackTrace();
        }

        rollViewPager.setDotLists(dotList);
        rollViewPager.setContext(AppContextHolder.context);
        rollViewPager.setImageUrlLists(picUrlList);
        rollViewPager.setMyOnPagerClickListener(onPagerClickListener);
        // A null listener leaves whatever selected listener the pager already had.
        if (onPagerSelectedListener != null) {
            rollViewPager.setMyPagerSelectedListener(onPagerSelectedListener);
        }
        // Rolling starts only after the URLs, dots and listeners are in place.
        rollViewPager.startRoll(true);
    }

    /**
     * Changes the height on the existing params object and sets it back so the new height is
     * applied. The cast throws ClassCastException unless the container sits in a LinearLayout.
     */
    public void setLayoutHeight(RelativeLayout relativeLayout, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        params.height = height;
        relativeLayout.setLayoutParams(params);
    }

    /**
     * Replaces the params entirely with full-width AbsListView params, for containers used as list
     * rows.
     */
    public void setListItemHeight(RelativeLayout relativeLayout, int height) {
        relativeLayout.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * 从 BannerInfo 中抽取 PictureAddr
     */
    public static List<String> extractPictureUrls(List<BannerInfo> bannerInfoList) {
        // Gives null rather than an empty list for null or empty input, and also when any element
        // throws (for example a null entry). Callers therefore get either every URL or none. Null
        // values returned by getPictureAddr are kept in the list.
        List<String> resultList = null;
        if (bannerInfoList != null && bannerInfoList.size() > 0) {
            try {
                resultList = new ArrayList<>();
                for (BannerInfo bannerInfo : bannerInfoList) {
                    resultList.add(bannerInfo.getPictureAddr());
                }
            } catch (Exception e) {
                resultList = null;
            }
        }
        return resultList;
    }

    public static List<String> extractLogoUrls(List<RespOrderAdvert> advertInfoList) {
        // Same contract as extractPictureUrls, reading each advert's logo.
        List<String> resultList = null;
        if (advertInfoList != null && advertInfoList.size() > 0) {
            try {
                resultList = new ArrayList<>();
                for (RespOrderAdvert advertInfo : advertInfoList) {
                    resultList.add(advertInfo.getLogo());
                }
            } catch (Exception e) {
                resultList = null;
            }
        }
        return resultList;
    }

    /**
     * 提取资讯图片地址
     */
    private static List<String> extractArticlePics(List<FilmNews> newsLst) {
        // Same contract as extractPictureUrls, reading each news item's article picture.
        List<String> result = null;
        if (newsLst != null && newsLst.size() > 0) {
            try {
                result = new ArrayList<String>();
                for (FilmNews filmNews : newsLst) {
                    result.add(filmNews.getArticlePic());
                }
            } catch (Exception e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * 提取活动图片地址
     */
    private static List<String> extractEventPics(List<FilmEvent> eventList) {
        // Has no exception guard, so an exception from an element propagates to the caller instead
        // of turning into null.
        List<String> result = null;
        if (eventList != null && eventList.size() > 0) {
            result = new ArrayList<String>();
            for (FilmEvent filmEvent : eventList) {
                result.add(filmEvent.getStaticpicAddress());
            }
        }
        return result;
    }


    /**
     * 创建对应的ImageView
     *
     * @param count 数量
     */
    private List<View> createDotViews(int count, RelativeLayout relativeLayout, Context context) {
        // Returns null when the context or the banner_points layout is missing. Otherwise it first
        // removes dots left by a previous call.
        if (context == null) {
            return null;
        }
        List<View> dotList = new ArrayList<View>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixel values.
        params.setMargins(8, 15, 8, 15);
        LinearLayout linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.banner_points);
        if (linearLayout == null) {
            return null;
        }
        linearLayout.removeAllViews();
        // With zero or one image no dots are built and an empty list is returned, so no indicator
        // shows.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                ImageView point = new ImageView(context);
                // 0 % count is 0, so only the first dot gets the current-page drawable and all
                // others get the plain one.
                if (i == 0 % count) {
                    point.setBackgroundResource(R.drawable.iv_feature_point_cur);
                } else {
                    point.setBackgroundResource(R.drawable.iv_feature_point);
                }
                point.setLayoutParams(params);
                dotList.add(point);
                linearLayout.addView(point);
            }
        }
        return dotList;
    }
}
