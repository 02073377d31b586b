/*
 * Shows a collapsible map of cinemas above a list, and lets the user drag or tap the switch icons
 * to fold the map to zero height or open it to 190dp. Views and the map are set up in a posted
 * runnable after onCreateView. Cinema markers arrive through showCinemas, and marker or map taps
 * open CinemaMapActivity with the current camera and map bounds. Both touch listeners,
 * handlePullDown and the expand/collapse animations all edit the same mapLayout height and share
 * the mapClosed, touching and mapHeight fields. Pull-to-refresh on the host refresh layout is
 * switched off while the map is dragged, and setMapClosed reports every call to the
 * PullDownListener.
 */
package com.sollario.mall.movie.page;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.utils.FloatAnimator;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.movie.MovieResources;
import com.sollario.mall.movie.activity.CinemaMapActivity;
import com.sollario.mall.movie.model.CinemaMarker;
import com.sollario.mall.movie.model.MapTransition;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.utils.MapMarkerUtils;
import com.sollario.mall.movie.utils.MapUtils;
import com.sollario.mall.movie.view.MapContainerLayout;

import java.util.List;

public class CinemaMapFragment extends MallBaseFragment {
    private MapView mapView;
    private AMap aMap;
    private RelativeLayout mapLayout;
    private MapContainerLayout mapContainerLayout;
    private ImageView mapSwitchUp;   // 向上收起图标
    private ImageView mapSwitchDown;
    private MallRefreshLayout refreshLayout;
    /**
     * Created lazily by getMapHelper, so other code goes through that accessor rather than reading
     * this field.
     */
    private MapMarkerUtils mapHelper;
    /**
     * Markers built by showCinemas. This stays null until then, and the map-load, zoom and
     * marker-click listeners read it.
     */
    private List<CinemaMarker> cinemaMarkers;
    private PullDownListener pullDownListener;
    /**
     * Whether the last camera zoom was above 14. Markers are redrawn only when the zoom crosses
     * that level, not on every camera move.
     */
    private boolean zoomedIn = false;
    /**
     * True while the map is at full height and false once it has been folded to zero. It starts
     * true because initView opens the map at full height, and only setMapClosed changes it.
     */
    private boolean mapClosed = true;
    /**
     * Set by MapSwitchTouchListener on DOWN and cleared on UP or CANCEL; the MOVE and release
     * handling there act only while it is true.
     */
    private boolean touching = false;
    /**
     * Full open height in pixels, computed from 190dp in initView. It is also the divisor that
     * scales animation duration, and it stays 0 until initView runs.
     */
    private int mapHeight = 0;   // 地图高度
    /**
     * Time for a full run from 0 to mapHeight; shorter moves get a proportional share of it.
     */
    private int animDuration = 200;  // 地图折叠/展开动画时间（毫秒）
    /**
     * Replaced by 8dp in pixels in initTouchSlop, so the 20 applies only before that runs.
     */
    private int touchSlop = 20;      // 判定为拖拽的距离阈值（像素）

    public static CinemaMapFragment newInstance() {
        CinemaMapFragment fragment = new CinemaMapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The inflated view is cached in rootView and reused when the fragment's view is
        // recreated. It must first be detached from its previous parent, because a view that
        // already has a parent cannot be added to another container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(MovieResources.layout.fragment_cinema_map, null);
            // Setup is posted so it runs after onCreateView has returned the view. initView must
            // come before setupMapSwitchTouch because it looks up mapSwitchUp. The runnable
            // captures savedInstanceState for MapView.onCreate, and it runs only on first
            // inflation, so later recreations reuse the configured views and map.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    initView();
                    initMap(savedInstanceState);
                    initTouchSlop();
                    setupMapSwitchTouch();
                }
            });
        }
        return rootView;
    }

    @Override
    public void initView() {
        super.initView();
        // 190dp in pixels, for example 570px on a 3x-density screen; this value is both the open
        // height and the drag limit.
        mapHeight = (int) DensityUtils.dpToPx(context, 190.0F);

        mapContainerLayout = (MapContainerLayout) rootView.findViewById(MovieResources.id.mcl_map_container);
        // Hands the refresh layout over only if setRefreshLayout already ran; otherwise
        // setRefreshLayout does it when it is called.
        if (refreshLayout != null && mapContainerLayout != null) {
            mapContainerLayout.setRefreshLayout(refreshLayout);
        }

        mapLayout = (RelativeLayout) rootView.findViewById(MovieResources.id.rl_map);
        mapSwitchUp = (ImageView) rootView.findViewById(MovieResources.id.iv_map_switch_up);
        // Forces the map area to full height, matching the initial mapClosed=true state.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
        if (lp != null) {
            lp.height = mapHeight;
            mapLayout.setLayoutParams(lp);
        }
        mapSwitchUp.setVisibility(View.VISIBLE);
    }

    // 初始化地图
    private void initMap(Bundle savedInstanceState) {
        // MapView needs onCreate with the saved state before getMap is used. The other lifecycle
        // calls are forwarded in onUserVisible, onPause, onSaveInstanceState and onDestroy.
        mapView = (MapView) rootView.findViewById(MovieResources.id.map_view);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        MapUtils.getInstance().initMap(context, aMap, null, 0.0F);
        getMapHelper().showGpsMarker(context, aMap);

        // showCinemas may have added markers before the map finished loading, so they are fitted
        // into view again once it loads.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {   // 地图加载完成
            @Override
            public void onMapLoaded() {
                getMapHelper().showAllMarkers(aMap, cinemaMarkers);
            }
        });

        //地图缩放事件
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition position) {
            }

            @Override
            public void onCameraChange(CameraPosition position) {
                // A null position takes the else branch and counts as zoom 14 or lower. For
                // example, zooming from 13 to 15 flips zoomedIn to true and redraws once; further
                // moves at 15 or 16 redraw nothing until the zoom drops to 14 or below.
                if (position != null && position.zoom > 14) {
                    if (!zoomedIn) {
                        zoomedIn = true;
                        getMapHelper().drawCinemaMarkers(context, aMap, cinemaMarkers, 0,
                                1, zoomedIn);
                    }
                } else {
                    if (zoomedIn) {
                        zoomedIn = false;
                        getMapHelper().drawCinemaMarkers(context, aMap, cinemaMarkers, 0,
                                1, zoomedIn);
                    }
                }
            }
        });

        // Marker点击回调
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The helper maps the tapped marker back to a cinema id through cinemaMarkers.
                // Returning true marks the click as handled by this listener.
                int cinemas = getMapHelper().getMarkCinema(marker, cinemaMarkers);
                navigateToCinema(cinemas);
                return true;
            }
        });

        // 地图点击回调
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Requires the parent fragment to be a CinemaFragment. A tap anywhere on the map
                // opens the full map focused on the first cinema in the parent's list, and an
                // empty list does nothing.
                if (!ListUtils.isEmpty(((CinemaFragment)getParentFragment()).getCinemas())) {
                    navigateToCinema(((CinemaFragment)getParentFragment()).getCinemas().get(0).getCinemaId());
                }
            }
        });
    }

    private void initTouchSlop() {
        // 8dp in pixels, for example 24px at 3x density.
        touchSlop = (int) DensityUtils.dpToPx(context, 8.0F);
    }

    /**
     * 地图收缩、展开图标的触摸事件
     */
    private void setupMapSwitchTouch() {
        // Only the up icon is wired here; the down icon gets its own listener in
        // setMapSwitchDownView.
        mapSwitchUp.setOnTouchListener(new MapSwitchTouchListener());
    }

    /**
     * Drags on either switch icon resize the map directly. On release the map animates fully open
     * or fully closed, depending on the last direction moved.
     */
    public class MapSwitchTouchListener implements View.OnTouchListener {
        /**
         * Raw Y at DOWN, or at the point where a drag last hit an end stop, so that further
         * movement is measured from there.
         */
        private float downY = 0;
        private float lastRawY = 0.f;
        /**
         * Signed size of the most recent step larger than 1px; its sign picks expand or collapse
         * on release.
         */
        private float lastDeltaY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                float rawY = event.getRawY();
                // Distance from the DOWN point; a positive value means the finger moved down.
                float deltaY = rawY - downY;
                //记录最后触摸时的y坐标，用于后面判断是要展开 or 收起地图
                if (Math.abs(rawY - lastRawY) > 1) {
                    lastDeltaY = event.getRawY() - lastRawY;
                    lastRawY = event.getRawY();
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {   // 按下
                    // Pull-to-refresh stays off for the whole gesture, so the refresh layout does
                    // not start refreshing while the map is dragged.
                    setRefreshEnabled(false);
                    touching = true;
                    downY = event.getRawY();
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {   // 拖动
                    if (touching) {
                        RelativeLayout.LayoutParams params = null;
                        if (mapLayout != null) {
                            params = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
                        }
                        if (params != null) {
                            // Dragging down acts only when the map is folded, and the height then
                            // follows the finger from 0. With mapHeight 570, a deltaY of 200 gives
                            // height 200; at 570 or more the height stays at 570, the map is
                            // marked open and downY resets to the current point.
                            if (deltaY > 0) {
                                if (!mapClosed && mapLayout != null) {
                                    if (deltaY < mapHeight) {
                                        params.height = (int) deltaY;
                                    } else {
                                        params.height = mapHeight;
                                        downY = rawY;
                                        if (mapSwitchUp != null) {
                                            mapSwitchUp.setVisibility(View.VISIBLE);
                                        }
                                        if (mapSwitchDown != null) {
                                            mapSwitchDown.setImageResource(
                                                    MovieResources.drawable.map_switch_down_white);
                                            mapSwitchDown.setVisibility(View.VISIBLE);
                                        }
                                        setMapClosed(true);
                                    }
                                    if (mapLayout != null) {
                                        mapLayout.setLayoutParams(params);
                                    }
                                }
                            } else if (deltaY < 0) {
                                // Dragging up acts only when the map is open, and the height then
                                // shrinks from full. With mapHeight 570, a deltaY of -200 gives
                                // 370; below -570 the height is 0, the up icon is hidden, the map
                                // is marked folded and downY resets.
                                if (mapClosed && mapLayout != null) {
                                    if (deltaY >= -mapHeight) {
                                        params.height = (int) (mapHeight + deltaY);
                                    } else {
                                        params.height = 0;
                                        downY = rawY;
                                        if (mapSwitchUp != null) {
                                            mapSwitchUp.setVisibility(View.GONE);
                                        }
                                        if (mapSwitchDown != null) {
                                            mapSwitchDown.setImageResource(
                                                    MovieResources.drawable.map_switch_down);
                                            mapSwitchDown.setVisibility(View.VISIBLE);
                                        }
                                        setMapClosed(false);
                                    }
                                    if (mapLayout != null) {
                                        mapLayout.setLayoutParams(params);
                                    }
                                }
                            }
                        }
                    }
                } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {   // 放开
                    if (touching) {
                        // Release finishes the move in the last direction: a final downward step
                        // animates the map open and an upward step folds it. A zero step leaves
                        // the height where the drag stopped.
                        if (lastDeltaY > 0) {
                            expandMap();
                        } else if (lastDeltaY < 0) {
                            collapseMap();
                        }
                    }
                    // Runs after expandMap or collapseMap, so refresh ends up enabled after every
                    // release on this listener.
                    setRefreshEnabled(true);
                    touching = false;
                }
            } catch (Exception e) {
                Logger.error("CinemaMapFragment", "mapSwitchTouch Exception:" + e);
            }
            // Always consumes the event, so the icon keeps receiving the MOVE and UP events of its
            // gesture.
            return true;
        }
    }

    /**
     * 地图区域的触摸事件
     */
    public class TouchListener implements View.OnTouchListener {
        /**
         * Raw start point of the current gesture. It resets on DOWN, or on the first MOVE while
         * dragging is false.
         */
        private float downY = 0;
        private float downX = 0;
        private float lastRawY = 0.f;
        private float lastDeltaY;
        /**
         * Recomputed on every event. It is true for views that are not a RecyclerView, and for a
         * RecyclerView only when a LinearLayoutManager reports its first item as fully visible.
         */
        private boolean atListTop = true;
        private boolean dragging = false;

        /**
         * When the list is at its top and the map is folded, downward drags reopen the map through
         * handlePullDown and upward drags go to the list; in other cases the method only tracks
         * the gesture. The return value claims the event once the finger has moved touchSlop or
         * more on either axis, except that the list view is never claimed outside the folded case.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                if (view instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) view;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        int pos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                        if (pos == 0) {
                            // 第一条数据完全可见，说明滚到顶部了
                            atListTop = true;
                        } else {
                            atListTop = false;
                        }
                    } else {
                        atListTop = false;
                    }
                } else {
                    atListTop = true;
                }
                float rawY = event.getRawY();
                float deltaY = rawY - downY;
                //记录最后触摸时的y坐标，用于后面判断是要展开 or 收起地图
                if (Math.abs(rawY - lastRawY) > 1) {
                    lastDeltaY = event.getRawY() - lastRawY;
                    lastRawY = event.getRawY();
                }
                boolean intercept;
                // 列表滚动到顶部且地图未展开
                if (atListTop && !mapClosed && mapLayout != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downY = event.getRawY();
                            downX = event.getRawX();
                            dragging = true;
                            setRefreshEnabled(false);
                            // deltaY is zeroed so the slop check below treats the start of a
                            // gesture as no movement.
                            deltaY = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (!dragging) {
                                downY = event.getRawY();
                                downX = event.getRawX();
                                dragging = true;
                                setRefreshEnabled(false);
                                deltaY = 0;
                            }
                            // The total movement and the latest step both point up, so the list
                            // keeps the event and scrolls normally.
                            if (deltaY < 0 && lastDeltaY < 0) {
                                return false;
                            }
                            // Both point down, so handlePullDown makes the map height follow the
                            // finger.
                            if (deltaY > 0 && lastDeltaY > 0) {
                                handlePullDown(event, downY);
                                break;
                            }
                            // The directions disagree, for example when a finger went down and
                            // then turned back up. If the map is already partly open it animates
                            // to full height, and the drag ends.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
                            if (params != null && params.height > 0) {
                                expandMap();
                                dragging = false;
                                break;
                            }
                            break;
                        // UP lets handlePullDown settle a partly open map to either open or
                        // folded.
                        case MotionEvent.ACTION_UP:
                            handlePullDown(event, downY);
                            dragging = false;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            if (dragging) {
                                handlePullDown(event, downY);
                                dragging = false;
                            } else {
                                // A CANCEL that arrives outside a drag is consumed without further
                                // work.
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                    // With touchSlop 24px, a move of 10px vertically and 5px horizontally is not
                    // claimed, while a 30px vertical move is.
                    int moveX = (int) Math.abs(event.getRawX() - downX);
                    if (Math.abs(deltaY) < touchSlop && moveX < touchSlop) {
                        intercept = false;
                    } else {
                        intercept = true;
                    }
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downY = event.getRawY();
                            downX = event.getRawX();
                            dragging = true;
                            deltaY = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (!dragging) {
                                downY = event.getRawY();
                                downX = event.getRawX();
                                dragging = true;
                                deltaY = 0;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            dragging = false;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            dragging = false;
                            break;
                        default:
                            break;
                    }

                    if (MovieResources.id.rv == view.getId()) {
                        // 列表交给自身滚动处理
                        intercept = false;
                    } else {
                        // 其他位置按移动距离判断是否拦截
                        int moveX = (int) Math.abs(event.getRawX() - downX);
                        if (Math.abs(deltaY) < touchSlop && moveX < touchSlop) {
                            intercept = false;
                        } else {
                            intercept = true;
                        }
                    }
                }

                return intercept;
            } catch (Exception e) {
                Logger.error("CinemaMapTouchListener", "CinemaMapTouchListeneronTouch Exception:" + e);
                // On any error the event is left for other handlers.
                return false;
            }
        }
    }

    /**
     * 地图容器中上下拖动
     */
    private void handlePullDown(MotionEvent event, float downY) {
        try {
            // Acts only while the map is folded or partly open. During MOVE it grows the height to
            // the finger's distance from downY but never shrinks it, because it writes only when
            // deltaY exceeds the current height: with height 100 and deltaY 80 the height stays
            // 100. Reaching mapHeight marks the map open and turns refresh back on.
            if (!mapClosed && mapLayout != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
                if (params != null) {
                    float deltaY = event.getRawY() - downY;
                    if (MotionEvent.ACTION_MOVE == event.getAction()) {
                        if (deltaY > 0 && deltaY > params.height) {
                            if (deltaY < mapHeight) {
                                params.height = (int) deltaY;
                            } else {
                                params.height = mapHeight;
                                if (mapSwitchUp != null) {
                                    mapSwitchUp.setVisibility(View.VISIBLE);
                                }
                                if (mapSwitchDown != null) {
                                    mapSwitchDown.setImageResource(
                                            MovieResources.drawable.map_switch_down_white);
                                    mapSwitchDown.setVisibility(View.VISIBLE);
                                }
                                setMapClosed(true);
                                setRefreshEnabled(true);
                            }
                            if (mapLayout != null) {
                                mapLayout.setLayoutParams(params);
                            }
                        }
                    } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                        // On release, a partly open map snaps open if the finger ended below downY
                        // and folds otherwise; a height of 0 is left as it is.
                        if (params.height > 0) {
                            if (deltaY > 0) {
                                expandMap();
                            } else {
                                collapseMap();
                            }
                        }
                        setRefreshEnabled(true);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("CinemaMapFragment", "mapClosePullDown Exception:" + e);
        }
    }


    /**
     * 跳到影院地图
     */
    private void navigateToCinema(int cinemaId) {
        // The map's on-screen bounds, camera position and height are passed so the map activity
        // can start from the same view. The cinema list is read from the parent CinemaFragment,
        // which this cast requires.
        Rect rect = new Rect();
        mapView.getGlobalVisibleRect(rect);
        MapTransition mapinfo = new MapTransition();
        mapinfo.setFromType(MapTransition.FromType_Cinem_List);
        mapinfo.setCinemaId(cinemaId);
        mapinfo.setMaprect(rect);
        mapinfo.setCinemalist(((CinemaFragment)getParentFragment()).getCinemas());

        mapinfo.setCameraPosition(aMap.getCameraPosition());
        mapinfo.setMapHeight(mapView.getHeight());
        try {
            Bundle mbundle = new Bundle();
            mbundle.putParcelable("data_key", mapinfo);
            Intent intent = new Intent(context, CinemaMapActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
            // Failures while building or starting the Intent are only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("data_key_bundle", mbundle);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("CinemaMapFragment", "ToNavigation  : " + e.getMessage());
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // mapView is null until the posted setup runs, which is why every lifecycle hook checks
        // for null. The map resumes when the page becomes visible to the user rather than in
        // onResume.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * 显示影院列表
     */
    public void showCinemas(List<CinemaInfo> cinemas) {
        // Replaces cinemaMarkers with markers built for the new list and fits the camera to them.
        // The current zoomedIn is passed, so the markers are drawn the same way the zoom listener
        // would draw them.
        cinemaMarkers = getMapHelper().addCinemaMarkers(context, aMap, cinemas, 0, 1, zoomedIn);
        getMapHelper().showAllMarkers(aMap, cinemaMarkers);
    }

    /**
     * 折叠/展开地图
     */
    private void setMapClosed(boolean closed) {
        // closed=true is reported as onMapOpened and false as onMapClosed, which matches mapClosed
        // being true at full height. The listener is called on every call, even when the state did
        // not change.
        mapClosed = closed;
        if (pullDownListener != null) {
            if (closed) {
                pullDownListener.onMapOpened();
            } else {
                pullDownListener.onMapClosed();
            }
        }
    }

    public void setMapSwitchDownView(ImageView mapSwitchDown) {
        this.mapSwitchDown = mapSwitchDown;
        // The down icon is shown at once and gets its own MapSwitchTouchListener. It drags the map
        // the same way as the up icon but keeps separate gesture state.
        if (mapSwitchDown != null) {
            mapSwitchDown.setVisibility(View.VISIBLE);
            mapSwitchDown.setOnTouchListener(new MapSwitchTouchListener());
        }
    }

    public void setPullDownListener(PullDownListener pullDownListener) {
        this.pullDownListener = pullDownListener;
    }

    /**
     * This can be called before or after initView. Both paths hand the layout to the container,
     * so the call order does not matter.
     */
    public void setRefreshLayout(MallRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        if (refreshLayout != null && mapContainerLayout != null) {
            mapContainerLayout.setRefreshLayout(refreshLayout);
        }
    }

    /**
     * 设置下拉刷新是否可用
     */
    private void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enabled);
        }
    }

    public interface PullDownListener {
        void onMapOpened();

        void onMapClosed();
    }

    /**
     * 收缩地图
     */
    private void collapseMap() {
        if (mapLayout != null) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    mapLayout.getLayoutParams();
            if (params != null) {
                final int oldHeight = params.height;
                // Duration is proportional to the height left to remove: with mapHeight 570 and
                // oldHeight 285, 200*285/570 gives 100ms.
                int duration = animDuration * oldHeight / mapHeight;
                FloatAnimator animator = new FloatAnimator();
                animator.setAnimationParams(0.0F, 1.0F, duration);
                animator.setValueListener(new FloatAnimator.ValueListener() {
                    @Override
                    public void onValueChanged(float x) {
                        // Above 0.95 the height snaps to 0 and the folded state is applied; below
                        // that it shrinks linearly, so oldHeight 570 at x=0.5 gives 285.
                        if (x > 0.95) {
                            params.height = 0;
                            if (mapSwitchUp != null) {
                                mapSwitchUp.setVisibility(View.GONE);
                            }
                            if (mapSwitchDown != null) {
                                mapSwitchDown.setImageResource(
                                        MovieResources.drawable.map_switch_down);
                                mapSwitchDown.setVisibility(View.VISIBLE);
                            }
                            setMapClosed(false);
                        } else {
                            params.height = (int) (oldHeight * (1 - x));
                        }
                        if (mapLayout != null) {
                            mapLayout.setLayoutParams(params);
                        }
                    }
                });
                animator.startAnimation();
            }
            // Refresh is disabled right away, before the animation runs.
            setRefreshEnabled(false);
        }
    }

    /**
     * 展开地图
     */
    private void expandMap() {
        if (mapLayout != null) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    mapLayout.getLayoutParams();
            if (params != null) {
                final int oldHeight = params.height;
                // Duration scales with the height still to add: from 0 it takes the full 200ms,
                // from 285 of 570 it takes 100ms, and from full height it takes 0.
                final int remainHeight = mapHeight - oldHeight;
                int duration = animDuration * remainHeight / mapHeight;
                FloatAnimator animator = new FloatAnimator();
                animator.setAnimationParams(0.0F, 1.0F, duration);
                animator.setValueListener(new FloatAnimator.ValueListener() {
                    @Override
                    public void onValueChanged(float x) {
                        if (x > 0.95) {
                            params.height = mapHeight;
                            if (mapSwitchUp != null) {
                                mapSwitchUp.setVisibility(View.VISIBLE);
                            }
                            if (mapSwitchDown != null) {
                                mapSwitchDown.setImageResource(
                                        MovieResources.drawable.map_switch_down_white);
                                mapSwitchDown.setVisibility(View.VISIBLE);
                            }
                            setMapClosed(true);
                        } else {
                            // For example, oldHeight 100 with mapHeight 570 at x=0.5 gives 100 +
                            // 470*0.5 = 335.
                            params.height = (int) (oldHeight + remainHeight * x);
                        }
                        if (mapLayout != null) {
                            mapLayout.setLayoutParams(params);
                        }
                    }
                });
                animator.startAnimation();
            }
            // Refresh is enabled right away, before the animation finishes.
            setRefreshEnabled(true);
        }
    }

    /**
     * Created on first use and then reused, so every marker call goes through one helper.
     */
    private MapMarkerUtils getMapHelper() {
        if (mapHelper == null) {
            mapHelper = new MapMarkerUtils();
        }
        return mapHelper;
    }
}
