// Stand-in for the Baidu map SDK's navigation launcher (com.baidu.mapapi.navi.BaiduMapNavigation):
// instead of the vendor's web navigation page it hands the route to whichever installed app views a
// baidumap:// direction link; when none does, nothing opens.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {

    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
        LatLng start = option.getStartPoint();
        LatLng end = option.getEndPoint();
        if (start == null || end == null) {
            throw new IllegalArgumentException("start point or end point can not be null");
        }
        Uri uri = Uri.parse("baidumap://map/direction?origin=" + start.latitude + "," + start.longitude
                + "&destination=" + end.latitude + "," + end.longitude + "&mode=driving");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("BaiduMapNavigation", "no app for " + uri);
        }
    }
}
