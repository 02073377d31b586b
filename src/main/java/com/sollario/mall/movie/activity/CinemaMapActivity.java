/*
 * Shows a list of cinemas as markers on an AMap map, with a detail card for the selected cinema.
 * The launching intent carries a bundle holding a MapTransition. Map setup waits 50 ms on a
 * main-thread Handler, then initView and initEvent run, and initData runs on a new thread.
 * initData picks the selected cinema and posts marker drawing back to the Handler. The camera
 * moves to the selected cinema once both that posted step and the map-loaded callback have run;
 * whichever comes second triggers the move. Marker taps change the selection, and crossing zoom 14
 * toggles name labels on the markers.
 */
package com.sollario.mall.movie.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.movie.MovieResources;
import com.sollario.mall.movie.model.CinemaMarker;
import com.sollario.mall.movie.model.MapTransition;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.utils.DistanceUtils;
import com.sollario.mall.movie.utils.MapMarkerUtils;
import com.sollario.mall.movie.utils.MapUtils;
import com.sollario.mall.movie.utils.MovieNavigator;

import java.util.List;

public class CinemaMapActivity extends MallBaseActivity implements View.OnClickListener{

    public static final String TAG = "CinemaMapActivity";
    /**
     * Key of the MapTransition parcelable inside the bundle stored under Data_Key_Bundle.
     */
    public static final String Data_Key = "data_key";
    /**
     * Key of the intent's bundle extra that initView reads.
     */
    public static final String Data_Key_Bundle = "data_key_bundle";
    private final long Animation_Time = 3000;
    private TextView tv_cinema_num;
    private TextView tv_cinema_name;
    private TextView tv_cinema_addr;
    private TextView tv_cinema_price;
    private TextView tv_cinema_dist;
    private ImageView iv_cinema_flag;

    private MapTransition mapTransition;
    private MapView mapView;
    private AMap aMap;
    private CameraPosition cameraPosition;
    private List<CinemaInfo> cinemaList;
    private List<CinemaMarker> listMarkers;
    private Handler handler;
    /**
     * Tracks whether the markers are currently drawn with names, so the camera listener redraws
     * only when zoom crosses 14.
     */
    private boolean isShowCinemaName_map = false;
    /**
     * Cinema id whose marker is drawn as selected. It is 0 when no cinema is chosen in cinema-list
     * mode.
     */
    private int selectcinemaId = 0;
    private CinemaInfo selectCinema;
    /**
     * Zero-based position of selectCinema in cinemaList, shown as a one-based number on the card.
     */
    private int selectindex;
    private int showType;
    private MapMarkerUtils mapMakerUtils;
    /**
     * Records whether onResume has already run, because the map view may be created after it.
     */
    private boolean isActivityResumed = false;
    /**
     * Set by the map-loaded callback. The marker setup step checks it to decide whether to move
     * the camera itself.
     */
    private boolean isMapLoaded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MovieResources.LayoutRes.activity_movie_map);
        handler = new Handler();
        // The map view is looked up and created only after this 50 ms delay. Until then mapView
        // stays null, and the lifecycle overrides skip it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapView = (MapView) findViewById(MovieResources.IdRes.map_view);
                mapView.onCreate(savedInstanceState);
                // onResume may already have run while mapView was still null, so the resume is
                // forwarded here. Without this the map would never get onResume.
                if (isActivityResumed) {
                    mapView.onResume();
                }
                // initView sets aMap, which initEvent uses to register listeners, so this order
                // must hold.
                initView();
                initEvent();
                // initData reads the cinema list off the main thread. Its UI work is posted back
                // through handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }).start();
            }
        },50);
    }


    @Override
    public void initView() {
        StatusBarUtils.applyStatusBarStyle(this,true);
        // The map must come from mapView, so this only works after the delayed creation in
        // onCreate.
        aMap = mapView.getMap();
        ((TextView) findViewById(MovieResources.IdRes.tv_title)).setText("查找影院");
        Bundle bundle = getIntent().getBundleExtra(Data_Key_Bundle);
        if (bundle != null) {
            mapTransition = bundle.getParcelable(Data_Key);
        }
        // The text views are looked up only when data exists. Without data, initData returns
        // early, so showCinema never touches these null views.
        if (hasMapData()){
            tv_cinema_num = (TextView) findViewById(MovieResources.IdRes.tv_cinema_num);
            tv_cinema_name = (TextView) findViewById(MovieResources.IdRes.tv_cinema_name);
            tv_cinema_addr = (TextView) findViewById(MovieResources.IdRes.tv_cinema_address);
            tv_cinema_price = (TextView) findViewById(MovieResources.IdRes.tv_low_price);
            tv_cinema_dist = (TextView) findViewById(MovieResources.IdRes.tv_distance);
            iv_cinema_flag = (ImageView) findViewById(MovieResources.IdRes.iv_cinema_flag);
            ((TextView) findViewById(MovieResources.IdRes.tv_title)).setText("查找影院");
        }else{
            showErrorView("");
        }
    }

    /** The camera position, rect and a non-empty cinema list that the map screen needs. */
    private boolean hasMapData(){
        return mapTransition != null && mapTransition.getCameraPosition() != null && mapTransition.getMaprect() != null && mapTransition.getCinemalist() != null && mapTransition.getCinemalist().size() > 0;
    }

    private void initData(){
        // initView shows the error view when mapTransition or its camera position, rect or
        // non-empty cinema list is missing; nothing is loaded then.
        if (!hasMapData()){
            return;
        }
        showType = mapTransition.getFromType();
        cameraPosition = mapTransition.getCameraPosition();
        cinemaList = mapTransition.getCinemalist();
        if (showType == MapTransition.FromType_Cinem_List){
            // In cinema-list mode the passed id is used as is. 0 means no preselection, and then
            // getCinema finds nothing unless some cinema has id 0.
            selectcinemaId = mapTransition.getCinemaId() != 0 ? mapTransition.getCinemaId() : 0;
        }else{
            // In the other mode an id of 0 falls back to the first cinema, so some cinema is
            // always selected. For example, id 0 with a list starting at cinema 801 selects 801.
            selectcinemaId = mapTransition.getCinemaId() == 0 ? mapTransition.getCinemalist().get(0).getCinemaId() : mapTransition.getCinemaId();
        }
        // Sets selectCinema and selectindex before the UI step reads them.
        getCinema(cinemaList,selectcinemaId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // aMap is nulled in onDestroy, so a post that arrives after destruction does
                // nothing.
                if (aMap == null){
                    return;
                }
                MapUtils.getInstance().initMap(CinemaMapActivity.this,aMap, cameraPosition.target,cameraPosition.zoom);
                listMarkers = getMapMakerUtils().addCinemaMarkers(CinemaMapActivity.this,aMap,cinemaList,selectcinemaId,showType,isShowCinemaName_map);
                getMapMakerUtils().showGpsMarker(CinemaMapActivity.this,aMap);
                showCinema(cinemaList,selectcinemaId);
                // If the map has already loaded, its callback found cameraPosition unset or ran
                // first, so the camera move is done here instead.
                if (isMapLoaded){
                    moveCameraToSelected();
                }
            }
        });
    }

    /**
     * Refreshes selectCinema through getCinema, then fills the card. If no cinema matches
     * cinemaId, the card keeps its previous contents.
     */
    private void showCinema(List<CinemaInfo> list,int cinemaId){
        getCinema(list,cinemaId);
        if(selectCinema !=null){
            View v = findViewById(MovieResources.IdRes.iv_arrow);
            v.setVisibility(View.VISIBLE);
            if (selectCinema.getIsVisited() == CinemaInfo.IsVisit_yes){
                iv_cinema_flag.setImageResource(MovieResources.DrawableRes.icon_go_over);
            }else{
                iv_cinema_flag.setImageBitmap(null);
            }
            if (showType == MapTransition.FromType_Cinem_List){
                tv_cinema_num.setText("");
            }else{
                // One-based label: selectindex 2 shows "3". In cinema-list mode the number is left
                // blank.
                tv_cinema_num.setText((selectindex+1)+"");
            }
            tv_cinema_name.setText(selectCinema.getName());
            tv_cinema_addr.setText(selectCinema.getAddress());
            if (selectCinema.getLowPrice() > 0){
                tv_cinema_price.setVisibility(View.VISIBLE);
                // Builds the lowest price with PriceUtils using the arguments 10 and 15 and the
                // suffix "起". A price of 0 or less hides the field instead.
                tv_cinema_price.setText(PriceUtils.getInstance().getPriceWithSuffix(selectCinema.getLowPrice(), 10, 15, "起"));
            }else{
                tv_cinema_price.setText("");
                tv_cinema_price.setVisibility(View.GONE);
            }
            if (selectCinema.getDistanceMeter() > 0){
                tv_cinema_dist.setVisibility(View.VISIBLE);
                // Distance in meters is formatted as kilometres with a "km" suffix. A value of 0
                // or less hides the field.
                tv_cinema_dist.setText(DistanceUtils.getInstance().formatKm(selectCinema.getDistanceMeter()) + "km");
            }else{
                tv_cinema_dist.setText("");
                tv_cinema_dist.setVisibility(View.GONE);
            }
        }
    }

    private void initEvent() {
        setPageEvent(15);
        findViewById(MovieResources.IdRes.bt_back).setOnClickListener(this);
        findViewById(MovieResources.IdRes.ll_item).setOnClickListener(this);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // The check is strictly greater than 14, so zoom 15 turns names on and zoom 14
                // turns them off. The flag makes the redraw happen only on the crossing, not on
                // every camera move.
                if (cameraPosition != null && cameraPosition.zoom > 14) {
                    if (!isShowCinemaName_map) {
                        isShowCinemaName_map = true;
                        getMapMakerUtils().drawCinemaMarkers(CinemaMapActivity.this, aMap, listMarkers, selectcinemaId, showType, isShowCinemaName_map);
                    }
                } else {
                    if (isShowCinemaName_map){
                        isShowCinemaName_map = false;
                        getMapMakerUtils().drawCinemaMarkers(CinemaMapActivity.this, aMap, listMarkers, selectcinemaId, showType, isShowCinemaName_map);
                    }
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener(){
            @Override
            public void onMapLoaded() {
                // initData's posted step reads this flag. Whichever of the two runs later moves
                // the camera.
                isMapLoaded = true;
                // cameraPosition is null until initData has run. In that case the posted step will
                // do the move.
                if (cameraPosition != null){
                    moveCameraToSelected();
                }
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                try{
                    Logger.info(TAG, "onMarkerClick  : " + aMap.getMapScreenMarkers().size());
                    // Maps the tapped marker back to its cinema id. Any exception here is logged,
                    // and the tap is still consumed.
                    int markId = getMapMakerUtils().getMarkCinema(marker,listMarkers);
                    selectcinemaId = markId;
                    getMapMakerUtils().drawCinemaMarkers(CinemaMapActivity.this, aMap, listMarkers, markId, showType, isShowCinemaName_map);

                    showCinema(cinemaList,markId);
                }catch (Exception ex){
                    Logger.error(TAG, "onMarkerClick  : " + ex.getMessage());
                }
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
    }


    /**
     * Linear scan of the list. With duplicate ids the last match wins. With no match, selectindex
     * and selectCinema keep their previous values, which start as 0 and null.
     */
    private void getCinema(List<CinemaInfo> list,int cinemaId){
        for (int i = 0; i < list.size(); i++){
            if (cinemaId == list.get(i).getCinemaId()){
                selectindex = i;
                selectCinema = list.get(i);
            }
        }
    }

    private void moveCameraToSelected(){
        // Centres on the selected cinema's parsed GPS location at the passed zoom. Without a
        // cinema or a GPS string, it falls back to the passed camera position.
        if (selectCinema != null && !StringUtils.isEmpty(selectCinema.getGpsAddress())){
            LatLng latLng = DistanceUtils.getInstance().parseCinemaLocation(selectCinema.getGpsAddress());
            CameraPosition cp = CameraPosition.builder().zoom(cameraPosition.zoom).target(latLng).build();
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
        }else{
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
        // mapView is null before the delayed creation in onCreate. The pending runnable checks
        // isActivityResumed to cover that case.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityResumed = false;
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null){
            // The map saves its own state into the same bundle that onCreate later passes to
            // mapView.onCreate.
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the delayed map creation and any posted marker setup still pending on this
        // Handler.
        handler.removeCallbacksAndMessages(null);
        if (mapView != null){
            // Clearing aMap makes a marker setup posted later by the background thread return
            // early.
            aMap = null;
            mapView.onDestroy();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == MovieResources.IdRes.bt_back){
            finish();
        }else if (v.getId() == MovieResources.IdRes.ll_item){
            // An id of 0 means no real cinema is selected, so tapping the card does nothing then.
            if (selectCinema != null && selectCinema.getCinemaId() != 0){
                DataReporter.getInstance().reportEvent(context, 17);
                // Opens the schedule screen, passing the cinema id as a string.
                MovieNavigator.getInstance().openCinemaSchedule(this, false, selectCinema.getCinemaId() + "", null,null);
            }
        }
    }

    private void Animation(){
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取控件属性后，移除监听器
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                Rect viewRect = new Rect();
                mapView.getGlobalVisibleRect(viewRect);
                Logger.info(TAG, "onGlobalLayout  : " + viewRect.top);
                Logger.info(TAG, "onGlobalLayout  : " + viewRect.bottom);
                Rect oldRect = mapTransition.getMaprect();
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rllp.topMargin= oldRect.top - viewRect.top;
                rllp.height = mapTransition.getMapHeight();
                mapView.setLayoutParams(rllp);

                int targetY = (viewRect.bottom - viewRect.top) / 2 + viewRect.top;
                int localY = oldRect.top + mapTransition.getMapHeight() / 2 ;
                Logger.info(TAG, "onGlobalLayout  : " + localY + " / " + targetY);
                ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(mapView, "translationY", targetY - localY);

                final float scaleRate = (viewRect.bottom - viewRect.top) / mapTransition.getMapHeight();
                Logger.info(TAG, "onGlobalLayout  : " + scaleRate);
                final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mapView, "scaleY", 1, scaleRate);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(translationYAnimator, scaleYAnimator);
                animatorSet.setDuration(Animation_Time);
                animatorSet.start();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        Logger.info(TAG, "onAnimationEnd  : ");
                        View v = findViewById(MovieResources.IdRes.ll_cinema);
                        v.setVisibility(View.VISIBLE);
                    }
                });
                scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Logger.info(TAG, "onAnimationUpdate  : ");
                        mapView.invalidate();
                    }
                });
            }
        });
    }

    /**
     * Creates the marker helper on first use and then reuses it, so the same instance serves
     * setup, camera changes and marker clicks.
     */
    private MapMarkerUtils getMapMakerUtils(){
        if (mapMakerUtils == null){
            mapMakerUtils = new MapMarkerUtils();
        }
        return mapMakerUtils;
    }
}
