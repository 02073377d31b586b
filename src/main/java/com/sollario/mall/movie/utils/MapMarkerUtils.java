/*
 * Places markers on an AMap 2D map: one GPS marker for the user's position and a marker for each
 * cinema, numbered or labelled. The only state is the current GPS marker, which refreshGpsMarker
 * removes and re-adds; drawCinemaMarkers clears the whole map first and re-adds the GPS marker if
 * one had been shown. CinemaInfo entries become CinemaMarkers by parsing each GPS address, a
 * tapped marker is mapped back to its cinema by exact coordinates, and showAllMarkers fits the
 * camera to the markers. Errors are caught and logged, and the failing method then returns null or
 * 0.
 */
package com.sollario.mall.movie.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.location.BaseLocationUtils;
import com.rensarix.baselibrary.utils.location.LocationModel;
import com.sollario.mall.base.utils.helpers.LocationHelper;
import com.sollario.mall.movie.MovieResources.DrawableRes;
import com.sollario.mall.movie.MovieResources.IdRes;
import com.sollario.mall.movie.MovieResources.LayoutRes;
import com.sollario.mall.movie.MovieResources.MipmapRes;
import com.sollario.mall.movie.model.CinemaMarker;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.view.MarkView;

import java.util.ArrayList;
import java.util.List;

public class MapMarkerUtils {


    /**
     * Last GPS marker added by addGpsMarker, or null if none has been drawn.
     */
    private Marker gpsMarker;

    /**
     * Draws a marker at once from the position DistanceUtils already has, then starts a location
     * request. Each non-null result redraws the marker, again reading the position from
     * DistanceUtils rather than from the callback's location.
     */
    public void showGpsMarker(Context context,AMap aMap) {
        DistanceUtils instance = DistanceUtils.getInstance();
        LatLng myLatLng = instance.getMyLatLng(context);
        addGpsMarker(context,aMap, myLatLng);
        LocationHelper.createClientOption().startLocation(context, new BaseLocationUtils.LocationCallback() {
            @Override
            public void onLocationResult(LocationModel location) {
               if(location==null) return;
                refreshGpsMarker( context, aMap);
            }
        },"MapMakerUtils");
    }

    public void refreshGpsMarker(Context context,AMap aMap){
        if (gpsMarker != null) {
            gpsMarker.remove();
        }
        DistanceUtils instance = DistanceUtils.getInstance();
        LatLng ll = instance.getMyLatLng( context);
        addGpsMarker(context, aMap, ll);
    }

    public void addGpsMarker(Context context,AMap aMap,LatLng ll){
        try {
            if (aMap == null) return;
            // A zero latitude or longitude is treated as no position, so no marker is added and
            // gpsMarker keeps its old value.
            if(ll == null || ll.latitude ==0 || ll.longitude ==0) return;
            MarkView markView = new MarkView(context);
            markView.loadIcon( context, MipmapRes.icon_gps_point);
            MarkerOptions gpsMarkerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(markView))
                    .position(ll)
                    .draggable(false);
             gpsMarker = aMap.addMarker(gpsMarkerOptions);
        } catch (Exception ex) {
            Logger.error("MapMakerUtils", "addGpsMarker  : " + ex.getMessage());
        }
    }

    /**
     * Returns null for null or empty input. Cinemas whose address parses to null are skipped, and
     * an exception stops the loop, keeping the markers built so far.
     */
    public List<CinemaMarker> toCinemaMarkers(List<CinemaInfo> cinemaInfos){
        List<CinemaMarker> markers = null;
        if (cinemaInfos != null && cinemaInfos.size() > 0) {
            markers = new ArrayList<>();
            try {
                for (CinemaInfo cinemaInfo : cinemaInfos) {
                    LatLng ll = DistanceUtils.getInstance().parseCinemaLocation(cinemaInfo.getGpsAddress());
                    if (ll != null) {
                        CinemaMarker cinemaMarker = new CinemaMarker(ll, cinemaInfo.getCinemaId(), cinemaInfo.getName());
                        markers.add(cinemaMarker);
                    }
                }
            } catch (Exception ex) {
                Logger.error("MapMakerUtils", "get  : " + ex.getMessage());
            }
        }
        return markers;
    }

    /**
     * Returns null when nothing could be parsed or on any exception. Otherwise it returns every
     * parsed marker, including ones that drawCinemaMarkers then skips for a zero coordinate or a
     * cinema id of 0.
     */
    public List<CinemaMarker> addCinemaMarkers(Context context,AMap aMap,List<CinemaInfo> cinemaInfos,int selectId,int markViewMode,boolean isShowName) {
        List<CinemaMarker> markers = null;
        if (context != null && cinemaInfos != null && cinemaInfos.size() > 0) {
            try {
                markers  = toCinemaMarkers(cinemaInfos);
                if(markers!=null&&markers.size()>0) {
                    drawCinemaMarkers( context, aMap, markers,selectId,markViewMode,isShowName);
                }else{
                    markers = null;
                }
            } catch (Exception ex) {
                Logger.error("MapMakerUtils", "addMakers  : " + ex.getMessage());
                markers = null;
            }
        }
        return markers;
    }

    public void drawCinemaMarkers(Context context, AMap aMap, List<CinemaMarker> cinemaMarkers, int selectId, int markViewMode, boolean isShowName) {
        if (context != null && cinemaMarkers != null && cinemaMarkers.size() > 0) {
            try {
                Logger.info("MapMakerUtils", "addMakers  : "+isShowName+" : "+selectId);
                // clear() also removes the GPS marker, so it is redrawn here, but only if one had
                // been shown before.
                aMap.clear();
                if (gpsMarker != null) {
                    refreshGpsMarker( context, aMap);
                }
                // index counts only the markers actually drawn, so the numbers stay consecutive:
                // if the second of three cinemas is skipped, the labels are 1 and 2.
                int index = 0;
                for (CinemaMarker cinemaMarker : cinemaMarkers) {
                    if (cinemaMarker == null || cinemaMarker.getLatLng() == null || cinemaMarker.getLatLng().latitude == 0 || cinemaMarker.getLatLng().longitude == 0 || cinemaMarker.getCinemaId() == 0)
                        continue;
                    index++;
                    // Mode 1 leaves the number blank; every other mode shows index. Both use the
                    // same background.
                    View view = LayoutInflater.from(context).inflate(LayoutRes.item_mark, null, false);
                    // 模式1下不显示序号
                    if (markViewMode == 1) {
                        ((TextView) view.findViewById(IdRes.tv_num)).setText("");
                        view.findViewById(IdRes.tv_num).setBackgroundResource(DrawableRes.icon_cinema_marker);
                    }else {
                        ((TextView) view.findViewById(IdRes.tv_num)).setText(index + "");
                        view.findViewById(IdRes.tv_num).setBackgroundResource(DrawableRes.icon_cinema_marker);
                    }

                    view.findViewById(IdRes.tv_name).setVisibility(View.GONE);
                    if(isShowName) {
                        view.findViewById(IdRes.tv_name).setVisibility(View.VISIBLE);
                    }
                    ((TextView) view.findViewById(IdRes.tv_name)).setText(StringUtils.isEmpty(cinemaMarker.getCinemaName())?"":cinemaMarker.getCinemaName());

                    // The selected cinema always shows its name, whatever isShowName is, in bold
                    // at 15sp, with the number replaced by the selected-marker background.
                    if (selectId == cinemaMarker.getCinemaId()) {
                        view.findViewById(IdRes.tv_name).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(IdRes.tv_num)).setText("");
                        view.findViewById(IdRes.tv_num).setBackgroundResource(DrawableRes.icon_mark_selected);
                        ((TextView) view.findViewById(IdRes.tv_name)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        ((TextView) view.findViewById(IdRes.tv_name)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    }

                    MarkerOptions markerOptions = new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .position(cinemaMarker.getLatLng())
                            .draggable(false);
                    aMap.addMarker(markerOptions);
                }

            } catch (Exception ex) {
                Logger.error("MapMakerUtils", "addGpsMarker  : " + ex.getMessage());
            }
        }
    }


    /**
     * Matches the tapped marker's position against each entry by exact double equality, so it
     * relies on markers being added at the same LatLng objects' values. The first match wins,
     * which matters if two cinemas share coordinates; 0 is returned for no match or on error.
     */
    public int getMarkCinema(Marker marker, List<CinemaMarker> cinemaMarkers) {
       int  cinemaId  =0;
        if (marker != null && cinemaMarkers != null && cinemaMarkers.size() > 0) {
            try {
                for (CinemaMarker cinemaMarker : cinemaMarkers) {
                    LatLng ll = cinemaMarker.getLatLng();
                    if (marker.getPosition().latitude == ll.latitude
                            && marker.getPosition().longitude == ll.longitude) {
                        cinemaId= cinemaMarker.getCinemaId();
                        break;
                    }
                }
            } catch (Exception ex) {
                Logger.error("MapMakerUtils", "getMarkCinema  : " + ex.getMessage());
            }
        }
        return cinemaId;
    }

    /**
     * Fits the camera so the bounds of every marker are in view, with 90 px of padding on each
     * side; on an exception the camera is left as it was.
     */
    public void showAllMarkers(AMap aMap,List<CinemaMarker>  cinemaMarkers){
        if (cinemaMarkers != null && cinemaMarkers.size() > 0) {
            try {
                LatLngBounds.Builder builder = LatLngBounds.builder();
                for (CinemaMarker cinemaMarker : cinemaMarkers) {
                    builder.include(cinemaMarker.getLatLng());
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 90));
            }catch (Exception ex){
                Logger.error("MapMakerUtils", "showAllMarkers  : " + ex.getMessage());
            }
        }
    }
}
