/*
 * Shows one row per order in a RecyclerView. Each bind resets the row's reused views, then fills
 * the product details, the status text and action buttons, and the click handlers, in that order.
 * The two action buttons carry an ActionType tag that handleAction later reads to choose between
 * paying, refreshing the ticket and buying again. A pending-payment row runs a PayCountDownTimer,
 * stored as a view tag on the red button so that a later bind or recycle of the same holder can
 * cancel it. When a countdown ends, notifications 20007 and 20008 are posted, and the
 * OrderListFragment tabs listening on those ids reload from page 1.
 */
package com.sollario.mall.orders.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.NotificationCenter;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.image.ImageLoader;
import com.sollario.mall.base.listener.SingleClickListener;
import com.sollario.mall.base.utils.PayCountDownTimer;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.TimeUtils;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.ActionType;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.OrderList;
import com.sollario.mall.orders.presenter.OrderListPresenter;
import com.sollario.mall.orders.utils.OrderAmountUtils;
import com.sollario.mall.orders.utils.OrderHelper;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    /**
     * Used for inflating, resources and navigation; onTick and onFinish also check it before
     * touching the UI.
     */
    private Activity activity;
    /**
     * The adapter keeps this list, and getItemCount treats null as 0 rows.
     */
    private List<OrderList.OrderItem> orderItems;
    /**
     * Its view opens the pay popup and it sends ticket-refresh requests.
     */
    private OrderListPresenter presenter;

    public OrderListAdapter(Activity activity, List<OrderList.OrderItem> orderItems, OrderListPresenter presenter) {
        this.activity = activity;
        this.orderItems = orderItems;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_order_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Rows whose item is null or has no SKUs return here, so their recycled views keep
        // whatever the previous bind left.
        final OrderList.OrderItem orderItem = orderItems.get(position);
        if (orderItem == null || orderItem.getSkuList() == null || orderItem.getSkuList().size() == 0) {
            return;
        }

        Logger.debug("OrderItem", orderItem.toString());

        // The row's paid total comes from getExternalPayAmount, not from the per-SKU prices shown
        // below.
        holder.payPrice.setText(PriceUtils.getInstance().format(orderItem.getExternalPayAmount(), 10, 15));
        // Gray is the default status colour; only the still-payable branch of bindOrderStatus
        // changes it to red.
        holder.orderStatus.setTextColor(activity.getResources().getColor(R.color.gray_bdc0c5));
        // Both buttons and the countdown start hidden on every bind, and each status branch shows
        // only what it needs, so nothing from a previous order shows through.
        holder.blackAction.setVisibility(View.GONE);
        holder.redAction.setVisibility(View.GONE);
        holder.countDownTime.setVisibility(View.GONE);
        // Both buttons get the same fixed width from a dimension resource on every bind.
        int width = activity.getResources().getDimensionPixelOffset(R.dimen.px151);
        holder.blackAction.getLayoutParams().width = width;
        holder.redAction.getLayoutParams().width = width;

        // A recycled holder may still run the timer from its previous order; it is cancelled
        // before bindOrderStatus may start a new one.
        final PayCountDownTimer countDownTimer = (PayCountDownTimer) holder.redAction.getTag(R.id.tag_order_list_timer);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Order matters: bindOrderStatus reuses the button views reset above, and
        // bindClickListeners reads the tags that bindOrderStatus sets.
        bindSkuInfo(holder, orderItem.getSkuList());
        bindOrderStatus(holder, orderItem);
        bindClickListeners(holder, orderItem);

    }

    /**
     * Only a single-SKU order fills the detail views; otherwise they are cleared. For several SKUs
     * count stays 0 and the row reads "共 0 件商品".
     */
    private void bindSkuInfo(@NonNull ViewHolder holder, List<GoodsSku> skuList) {

        int count = 0;

        if (skuList == null) {
            holder.goodsCount.setText("共 0 件商品");
        }

        // The SKU fields are read only for exactly one SKU, so count keeps that SKU's quantity
        // only in that case.
        if (skuList.size() == 1) {
            GoodsSku orderSkuItem = skuList.get(0);
            String name = orderSkuItem.getProductName();
            try {
                // watchTime is multiplied by 1000L, turning seconds into milliseconds; the long
                // literal makes the product a long. A watchTime of 1,600,000,000 becomes
                // 1,600,000,000,000 ms.
                long watchTime = orderSkuItem.getExtraInfo().getWatchTime() * 1000L;
                StringBuilder builder = new StringBuilder();
                // The time line joins the TimeUtils formatTime output and a "yyyy-MM-dd HH:mm"
                // date, separated by a space.
                builder.append(TimeUtils.getInstance().formatTime(watchTime)).append(" ").append(TimeUtils.formatDate(watchTime, "yyyy-MM-dd HH:mm"));
                holder.time.setText(builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            ImageLoader.getInstance().display(holder.movieIcon, orderSkuItem.getImgUrl(), R.drawable.img_default_2, ImageView.ScaleType.FIT_CENTER);

            holder.movieName.setText(name);

            int price = orderSkuItem.getPrice();
            int marketPrice = orderSkuItem.getMarketPrice();
            holder.price.setText(PriceUtils.getInstance().format(price, 10, 15));
            holder.marketPrice.setText(PriceUtils.getInstance().format(marketPrice));
            holder.count.setText(String.valueOf(orderSkuItem.getCount()));
            // The market price shows only as a higher reference price: price 3500 with market 4000
            // shows it, and equal values hide it.
            holder.marketPrice.setVisibility(marketPrice > price ? View.VISIBLE : View.GONE);

            count = orderSkuItem.getCount();
        } else {
            // The views are cleared explicitly because holders are reused and would otherwise show
            // the previous order's product.
            holder.movieIcon.setImageResource(R.drawable.img_default_2);
            holder.movieName.setText("");
            holder.time.setText("");
            holder.price.setText("");
            holder.marketPrice.setVisibility(View.GONE);
            holder.count.setText("");
        }

        holder.goodsCount.setText("共 " + count + " 件商品");
    }

    private void bindOrderStatus(@NonNull ViewHolder holder, @NonNull OrderList.OrderItem entity) {
        // Status codes that share a branch share the same text and buttons; a code with no case
        // leaves the status text as it was.
        switch (entity.getOrderStatus()) {
            case 0:     //待支付
            case 7:
                // Both values come from the same server clock, so a pending order whose endPayTime
                // has passed shows as cancelled with a rebuy button and no countdown.
                if (entity.getEndPayTime() < TimeUtils.getInstance().getServerTime()) {
                    holder.orderStatus.setText("订单取消");
                    holder.blackAction.setVisibility(View.VISIBLE);
                    holder.blackAction.setText("重新购买");
                    holder.blackAction.setTag(ActionType.ActionBuyAgain);
                } else {
                    holder.orderStatus.setText("等待付款");
                    holder.orderStatus.setTextColor(activity.getResources().getColor(R.color.red_ff5200));
                    holder.countDownTime.setVisibility(View.VISIBLE);
                    // The countdown is shown here, and startCountDown turns the red button into
                    // the pay action.
                    startCountDown(holder.redAction, holder.countDownTime, entity.getEndPayTime());
                }
                break;
            case 1:
            case 6:
            case 8:
                holder.orderStatus.setText("等待出票");
                holder.blackAction.setVisibility(View.VISIBLE);
                holder.blackAction.setText("手动刷票");
                holder.blackAction.setTag(ActionType.ActionRefreshTicket);
                break;
            case 2:
            case 3:
                setStatusText(holder, "订单取消");

                break;
            case 4:     //出票成功
            case 11:
            case 13:
                // Only the first SKU's extra info decides between "放映结束" and "出票成功"; if it is
                // null, the ticket counts as issued.
                if (entity.getSkuList().get(0).getExtraInfo() != null
                        && OrderHelper.getInstance().isMovieEnded(entity.getSkuList().get(0).getExtraInfo().getWatchTime())) {
                    setStatusText(holder, "放映结束");
                } else {
                    setStatusText(holder, "出票成功");
                }
                break;
            case 5:     //退款成功
                setStatusText(holder, "退款成功");

                break;

            case 9:     //出票失败，正在退款
                setStatusText(holder, "出票失败，正在退款");
                break;
            case 10:     //正在退款
                setStatusText(holder, "正在退款");

                break;
            case 12:    //售后中
                setStatusText(holder, "售后中");
                break;
            case 14:   //订单关闭
                setStatusText(holder, "订单关闭");
                break;
        }

    }

    /**
     * The listeners are set again on every bind and capture this orderItem, so clicks always act
     * on the order that is bound now.
     */
    private void bindClickListeners(@NonNull final ViewHolder holder, final OrderList.OrderItem orderItem) {
        // item click
        holder.itemView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // An order without an orderId is opened through its pay order id, and one with an
                // id opens the order detail; both pass the status along.
                if (StringUtils.isEmpty(orderItem.getOrderId())) {
                    orderItem.getPayOrderId();
                    OrderHelper.getInstance().openPayOrder(activity, orderItem.getPayOrderId(), orderItem.getOrderStatus());
                } else {
                    orderItem.getOrderId();
                    OrderHelper.getInstance().openOrderDetail(activity, orderItem.getOrderId(), orderItem.getOrderStatus());
                }
            }
        });

        holder.blackAction.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The tag set by bindOrderStatus or setStatusText is read at click time, so it is
                // always the latest action; a missing tag does nothing in handleAction.
                handleAction(orderItem, holder.blackAction.getTag());
            }
        });

        holder.redAction.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Object obj = holder.redAction.getTag();
                // The red button acts only when startCountDown has set an ActionType tag on it.
                final ActionType action = obj instanceof ActionType ? (ActionType) obj : null;
                if (action != null) {
                    handleAction(orderItem, obj);
                }
            }
        });
    }

    /**
     * Any non-ActionType tag, null included, is ignored.
     */
    private void handleAction(@NonNull OrderList.OrderItem orderItem, Object obj) {
        final ActionType action = obj instanceof ActionType ? (ActionType) obj : null;
        if (action != null) {
            switch (action) {
                case ActionToPay:
                    // The amount passed in is worked out again from the SKU list by
                    // OrderAmountUtils.
                    presenter.getView().showPayPopup(orderItem, OrderAmountUtils.calculatePayAmount(orderItem.getSkuList()));
                    break;
                case ActionRefreshTicket:
                    // The second argument, 1, is the action code that
                    // OrderListFragment.onOrderActionResult later checks to pick the "刷新失败"
                    // message.
                    presenter.refreshTicket(orderItem.getOrderId(), 1);
                    break;
                case ActionBuyAgain:
                    try {
                        // Takes the film id from the first SKU's extra info; a missing list or
                        // extra info throws, and the catch only prints it.
                        int movieId = orderItem.getSkuList().get(0).getExtraInfo().getFilmId();
                        OrderHelper.getInstance().buyAgain(movieId, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // Stops a row's countdown once it scrolls away, so its callbacks do not keep writing into
        // a holder that has been reused.
        cancelCountDownTimers(holder);
    }

    /**
     * Cancels the timer stored on the red button under tag_order_list_timer, and also checks the
     * countdown view under the same key.
     */
    public void cancelCountDownTimers(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.countDownTime != null) {
            final PayCountDownTimer timer = (PayCountDownTimer) holder.countDownTime.getTag(R.id.tag_order_list_timer);
            if (timer != null) {
                timer.cancel();
            }
        }

        if (holder.redAction != null) {
            final PayCountDownTimer countDownTimer = (PayCountDownTimer) holder.redAction.getTag(R.id.tag_order_list_timer);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    /**
     * payButton is the red action view and textView is the countdown label; payEndTime is handed
     * to PayCountDownTimer.create, which drives the ticks.
     */
    private void startCountDown(final TextView payButton, final TextView textView, long payEndTime) {
        textView.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.VISIBLE);
        payButton.setText("去支付");
        final PayCountDownTimer timer = PayCountDownTimer.create(payEndTime, new PayCountDownTimer.Callback() {
            @Override
            public void onTick(String text) {
                // If the host activity is finishing, the tick stops the timer through the
                // payButton tag instead of updating the label.
                if (activity == null || activity.isFinishing()) {
                    Logger.info("adapter", "onTick cancel");
                    final PayCountDownTimer timer = (PayCountDownTimer) payButton.getTag(R.id.tag_order_list_timer);
                    if (timer != null) {
                        timer.cancel();
                    }
                } else {
                    Logger.info("adapter", "onTick");
                    textView.setText(text);
                }
            }

            @Override
            public void onFinish() {
                // On expiry, tabs registered for 20007 ("全部") and 20008 ("待付款") in
                // OrderListFragment reset to page 1 and reload, so the order is shown again as
                // cancelled.
                if (activity != null) {
                    Logger.info("adapter", "onFinish");
                    NotificationCenter.getInstance().post(20007, null);
                    NotificationCenter.getInstance().post(20008, null);
                }
            }
        });
        timer.start();
        // The timer is stored under its own key so that rebind and recycle can find it, and the
        // plain tag then marks the button as the pay action for its click handler.
        payButton.setTag(R.id.tag_order_list_timer, timer);
        payButton.setTag(ActionType.ActionToPay);
    }

    @Override
    public int getItemCount() {
        return orderItems == null ? 0 : orderItems.size();
    }

    /**
     * Looks each child view up once when the row is inflated, so binds need no findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView movieIcon;
        TextView movieName;
        TextView time;
        TextView goodsCount;
        TextView orderStatus;
        TextView payPrice;
        TextView blackAction;
        TextView redAction;
        TextView countDownTime;
        RelativeLayout priceLayout;
        TextView price;
        TextView marketPrice;
        TextView count;

        public ViewHolder(View itemView) {
            super(itemView);
            movieIcon = (ImageView) itemView.findViewById(R.id.iv_movie_icon);
            movieName = (TextView) itemView.findViewById(R.id.tv_movie_name);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            goodsCount = (TextView) itemView.findViewById(R.id.tv_goods_count);
            orderStatus = (TextView) itemView.findViewById(R.id.tv_order_status);
            payPrice = (TextView) itemView.findViewById(R.id.tv_payPrice);
            blackAction = (TextView) itemView.findViewById(R.id.tv_black_action);
            redAction = (TextView) itemView.findViewById(R.id.tv_red_action);
            countDownTime = (TextView) itemView.findViewById(R.id.tv_count_down_time);
            priceLayout = (RelativeLayout) itemView.findViewById(R.id.rl_price);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            marketPrice = (TextView) itemView.findViewById(R.id.tv_market_price);
            count = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }

    /**
     * Every status that uses this helper shows the "再次购买" button with the buy-again action, while
     * pending and ticket-waiting orders set their own buttons.
     */
    private void setStatusText(@NonNull ViewHolder holder, String text) {
        holder.orderStatus.setText(text);
        holder.blackAction.setVisibility(View.VISIBLE);
        holder.blackAction.setText("再次购买");
        holder.blackAction.setTag(ActionType.ActionBuyAgain);
    }
}
