/*
 * Shows a booking screen for a reserved product. The intent's CinemaInfo and ReserveInfo seed a
 * ReserveOrder. initView builds one button per Reserve entry for its screening type, and
 * initCountAndPrice rebuilds the ticket-count row and total price for the chosen entry. Hall and
 * count clicks update shared fields and the same ReserveOrder, so the last click decides what is
 * sent. The order button starts ReserveOrderTask, which posts a first-order request off the main
 * thread; on status "0", initSharedData writes the order details to preferences, loads the
 * cinema's goods and opens OrderConfirmActivity with the matching product.
 */
package com.rensarix.maizuo.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.ReqFirstOrder;
import com.rensarix.maizuo.ob.requestOb.Reserve;
import com.rensarix.maizuo.ob.requestOb.ReserveInfo;
import com.rensarix.maizuo.ob.requestOb.ReserveOrder;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.OrderResult;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.CinemaUtils;
import com.rensarix.maizuo.utils.JsonUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖品预约
 */
public class ReserveActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ReserveActivity";
    /**
     * Same object as this, kept so the anonymous listeners and the inner task can pass the
     * activity as a Context.
     */
    private ReserveActivity activity;

    /**
     * Both come from the launching intent's extras, and onCreate finishes the activity if either
     * is missing.
     */
    private CinemaInfo cinemaInfo;
    private ReserveInfo reserveInfo;
    /**
     * Entries come from reserveInfo.getSubforetellInfo(); entry 0 is the default selection and
     * supplies the film name stored in initSharedData.
     */
    private List<Reserve> reserveList;

    /**
     * Only the hall-button loop in initView writes this. Each entry overwrites it, so
     * afterwards it holds the label of the last entry. Clicking a hall button
     * does not change it.
     */
    private String filmType;
    /**
     * 已经选择的场馆类型
     */
    private String selectedHallType;
    /**
     * Count as text, reset to "1" each time initCountAndPrice builds a row, and sent as the count
     * in requestFirstOrder.
     */
    private String selectedTicketCount = "1";
    /**
     * Count text joined with the hall type code, e.g. count "2" and type "3" give "23", so a count
     * click is matched against the current hall as well as the count.
     */
    private String selectedTicketCountFlag;
    /**
     * Raw fee string of the selected entry, parsed as an integer for price sums here and in
     * initSharedData.
     */
    private String unitPrice;
    /**
     * Formatted total written by initCountAndPrice and by count clicks, shown with a "¥" prefix
     * and copied into reserveOrder.
     */
    private String totalPrice;
    /**
     * Collects the cinema, film, show time, hall type, product ids, count and prices;
     * requestFirstOrder and initSharedData read it.
     */
    private ReserveOrder reserveOrder;

    /**
     * Count button that currently has the highlighted style; a count click resets it before
     * highlighting the new one.
     */
    private TextView tv_selectTicketCount;


    private TextView tv_totalPrice;
    /**
     * Highlighted hall button; initSharedData saves its label as "dimensional".
     */
    private TextView tv_hallType;
    private TextView tvIsAdjSeat;
    private TextView tvNotAdjSeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = ReserveActivity.this;
        setContentView(R.layout.layout_reserve);

        // getSerializable returns null for a missing key, and the check below catches that.
        Bundle extra = getIntent().getExtras();
        cinemaInfo = (CinemaInfo) extra.getSerializable("CinemaInfo");
        reserveInfo = (ReserveInfo) extra.getSerializable("reserveInfo");

        if (cinemaInfo == null || reserveInfo == null) {
            Toast toast = Toast.makeText(activity, getString(R.string.com_error), Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
            finish();
            return;
        }

        // Copies the fixed show details once; initView and the click listeners fill in the hall,
        // product and count fields later.
        reserveOrder = new ReserveOrder();
        reserveOrder.setCinemaId(reserveInfo.getCinemaID());
        reserveOrder.setFilmId(reserveInfo.getFilmID());
        reserveOrder.setShowDate(reserveInfo.getShowDate());
        reserveOrder.setBeginTime(reserveInfo.getBeginTime());
        reserveOrder.setEndTime(reserveInfo.getEndTime());
        reserveList = reserveInfo.getSubforetellInfo();

        // The two seat buttons and the order button all route to onClick below.
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.tv_is_adj_seat).setOnClickListener(this);
        findViewById(R.id.tv_not_adj_seat).setOnClickListener(this);
        findViewById(R.id.btn_reserve_to_order).setOnClickListener(this);

        // Runs after reserveOrder and reserveList are set, because initView reads both.
        initView();
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("预约购票");
        tv_totalPrice = (TextView) findViewById(R.id.tv_total_price);

        tvIsAdjSeat= (TextView) findViewById(R.id.tv_is_adj_seat);
        // Width is a fifth of the inherited width value; height converts 30 dp to pixels, e.g.
        // density 2.0 gives 60 px. The first seat button starts highlighted.
        tvIsAdjSeat.setWidth(width / 5);
        tvIsAdjSeat.setHeight((int) (30 * getResources().getDisplayMetrics().density));
        tvIsAdjSeat.setBackgroundResource(R.drawable.bg_movie_changedate_f);
        tvIsAdjSeat.setTextColor(getResources().getColor(R.color.white_));
        tvNotAdjSeat= (TextView) findViewById(R.id.tv_not_adj_seat);
        tvNotAdjSeat.setWidth(width / 5);
        tvNotAdjSeat.setHeight((int) (30 * getResources().getDisplayMetrics().density));

        // With no entries there is nothing to select, so the screen closes instead of building
        // empty rows.
        if (reserveList == null || reserveList.size() == 0) {
            Toast toast = Toast.makeText(activity, getString(R.string.com_error), Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
            finish();
            return;
        }

        // 预约商品放映方式
        LinearLayout ll_hallType = (LinearLayout) findViewById(R.id.ll_hall_type);
        // Clears the container so the row holds only the buttons built here.
        ll_hallType.removeAllViews();
        for (int i = 0; i < reserveList.size(); i++) {
            // Captured as finals so each button's listener keeps its own entry's code and ids.
            final String filmTypeCode = reserveList.get(i).getFilmType();
            final String subforetellId = reserveList.get(i).getSubforetellID();
            final String goodsId = reserveList.get(i).getGoodsID();
            TextView tv_hallItem = new TextView(activity);
            tv_hallItem.setWidth(width / 5);
            tv_hallItem.setHeight((int) (30 * getResources().getDisplayMetrics().density));
            tv_hallItem.setGravity(Gravity.CENTER);
            tv_hallItem.setTextColor(activity.getResources().getColor(R.color.black_65));
            // Maps the type code to a label, e.g. "12" shows "Dmax"; an unknown code such as "7"
            // is shown as it is.
            if ("1".equals(filmTypeCode)) {
                filmType = "2D";
            } else if ("2".equals(filmTypeCode)) {
                filmType = "3D";
            } else if ("3".equals(filmTypeCode)) {
                filmType = "IMAX";
            } else if ("10".equals(filmTypeCode)) {
                filmType = "POLYMAX2D";
            } else if ("11".equals(filmTypeCode)) {
                filmType = "POLYMAX3D";
            } else if ("12".equals(filmTypeCode)) {
                filmType = "Dmax";
            } else if ("13".equals(filmTypeCode)) {
                filmType = "4D";
            } else {
                filmType = filmTypeCode;
            }
            tv_hallItem.setText(filmType);
            tv_hallItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Skips a click on the hall that is already selected; the null checks also
                    // skip entries without a type code. On a change it moves the highlight and
                    // then sets selectedHallType before initCountAndPrice, because the count row
                    // builds its flags from that field.
                    if (selectedHallType != null && filmTypeCode != null
                            && !selectedHallType.equals(filmTypeCode)) {
                        tv_hallType.setBackgroundResource(0);
                        tv_hallType.setTextColor(getResources().getColor(R.color.black_65));
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white_));
                        ((TextView) v).setBackgroundResource(R.drawable.bg_movie_changedate_f);
                        tv_hallType = (TextView) v;
                        //刷新界面
                        selectedHallType = filmTypeCode;
                        // If two entries share a code, findReserveByType yields the first of them
                        // for the count row, while the subforetell and goods ids below come from
                        // the clicked entry.
                        initCountAndPrice(findReserveByType(selectedHallType));
                        reserveOrder.setFilmType(selectedHallType);
                        reserveOrder.setSubID(subforetellId);
                        reserveOrder.setGoodsID(goodsId);
                    }
                }
            });

            // Only the first button is highlighted, which matches the defaults set after the loop.
            if (i <= 0) {
                tv_hallItem.setTextColor(getResources().getColor(R.color.white_));
                tv_hallItem.setBackgroundResource(R.drawable.bg_movie_changedate_f);
                tv_hallType = tv_hallItem;
            }
            ll_hallType.addView(tv_hallItem);
        }

        // The defaults mirror entry 0, whose button is highlighted; isTogether is set to "1" as
        // the starting seat choice.
        selectedHallType = reserveList.get(0).getFilmType();
        reserveOrder.setFilmType(selectedHallType);
        reserveOrder.setSubID(reserveList.get(0).getSubforetellID());
        reserveOrder.setGoodsID(reserveList.get(0).getGoodsID());
        reserveOrder.setIsTogether("1");
        initCountAndPrice(reserveList.get(0));
    }

    /**
     * Linear scan that returns the first entry whose type code equals selectType, or null when
     * none matches or selectType is null.
     */
    private Reserve findReserveByType(String selectType) {
        for (Reserve reserve : reserveList) {
            if (reserve.getFilmType() != null && reserve.getFilmType().equals(selectType)) {
                return reserve;
            }
        }
        return null;
    }

    /**
     * A null entry leaves the current count row and order untouched.
     */
    private void initCountAndPrice(Reserve reserve) {
        if (reserve == null)
            return;
        // 预约商品数量选择
        int maxConuntPerUser = 0, selCount;
        LinearLayout ll_ticketCount = (LinearLayout) findViewById(R.id.ll_ticket_count);
        // The row is emptied before any check, so a failed parse or a sold-out entry leaves it
        // empty.
        ll_ticketCount.removeAllViews();

        unitPrice = reserve.getFee();
        final int price;
        try {
            // A fee that is null or not a whole number disables and greys the order button and
            // stops there, leaving reserveOrder's count and prices as they were.
            price = Integer.valueOf(unitPrice);
        } catch (Exception e) {
            findViewById(R.id.btn_reserve_to_order).setClickable(false);
            findViewById(R.id.btn_reserve_to_order).setBackgroundDrawable(getResources().getDrawable(R.color.black_26));
            return;
        }
        // The per-user limit and the stock both arrive as strings; any that fail to parse land in
        // the catch below.
        final String countPerUser = reserve.getCountPerUser();
        try {
            // 购票上限
            maxConuntPerUser = Integer.valueOf(countPerUser);
            //剩余库存
            int surplusCount = Integer.valueOf(reserve.getMaxCount()) - Integer.valueOf(reserve.getCurrentCount());
            // The offered count is the smaller of the per-user limit and the remaining stock, e.g.
            // limit 6, maxCount 10 and currentCount 8 give 2.
            selCount = maxConuntPerUser;
            if (maxConuntPerUser > surplusCount) {
                selCount = surplusCount;
            }
            // With no stock or no allowance, the order button is disabled and greyed. Any count
            // that fails to parse also disables it.
            if (selCount <= 0) {
                Toast toast = Toast.makeText(this, getString(R.string.buy_reserver_full), Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
                findViewById(R.id.btn_reserve_to_order).setClickable(false);
                findViewById(R.id.btn_reserve_to_order).setBackgroundDrawable(getResources().getDrawable(R.color.black_26));
                return;
            }
        } catch (Exception e) {
            findViewById(R.id.btn_reserve_to_order).setClickable(false);
            findViewById(R.id.btn_reserve_to_order).setBackgroundDrawable(getResources().getDrawable(R.color.black_26));
            return;
        }

        // Reached only with a valid price and a positive count, so the button is re-enabled after
        // an earlier entry may have disabled it.
        findViewById(R.id.btn_reserve_to_order).setClickable(true);
        findViewById(R.id.btn_reserve_to_order).setBackgroundDrawable(getResources().getDrawable(R.color.orange_Color));

        // At most four count buttons are shown, e.g. limit 6 with stock 20 gives buttons for 1 to
        // 4.
        if (selCount > 4) {
            selCount = 4;
        }

        for (int i = 1; i <= selCount; i++) {
            final String countText = i + "";
            // Flag for this button, built the same way as selectedTicketCountFlag.
            final String ticketFlag = countText + selectedHallType;
            TextView tv_ticketItem = new TextView(activity);
            tv_ticketItem.setWidth(width / 5);
            tv_ticketItem.setHeight((int) (30 * getResources().getDisplayMetrics().density));
            tv_ticketItem.setGravity(Gravity.CENTER);
            tv_ticketItem.setTextColor(activity.getResources().getColor(R.color.black_65));
            tv_ticketItem.setText(i + "张");

            final int finalTicketCount = i;
            tv_ticketItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A click on the count already selected does nothing. Otherwise the highlight
                    // moves and the total becomes count times the parsed fee, e.g. fee 3500 and 3
                    // tickets pass 10500 to PriceFormatter.
                    if (countPerUser == null || selectedTicketCountFlag.equals(ticketFlag)) {
                        return;
                    }
                    tv_selectTicketCount.setBackgroundResource(0);
                    tv_selectTicketCount.setTextColor(getResources().getColor(R.color.black_65));
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white_));
                    ((TextView) v).setBackgroundResource(R.drawable.bg_movie_changedate_f);
                    tv_selectTicketCount = (TextView) v;
                    //刷新界面
                    selectedTicketCount = countText;
                    selectedTicketCountFlag = ticketFlag;
                    totalPrice = PriceFormatter.fenToYuanFixed(finalTicketCount * price);
                    tv_totalPrice.setText("¥" + totalPrice);
                    reserveOrder.setTicketCount(selectedTicketCount);
                    reserveOrder.setTotalPrice(totalPrice);
                }
            });


            // The 1-ticket button is highlighted, and its total (one unit price) is shown as the
            // default.
            if (i <= 1) {
                tv_ticketItem.setTextColor(getResources().getColor(R.color.white_));
                tv_ticketItem.setBackgroundResource(R.drawable.bg_movie_changedate_f);
                tv_selectTicketCount = tv_ticketItem;
                totalPrice = PriceFormatter.fenToYuanFixed(finalTicketCount * price);
                tv_totalPrice.setText("¥" + totalPrice);
            }
            ll_ticketCount.addView(tv_ticketItem);
        }
        // Resets the selection to one ticket for the new entry, which matches the highlighted
        // button.
        selectedTicketCount = "1";
        selectedTicketCountFlag = selectedTicketCount + selectedHallType;
        reserveOrder.setTicketCount(selectedTicketCount);
        reserveOrder.setTotalPrice(totalPrice);
        // Stores the raw fee string as the unit price; totalPrice holds the one-ticket total set
        // in the loop.
        reserveOrder.setUnitPrice(unitPrice);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_reserve_to_order:
                // The loading dialog stays up until handleOrderResult hides it on the main thread.
                showLoadingDialog(activity, "正在加载信息...");

                // Runs on the shared thread pool instead of the default serial executor, so it
                // does not queue behind other AsyncTasks.
                new ReserveOrderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            default:
                break;
        }
    }

    private class ReserveOrderTask extends AsyncTask<String, Integer, ResponseEntity<OrderResult>> {

        @Override
        protected ResponseEntity<OrderResult> doInBackground(String... arg0) {
            // Runs on a background thread; requestFirstOrder makes the network call and builds its
            // request from fields the main thread set.
            return requestFirstOrder(arg0);
        }

        /**
         * Called from onPostExecute on the main thread. A null response or a non-"0" status shows
         * an error, except when isLoginByResult asks for sign-in; then "fromtologin" records this
         * screen and LoginActivity opens. On "0" with an order result, the order data is saved and
         * the flow moves on.
         */
        protected void handleOrderResult(ResponseEntity<OrderResult> responseEntity) {
            hideLoadingDialog();

            if (responseEntity == null) {
                Toast toast = Toast.makeText(activity, getString(R.string.com_error), Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
                return;
            } else if (!"0".equals(responseEntity.getStatus())) {
                if (isLoginByResult(responseEntity)) {
                    getSPUtil().putString("fromtologin", "ReserveActivity");
                    getSPUtil().commit();

                    Intent it = new Intent(ReserveActivity.this, LoginActivity.class);
                    startActivity(it);
                } else {
                    Toast toast = Toast.makeText(activity, getString(R.string.com_error), Toast.LENGTH_SHORT);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                }
                return;
            } else {
                OrderResult orderResult = responseEntity.getObject();
                if (orderResult != null) {
                    // Runs before the order id is written, so resetOrderState inside it completes
                    // first and the new id is stored afterwards.
                    initSharedData();

                    // 保存订单号
                    getSPUtil().putString("order_orderId", orderResult.getOrderId());
                    getSPUtil().commit();
                } else {
                    Toast toast = Toast.makeText(activity, getString(R.string.com_error), Toast.LENGTH_SHORT);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                    return;
                }
            }
        }

        @Override
        protected void onPostExecute(ResponseEntity<OrderResult> responseEntity) {
            handleOrderResult(responseEntity);
        }

        protected ResponseEntity<OrderResult> requestFirstOrder(String... paramss) {
            // Session values come from preferences: userId and sessionKey default to null when
            // absent, phone and cityId to empty strings.
            String userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
            String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
            ServerDbImpl serverImpl = new ServerDbImpl();
            ReqFirstOrder order = new ReqFirstOrder();
            order.setUserId(userId);
            order.setSessionKey(sessionKey);
            order.setMobile(PrefsHelper.getString(getSharedPreferences(), "phone", ""));
            order.setCityId(PrefsHelper.getString(getSharedPreferences(), "cityId", ""));
            order.setUnikey(DeviceInfo.getInstance().getDeviceId(ReserveActivity.this));
            // The count is the current selection, and the sub id is the one chosen with the hall
            // button.
            order.setCount(selectedTicketCount);
            order.setSubId(reserveOrder.getSubID());
            return serverImpl.firstOrder(order, 2);
        }
    }

    /**
     * 保存订单数据并启动订单生成页
     */
    private void initSharedData() {
        // 重置订单状态
        MaizuoUtils.resetOrderState(getSPUtil(), getMaizuoApplication());

        // 关闭选座页
        if (SelectSeatActivity.instance != null && !SelectSeatActivity.instance.isFinishing()) {
            // Finishes the seat-selection screen when its static instance exists and is not
            // already finishing.
            SelectSeatActivity.instance.finish();
        }

        //数据存储入库
        getSPUtil().putString("goodType", "15");
        // goodIDs is read back below to pick the product; "dimensional" takes the highlighted hall
        // button's label, not the raw type code.
        getSPUtil().putString("goodIDs", reserveOrder.getGoodsID());
        getSPUtil().putString("cinemaId", reserveOrder.getCinemaId());
        getSPUtil().putString("showdate", reserveOrder.getShowDate());
        // The film name always comes from entry 0, whichever hall is selected.
        getSPUtil().putString("filmName", reserveList.get(0).getFilmName());
        getSPUtil().putString("dimensional", tv_hallType.getText().toString());
        getSPUtil().putString("cinemaName", cinemaInfo.getCinemaName());
        getSPUtil().putString("filmId", reserveOrder.getFilmId());
        getSPUtil().putString("ReserveType", reserveOrder.getFilmType());
        getSPUtil().putString("seltickettype", "15");
        getSPUtil().putString("count",reserveOrder.getTicketCount());
        try {
            // Integer product of fee and count, e.g. 3500 and 2 give "7000"; if either fails to
            // parse, the key is not written in this call.
            getSPUtil().putString("ticketPrice",""+Integer.parseInt(unitPrice) * Integer.parseInt(reserveOrder.getTicketCount()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        getSPUtil().putString("begintime", reserveOrder.getBeginTime());
        getSPUtil().putString("endtime",reserveOrder.getEndTime());
        getSPUtil().putString("subId",reserveOrder.getSubID());
        getSPUtil().commit();

        // The cinema id passed to loadCinemaGoods is the one just committed from reserveOrder.
        final CinemaUtils cinemaUtils = new CinemaUtils(this, getMaizuoApplication(), getSharedPreferences());

        // The loading page is hidden when the goods callback fires.
        showLoadingPage(this, null);
        cinemaUtils.loadCinemaGoods(PrefsHelper.getString(getSharedPreferences(), "cinemaId", null), new CinemaUtils.GoodsCallback() {

            @Override
            public void onGoodsLoaded(List<CinemaGoodInfo> goodsList) {
                hideLoadingPage();
                try {
                    // A null or empty list shows a reload hint and stays on this screen.
                    if (goodsList != null && goodsList.size() > 0) {
                        CinemaGoodInfo good = null;
                        String goodIDs=PrefsHelper.getString(getSharedPreferences(), "goodIDs", "");
                        // Null entries are skipped, and each match overwrites good, so the last
                        // product whose id equals goodIDs wins. A null goods id throws and ends in
                        // the catch below with a generic error.
                        for (CinemaGoodInfo goodInfo : goodsList) {
                            if (null!=goodInfo) {
                                good = goodInfo.getGoodsId().equals(goodIDs)?goodInfo:good;
                            }
                        }
                        if (good != null) {
                            // Replaces the listed price with this reservation's fee before the
                            // product is passed on; descs are saved as JSON and offerId is
                            // cleared.
                            good.setPrice(unitPrice);
                            String descs = JsonUtil.toJson(good.getDescs());
                            getSPUtil().putString("descs",descs);
                            getSPUtil().putString("offerId", "");
                            getSPUtil().commit();
                        } else {
                            Toast toast = Toast.makeText(ReserveActivity.this, getString(R.string.buy_no_this_goods), Toast.LENGTH_SHORT);
                            if (toast instanceof Toast) {
                                VdsAgent.showToast(toast);
                            } else {
                                toast.show();
                            }
                            return;
                        }
                        List<CinemaGoodInfo> orderList = new ArrayList<CinemaGoodInfo>();
                        orderList.add(good);
                        // The one-item list reaches OrderConfirmActivity through AppDataStore, and
                        // the "from" extra names this screen as the source.
                        AppDataStore.getInstance().setGoodsList(orderList);
                        Intent intent = new Intent(ReserveActivity.this, OrderConfirmActivity.class);
                        intent.putExtra("from", "ReserveActivity");
                        startActivity(intent);
                    } else {
                        Toast toast = Toast.makeText(ReserveActivity.this, "商品数据加载失败,请重试!", Toast.LENGTH_SHORT);
                        if (toast instanceof Toast) {
                            VdsAgent.showToast(toast);
                        } else {
                            toast.show();
                        }
                        return;
                    }
                } catch (Exception e) {
                    Toast toast = Toast.makeText(activity, getString(R.string.com_error), Toast.LENGTH_SHORT);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                }
            }
        });
    }
}
