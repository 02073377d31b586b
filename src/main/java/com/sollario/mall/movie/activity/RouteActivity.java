/*
 * Shows, on an AMap map, a route from the user's position to a cinema passed in through the
 * intent, with drive, bus and walk tabs. initView reads the cinema and the start point, then
 * initLoadRoute checks location permission. Without it, only start and end markers and a prompt
 * are shown; with it, initRouteInfo fires all three asynchronous route searches. The RouteSearch
 * callbacks store each result, and while initFlag is false they wait in loadCompate until all
 * three modes have answered, then draw the drive route. After that, each callback clears the map
 * and draws its own route at once, and ROUTE_TYPE selects the tab styling, bus panel and
 * navigation mode.
 */
package com.sollario.mall.movie.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.location.BaseLocationUtils;
import com.rensarix.baselibrary.utils.location.LocationModel;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.LocationHelper;
import com.sollario.mall.movie.MovieResources;
import com.sollario.mall.movie.model.entity.response.CinemaDetail;
import com.sollario.mall.movie.utils.CityManager;
import com.sollario.mall.movie.utils.DistanceUtils;
import com.sollario.mall.movie.utils.MapUtils;
import com.sollario.mall.movie.utils.NavigationUtils;
import com.sollario.mall.movie.utils.overlay.BusRouteOverlay;
import com.sollario.mall.movie.utils.overlay.DriveRouteOverlay;
import com.sollario.mall.movie.utils.overlay.RouteMarkerOverlay;
import com.sollario.mall.movie.utils.overlay.RouteOverlay;
import com.sollario.mall.movie.utils.overlay.WalkRouteOverlay;

import java.util.List;

/**
 * 高德导航路线规划
 */
public class RouteActivity extends MallBaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

    private static final String TAG = "RouteActivity";

    /**
     * Mode codes shared by the tab clicks, searchRouteResult, showRouteTime and the navigation
     * call; they start at 1 so that 0 can mean no tab selected.
     */
    public static final int ROUTE_TYPE_BUS = 1;
    public static final int ROUTE_TYPE_DRIVE = 2;
    public static final int ROUTE_TYPE_WALK = 3;

    /**
     * Currently selected mode. It is 0 before the first selection and is reset to 0 in
     * initRouteInfo, so that the guard in changeRouteType never skips the first real selection.
     */
    private int ROUTE_TYPE = 0;

    private MapView mapView;
    private AMap aMap;
    /**
     * 起点坐标
     */
    private LatLonPoint mStartPoint;

    /**
     * 终点坐标
     */
    private LatLonPoint mEndPoint;

    /**
     * City name taken from CityManager; it is passed as the city of every bus query.
     */
    private String mCurrentCityName;

    //路线规划
    private RouteSearch mRouteSearch;

    //数据
    private CinemaDetail cinemaDetail;

    /**
     * Latest result per mode, kept so that loadCompate can show all three once the first round is
     * complete.
     */
    private WalkRouteResult mWalkRouteResult;
    private BusRouteResult mBusRouteResult;
    private DriveRouteResult mDriveRouteResult;

    public static final String Data_Key = "Data_Key";
    public static final String Data_Key_Bundle = "Data_Key_Bundle";
    /**
     * False while the first round of searches is still being gathered; once true, every route
     * callback draws its own result immediately.
     */
    private boolean initFlag = false;
    /**
     * These flags are cleared when a round starts, so they record that each mode has answered in
     * the current round.
     */
    private boolean Bus_init;
    private boolean Drive_init;
    private boolean Walk_init;


    /**
     * MapView needs its own onCreate with the saved state before getMap is used in initView.
     * initEvent runs last, so the search listener and click handlers are attached after the first
     * load has started.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MovieResources.LayoutRes.activity_navigation_map);
        StatusBarUtils.applyStatusBarStyle(this, true);
        mapView = findViewById(MovieResources.IdRes.map_view);
        mapView.onCreate(savedInstanceState);
        initView();
        initLoadRoute(true);
        initEvent();

    }

    /**
     * Sets up the cinema, start and end points. It builds the map only when the end point parses;
     * otherwise the error view is shown and mRouteSearch stays null, which makes every later
     * search a no-op.
     */
    @Override
    public void initView() {
        aMap = mapView.getMap();
        initFlag = false;
        Bundle bundle = getIntent().getBundleExtra(Data_Key_Bundle);
        if (bundle != null) {
            cinemaDetail = bundle.getParcelable(Data_Key);
        }
        mCurrentCityName = CityManager.getInstance2().getCityName(this);
        // Any failure in here is only logged. For example, a missing bundle leaves cinemaDetail
        // null, getGpsAddress then throws, mEndPoint stays null, and the error view is shown.
        try {
            // Starts a location request with no callback; the start point below is read from
            // DistanceUtils instead.
            LocationHelper.createClientOption().startLocation(context, null, TAG);
            LatLng latLng = DistanceUtils.getInstance().getMyLatLng(this);
            // A zero latitude or longitude is taken as no stored fix. The start point then stays
            // null, and searches wait for the location callback in startLocation to set it.
            if (latLng.latitude != 0 && latLng.longitude != 0) {
                mStartPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            }
            LatLng endlatLng = DistanceUtils.getInstance().parseCinemaLocation(cinemaDetail.getGpsAddress());
            mEndPoint = new LatLonPoint(endlatLng.latitude, endlatLng.longitude);
        } catch (Exception e) {
            Logger.error(TAG, "getLatLng  : " + e.getMessage());
        }

        if (mEndPoint == null) {
            showErrorView(null);
        } else {
            //初始化地图
            aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(com.amap.api.maps2d.model.Marker marker) {
                    return createInfoWindowView();
                }

                @Override
                public View getInfoContents(com.amap.api.maps2d.model.Marker marker) {
                    return null;
                }

                // The custom window is built on every request, so it reflects the current
                // cinemaDetail. getInfoContents returning null lets getInfoWindow supply the whole
                // window.
                private View createInfoWindowView() {
                    View infoWindow = LayoutInflater.from(RouteActivity.this)
                            .inflate(MovieResources.LayoutRes.item_route_end_infowindow, null, false);
                    TextView txt_name = infoWindow.findViewById(MovieResources.IdRes.tv_route_name);
                    TextView txt_addr = infoWindow.findViewById(MovieResources.IdRes.tv_route_addr);
                    txt_name.setText(cinemaDetail.getName());
                    txt_addr.setText(cinemaDetail.getAddress());

                    View ll_nvi = infoWindow.findViewById(MovieResources.IdRes.ll_nvi);
                    ll_nvi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses ROUTE_TYPE as it is at tap time, so navigation follows the tab
                            // selected at that moment.
                            NavigationUtils.navigateTo(RouteActivity.this, mStartPoint, mEndPoint, cinemaDetail, ROUTE_TYPE);
                        }
                    });
                    return infoWindow;
                }

            });
            // RouteSearch is created only on this branch, which is why searchRouteResult and
            // initEvent check it for null.
            MapUtils.getInstance().initMap(this, aMap, null, 0f);
            //路线规划
            mRouteSearch = new RouteSearch(this);
        }
    }

    /**
     * When checkPermission returns true, only the start and end markers are drawn, the camera is
     * centered on the cinema at zoom 16, and the prompt is made visible. Otherwise a full search
     * round starts and a fresh location fix is requested.
     */
    private void initLoadRoute(boolean checkLocation) {
        if (checkPermission(checkLocation)) {
            findViewById(MovieResources.IdRes.ll_location_promt).setVisibility(View.VISIBLE);
            //初始化地图
            aMap.clear();
            // aMap.clear comes first so the markers do not stack on earlier overlays when the
            // prompt is tapped again.
            new RouteMarkerOverlay(this, aMap, null, mStartPoint, mEndPoint).showStartAndEndMarkers();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(DistanceUtils.getInstance().toLatLng(mEndPoint), 16f));
            return;
        }
        // initRouteInfo runs before the fix arrives. If mStartPoint is still null, its searches
        // are skipped and the location callback starts the round instead.
        initRouteInfo();
        findViewById(MovieResources.IdRes.ll_location_promt).setVisibility(View.GONE);
        startLocation(true);
    }

    /**
     * Takes a location fix and updates mStartPoint. When initRouteInfo is true, it also makes sure
     * a route search follows the fix.
     */
    private void startLocation(final boolean initRouteInfo) {
        Logger.info(TAG, "startLocation  : " + initRouteInfo);
        LocationHelper.createClientOption().startLocation(this, new BaseLocationUtils.LocationCallback() {
            @Override
            public void onLocationResult(LocationModel aMapLocation) {
                if (aMapLocation != null) {
                    LocationModel location = DistanceUtils.getInstance().convertLocationModel(context, aMapLocation);
                    // Captured before mStartPoint is overwritten. It tells whether an earlier
                    // round already had a start point, which its searches need in order to run.
                    boolean hadStart = mStartPoint != null;
                    mStartPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                    Logger.info(TAG, "onReceiveLocation  : ");
                    // With no earlier start point, the searches from initRouteInfo were skipped,
                    // so a full round is started now. With one, changeRouteType is called with the
                    // current mode instead.
                    if (initRouteInfo) {
                        if (hadStart) {
                            changeRouteType(ROUTE_TYPE);
                        } else {
                            initRouteInfo();
                        }
                    }
                }
            }
        }, TAG);

    }

    /**
     * Begins a fresh round by clearing the three per-mode flags and initFlag, so that loadCompate
     * waits for all three new answers.
     */
    private void initRouteInfo() {
        initFlag = false;
        Bus_init = false;
        Drive_init = false;
        Walk_init = false;
        // Without this reset, changeRouteType(ROUTE_TYPE_DRIVE) would return early whenever drive
        // was already selected, leaving the tab styling and the drive search undone.
        ROUTE_TYPE = 0;
        // Drive is searched through changeRouteType, which also selects its tab. Bus and walk are
        // searched directly, so their tabs stay unselected.
        changeRouteType(ROUTE_TYPE_DRIVE);
        searchRouteResult(ROUTE_TYPE_BUS);
        searchRouteResult(ROUTE_TYPE_WALK);

    }

    /**
     * Selects a tab: it restyles all three tabs and then searches the new mode, unless
     * checkPermission(false) returns true. Selecting the mode that is already current does
     * nothing.
     */
    private void changeRouteType(int type) {
        if (ROUTE_TYPE == type) {
            return;
        }
        // Set before the search starts, because showBusInfo reads ROUTE_TYPE in the bus callback
        // to decide whether to show the bus panel.
        ROUTE_TYPE = type;
        if (ROUTE_TYPE_DRIVE == type) {
            ((ImageView) findViewById(MovieResources.IdRes.img_drive)).setImageResource(MovieResources.Drawable2.icon_nvi_car_select);
            ((TextView) findViewById(MovieResources.IdRes.txt_drive)).setTextColor(getResources().getColor(MovieResources.Color2.theme_color_ff5f16));
        } else {
            ((ImageView) findViewById(MovieResources.IdRes.img_drive)).setImageResource(MovieResources.Drawable.icon_nvi_car);
            ((TextView) findViewById(MovieResources.IdRes.txt_drive)).setTextColor(getResources().getColor(MovieResources.Color2.black_191a1b));
        }
        if (ROUTE_TYPE_BUS == type) {
            ((ImageView) findViewById(MovieResources.IdRes.img_bus)).setImageResource(MovieResources.Drawable2.icon_nvi_bus_select);
            ((TextView) findViewById(MovieResources.IdRes.txt_bus)).setTextColor(getResources().getColor(MovieResources.Color2.theme_color_ff5f16));
        } else {
            ((ImageView) findViewById(MovieResources.IdRes.img_bus)).setImageResource(MovieResources.Drawable.icon_nvi_bus);
            ((TextView) findViewById(MovieResources.IdRes.txt_bus)).setTextColor(getResources().getColor(MovieResources.Color2.black_191a1b));

        }
        if (ROUTE_TYPE_WALK == type) {
            ((ImageView) findViewById(MovieResources.IdRes.img_walk)).setImageResource(MovieResources.Drawable2.icon_nvi_walk_select);
            ((TextView) findViewById(MovieResources.IdRes.txt_walk)).setTextColor(getResources().getColor(MovieResources.Color2.theme_color_ff5f16));
        } else {
            ((ImageView) findViewById(MovieResources.IdRes.img_walk)).setImageResource(MovieResources.Drawable.icon_nvi_walk);
            ((TextView) findViewById(MovieResources.IdRes.txt_walk)).setTextColor(getResources().getColor(MovieResources.Color2.black_191a1b));
        }
        // Same permission check as initLoadRoute. A true result skips the search, so the tab
        // changes while the map keeps what it shows.
        if (!checkPermission(false)) {
            searchRouteResult(ROUTE_TYPE);
        }
    }

    /**
     * Starts one asynchronous search; its answer arrives in the matching on…RouteSearched
     * callback. Each call with all three inputs present shows the loading indicator, and a
     * callback hides it again.
     */
    public void searchRouteResult(int routeType) {
        Logger.info(TAG, "searchRouteResult  : " + routeType);
        // If the start, end or RouteSearch is missing, nothing happens, not even the loading
        // indicator, so no callback will follow.
        if (mStartPoint != null && mEndPoint != null && mRouteSearch != null) {
            showActionLoading();
            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    mStartPoint, mEndPoint);
            // The bus panel is left untouched here; showBusInfo makes it visible only if bus is
            // still the selected mode when the result comes back.
            if (routeType == ROUTE_TYPE_BUS) {// 公交路径规划
                RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 0, mCurrentCityName,
                        0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
                mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
            } else if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
                // Drive and walk hide the bus panel at request time, so a panel from an earlier
                // bus result does not stay over another mode's route.
                findViewById(MovieResources.IdRes.ll_bus_info).setVisibility(View.GONE);
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                        null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
            } else if (routeType == ROUTE_TYPE_WALK) {// 步行路径规划
                findViewById(MovieResources.IdRes.ll_bus_info).setVisibility(View.GONE);
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
                mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
            }
        }
    }

    /**
     * On the first round this only records the result. Afterwards it replaces the map contents
     * with the first bus path and fills the bus panel.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        mBusRouteResult = result;
        Bus_init = true;
        // During the first round, a failed result still counts as an answer; loadCompate only
        // checks whether paths are present.
        if (!initFlag) {
            loadCompate(3);
            return;
        }
        // Later results replace every overlay, including the start and end markers, with the new
        // route's overlay.
        dismissActionLoading();
        aMap.clear();// 清理地图上的所有覆盖物
        // 1000 is the success code checked for all three modes; any other code, like an empty path
        // list, shows the no_result toast.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Only the first path the search returns is drawn and described.
                    final BusPath busPath = result.getPaths().get(0);
                    BusRouteOverlay busRouteOverlay = new BusRouteOverlay(this, aMap, busPath, result.getStartPos(), result.getTargetPos());//这个busPath是路径方案对象
                    showOverlay(busRouteOverlay, busPath, ROUTE_TYPE_BUS);
                    showBusInfo(busPath);
                } else {
                    ToastUtils.showShortToast(RouteActivity.this, getResources().getString(MovieResources.StringRes.no_result));
                }
            } else {
                ToastUtils.showShortToast(RouteActivity.this, getResources().getString(MovieResources.StringRes.no_result));
            }
        } else {
            ToastUtils.showShortToast(this, getResources().getString(MovieResources.StringRes.no_result));
        }
    }


    /**
     * The result is stored first, because showDriveOverlay reads mDriveRouteResult rather than its
     * parameter.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        mDriveRouteResult = result;
        Drive_init = true;
        if (!initFlag) {
            loadCompate(3);
            return;
        }
        dismissActionLoading();
        aMap.clear();// 清理地图上的所有覆盖物
        // The null and empty path checks are left to showDriveOverlay, which shows its own toast
        // for those cases.
        if (errorCode == 1000) {
            showDriveOverlay();
        } else {
            ToastUtils.showShortToast(RouteActivity.this, getResources().getString(MovieResources.StringRes.no_result));
        }
    }

    /**
     * Same flow as the bus callback, without an info panel.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        mWalkRouteResult = result;
        Walk_init = true;
        if (!initFlag) {
            loadCompate(3);
            return;
        }
        dismissActionLoading();
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    final WalkPath walkPath = result.getPaths().get(0);
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath, result.getStartPos(), result.getTargetPos());
                    showOverlay(walkRouteOverlay, walkPath, ROUTE_TYPE_WALK);
                } else {
                    ToastUtils.showShortToast(RouteActivity.this, getResources().getString(MovieResources.StringRes.no_result));
                }
            } else {
                ToastUtils.showShortToast(RouteActivity.this, getResources().getString(MovieResources.StringRes.no_result));
            }
        } else {
            ToastUtils.showShortToast(RouteActivity.this, getResources().getString(MovieResources.StringRes.no_result));
        }
    }

    /**
     * Ride searches are never started here; this only clears the loading indicator.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
        dismissActionLoading();
    }

    /**
     * Draws the first stored drive path, hiding the node markers and using one line color instead
     * of traffic colors. A missing result or empty path list shows the no_result toast instead.
     */
    private void showDriveOverlay() {
        if (mDriveRouteResult != null && mDriveRouteResult.getPaths() != null) {
            if (mDriveRouteResult.getPaths().size() > 0) {
                DrivePath drivePath = mDriveRouteResult.getPaths()
                        .get(0);

                DriveRouteOverlay drivingRouteOverlay = new DriveRouteOverlay(this, aMap, drivePath, mDriveRouteResult.getStartPos(),
                        mDriveRouteResult.getTargetPos());//这个drivePath是路径方案对象
                drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                drivingRouteOverlay.setColorfulLine(false);//是否用颜色展示交通拥堵情况
                showOverlay(drivingRouteOverlay, drivePath, ROUTE_TYPE_DRIVE);
            } else {
                ToastUtils.showShortToast(this, getResources().getString(MovieResources.StringRes.no_result));
            }
        } else {
            ToastUtils.showShortToast(this, getResources().getString(MovieResources.StringRes.no_result));
        }

    }

    /**
     * Draws the overlay, fits the camera to its bounds and writes the route's duration into its
     * tab.
     */
    private void showOverlay(RouteOverlay routeOverlay, Path path, int type) {
        if (routeOverlay != null) {
            // Removing before adding keeps addToMap from doubling the overlay's own markers and
            // lines if it is called again on the same overlay.
            routeOverlay.removeFromMap();
            routeOverlay.addToMap();
            routeOverlay.zoomToSpan();
            showRouteTime(path, type);
        }
    }

    /**
     * Overwrites the tab's label with the formatted duration. The label then shows the travel
     * time, for example for bus, rather than the mode name.
     */
    private void showRouteTime(Path path, int type) {
        if (path != null) {
            // Path duration is a long; it is narrowed to int for formatDuration.
            int cost = (int) path.getDuration();
            String str = DistanceUtils.getInstance().formatDuration(cost);
            if (type == ROUTE_TYPE_BUS) {
                ((TextView) findViewById(MovieResources.IdRes.txt_bus)).setText(str);
            } else if (type == ROUTE_TYPE_DRIVE) {
                ((TextView) findViewById(MovieResources.IdRes.txt_drive)).setText(str);
            } else if (type == ROUTE_TYPE_WALK) {
                ((TextView) findViewById(MovieResources.IdRes.txt_walk)).setText(str);
            }
        }
    }

    /**
     * Finishes the first round: it acts only once all three modes have answered and initFlag is
     * still false. Setting initFlag here means later callbacks draw their own results immediately.
     */
    private void loadCompate(int type) {
        // The type argument is not read; only the three flags decide. An earlier callback that
        // arrives while another mode is still pending just returns.
        if (!initFlag && Drive_init && Bus_init && Walk_init) {
            initFlag = true;
            dismissActionLoading();
            // Bus and walk get only their duration labels; the map shows the drive route, matching
            // the drive tab selected in initRouteInfo.
            if (mBusRouteResult != null && mBusRouteResult.getPaths() != null && mBusRouteResult.getPaths().size() > 0) {
                showRouteTime(mBusRouteResult.getPaths().get(0), ROUTE_TYPE_BUS);
            }
            if (mWalkRouteResult != null && mWalkRouteResult.getPaths() != null && mWalkRouteResult.getPaths().size() > 0) {
                showRouteTime(mWalkRouteResult.getPaths().get(0), ROUTE_TYPE_WALK);
            }
            showDriveOverlay();
        }
    }

    /**
     * The panel is filled only when bus is the selected mode. A bus result that arrives while
     * another tab is active stays in mBusRouteResult without showing the panel.
     */
    private void showBusInfo(BusPath busPath) {
        if (ROUTE_TYPE_BUS == ROUTE_TYPE) {
            findViewById(MovieResources.IdRes.ll_bus_info).setVisibility(View.VISIBLE);
            ((TextView) findViewById(MovieResources.IdRes.tv_bus_title)).setText(getBusPathTitle(busPath));
            ((TextView) findViewById(MovieResources.IdRes.tv_bus_info)).setText(getBusPathDes(busPath));
            ((TextView) findViewById(MovieResources.IdRes.tv_bus_station)).setText(getBusStations(busPath));
        }
    }

    /**
     * Registers the activity as the RouteSearch listener only when initView built a RouteSearch,
     * and wires the back button, the three tabs and the location prompt.
     */
    private void initEvent() {
        //路线规划
        if (mRouteSearch != null) {
            mRouteSearch.setRouteSearchListener(this);
        }
        findViewById(MovieResources.IdRes.bt_back).setOnClickListener(this);
        findViewById(MovieResources.IdRes.ll_drive).setOnClickListener(this);
        findViewById(MovieResources.IdRes.ll_bus).setOnClickListener(this);
        findViewById(MovieResources.IdRes.ll_walk).setOnClickListener(this);
        findViewById(MovieResources.IdRes.ll_location_promt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MovieResources.IdRes.bt_back) {
            finish();
        } else if (v.getId() == MovieResources.IdRes.ll_drive) {
            changeRouteType(ROUTE_TYPE_DRIVE);
        } else if (v.getId() == MovieResources.IdRes.ll_bus) {
            changeRouteType(ROUTE_TYPE_BUS);
        } else if (v.getId() == MovieResources.IdRes.ll_walk) {
            changeRouteType(ROUTE_TYPE_WALK);
        } else if (v.getId() == MovieResources.IdRes.ll_location_promt) {
            // Tapping the prompt runs the permission check again with the location flag set.
            initLoadRoute(true);
        }
    }

    /**
     * 103 is the request code checkPermission passes to PermissionUtils, so only that request is
     * handled here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 103: {
                // Only the first grant result is checked. On a grant, the prompt is hidden and the
                // route is loaded with the location flag off.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    findViewById(MovieResources.IdRes.ll_location_promt).setVisibility(View.GONE);
                    initLoadRoute(false);
                }
                break;
            }
        }

    }


    /**
     * MapView needs the host activity's lifecycle calls forwarded, so each callback below passes
     * its call on when the view exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Both save-state overloads forward only the plain bundle to MapView; the persistable bundle
     * is not passed on.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 100 reloads the route with the location flag off, whatever the
        // resultCode.
        if (requestCode == 100) {
            initLoadRoute(false);
        }
    }

    /**
     * 检查是否有权限
     *
     * @param locationStatus 是否定位
     */
    private boolean checkPermission(boolean locationStatus) {
        // A true result sends initLoadRoute down the prompt-only path. A granted onResult sets
        // initFlag, after which each route callback draws at once instead of waiting in
        // loadCompate.
        return PermissionUtils.getInstance().checkPermission(this, 103, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean isgranted) {
                if (isgranted) {
                    initFlag = true;
                }
            }

            // Denial changes no state in this activity, so initFlag keeps its value.
            @Override
            public void onDenied() {

            }
        }, locationStatus);
    }

    /**
     * 获取标题
     *
     * @param mBuslinePath
     * @return
     */
    public String getBusPathTitle(BusPath mBuslinePath) {
        // Builds a one-line summary of the path: the line names of each step joined by " / ", with
        // steps joined by " — ", and railway steps written as name(departure - arrival). A null
        // path or step list gives an empty string.
        String busPathTitle;
        if (mBuslinePath == null) {
            return busPathTitle = "";
        }
        List<BusStep> busSetps = mBuslinePath.getSteps();
        if (busSetps == null) {
            return busPathTitle = "";
        }
        StringBuffer buffer = new StringBuffer();
        for (BusStep step : busSetps) {
            StringBuffer sb = new StringBuffer();
            // A step can have several alternative lines. For example, lines "5(A-B)" and "12" give
            // "5 / 12 / ", which is trimmed and followed by " — " to give "5 / 12 — ".
            if (step.getBusLines().size() > 0) {
                for (RouteBusLineItem busline : step.getBusLines()) {
                    if (busline != null) {
                        sb.append(getSimpleBusLineName(busline.getBusLineName())).append(" / ");
                    }
                }
                // The cut of 3 removes the trailing " / " after the last line name.
                buffer.append(sb.substring(0, sb.length() - 3)).append(" — ");
            }
            // Railway steps get " - " rather than " — ". Both separators are three characters
            // long, so the final cut below handles either one.
            if (step.getRailway() != null) {
                RouteRailwayItem railway = step.getRailway();
                buffer.append(railway.getName() + "(" + railway.getDeparturestop().getName() + " - " + railway.getArrivalstop().getName() + ")").append(" - ");
            }
        }
        // Removes the three-character separator after the last step. "5 / 12 — G1(X - Y) - "
        // becomes "5 / 12 — G1(X - Y)".
        busPathTitle = buffer.substring(0, buffer.length() - 3);
        return busPathTitle;
    }

    /**
     * 获取公交车名字（不带括号）
     *
     * @param name
     * @return
     */
    public String getSimpleBusLineName(String name) {
        if (name == null) {
            return "";
        }
        // The lazy match removes each "(…)" group separately, so "5(A-B)" becomes "5". Only ASCII
        // parentheses are matched.
        return name.replaceAll("\\(.*?\\)", "");
    }

    /**
     * 获取描述
     *
     * @param mBuslinePath
     * @return
     */
    public String getBusPathDes(BusPath mBuslinePath) {
        String busPathDes;
        if (mBuslinePath == null) {
            return busPathDes = "";
        }
        // Builds "duration | distance | 步行 walk distance". The distances are floats that are
        // truncated to int before DistanceUtils formats them.
        long duration = mBuslinePath.getDuration();
        String dur = DistanceUtils.getInstance().formatDuration((int) duration);
        float disFloat = mBuslinePath.getDistance();
        String dis = DistanceUtils.getInstance().formatDistance((int) disFloat);
        float walkFloat = mBuslinePath.getWalkDistance();
        String walk = DistanceUtils.getInstance().formatDistance((int) walkFloat);
        busPathDes = String.valueOf(dur + " | " + dis + " | 步行" + walk);
        return busPathDes;
    }

    /**
     * 获取公交拓扑图
     *
     * @param mBuslinePath
     * @return
     */
    public String getBusStations(BusPath mBuslinePath) {
        // Builds a chain of stop names joined by "—" for the bus panel. A null path, null step
        // list or empty step list gives an empty string.
        if (mBuslinePath == null) {
            return "";
        }
        List<BusStep> busSetps = mBuslinePath.getSteps();
        if (busSetps != null) {
            if (busSetps.size() > 0) {
                try {
                    String busList = "";
                    String lastBusStop = "";
                    String lastRailwayStop = "";
                    for (BusStep busStep : busSetps) {
                        if (busStep.getWalk() != null && busStep.getWalk().getDistance() > 0) {
                        }
                        if (busStep.getBusLine() != null || busStep.getBusLines().size() > 0) {
                            // The departure stop is added only when it differs from the previous
                            // step's arrival stop, so chained steps share one stop. A→B then B→C gives
                            // "A—B—C—". Bus and railway steps track their last name separately, in
                            // lastBusStop and lastRailwayStop.
                            if (!lastBusStop.equals(busStep.getBusLines().get(0).getDepartureBusStation().getBusStationName())) {
                                // getBusLines().get(0) is read even when only getBusLine() is set;
                                // any exception in this loop falls into the catch below.
                                busList += busStep.getBusLines().get(0).getDepartureBusStation().getBusStationName() + "—";
                            }
                            busList += busStep.getBusLines().get(0).getArrivalBusStation().getBusStationName() + "—";
                            lastBusStop = busStep.getBusLines().get(0).getArrivalBusStation().getBusStationName();
                        }
                        // Railway steps skip a repeated departure stop the same way, comparing
                        // only against the last railway arrival.
                        if (busStep.getRailway() != null) {
                            if (!lastRailwayStop.equals(busStep.getRailway().getDeparturestop().getName())) {
                                busList += busStep.getRailway().getDeparturestop().getName() + "—";
                            }
                            busList += busStep.getRailway().getArrivalstop().getName() + "—";
                            lastRailwayStop = busStep.getRailway().getArrivalstop().getName();
                        }

                        // A taxi step adds a marker with a space before its dash, so it stays " "
                        // after the final trim when it is the last step.
                        if (busStep.getTaxi() != null) {
                            busList += "的士 —";
                        }
                    }
                    if (!StringUtils.isEmpty(busList)) {
                        // Cuts at the last "—", so the trailing separator is dropped: "A—B—C—"
                        // becomes "A—B—C".
                        busList = busList.substring(0, busList.lastIndexOf("—"));
                    }
                    return busList;
                } catch (Exception e) {
                    Logger.error(TAG, "getBusStations  : " + e.getMessage());
                    return "";
                }
            }
        }
        return "";
    }
}
