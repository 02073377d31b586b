/*
 * Decides at startup whether a launch ad may be shown, and moves the user from the entrance screen
 * to the next activity. shouldShowAd keeps a single ad record in the "MaiZuo_Common" preferences
 * under "ad_display" and counts how many times that ad id has been shown, refusing once the count
 * reaches the ad's display limit. openNextPage sends the user to city selection when no city name
 * or business city id is stored, and to MainActivity otherwise. It passes along any startup action
 * and then finishes the calling activity.
 */
package com.rensarix.maizuo.main.startup.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.startup.model.entity.Ad;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.movie.activity.SelectCityActivity;
import com.sollario.mall.movie.utils.CityManager;

public class StartupHelper {

    /**
     * Returns false only when the stored ad has the same id and its count has reached
     * displayTimes. A first ad or a different ad resets the count to 1 and replaces the stored
     * record, and any exception is caught and falls through to true. Example: with displayTimes 3
     * and a stored count of 2, the count becomes 3 and the method returns true; the next call
     * returns false.
     */
    public static boolean shouldShowAd(Context context, Ad data) {
        try {
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("MaiZuo_Common", Context.MODE_PRIVATE);
            String adDisplay = sp.getString("ad_display", "");
            if (TextUtils.isEmpty(adDisplay)) {
                //首次保存该广告
                data.setCurrentShowTimes(1);
                sp.edit().putString("ad_display", GsonUtils.toJson(data)).apply();
            } else {
                Ad currentAd = GsonUtils.fromJson(adDisplay, Ad.class);
                if (data.getAdsId().equals(currentAd.getAdsId())) {
                    //保存的广告与当前广告一致
                    if (currentAd.getCurrentShowTimes() >= data.getDisplayTimes()) {
                        //不展示
                        return false;
                    } else {
                        //展示
                        currentAd.setCurrentShowTimes(currentAd.getCurrentShowTimes() + 1);
                        sp.edit().putString("ad_display", GsonUtils.toJson(currentAd)).apply();
                    }
                } else {
                    //保存的广告与当前的广告不一致，展示，保存最新的广告
                    data.setCurrentShowTimes(1);
                    sp.edit().putString("ad_display", GsonUtils.toJson(data)).apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 打开下一个页面
     *
     * @param activity           当前页面
     * @param startUpActionEntity 下一个页面参数
     */
    public void openNextPage(Activity activity, ActionEntity startUpActionEntity) {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "EntranceActivity");
        if (startUpActionEntity != null) {
            Bundle bundle = new Bundle();
            // Stored as a Serializable under "actionEntity" so the next activity can read it back
            // from its extras.
            bundle.putSerializable("actionEntity", startUpActionEntity);
            intent.putExtras(bundle);
        }
        String cityName = CityManager.getInstance2().getCityName(activity);
        int cityId = CityManager.getInstance2().getBusinessCityId(activity);
        // A missing city name or a zero city id both count as no city chosen. The same test is
        // repeated after startActivity to choose the transition.
        if (StringUtils.isEmpty(cityName) || cityId == 0) {
//            跳转城市选择页面
            intent.setClass(activity, SelectCityActivity.class);
        } else {
//            跳转APP首页
            intent.setClass(activity, MainActivity.class);
        }
        activity.startActivity(intent);
        if (StringUtils.isEmpty(cityName) || cityId == 0) {
            // The custom enter animation is used only on the city-selection route; the home route
            // keeps the default transition.
            activity.overridePendingTransition(R.anim.anim_activity_enter, 0);
        }
        // Finishing removes the entrance screen, so pressing back from the next page does not
        // return to it.
        activity.finish();
    }
}
