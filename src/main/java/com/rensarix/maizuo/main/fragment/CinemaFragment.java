/*
 * Loads a city's cinemas, their extension data and, on the cinema tab, banners in parallel
 * AsyncTasks, then sorts, classifies and lists them with pull-to-refresh, keyword search and a
 * region/service filter panel. onTaskDone counts the list and extension results. Once both are in,
 * showCinemaList merges extension data, groups cinemas by region and service label on a worker
 * thread, and binds the adapter on the main looper. Filter taps go to pending fields; confirming
 * copies them to the selected fields, and applyFilter combines region, price ordering and service
 * intersections. Favourite changes go both to the server and to the shared cinema cache.
 */
package com.rensarix.maizuo.main.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.adapter.CinemaListAdapter;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.responseOb.BannerInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaExtendInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.Label;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.BannerService;
import com.rensarix.maizuo.server.api2.CinemaService;
import com.rensarix.maizuo.server.config.AppDirectories;
import com.rensarix.maizuo.utils.BannerUtil;
import com.rensarix.maizuo.utils.DensityUtils;
import com.rensarix.maizuo.utils.KeyboardUtil;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PinyinUtil;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.location.RoutePlanner;
import com.rensarix.maizuo.view.common.ReferenceListView_slideView;
import com.rensarix.maizuo.view.custom.RollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 影院页
 */
public class CinemaFragment extends BaseFragment implements View.OnClickListener{

    //------类外调用成员变量-------//
    public  static  int screenWidth2;
    /**
     * Like screenWidth2 above, both item-width bounds are static, so every instance shares them;
     * each initData call overwrites them from the px64 and px88 dimensions. screenWidth2 is the
     * value updateBanner multiplies to size the banner.
     */
    public static int minItemWidth;// GridView中Item的最小宽度
    public static int maxItemWidth;// GridView中Item的最大宽度
    private CinemaService cinemaService;
    /**
     * Value of the "from" argument. Only the exact string "FROM_CINEMA_FRAG" marks the cinema tab;
     * any other value, including null, is handled as an entry from elsewhere.
     */
    private String source;                             //Activity跳转
    /**
     * A "|"-separated id string read from the arguments only outside the tab; when non-empty,
     * fetched cinemas are narrowed to these ids.
     */
    private String cinemaIds;								//影院id列表
    /**
     * Read from the arguments only outside the tab; in buildServiceFilter the values 11 and 1
     * pre-select that service type when no promotion id is set.
     */
    private int toAppFlag;                            //业务id
    /**
     * Read from preferences only outside the tab. A non-empty value switches cinemaQueryType to
     * "2" and is sent with both the list and the extension requests; the tab instance blanks the
     * stored value in startBanner.
     */
    private String filmId = null;
    //------View相关成员变量------//
    private ImageView searchIcon;
    private EditText searchInput;
    private GridView regionGrid;
    private GridView serviceGrid;
    private ReferenceListView_slideView cinemaListView;
    /**
     * Inflated once by showBanner, removed from the list while search is open and re-added when
     * search closes, so the same view instance is reused each time.
     */
    private View bannerHeader;
    private TextView titleText;       //影院界面的标题
    private TextView areaText;        //选中的筛选区域
    private TextView serviceText;     //影院服务筛选项
    private TextView selectionText; //筛选列表当前选中
    private TextView okText;           //确定
    private TextView cancelText;    //取消
    private TextView searchCancelText;//搜索的取消
    private ImageView backIcon;
    private ImageView defaultBannerImage;
    private LinearLayout searchHeader;
    private LinearLayout filterLayout;
    private ImageView filterCancelIcon;//筛选"取消"按钮<X,即取消所有的筛选
    private TextView filterButton; //筛选列表展开按钮
    private LinearLayout filterList; //筛选列表
    /**
     * Shown while the search box is empty, covering the list until a query finds matches; hidden
     * again on search cancel.
     */
    private View whiteMask;//搜索背景的白色蒙层
    //------适配器相关成员变量-------//
    private CinemaListAdapter cinemaAdapter;//影院列表Adapter
    /**
     * Created on a worker thread in buildRegionFilter and null until the first region list exists;
     * resetFilter checks it before touching regionItems.
     */
    private FilterTagAdapter regionAdapter;
    //Grid与数据源列表对应的Adapter
    private FilterTagAdapter serviceAdapter;
    //------内存数据成员变量-------//
    private String promotionId = "";//优惠id
    /**
     * Label returned by serviceName for type 13; outside the tab a non-empty title is what adds
     * the type 13 chip to the service grid.
     */
    private String promotionTitle = "";//优惠title
    private List<BannerInfo> banners;
    /**
     * The full sorted list of the current load, replaced wholesale by handleCinemas. Filter and
     * search fall back to it whenever they produce nothing.
     */
    private List<CinemaInfo> cinemas;//影院列表
    /**
     * Last non-empty extension list received; mergeExtendInfo copies entries into cinemas before
     * classification.
     */
    private List<CinemaExtendInfo> extendInfos;
    private ArrayList<FilterItem> regionItems;// 内存对应的影院区域列表
    private ArrayList<FilterItem> serviceItems;
    /**
     * Keyed by region name. classifyCinemas only appends to it, so every reload path that should
     * start fresh clears both maps before loadData, or cinemas would appear twice.
     */
    private Map<String, List<CinemaInfo>> cinemasByRegion;// 根据区域弄好的影院列表
    /**
     * Keyed by service type: 1, 11, 12, 14 and 15 come from label flags, 13 from the current
     * promotion id. Type 200 never gets an entry; it only changes ordering in applyFilter.
     */
    private Map<Integer, List<CinemaInfo>> cinemasByService;// 根据服务弄好的影院列表
    /**
     * Committed region used by applyFilter; null means no region filter. Only the tv_ok case
     * assigns it from pendingRegion, and resetFilter sets it to null.
     */
    private FilterItem selectedRegion;//筛选中选中的区域
    /**
     * Region tapped in the open panel but not yet confirmed; tv_filter seeds it from
     * selectedRegion, and cancel or a tap outside the panel drops it.
     */
    private FilterItem pendingRegion;
    /**
     * Committed service types, walked in order by applyFilter. selectServiceType also adds to it
     * directly for pre-selection, bypassing the pending step.
     */
    private List<Integer> selectedServices;
    /**
     * Service taps made in the open panel; type 200 is always inserted at the front so the joined
     * label starts with it.
     */
    private List<Integer> pendingServices;//暂时的选中服务列表
    /**
     * Reused across keystrokes: onTextChanged clears and refills it, then hands it to the adapter.
     */
    private List<CinemaInfo> searchResults;
    /**
     * Result of the latest filter. applyFilter may point this field at a new list returned by
     * intersectCinemas, so code should read the field each time rather than keep an earlier
     * reference.
     */
    private List<CinemaInfo> filteredCinemas;
    /*------布尔相关-------*/
    private boolean headerAdded;
    /**
     * True during a pull-to-refresh or forced reload so loadData skips the loading dialog; cleared
     * when the new adapter is bound.
     */
    private boolean refreshing;
    /**
     * Decided once in initData from the "from" argument; it gates banners, the back arrow,
     * promotion handling and the tab-only reload in startBanner.
     */
    private boolean isCinemaTab;// 是否是影院tab
    /**
     * Set when both data tasks of a load have reported; the search icon does nothing until then.
     */
    private boolean listReady;
    /**
     * Counts finished list and extension tasks in the current load. loadData resets it to 0 and
     * onTaskDone acts when it reaches 2; BannerTask never counts.
     */
    private int pendingTasks;
    /**
     * "1" fetches the whole city list; any other value ("2" when a film id is stored) requests a
     * filtered list with film and promotion parameters.
     */
    private String cinemaQueryType = "1";//默认按区域查询
    //------------------------------//

    public static CinemaFragment newInstance(String from, String cinemaIds, int ToApp_Flag, String youhuiId,
                                             String youhuiTitle) {
        // initData reads these keys back. The cinema ids, the promotion pair and the flag are read
        // only when "from" is not the tab marker.
        CinemaFragment fragment = new CinemaFragment();
        // 得到传过来的参数
        Bundle args = new Bundle();
        args.putString("from", from);//影院tab和电影详情跳过来的
        args.putString("cinemaIds", cinemaIds);//分销传过来的影院列表
        args.putString("youhuiId", youhuiId);
        args.putString("youhuiTitle", youhuiTitle);
        args.putInt("ToApp_Flag", ToApp_Flag);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up first, then initData reads arguments and starts the tasks, then
        // listeners are bound. The task results arrive later through the main looper, after this
        // method has returned and the listeners are in place.
        rootView = inflater.inflate(R.layout.layout_cinema_frag, null);
        initViews();
        initData();
        bindListeners();
        return rootView;
    }

    //=============================初始化方法===============================//

    /**
     * 初始化View
     */
    private void initViews() {
        //==初始化内存成员变量==//
        MobclickAgent.onEvent(getBaseActivity(), "v4_activity");//埋点
        // Records an analytics event, then creates the service that the rest of the fragment uses
        // for sorting, filtering and server calls.
        cinemaService = new CinemaService(context);
        backIcon = (ImageView) findView(R.id.iv_back);
        cinemaListView = (ReferenceListView_slideView) findView(R.id.lv_cinema);
        regionGrid = (GridView) findView(R.id.gv_region);
        // Consuming ACTION_MOVE keeps the region grid from scrolling under a drag, while down and
        // up events still pass through, so taps still select chips.
        regionGrid.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    return true;
                }
                return false;
            }
        });
        serviceGrid = (GridView) findView(R.id.gv_service);
        // Same drag blocking for the service grid.
        serviceGrid.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    return true;
                }
                return false;
            }
        });
        // Load-more is turned off; the list only uses pull-to-refresh, and onLoadMore below is
        // empty.
        cinemaListView.setPullLoadEnable(false);

        titleText = (TextView) findView(R.id.tv_title);
        areaText = (TextView) findView(R.id.tv_haveCheckArea);
        serviceText = (TextView) findView(R.id.tv_haveCheckService);
        searchIcon = (ImageView) findView(R.id.iv_search);
        searchHeader = (LinearLayout) findView(R.id.ll_search_header);
        searchInput = (EditText) findView(R.id.et_search);
        whiteMask = findView(R.id.view_white);
        filterList = (LinearLayout) findView(R.id.ll_filterList);
        filterLayout = (LinearLayout) findView(R.id.ll_filter);

        selectionText = (TextView) findView(R.id.tv_curCheck);
        okText = (TextView) findView(R.id.tv_ok);
        cancelText = (TextView) findView(R.id.tv_cancel);
        // 筛选
        filterButton = (TextView) findView(R.id.tv_filter);
        filterCancelIcon = (ImageView) findView(R.id.iv_filter_cancel);

        searchCancelText = (TextView) findView(R.id.tv_search_cancel);
        //默认隐藏
        searchHeader.setVisibility(View.GONE);


    }

    /**
     * 初始化影院页数据结构相关
     */
    private void initData() {
        // Every collection is recreated here, so a rebuilt view starts with empty maps, no
        // selection and no pending choices before loading again.
        cinemas = new ArrayList<>();
        searchResults = new ArrayList<>();
        filteredCinemas = new ArrayList<>();
        banners = new ArrayList<>();
        selectedRegion = new FilterItem();
        pendingRegion = new FilterItem();
        selectedServices = new ArrayList<>();
        pendingServices = new ArrayList<>();
        cinemasByService = new HashMap<>();
        cinemasByRegion = new HashMap<>();
        //=================//
        //==计算筛选区域控件的宽度==//
        screenWidth2 = DensityUtils.getScreenWidth(getBaseActivity());
        // screenWidth2 is the device width in pixels; updateBanner later multiplies it by 0.2875
        // for the banner height.
        minItemWidth = (int) getResources().getDimension(R.dimen.px64);
        maxItemWidth = (int) getResources().getDimension(R.dimen.px88);
        //==Activity跳转==//
        source = getArguments().getString("from");
        // Only the exact tab marker hides the back arrow; a null "from" takes the else branch and
        // shows it.
        if ("FROM_CINEMA_FRAG".equals(source)) {
            isCinemaTab = true;
            backIcon.setVisibility(View.GONE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
        }

        //===分销传值==//
        if (!isCinemaTab) {
            // Outside the tab the distribution, promotion and flag values come from the arguments
            // set in newInstance.
            cinemaIds = getArguments().getString("cinemaIds");
            promotionId = getArguments().getString("youhuiId");
            promotionTitle = getArguments().getString("youhuiTitle");
            toAppFlag = getArguments().getInt("ToApp_Flag");
            //电影入口传值
            filmId = PrefsHelper.getString(getPreferences(), "filmId", (String) null);
            LogUtil.info("CinemaFragment", "==================================");
            LogUtil.info("CinemaFragment", "filmId:" + filmId);
            LogUtil.info("CinemaFragment", "youhuiTitle:" + promotionTitle);
            // With a stored film id the list is fetched per film (type "2"); without one the full
            // city list (type "1") is used.
            if (!StringUtil.isEmpty(filmId)) {
                cinemaQueryType = "2";
            } else {
                cinemaQueryType = "1";
            }
            //非影院入口
            if (!isCinemaTab) {
                String filmName = PrefsHelper.getString(getPreferences(), "filmName", "");
                if (StringUtil.isEmpty(filmName)) {
                    titleText.setText("影院列表");
                } else {
                    titleText.setText(filmName);
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                params.leftMargin = 0;
                titleText.setLayoutParams(params);
            }
        }
        // Loading starts from initData, so every onCreateView triggers a fresh set of requests.
        loadData();
    }

    /**
     * 获取数据
     */
    private void loadData() {
        // Resetting the counter makes onTaskDone count only this round's list and extension
        // results; a count left over from an earlier round could otherwise fire showCinemaList
        // after a single task.
        pendingTasks = 0;
        if (!refreshing) {
            showLoading("影院加载中...");
        }
        // Search stays unclickable until handleCinemas or handleExtendInfo re-enables it after
        // data arrives.
        searchIcon.setClickable(false);
        if (isCinemaTab) {
            // Banners are fetched only on the tab. All tasks use the thread pool executor, so they
            // run concurrently instead of one after another.
            new BannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        LogUtil.info("CinemaFragment", "==================================");
        new CinemaListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new CinemaExtendTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 根据影院列表，生成影院区域列表，影院服务项列表
     * 【解析+组装】
     */
    public void showCinemaList() {
        // resetFilter touches views and adapters, so it runs on the calling main thread before the
        // worker starts.
        resetFilter();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The three sorts run in this order on the shared cinemas list off the main
                    // thread; sortByCollectFlag is applied last.
                    cinemaService.sortByDistance(cinemas);
                    cinemaService.sortByTicketAvailability(cinemas);
                    cinemaService.sortByCollectFlag(cinemas);
                    // Extension data is merged before classifying, because service labels are read
                    // from each cinema's extension info; without it cinemas would be grouped by
                    // region only.
                    if(ListUtil.isNotEmpty(extendInfos)){
                        mergeExtendInfo();
                    }
                    classifyCinemas(cinemas);
                    // context is checked because the fragment may have detached while the worker
                    // ran; all view work is posted to the main looper.
                    if (null != context) {
                        new Handler(context.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // A new adapter is built over cinemas on every load, replacing
                                    // any earlier one along with its highlights.
                                    cinemaAdapter = new CinemaListAdapter(context, cinemas, getPreferences(), source,getBaseActivity(),CinemaFragment.this);
                                    cinemaListView.setAdapter(cinemaAdapter);
                                    refreshing = false;//重置下拉刷新
                                    hideLoading();
                                    // updateLists starts a grid build only for maps with entries,
                                    // so an empty load leaves the previous grid adapters attached.
                                    updateLists();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }


    /**
     * 根据影院标签分类影院到区域和服务列表
     *
     * @param cinemaInfos 影院列表
     */
    private void classifyCinemas(List<CinemaInfo> cinemaInfos) {
        // 分析影院列表信息
        for (CinemaInfo info : cinemaInfos) {
            // Null entries are skipped. A cinema without a region name stays out of the region map
            // but can still be placed by its labels.
            if (info != null) {
                // 添加到地区列表
                if (!StringUtil.isEmpty(info.getRegionName())) {
                    String regionName = info.getRegionName();
                    // Get-or-create, then put: the put is needed for a new list and leaves an
                    // existing one unchanged.
                    List<CinemaInfo> tempRegionList = cinemasByRegion.get(regionName);
                    if (tempRegionList == null) {
                        tempRegionList = new ArrayList<CinemaInfo>();
                    }
                    tempRegionList.add(info);
                    cinemasByRegion.put(regionName, tempRegionList);
                }

                //获取服务项列表
                if (info.getCinemaExtendInfo() != null && ListUtil.isNotEmpty(info.getCinemaExtendInfo().getExtendInfo().getLabel())) {
                    // Only cinemas with at least one label reach the service map.
                    List<Label> labelList = info.getCinemaExtendInfo().getExtendInfo().getLabel();
                    for (Label label : labelList) {
                        if (label != null) {
                            // Flags "11", "12", "14" and "15" keep their number, while "1", "13"
                            // and "10" all map to type 1; label flag "13" therefore feeds type 1,
                            // not type 13. Example: labels "13" and "12" put the cinema in lists 1
                            // and 12.
                            String labelFlag = label.getLabelFlag();
                            if ("11".equals(labelFlag)) {
                                /* 添加到观影小食影院列表 */
                                addToService(11, info);
                            } else if ("12".equals(labelFlag)) {
                                /* 添加到可退费影院列表 */
                                addToService(12, info);
                            } else if ("14".equals(labelFlag)) {
                                /* 添加到IMAX厅影院列表 */
                                addToService(14, info);
                            } else if ("15".equals(labelFlag)) {
                                /* 添加到巨幕厅影院列表 */
                                addToService(15, info);
                            } else if ("1".equals(labelFlag) || "13".equals(labelFlag) || "10".equals(labelFlag)) {
                                /* 添加到特惠影院列表 */
                                addToService(1, info);
                            }
                        }
                    }
                    /* 按支持优惠筛选 */
                    if (!isCinemaTab) {
                        /* 放入特惠影院列表(影院标签上原本无特惠服务) */
                        if (!containsSpecialCinema(info)) {
                            // Outside the tab, a cinema not already in type 1 joins it on the
                            // first label carrying any non-empty promotion id; the break keeps it
                            // from being added twice.
                            for (Label label : labelList) {
                                if (label != null) {
                                    if (!StringUtil.isEmpty(label.getYouhuiId())) {
                                        addToService(1, info);
                                        break;
                                    }
                                }
                            }
                        }
                        /* 放入优惠影院列表 */
                        try {
                            // Type 13 collects cinemas whose labels carry exactly the promotion id
                            // passed in, adding each cinema once on its first match. An exception
                            // here is swallowed and leaves that cinema out of type 13.
                            if (!StringUtil.isEmpty(promotionId)) {
                                for (Label label : labelList) {
                                    if (promotionId.equals(label.getYouhuiId())) {
                                        addToService(13, info);
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {}
                    }
                }
            }
        }
    }


    /**
     * 服务、区域列表初始化
     */
    private void updateLists() {
        // Region and service grids are built on separate worker threads; each posts its adapter
        // back to the main looper.
        if (cinemasByRegion.size() > 0) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        buildRegionFilter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }).start();
        }
        if (cinemasByService.size() > 0) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        buildServiceFilter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }).start();
        }
        // new Handler() binds to the calling thread's looper. updateLists runs inside the
        // main-thread post of showCinemaList, so stopRefresh runs on the main thread 450 ms later
        // and ends the pull indicator even when no grid is rebuilt.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                cinemaListView.stopRefresh();
            }
        }, 450);
    }

    //=============================相关调用方法===============================//

    /**
     * 构建影院服务列表
     */
    private void buildServiceFilter() {

        //根据影院的服务构建serviceList
        final List<Integer> serviceList = new ArrayList<>();
        // Only types 1, 11, 12, 14 and 15 found among the map keys become chips, in the map's key
        // iteration order. Type 13 is added separately below, even though it may also be a key.
        Set<Integer> serviceSet = cinemasByService.keySet();
        for (Integer serviceType : serviceSet) {
            if (serviceType == 1) {
                serviceList.add(1);
            } else if (serviceType == 12) {
                serviceList.add(12);
            } else if (serviceType == 11) {
                serviceList.add(11);
            } else if (serviceType == 14) {
                serviceList.add(14);
            } else if (serviceType == 15) {
                serviceList.add(15);
            }
        }
        //根据支持优惠的服务列表筛选数据
        if (!isCinemaTab) {
            // Type 13 is offered only outside the tab and only with a non-empty promotion title,
            // which serviceName returns as its label.
            if (!StringUtil.isEmpty(promotionTitle)) {
                serviceList.add(13);
            }
        }
        //[最低价筛选]
        serviceList.add(200);
        // Names are produced in serviceList order, so one grid position indexes both lists:
        // serviceItems[i] is the chip for serviceList[i]. Type 200 is always the last chip.
        List<String> serviceNameList = toServiceNames(serviceList);

        serviceItems = new ArrayList<>();
        for (String name : serviceNameList) {
            FilterItem item = new FilterItem();
            item.setName(name);
            serviceItems.add(item);
        }
        // The adapter is created on this worker thread but attached to the grid only in the
        // main-looper post below.
        serviceAdapter = new FilterTagAdapter(serviceItems);
        new Handler(context.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                try {
                    serviceGrid.setAdapter(serviceAdapter);
                    serviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        @Instrumented
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            VdsAgent.onItemClick(this, parent, view, position, id);
                            //获取服务类型
                            Integer serviceType = serviceList.get(position);
                            // serviceType is an Integer, so remove(Object) drops that value;
                            // passing an int would remove by index instead. Tapping a chosen chip
                            // unselects it.
                            if (pendingServices.contains(serviceType)) {
                                pendingServices.remove(serviceType);
                                serviceItems.get(position).setSelected(false);
                            } else {
                                // Example: tapping 11 and then 200 gives pendingServices [200,
                                // 11], so the label reads "价格最低、观影小食".
                                if (serviceList.get(position).equals(200)) {
                                    // 最低价放在最前
                                    pendingServices.add(0, serviceList.get(position));
                                } else {
                                    pendingServices.add(serviceList.get(position));
                                }
                                serviceItems.get(position).setSelected(true);
                            }
                            serviceAdapter.notifyDataSetChanged();
                            // Only the pending list and the service text change here; nothing is
                            // filtered until tv_ok.
                            serviceText.setText(joinServiceNames(pendingServices));
                        }

                    });
                    // Outside the tab a promotion id takes precedence over toAppFlag, and only
                    // flags 11 and 1 pre-select anything. selectServiceType commits the choice and
                    // filters at once.
                    if (!isCinemaTab) {
                        if (!StringUtil.isEmpty(promotionId)) {
                            selectServiceType(promotionTitle, 13);
                        } else if (toAppFlag == 11) {
                            selectServiceType("观影小食", 11);
                        } else if (toAppFlag == 1) {
                            selectServiceType("特惠影院", 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 构建区域列表
     */
    private void buildRegionFilter() {
        // One chip per region key; names are unique because they come from map keys, which the
        // click handler relies on when comparing by name.
        regionItems = new ArrayList<>();
        for (String regionName : cinemasByRegion.keySet()) {
            FilterItem item = new FilterItem();
            item.setName(regionName);
            regionItems.add(item);
        }
        //对集合排序
        sortRegions();
        //设置集合对应的适配器
        regionAdapter = new FilterTagAdapter(regionItems);
        // Skipped when detached; the grid is wired only on the main looper.
        if (null != context) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        //加载适配器
                        regionGrid.setAdapter(regionAdapter);
                        //设置点击事件
                        regionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            //筛选框，先变背景图片色，然后放入相应的区域名
                            @Override
                            @Instrumented
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                VdsAgent.onItemClick(this, parent, view, position, id);
                                // Single choice: every chip is cleared first, then at most one is
                                // marked.
                                for (FilterItem item : regionItems) {
                                    item.setSelected(false);
                                }
                                // Tapping the region that is already pending clears the choice
                                // (pendingRegion null, area text empty); tapping another region
                                // replaces it.
                                if (pendingRegion != null && !StringUtil.isEmpty(pendingRegion.getName())//如果已选中筛选的区域不为空
                                        && pendingRegion.getName().equals(regionItems.get(position).getName())) {
                                    pendingRegion = null;//取消选中
                                    areaText.setText("");
                                } else {
                                    pendingRegion = regionItems.get(position);
                                    regionItems.get(position).setSelected(true);
                                    areaText.setText(pendingRegion.getName());
                                }
                                regionAdapter.notifyDataSetChanged();
                            }

                        });
                        //更新完后，停止刷新
                        cinemaListView.stopRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }

    }

    /**
     * 筛选类型选中
     *
     * @param serviceName 服务的标签
     * @param serviceType 服务的类型
     */
    private void selectServiceType(String serviceName, int serviceType) {
        // Writes to the committed list rather than the pending one, and appends this type's
        // cinemas to filteredCinemas without clearing it first. It relies on the reload paths
        // having emptied filteredCinemas.
        selectedServices.add(serviceType);
        //---当前选中筛选描述---//
        if (!StringUtil.isEmpty(serviceName)) {
            // The "已选：" prefix makes hasSelection report an active filter; an empty name gives the
            // default text instead.
            selectionText.setText("已选：" + serviceName);
            filterCancelIcon.setVisibility(View.VISIBLE);
        } else {
            filterCancelIcon.setVisibility(View.GONE);
            selectionText.setText("全部区域、服务");
        }
        //---筛选框选中--//
        serviceText.setText(serviceName);
        //---筛选列表选中项---//
        for (FilterItem item : serviceItems) {
            // Chips are matched by display name, so each service chip needs a distinct name for
            // the right one to light up.
            if (item.getName().equals(serviceName)) {
                item.setSelected(true);
            }
        }
        serviceAdapter.notifyDataSetChanged();
        //---lv列表刷新---//
        List<CinemaInfo> infos = cinemasByService.get(serviceType);

        if (null != infos) {
            filteredCinemas.addAll(infos);
        }
        // Outside the tab an empty result only shows a toast and leaves the list as it was;
        // otherwise the adapter shows the collected cinemas.
        if (!isCinemaTab && ListUtil.isEmpty(filteredCinemas)) {
            Toast toast = Toast.makeText(context, "没有找到适合的影院", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        } else {
            cinemaAdapter.updateCinemas(filteredCinemas);
        }
    }

    /**
     * 向Map内存影院服务列表里添加影院信息
     *
     * @param serviceType 服务的类型常量
     * @param cinemaInfo 添加的影院
     */
    private void addToService(Integer serviceType, CinemaInfo cinemaInfo) {
        // Get-or-create per service type with no duplicate check; classifyCinemas uses break
        // statements to avoid repeated adds of one cinema.
        List<CinemaInfo> cinemaList = cinemasByService.get(serviceType);
        if (cinemaList == null) {
            cinemaList = new ArrayList<>();
        }
        cinemaList.add(cinemaInfo);
        cinemasByService.put(serviceType, cinemaList);
    }


    /**
     * 绑定各种事件监听器
     */
    private void bindListeners() {
        // Every button shares the fragment as its click listener; onClick dispatches on view id.
        searchIcon.setOnClickListener(this);
        searchCancelText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        okText.setOnClickListener(this);
        filterList.setOnClickListener(this);
        filterCancelIcon.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the first adapter exists is ignored, because results and
                // highlights live in the adapter.
                if (null == cinemaAdapter) {
                    return;
                }
                hideErrorView();
                if (ListUtil.isNotEmpty(searchResults)) {
                    searchResults.clear();
                }
                // Highlights from the previous keystroke are cleared first, so old ranges are not
                // drawn for the new result set.
                if (null != cinemaAdapter.getHighlights()) {
                    cinemaAdapter.getHighlights().clear();
                }
                // An empty box brings back the white mask and leaves the adapter showing what it
                // had.
                if (StringUtil.isEmpty(searchInput.getText().toString())) {
                    whiteMask.setVisibility(View.VISIBLE);
                    return;
                } else {
                    //在内存影院列表对输入字符进行查找
                    searchResults.addAll(searchCinemas(s.toString(), cinemas));
                    //如果有搜索结果，满屏白色的背景不显示，显示列表
                    if (ListUtil.isNotEmpty(searchResults)) {
                        // Matches hide the filter bar and mask and replace the list contents; the
                        // committed filter stays and tv_search_cancel re-applies it.
                        filterLayout.setVisibility(View.GONE);
                        whiteMask.setVisibility(View.GONE);
                        cinemaAdapter.updateCinemas(searchResults);
                        scrollToTop();
                    } else {
                        //如果无数据，显示空布局
                        showEmptyView("没有找到适合的影院");
                    }
                    LogUtil.info("CinemaFragment", "searchList搜索结果大小:" + searchResults.size());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //--------------------------ErrorView点击事件-----------------//
        setErrorViewListener(new ErrorViewListener() {
            // Each error-view variant retries by calling loadData.
            @Override
            public void onDataErrorClick(View v) {
                loadData();
            }

            @Override
            public void onNullDataClick(View v) {
                loadData();
            }

            @Override
            public void onNetworkErrorClick(View v) {
                loadData();
            }
        });


        // A pull clears both classification maps and any filter result before loadData, because
        // classifyCinemas appends; refreshing=true suppresses the loading dialog.
        cinemaListView.setXListViewListener(new ReferenceListView_slideView.ListRefreshListener() {

            @Override
            public void onRefresh() {
                // 刷新影院
                refreshing = true;
                cinemasByRegion.clear();
                cinemasByService.clear();
                if (ListUtil.isNotEmpty(filteredCinemas)) {
                    filteredCinemas.clear();
                }
                filterCancelIcon.setVisibility(View.GONE);
                resetFilter();
                loadData();
            }

            @Override
            public void onLoadMore() {
            }

        });
    }



    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent records the click for analytics before the switch dispatches on the view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Cancel closes the panel and rolls chips and labels back to the committed
            // selectedRegion and selectedServices, discarding pendingRegion and pendingServices.
            case R.id.tv_cancel:
                //筛选页面恢复
                searchIcon.setVisibility(View.VISIBLE);
                filterList.setVisibility(View.GONE);
                //筛选中选中的恢复
                if (null != selectedRegion) {
                    areaText.setText(selectedRegion.getName());
                } else {
                    areaText.setText("");
                }
                for (FilterItem item : regionItems) {
                    item.setSelected(false);
                }
                if (null != selectedRegion) {
                    for (FilterItem item : regionItems) {
                        // The committed region's chip is found again by name and re-marked.
                        if (item.getName().equals(selectedRegion.getName())) {
                            item.setSelected(true);
                            break;
                        }
                    }
                }
                pendingRegion = null;
                regionAdapter.notifyDataSetChanged();
                //1.筛选中选中的恢复
                if (ListUtil.isNotEmpty(selectedServices)) {
                    serviceText.setText(joinServiceNames(selectedServices));
                } else {
                    serviceText.setText("");
                }
                if (!ListUtil.isEmpty(pendingServices)) {
                    pendingServices.clear();
                }
                //2.选中的恢复
                for (FilterItem item : serviceItems) {
                    item.setSelected(false);
                }
                // Service chips are re-marked by the name serviceName gives each committed type.
                for (Integer serviceName : selectedServices) {
                    for (FilterItem item : serviceItems) {
                        if (item.getName().equals(serviceName(serviceName))) {
                            item.setSelected(true);
                        }
                    }
                }
                // The cancel icon comes back only when selectionText shows a committed filter;
                // tv_filter hid it when the panel opened.
                if (hasSelection()) {
                    filterCancelIcon.setVisibility(View.VISIBLE);
                }
                serviceAdapter.notifyDataSetChanged();
                break;
            // Back arrow closes the hosting activity.
            case R.id.iv_back:
                getBaseActivity().finish();
                break;
            //search
            case R.id.iv_search:
                //点击搜索统计
                PageTracker.trackEvent("cinima_search");
                MobclickAgent.onEvent(getBaseActivity(), "cinima_search");
                // Search opens only when cinemas has entries and both data tasks have reported
                // (listReady).
                if (!ListUtil.isNotEmpty(cinemas)) {
                    return;
                }
                if (listReady) {
                    //搜索的时候，列表往上滚
                    scrollToTop();
                    searchHeader.setVisibility(View.VISIBLE);
                    //搜索框的文本清空
                    searchInput.setText("");
                    //遮罩层显示
                    whiteMask.setVisibility(View.VISIBLE);
                    //下拉刷新关闭掉,轮播隐藏
                    cinemaListView.removeHeaderView(bannerHeader);
                    // Pull-to-refresh and the error view are disabled while searching;
                    // tv_search_cancel turns both back on.
                    cinemaListView.setPullRefreshEnable(false);
                    findView(R.id.ll_error).setEnabled(false);
                    //弹出软键盘
                    KeyboardUtil.showKeyboard(searchInput);
                }
                break;
            //退出搜索
            case R.id.tv_search_cancel:
                //搜索框隐藏
                searchHeader.setVisibility(View.GONE);
                //遮罩层隐藏
                whiteMask.setVisibility(View.GONE);
                //列表的下拉刷新再次启用
                cinemaListView.setPullRefreshEnable(true);
                //筛选界面显示
                filterLayout.setVisibility(View.VISIBLE);
                //空布局可点击
                findView(R.id.ll_error).setEnabled(true);
                //退出搜索的时候显示轮播
                if (isCinemaTab) {
                    // If the header was never added (banners came while search was open, or there
                    // were none), showBanner tries again; otherwise the header removed when search
                    // opened is put back.
                    if (!headerAdded) {
                        showBanner();
                    } else {
                        cinemaListView.addHeaderView(bannerHeader);
                    }
                }
                //隐藏出错提示(影院的空布局无数据)
                hideErrorView();
                //软键盘隐藏
                KeyboardUtil.hideKeyboard(searchIcon);
                //清除view的搜索背景
                if (null != cinemaAdapter.getHighlights()) {
                    // Highlights are cleared. The list is then re-sorted by favourite flag, and
                    // applyFilter rebuilds what is shown from the committed filter, or shows all
                    // cinemas when none is set.
                    cinemaAdapter.getHighlights().clear();
                }
                //根据收藏排序
                cinemaService.sortByCollectFlag(cinemas);
                //根据筛选的要求，进行筛选
                applyFilter();
                break;
            //筛选"取消"
            case R.id.iv_filter_cancel:
                // 显示
                cinemaAdapter.updateCinemas(cinemas);
                // Clearing the filter shows the full list and resets chips, labels and the
                // committed selection; filteredCinemas keeps its contents until the next
                // applyFilter clears it.
                scrollToTop();
                filterCancelIcon.setVisibility(View.GONE);
                //重置
                resetFilter();
                break;
            //筛选按钮点击
            case R.id.tv_filter:
                //筛选统计
                PageTracker.trackEvent("cinima_filter");
                MobclickAgent.onEvent(getBaseActivity(), "cinima_filter");
                //点击筛选时即隐藏[取消]按钮
                filterCancelIcon.setVisibility(View.GONE);
                //选中之前，如果已经选中，那么恢复已选中
                pendingRegion = selectedRegion;
                // Opening the panel copies the committed choice into the pending fields so the
                // chips start from what is applied; pendingRegion now refers to the same
                // FilterItem as selectedRegion.
                if (!ListUtil.isEmpty(pendingServices)) {
                    pendingServices.clear();
                }
                pendingServices.addAll(selectedServices);
                //筛选列表改变
                if (filterList.getVisibility() == View.GONE) {
                    // While the panel is open the search icon is INVISIBLE, so it keeps its space
                    // in the layout; the same button also hides an open panel.
                    searchIcon.setVisibility(View.INVISIBLE);
                    filterList.setVisibility(View.VISIBLE);
                } else {
                    filterList.setVisibility(View.GONE);
                }
                break;
            //外层的ll布局
            case R.id.ll_filterList:
                //筛选页面恢复
                searchIcon.setVisibility(View.VISIBLE);
                // A tap outside the panel runs the same rollback as tv_cancel.
                filterList.setVisibility(View.GONE);
                //筛选中选中的恢复
                if (null != selectedRegion) {
                    areaText.setText(selectedRegion.getName());
                } else {
                    areaText.setText("");
                }
                for (FilterItem item : regionItems) {
                    item.setSelected(false);
                }
                if (null != selectedRegion) {
                    for (FilterItem item : regionItems) {
                        if (item.getName().equals(selectedRegion.getName())) {
                            item.setSelected(true);
                            break;
                        }
                    }
                }
                pendingRegion = null;
                regionAdapter.notifyDataSetChanged();
                //1.筛选中选中的恢复
                if (ListUtil.isNotEmpty(selectedServices)) {
                    serviceText.setText(joinServiceNames(selectedServices));
                } else {
                    serviceText.setText("");
                }
                if (!ListUtil.isEmpty(pendingServices)) {
                    pendingServices.clear();
                }
                //2.选中的恢复
                for (FilterItem item : serviceItems) {
                    item.setSelected(false);
                }
                for (Integer serviceName : selectedServices) {
                    for (FilterItem item : serviceItems) {
                        if (item.getName().equals(serviceName(serviceName))) {
                            item.setSelected(true);
                        }
                    }
                }
                if (hasSelection()) {
                    filterCancelIcon.setVisibility(View.VISIBLE);
                }
                serviceAdapter.notifyDataSetChanged();
                break;
            //确定
            case R.id.tv_ok:
                //筛选列表恢复
                searchIcon.setVisibility(View.VISIBLE);
                filterList.setVisibility(View.GONE);
                // 选中地区
                selectedRegion = null;
                // The committed region becomes the pending one, or null when none is pending.
                // Because tv_filter seeded pendingRegion, opening and confirming without a tap
                // keeps the current region.
                if (null != pendingRegion) {
                    selectedRegion = pendingRegion;
                    LogUtil.info("CinemaFragment", "==================================");
                    LogUtil.info("CinemaFragment", "checkRegionFilter选中的区:" + selectedRegion.getName());
                    pendingRegion = null;
                }
                // 选中服务项
                if (!ListUtil.isEmpty(selectedServices)) {
                    // The committed service list is replaced wholesale by the pending one; an
                    // empty pending list clears all services.
                    selectedServices.clear();
                }
                if (!ListUtil.isEmpty(pendingServices)) {
                    selectedServices.addAll(pendingServices);
                    // Builds a log line only, for example "价格最低、观影小食、" with a trailing separator.
                    StringBuilder sb = new StringBuilder();//日志测试
                    for (Integer type : selectedServices) {
                        sb.append(serviceName(type)).append("、");
                    }
                    LogUtil.info("CinemaFragment", "checkServiceList选中的服务:" + sb);
                }
                pendingServices.clear();
                // updateSelectionText reads the area and service TextViews, which chip taps kept
                // in step with the pending choices. It must run after the commit and before
                // hasSelection.
                updateSelectionText();

                if (hasSelection()) {
                    filterCancelIcon.setVisibility(View.VISIBLE);
                }
                //进行筛选
                applyFilter();
                break;
            default:
                break;
        }


    }



    /**
     * [筛选工作的功能实现]
     */
    private void applyFilter() {
        // Starts from an empty result. The region contributes first, then the lowest-price
        // ordering, then each service narrows the result by intersection.
        if (ListUtil.isNotEmpty(filteredCinemas)) {
            filteredCinemas.clear();
        }
        // 按地区筛选
        if (cinemasByRegion != null) {
            // A region with no map entry contributes nothing, which lets the price step or the
            // first service list seed the result instead.
            if (cinemasByRegion.size() > 0 && selectedRegion != null) {
                List<CinemaInfo> cinemaList = cinemasByRegion.get(selectedRegion.getName());
                if (cinemaList != null) {
                    filteredCinemas.addAll(cinemaList);
                }
            }
        }
        // 增加特殊判断（根据最低价来排序）
        if (selectedServices.contains(200)) {
            // With no region result, all cinemas are used. Cinemas with a non-empty lowest price
            // are sorted by sortByLowestPrice and placed ahead of the rest, which keep their
            // order. Example: [A without a price, B and C with prices] becomes B and C in sorted
            // order, then A.
            List<CinemaInfo> noLowestPriceOptions = new ArrayList<>();
            List<CinemaInfo> hasLowestPriceOptions = new ArrayList<>();

            if (ListUtil.isEmpty(filteredCinemas)) {
                filteredCinemas.addAll(cinemas);
            }
            for (CinemaInfo info : filteredCinemas) {
                if (info != null) {
                    if (info.getCinemaExtendInfo() != null) {
                        if (!StringUtil.isEmpty(info.getCinemaExtendInfo().getExtendInfo().getLowestPrice())) {
                            hasLowestPriceOptions.add(info);
                        } else {
                            noLowestPriceOptions.add(info);
                        }

                    } else {
                        noLowestPriceOptions.add(info);
                    }
                }
            }
            cinemaService.sortByLowestPrice(hasLowestPriceOptions);
            hasLowestPriceOptions.addAll(noLowestPriceOptions);

            filteredCinemas.clear();
            filteredCinemas.addAll(hasLowestPriceOptions);
        }


        // 按影院服务筛选
        if (cinemasByService != null) {
            if (cinemasByService.size() > 0) {
                // Each remaining selected service narrows the result; 0 and 200 are skipped
                // because neither is ever a key in cinemasByService.
                for (Integer service : selectedServices) {

                    // 排除选取最低价情况
                    if (service == 0 || service == 200) {
                        continue;
                    }
                    List<CinemaInfo> cinemaList = cinemasByService.get(service);
                    // A selected service with no cinemas empties the result at once, since no
                    // cinema can match every chosen service.
                    if (!ListUtil.isNotEmpty(cinemaList)) {
                        filteredCinemas.clear();
                        break;
                    } else {
                        // 取交集
                        if (filteredCinemas.size() == 0) {
                            // An empty result here means neither region nor price step produced
                            // anything, so this service list seeds it. Example: region gives [X,
                            // Y] and service 11 holds [Y, Z]; the intersection is [Y].
                            filteredCinemas.addAll(cinemaList);
                        } else {
                            // intersectCinemas returns a new list in the first argument's order,
                            // so the price ordering survives; the field now refers to that new
                            // list.
                            filteredCinemas = intersectCinemas(filteredCinemas, cinemaList);
                            // 如果已经没有交集
                            if (filteredCinemas.size() == 0) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        LogUtil.info("CinemaFragment", "filterList筛选影院大小:" + filteredCinemas.size());

        // No match falls back to the full list, with a toast only when selectionText shows an
        // active filter.
        if (ListUtil.isNotEmpty(filteredCinemas)) {
            cinemaAdapter.updateCinemas(filteredCinemas);
        } else {
            if (hasSelection()) {
                Toast toast = Toast.makeText(context, "没有找到适合的影院", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
            cinemaAdapter.updateCinemas(cinemas);
        }
        scrollToTop();
    }

    /**
     * 根据选中的区域和服务更新当前选中描述
     */
    public void updateSelectionText() {
        // Example: area "A" and service "IMAX、可退费" give "已选：A IMAX、可退费"; only a service gives
        // "已选：IMAX、可退费"; neither gives the default text that hasSelection treats as no filter.
        StringBuilder checkContent = new StringBuilder();
        String area = areaText.getText().toString();
        String service = serviceText.getText().toString();
        if (!StringUtil.isEmpty(area) || !StringUtil.isEmpty(service)) {
            if (!StringUtil.isEmpty(area)) {
                checkContent.append(area);
                if (!StringUtil.isEmpty(service)) {
                    checkContent.append(" ").append(service);
                }
            } else {
                checkContent.append(service);
            }
        }

        if (StringUtil.isEmpty(checkContent.toString())) {
            selectionText.setText("全部区域、服务");
        } else {
            selectionText.setText("已选：" + checkContent.toString());
        }
    }


    /**
     * 点击收藏事件触发该方法，通过异步任务以及线程完成收藏功能
     *
     * @param cinemaInfo 收藏对应的影院信息
     * @param status 收藏状态
     * @param from 随收藏请求一起提交的参数
     */
    public void collectCinema(CinemaInfo cinemaInfo, String status, String from) {
        // Two independent paths: CollectTask sends the change to the server on the thread pool,
        // while CollectThread updates the cached flag at the same time without waiting for the
        // server result.
        new CollectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cinemaInfo, status, from);
        new CollectThread(cinemaInfo.getCinemaId(), status).start();
    }

    /**
     * 重置筛选信息
     */
    private void resetFilter() {
        // Chips are cleared only once their adapters exist. The pending fields are not touched
        // here; tv_filter reseeds them when the panel opens.
        if (regionAdapter != null) {
            for (FilterItem item : regionItems) {
                item.setSelected(false);
            }
            regionAdapter.notifyDataSetChanged();
        }
        if (serviceAdapter != null) {
            for (FilterItem item : serviceItems) {
                item.setSelected(false);
            }
            serviceAdapter.notifyDataSetChanged();
        }
        // Labels and committed choices go back to the unfiltered state, which makes hasSelection
        // false.
        filterLayout.setVisibility(View.VISIBLE);
        selectionText.setText("全部区域、服务");
        areaText.setText("");
        serviceText.setText("");
        selectedRegion = null;
        selectedServices.clear();
    }

    /**
     * 两个异步任务都完成之后显示影院列表和轮播
     */
    private void onTaskDone() {
        // The list task and the extension task each call this once per load, in either order.
        // Example: first result gives 1, second gives 2, so the counter resets to 0, listReady is
        // set and the list is shown.
        pendingTasks = pendingTasks + 1;
        if (pendingTasks == 2) {
            listReady = true;
            pendingTasks = 0;
            try {
                showCinemaList();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("CinemaFragment", "showCinemaList():" + e.getMessage());
            }
            // showBanner is also called here because BannerTask may finish before cinemas is
            // filled, in which case its own showBanner call returns early.
            showBanner();
        }
    }


    //=============================Fragment重写=============================//

    @Override
    public void startBanner() {
        // Tab only: when the shared store flags a changed cinema list, the flag is consumed and
        // the screen is reset and reloaded without the loading dialog.
        super.startBanner();
        if (isCinemaTab) {
            //重新刷新列表
            if (AppDataStore.getInstance().getCinemaListChanged()) {
                AppDataStore.getInstance().setCinemaListChanged(false);
                refreshing = true;
                cinemasByRegion.clear();
                cinemasByService.clear();
                if (ListUtil.isNotEmpty(filteredCinemas)) {
                    filteredCinemas.clear();
                }
                // The header is re-added only if search was open, since opening search removed it.
                // This check must come before searchHeader is hidden on the following lines.
                if (searchHeader.getVisibility() == View.VISIBLE) {
                    cinemaListView.addHeaderView(bannerHeader);
                }
                cinemaListView.setPullRefreshEnable(true);
                searchHeader.setVisibility(View.GONE);
                filterButton.setVisibility(View.VISIBLE);
                filterCancelIcon.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                hideErrorView();
                whiteMask.setVisibility(View.GONE);
                resetFilter();
                loadData();
                // refreshing is raised only for loadData's dialog check and is cleared as soon as
                // loadData returns; the started tasks keep running.
                refreshing = false;

            }
            // On the tab the stored film id is overwritten with an empty string on every call;
            // initData of a non-tab instance reads this same key.
            if (null != getPreferenceHelper()) {
                getPreferenceHelper().putString("filmId", "");
                getPreferenceHelper().commit();
            }
        }

        //刷新列表
        if (AppDataStore.getInstance().getNeedsRefresh() || AppDataStore.getInstance().getLoginChanged()) {
            // Outside the tab only the needs-refresh flag triggers a reload; on the tab only the
            // login-changed flag does. Each path consumes its own flag and returns early when only the
            // other flag is set.
            if (!isCinemaTab) {
                if (AppDataStore.getInstance().getNeedsRefresh()) {
                    AppDataStore.getInstance().setNeedsRefresh(false);
                    LogUtil.info("CinemaFragment", "登录回来刷新movieCinema:");
                } else {
                    return;
                }
            } else {
                if (AppDataStore.getInstance().getLoginChanged()) {
                    AppDataStore.getInstance().setLoginChanged(false);
                    LogUtil.info("CinemaFragment", "登录回来刷新cinemaFragment:");
                } else {
                    return;
                }
            }
            // The same reset as a pull-to-refresh, plus closing search, the mask and the filter
            // panel.
            searchHeader.setVisibility(View.GONE);
            filterButton.setVisibility(View.VISIBLE);
            filterCancelIcon.setVisibility(View.GONE);
            filterLayout.setVisibility(View.VISIBLE);
            whiteMask.setVisibility(View.GONE);
            filterList.setVisibility(View.GONE);
            hideErrorView();
            refreshing = true;
            cinemasByRegion.clear();
            cinemasByService.clear();
            if (ListUtil.isNotEmpty(filteredCinemas)) {
                filteredCinemas.clear();
            }
            if (searchHeader.getVisibility() == View.VISIBLE) {
                cinemaListView.addHeaderView(bannerHeader);
            }
            cinemaListView.setPullRefreshEnable(true);
            resetFilter();
            loadData();
        }
    }

    @Override
    public void setInvisible() {
        //在影院tab中可能在筛选阶段退到其他tab
        super.onPause();
        // When leaving the tab, an open filter panel is hidden; pending and committed selections
        // stay as they were.
        if (isCinemaTab) {
            filterList.setVisibility(View.GONE);
        }
    }

    //=============================自定义方法=============================//

    /**
     * 在影院列表内中进行关键字搜索
     *
     * @param keyword 关键字
     * @param listCinemas 列表
     * @return 返回符合关键字的影院对象
     */
    private List<CinemaInfo> searchCinemas(String keyword, List<CinemaInfo> listCinemas) {
        // Returns null rather than an empty list when listCinemas is null or empty; otherwise
        // returns a new list and, as a side effect, replaces the adapter's highlight map. This
        // local searchResults is separate from the field of the same name.
        List<CinemaInfo> searchResults = null;
        if (listCinemas != null) {
            if (listCinemas.size() > 0) {
                searchResults = new ArrayList<CinemaInfo>();
                Map<String, List<SearchHighlight>> highlightList = new HashMap<String, List<SearchHighlight>>();
                for (CinemaInfo info : listCinemas) {
                    // Cinemas lacking pinyin or name are never matched, not even by address.
                    if (info.getCinemaPinyin() != null && info.getCinemaName() != null) {
                        boolean added = false;
                        // Matching is case-insensitive because both sides are upper-cased. Pinyin
                        // is tried before the name, so a cinema gets at most one "1" highlight.
                        List<SearchHighlight> highlights = new ArrayList<SearchHighlight>();
                        //如果影院拼音和搜索字符匹配
                        if (info.getCinemaPinyin().toUpperCase().contains(keyword.toUpperCase())) {
                            //匹配的范围
                            int[] matchArray = {info.getCinemaPinyin().toUpperCase().indexOf(keyword.toUpperCase()), keyword.length()};
                            SearchHighlight highlight = new SearchHighlight();
                            highlight.setText("1");
                            highlight.setMatchRanges(matchArray);
                            highlights.add(highlight);
                            added = true;
                            //如果影院名字和搜索字符匹配
                        } else if (info.getCinemaName().toUpperCase().contains(keyword.toUpperCase())) {
                            int[] matchArray = {info.getCinemaName().toUpperCase().indexOf(keyword.toUpperCase()), keyword.length()};
                            SearchHighlight highlight = new SearchHighlight();
                            highlight.setText("1");
                            highlight.setMatchRanges(matchArray);
                            highlights.add(highlight);
                            added = true;
                        }
                        // The address is checked independently and adds a "2" highlight, so one
                        // cinema can carry both a "1" and a "2" entry.
                        if (info.getAddress().toUpperCase().contains(keyword.toUpperCase())) {
                            int[] matchArray = {info.getAddress().toUpperCase().indexOf(keyword.toUpperCase()), keyword.length()};
                            SearchHighlight highlight = new SearchHighlight();
                            highlight.setText("2");
                            highlight.setMatchRanges(matchArray);
                            highlights.add(highlight);
                            added = true;
                        }
                        //如果匹配到
                        if (added) {
                            // Highlights are keyed by cinema id, the key the adapter receives in
                            // setHighlights.
                            highlightList.put(info.getCinemaId(), highlights);
                            searchResults.add(info);
                        }
                    }
                }
                cinemaAdapter.setHighlights(highlightList);
            }
        }
        return searchResults;
    }



    /**
     * 更新内存中影院的收藏状态
     *
     * @param cinemaId 影院id
     * @param code 收藏状态
     */
    private void updateCollectFlag(String cinemaId, String code) {
        // A null or empty id or code leaves every list unchanged.
        if (cinemaId == null || "".equals(cinemaId) || code == null || "".equals(code)) {
            return;
        }
        //得到全局的影院列表
        List<CinemaInfo> list = null;
        if (AppDataStore.getInstance().getCinemaList() != null) {
            list = AppDataStore.getInstance().getCinemaList();
        }
        //全局影院列表不为空，
        if (list != null && list.size() > 0) {
            // The shared store's list is used first; only the first entry with the given id is
            // changed.
            for (CinemaInfo info : list) {
                //寻找要收藏的影院id
                if (cinemaId.equals(info.getCinemaId())) {
                    info.setCollectFlag(code);
                    break;
                }
            }
        } else if (cinemas != null && cinemas.size() > 0) {
            // Without a shared list, the fragment's own cinemas are updated and then published to
            // the store, so later readers of the store see the new flag.
            for (CinemaInfo info : cinemas) {
                if (cinemaId.equals(info.getCinemaId())) {
                    info.setCollectFlag(code);
                    break;
                }
            }
            AppDataStore.getInstance().setCinemaList(cinemas);
        }
    }

    /**
     * 是否包含特惠影院
     *
     * @param cinemaInfo 判断的影院信息
     * @return 返回判断的true或者false
     */
    private boolean containsSpecialCinema(CinemaInfo cinemaInfo) {
        // Looks only in type 1 and compares cinema ids; during classifyCinemas it tells whether
        // the label loop has already added this cinema.
        boolean isSpecial = false;
        if (cinemaInfo != null) {
            if (cinemasByService != null && cinemasByService.size() > 0) {
                List<CinemaInfo> specialCinemas = cinemasByService.get(1);
                if (specialCinemas != null && specialCinemas.size() > 0) {
                    for (int i = 0; i < specialCinemas.size(); i++) {
                        if (specialCinemas.get(i).getCinemaId().equals(cinemaInfo.getCinemaId())) {
                            isSpecial = true;
                            break;
                        }
                    }
                }
            }
        }
        return isSpecial;
    }

    /**
     * 根据服务类型得到服务名
     *
     * @param serviceTypes 服务类型
     * @return 返回服务类型的服务名的List集合
     */
    public List<String> toServiceNames(List<Integer> serviceTypes) {
        // Output order matches input order; unknown types become null entries.
        List<String> serviceNames = new ArrayList<>();
        for (Integer serviceType : serviceTypes) {
            serviceNames.add(serviceName(serviceType));
        }
        return serviceNames;
    }

    /**
     * 服务类型到服务名的转化,id转name的
     *
     * @param serviceType 需要转化的类型
     * @return serviceName返回的服务名
     */
    public String serviceName(int serviceType) {
        // Types outside the switch return null; type 13 returns promotionTitle, which may be empty
        // or null.
        String serviceName = null;
        switch (serviceType) {
            case 1:
                serviceName = "特惠影院";
                break;
            case 11:
                serviceName = "观影小食";
                break;
            case 12:
                serviceName = "可退费";
                break;
            case 13:
                serviceName = promotionTitle;
                break;
            case 14:
                serviceName = "IMAX";
                break;
            case 15:
                serviceName = "巨幕厅";
                break;
            case 200:
                serviceName = "价格最低";
                break;
            default:
                break;
        }
        return serviceName;
    }

    /**
     * 得到服务类型，组合成服务名
     *
     * @param types 服务类型集合
     * @return 以"、"隔开的服务名字符串
     */
    public String joinServiceNames(List<Integer> types) {
        // Example: [200, 11, 12] gives "价格最低、观影小食、可退费". A null name is appended as the text
        // "null", and an empty list gives "".
        StringBuilder builder = new StringBuilder();
        // 显示服务项
        for (int i = 0; i < types.size(); i++) {
            if (i == (types.size() - 1)) {
                builder.append(serviceName(types.get(i)));
            } else {
                builder.append(serviceName(types.get(i))).append("、");
            }
        }
        return builder.toString();
    }

    /**
     * @return 返回影院
     */
    public List<CinemaInfo> getCinemas() {
        return cinemas;
    }

    /**
     * 对cinemaList和extendList进行合并
     */
    private void mergeExtendInfo(){
        // Each cinema takes the first extension entry with the same id; cinemas without one keep
        // whatever extension info they already had. Cost is cinemas × extensions comparisons, run
        // on the worker thread.
        for(CinemaInfo info : cinemas){
            for(CinemaExtendInfo en : extendInfos){
                if(info.getCinemaId().equals(en.getCinemaId())){
                    info.setCinemaExtendInfo(en);
                    break;
                }
            }
        }
    }

    /**
     * 对两个影院信息集合内的内容名称进行取交集
     */
    private List<CinemaInfo> intersectCinemas(List<CinemaInfo> list1,List<CinemaInfo> list2){
        // Cinemas are matched by name, not id, and empty names never match. The result follows
        // list1's order and holds list1's objects. A name found k times in list2 adds the list1
        // entry k times, and either list empty gives an empty result.
        List<CinemaInfo> cinemaInfo = new ArrayList<>();
        if(ListUtil.isNotEmpty(list1) && ListUtil.isNotEmpty(list2)){
            for(int i = 0; i < list1.size(); i++){
                CinemaInfo inf1 = list1.get(i);
                for(int j = 0; j < list2.size(); j++){
                    CinemaInfo inf2 = list2.get(j);
                    if(StringUtil.isEmpty(inf1.getCinemaName()) || StringUtil.isEmpty(inf2.getCinemaName())){
                        continue;
                    }else{
                        if(inf1.getCinemaName().equals(inf2.getCinemaName())){
                            cinemaInfo.add(inf1);
                        }
                    }
                }
            }
        }
        return cinemaInfo;
    }

    /**
     * 展示轮播
     */
    private void showBanner() {
        // Nothing is shown off the tab or before cinemas has entries.
        if (!isCinemaTab || ListUtil.isEmpty(cinemas)) {
            return;
        }
        if (!ListUtil.isEmpty(banners)) {
            // The header is inflated and added only once, and only while the search bar is hidden;
            // otherwise headerAdded stays false and search-cancel retries.
            if (!headerAdded && findView(R.id.ll_search_header).getVisibility() == View.GONE) {
                headerAdded = true;
                bannerHeader = View.inflate(context, R.layout.layout_banner, null);
                defaultBannerImage = (ImageView) (bannerHeader.findViewById(R.id.banner_defaultImage));
                cinemaListView.addHeaderView(bannerHeader);
            }
            updateBanner(banners);
        } else {
            // An empty banner list still calls updateBanner so that the default image is shown.
            updateBanner((List<BannerInfo>) null);
        }
    }

    /**
     * 显示轮播或默认图
     *
     * @param banners 轮播列表
     */
    private void updateBanner(final List<BannerInfo> banners) {
        // Returns without changes when the banner container is not found in the view tree.
        RelativeLayout bannerContainer = (RelativeLayout) findView(R.id.root_banner);
        if (bannerContainer == null) {
            return;
        }
        BannerUtil util = BannerUtil.getInstance();
        // Banner height is 0.2875 of the screen width, truncated to int: a screen 1080 px wide
        // gives 310 px.
        util.setListItemHeight(bannerContainer, (int) (screenWidth2 * .2875f));
        if (banners == null || banners.size() < 1) {
            defaultBannerImage.setVisibility(View.VISIBLE);
            return;
        }
        List<String> pictureUrls = BannerUtil.extractPictureUrls(banners);
        // Banners that yield no picture URLs also fall back to the default image.
        if (pictureUrls == null || pictureUrls.size() <= 0) {
            defaultBannerImage.setVisibility(View.VISIBLE);
            return;
        }
        defaultBannerImage.setVisibility(View.GONE);
        util.showBanner(banners, new RollViewPager.OnPagerClickListener() {
            @Override
            public void onPagerClick(int position) {
                //点击轮播统计
                PageTracker.trackEvent("v4_cinema_banner");
                MobclickAgent.onEvent(getActivity(), "v4_cinema_banner");

                // position indexes the banners argument, not the field. Only entries with jump
                // content dispatch, and any exception during dispatch is swallowed.
                if (null != banners.get(position)) {
                    try {
                        BannerInfo bannerInfo = banners.get(position);
                        if (null != bannerInfo && null != bannerInfo.getJumpContent()) {
                            LogUtil.info("CinemaFragment", "banner跳转网址:" + bannerInfo.getJumpContent());
                            getRequestHelper().dispatchActive(bannerInfo.getJumpContent(), "CinemaFragment");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, bannerContainer);
    }

    //是否有选中的筛选项
    public boolean hasSelection() {
        // Derived from text alone: true when selectionText is non-empty and not the default
        // "全部区域、服务". updateSelectionText or selectServiceType must therefore have run for the
        // current choice.
        return !StringUtil.isEmpty(selectionText.getText().toString()) && !(selectionText.getText().toString().equals("全部区域、服务"));
    }

    /*=========================覆盖基类============================*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, but onCreateView still runs initViews and
        // initData again, recreating the collections and reloading.
        setRetainInstance(true);
    }

    //=============================回退=============================//
    /**
     * 响应回退事件
     *
     * @return 是否已处理回退
     */
    public boolean handleBackPressed() {
        // Back first closes search, then an open filter panel, by performing the same clicks a
        // user would. It returns false only when neither is open, leaving the back press to the
        // caller.
        boolean isBackHandled = false;
        // 搜索框或筛选列表是否展开
        if (findView(R.id.ll_search_header).getVisibility() == View.VISIBLE) {
            findView(R.id.tv_search_cancel).performClick();
            isBackHandled = true;
        } else if (findView(R.id.ll_filterList).getVisibility() == View.VISIBLE) {
            findView(R.id.ll_filterList).performClick();
            isBackHandled = true;
        }
        return isBackHandled;
    }

    //按拼音对区域排序，无拼音的排在最后
    private void sortRegions() {
        // Items with no pinyin (null or empty) sort last; the rest compare by their pinyin
        // strings, so pinyin starting "a" comes before "b". The raw Comparator casts both
        // arguments to FilterItem.
        Collections.sort(regionItems, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((FilterItem) o1, (FilterItem) o2);
            }

            public int compareItems(FilterItem o1, FilterItem o2) {
                if (null == o1 || null == PinyinUtil.toPinyin(o1.getName()) || "".equals(PinyinUtil.toPinyin(o1.getName()))) {
                    return 1;
                }
                if (null == o2 || null == PinyinUtil.toPinyin(o2.getName()) || "".equals(PinyinUtil.toPinyin(o2.getName()))) {
                    return -1;
                }
                return PinyinUtil.toPinyin(o1.getName()).compareTo(PinyinUtil.toPinyin(o2.getName()));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any loading or progress dialog still showing is dismissed with the fragment.
        hideLoading();
        hideProgressDialog();
    }


    /*=========================私有类============================*/
    /**
     * 筛选跟实体绑定的适配器类
     */
    private class FilterTagAdapter extends BaseAdapter {

        /**
         * Holds the list passed in, so setSelected on an item shows up after notifyDataSetChanged
         * without rebuilding the adapter.
         */
        private List<FilterItem> items;

        FilterTagAdapter(List<FilterItem> items) {
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView keyText;
            // The TextView is stored as the row's tag, so recycled rows skip findViewById.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_textview, null);
                keyText = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(keyText);
            } else {
                keyText = (TextView) convertView.getTag();
            }
            // Selected chips get the blue shape with white text, all others the gray shape with
            // dimmed black text.
            if (items.get(position).isSelected()) {
                keyText.setBackgroundResource(R.drawable.shape_rect_blue);
                keyText.setTextColor(getResources().getColor(R.color.white));
            } else {
                keyText.setBackgroundResource(R.drawable.shape_rect_gray);
                keyText.setTextColor(getResources().getColor(R.color.black_54));
            }
            keyText.setText(items.get(position).getName());
            return convertView;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows.
            return null == items ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * 搜索模块，对应的不同的搜索项
     */
    public class SearchHighlight {

        /**
         * text tags the match source, "1" for pinyin or name and "2" for address; matchRanges
         * holds {start, length}.
         */
        String text;
        int[] matchRanges;

        public int[] getMatchRanges() {
            return this.matchRanges;
        }

        public void setMatchRanges(int[] matchRanges) {
            this.matchRanges = matchRanges;
        }

        public String getText() {
            return this.text;
        }

        public void setText(String text) {
            this.text = text;
        }

    }


    /**
     * 筛选内部类
     */
    private class FilterItem {

        /**
         * name is the chip text and also the key used to match chips to regions and services;
         * selected drives the chip colours.
         */
        String name;
        boolean selected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        boolean isSelected() {
            return selected;
        }

        void setSelected(boolean selected) {
            this.selected = selected;
        }

    }

    /**
     * 获影院列表的异步任务
     */
    private class CinemaListTask extends AsyncTask<Object, Object, ResponseEntity<CinemaInfo>> {

        @Override
        protected ResponseEntity<CinemaInfo> doInBackground(Object... params) {
            return fetchCinemas(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<CinemaInfo> entity) {
            handleCinemas(entity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // startLocation runs on the main thread before the background fetch, and only while
            // attached.
            if (getActivity() != null) {
                // 获取当前位置
                startLocation();
            }
        }

        protected ResponseEntity<CinemaInfo> fetchCinemas(Object... params) {
            ResponseEntity<CinemaInfo> entity = null;
            if (getActivity() != null) {
                // Signed-in identity comes from preferences; if either value is missing, the
                // device id is sent with an empty session key.
                String sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", "");
                String id = PrefsHelper.getString(getPreferences(), "userId", "");
                if (StringUtil.isEmpty(id) || StringUtil.isEmpty(sessionKey)) {
                    // 如果没有登录
                    id = DeviceInfo.getInstance().getDeviceId(context);
                    sessionKey = "";
                }
                //按影片查询
                if (!"1".equals(cinemaQueryType)) {
                    // Film query: when the shared store has no list, the full city list is fetched
                    // and cached first. If that fails or is empty the task returns null, which
                    // handleCinemas shows as an error.
                    if (AppDataStore.getInstance().getCinemaList() == null) {
                        ResponseEntity<CinemaInfo> response =
                                cinemaService.getCinemaList(cityId, id, sessionKey);
                        if (response != null) {
                            if (response.getObjectList() != null && response.getObjectList().size() > 0) {
                                AppDataStore.getInstance().setCinemaList(response.getObjectList());
                            } else {
                                return entity;
                            }
                        } else {
                            return entity;
                        }
                    }
                    if (!StringUtil.isEmpty(cinemaIds)) {
                        Set<String> cinemaIdsSet = null;
                        try {
                            cinemaIdsSet = new HashSet<>();
                            // split takes a regex, so the pipe is escaped; "12|34|12" becomes the
                            // set {12, 34}.
                            cinemaIdsSet.addAll(Arrays.asList(cinemaIds.split("\\|")));
                        } catch (Exception e) {
                        }
                        // The filtered list is narrowed to these ids only when the request
                        // returned cinemas.
                        if (cinemaIdsSet != null && cinemaIdsSet.size() > 0) {
                            entity = cinemaService.getCinemaListFiltered(cityId, cinemaQueryType, filmId, promotionId, null,
                                    id, sessionKey);
                            if(entity != null && ListUtil.isNotEmpty(entity.getObjectList())){
                                List<CinemaInfo> cinemasTemp = entity.getObjectList();
                                entity.setObjectList(cinemaService.filterByCinemaIds(cinemaIdsSet, cinemasTemp));
                            }
                        } else {
                            entity = cinemaService.getCinemaListFiltered(cityId, cinemaQueryType, filmId, promotionId, null,
                                    id, sessionKey);
                        }
                    } else {
                        entity = cinemaService.getCinemaListFiltered(cityId, cinemaQueryType, filmId, promotionId, null,
                                id, sessionKey);
                    }

                } else {
                    //按区域查询，取全部影院列表
                    ResponseEntity<CinemaInfo> response =
                            cinemaService.getCinemaList(cityId, id, sessionKey);
                    // Region query: the full list is cached in the store and wrapped in a new
                    // entity with status "0", the value handleCinemas checks. An empty or failed
                    // response leaves entity null.
                    if (response != null && response.getObjectList() != null && response.getObjectList().size() > 0) {
                        List<CinemaInfo> cinemaList = response.getObjectList();
                        AppDataStore.getInstance().setCinemaList(cinemaList);
                        entity = new ResponseEntity<>();
                        entity.setStatus("0");
                        entity.setObjectList(cinemaList);
                    }
                }
            }
            return entity;
        }

        protected void handleCinemas(ResponseEntity<CinemaInfo> entity) {
            if (getActivity() != null) {
                // Status "0" with an empty list shows the empty view, and any other outcome the
                // error view. Every branch still calls onTaskDone so the counter reaches 2.
                if (entity != null && "0".equals(entity.getStatus())) {
                    List<CinemaInfo> cinemas = entity.getObjectList();
                    if (ListUtil.isEmpty(cinemas)) {
                        showEmptyView("");
                        onTaskDone();
                    } else {
                        searchIcon.setClickable(true);
                        searchIcon.setVisibility(View.VISIBLE);
                        // 根据当前位置计算影院距离
                        String mlatitude = RoutePlanner.getInstance().getStoredLocation(getActivity(), AppDirectories.latitudeKey, "0");
                        // Stored coordinates default to "0"; distances are calculated here, before
                        // showCinemaList sorts the list.
                        String mlogitude = RoutePlanner.getInstance().getStoredLocation(getActivity(), AppDirectories.longitudeKey, "0");
                        if (mlatitude != null && mlogitude != null) {
                            Double latitude = Double.valueOf(mlatitude);
                            Double longitude = Double.valueOf(mlogitude);
                            cinemaService.calculateDistances(cinemas, latitude, longitude);

                        }
                        //分销传值的时候，按影院id过滤
                        if (!StringUtil.isEmpty(cinemaIds)) {
                            //将分销传过来的影院id进行拆分
                            Set<String> cinemaIdsSet = new HashSet<>();
                            // Id narrowing runs here for both query types; a parse failure keeps
                            // the list unfiltered.
                            try {
                                cinemaIdsSet.addAll(Arrays.asList(cinemaIds.split("\\|")));
                                cinemas = cinemaService.filterByCinemaIds(cinemaIdsSet, cinemas);
                            } catch (Exception e) {
                            }
                        }
                        // Replaces the fragment's list; the local variable shadows the field of
                        // the same name.
                        CinemaFragment.this.cinemas = cinemas;
                        LogUtil.info("CinemaFragment", "cinemaInfoList影院列表大小:" + cinemas.size());
                        onTaskDone();
                    }
                } else {
                    showErrorView("");
                    onTaskDone();
                }
            }
        }

    }

    //===本地收藏===//

    /**
     * 收藏Task
     */
    private class CollectTask extends AsyncTask<Object, Object, Boolean> {
        @Override
        protected Boolean doInBackground(Object... params) {
            return collectInBackground(params);
        }

        protected Boolean collectInBackground(Object... params) {
            // Returns null when detached, false for a missing or empty cinema id, and the server
            // result otherwise. params must be the cinema, the flag and the from value, in that
            // order, as collectCinema passes them.
            Boolean collectRslFlag = null;
            if (getActivity() != null) {
                CinemaInfo cinemaInfo = (CinemaInfo) params[0];
                if (cinemaInfo != null && cinemaInfo.getCinemaId() != null && !"".equals(cinemaInfo.getCinemaId())) {
                    String collectFlag = (String) params[1];
                    String from = (String) params[2];

                    String sessionKey = PrefsHelper.getEncryptedString(getPreferences(), "sessionKey", "");
                    String id = PrefsHelper.getString(getPreferences(), "userId", "");
                    if (StringUtil.isEmpty(id) || StringUtil.isEmpty(sessionKey)) {
                        // 如果没有登录
                        id = DeviceInfo.getInstance().getDeviceId(context);
                        sessionKey = "";
                    }
                    String remoteCinemaId = cinemaInfo.getCinemaId();
                    //对后台的收藏操作
                    boolean rsl = cinemaService.collectCinema(cinemaInfo, remoteCinemaId, id, sessionKey,
                            collectFlag, from);
                    LogUtil.info("CinemaFragment", "收藏任务成功否:" + rsl);
                    collectRslFlag = rsl;
                } else {
                    collectRslFlag = false;
                }
            } else {
                collectRslFlag = null;
            }
            return collectRslFlag;
        }
    }

    /**
     * 对应的收藏的本地更改线程
     */
    private class CollectThread extends Thread {

        String cinemaId;

        String code;

        CollectThread(String cinemaId, String code) {
            this.cinemaId = cinemaId;
            this.code = code;
        }

        @Override
        public void run() {
            // Runs updateCollectFlag on this thread, off the main thread.
            synchronized (this) {
                updateCollectFlag(cinemaId, code);
            }
        }
    }

    /**
     * 获取影院扩展信息的异步任务
     */
    private class CinemaExtendTask extends AsyncTask<Object, Object, ResponseEntity<CinemaExtendInfo>> {
        @Override
        protected ResponseEntity<CinemaExtendInfo> doInBackground(Object... params) {
            return fetchExtendInfo(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<CinemaExtendInfo> response) {
            handleExtendInfo(response);
        }


        protected ResponseEntity<CinemaExtendInfo> fetchExtendInfo(Object... params) {
            ResponseEntity<CinemaExtendInfo> entity = null;

            if (getActivity() != null) {
                ServerDbImpl serverDb = new ServerDbImpl();
                // Reads the city id from preferences with default "10" into the inherited cityId
                // field, which the other tasks also send.
                cityId = PrefsHelper.getString(getPreferences(), "cityId", "10");
                entity = serverDb.getCinemaExtendInfo(cityId, null, filmId,
                        promotionId, cinemaQueryType);
            }
            return entity;
        }




        /**
         * 请求回来的影院扩展信息处理，放入内存数据
         */
        protected void handleExtendInfo(ResponseEntity<CinemaExtendInfo> entity) {
            // Only a successful, non-empty response replaces extendInfos and enables search;
            // otherwise the previous extendInfos remain. onTaskDone runs whenever the fragment is
            // attached.
            super.onPostExecute(entity);
            if (getActivity() != null) {
                if (entity != null && "0".equals(entity.getStatus())) {
                    if (entity.getObjectList() != null && entity.getObjectList().size() > 0) {
                        searchIcon.setVisibility(View.VISIBLE);
                        searchIcon.setClickable(true);
                        extendInfos = entity.getObjectList();
                        LogUtil.info("CinemaFragment", "cinemaExtendInfoList扩展信息大小:" + extendInfos.size());
                    }
                }
                //影院列表和扩展信息都获取之后，才能按服务或区域分类
                onTaskDone();
            }
        }

    }
    /**
     * 影院轮播异步任务
     */
    private class BannerTask extends AsyncTask<Object, Object, ResponseEntity<BannerInfo>> {
        @Override
        protected ResponseEntity<BannerInfo> doInBackground(Object... params) {
            return fetchBanners(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<BannerInfo> entity) {
            handleBanners(entity);
        }

        protected ResponseEntity<BannerInfo> fetchBanners(Object... params) {
            if (getActivity() == null) {
                return null;
            }
            //轮播banner有位置属性
            BannerService bannerService = new BannerService(context);
            String channelId = DeviceInfo.getInstance().getChannelId(getBaseActivity());
            String versionName = DeviceInfo.getInstance().getVersionName(getBaseActivity());
            // Sends the city, channel id, app version and the fixed value "3" to the banner
            // service.
            return bannerService.getBannerList(cityId, channelId, versionName, "3");
        }

        protected void handleBanners(ResponseEntity<BannerInfo> entity) {
            super.onPostExecute(entity);
            if (getActivity() != null) {
                if (entity != null && "0".equals(entity.getStatus())) {
                    if (null == banners) {
                        banners = new ArrayList<>();
                    }
                    // Cleared before refill, so banners from an earlier load do not accumulate.
                    banners.clear();
                    List<BannerInfo> loadedBanners = entity.getObjectList();
                    if (null != loadedBanners && loadedBanners.size() > 0) {
                        //判断轮播图片在某个时间内才展示
                        for (BannerInfo info : loadedBanners) {
                            if (info != null) {
                                // Only banners that MaizuoUtils.isWithinRange accepts for their
                                // start and end times, parsed with this pattern, are kept; they
                                // are then sorted by BannerInfo's natural order.
                                if (MaizuoUtils.isWithinRange(info.getStartTime(), info.getEndTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))) {
                                    banners.add(info);
                                }
                            }
                        }
                        Collections.sort(banners);
                        LogUtil.info("CinemaFragment", "bannerInfoList轮播大小:" + banners.size());
                    }
                    // showBanner still returns early if cinemas has not arrived; onTaskDone calls
                    // it again once it has.
                    showBanner();
                } else {
                    //满屏提示
                    updateBanner((List<BannerInfo>) null);
                }

            }
        }
    }

    /**
     * 影院列表回到顶部
     */
    private void scrollToTop() {
        // setSelection(0) jumps to the first list position, which is the banner header when one is
        // attached.
        if (cinemaListView != null) {
            cinemaListView.setSelection(0);
        }
    }
}
