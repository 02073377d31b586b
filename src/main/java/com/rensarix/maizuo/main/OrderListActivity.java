/*
 * Shows the signed-in user's ticket orders in a pull-to-refresh list, loading them on a
 * thread-pool executor with LoadOrderTask and deleting them with DeleteOrderTask. Each load builds
 * a ReqOrder of 10 items from the stored user id and session key; dealNull turns the response into
 * an OrderByPage or an error, login or empty page; mergeList folds it into the shared orderList;
 * dealLvLoadMoreEnable sets the next page number. The fields loadType, pageInt,
 * availableOrderSize, userId and sessionKey are shared by all these steps, so a task that is
 * running reads values set by the last trigger. A refresh passes page "-1" and the load type "1",
 * which is also ORDER_TYPE_AVAIL, so each refresh goes through dealValidOrder.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.adapter.TicketListAdapter;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.requestOb.ReqDeleteOrderInfo;
import com.rensarix.maizuo.ob.requestOb.ReqOrder;
import com.rensarix.maizuo.ob.responseOb.OrderByPage;
import com.rensarix.maizuo.ob.responseOb.OrderList;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.OrderApi;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PayOrderUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.ReferenceListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有订单列表
 */
public class OrderListActivity extends BaseActivity {

    /**
     * Also sent as the order type on refresh; its value "1" matches ORDER_TYPE_AVAIL, so refreshes
     * fetch valid orders.
     */
    public static final String LOAD_TYPE_REFRESH = "1";//下拉刷新
    public static final String LOAD_TYPE_LOAD_MORE = "2";//加载更多
    public static final String PAY_FOR_ORDER = "payForOrder";
    public static final String TAG = "OrderListActivity";
    public static final String ORDER_TYPE_ALL = "0";
    public static final String ORDER_TYPE_AVAIL = "1";//有效订单
    public static final String ORDER_TYPE_UN_AVAIL = "2";//无效订单
    public static final String ORDER_TYPE_FOR_PAY = "3";//待支付订单
    public static final int REQUEST_CODE_LOGIN = 1;
    /**
     * Page number sent by the next load-more request; mergeList and DeleteOrderTask put it back to
     * 1, and dealLvLoadMoreEnable recomputes it after each load-more.
     */
    private int pageInt = 1;
    /**
     * Size of the page last fetched by a refresh, subtracted from the held list on load-more to
     * count what later pages added.
     */
    private int availableOrderSize;//有效订单条数
    public Context context;
    /**
     * Set by each trigger before its task starts, and read when the result arrives; dealValidOrder
     * may switch it to load-more from the background thread.
     */
    private String loadType = LOAD_TYPE_REFRESH;
    private String userId, sessionKey;
    /**
     * Single list handed to the adapter; mergeList changes it in place, while onActivityResult
     * swaps it for a new one.
     */
    private List<OrderList> orderList = new ArrayList<OrderList>();
    private ReferenceListView orderListView;
    private TicketListAdapter adapter;
    private FrameLayout fl_mallOrder;
    private FrameLayout fl_showOrder;
    private OrderApi orderDao;
    /**
     * Latest load task only; starting a new one does not cancel the previous one.
     */
    private OrderListActivity.LoadOrderTask orderTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_movie_ticket_order);
        init();
        initData();
        initEvent();
    }

    private void init() {
        this.context = this;
        orderDao = new OrderApi(this);
        MobclickAgent.onEvent(context, "myTicket");

        fl_mallOrder = (FrameLayout) findViewById(R.id.fl_mallOrder);
        fl_showOrder = (FrameLayout) findViewById(R.id.fl_showOrder);
    }

    private void initData() {
        SharedPreferences sp = getSharedPreferences();
        userId = PrefsHelper.getString(sp, "userId", "");
        sessionKey = PrefsHelper.getEncryptedString(sp, "sessionKey", "");
        // Cleared here and set to true by handleOrderResult after a refreshing load succeeds.
        getSPUtil().putBoolean("PullRefreshOrder", false);
        getSPUtil().commit();
        // Without stored credentials the login screen opens, but loading still goes on below;
        // requestOrders then falls back to the device id.
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
            Intent toLogin = new Intent(context, LoginActivity.class);
            getSPUtil().putString("fromtologin", TAG);
            getSPUtil().commit();
            startActivityForResult(toLogin, REQUEST_CODE_LOGIN);
        }

        orderListView = (ReferenceListView) findViewById(R.id.ll_tickets_list);
        orderListView.setPullRefreshEnable(true);
        orderListView.setPullLoadEnable(true);
        orderListView.setHintText("", "", "上滑拉出订单记录");
        showLoadingPage(this, "加载订单中...");
        loadType = LOAD_TYPE_REFRESH;
        orderTask = new LoadOrderTask();
        // Arguments are read by requestOrders as order type, page and the refresh flag; this first
        // load passes false for the flag, so PullRefreshOrder stays false.
        orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true, loadType, "-1", false);
    }


    public void showOrderList(List<OrderList> orderList) {
        // An empty or null list leaves the list view untouched, so rows already shown stay
        // visible.
        if (ListUtil.isNotEmpty(orderList)) {
            LogUtil.info(TAG, "orderList大小:" + orderList.size());
            // The first non-empty result creates the adapter; later ones push the list through
            // updateOrders and redraw.
            if (adapter == null) {
                adapter = new TicketListAdapter(this, context, orderList);
                orderListView.setAdapter(adapter);
            } else {
                adapter.updateOrders(orderList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initEvent() {
        orderListView.setXListViewListener(new ReferenceListView.LoadListener() {
            @Override
            public void onRefresh() {//下拉刷新
                loadType = LOAD_TYPE_REFRESH;
                orderTask = new LoadOrderTask();
                orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true, loadType, "-1", true);
            }

            @Override
            public void onLoadMore() {//加载更多
                loadType = LOAD_TYPE_LOAD_MORE;
                orderTask = new LoadOrderTask();
                // Requests page pageInt with refresh false, so the shown list is appended to
                // rather than replaced.
                orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false, loadType, pageInt + "", false);
            }
        });

        setOnClickErrorPage(new ErrorPageListener() {
            @Override
            public void onNullDataClick(View v) {
                reload();
            }

            @Override
            public void onNetErrorClick(View v) {
                reload();
            }

            @Override
            public void onDataErrorClick(View v) {
                reload();
            }

            // Shared by the three error-page buttons: it empties the held list, so dealNull can
            // show an error page again if this load fails.
            private void reload() {
                loadType = LOAD_TYPE_REFRESH;
                if (orderList != null) {
                    orderList.clear();
                }
                String loadDesc = "加载订单中...";
                // The loading text follows whichever of the mall or show order frames is visible,
                // with the general text as default.
                if (fl_mallOrder.getVisibility() == View.VISIBLE) {
                    loadDesc = "加载商城订单中...";
                } else if (fl_showOrder.getVisibility() == View.VISIBLE) {
                    loadDesc = "加载演出订单中...";
                }
                showLoadingPage(OrderListActivity.this, loadDesc);
                orderTask = new LoadOrderTask();
                orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true, LOAD_TYPE_REFRESH, "-1", true);
            }
        });
        findViewById(R.id.ll_to_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toLogin = new Intent(context, LoginActivity.class);
                getSPUtil().putString("fromtologin", TAG);
                getSPUtil().commit();
                startActivityForResult(toLogin, REQUEST_CODE_LOGIN);
            }
        });
    }


    public void onClick(View v) {
        // The loading page is hidden on any click, not only the back icon.
        hideLoadingPage();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 去支付
     */
    public void toPay(final String orderId, final String requestDate) {
        showLoadingDialog(context, "数据加载中...");
        // On success the order and goods have been loaded by PayOrderUtils and the confirmation
        // screen opens; on error the message is toasted; the dialog is hidden in both cases.
        PayOrderUtils.loadOrderAndGoods(context, orderId, requestDate, new PayOrderUtils.OrderCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                Intent intent = new Intent(context, OrderConfirmActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(String error) {
                hideLoadingDialog();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public PrefsHelper getPreferences() {
                return getSPUtil();
            }

            @Override
            public MaizuoApplicationLike getApp() {
                return getMaizuoApplication();
            }
        });
    }


    /**
     * 删除订单
     */
    public void deleteOrder(String orderId) {
        DeleteOrderTask task = new DeleteOrderTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, orderId);
    }

    /**
     * 删除订单任务
     */
    private class DeleteOrderTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // The order id arrives as params[0] and is sent with the current userId and
            // sessionKey.
            return requestDelete(params);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {// 执行结果
            handleDeleteResult((com.rensarix.maizuo.ob.responseOb.ResponseEntity<Object>) result);
        }

        protected com.rensarix.maizuo.ob.responseOb.ResponseEntity<Object> requestDelete(Object[] params) {
            String orderId = (String) params[0];
            ReqDeleteOrderInfo reqDeleteOrderInfo = new ReqDeleteOrderInfo();
            reqDeleteOrderInfo.setOrderId(orderId);
            reqDeleteOrderInfo.setUserId(userId);
            reqDeleteOrderInfo.setSessionKey(sessionKey);
            return new ServerDbImpl().deleteOrderInfo(reqDeleteOrderInfo);
        }

        protected void handleDeleteResult(com.rensarix.maizuo.ob.responseOb.ResponseEntity<Object> result) {
            // Status "0" marks success; a null result, like any other status, only shows the
            // failure toast.
            if (result != null && "0".equals(result.getStatus())) {// 数据访问成功
                Toast.makeText(OrderListActivity.this.context, getString(R.string.order_delete), Toast.LENGTH_SHORT).show();
                showLoadingDialog(OrderListActivity.this.context, "正在刷新订单");
                loadType = LOAD_TYPE_REFRESH;
                // A delete shifts later pages, so the list reloads from the first page instead of
                // keeping the load-more position.
                pageInt = 1;
                orderTask = new LoadOrderTask();
                orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true, loadType, "-1", true);
            } else {
                Toast.makeText(OrderListActivity.this.context, getString(R.string.order_no_delete), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }


    /**
     * 加载订单任务
     */
    private class LoadOrderTask extends AsyncTask {

        /**
         * Page requested, kept so handleOrderResult can pass it to dealNull.
         */
        private String pageNo;
        /**
         * True for refreshes; when true a successful result sets PullRefreshOrder.
         */
        boolean refresh = true;//是否是刷新，点击底部时为false

        @Override
        protected Object doInBackground(Object[] params) {
            return requestOrders(params);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {// 执行结果
            handleOrderResult((com.rensarix.maizuo.ob.responseOb.ResponseEntity<OrderByPage>) result);
        }

        /**
         * Kept after the request because dealValidOrder may change its order type, and mergeList
         * reads the final type.
         */
        ReqOrder reqOrder;

        protected com.rensarix.maizuo.ob.responseOb.ResponseEntity<OrderByPage> requestOrders(Object[] params) {
            String type = (String) params[1];
            pageNo = (String) params[2];
            refresh = (Boolean) params[3];
            // Credentials are read again from preferences, so a login done since the activity
            // started is used.
            SharedPreferences sp = getSharedPreferences();
            userId = PrefsHelper.getString(sp, "userId", "");
            sessionKey = PrefsHelper.getEncryptedString(sp, "sessionKey", "");
            // Without credentials the device id is sent as the user id with an empty session key;
            // dealNull then treats the empty key as not signed in.
            if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
                userId = DeviceInfo.getInstance().getDeviceId(OrderListActivity.this);
                sessionKey = "";
            }
            reqOrder = new ReqOrder();
            // Fixed page size of 10, the same size dealLvLoadMoreEnable and computePageCount
            // assume.
            reqOrder.setCount("10");
            reqOrder.setOrderType(type);
            reqOrder.setPage(pageNo);
            reqOrder.setSessionKey(sessionKey);
            reqOrder.setUserId(userId);
            ResponseEntity<OrderByPage> responseEntity = orderDao.fetchOrders(reqOrder);
            // Only type "1" takes this path, which adds pending-payment orders and can fall back
            // to all orders.
            if (ORDER_TYPE_AVAIL.equals(type)) {//获取有效订单时同时获取待支付订单
                responseEntity = dealValidOrder(reqOrder, responseEntity);
            }
            return responseEntity;
        }

        protected void handleOrderResult(com.rensarix.maizuo.ob.responseOb.ResponseEntity<OrderByPage> result) {
            // The pull indicators and loading views are cleared before the finishing check, so
            // they stop even when the result is dropped.
            if (orderListView != null) {
                orderListView.stopRefresh();
                orderListView.stopLoadMore();
            }
            hideLoadingPage();
            hideLoadingDialog();
            if (isFinishing()) {
                return;
            }
            // A null here means an error, empty or login page was already handled, so the list is
            // left as it is.
            OrderByPage orderByPage = dealNull(result, pageNo);

            if (orderByPage != null) {
                if (refresh) {
                    getSPUtil().putBoolean("PullRefreshOrder", true);
                    getSPUtil().commit();
                }
                List<OrderList> orderList = orderByPage.getOrderList();
                // The type read here is the one left by dealValidOrder, "3" or "0" on the
                // valid-order path, which decides between replacing and appending.
                mergeList(orderList, reqOrder.getOrderType());
                dealLvLoadMoreEnable(orderList);
                showOrderList(OrderListActivity.this.orderList);
            }
        }
    }

    /**
     * 合并列表
     */
    private void mergeList(List<OrderList> orderList, String orderType) {
        if (this.orderList != null) {
            // Type "1" or "3" replaces the whole list. Example: a refresh that got pending-payment
            // orders ends with type "3", so the list is rebuilt and pageInt becomes 1.
            if (LOAD_TYPE_REFRESH.equals(orderType) || ORDER_TYPE_FOR_PAY.equals(orderType)) {// 对应刷新
                this.orderList.clear();
                this.orderList.addAll(0, orderList);
                pageInt = 1;
            } else {// 对应加载更多
                // Entries that compare equal to incoming ones are removed before appending, so a
                // page fetched twice does not appear twice.
                if (this.orderList.size() > 0) {
                    this.orderList.removeAll(orderList);
                }
                this.orderList.addAll(orderList);
            }
        }
    }

    /**
     * 处理是否允许加载更多-- 判断是否有下一页 [ 默认的页数-第一页 ,每页显示多少条 ]
     *
     */
    private void dealLvLoadMoreEnable(List<OrderList> orderList) {
        // On refresh the fetched page size is recorded, and load-more is turned on only when both
        // credentials are present.
        if (LOAD_TYPE_REFRESH.equals(loadType)) {
            availableOrderSize = orderList.size();
            if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey)) {
                orderListView.setPullLoadEnable(true);//下拉刷新 允许加载更多
            }
        } else {
            // Example: 10 orders from the refresh and 30 held now gives 20, so computePageCount
            // returns 2, the remainder is 0, and the next request asks for page 3 with load-more
            // left on.
            int nextPageAvailableSize = this.orderList.size() - availableOrderSize;//本页无效订单条数
            pageInt = computePageCount(nextPageAvailableSize);//计算页数  本页有效加无效订单条数 10条为一页
            // A count that is not a multiple of 10 means the last page came back short, so
            // load-more is turned off.
            if (nextPageAvailableSize % 10 == 0) {
                pageInt++;//下页开始的页数
                orderListView.setPullLoadEnable(true);
            } else {
                orderListView.setPullLoadEnable(false);
            }
        }
    }

    /**
     * 处理null隐藏错误页面
     */
    @Nullable
    private OrderByPage dealNull(com.rensarix.maizuo.ob.responseOb.ResponseEntity<OrderByPage> result,
                                 String pageNo) {
        OrderByPage orderByPage = null;
        // Status "0" with a null object is still treated as a failure: the login prompt if there
        // is no session key, otherwise a toast and, for an empty list, the null-data page.
        if (result != null && "0".equals(result.getStatus())) {// 数据访问成功
            orderByPage = result.getObject();
            if (orderByPage == null) {
                if (StringUtil.isEmpty(sessionKey)) {//未登录的话显示登录界面
                    findViewById(R.id.ll_to_login).setVisibility(View.VISIBLE);
                } else {//登录状态
                    Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
                    if (orderList == null || orderList.size() <= 0) {
                        showNullDataErrorPage(result.getErrmsg());
                    }
                }
            } else {
                hideErrorPage();
                // An expired session clears the error page, opens login and returns null, so
                // nothing is merged.
                if (orderByPage.isLoginerr()) {
                    hideLoadingPage();
                    Toast.makeText(getApplicationContext(), getString(R.string.com_time_tologin), Toast.LENGTH_SHORT).show();
                    // 会话过期
                    Intent intent = new Intent(context, LoginActivity.class);
                    getSPUtil().putString("fromtologin", TAG);
                    getSPUtil().commit();
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                    orderByPage = null;
                }
            }
        } else {
            // Uses the server's error message when one is present, else the generic string.
            String err = getString(R.string.com_error);
            if (result != null) {
                if (!StringUtil.isEmpty(result.getErrmsg())) {
                    err = result.getErrmsg();
                }
            }

            if (StringUtil.isEmpty(sessionKey)) {// 未登录的话显示登录界面
                findViewById(R.id.ll_to_login).setVisibility(View.VISIBLE);
            } else {// 登录状态
                LogUtil.error(TAG, getString(R.string.com_error));
                // The toast shows only when there was no response at all; an error page is shown
                // only when nothing is already listed.
                if (result == null) {
                    Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
                }
                if (orderList == null || orderList.size() <= 0) {
                    showNullDataErrorPage(err);
                }
            }
        }
        return orderByPage;
    }


    /**
     * 处理有效订单
     *
     * @param reqOrder                      请求
     * @param validOrderResponseEntity 上次获取有效订单的结果
     */
    private com.rensarix.maizuo.ob.responseOb.ResponseEntity<OrderByPage> dealValidOrder(ReqOrder reqOrder, com.rensarix.maizuo.ob.responseOb.ResponseEntity<OrderByPage> validOrderResponseEntity) {
        // The same request object is reused, so its order type stays "3", or "0" after the
        // fallback, and mergeList reads that.
        reqOrder.setOrderType(ORDER_TYPE_FOR_PAY);//待支付
        com.rensarix.maizuo.ob.responseOb.ResponseEntity<OrderByPage> payingOrderResponseEntity = orderDao.fetchOrders(reqOrder);
        // 有效订单没有数据时直接使用(待支付)订单，如果无订单就读(所有订单)
        com.rensarix.maizuo.ob.responseOb.ResponseEntity<OrderByPage> result = payingOrderResponseEntity;
        if (validOrderResponseEntity != null && validOrderResponseEntity.getObject() != null) {
            List<OrderList> validOrders = validOrderResponseEntity.getObject().getOrderList();
            if (!ListUtil.isEmpty(validOrders)) {
                if (payingOrderResponseEntity != null && payingOrderResponseEntity.getObject() != null
                        && payingOrderResponseEntity.getObject().getOrderList() != null
                        && payingOrderResponseEntity.getObject().getOrderList().size() >= 0) {//优先展示待支付订单
                    // Pending-payment orders are put in front of the valid-order list in place,
                    // and the valid-order response is returned.
                    validOrders.addAll(0, payingOrderResponseEntity.getObject().getOrderList());
                }

                result = validOrderResponseEntity;
            }
        }

        // When nothing was found, page 1 of all orders is fetched and loadType becomes load-more,
        // so dealLvLoadMoreEnable pages instead of recording availableOrderSize.
        if (result == null || result.getObject() == null || result.getObject().getOrderList() == null || result.getObject().getOrderList().size() <= 0) {
            reqOrder.setOrderType(ORDER_TYPE_ALL);//所有
            reqOrder.setPage("1");
            result = orderDao.fetchOrders(reqOrder);
            loadType = LOAD_TYPE_LOAD_MORE;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the message JSON in AppDataStore each time the screen returns to the front.
        AppDataStore.getInstance().setMsgJson(null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*
         * 登录成功的回调重新加载列表
         */

        if (requestCode == REQUEST_CODE_LOGIN && resultCode == 5
                || data != null && "1".equals(data.getStringExtra("isrefund"))
                || data != null && "2".equals(data.getStringExtra("isCancel"))) {
            findViewById(R.id.ll_to_login).setVisibility(View.GONE);
            showLoadingPage(this, "刷新订单数据");
            // A new list replaces the old one, which the adapter may still hold until
            // showOrderList pushes this one.
            orderList = new ArrayList<OrderList>();
            loadType = LOAD_TYPE_REFRESH;
            orderTask = new LoadOrderTask();
            orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true, loadType, "-1", true);
        }
    }

    /**
     * Refreshes with type "1" directly, showing a dialog rather than the loading page.
     */
    public void loadOrderByPage() {
        showLoadingDialog(this, "订单时间过期，刷新数据");
        loadType = LOAD_TYPE_REFRESH;
        orderTask = new LoadOrderTask();
        orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true, ORDER_TYPE_AVAIL, "-1", true);
    }

    @Override
    public void onBackPressed() {
        // Clicks the back icon so the back key behaves the same as tapping it.
        findViewById(R.id.iv_back).performClick();
    }


    /***
     * 计算页数
     *
     * @param availableOrderNum 有效的数据条数
     */
    public int computePageCount(int availableOrderNum) {
        // Under 10 gives 1; otherwise whole tens plus the remainder, e.g. 20 gives 2 + 0 = 2.
        return availableOrderNum < 10 ? 1 : availableOrderNum / 10 + availableOrderNum % 10;
    }
}
