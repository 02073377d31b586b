/*
 * Shows the cinemas where a member card or ticket code can be used in the current city, either for
 * in-app booking or for exchange at the counter. The card extras become a query type and content,
 * which go with the city id and buy type to the presenter. The presenter answers through
 * okFitCinema or failFitCinema. A successful answer is flattened into cinema entries, given
 * distances and shown, then the city's full cinema list is fetched to feed the filter menu. Filter
 * choices, pull-to-refresh, error retry and city-change events all reuse the same request path and
 * the shared openFilterList.
 */
package com.sollario.mall.movie.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.actionentity.ReqDiscoEntity;
import com.sollario.mall.base.actionentity.ReqFitCinema;
import com.sollario.mall.base.commonAction.BusinessCity;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DiscoEntityFactory;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshListener;
import com.sollario.mall.movie.MovieResources;
import com.sollario.mall.movie.adapter.FitCinemaAdapter;
import com.sollario.mall.movie.callback.ItemCallback;
import com.sollario.mall.movie.contract.FitCinemaContract;
import com.sollario.mall.movie.listener.ClickListener;
import com.sollario.mall.movie.model.enity.CardCinemaInfo;
import com.sollario.mall.movie.model.enity.FitCinemaItem;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.model.entity.response.CinemaListEntity;
import com.sollario.mall.movie.model.entity.response.District;
import com.sollario.mall.movie.presenter.FitCinemaPresenter;
import com.sollario.mall.movie.utils.CinemaFilterHelper;
import com.sollario.mall.movie.utils.CinemaManager;
import com.sollario.mall.movie.utils.CityManager;
import com.sollario.mall.movie.utils.DistanceUtils;
import com.sollario.mall.movie.utils.MovieNavigator;
import com.sollario.mall.movie.utils.SelectPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：适用影院列表
 */
public class FitCinemaActivity extends MvpMallBaseActivity<FitCinemaContract.View, FitCinemaPresenter>
        implements View.OnClickListener, FitCinemaContract.View{
    /**
     * Passed as the source identifier to the filter helper, the cinema search screen and the city
     * selection screen.
     */
    public static final String TAG = FitCinemaActivity.class.getSimpleName();

    /**
     * Intent extra keys; a buy type of 0 means online, as isOnlineType checks.
     */
    public static final String KEY_BuyType = "KEY_BuyType";// 线上 或 线下
    public static final String KEY_displayType = "KEY_displayType";
    public static final String KEY_CARD_NUM = "card_cardnum"; //来源于会员卡
    public static final String KEY_PASS = "card_pass";//来源于会员卡
    public static final String KEY_DIANZI_MA = "card_dianzima";//来源于会员卡
    public static final String KEY_UNIQUE_CARD_ID = "card_uniquecardid";//来源于会员卡
    public static final String KEY_CODE = "card_code";//来源于会员卡

    //控件
    private TextView tvTitle, tv_city;
    private MallRefreshLayout refreshLayout;

    private RelativeLayout llFilterError;
    private RecyclerView rv;    //展示数据的列表
    private FitCinemaAdapter adapter;

    /**
     * Read from CityManager in initQueryParams and replaced by city-change events; sent with every
     * list request.
     */
    private int cityId;//当前城市id

    /**
     * Holds the presenter's result flattened by cardCinemaConvertCinemaInfo; emptied by clearList
     * before each new result and serialized when opening search.
     */
    private List<CinemaInfo> openFilterList;//接口返回的适用影院列表
    /**
     * Filled only after the applicable list is non-empty and the city fetch in initFilterView
     * succeeds.
     */
    private List<CinemaInfo> cityAllCinemaList;//当前城市所有影院列表
    //筛选菜单
    private CinemaFilterHelper filterUtils;
    private View filterView;

    private Handler handler;

    /**
     * queryType and content keep their defaults of 0 and null when the factory returns null or
     * throws.
     */
    private int queryType = 0;//查询类型
    private String content;//手机号或者块编码
    private int buyType; //影片类型【0线上，其他：线下】
    /**
     * Set in initQueryParams from buyType to the matching ReqFitCinema constant.
     */
    private int reqBuyType; //对应服务器接口的影片类型
    /**
     * Chooses mode 3 instead of 0 when the filter helper is bound after a pull-to-refresh.
     */
    private boolean isRefresh = false;//是否系统下拉刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MovieResources.LayoutRes.activity_fit_cinema);

        // Order matters: initQueryParams sets tvTitle, and initEvent attaches listeners to the
        // adapter and filter helper, all created in initView.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView(){
        subTAG = TAG;
        View toolbar = findViewById(MovieResources.IdRes.layout_toolbar);
        toolbar.setBackgroundColor(getResources().getColor(MovieResources.Color2.translate));
        StatusBarUtils.applyStatusBarStyle(this, true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pads the toolbar by the status bar height so its content sits below the status bar
            // on KitKat and later.
            findViewById(MovieResources.IdRes.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        tvTitle =  findViewById(MovieResources.IdRes.tvTitle);
        tv_city = findViewById(MovieResources.IdRes.tv_city);
        tvTitle.setText("适用影院");
        refreshLayout = findViewById(MovieResources.IdRes.refreshLayout);
        filterView =  findViewById(MovieResources.IdRes.rl_cinema_filter);
        llFilterError = findViewById(MovieResources.IdRes.ll_filter_error);
        rv = (RecyclerView) findViewById(MovieResources.IdRes.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));

        // A missing extra counts as 0, so the screen defaults to online mode; displayType defaults
        // to -1 and only goes to the adapter.
        buyType = getIntent().getIntExtra(KEY_BuyType, 0);
        int displayType = getIntent().getIntExtra(KEY_displayType, -1);
        //筛选数据
        filterUtils = new CinemaFilterHelper(context);
        filterUtils.setLinkedViews(new View[]{findViewById(MovieResources.IdRes.view_overlay)});
        if (!isOnlineType()) {//线下不显示影院的类型
            // Offline mode hides the cinema-type filter.
            filterUtils.setHideBuyType(true);
        }

        //影院列表Adapter
        adapter = new FitCinemaAdapter(this, buyType, displayType);
        rv.setAdapter(adapter);
    }

    private void initData() {
        setCityName();

        //提取传递过来的卡参数
        initQueryParams();

        // Loading stays visible until a callback; on success it is dismissed only by the city
        // cinema fetch in initFilterView.
        showLoading();
        requestCinemaList();
    }

    private void setCityName(){
        // The suffix is trimmed, then names longer than three characters become their first three
        // plus "..."; an empty name leaves the label as it is.
        String cityName = CityManager.getInstance2().trimCitySuffix(CityManager.getInstance2().getCityName(context));
        if(!StringUtils.isEmpty(cityName)){
            if(cityName.length() > 3) {
                cityName = cityName.substring(0, 3) + "...";
            }
            tv_city.setText(cityName);
        }
    }

    private void initQueryParams(){
        getIntent().getStringExtra(KEY_CARD_NUM);
        String cardNum = getIntent().getStringExtra(KEY_CARD_NUM);//卡号
        String pass = getIntent().getStringExtra(KEY_PASS);//密码
        String dianziMa = getIntent().getStringExtra(KEY_DIANZI_MA);//电影票块编码
        String uniqueCardId = getIntent().getStringExtra(KEY_UNIQUE_CARD_ID);
        String uniqueCardType = getIntent().getStringExtra(KEY_CODE);//电影票类型
        // Spaces are stripped from the card number and code before the query entity is built.
        if (cardNum != null) {
            cardNum = cardNum.replaceAll(" ", "");
        }
        if(dianziMa != null){
            dianziMa = dianziMa.replaceAll(" ", "");
        }

        try{
            ReqDiscoEntity disco = DiscoEntityFactory.buildDiscoEntity(uniqueCardType, cardNum, pass, uniqueCardId, dianziMa);
            if(disco != null){
                queryType = disco.getType();
                content = disco.getContent();
            }
        }catch (Exception ex){
            Logger.error(TAG, ex.getMessage());
        }

        cityId = CityManager.getInstance2().getBusinessCityId(this);
        // Replaces the title set in initView with one for the chosen mode.
        if (isOnlineType()) {
            reqBuyType = ReqFitCinema.UseType_online;
            tvTitle.setText("APP订票影院");
        } else {
            reqBuyType = ReqFitCinema.UseType_offline;
            tvTitle.setText("前台兑换影院");
        }
    }

    private boolean isOnlineType() {
        return buyType == 0;
    }

    private void requestCinemaList(){
        // Hides the "no match" filter banner before every request so it cannot linger over fresh
        // results.
        if(llFilterError != null && llFilterError.getVisibility() == View.VISIBLE){
            llFilterError.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llFilterError, View.GONE);
        }
        // The result arrives later through okFitCinema or failFitCinema.
        getPresenter().fetchFitCinema(queryType, content, cityId, reqBuyType);
    }

    @Override
    public void okFitCinema(List<FitCinemaItem> list) {
        clearList();
        // An empty answer shows the city-switch prompt, worded for online or offline mode.
        if(ListUtils.isEmpty(list)){
            String messtr;
            if(buyType == 0) {
                messtr = "当前城市不支持APP订票\n点击切换城市查看可兑换影院";
            }else{
                messtr = "当前城市不支持线下兑换\n点击切换城市查看可兑换影院";
            }
            dismissLoading();
            refreshLayout.finishRefresh();
            showErrorView(MovieResources.Drawable2.icon_cinema, messtr);
        }else{
            List<CinemaInfo> filterList = cardCinemaConvertCinemaInfo(list);
            // Distances are computed onto each entry before the list is sorted or shown.
            DistanceUtils.getInstance().countCinemaDistance(context, filterList);
            openFilterList = filterList;
            refreshLayout.finishRefresh();
            // The flattened list can be empty even when groups came back, if no group holds a
            // cinema; this reuses the "6003" message.
            if(ListUtils.isEmpty(openFilterList)){
                dismissLoading();
                failFitCinema("6003","");
            }else{
                // showList must come first: initFilterView binds openFilterList to the filter
                // menu.
                showList();

                initFilterView();
            }
        }
    }

    @Override
    public void setAllFitCinemaList(List<FitCinemaItem> list) {

    }

    public void showList(){

        // Only online mode sorts, with mode 1; offline keeps the server order.
        if(openFilterList != null && isOnlineType()){
            getCinemaUtils().sortCinemas(openFilterList, 1);
        }

        if (adapter != null){
            Logger.info(TAG, "开场大小:" + openFilterList.size());
            adapter.setCinemas(openFilterList);
            adapter.setNoMoreVisible(true);
        }
        if (rv != null) {
            // Posted so the scroll runs after the adapter's new data has been handed to the list.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    rv.smoothScrollToPosition(0);
                }
            });
        }
    }

    /**
     * 初始化筛选菜单
     */
    private void initFilterView() {
        // The filter menu is built only when both the helper and its view exist.
        if (filterUtils != null && filterView != null) {
            //城市所有影院信息
            CinemaManager cinemaManager = getCinemaUtils();
            // Fetches every cinema in the current city, which the filter helper uses alongside the
            // applicable list.
            cinemaManager.fetchCinemas(this, cityId, 0, new ItemCallback<CinemaListEntity>() {
                @Override
                public void onSuccess( CinemaListEntity cinemaList,  List<CinemaListEntity> itemGroups) {
                    //隐藏加载中
                    dismissLoading();

                    // With no city cinemas, loading is dismissed and the applicable list stays
                    // shown without filter data.
                    if (cinemaList == null || !ListUtils.isNotEmpty(cinemaList.getCinemas())) {
                        return;
                    }
                    cityAllCinemaList = cinemaList.getCinemas();
                    // The last argument is 3 after a pull-to-refresh and 0 otherwise.
                    filterUtils.bindData(TAG, cityAllCinemaList, openFilterList
                            , filterView, isRefresh ? 3 : 0);
                    filterUtils.updateData();
                }

                @Override
                public void onFailure(final String code, String errMsg){
                    dismissLoading();
                    refreshLayout.finishRefresh();
                    // A failed city fetch replaces the shown list with an error view.
                    showErrorView(errMsg);
                }

            });
        }
    }

    @Override
    public void failFitCinema(String errcode, String errmsg) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // Code "6003" gets the mode-specific city prompt; any other code shows the server's
        // message unchanged.
        if("6003".equals(errcode)){
            if(buyType == 0) {
                errmsg = "当前城市不支持APP订票\n点击切换城市查看可兑换影院";
            }else{
                errmsg = "当前城市不支持线下兑换\n点击切换城市查看可兑换影院";
            }
        }
        showErrorView(MovieResources.Drawable2.icon_cinema, errmsg);
    }

    private void initEvent() {

        adapter.setOnItemClickListener(new ClickListener<CinemaInfo>(){
            @Override
            public void onClick(CinemaInfo cinema){
                // Opening a schedule is skipped when ProviderRouter reports the pay flow; the
                // boolean argument is true for offline mode.
                if(!ProviderRouter.isFromPay(getApplicationContext())){
                    if(isOnlineType()) {
                        MovieNavigator.getInstance().openCinemaSchedule(context, false, cinema.getCinemaId() + "", null, null);
                    }else {
                        MovieNavigator.getInstance().openCinemaSchedule(context, true, cinema.getCinemaId() + "", null, null);
                    }
                }
            }
        });
        setBackBtnDefaultAction();
        // City-change events are handled in onEvent; the subscription is refreshed in onResume and
        // removed in onDestroy.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_FitCinema_Change_City}, this);

        filterUtils.setSelectListener(new SelectPop.SelectCallback(){
            @Override
            public void onSelected(int filterId, int position, List<CinemaInfo> filterList){
                Logger.info(TAG, "过滤结果大小:" + filterList.size());
                // An empty filter result shows the banner but leaves the current list in the
                // adapter.
                if(ListUtils.isEmpty(filterList) ){
                    if(llFilterError != null){
                        llFilterError.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(llFilterError, View.VISIBLE);
                        TextView tv_filter_err = llFilterError.findViewById(MovieResources.IdRes.tv_filter_err);
                        tv_filter_err.setText("没有找到匹配的影院");
                    }
                    return ;
                }
                // A non-empty result replaces the adapter's list, scrolls to the top and hides any
                // banner.
                if (adapter != null) adapter.setCinemas(filterList);
                if (rv != null) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            rv.smoothScrollToPosition(0);
                        }
                    });
                }

                if(llFilterError != null && llFilterError.getVisibility() == View.VISIBLE){
                    llFilterError.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(llFilterError, View.GONE);
                }
            }

        });

        //网络连接错误重新加载监听
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                showLoading();
                // Retrying repeats the request with the current card query, city and buy type.
                requestCinemaList();
            }
        });

        //下拉刷新列表
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // Pull-to-refresh shows no loading view; the refresh indicator is closed in the
                // callbacks.
                isRefresh = true;
                requestCinemaList();
            }
        });
    }

    @Override
    public void onEvent(int eventId, Object data) {
        super.onEvent(eventId, data);
        // A city change updates the label and city id, clears the old lists and requests again;
        // the card query stays the same.
        if(eventId == EventType.EventType_FitCinema_Change_City && data != null){

            //城市名称
            if(com.sollario.mall.base.utils.StringUtils.isNotEmpty(((BusinessCity)data).getName())){
                setCityName();
                String cityname = CityManager.getInstance2().trimCitySuffix(((BusinessCity) data).getName());
                // The event's name, suffix trimmed and cut to three characters, replaces the label
                // that setCityName just set.
                tv_city.setText(getCityName(cityname));
            }

            //城市id
            cityId = ((BusinessCity)data).getCityId();
            clearList();
            showLoading();
            requestCinemaList();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        //点击搜索跳转到搜索影院列表
        if (id == MovieResources.IdRes.ivSearch) {
            // Search opens only with a non-empty list, passed as JSON; a serialization error is
            // only printed.
            if(!ListUtils.isEmpty(openFilterList)) {
                try {
                    String cache = GsonUtils.toJson(openFilterList);
                    if (isOnlineType()) {
                        MovieNavigator.getInstance().openSearchCinema(context, false, TAG, cache, "");
                    }else{
                        MovieNavigator.getInstance().openSearchCinema(context, true, TAG, cache, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (id == MovieResources.IdRes.llCity) { //点击切换城市进入选择城市界面
            // City selection receives this screen's tag and the card query type and content.
            MovieNavigator.getInstance().openSelectCityWithCard(context, TAG, queryType, content);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscriber(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    public FitCinemaPresenter createPresenter() {
        return new FitCinemaPresenter(this);
    }

    public int getCityId() {
        return cityId;
    }

    /**
     * Same rule as setCityName: more than three characters becomes three plus "...", e.g. a
     * five-character name shows three characters and "...". city must not be null.
     */
    private String getCityName(String city){
        String name = city;
        if(name.length() > 3) {
            name = name.substring(0, 3) + "...";
        }
        return name;
    }

    public Handler getHandler(){
        // Created on first use and bound to the calling thread's looper, here the UI thread.
        if(handler == null){
            handler = new Handler();
        }
        return handler;
    }

    CinemaManager cinemaUtils;
    private CinemaManager getCinemaUtils(){
        // Created lazily and shared by the sort in showList and the fetch in initFilterView.
        if(cinemaUtils == null){
            cinemaUtils = new CinemaManager();
        }
        return cinemaUtils;
    }

    /**
     * Clears the lists in place; null or empty lists are skipped.
     */
    private void clearList(){
        if(ListUtils.isNotEmpty(openFilterList)) {
            openFilterList.clear();
        }
        if(ListUtils.isNotEmpty(cityAllCinemaList)){
            cityAllCinemaList.clear();
        }
    }

    @NonNull
    private List<CinemaInfo> cardCinemaConvertCinemaInfo(List<FitCinemaItem> list) {
        List<CinemaInfo> filterList = new ArrayList<>();
        for (FitCinemaItem fitCinemaItem : list) {
            List<CardCinemaInfo> cinemas = fitCinemaItem.getCinemas();
            for (CardCinemaInfo cinema : cinemas) {
                CinemaInfo cinemaInfo = new CinemaInfo();
                cinemaInfo.setCinemaId(cinema.getCinemaId());
                cinemaInfo.setName(cinema.getCinemaName());
                cinemaInfo.setAddress(cinema.getAddress());
                cinemaInfo.setIsVisited(cinema.getIsVisited());
                cinemaInfo.setGpsAddress(cinema.getGpsAddress());
                cinemaInfo.setTicketTypes(cinema.getTicketTypes());
                cinemaInfo.setDistrict(new District(fitCinemaItem.getRegionId(),fitCinemaItem.getRegionName()));
                filterList.add(cinemaInfo);
            }
        }
        return filterList;
    }
}
