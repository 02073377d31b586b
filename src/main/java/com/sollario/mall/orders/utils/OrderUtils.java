/*
 * Helpers for the orders screens. A shared singleton sends order requests through RxHttpUtils,
 * turns the replies into callbacks, and starts the order detail, invoice and movie order list
 * activities with Intent extras. Both network methods parse on a background scheduler and deliver
 * on the main thread. Each keeps its subscription in one CompositeDisposable until it finishes or
 * fails. loadUserOrders keeps only the ticket-issued orders and maps each one through
 * addUserOrderItem into a UserOrder. The detail launchers differ in the type extra they send (1 or
 * 2) and in whether FLAG_ACTIVITY_NEW_TASK is added.
 */
package com.sollario.mall.orders.utils;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;

import com.rensarix.action.callback.ActionCallback;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.actionentity.UserOrder;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.orders.action.UserProviderUtils;
import com.sollario.mall.orders.activity.InvoiceActivity;
import com.sollario.mall.orders.activity.MovieOrderListActivity;
import com.sollario.mall.orders.activity.OrderDetailActivity;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.Invoice;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.OrderItem;
import com.sollario.mall.orders.model.entity.OrderList;
import com.sollario.mall.orders.model.entity.OrderStatus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class OrderUtils {

    /**
     * Shared instance returned by getInstance; the private constructor stops other code from
     * creating more.
     */
    public static OrderUtils INSTANCE = new OrderUtils();
    /**
     * Holds the subscriptions of requests still running; each subscriber removes itself when it
     * completes or fails, so only pending requests stay here.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private OrderUtils(){}
    public static OrderUtils getInstance(){
        return INSTANCE;
    }
    /**
     * Builds one line of seats from seatText, which holds row:col pairs joined by "|", and puts
     * the same formatted price after each seat. For example, startInfo "Hall 1" and seatText
     * "3:5|3:6" give "Hall 1 3排5座(p)   3排6座(p)   ", where p is PriceUtils' text for price. An
     * empty seatText returns an empty builder and drops startInfo.
     */
    public static SpannableStringBuilder buildSeatText(String startInfo, String seatText, int price){
        SpannableStringBuilder seatssb = new SpannableStringBuilder();
        if (!StringUtils.isEmpty(seatText)) {
            // A separating space is added only when startInfo has text, so a null or empty prefix
            // adds nothing.
            startInfo = StringUtils.isEmpty(startInfo) ? "" : startInfo + " ";
            seatssb.append(startInfo);
            String[] groups = seatText.split("\\|");
            for (int i = 0; i < groups.length; i++) {
                // Each group needs a colon, because the row is read from index 0 and the seat from
                // index 1.
                String[] splits = groups[i].split(":");
                seatssb.append(splits[0] + "排" + splits[1] + "座");
                seatssb.append("(");
                seatssb.append(PriceUtils.getInstance().getPrice(price, 8, 13));
                seatssb.append(")   ");

            }
        }
        return seatssb;
    }
    /**
     * Fetches one order's detail through the mall.order.detail.v2 request, with orderId and
     * orderType as query parameters. It hands the parsed ApiResponse to callback on the main
     * thread, or null when the request fails.
     */
    public void loadOrderDetail(String orderId, int orderType, OrderDetailCallback callback) {
        mDisposables.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().getRequest("orderId=" + orderId + "&type=" + orderType, "mall.order.detail.v2", new ResponseParser() {
            @Override
            public ApiResponse<OrderDetail> parse(String responseStr) throws Exception {
                // Runs inside the request pipeline and turns the raw body into an ApiResponse
                // carrying OrderDetail.
                return HttpUtils.getInstance().getResponseOb(responseStr, OrderDetail.class);
            }
        })
                .compose(RxSchedulers.<ApiResponse<OrderDetail>>getIoMainFlowableTransformer())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<OrderDetail>>() {
                    @Override
                    public void onNext(ApiResponse<OrderDetail> response) {
                        if (callback != null) {
                            callback.onResult(response);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Removing the finished subscriber keeps mDisposables from growing with
                        // every request.
                        mDisposables.remove(this);
                        // A null result tells the caller the request itself failed; a response
                        // with an error status still arrives through onNext.
                        callback.onResult(null);
                    }

                    @Override
                    public void onComplete() {
                        mDisposables.remove(this);
                    }
                })
        );
    }

    public interface UserOrderCallback{
        void onResult(String status, String msg);
    }

    /**
     * Receives the detail response, or null when the request errors.
     */
    public interface OrderDetailCallback{
        void onResult(ApiResponse<OrderDetail> result);
    }

    /**
     * Returns true only when time is earlier than DateUtils' server time; any exception while
     * reading the server time gives false.
     */
    public boolean isBeforeServerTime(long time){
        boolean isBeforeNow = false;
        try {
            isBeforeNow = time < DateUtils.getInstance().getServerTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBeforeNow;
    }
    /**
     * Opens the detail screen through openPayOrderDetail, so orderId is sent with type 2 and
     * orderStatus -1.
     */
    public void openOrderDetail(Context context, final String orderId){
        openPayOrderDetail(context,orderId,-1);
    }
    /**
     * Starts the movie order list as a new task; a null context throws IllegalArgumentException.
     */
    public void openMovieOrderList(Context context){
        if (context == null) {
            throw new IllegalArgumentException("context is not null");
        }
        Intent intent = new Intent(context, MovieOrderListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 开放获取订单详情方法
     */
    public void openOrderDetailDefault(Context context, final String orderId) {
        // Uses -1 as orderStatus, the same value openOrderDetail passes.
        openOrderDetailWithStatus(context, orderId, -1);
    }

    /**
     * 打开发票界面
     */
    public void openInvoice(Context context, int from, final String orderId) {
        // Passes a null Invoice, so the invoice screen receives only the from value and the order
        // id.
        openInvoiceWithOrder(context, from, orderId, null);
    }

    /**
     * Launches InvoiceActivity with the From_Key, OrderId_Key and Invoice_Key extras. A null
     * context throws, but any exception while building or starting the intent is swallowed and
     * nothing is reported.
     */
    public void openInvoiceWithOrder(Context context, int from, final String orderId, Invoice invoice) {
        if (context == null) {
            throw new IllegalArgumentException("context is not null");
        }
        try {
            Intent intent = new Intent(context, InvoiceActivity.class);
            intent.putExtra("From_Key", from);
            intent.putExtra("OrderId_Key", orderId);
            intent.putExtra("Invoice_Key", invoice);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * 打开订单详情界面（type默认为1）
     */
    public void openOrderDetailWithStatus(Context context, final String orderId, int orderStatus) {
        // A missing context or an empty orderId shows a toast listing both values instead of
        // starting the screen.
        if (context == null || StringUtils.isEmpty(orderId)) {
            ToastUtils.showShortToast(context,"error msg : context = " + context + " & orderId = " + orderId);
        } else {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("orderId", orderId);
            // Type 1 sets this launch apart from openPayOrderDetail, which sends 2 with a pay
            // order id.
            intent.putExtra("type", 1);
            intent.putExtra("orderStatus", orderStatus);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 获取用户订单
     */
    public void loadUserOrders(ActionCallback callback) {
        // Requests the user's orders in a single call (pageSize 999, pageNum 1) through
        // mall.order.user-orders and reports through finishWith. It sends "0" with a UserOrder, or
        // "-1" with null on an error, a non-"0" status or an empty list.
        mDisposables.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().getRequest("pageSize=999&pageNum=1&type=9999&sortKey=2&sortType=1", "mall.order.user-orders", new ResponseParser() {
            @Override
            public ApiResponse<OrderList> parse(String responseStr) throws Exception {
                return HttpUtils.getInstance().getResponseOb(responseStr, OrderList.class);
            }
        })
                .compose(RxSchedulers.<ApiResponse<OrderList>>getIoMainFlowableTransformer())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<OrderList>>() {
                    @Override
                    public void onNext(ApiResponse<OrderList> response) {
                        if ("0".equals(response.getStatus())) {
                            if (callback != null) {
                                UserOrder order = null;
                                OrderList list = response.getData();
                                // An empty list is reported as "-1", not as an empty UserOrder; a
                                // list whose items are all filtered out below still gives "0" with
                                // an empty order list.
                                if (list == null || list.getList() == null || list.getList().size() == 0) {
                                    callback.finishWith("-1", (Object) null);
                                    return;
                                }
                                order = new UserOrder();
                                ArrayList<UserOrder.UserOrderItem> orderList = new ArrayList<>();
                                for (OrderItem item : list.getList()) {
                                    // Items without a first SKU are skipped, because
                                    // addUserOrderItem reads only item.getSkuList().get(0).
                                    if (item == null || ListUtils.isEmpty(item.getSkuList()) || item.getSkuList().get(0) == null) {
                                        continue;
                                    }
                                    // Only the three STATUS_OUT_TICKET_SUCCESS values of
                                    // OrderStatus are kept; orders in any other status are
                                    // dropped.
                                    if (item.getOrderStatus() == OrderStatus.STATUS_OUT_TICKET_SUCCESS || item.getOrderStatus() == OrderStatus.STATUS_OUT_TICKET_SUCCESS2 || item.getOrderStatus() == OrderStatus.STATUS_OUT_TICKET_SUCCESS3){
                                        addUserOrderItem(orderList, item);
                                    }
                                }
                                order.setOrderList(orderList);
                                callback.finishWith("0", order);
                            }
                        } else {
                            if (callback != null) {
                                callback.finishWith("-1", (Object) null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // An error also unregisters the subscriber and reports "-1" with null.
                        mDisposables.remove(this);
                        if (callback != null) {
                            callback.finishWith("-1", (Object) null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        mDisposables.remove(this);
                    }
                })
        );

    }

    /**
     * Copies the first SKU of item into a UserOrderItem and appends it to orderList. The caller
     * must have checked that this SKU exists, and getExtraInfo() must be non-null because it is
     * read directly.
     */
    private void addUserOrderItem(List<UserOrder.UserOrderItem> orderList, OrderItem item) {
        UserOrder.UserOrderItem orderItem = new UserOrder.UserOrderItem();
        GoodsSku sku = item.getSkuList().get(0);
        orderItem.setOrderId(item.getOrderId());
        orderItem.setPayOrderId(item.getPayOrderId());
        orderItem.setOrderStatus(item.getOrderStatus());
        orderItem.setMovieName(sku.getProductName());
        if (sku.getThirdOrderExtInfo() != null) {
            // The cinema name stays unset when the SKU has no third-party info.
            orderItem.setCinemaName(sku.getThirdOrderExtInfo().getCinemaInfo().getName());
        }
        // Watch time arrives in seconds and is scaled to milliseconds. The long literal keeps the
        // multiplication in long arithmetic, so 1700000000 seconds becomes 1700000000000 ms
        // without int overflow.
        long showTime = sku.getExtraInfo().getWatchTime() * 1000l;
        // The display time is DateUtils' weekday text, a space, and then the date as yyyy-MM-dd
        // HH:mm.
        orderItem.setTime(DateUtils.getInstance().getWeekdayOfTime(showTime) + " " +
                DateUtils.formatDate(showTime, "yyyy-MM-dd HH:mm"));
        orderItem.setIcon(sku.getImgUrl());
        orderItem.setEwCode(sku.getExtraInfo().getOrderCode());

        // The count comes from the same first SKU that is held in sku.
        orderItem.setCount(item.getSkuList().get(0).getCount());
        orderItem.setTakeTicketCode(sku.getExtraInfo().getThirdOrderId());
        orderItem.setSeatText(sku.getExtraInfo().getTakeTicketMsg());
        orderList.add(orderItem);
    }

    /**
     * 打开订单详情
     */
    public void openPayOrderDetail(Context context, String payOrderId, int orderType) {
        // Opens the detail screen for a pay order id, with type 2 and orderType as the orderStatus
        // extra. No FLAG_ACTIVITY_NEW_TASK is added here, so context is expected to be an
        // Activity.
        if (context == null || StringUtils.isEmpty(payOrderId)) {
            ToastUtils.showShortToast(context,"error msg : context = " + context + " & payOrderId = " + payOrderId);
        } else {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("orderId", payOrderId);
            intent.putExtra("type", 2);
            intent.putExtra("orderStatus", orderType);
            context.startActivity(intent);
        }
    }

    /**
     * Passes a non-zero type as a string id to UserProviderUtils.openMovieDetail; type 0 or a null
     * context does nothing.
     */
    public void launchPayByType(int type, Context context) {
        if (type != 0 && context != null) {
            UserProviderUtils.getInstance().openMovieDetail(context, "" + type);
        }
    }
}
