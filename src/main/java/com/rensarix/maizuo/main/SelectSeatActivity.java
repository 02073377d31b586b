/*
 * Shows the seat map for one showing, lets the user pick seats, locks them on the server and hands
 * off to order confirmation. onCreate reads the showing from the intent and shared preferences. It
 * then asks for a phone number, opens a web seat page, or runs SeatLoadTask, whose result
 * drawSeatMap turns into a row-major grid for SeatView. SeatView reports taps through markSeat,
 * which keeps selectIndexList and selectSeatList in step and reprices the bar below the map.
 * Confirm runs toLock, then SeatLockTask, dealLockSeat and toOrder, which store the order in
 * shared preferences. UnlockOrderTask releases a held order on resume or before relocking, and
 * refreshPage reloads seats while keeping the still-free part of the selection.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.CountDownManager;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.adapter.SeatPriceAdapter;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.fragment.SelectSeatScheduleFragment;
import com.rensarix.maizuo.ob.requestOb.ReqCinemaSingleSchedule;
import com.rensarix.maizuo.ob.requestOb.ReqSeatLock;
import com.rensarix.maizuo.ob.responseOb.BCForetell;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaSchedule;
import com.rensarix.maizuo.ob.responseOb.CinemaSingleSchedule;
import com.rensarix.maizuo.ob.responseOb.OrderResult;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.ScheduleDetailInfo;
import com.rensarix.maizuo.ob.responseOb.Seat;
import com.rensarix.maizuo.ob.responseOb.SeatLine;
import com.rensarix.maizuo.ob.responseOb.SeatLoad;
import com.rensarix.maizuo.ob.responseOb.SeatPicInfo;
import com.rensarix.maizuo.ob.responseOb.SectionPrice;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.CinemaService;
import com.rensarix.maizuo.utils.CinemaUtils;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.DensityUtils;
import com.rensarix.maizuo.utils.DialogUtils;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.SeatUtils;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;
import com.rensarix.maizuo.view.seat.SeatColor;
import com.rensarix.maizuo.view.seat.SeatJsInterface;
import com.rensarix.maizuo.view.seat.SeatView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选座
 */
public class SelectSeatActivity extends BaseActivity implements
        SeatView.SeatMarkListener {

    /**
     * Used as the log tag and as the page name passed to PageTracker.onPageEnter whenever the
     * visible sub-page changes.
     */
    public final static String TAG = "SelectSeatActivity";
    private SeatView seatView;
    private GridView gvSelectSeat;
    private TextView tv_cinemaName, tv_movie_name, tv_show_time, tv_unit_price,
            tv_total_price, tv_maxSeatNum, tv_screem_number_select_seat,
            tv_seat_ok;
    /**
     * One Seat per grid cell in row-major order, maxRow*maxCol entries, including placeholder
     * cells marked noSeat. The seatIndex strings exchanged with SeatView are positions in this
     * list, so it must be rebuilt whenever the grid size changes.
     */
    private List<Seat> drawSeatList;// seatMap的list
    private LinearLayout ll_hasSelect, ll_price;// 下面已选择的view

    /**
     * Set by calculateMaxRowColNum from the largest rowNum and columnNum parsed from the server
     * list; drawSeatMap iterates 1..maxRow and 1..maxCol.
     */
    private int maxRow = 0;// 最大行编号
    private int maxCol = 0;// 最大列编号
    private Intent intent;
    /**
     * unitPrice is the schedule price plus feeincome in fen, the unit PriceFormatter.fenToYuan
     * converts. totalPrice is recomputed on every selection change and saved as ticketPrice in
     * putSharedPreferences.
     */
    private int unitPrice, totalPrice;// 单价,总价
    /**
     * Parallel to selectIndexList: markSeat, the reload pruning in SeatLoadTask and clearData each
     * change both lists together, so entry order and count match.
     */
    private List<Seat> selectSeatList = new ArrayList<Seat>();// 已选择的座位的列表
    /**
     * Holds drawSeatList positions as strings, for example "12". They are compared with equals and
     * removeAll, so a value must be written the same way SeatView sends it.
     */
    private List<String> selectIndexList = new ArrayList<String>();// 用于记录选中的座位
    /**
     * Set by refreshPage and cleared by clearData. While true, drawSeatMap carries the current
     * selection into the new grid and calls setSelectedSeats instead of re-initialising SeatView.
     */
    private boolean isReload = false;// 是否需要重新刷新座位图
    private String cinemaId,  foretellId;
    private int maxSaleCount;
    private String userId, sessionKey;
    private String from; // 从哪里过来此页面
    private static final String WANG_DA_URL_BASE = "https://m.ticketing.example/wd/intoWd.htm";
    private WebView mWebView;
    private RelativeLayout ll_scheduleBackView;
    private String offerForetellId; // 万达对应场次id
    private String offerId;
    /**
     * Static, so it is reachable without an activity reference. init replaces it on every
     * creation, loadData or LoadForetellTask fills it, and showSeatSchedule hands it to the
     * schedule fragment.
     */
    public static ArrayList<CinemaSchedule> curSeatScheduleList;// 当前选座排期列表
    private ArrayList<BCForetell> curBCList;// 当前BC场次列表
    /**
     * Becomes true only through lockSeatHandler when the web seat page reports a lock. Once true,
     * toLock skips the native-selection requirement, doSeatLock and putSharedPreferences take
     * seats from the "wdseatId" and "wdcount" preferences, toOrder closes this screen, and
     * onDestroy leaves the countdown running.
     */
    private boolean isWandaLock = false;// 是否是万达下单
    private ServerDbImpl serverDBImpl;
    /**
     * 4 selects the normal schedule list and 5 the BC list when the schedule fragment is created
     * in showSeatSchedule.
     */
    private int foretelType;
    private SelectSeatScheduleFragment scheduleFragment;
    /**
     * Static handle set in init and nulled in onDestroy, so outside code sees null once this
     * screen is gone.
     */
    public static SelectSeatActivity instance;
    private Context context;
    /**
     * Set when confirm locks seats. onResume uses it to release the held order on return, and it
     * suppresses the server notice dialog on later seat reloads.
     */
    private boolean hasClickConfirm;// 是否已经点击过确定按钮
    private List<Seat> netSeatList;// 网络数据得来的座位列表
    /**
     * Four picture-variant lists taken from SeatPicInfo on each seat load. drawSeatMap picks a
     * random index into the matching list for each seat, so the same seat can get a different
     * picture after a reload.
     */
    private List<String> isLockList = null;
    private List<String> inLockList = null;
    private List<String> isLockLoverList = null;
    private List<String> inLockLoverList = null;
    /**
     * Filled in dealSectionPrice and keyed by sectionId. Prices already include feeincome, and
     * entries from earlier loads are never removed, only overwritten.
     */
    private Map<String,SeatColor> seatColorMap = new HashMap<String,SeatColor>();   //保存sectionId和对于颜色的map
    private Map<String,String> sectionIdPriceMap = new HashMap<String,String>();   //保存sectionId和对应价格的map
    /**
     * Recomputed on every successful seat load: true when the response has section prices. It
     * decides whether totals, labels and the lock price list use per-section prices or unitPrice.
     */
    private boolean isManySection;// 是否是多价格
    /**
     * Built in doSeatLock as one price per selected seat joined by "|", in selection order, for
     * example "3200|3500". dealLockSeat copies it onto the goods entry.
     */
    private String selectSeatPriceDes;// 选座价格描述
    /**
     * Set inside LoadForetellTask as soon as it runs. After that, the next-schedule button only
     * toggles the panel instead of loading again.
     */
    private boolean isLoadDateForetell; // 是否已经加载过全部排期

    private ScheduleDetailInfo scheduleDetailInfo; // 当前选座的场次信息
    private Animation myAnimation;
    private String selTicketType; // 当前选中的项目类型 即 type字段
    /**
     * 0 while the native seat map is shown, 1 while the phone entry form is shown, 2 while the web
     * seat page is shown.
     */
    public static int selectSeatActivityPage = 0;//选座页面的状态
    /**
     * Set by selectNewSchedule. loadData then keeps the ScheduleDetailInfo passed in rather than
     * rereading the intent, and requestSeatInfo shows a dialog instead of the full loading page.
     */
    private boolean isFromFrag;
    /**
     * Set by cancelOrderReLock so that UnlockOrderTask relocks the current selection when it
     * finishes, instead of refreshing the map.
     */
    private boolean isCancleRelock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_seat);
        MobclickAgent.onEvent(this, "page1_seat");
        // The order matters: init creates the schedule lists that loadData fills, initView binds
        // the views that initData and loadData write into, and loadData sets cinemaId and
        // foretellId before requestData starts any request.
        init();
        initView();
        initData();
        loadData();//获取数据
        initEvent();//初始化点击事件
        requestData();//请求完成后，进入到相应动作
    }

    private void init() {
        instance = this;
        context = this;
        curSeatScheduleList = new ArrayList<CinemaSchedule>();
        curBCList = new ArrayList<BCForetell>();
        selectSeatActivityPage = 0;
        // The credentials are read again in onResume, so a login done in another screen is picked
        // up on return.
        userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
        sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
        serverDBImpl = new ServerDbImpl();
    }

    private void initView() {
        gvSelectSeat = (GridView) findViewById(R.id.gv_select_seat);
        ll_hasSelect = (LinearLayout) findViewById(R.id.ll_selectNo);
        seatView = (SeatView) findViewById(R.id.sv_seat_map);
        tv_cinemaName = (TextView) findViewById(R.id.tv_title);
        tv_movie_name = (TextView) findViewById(R.id.tv_movie_name);
        tv_show_time = (TextView) findViewById(R.id.tv_show_time);
        tv_unit_price = (TextView) findViewById(R.id.tv_unit_price);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tv_maxSeatNum = (TextView) findViewById(R.id.tv_maxSeatNum);
        tv_screem_number_select_seat = (TextView) findViewById(R.id.tv_screem_number_select_seat);
        tv_seat_ok = (TextView) findViewById(R.id.tv_seat_ok);
        ll_scheduleBackView = (RelativeLayout) findViewById(R.id.rl_scheduleBackView);
        // The price bar and the selected-seat strip start hidden and only appear once
        // calculateSeatAndPrice sees at least one selected seat.
        ll_price.setVisibility(View.GONE);
        tv_total_price.setVisibility(View.GONE);
        tv_unit_price.setVisibility(View.GONE);
        findViewById(R.id.ll_selectNo).setVisibility(View.GONE);
        tv_maxSeatNum.setVisibility(View.VISIBLE);
    }

    private void initData() {
        intent = getIntent();
        from = intent.getStringExtra("from");
        selTicketType = PrefsHelper.getString(getSharedPreferences(), "seltickettype", "");
        LogUtil.debug(TAG, "==================================");
        LogUtil.debug(TAG, "from:" + from);
        String cinemaName = PrefsHelper.getString(getSharedPreferences(), "cinemaName", null);
        tv_cinemaName.setText(cinemaName);
    }

    private void loadData() {
        // On first entry the showing comes from the intent and a missing extra finishes the
        // activity. On a schedule switch, selectNewSchedule has already set scheduleDetailInfo.
        if (!isFromFrag) {
            scheduleDetailInfo = (ScheduleDetailInfo) intent.getSerializableExtra("ScheduleDetailInfo");
            if (scheduleDetailInfo == null) {
                finish();
                return;
            }
            LogUtil.debug(TAG, "foretellId:" + scheduleDetailInfo.getForetellId());
        }
        // A missing "from" or "maizuo_ToAppPage" means no schedule list came with the intent, so
        // foretelType is derived from the stored ticket type: 4 for type two or twelve, 5 for type
        // eighteen, otherwise unchanged.
        if (StringUtil.isEmpty(from)||from.equals("maizuo_ToAppPage")) {
            if (MaizuoUtils.getInstance().isTypeTwoOrTwelve(selTicketType)) {
                foretelType = 4;
            } else if (MaizuoUtils.getInstance().isTypeEighteen(selTicketType)) {
                foretelType = 5;
            }
        } else {
            // Other callers pass foretelType and either a normal or a BC schedule list. Only the
            // first non-empty one is copied, and both are appended to the lists created in init.
            foretelType = intent.getIntExtra("foretelType", 0);
            if (ListUtil.isNotEmpty((ArrayList<?>) intent
                    .getSerializableExtra("CinemaSchedule_List"))) {
                curSeatScheduleList
                        .addAll((ArrayList<CinemaSchedule>) intent
                                .getSerializableExtra("CinemaSchedule_List"));
                LogUtil.debug(TAG, "curDateScheduleList大小:"
                        + curSeatScheduleList.size());
            } else if (ListUtil.isNotEmpty((ArrayList<?>) intent.getSerializableExtra("BCForetell_list"))) {
                curBCList.addAll((ArrayList<BCForetell>) intent.getSerializableExtra("BCForetell_list"));
                LogUtil.debug(TAG, "curDateBCList大小:" + curBCList.size());
            }
        }
        cinemaId = scheduleDetailInfo.getCinemaId();

        foretellId = scheduleDetailInfo.getForetellId();
        // Values stored in preferences take precedence; the showing's own offerId and
        // offerForetellId are used only when the stored ones are empty.
        offerId = PrefsHelper.getString(getSharedPreferences(), "offerId", null);
        offerForetellId = PrefsHelper.getString(getSharedPreferences(), "offerForetellId", null);
        if (StringUtil.isEmpty(offerId)) {
            offerId = scheduleDetailInfo.getOfferId();
        }
        if (StringUtil.isEmpty(offerForetellId)) {
            offerForetellId = scheduleDetailInfo.getOfferForetellId();
        }
        tv_screem_number_select_seat.setText(scheduleDetailInfo.getHallName() + "屏幕方向");
        tv_movie_name.setText(scheduleDetailInfo.getFilmName());

        String goodType = PrefsHelper.getString(getSharedPreferences(), "goodType", null);
        String dimensional = PrefsHelper.getString(getSharedPreferences(), "dimensional", "");

        String showTimeText = "";
        // For goods type "18" the time line shows a start–end range from startTime and endTime.
        // Otherwise it shows a single showTime, each prefixed with the relative day name and
        // month/day.
        if ("18".equals(goodType)) {
            showTimeText = DateUtils.getRelativeDayName(scheduleDetailInfo.getShowDate()) + DateUtils.formatChineseMonthDay(scheduleDetailInfo.getShowDate()) + "  "
                    + DateUtils.formatTimestampString(scheduleDetailInfo.getStartTime(), "HH:mm") + "-"
                    + DateUtils.formatTimestampString(scheduleDetailInfo.getEndTime(), "HH:mm") + "  "
                    + dimensional;
        } else {
            showTimeText = DateUtils.getRelativeDayName(scheduleDetailInfo.getShowDate())
                    + DateUtils.formatChineseMonthDay(scheduleDetailInfo.getShowDate()) + "  "
                    + DateUtils.formatHourMinute(scheduleDetailInfo.getShowTime()) + "  "
                    + dimensional;
        }
        tv_show_time.setText(showTimeText);
        // Both parts are parsed from strings in fen; for example price "3000" and feeincome "200"
        // give unitPrice 3200. A non-numeric value throws here.
        unitPrice = Integer.valueOf(scheduleDetailInfo.getPrice()) + Integer.valueOf(scheduleDetailInfo.getFeeincome());
        tv_unit_price.setText("¥" + PriceFormatter.fenToYuan(unitPrice) + "元");
        // An empty maxSaleCount falls back to 4. The limit is also given to SeatView, which
        // reports a tap beyond it as status 3 in markSeat.
        maxSaleCount = StringUtil.isEmpty(scheduleDetailInfo.getMaxSaleCount()) ?
                4 :
                Integer.valueOf(scheduleDetailInfo.getMaxSaleCount());
        tv_maxSeatNum.setText("最多可选" + maxSaleCount + "个座位");
    }

    /**
     * 检查是否是万达下单 解析信息
     */
    private void requestData() {
        // Clears goods left by an earlier lock, so the fallback in dealLockSeat cannot reuse them
        // for this showing.
        AppDataStore.getInstance().setGoodsList(null);
        String offerId = this.offerId;
        String offerForetellId = this.offerForetellId;
        // offerId "7" hides the cinema header and the native seat area: seats are chosen on a web
        // page after a phone number is entered. Any other offer hides the web and phone views, and
        // "needMobile" == "1" still asks for a phone before the native map loads.
        if (offerId != null && "7".equals(offerId)) {
            findViewById(R.id.ll_cinemaName).setVisibility(View.GONE);
            findViewById(R.id.seat_view_area).setVisibility(View.GONE);
            inputPhoneNum(offerForetellId, offerId);
        } else {
            findViewById(R.id.ll_include_wangda).setVisibility(View.GONE);
            findViewById(R.id.ll_wangda_phone).setVisibility(View.GONE);
            if ("1".equals(PrefsHelper.getString(getSharedPreferences(), "needMobile", ""))) {
                inputPhoneNum(offerForetellId, offerId);
            } else {
                requestSeatInfo();
            }
        }
    }

    /**
     * 请求座位图
     */
    public void requestSeatInfo() {
        // The full loading page is used on first entry; after a schedule switch the page already
        // has content, so a dialog is shown over it.
        if (!isFromFrag) {
            showLoadingPage(this, "座位信息拉取中...");
        } else {
            showLoadingDialog(this, "座位信息拉取中...");
        }
        new SeatLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 画座位图
     */
    private void drawSeatMap(List<Seat> seatList, SeatPicInfo seatPicInfo) {
        // Requires a non-empty seatList because calculateMaxRowColNum reads element 0.
        // SeatLoadTask checks this before calling.
        calculateMaxRowColNum(seatList);
        drawSeatList = new ArrayList<Seat>();
        drawSeatList.clear();
        HashMap<Integer, List<Seat>> map = new HashMap<Integer, List<Seat>>();
        // Cell (row i, column k) lands at drawSeatList index (i-1)*maxCol+(k-1). With maxCol 10,
        // row 2 column 3 is index 12, which is the seatIndex SeatView passes back to markSeat.
        for (int i = 1; i <= maxRow; i++) {
            List<Seat> list = new ArrayList<Seat>();
            for (int k = 1; k <= maxCol; k++) {
                Seat seat = new Seat();
                Seat serverSeat = SeatUtils.findSeat(i, k, seatList);
                if (serverSeat != null) {
                    // A damaged seat gets realtimeFlag "1" on the server object before it is
                    // copied, so it is drawn with the same type as a seat whose realtimeFlag is
                    // "1". The reload pruning then also drops it from a selection.
                    if ("Y".equals(serverSeat.getDamagedFlag())) {
                        serverSeat.setRealtimeFlag("1");
                    }
                    seat.setColumnId(serverSeat.getColumnId());
                    seat.setColumnNum(serverSeat.getColumnNum());
                    seat.setDamagedFlag(serverSeat.getDamagedFlag());
                    seat.setRowId(serverSeat.getRowId());
                    seat.setRowNum(serverSeat.getRowNum());
                    seat.setSectionId(serverSeat.getSectionId());

                    seat.setRealtimeFlag(serverSeat.getRealtimeFlag());
                    // The seat type joins loveIndex and realtimeFlag as digits. loveIndex "0" with
                    // flag "0" gives 0, loveIndex "1" with flag "1" gives 11. markSeat turns 0, 10
                    // and 20 into 2, 12 and 22 when a seat is selected.
                    if ("0".equals(serverSeat.getLoveIndex())) {
                        seat.setSeatOriginalType(Integer.parseInt(serverSeat.getRealtimeFlag()));
                        seat.setSeatType(Integer.parseInt(serverSeat.getRealtimeFlag()));
                    } else {
                        seat.setSeatOriginalType(Integer.parseInt(serverSeat.getLoveIndex() + serverSeat.getRealtimeFlag()));
                        seat.setSeatType(Integer.parseInt(serverSeat.getLoveIndex() + serverSeat.getRealtimeFlag()));
                    }
                    // On reload a freshly built cell would hold the server type. updatePreSelect
                    // copies the selected type from the previous selection so the selected look
                    // survives the refresh.
                    if (isReload) {
                        updatePreSelect(seat);
                    }
                    seat.setNoSeat(false);
                    list.add(serverSeat);
                } else {
                    seat.setNoSeat(true);
                }
                // Picture variants are only assigned when the response has picture data. Types 2
                // and 12 only get one on reload, because only then can a freshly built cell
                // already be in its selected state.
                if (seatPicInfo != null) {
                    switch (seat.getSeatType()) {
                        case 0:
                            if (inLockList != null && inLockList.size() > 0) {
                                seat.setInLockType((int) (Math.random() * inLockList.size()));
                            }
                            break;
                        case 1:
                            if (isLockList != null && isLockList.size() > 0) {
                                seat.setIsLockType((int) (Math.random() * isLockList.size()));
                            }
                            break;
                        case 2:
                            if (isReload) {
                                if (inLockList != null && inLockList.size() > 0) {
                                    seat.setInLockType((int) (Math.random() * inLockList.size()));
                                }
                            }
                            break;
                        case 10:
                            if (inLockLoverList != null && inLockLoverList.size() > 0) {
                                seat.setInLockLoverType((int) (Math.random() * inLockLoverList.size()));
                            }
                            break;
                        case 11:
                            if (isLockLoverList != null && isLockLoverList.size() > 0) {
                                seat.setIsLockLoverType((int) (Math.random() * isLockLoverList.size()));
                            }
                            break;
                        case 12:
                            if (isReload) {
                                if (inLockLoverList != null && inLockLoverList.size() > 0) {
                                    seat.setInLockLoverType((int) (Math.random() * inLockLoverList.size()));
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
                drawSeatList.add(seat);
            }
            if (list.size() > 0) {
                map.put(i, list);
            }
        }
        // A first draw resets SeatView's grid, seats, section colours and sale limit. A reload
        // keeps them and passes only the new cells and the surviving selection indices, then
        // reprices.
        if (!isReload) {
            seatView.setGridSize(maxRow, maxCol);
            seatView.setSeats(drawSeatList,seatColorMap,maxSaleCount);
            if(seatPicInfo != null) {
                seatView.setSeatBitmap(seatPicInfo);
            }
        } else {
            seatView.setSelectedSeats(drawSeatList,selectIndexList);
            calculateSeatAndPrice();
        }
    }

    /**
     * 已选择座位和 价格计算
     */
    private void calculateSeatAndPrice() {
        // With no selection the bar falls back to the max-seat hint and the grey confirm
        // background. Otherwise it shows the total and one removable chip per selected seat.
        ll_hasSelect.removeAllViews();
        if (selectIndexList.size() == 0) {
            // 尚未选择座位
            ll_price.setVisibility(View.GONE);
            tv_total_price.setVisibility(View.GONE);
            tv_unit_price.setVisibility(View.GONE);
            ll_hasSelect.setVisibility(View.GONE);
            tv_maxSeatNum.setVisibility(View.VISIBLE);
            tv_total_price.setText("");
            tv_unit_price.setText("¥" + PriceFormatter.fenToYuan(unitPrice));
            tv_seat_ok.setBackgroundResource(R.color.black_26);
        } else {
            // With sections, the total is summed from each seat's section price; otherwise it is
            // unitPrice times the count. For example 3200 fen times 2 seats is 6400 fen.
            if (isManySection) {
                totalPrice = SeatUtils.sumPrice(selectSeatList,sectionIdPriceMap);
            } else {
                totalPrice = unitPrice * selectIndexList.size();
            }
            ll_price.setVisibility(View.VISIBLE);
            tv_total_price.setVisibility(View.VISIBLE);
            tv_unit_price.setVisibility(View.VISIBLE);
            ll_hasSelect.setVisibility(View.VISIBLE);
            tv_maxSeatNum.setVisibility(View.GONE);
            tv_total_price.setText("¥" + PriceFormatter.fenToYuan(totalPrice));
            if (isManySection) {
                tv_unit_price.setText(SeatUtils.buildPriceDescription(selectSeatList,sectionIdPriceMap));
            } else {
                tv_unit_price.setText(" = ¥" + PriceFormatter.fenToYuan(unitPrice) + "x" + selectIndexList.size());
            }
            tv_seat_ok.setBackgroundResource(R.color.orange_ff6640);
            for (int i = 0; i < selectSeatList.size(); i++) {
                Seat seat = selectSeatList.get(i);
                String seatRowId = seat.getRowId();
                String seatColumnId = seat.getColumnId();
                View inflate = View.inflate(context, R.layout.inflate_select_seat_no, null);
                TextView tv_seat_num = (TextView) inflate.findViewById(R.id.tv_seat_num);
                tv_seat_num.setText(seatRowId + "排" + seatColumnId + "座");
                if(isManySection){
                    SeatColor color = seatColorMap.get(seat.getSectionId());
                    if (color != null) {
                        int seatColor = color.getColor();
                        tv_seat_num.setBackgroundColor(getResources().getColor(seatColor));
                    }else{
                        tv_seat_num.setBackgroundColor(getResources().getColor(R.color.color_select_seat_default));
                    }
                }else{
                    tv_seat_num.setBackgroundColor(getResources().getColor(R.color.color_select_seat_default));
                }
                final int position = i;
                // A chip is 67.5dp wide and the delete zone is its right edge: releases past
                // 67.5-8-8.5 = 51dp, converted to pixels, unselect that seat. The captured
                // position indexes selectIndexList as it stood when the chip was built.
                tv_seat_num.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // 抬起点落在右侧删除区域时取消该座位
                        if(event.getAction() == MotionEvent.ACTION_UP
                                && event.getX() > DensityUtils.dip2px(context,67.5f)-DensityUtils.dip2px(context,8.0f)-DensityUtils.dip2px(context,8.5f)){
                            seatView.unselectSeatAndPartner(""+selectIndexList.get(position));
                            seatView.invalidate();
                        }
                        return true;
                    }
                });
                ll_hasSelect.addView(inflate);
            }
        }
    }

    /**
     * 处理排期接口
     */
    private void setScheduleList(CinemaSingleSchedule schedule, String filmId) {
        // A reply for another film is ignored. foretellType "1" carries normal schedules and "3"
        // carries BC schedules; other types leave the lists untouched.
        if (scheduleDetailInfo.getFilmId().equals(filmId)) {
            if (schedule == null) {
                loadFail(null);
                Toast toast = Toast.makeText(
                        context,
                        SelectSeatActivity.this.getString(R.string.com_error),
                        Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
            } else {
                try {
                    if ("1".equals(schedule.getForetellType())) {
                        List<CinemaSchedule> cinemaSchedules = schedule.getNormalForetell();
                        setScheduleList(cinemaSchedules);
                    } else if ("3".equals(schedule.getForetellType())) {
                        List<BCForetell> retArr = schedule.getBcForetell();
                        setBCList(retArr);

                    }
                } catch (Exception e) {
                    LogUtil.debug(TAG, "setList:" + e.getMessage());
                }
            }
        }
    }

    /**
     * 处理普通排期
     */
    private void setScheduleList(List<CinemaSchedule> cinemaSchedules) {
        // The schedules are copied, then the current showing, ones without a price, expired ones
        // and those with saleFlag "0" are removed. The i-- after each removal keeps the next
        // element from being skipped.
        if (cinemaSchedules != null && cinemaSchedules.size() > 0) {
            if (cinemaSchedules.size() <= 0) {
                scheduleFragment.showEmptyMessage("暂无当前排期");
            } else {
                if (ListUtil.isNotEmpty(curSeatScheduleList)) {
                    curSeatScheduleList.clear();
                }
                curSeatScheduleList.addAll(cinemaSchedules);
                for (int i = 0; i < curSeatScheduleList.size(); i++) {
                    CinemaSchedule cinemaSchedule = curSeatScheduleList.get(i);
                    if (cinemaSchedule != null) {
                        if (cinemaSchedule.getForetellId().equals(scheduleDetailInfo.getForetellId())) {
                            curSeatScheduleList.remove(cinemaSchedule);
                            i--;
                        } else if (!getcinemaDaoImpl().hasSchedulePrice(cinemaSchedule)) {
                            curSeatScheduleList.remove(cinemaSchedule);
                            i--;
                        } else if (getcinemaDaoImpl().isScheduleExpired(cinemaSchedule)) {
                            curSeatScheduleList.remove(cinemaSchedule);
                            i--;
                        } else if ("0".equals(cinemaSchedule.getSaleFlag())) {
                            curSeatScheduleList.remove(cinemaSchedule);
                            i--;
                        }
                    }
                }
                hideLoadingPage();
                showSeatSchedule();
            }
        } else {
            hideLoadingPage();
            if (scheduleFragment != null) {
                scheduleFragment.showEmptyMessage("今天场次已过期,请查看其他日期的场次");
            } else {
                Toast toast = Toast.makeText(context, "今天场次已过期,请查看其他日期的场次", Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
            }
        }
    }

    /**
     * 处理BC排期
     */
    private void setBCList(List<BCForetell> bcForetells) {
        // The current showing is dropped from the BC list so the panel only offers other showings;
        // no price or expiry filtering is applied here.
        if (bcForetells != null && bcForetells.size() > 0) {
            if (bcForetells.size() <= 0) {
                scheduleFragment.showEmptyMessage("暂无当前排期");
            } else {
                if (ListUtil.isNotEmpty(curBCList)) {
                    curBCList.clear();
                }
                curBCList.addAll(bcForetells);
                for (int i = 0; i < curBCList.size(); i++) {
                    BCForetell schedule = curBCList.get(i);
                    if (schedule != null && schedule.getForetellId().equals(scheduleDetailInfo.getForetellId())) {
                        curBCList.remove(schedule);
                        i--;
                    }
                }
                hideLoadingPage();
                showSeatSchedule();
            }
        } else {
            scheduleFragment.showEmptyMessage("今天场次已过期,请查看其他日期的场次");
        }
    }

    /**
     * 显示场次信息
     */
    public void showSeatSchedule() {
        // Each call toggles the panel. The fragment is created once from the list matching
        // foretelType. Later openings only tell it to drop the showing now selected, because the
        // fragment keeps its own list.
        if (ll_scheduleBackView.getVisibility() == View.GONE) {
            ll_scheduleBackView.setVisibility(View.VISIBLE);
            findViewById(R.id.fl_schedule).startAnimation(getViewButtonInAni());
            if (scheduleFragment == null) {
                if (foretelType == 4) {// 普通排期
                    scheduleFragment = SelectSeatScheduleFragment.newInstance(foretelType, foretellId, curSeatScheduleList, null);
                } else if (foretelType == 5) {// bc排期
                    scheduleFragment = SelectSeatScheduleFragment.newInstance(foretelType, foretellId, null, curBCList);
                }
                FragmentManager ft = getSupportFragmentManager();
                FragmentTransaction beginTransaction = ft.beginTransaction();
                beginTransaction.replace(R.id.fl_schedule, scheduleFragment, "scheduleFragment");
                beginTransaction.commit();
            } else {
                LogUtil.debug(TAG, "点击的foretellId:" + foretellId);
                scheduleFragment.removeScheduleById(foretellId);
            }
        } else {
            ll_scheduleBackView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
        sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
        //这里主要处理解锁逻辑
        if (hasClickConfirm && !isClickDirectToPayActivity) {
            String orderId = PrefsHelper.getString(getSharedPreferences(), "order_orderId", null);
            // order_orderId takes precedence over temp_orderId, the id saved right after a
            // successful lock.
            String tempId = StringUtil.isEmpty(orderId) ? PrefsHelper.getString(getSharedPreferences(), "temp_orderId", null) : orderId;
            if (!StringUtil.isEmpty(tempId)) {
                showLoadingDialog(this, "刷新座位中");
                new UnlockOrderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        MobclickAgent.onResume(this);
        isClickDirectToPayActivity = false;
    }

    private void initEvent() {
        seatView.setPickUpSeatCallBack(this);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // 设置各种异常点击事件
        this.setOnClickErrorPage(new ErrorPageListener() {
            // Tapping an empty-data page retries the whole entry flow. On a data error, missing
            // credentials send the user to login, which reports back with request code 16.
            @Override
            public void onNullDataClick(View v) {
                requestData();
            }

            @Override
            public void onNetErrorClick(View v) {
                Toast toast = Toast.makeText(
                        context,
                        SelectSeatActivity.this.getString(R.string.com_no_net),
                        Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
            }

            @Override
            public void onDataErrorClick(View v) {
                if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
                    showDataErrorPage("请先登录", "登录信息错误");
                    toLogin();
                } else {
                    requestData();
                }
            }
        });
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_nextSchedule:
                // For callers that passed no schedule list, only "maizuo_ToAppPage" reacts: the
                // first tap loads the day's schedules for this film and later taps toggle the
                // panel. With "from" empty the tap does nothing.
                if (StringUtil.isEmpty(from)||from.equals("maizuo_ToAppPage")) {
                    if ("maizuo_ToAppPage".equals(from)) {
                        if (!isLoadDateForetell) {
                            showLoadingPage(context, "排期加载中...");
                            new LoadForetellTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, scheduleDetailInfo.getFilmId(), scheduleDetailInfo.getShowDate());
                        } else {
                            showSeatSchedule();
                        }
                    }
                } else {
                    // A list of exactly one holds only the current showing, so that case and the
                    // case of both lists being empty show "no next showing" instead of the panel.
                    if ((ListUtil.isEmpty(curSeatScheduleList) && ListUtil.isEmpty(curBCList))
                            || (ListUtil.isNotEmpty(curSeatScheduleList) && curSeatScheduleList.size() == 1)
                            || (ListUtil.isNotEmpty(curBCList) && curBCList.size() == 1)) {
                        Toast toast = Toast.makeText(getApplication(), "无下一场",
                                Toast.LENGTH_SHORT);
                        if (toast instanceof Toast) {
                            VdsAgent.showToast(toast);
                        } else {
                            toast.show();
                        }
                    } else {
                        showSeatSchedule();
                    }
                }
                break;
            case R.id.tv_seat_ok:
                PageTracker.trackEvent("v4_seat_confirmpayment");
                MobclickAgent.onEvent(SelectSeatActivity.this, "v4_seat_confirmpayment");
                MobclickAgent.onEvent(this, "t1_seat");
                toLock(v);
            	break;
            case R.id.rl_scheduleBackView:
                if (ll_scheduleBackView.getVisibility() == View.VISIBLE) {
                    ll_scheduleBackView.setVisibility(View.GONE);
                }
                break;
        }
    }

	private void toLock(View v) {
		// Runs only with a native selection or a web-page lock. checkSeatSelection gets seat rows
		// built from the last server list and returns a non-empty tip when the selection breaks
		// its rules; the tip blocks locking.
		if (selectSeatList.size() > 0 || isWandaLock) {
            hasClickConfirm = true;
            List<SeatLine> seatLines = SeatUtils
                    .buildSeatLines(netSeatList);
            String tip = SeatUtils.checkSeatSelection(
                    seatLines, selectSeatList);
            if (!StringUtil.isEmpty(tip)) {
                Toast toast = Toast.makeText(context, tip,
                        Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
            } else {
                showLoadingDialog(this, null);
                AppDataStore.getInstance()
                        .setCardPay(null);
                AppDataStore.getInstance()
                        .setCardList(null);
                // Before a new lock, stored card data is cleared, the payment countdown stops and
                // any open pay or order-confirm screens are finished and their static handles
                // cleared, so no screen keeps showing the old order.
                CountDownManager.getInstance()
                        .stop();
                // finish掉未支付界面和OrderConfirmActivity界面
                if (PayActivity.instance != null) {
                    if (!PayActivity.instance
                            .isFinishing()) {
                        PayActivity.instance.finish();
                    }
                    PayActivity.instance = null;
                }
                if (OrderConfirmActivity.instance != null) {
                    if (!OrderConfirmActivity.instance
                            .isFinishing()) {
                        OrderConfirmActivity.instance
                                .finish();
                    }
                    OrderConfirmActivity.instance = null;
                }
                // The confirm view stays unclickable until onSeatLocked re-enables it, so repeated
                // taps do not start parallel lock requests.
                v.setClickable(false);
                showLoadingDialog(this, "锁定座位中...");
                SeatLockTask seatLockTask = new SeatLockTask();
                seatLockTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        }
	}

    /**
     * SeatMap点击响应 移除/添加座位
     */
    @Override
    public void markSeat(String seatIndex, int svStatus) {
        // Status 1 adds the seat, 2 removes it and 3 means the sale limit was hit. The index list
        // is checked for duplicates, so a repeated status-1 call leaves both lists unchanged apart
        // from the price fields.
        switch (svStatus) {
            case 1: {
                if (!SeatUtils.containsString(selectIndexList, seatIndex)) {
                    selectIndexList.add(seatIndex);
                }
                // seat and targetSeat are the same drawSeatList element. Only original types 0, 10
                // and 20 get a selected type, and the schedule price and fee are written onto it
                // for later pricing.
                Seat seat = drawSeatList.get(Integer.parseInt(seatIndex));
                int seatType = drawSeatList.get(Integer.parseInt(seatIndex)).getSeatOriginalType();
                if (seatType == 0) {
                    drawSeatList.get(Integer.parseInt(seatIndex)).setSeatType(2);
                } else if (seatType == 10) {
                    drawSeatList.get(Integer.parseInt(seatIndex)).setSeatType(12);
                } else if (seatType == 20) {
                    drawSeatList.get(Integer.parseInt(seatIndex)).setSeatType(22);
                }
                Seat targetSeat = drawSeatList.get(Integer.parseInt(seatIndex));
                LogUtil.debug(TAG,"选择seat.sectionId:"+seat.getSectionId());
                seat.setPrice(scheduleDetailInfo.getPrice());
                seat.setFee(scheduleDetailInfo.getFeeincome());
                if (!SeatUtils.containsSeat(selectSeatList,targetSeat)) {
                    selectSeatList.add(targetSeat);
                }
                calculateSeatAndPrice();
                break;
            }
            case 2:
                // Removal restores the cell's original type and drops the matching Seat from
                // selectSeatList. An index that is not selected is ignored.
                if (selectIndexList.contains(seatIndex)) {
                    selectIndexList.remove(selectIndexList
                            .indexOf(seatIndex));
                    int seatPosition = Integer.parseInt(seatIndex);
                    drawSeatList.get(Integer.parseInt(seatIndex)).setSeatType(
                            drawSeatList.get(seatPosition).getSeatOriginalType());
                    SeatUtils.removeSeat(selectSeatList,drawSeatList.get(Integer.parseInt(seatIndex)));
                    calculateSeatAndPrice();
                }
                break;
            case 3:
                Toast toast = Toast.makeText(context, "最多可选" + maxSaleCount
                        + "个座位", Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
                break;
        }
    }

    /**
     * 更换选座场次
     */
    public void selectNewSchedule(ScheduleDetailInfo detailObj) {
        // Switching showings resets the selection and price bar, rereads the showing's ids and
        // prices, and restarts the entry flow. A null selection is ignored.
        if (detailObj != null) {
            isFromFrag = true;
            scheduleDetailInfo = detailObj;
            clearData();
            loadData();
            requestData();
        }
    }

    /**
     * 取消旧订单重新锁座
     */
    private void cancelOrderReLock() {
        // Used after the user chooses to cancel an unpaid order: UnlockOrderTask releases the id
        // stored in temp_orderId, then calls toLock again because isCancleRelock is set.
        isCancleRelock = true;
        showLoadingDialog(this, "刷新座位中");
        new UnlockOrderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 跳转到订单详情
     */
    public void toForPayOrderDetail(String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        intent.putExtras(bundle);
        // Request code 1 returns to onActivityResult, where a result of "isCancel" = "2" reloads
        // the seat map.
        startActivityForResult(intent, 1);
    }

    /**
     * 锁座成功后加载卖品并跳转订单确认
     */
    private void dealLockSeat() {
        // Runs after a successful lock. It looks up the goods entry whose id matches the stored
        // "goodIDs", sets its price to the highest selected seat price and its seat prices to
        // selectSeatPriceDes, stores it as the only goods item and opens order confirmation.
        new CinemaUtils(SelectSeatActivity.this, getMaizuoApplication(),
                getSharedPreferences()).loadCinemaGoods(cinemaId,
                new CinemaUtils.GoodsCallback() {
                    @Override
                    public void onGoodsLoaded(
                            List<CinemaGoodInfo> goodsList) {
                        hideLoadingDialog();
                        CinemaGoodInfo goodsInfo = null;
                        String goodId = PrefsHelper.getString(
                                getSharedPreferences(), "goodIDs",
                                "");
                        // If the load returns goods but none matches, or returns nothing and no
                        // goods are stored, an error toast is shown and the screen closes through
                        // the back button.
                        if (ListUtil.isNotEmpty(goodsList)) {
                            for (CinemaGoodInfo info : goodsList) {
                                if (info != null) {
                                    if (info.getGoodsId()
                                            .equals(goodId)) {
                                        goodsInfo = info;
                                    }
                                }
                            }
                            if (goodsInfo != null) {
                                List<CinemaGoodInfo> list = new ArrayList<CinemaGoodInfo>();

                                goodsInfo.setPrice(
                                        ""+
                                                getSelectSeatHighestPrice());
                                goodsInfo.setSeatPrices(""+selectSeatPriceDes);
                                list.add(goodsInfo);
                                AppDataStore
                                        .getInstance().setGoodsList(list);

                                SelectSeatActivity.this
                                        .toOrder(OrderConfirmActivity.class);
                            } else {
                                Toast toast = Toast.makeText(
                                        SelectSeatActivity.this,
                                        "数据错误,请重试", Toast.LENGTH_SHORT);
                                if (toast instanceof Toast) {
                                    VdsAgent.showToast(toast);
                                } else {
                                    toast.show();
                                }
                                findViewById(R.id.back_btn)
                                        .performClick();
                            }
                        } else {
                            // With an empty reply, goods already stored in AppDataStore are used
                            // as they are.
                            if (AppDataStore
                                    .getInstance().getGoodsList() != null
                                    && AppDataStore
                                    .getInstance().getGoodsList()
                                    .size() > 0) {
                                SelectSeatActivity.this
                                        .toOrder(OrderConfirmActivity.class);
                            } else {
                                Toast toast = Toast.makeText(
                                        SelectSeatActivity.this,
                                        "数据错误,请重试", Toast.LENGTH_SHORT);
                                if (toast instanceof Toast) {
                                    VdsAgent.showToast(toast);
                                } else {
                                    toast.show();
                                }
                                findViewById(R.id.back_btn)
                                        .performClick();
                            }
                        }
                    }
                });
    }

    /**
     * 跳转下单页面
     */
    private void toOrder(Class<?> cls) {
        // Restarts the payment countdown for the new order. "UnlockSEC" is seconds, so "600" gives
        // 600000 ms. A missing or non-numeric value falls back to 900000 ms, 15 minutes, ticking
        // every second.
        if (!this.isFinishing()) {
            CountDownManager.getInstance().stop();
            // Seat, showing and price details are written before the next screen starts, since
            // putSharedPreferences is where that screen's data comes from.
            putSharedPreferences();
            String unLockTime = PrefsHelper.getString(getSharedPreferences(), "UnlockSEC", null);
            if (!StringUtil.isEmpty(unLockTime)) {
                try {
                    int unLockSec = Integer.parseInt(unLockTime);
                    int millis = unLockSec * 1000;
                    CountDownManager.getInstance().start(millis,
                            1000L, null);
                } catch (Exception e) {
                    CountDownManager.getInstance().start(
                            900000L,
                            1000L, null);
                }
            } else {
                CountDownManager.getInstance().start(
                        900000L,
                        1000L, null);
            }
            Intent targetIntent = new Intent(this, cls);
            targetIntent.putExtra("from", "SelectSeatActivity");
            startActivity(targetIntent);
            // After a web-page lock this screen has no native selection to return to, so it is
            // finished.
            if (isWandaLock) {// 万达时 跳转至相应页面 关闭此页面
                finish();
            }
        }
    }

    /**
     * 加载万达选座网页
     */
    private void loadUrl(String snId, String phone) {
        // Switches to the web seat page: page tracking records the change to sub-page 2 and the
        // WebView is shown.
        PageTracker.onPageLeave();
        selectSeatActivityPage = 2;
        PageTracker.onPageEnter(SelectSeatActivity.TAG);
        findViewById(R.id.ll_include_wangda).setVisibility(View.VISIBLE);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.wap_pb);
        // Settings are applied once, when the WebView is first looked up. Zoom level follows the
        // screen density class; other densities keep the default zoom.
        if (mWebView == null) {
            mWebView = (WebView) findViewById(R.id.wap_pb_wv);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("gbk");
            int density = DensityUtils.getDensityDpi(this);
            if (density == DisplayMetrics.DENSITY_LOW) {
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
            } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            } else if (density == DisplayMetrics.DENSITY_HIGH) {
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            }
        }
        // The JavaScript bridge is registered on every call, with the lock handler, so the page
        // can post lock and failure messages back to this activity.
        mWebView.addJavascriptInterface(new SeatJsInterface(this,
                lockSeatHandler), "wangdaMethodObj");
        // The showing's snId and the entered phone go in the query string; the user and session
        // values are fixed.
        String url = WANG_DA_URL_BASE + "?" + "userId=" + "wanda"
                + "&sessionKey=" + "" + "&snId=" + snId
                + "&mobile=" + phone;

        LogUtil.debug(TAG, "URL:" + url);
        mWebView.loadUrl(url);
        mWebView.requestFocus();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                super.onProgressChanged(view, progress);
            }
        };
        if (mWebView instanceof WebView) {
            VdsAgent.setWebChromeClient(mWebView, webChromeClient);
        } else {
            mWebView.setWebChromeClient(webChromeClient);
        }

        // Returning false leaves key events, including back, to normal dispatch, so onBackPressed
        // still runs.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    /**
     * 刷新页面
     */
    private void refreshPage() {
        // Sets isReload before loading, so the new seat data is merged with the current selection
        // instead of replacing it. clearData is the only place that turns this off.
        isReload = true;
        SeatLoadTask seatLoadTask = new SeatLoadTask();
        seatLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 加载失败
     */
    private void loadFail(String msg) {
        hideLoadingPage();
        showDataErrorPage(msg);
    }

    /**
     * Created lazily; init also creates one, and UnlockOrderTask replaces it with a new instance.
     */
    private ServerDbImpl getserverDBImpl() {
        if (serverDBImpl == null) {
            serverDBImpl = new ServerDbImpl();
        }

        return serverDBImpl;
    }

    /**
     * 隐藏排期
     */
    public void hideScheduleView() {
        ll_scheduleBackView.setVisibility(View.GONE);
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // The SeatView's own selection list is cleared too, so the view and the two lists here
        // agree on an empty selection before the next showing loads.
        if (ListUtil.isNotEmpty(selectIndexList)) {
            selectIndexList.clear();
        }
        if (ListUtil.isNotEmpty(selectSeatList)) {
            selectSeatList.clear();
        }
        if (ListUtil.isNotEmpty(seatView.getSeatStringList())) {
            seatView.getSeatStringList().clear();
        }
        isReload = false;
        ll_hasSelect.removeAllViews();
        ll_hasSelect.setVisibility(View.GONE);
        tv_total_price.setText("");
        tv_seat_ok.setBackgroundResource(R.color.black_26);
        tv_unit_price.setText("");
        ll_price.setVisibility(View.GONE);
        tv_total_price.setVisibility(View.GONE);
        tv_unit_price.setVisibility(View.GONE);
        tv_maxSeatNum.setVisibility(View.VISIBLE);
    }

    /**
     * 处理预选座位
     */
    private void updatePreSelect(Seat item) {
        // A previous selection at the same grid position passes its type, for example 2 or 12, to
        // the freshly built cell.
        if (selectSeatList != null && selectSeatList.size() > 0) {
            for (Seat seat : selectSeatList) {
                if(seat.isSameIndex(item)){
                    item.setSeatType(seat.getSeatType());
                }
            }
        }
    }

    /**
     * 计算最大行和列数
     */
    private void calculateMaxRowColNum(List<Seat> seatList) {
        // Starts from the first seat and keeps the largest parsed row and column numbers. Row
        // numbers 1, 3, 2 give maxRow 3; any non-numeric value throws.
        int newMaxRow = Integer.parseInt(seatList.get(0).getRowNum());
        int newMaxCol = Integer.parseInt(seatList.get(0).getColumnNum());
        for (Seat seat : seatList) {
            newMaxRow = Integer.parseInt(seat.getRowNum()) > newMaxRow ? Integer.parseInt(seat.getRowNum()) : newMaxRow;
            newMaxCol = Integer.parseInt(seat.getColumnNum()) > newMaxCol ? Integer.parseInt(seat.getColumnNum()) : newMaxCol;
        }
        maxRow = newMaxRow;
        maxCol = newMaxCol;
    }

    /**
     * 转到登录
     */
    private void toLogin() {
        // Records this screen as the login origin; the login result comes back to onActivityResult
        // with request code 16.
        getSPUtil().putString("fromtologin", "SelectSeatActivity");
        getSPUtil().commit();
        Intent intent = new Intent(this, LoginActivity.class);
        this.startActivityForResult(intent, 16);
    }

    /**
     * Set when the user chooses to pay an existing order from the unpaid-order dialog, so the next
     * onResume does not unlock that order. onResume clears it each time.
     */
    private boolean isClickDirectToPayActivity;

    /**
     * 输入手机号
     */
    private void inputPhoneNum(final String snId, final String offerId) {
        // A stored phone is prefilled only when it passes isMobileNumber; otherwise the stored
        // value is blanked.
        selectSeatActivityPage = 1;
        findViewById(R.id.ll_wangda_phone).setVisibility(View.VISIBLE);
        String mobile = PrefsHelper.getString(getSharedPreferences(), "phone", "");
        if (DateUtils.isMobileNumber(mobile)) {
            EditText phoneNum = (EditText) findViewById(R.id.wangda_phonenum);
            phoneNum.setText(mobile);
        } else {
            getSPUtil().putString("phone", "");
            getSPUtil().commit();
        }
        findViewById(R.id.btn_wangda).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                EditText phoneNum = (EditText) findViewById(R.id.wangda_phonenum);
                String phone = phoneNum.getText().toString().trim();
                if (StringUtil.isEmpty(phone)) {
                    Toast toast = Toast.makeText(SelectSeatActivity.this,
                            "请输入手机号码", Toast.LENGTH_SHORT);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                } else if (!DateUtils.isElevenDigits(phone)) {
                    DialogUtils.showSimpleDialog(SelectSeatActivity.this, "小麦提醒", getString(R.string.buy_tel_error), "确定");
                } else {
                    if (DateUtils.isMobileNumber(phone)) {
                        getSPUtil().putString("phone", phone);
                        getSPUtil().commit();
                    } else {
                        getSPUtil().putString("phone", "");
                        getSPUtil().commit();
                    }
                    findViewById(R.id.ll_wangda_phone).setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(findViewById(R.id.ll_wangda_phone).getWindowToken(), 0);
                    }
                    // Offer "7" continues to the web seat page. Any other offer returns to
                    // sub-page 0 and loads the native seat map.
                    if (offerId != null && "7".equals(offerId)) {
                        loadUrl(snId, phone);
                    } else {
                        PageTracker.onPageLeave();
                        selectSeatActivityPage = 0;
                        PageTracker.onPageEnter(SelectSeatActivity.TAG);
                        showLoadingPage(SelectSeatActivity.this, "座位信息拉取中...");
                        new SeatLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        });
        findViewById(R.id.clear_num).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                EditText phoneNum = (EditText) findViewById(R.id.wangda_phonenum);
                phoneNum.setText("");
            }
        });
    }

    @Override
    protected void onDestroy() {
        hideLoadingPage();
        hideLoadingDialog();
        if (seatView != null) {
            seatView.clearLoadedBitmaps();
        }
        // After a web-page lock the countdown belongs to the order screen opened by toOrder, so it
        // keeps running.
        if (!isWandaLock) {
            CountDownManager.getInstance().stop();
        }
        instance = null;
        // The WebView is hidden at once and destroyed only after the zoom-controls timeout has
        // passed.
        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            System.out.println("time==" + timeout);
            Handler handler = new Handler();
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    mWebView.destroy();
                }
            };
            handler.postDelayed(task, timeout);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int arg1,
                                    Intent intent) {
        super.onActivityResult(requestCode, arg1, intent);

        switch (requestCode) {
            case 16:
                // After a successful login, a web-page lock that had failed for login reasons is
                // resent through the handler, which runs the confirm click again.
                if (RESULT_OK == arg1) {
                    if (isWandaLock) {
                        hideErrorPage();
                        lockSeatHandler.sendEmptyMessage(SeatJsInterface.MSG_LOCK_SEAT);
                    }
                }
                break;
            case 1:
                if (arg1 == 1 && intent != null) {
                    String value = intent.getStringExtra("isCancel");
                    if ("2".equals(value)) {
                        showLoadingDialog(this, "刷新座位中");
                        refreshPage();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the schedule panel if it is open, and only otherwise leaves the
        // screen.
        if (ll_scheduleBackView.getVisibility() == View.VISIBLE) {
            ll_scheduleBackView.performClick();
        } else {
            findViewById(R.id.back_btn).performClick();
        }
    }

    private CinemaService cinemaDaoImpl;

    private CinemaService getcinemaDaoImpl() {
        if (cinemaDaoImpl == null) {
            cinemaDaoImpl = new CinemaService(this);
        }

        return cinemaDaoImpl;
    }



    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Receives messages posted from SeatJsInterface. A lock message marks the order as a web-page
     * lock and runs the same confirm path as the button. A failure message shows a toast and
     * closes the screen.
     */
    private Handler lockSeatHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SeatJsInterface.MSG_LOCK_SEAT:
                    isWandaLock = true;
                    tv_seat_ok.performClick();
                    hasClickConfirm = true;
                    break;
                case SeatJsInterface.MSG_ORDER_FAILED:
                    Toast toast = Toast.makeText(context, "订座失败,请返回重试",
                            Toast.LENGTH_SHORT);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 初始化选座动画
     */
    private Animation getViewButtonInAni() {
        if (myAnimation == null) {
            myAnimation = AnimationUtils.loadAnimation(this, R.anim.view_buttom_in);
        }
        return myAnimation;
    }

    /**
     * The most expensive section, last after the reverse in dealSectionPrice, gets TenthColor, the
     * next NinethColor, and so on down to SecondColor. Anything further gets FirstColor. With 3
     * sections, indices 2, 1 and 0 get Tenth, Nineth and Eighth. A single section gets
     * DefaultColor.
     */
    private void setTargetColor(List<SectionPrice> priceList){
        if(priceList.size() <=1){
            priceList.get(0).setColor(SeatColor.DefaultColor);
        }else{
            for(int i = priceList.size()-1;i>=0;i--){
                if( i ==priceList.size()-1 ){
                    priceList.get(i).setColor(SeatColor.TenthColor);
                }else if( i ==priceList.size()-2 ){
                    priceList.get(i).setColor(SeatColor.NinethColor);
                }else if( i ==priceList.size()-3 ){
                    priceList.get(i).setColor(SeatColor.EighthColor);
                }else if( i ==priceList.size()-4 ){
                    priceList.get(i).setColor(SeatColor.SeventhColor);
                }else if( i ==priceList.size()-5 ){
                    priceList.get(i).setColor(SeatColor.SixthColor);
                }else if( i ==priceList.size()-6 ){
                    priceList.get(i).setColor(SeatColor.FifthColor);
                }else if( i == priceList.size()-7 ){
                    priceList.get(i).setColor(SeatColor.ForthColor);
                }else if( i == priceList.size()-8 ){
                    priceList.get(i).setColor(SeatColor.ThirdColor);
                }else if( i ==priceList.size()-9 ){
                    priceList.get(i).setColor(SeatColor.SecondColor);
                }else{
                    priceList.get(i).setColor(SeatColor.FirstColor);
                }
            }
        }
    }

    /**
     * 处理多级价格布局
     */
    private void dealSectionPrice(List<SectionPrice> sectionPriceList) {
        // Each section price has the fee added in place; for example "3000" plus fee "200" becomes
        // "3200". The colours and prices are then recorded per sectionId before the list is
        // reversed for display.
        for(SectionPrice price:sectionPriceList){
            price.setPrice(""+(Integer.parseInt(price.getPrice()) + Integer.parseInt(scheduleDetailInfo.getFeeincome())));
        }
        setTargetColor(sectionPriceList);

        for(SectionPrice price:sectionPriceList){
            seatColorMap.put(price.getSectionId(),price.getColor());
            sectionIdPriceMap.put(price.getSectionId(),price.getPrice());
        }

        // The legend grid gets one column per section, at most 5.
        switch (sectionPriceList.size()) {
            case 1:
                gvSelectSeat.setNumColumns(1);
                break;
            case 2:
                gvSelectSeat.setNumColumns(2);
                break;
            case 3:
                gvSelectSeat.setNumColumns(3);
                break;
            case 4:
                gvSelectSeat.setNumColumns(4);
                break;
            default:
                gvSelectSeat.setNumColumns(5);
                break;
        }
        Collections.reverse(sectionPriceList);

        SeatPriceAdapter priceAdapter = new SeatPriceAdapter(context, sectionPriceList);
        gvSelectSeat.setAdapter(priceAdapter);
    }

    /**
     * 存座位信息，方便支付时读取
     */
    private void putSharedPreferences() {
        // The seats are stored as "row:column" pairs joined by "|", for example "3:5|3:6", with
        // their count. After a web-page lock both values come from the "wdseatId" and "wdcount"
        // preferences instead.
        getSPUtil().putString("seltickettype", PrefsHelper.getString(getSharedPreferences(), "goodType", "2"));
        if (!isWandaLock) {
            getSPUtil().putString("count", selectSeatList.size() + "");
            StringBuilder sb = new StringBuilder();
            for (Seat seat : selectSeatList) {
                if (sb.length() <= 0) {
                    sb.append(seat.getRowId()).append(":").append(seat.getColumnId());
                } else {
                    sb.append("|").append(seat.getRowId()).append(":").append(seat.getColumnId());
                }
            }
            String seatIds = sb.toString();
            getSPUtil().putString("seatId", seatIds);
        } else {
            getSPUtil().putString("count", PrefsHelper.getString(getSharedPreferences(), "wdcount", ""));
            getSPUtil().putString("seatId", PrefsHelper.getString(getSharedPreferences(), "wdseatId", ""));
        }

        getSPUtil().putString("cinemaId", scheduleDetailInfo.getCinemaId());
        getSPUtil().putString("filmId", scheduleDetailInfo.getFilmId());
        getSPUtil().putString("filmName", scheduleDetailInfo.getFilmName());
        getSPUtil().putString("hallName", scheduleDetailInfo.getHallName());
        getSPUtil().putString("ticketPrice", totalPrice + "");
        getSPUtil().putString("feeincome", scheduleDetailInfo.getFeeincome());
        getSPUtil().putString("showdate", scheduleDetailInfo.getShowDate());
        getSPUtil().putString("showtime", scheduleDetailInfo.getShowTime());
        getSPUtil().commit();
    }

    /**
     * 获取已选座位最高价
     */
    public String getSelectSeatHighestPrice() {
        // With sections, the largest mapped price among selected seats wins; for example 3200 and
        // 3500 give "3500". A seat whose sectionId has no mapped price makes parseInt throw.
        // Otherwise price plus fee is returned.
        String price = "0";
        if(isManySection){
            for (Seat seat : selectSeatList) {
                price =  Integer.parseInt(sectionIdPriceMap.get(seat.getSectionId())) > Integer.parseInt(price) ? sectionIdPriceMap.get(seat.getSectionId()) : price ;
            }
        }else{
            price = ""+(Integer.parseInt(scheduleDetailInfo.getPrice()) + Integer.parseInt(scheduleDetailInfo.getFeeincome()));
        }
        return price;
    }

    /**
     * Runs the lock request off the main thread and handles the reply on it. Without a login it
     * returns a local "6001" reply, which onSeatLocked handles like a login-required server reply
     * if isLoginByResult treats that status so.
     */
    private class SeatLockTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return doSeatLock(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSeatLocked((ResponseEntity<OrderResult>) result);
        }

        protected ResponseEntity<OrderResult> doSeatLock(Object... params) {
            ResponseEntity<OrderResult> responseEntity = null;
            // The order id stored by the web seat flow is sent with every lock, native or not.
            String orderId1 = PrefsHelper.getString(getSharedPreferences(), "wdOrderId", "");
            if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey)) {
                ReqSeatLock reqSeatLock = new ReqSeatLock();
                reqSeatLock.setUserId(userId);
                reqSeatLock.setSessionKey(sessionKey);
                reqSeatLock.setThirdSeatOrderId(orderId1);
                String cityId = PrefsHelper.getString(getSharedPreferences(), "cityId", "10");
                reqSeatLock.setCityId(cityId);
                reqSeatLock.setForetellId(foretellId);
                String unikey = DeviceInfo.getInstance().getDeviceId(SelectSeatActivity.this);
                reqSeatLock.setUnikey(unikey);
                // For a web-page lock the count is the number of "|"-separated entries, so
                // "3:5|3:6" sends 2. An empty stored value returns null, which onSeatLocked
                // reports as a lock error.
                if (isWandaLock) {
                    String seatId = PrefsHelper.getString(
                            getSharedPreferences(), "wdseatId", null);
                    if (StringUtil.isEmpty(seatId)) {
                        return responseEntity;
                    }
                    String[] split = seatId.split("\\|");
                    int length = split.length;
                    reqSeatLock.setCount(length + "");
                    reqSeatLock.setSeatIds(seatId);
                } else {
                    if (selectSeatList != null) {
                        reqSeatLock
                                .setCount(selectSeatList.size() + "");
                        selectSeatPriceDes = "";
                        String seatIds = "";
                        String sectionIds = "";
                        // Seat ids, section ids and per-seat prices are built in the same loop, so
                        // the nth entry of each belongs to the same seat. For example, two seats
                        // give "3:5|3:6", "A|B" and "3200|3500".
                        for (Seat selectSeat : selectSeatList) {
                            if (selectSeat != null) {
                                if (StringUtil.isEmpty(seatIds)) {
                                    seatIds = selectSeat.getRowId() + ":"
                                            + selectSeat.getColumnId();
                                } else {
                                    seatIds += "|" + selectSeat.getRowId()
                                            + ":" + selectSeat.getColumnId();
                                }
                                if (StringUtil.isEmpty(sectionIds)) {
                                    sectionIds = selectSeat
                                            .getSectionId();
                                    if(isManySection){
                                        selectSeatPriceDes = sectionIdPriceMap
                                                .get(selectSeat.getSectionId());
                                    }else{
                                        selectSeatPriceDes = ""+unitPrice;
                                    }

                                } else {
                                    sectionIds += "|"
                                            + selectSeat.getSectionId();
                                    if(isManySection){
                                        selectSeatPriceDes += "|"
                                                + sectionIdPriceMap
                                                .get(selectSeat.getSectionId());
                                    }else{
                                        selectSeatPriceDes += "|"
                                                + unitPrice;
                                    }
                                }
                            }
                        }

                        reqSeatLock.setSeatIds(seatIds);
                        reqSeatLock.setSectionIds(sectionIds);
                    }
                }
                // When the showing needs a phone, a stored valid number is sent. A stored number
                // that fails isMobileNumber is blanked and the lock goes out without one.
                if ("1".equals(PrefsHelper.getString(
                        getSharedPreferences(), "needMobile", ""))) {
                    String phone = PrefsHelper.getString(getSharedPreferences(), "phone", "");
                    if (DateUtils.isMobileNumber(phone)) {
                        reqSeatLock.setMobile(phone);
                    } else {
                        getSPUtil().putString("phone", "");
                        getSPUtil().commit();
                    }
                }
                responseEntity = serverDBImpl
                        .lockSeats(reqSeatLock);
            } else {
                responseEntity = new ResponseEntity<OrderResult>(
                        "6001", "请先登录", null, null);
            }

            return responseEntity;
        }

        protected void onSeatLocked(final ResponseEntity<OrderResult> responseEntity) {
            // Re-enables confirm before branching, so every outcome allows another attempt.
            super.onPostExecute(responseEntity);
            findViewById(R.id.tv_seat_ok).setClickable(true);
            if (responseEntity == null) {
                hideLoadingDialog();
                showLockError(null);
            } else if ("0".equals(responseEntity.getStatus())
                    && responseEntity.getObject() != null) {
                OrderResult result = responseEntity.getObject();
                if (result == null) {
                    hideLoadingDialog();
                    showLockError(responseEntity.getErrmsg());
                } else {
                    // resetOrderState would clear "UnlockSEC", so it is read before and written
                    // back after. toOrder reads it to size the countdown. temp_orderId is saved
                    // here so onResume or a cancel can unlock this order.
                    String unLock = PrefsHelper.getString(
                            getSharedPreferences(), "UnlockSEC", null);
                    MaizuoUtils.resetOrderState(
                            getSPUtil(), getMaizuoApplication());
                    getSPUtil().putString("UnlockSEC", unLock);
                    getSPUtil().putString("temp_orderId",
                            result.getOrderId());
                    getSPUtil().commit();
                    dealLockSeat();
                }
            } else {
                hideLoadingDialog();
                String errStr = getResources().getString(
                        R.string.buy_no_order_seat);
                if (!StringUtil.isEmpty(responseEntity.getErrmsg())) {
                    errStr = responseEntity.getErrmsg();
                }
                // A login-related status opens login. For a web-page lock the error page is shown
                // as well, and the login result later resends the lock.
                if (isLoginByResult(responseEntity)) {
                    // 登录
                    toLogin();
                    if (isWandaLock) {
                        showDataErrorPage(errStr, "登录信息错误");
                    }
                } else if ("6042".equals(responseEntity.getStatus())) {// 6042
                    // 已有一笔未支付订单
                    LogUtil.debug(TAG, "6042已有待支付订单");
                    // Status 6042 means an unpaid order exists. Cancelling stores its id and
                    // unlocks it, then relocks. Paying stores its id and opens its detail screen
                    // with request code 1. Both choices use the order id carried in the reply.
                    CustomDialogBuilder builder = new CustomDialogBuilder(context);
                    builder.setTitleText("小麦提醒");
                    builder.setMessageText("您还有一笔未付款订单，是否需要帮您取消？");
                    builder.setPositiveButtonText("取消旧订单",new  DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog,int which) {
                            VdsAgent.onClick(this, dialog, which);
                            if(!StringUtil.isEmpty(responseEntity.getObject().getOrderId())){
                                getSPUtil().putString("temp_orderId",responseEntity.getObject().getOrderId());
                                getSPUtil().commit();
                                cancelOrderReLock();
                            }
                        }
                    });

                    builder.setNegativeButtonText("去支付", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialogInterface, int i) {
                            VdsAgent.onClick(this, dialogInterface, i);
                            if(!StringUtil.isEmpty(responseEntity.getObject().getOrderId())){
                                isClickDirectToPayActivity = true;
                                getSPUtil().putString("temp_orderId",responseEntity.getObject().getOrderId());
                                getSPUtil().commit();
                                toForPayOrderDetail(responseEntity.getObject().getOrderId());
                            }
                        }
                    });
                    builder.show();
                } else {
                    Toast toast = Toast.makeText(context, errStr, Toast.LENGTH_SHORT);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                    LogUtil.debug(TAG, "" + errStr);
                }
            }
        }

        /**
         * Offer "7" sends the user back to the web seat page when a valid phone is stored,
         * otherwise back to phone entry. Other offers only show the message, falling back to a
         * fixed string when it is empty.
         */
        private void showLockError(String errMsg) {
            if (StringUtil.isEmpty(errMsg)) {
                errMsg = getResources().getString(
                        R.string.buy_no_order_seat);
            }
            final String offerId = PrefsHelper.getString(getSharedPreferences(), "offerId", null);
            if (offerId != null && "7".equals(offerId)) {
                Toast toast = Toast.makeText(SelectSeatActivity.this, errMsg, Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
                String phone = PrefsHelper.getString(getSharedPreferences(), "phone", "");
                if (!StringUtil.isEmpty(phone) && DateUtils.isMobileNumber(phone)) {
                    loadUrl(offerForetellId, phone);
                } else {
                    getSPUtil().putString("phone", "");
                    getSPUtil().commit();
                    inputPhoneNum(offerForetellId, offerId);
                }
            } else {
                Toast toast = Toast.makeText(SelectSeatActivity.this, errMsg, Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
            }
        }
    }

    /**
     * Loads one day's schedules for the cinema, film and date given as params[0] and params[1].
     * Every outcome goes through setScheduleList, where a null result shows the common error.
     */
    private class LoadForetellTask extends AsyncTask {

        String filmId;
        String showDate = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadSchedule(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onScheduleLoaded((ResponseEntity<CinemaSingleSchedule>) result);
        }

        protected ResponseEntity<CinemaSingleSchedule> loadSchedule(Object... params) {
            // Set before the request, so a failed load still switches the next-schedule button to
            // just toggling the panel.
            isLoadDateForetell = true;
            filmId = (String) params[0];
            showDate = (String) params[1];
            ReqCinemaSingleSchedule req = new ReqCinemaSingleSchedule(
                    cinemaId, filmId, showDate, "0");
            return getserverDBImpl().getSingleSchedule(req);
        }

        protected void onScheduleLoaded(ResponseEntity<CinemaSingleSchedule> result) {
            if (result == null) {
                setScheduleList(null, filmId);
            } else if ("0".equals(result.getStatus())
                    && result.getObject() != null) {
                setScheduleList(result.getObject(),
                        filmId);
                super.onPostExecute(result);
            } else {
                setScheduleList(null, filmId);
            }
        }
    }

    /**
     * Fetches the seat layout for the current cinema and showing. It is used for the first load,
     * after phone entry and by refreshPage.
     */
    private class SeatLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadSeats(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSeatsLoaded((ResponseEntity<SeatLoad>) result);
        }

        protected ResponseEntity<SeatLoad> loadSeats(Object... params) {
            return serverDBImpl.getSeatLoad(
                    cinemaId,foretellId, cityId);
        }

        /**
         * Nothing is done if the screen is finishing. A null reply shows the empty-data page, a
         * non-"0" status or an empty seat list shows the data-error page, and otherwise the map is
         * drawn.
         */
        protected void onSeatsLoaded(ResponseEntity<SeatLoad> responseEntity) {
            super.onPostExecute(responseEntity);
            if (!SelectSeatActivity.this.isFinishing()) {
                if (responseEntity == null) {
                    hideLoadingPage();
                    hideLoadingDialog();
                    showNullDataErrorPage(null);
                    Toast toast = Toast.makeText(
                            context,
                            SelectSeatActivity.this
                                    .getString(R.string.com_error),
                            Toast.LENGTH_SHORT);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                } else if (!"0".equals(responseEntity.getStatus())) {
                    hideLoadingPage();
                    hideLoadingDialog();
                    showDataErrorPage(SelectSeatActivity.this
                            .getString(R.string.com_no_load));
                    Toast toast = Toast.makeText(
                            context,
                            SelectSeatActivity.this
                                    .getString(R.string.com_no_load),
                            Toast.LENGTH_SHORT);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                } else {
                    SeatPicInfo seatPicInfo = responseEntity.getObject()
                            .getSeatPicInfo();
                    if (seatPicInfo != null) {
                        isLockList = seatPicInfo.getIsLock();
                        inLockList = seatPicInfo.getInLock();
                        isLockLoverList = seatPicInfo.getIsLockLover();
                        inLockLoverList = seatPicInfo.getInLockLover();
                    }
                    netSeatList = responseEntity.getObject().getSeatList();
                    List<SectionPrice> sectionPriceList = responseEntity.getObject().getSectionPrices();
                    if (ListUtil.isEmpty(netSeatList)) {
                        hideLoadingPage();
                        hideLoadingDialog();
                        showDataErrorPage(SelectSeatActivity.this.getString(R.string.com_no_load));
                    } else {// 成功查看座位 判断是否有错误或者提醒信息
                        if (ListUtil.isNotEmpty(sectionPriceList)) {
                            LogUtil.debug(TAG, "sectionPriceList大小:" + sectionPriceList.size());
                        }

                        // A server notice that comes with a successful reply is shown once, before
                        // any confirm. Reloads after a confirm skip it.
                        if (!StringUtil.isEmpty(responseEntity.getErrmsg()) && !hasClickConfirm) {
                            CustomDialogBuilder builder = new CustomDialogBuilder(
                                    SelectSeatActivity.this);
                            builder.setTitleText("小麦提醒");
                            builder.setMessageText(responseEntity.getErrmsg());
                            builder.setCancelable(false);
                            builder.setPositiveButtonText("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            VdsAgent.onClick(this, dialog, which);
                                        }
                                    });
                            if (!SelectSeatActivity.this.isFinishing()) {
                                builder.show();
                            }
                        }
                        List<String> seatPicKey = responseEntity.getObject()
                                .getSeatPicKey();
                        List<String> seatPicUrl = responseEntity.getObject()
                                .getSeatPicUrl();
                        // 无座位图片时直接关闭加载提示
                        if (seatPicKey == null || seatPicKey.size() <= 0
                                || seatPicUrl == null
                                || seatPicUrl.size() <= 0) {
                            // Without seat pictures the loading page closes at once and the dialog
                            // 1.5 seconds later.
                            hideLoadingPage();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                }
                            }, 1500);
                        }
                        // On reload, selected seats whose new realtimeFlag is "1" are found by row
                        // and column id, matched to their old grid index and removed from both
                        // selection lists, so only seats still free stay selected.
                        if (isReload) {
                            List<Seat> _temp = new ArrayList<Seat>();
                            List<String> _indexTemp = new ArrayList<String>();
                            if (selectSeatList != null
                                    && selectSeatList.size() > 0) {
                                for (Seat selectSeat : selectSeatList) {
                                    for (Seat newNetSeat : netSeatList) {
                                        if (selectSeat.getColumnId().equals(
                                                newNetSeat.getColumnId())
                                                && selectSeat.getRowId()
                                                .equals(newNetSeat.getRowId())) {
                                            if ("1".equals(newNetSeat.getRealtimeFlag())) {
                                                _temp.add(selectSeat);
                                            }
                                        }
                                    }
                                }
                                for (Seat seat : _temp) {
                                    for (Seat drawSeat : drawSeatList) {
                                        if (seat.getColumnId()
                                                .equals(drawSeat.getColumnId())
                                                && seat.getRowId().equals(drawSeat.getRowId())) {
                                            _indexTemp.add(drawSeatList.indexOf(drawSeat)+"");
                                        }
                                    }
                                }
                                selectIndexList.removeAll(_indexTemp);
                                selectSeatList.removeAll(_temp);
                            }
                        }

                        // Section prices must be in the maps before drawSeatMap, since a reload
                        // reprices the surviving selection right away.
                        if(ListUtil.isNotEmpty(sectionPriceList)){
                            isManySection = true;
                            dealSectionPrice(sectionPriceList);
                        } else {
                            isManySection = false;
                        }
                        drawSeatMap(netSeatList, seatPicInfo);
                    }
                }
            }
        }
    }

    /**
     * Releases the held order and then refreshes or relocks. The constructor starts a 3-second
     * timer that marks the task timed out and refreshes the map even if the unlock reply has not
     * arrived.
     */
    private class UnlockOrderTask extends AsyncTask {
        boolean timedOut = false;
        Timer timer = new Timer();

        @Override
        protected Object doInBackground(Object[] params) {
            return unlockOrder(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onUnlockResult((String) result);
        }

        UnlockOrderTask() {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timedOut = true;
                    refreshPage();
                }
            }, 3000);
        }

        protected String unlockOrder(Object... params) {
            // Uses order_orderId when present, else temp_orderId. Both are cleared before the
            // request, so the same order is not released twice.
            String orderId = PrefsHelper.getString(getSharedPreferences(), "order_orderId", null);
            if (StringUtil.isEmpty(orderId)) {
                orderId = PrefsHelper.getString(getSharedPreferences(), "temp_orderId", null);
            }
            String userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
            String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(),
                    "sessionKey", null);
            // When the stored user id or the activity's sessionKey field is empty, the device id
            // is sent as the user id and the activity field is blanked. The session value sent is
            // the one read from preferences above.
            if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(SelectSeatActivity.this.sessionKey)) {
                userId = DeviceInfo.getInstance().getDeviceId(SelectSeatActivity.this);
                SelectSeatActivity.this.sessionKey = "";
            }
            String returnStr = null;
            if (!StringUtil.isEmpty(orderId)) {
                getSPUtil().putString("order_orderId", "");
                getSPUtil().putString("temp_orderId", "");
                getSPUtil().commit();
                serverDBImpl = new ServerDbImpl();
                returnStr = serverDBImpl.unlockSeat(orderId, userId, sessionKey);

            }
            return returnStr;
        }

        /**
         * Cancels the timer. A pending relock runs toLock again. Otherwise the map is refreshed,
         * unless the timer already did it.
         */
        protected void onUnlockResult(String result) {
            if (timer != null) {
                timer.cancel();
            }
            if (result == null) {
                LogUtil.info(TAG, "======unlock false");
                LogUtil.debug("dev", "unlock false!");
            } else {
                LogUtil.info(TAG, "======unlock suc " + result);
                LogUtil.debug("dev", "unlock success!" + result);
            }
            if (isCancleRelock) {
                isCancleRelock = false;
                // 重新锁座
                toLock(tv_seat_ok);
            } else if (!timedOut) {
                refreshPage();
            }
        }
    }
}
