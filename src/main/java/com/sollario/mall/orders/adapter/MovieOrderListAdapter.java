/*
 * Shows a user's orders in a RecyclerView: one row per OrderItem, plus a footer row at the last
 * position that shows an end-of-list notice once setHasNoMore(true) is called. Each order row is
 * bound in three steps. bindSkuInfo fills the goods details and total count, bindOrderStatus picks
 * the status text and the action button, and bindClickListeners wires up the row and its buttons.
 * The action buttons carry an ActionType in their view tag, and handleAction reads it at click
 * time to pay, ask the presenter to refresh a ticket, or buy again. Unpaid orders run a
 * CustomCountDownTimer, stored in a keyed tag on the red button and cancelled when the holder is
 * rebound or recycled.
 */
package com.sollario.mall.orders.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.ImmediateNotifier;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.listener.SafeClickListener;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.ActionType;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.OrderItem;
import com.sollario.mall.orders.model.entity.OrderStatus;
import com.sollario.mall.orders.presenter.OrderPresenter;
import com.sollario.mall.orders.utils.OrderUtils;
import com.sollario.mall.orders.utils.SkuTypeUtils;

import java.util.List;

public class MovieOrderListAdapter extends RecyclerView.Adapter<MovieOrderListAdapter.ViewHolder> {

    /**
     * Used to inflate rows, read colors and dimensions, and open the detail and pay screens; the
     * countdown callbacks also check it before touching views.
     */
    private Activity activity;
    /**
     * This is the same list object passed to the constructor. setItems and appendItems change it
     * in place, so the caller's list changes too.
     */
    private List<OrderItem> orderItems;
    private OrderPresenter presenter;
    /**
     * The last footer view that was bound, kept so setHasNoMore can update it directly; it stays
     * null until the footer is first bound.
     */
    private View footerView;
    /**
     * Decides whether the footer shows the end-of-list layout; it is applied again on every footer
     * bind.
     */
    private boolean hasNoMore;
    public MovieOrderListAdapter(List<OrderItem> orderItems, OrderPresenter presenter, Activity activity) {
        this.orderItems = orderItems;
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView;
        // The footer is inflated against its parent to get layout params but is not attached,
        // because RecyclerView attaches item views itself.
        if(TYPE_LOAD_MORE == viewType){
            contentView = LayoutInflater.from(activity).inflate(R.layout.item_movie_load_more, parent, false);
        }else{
            contentView = LayoutInflater.from(activity).inflate(R.layout.item_order_list, null);
        }
        return new ViewHolder(viewType,contentView);
    }
    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position. With 3 orders getItemCount is 4, so positions 0
        // to 2 are orders and 3 is the footer.
        if (position == getItemCount() - 1) {
            return TYPE_LOAD_MORE;
        }
        return TYPE_NORMAL;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(TYPE_LOAD_MORE == getItemViewType(position)){
            // Kept so setHasNoMore can switch the notice on or off without waiting for a rebind.
            footerView = holder.itemView;
            if (hasNoMore) {
                holder.noMoreLayout.setVisibility(View.VISIBLE);
            }else{
                holder.noMoreLayout.setVisibility(View.GONE);
            }
            return;
        }

        final OrderItem item = orderItems.get(position);
        // bindOrderStatus and handleAction read the first SKU and its extra info with no checks,
        // so rows that lack them are not bound. A timer left by an earlier binding of this reused
        // holder is still cancelled, so it stops writing into the row.
        if (item == null || ListUtils.isEmpty(item.getSkuList()) || item.getSkuList().get(0) == null || item.getSkuList().get(0).getExtraInfo() == null) {
            CustomCountDownTimer staleTimer = (CustomCountDownTimer) holder.redActionButton.getTag(R.id.tag_order_list_timer);
            if (staleTimer != null) {
                staleTimer.cancel();
            }
            return;
        }

        Logger.info("OrderItem", item.toString());

        holder.payPriceText.setText(PriceUtils.getInstance().getPrice(item.getExternalPayAmount(), 10, 15));
        // Holders are reused, so the gray status color, the hidden buttons and the hidden
        // countdown are reset here first. Each status branch below then turns on only what it
        // needs.
        holder.statusText.setTextColor(activity.getResources().getColor(R.color.gray_bdc0c5));
        holder.blackActionButton.setVisibility(View.GONE);
        holder.redActionButton.setVisibility(View.GONE);
        holder.countDownText.setVisibility(View.GONE);
        //适应两个按钮
        int width = activity.getResources().getDimensionPixelOffset(R.dimen.px151);
        holder.blackActionButton.getLayoutParams().width = width;
        holder.redActionButton.getLayoutParams().width = width;
        // Cancels the countdown of whatever order this holder showed before. If the new order is
        // still unpaid, startCountDown stores a fresh timer under the same tag.
        CustomCountDownTimer mTimer = (CustomCountDownTimer) holder.redActionButton.getTag(R.id.tag_order_list_timer);
        if (mTimer != null) {
            mTimer.cancel();
        }

        // The click listeners read the button tags only when clicked, so they act on whatever tags
        // bindOrderStatus leaves on the buttons.
        bindSkuInfo(holder, item);

        bindOrderStatus(holder, item);

        bindClickListeners(holder, item);
    }

    private void bindSkuInfo(ViewHolder holder, OrderItem item) {
        // Only a single-SKU order fills the detail views; for several SKUs they are cleared and
        // skuCount adds up their counts. A null or empty list shows a count of 0.
        int skuCount = 0;
        List<GoodsSku> skuList = item.getSkuList();
        if (skuList == null) {
            holder.goodsCountText.setText("共 0 件商品");
        }

        if (ListUtils.isNotEmpty(skuList)) {
            if (skuList.size() == 1) {
                GoodsSku sku = skuList.get(0);

                CharSequence price;
                //延期卡
                if (sku.getProductType() == 7) {
                    holder.movieIcon.setImageResource(R.drawable.icon_delay_goods);

                    // Type 7 rows read getCardPostponeInfo without a null check, so such orders
                    // must carry that info. Its period is in seconds, e.g. 90 becomes 90000 ms.
                    holder.movieName.setText("观影券" + " " + StringUtils.groupBy(item.getCardPostponeInfo().getCardNum(), 4));
                    //时间戳为秒级，转换成毫秒
                    long newPeriod = item.getCardPostponeInfo().getNewPeriod() * 1000L;
                    holder.timeText.setText("有效期延至" + DateUtils.formatDate(newPeriod, "yyyy-MM-dd"));
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.priceText.setVisibility(View.GONE);
                } else {
                    String title = sku.getProductName();
                    // If reading or formatting the watch time throws, the exception is printed and
                    // timeText keeps its earlier text and visibility.
                    try {
                        long date = sku.getExtraInfo().getWatchTime();
                        String dateString = DateUtils.getInstance().formatRelativeDateTime(date);
                        holder.timeText.setText(dateString);
                        //仅商品类型为 2 时显示时间
                        if (sku.getProductType() == 2) {
                            holder.timeText.setVisibility(View.VISIBLE);
                        } else {
                            holder.timeText.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Loads the SKU image, passing img_default_2 to the loader as the fallback
                    // resource.
                    NinePatchLoader.getGlideLoader().display(holder.movieIcon, sku.getImgUrl(), R.drawable.img_default_2, ImageView.ScaleType.FIT_CENTER);
                    holder.movieName.setText(title);
                    int payPrice = sku.getPrice();
                    // Type 2 rows show no per-item price. Other types show the SKU price formatted
                    // the same way as the pay amount.
                    if (sku.getProductType() == 2) {
                        holder.priceText.setVisibility(View.GONE);
                    } else {
                        price = PriceUtils.getInstance().getPrice(payPrice, 10, 15);
                        holder.priceText.setText(price);
                        holder.priceText.setVisibility(View.VISIBLE);
                    }
                }
                holder.countText.setText("x " + sku.getCount());
                skuCount = sku.getCount();
            } else {
                holder.movieIcon.setImageResource(R.drawable.img_default_2);
                holder.movieName.setText("");
                holder.timeText.setText("");
                holder.priceText.setText("");
                holder.countText.setText("");
                // Example: SKU counts 2 and 3 make skuCount 5, which is shown as 共 5 件商品.
                for (GoodsSku sku : skuList) {
                    skuCount += sku.getCount();
                }
            }
        }
        holder.goodsCountText.setText("共 " + skuCount + " 件商品");
    }

    private void bindOrderStatus(ViewHolder holder, OrderItem item) {
        // Every branch reads getSkuList().get(0), which works only because onBindViewHolder
        // returns early when the first SKU or its extra info is missing. Statuses not listed hit
        // default and show no action button.
        switch (item.getOrderStatus()) {
            case OrderStatus.STATUS_WAIT_PAY:
            case OrderStatus.STATUS_WAIT_PAY2:
                long currentTime = DateUtils.getInstance().getServerTime();
                //支付截止时间已过，订单取消
                if (item.getEndPayTime() < currentTime) {
                    holder.statusText.setText("订单取消");
                    // After the payment deadline has passed, only type 2 orders get a buy-again
                    // button.
                    if (item.getSkuList().get(0).getProductType() == 2) {
                        holder.blackActionButton.setVisibility(View.VISIBLE);
                        holder.blackActionButton.setText("重新购买");
                        holder.blackActionButton.setTag(ActionType.ActionBuyAgain);
                    }else{
                        holder.blackActionButton.setVisibility(View.GONE);//消失
                    }
                } else {
                    holder.statusText.setText("等待付款");
                    holder.statusText.setTextColor(activity.getResources().getColor(R.color.red_ff5200));
                    //计时的逻辑 item.getEndPayTime()是支付结束时间
                    holder.countDownText.setVisibility(View.VISIBLE);
                    // The timer counts toward endPayTime. When it runs out, it posts refresh
                    // events instead of changing this row.
                    startCountDown(holder.redActionButton, holder.countDownText, item.getEndPayTime());
                }
                break;
            case OrderStatus.STATUS_WAIT_OUT_TICKET3:
            case OrderStatus.STATUS_WAIT_OUT_TICKET:
            case OrderStatus.STATUS_WAIT_OUT_TICKET2:
                // Type 2 orders waiting for tickets get a manual refresh button, which
                // handleAction passes to the presenter. Other types show a to-ship status with no
                // button.
                if (item.getSkuList().get(0).getProductType() == 2) {
                    holder.statusText.setText("等待出票");

                    holder.blackActionButton.setVisibility(View.VISIBLE);
                    holder.blackActionButton.setText("手动刷票");
                    holder.blackActionButton.setTag(ActionType.ActionRefreshTicket);
                } else {
                    holder.statusText.setText("待发货");
                    holder.blackActionButton.setVisibility(View.GONE);//消失
                }
                break;
            case OrderStatus.STATUS_ORDER_CANCEL:
            case OrderStatus.STATUS_ORDER_CANCEL2:
                showStatusText(holder, "订单取消", item);
                break;
            case OrderStatus.STATUS_OUT_TICKET_SUCCESS2:
            case OrderStatus.STATUS_OUT_TICKET_SUCCESS3:
            case OrderStatus.STATUS_OUT_TICKET_SUCCESS:
                if (item.getSkuList().get(0).getProductType() == 2) {
                    // The first SKU's finish time is checked with OrderUtils.isBeforeServerTime;
                    // true shows 放映结束, otherwise 出票成功.
                    if (OrderUtils.getInstance().isBeforeServerTime(item.getSkuList().get(0).getExtraInfo().getFinishTime())) {
                        showStatusText(holder, "放映结束", item);
                    } else {
                        showStatusText(holder, "出票成功", item);
                    }
                } else {
                    showStatusText(holder, "已完成", item);
                }
                break;
            case OrderStatus.STATUS_REFUND_SUCCESS:
                showStatusText(holder, "退款成功", item);
                break;
            case OrderStatus.STATUS_REFUND_ING:
                showStatusText(holder, "正在退款", item);
                break;
            case OrderStatus.STATUS_SALE_LATER_ING:
                showStatusText(holder, "售后中", item);
                break;
            case OrderStatus.STATUS_OUT_TICKET_FAILED_REFUNDING:

                // The status is the same but the text depends on product type: type 2 shows 出票失败,
                // other types show 订单失败.
                if (item.getSkuList().get(0).getProductType() != 2) {
                    showStatusText(holder, "订单失败，正在退款", item);
                } else {
                    showStatusText(holder, "出票失败，正在退款", item);
                }
                break;

            case OrderStatus.STATUS_ORDER_CLOSE:
                showStatusText(holder, "订单关闭", item);
                break;
            default:
                break;
        }
    }

    private void bindClickListeners(final ViewHolder holder, final OrderItem item) {
        //跳到订单详情或者支付中
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (StringUtils.isEmpty(item.getOrderId())) {
                    String orderId = item.getPayOrderId();
                    OrderUtils.getInstance().openPayOrderDetail(activity, item.getPayOrderId(), item.getOrderStatus());
                } else {
                    String orderId = item.getOrderId();
                    OrderUtils.getInstance().openOrderDetailWithStatus(activity, item.getOrderId(), item.getOrderStatus());
                }
            }
        });

        holder.blackActionButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The tag is read at click time, so the button does whatever bindOrderStatus or
                // showStatusText last set for this row. handleAction ignores tags that are not an
                // ActionType.
                Object actionType = holder.blackActionButton.getTag();
                handleAction(item, actionType);
            }
        });

        holder.redActionButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Object actionType = holder.redActionButton.getTag();
                // The plain tag holds ActionToPay, set by startCountDown. The timer lives under a
                // separate keyed tag, so the two do not overwrite each other.
                ActionType action = actionType instanceof ActionType ? (ActionType) actionType : null;
                if (action != null) {
                    handleAction(item, actionType);
                }
            }
        });
    }

    /**
     * Dispatches on the ActionType; a null tag or a tag of any other type does nothing.
     */
    private void handleAction(OrderItem item, Object actionType) {
        ActionType action = actionType instanceof ActionType ? (ActionType) actionType : null;
        if (action != null) {
            int productType = 0;
            switch (action) {
                case ActionToPay:
                    // The pay screen receives the product type of the first SKU, as found by
                    // SkuTypeUtils.
                    productType = SkuTypeUtils.getFirstProductType(item.getSkuList());
                    presenter.getView().toPay(item, productType);
                    break;
                case ActionRefreshTicket:
                    // Asks the presenter to refresh the ticket for this orderId, with 1 passed as
                    // the second argument.
                    presenter.refreshOrderRemind(item.getOrderId(), 1);
                    break;
                case ActionBuyAgain: //再次购买
                    // A missing SKU, extra info or film id throws here; the exception is printed
                    // and the click does nothing.
                    try {
                        int filmId = item.getSkuList().get(0).getExtraInfo().getFilmId();
                        OrderUtils.getInstance().launchPayByType(filmId,activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the contents of the shared list and redraws every row, the footer included.
     */
    public void setItems(List<OrderItem> orders) {
        orderItems.clear();
        orderItems.addAll(orders);
        notifyDataSetChanged();
    }


    /**
     * Appends to the shared list; the whole list is redrawn, not just the new range.
     */
    public void appendItems(List<OrderItem> orders) {
        orderItems.addAll(orders);
        notifyDataSetChanged();
    }

    /**
     * 取消掉所有的计时器
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        CustomCountDownTimer mRedTimer;
        CustomCountDownTimer mBlackTimer;
        // Footer holders have no countdown or action views, hence the null checks. Cancelling here
        // stops a recycled row's timer from ticking into a view that now shows another order.
        if (holder.countDownText != null && (mRedTimer = (CustomCountDownTimer) holder.countDownText.getTag(R.id.tag_order_list_timer)) != null) {
            mRedTimer.cancel();
        }
        if (holder.redActionButton != null && (mBlackTimer = (CustomCountDownTimer) holder.redActionButton.getTag(R.id.tag_order_list_timer)) != null) {
            mBlackTimer.cancel();
        }
    }

    private void startCountDown(final TextView redActionButton, final TextView countDownText, long endTime) {
        //未支付：展示倒计时和“去支付”
        countDownText.setVisibility(View.VISIBLE);
        redActionButton.setVisibility(View.VISIBLE);
        redActionButton.setText("去支付");
        // createFromTimestamp takes the absolute end time. The listener holds this holder's views,
        // so the timer must be cancelled whenever the holder is rebound or recycled.
        CustomCountDownTimer mTimer = CustomCountDownTimer.createFromTimestamp(endTime, new CustomCountDownTimer.CountDownListener() {
            @Override
            public void onTimeUp() {
                // On expiry this row is left unchanged; two events are posted to ask the
                // all-orders and unpaid-orders scenes to update.
                if (activity != null) {
                    Logger.debug("adapter", "onFinish");
                    ImmediateNotifier.getInstance().notifyImmediate(EventType.Scene_updateOrderAll, null);
                    ImmediateNotifier.getInstance().notifyImmediate(EventType.Scene_updateOrderNoPay, null);
                }
            }

            @Override
            public void onTextUpdate(String formatText) {
                // Once the activity is gone or finishing, the timer looks itself up through the
                // tag and stops instead of writing to views.
                if (activity==null || activity.isFinishing()){
                    Logger.debug("adapter", "onTick cancel");
                    CustomCountDownTimer mTimer = (CustomCountDownTimer) redActionButton.getTag(R.id.tag_order_list_timer);
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                }else{
                    Logger.debug("adapter", "onTick");
                    countDownText.setText(formatText);
                }
            }
        });
        mTimer.start();
        // Stored under a keyed tag so that rebinds and onViewRecycled can find it and cancel it;
        // the plain tag is kept for the click action.
        redActionButton.setTag(R.id.tag_order_list_timer, mTimer);
        redActionButton.setTag(ActionType.ActionToPay);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer. A null list gives no rows at all, not even the footer.
        return orderItems == null ? 0 : orderItems.size() + 1;
    }

    public void setHasNoMore(boolean hasNoMore) {
        this.hasNoMore = hasNoMore;
        // Updates the footer at once if it has been bound; notifyDataSetChanged then rebinds it
        // from hasNoMore as well.
        if (footerView != null) {
            View noMoreView = footerView.findViewById(R.id.layout_no_more);
            if (noMoreView == null) return;
            if (this.hasNoMore) {
                noMoreView.setVisibility(View.VISIBLE);
            } else {
                noMoreView.setVisibility(View.GONE);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * These view type ids only need to differ from each other.
     */
    private final int TYPE_NORMAL = 0x65;
    private final int TYPE_LOAD_MORE = 0x66;
    /**
     * Only the views for the holder's own view type are looked up. The rest stay null, e.g. the
     * order views on a footer holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView movieIcon;
        TextView movieName, timeText, goodsCountText, statusText, payPriceText;
        TextView blackActionButton,redActionButton,countDownText;
        TextView priceText, countText;
        LinearLayout priceLayout;
        TextView footTip;
        LinearLayout noMoreLayout;
        public ViewHolder(int viewType, View itemView) {
            super(itemView);
            if(TYPE_LOAD_MORE == viewType){
                noMoreLayout = (LinearLayout) itemView.findViewById(R.id.layout_no_more);
                footTip = (TextView) itemView.findViewById(R.id.tvFootTip);
                // The footer hides its loading layout and keeps the end notice INVISIBLE, holding
                // its space, until onBindViewHolder sets it VISIBLE or GONE.
                itemView.findViewById(R.id.layout_load_more).setVisibility(View.GONE);
                footTip.setText("已经到底了");
                noMoreLayout.setVisibility(View.INVISIBLE);
            }else{
                movieIcon = (ImageView) itemView.findViewById(R.id.iv_movie_icon);
                movieName = (TextView) itemView.findViewById(R.id.tv_movie_name);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                goodsCountText = (TextView) itemView.findViewById(R.id.tv_goods_count);
                statusText = (TextView) itemView.findViewById(R.id.tv_order_status);

                payPriceText = (TextView) itemView.findViewById(R.id.tv_payPrice);
                blackActionButton = (TextView) itemView.findViewById(R.id.tv_black_action);
                redActionButton = (TextView) itemView.findViewById(R.id.tv_red_action);
                countDownText = (TextView) itemView.findViewById(R.id.tv_count_down_time);


                priceLayout = (LinearLayout) itemView.findViewById(R.id.llPrice);
                priceText = (TextView) itemView.findViewById(R.id.tv_price);
                countText = (TextView) itemView.findViewById(R.id.tv_count);
            }
        }

    }

    /**
     * 展示统一的状态文字
     */
    private void showStatusText(ViewHolder holder, String statuText, OrderItem item) {
        holder.statusText.setText(statuText);
        holder.blackActionButton.setVisibility(View.VISIBLE);
        holder.blackActionButton.setText("再次购买");
        holder.blackActionButton.setTag(ActionType.ActionBuyAgain);
        // The buy-again button is shown and then hidden again for any product type other than 2,
        // so only type 2 rows keep it.
        if (item.getSkuList().get(0).getProductType() != 2) {
            holder.blackActionButton.setVisibility(View.GONE);//消失
        }
    }
}
