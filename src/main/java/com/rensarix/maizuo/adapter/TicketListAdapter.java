/*
 * Binds a list of order records to ticket-card rows for a list screen. Orders are first narrowed
 * by filterValidOrders, keeping those whose first goods entry passes OrderApi.isValidOrderStatus.
 * For each row, getView uses the remaining count, the deadline, the order status and the goods
 * type to choose the labels and colors, and to decide whether the row counts as disabled. That
 * flag controls whether the row gets a colored background and whether a long press offers
 * deletion. A tap opens the order detail screen, and the pay button hands payment to the hosting
 * OrderListActivity or MineFragment. Rows awaiting payment run a PayCountdownTimer kept in the
 * row's ViewHolder; rebinding the row cancels it, and when it finishes it grays the row and
 * reloads the list.
 */
package com.rensarix.maizuo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.BaseActivity;
import com.rensarix.maizuo.main.OrderDetailActivity;
import com.rensarix.maizuo.main.OrderListActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.fragment.BaseFragment;
import com.rensarix.maizuo.main.fragment.MineFragment;
import com.rensarix.maizuo.ob.responseOb.OrderList;
import com.rensarix.maizuo.server.api2.OrderApi;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.DialogUtils;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 所有票列表
 * 
 */
public class TicketListAdapter extends BaseAdapter{
	// 上下文
	private Context context;
	// 数据
	private List<com.rensarix.maizuo.ob.responseOb.OrderList> orders;
	/**
	 * Set by the constructor; the delete dialog, payment and timer-finish paths cast it to
	 * OrderListActivity.
	 */
	private BaseActivity activity;
	/**
	 * Checked after activity in the click, pay and timer-finish paths, which use it only when
	 * activity is null; while it is non-null, a tap also sends the analytics event.
	 */
	private BaseFragment fragment;
	/**
	 * Pads countdown parts to at least two digits, e.g. 5 becomes "05" and 123 stays "123".
	 */
	private DecimalFormat twoDigitFormat = new DecimalFormat("00");
	/**
	 * Used here only for its isValidOrderStatus check in filterValidOrders.
	 */
	private OrderApi filter;

	/**
	 * The list is filtered into a new list, so later changes to it show up only through updateOrders.
	 */
	public TicketListAdapter(OrderListActivity activity,
			Context context, List<com.rensarix.maizuo.ob.responseOb.OrderList> orders) {
		this.activity = activity;
		this.context = context;
		// Replaced by the filtered list on the next line whenever it is non-empty.
		this.orders = orders;
		filter = new OrderApi(context);
		filterValidOrders();
	}
	
	/**
	 * 更新订单列表数据
	 * 
	 * @param orders
	 */
	public void updateOrders(List<com.rensarix.maizuo.ob.responseOb.OrderList> orders) {
		this.orders = orders;
		filterValidOrders();
	}

	/**
	 * Keeps an order only when its goods list is non-null and the type of its first entry passes
	 * isValidOrderStatus. A null or empty input leaves the orders reference as it was, so no copy
	 * is made in that case.
	 */
	private void filterValidOrders() {
		if (orders != null && orders.size() > 0) {
			List<com.rensarix.maizuo.ob.responseOb.OrderList> validOrders = new ArrayList<com.rensarix.maizuo.ob.responseOb.OrderList>();
			for (com.rensarix.maizuo.ob.responseOb.OrderList order : orders) {
				if (order.getGoodsInfo() != null) {
					com.rensarix.maizuo.ob.responseOb.OrderList.GoodsInfo good = order.getGoodsInfo()
							.get(0);
					if (filter.isValidOrderStatus(good.getGoodType())) {
						if (order != null) {
							validOrders.add(order);
						}
					}
				}
			}
			// From here on the adapter holds its own list, so adding to the caller's list does not
			// change the rows.
			orders = validOrders;
		}
	}

	@Override
	public int getCount() {
		return null == orders ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return null == orders ? null : orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return null == orders ? 0 : position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		final com.rensarix.maizuo.ob.responseOb.OrderList order = orders.get(position);
		if (order == null || order.getGoodsInfo() == null) {
			return view;
		}
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context,
					R.layout.inflate_mytickets, null);
			holder.rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
			holder.ticketStatusLayout = (RelativeLayout) view.findViewById(R.id.ll_ticket_status);
			holder.repeatBackground = (LinearLayout) view.findViewById(R.id.bg_ticket_repeat);
			holder.typeView = (TextView) view.findViewById(R.id.tickets_type);
			holder.detailView = (TextView) view.findViewById(R.id.tickets_detial);
			holder.cinemaMovieView = (TextView) view
					.findViewById(R.id.tickets_cinema_movie);
			holder.timeMovieView = (TextView) view
					.findViewById(R.id.tickets_time_movie);
			holder.countView = (TextView) view
					.findViewById(R.id.tickets_count);
			holder.promptView = (TextView) view
					.findViewById(R.id.tickets_prompt);
			holder.statusImage = (ImageView)view.findViewById(R.id.iv_ticket_status);
			holder.statusText = (TextView) view.findViewById(R.id.tv_ticket_status);
			holder.payButton = (TextView) view.findViewById(R.id.tv_to_pay);
			// The id is set only when the row is inflated, so a recycled view keeps the position
			// it was first built for.
			view.setId(position);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		// A recycled row may still be running the countdown of the order it showed before; without
		// this cancel, that timer would keep writing its text into this order's status line.
		if (holder.countDownTimer != null) {
			holder.countDownTimer.cancel();
		}
		
		// Resets everything a previous binding may have shown, because each status branch below
		// turns on only the parts it needs.
		holder.ticketStatusLayout.setVisibility(View.GONE);
		holder.payButton.setVisibility(View.GONE);
		holder.promptView.setVisibility(View.GONE);
		holder.statusImage.setVisibility(View.GONE);
		
		boolean bDisable = false;	//用于标识订单单据是否可用
		// Resets only the two text colors; the background is set later by a type branch when the
		// row is not disabled, or grayed by a disabling step.
		applyTicketStyle(true, holder);
		
		com.rensarix.maizuo.ob.responseOb.OrderList.GoodsInfo goods = order.getGoodsInfo().get(0);
		final int remainingCount;
		final int totalCount;
		try {
			// Remaining = goodCount - goodUseCount, e.g. 3 and 1 give 2. A non-numeric count
			// returns the row with the reset state above applied and its texts and clicks cleared.
			remainingCount = Integer.parseInt(goods.getGoodCount())-Integer.parseInt(goods.getGoodUseCount());
			totalCount = Integer.parseInt(goods.getGoodCount());
		} catch (Exception e) {
			holder.rootLayout.setOnClickListener(null);
			holder.rootLayout.setOnLongClickListener(null);
			holder.typeView.setText("");
			holder.detailView.setText("");
			holder.cinemaMovieView.setText("");
			holder.timeMovieView.setText("");
			holder.countView.setText("");
			return view;
		}
		
		// Zero or fewer tickets left marks the row as used and disabled, e.g. a count of 2 with 2
		// used gives 0.
		if (remainingCount <= 0) {
			holder.promptView.setText("已使用");
			holder.statusImage.setVisibility(View.VISIBLE);
			holder.statusImage.setBackgroundResource(R.drawable.ticket_used);
			holder.countView.setVisibility(View.GONE);
			applyTicketStyle(false, holder);	//已支付 已使用的情况上特殊处理
			bDisable = true;
		}else{
			holder.promptView.setText("未使用");
			holder.countView.setVisibility(View.VISIBLE);
			if (MaizuoUtils.getInstance().isTypeFifteen(goods.getGoodType())) {
				holder.promptView.setText("等待出票");
				holder.ticketStatusLayout.setVisibility(View.VISIBLE);
				holder.statusImage.setVisibility(View.GONE);
				holder.statusText.setText("正在努力出票中...");
				bDisable = false;
			}
			long currentTime = System.currentTimeMillis();
			// Compares the times as decimal strings, which matches numeric order when both are
			// millisecond values of equal length, e.g. "1700000000001" sorts after
			// "1700000000000". A later time than deadTime marks the row expired and disabled.
			if (("" + currentTime).compareTo(order.getDeadTime()) > 0) {
				holder.promptView.setText("已过期");
				holder.ticketStatusLayout.setVisibility(View.GONE);
				holder.statusImage.setVisibility(View.VISIBLE);
				holder.statusImage.setBackgroundResource(R.drawable.ticket_overdue);
				applyTicketStyle(false, holder);	//已支付 已过期的情况上特殊处理
				bDisable = true;
			}
		}
		

		// Status "10" keeps whatever state the steps above set. Every other status except "2"
		// first grays the row and disables it, and some of the branches below enable it again.
		if ("10".equals(order.getOrderStatus())) { // 出票成功
			holder.promptView.setText("出票成功");
			holder.ticketStatusLayout.setVisibility(View.GONE);
			holder.statusImage.setVisibility(View.GONE);
		} else if (!"2".equals(order.getOrderStatus())) { // 2为已使用
			applyTicketStyle(false, holder);		//其他情况设置为不可用
			bDisable = true;
			if ("0".equals(order.getOrderStatus())) { // 待支付
				holder.ticketStatusLayout.setVisibility(View.VISIBLE);
				holder.payButton.setVisibility(View.VISIBLE);
				holder.statusImage.setVisibility(View.GONE);
				bDisable = false;
			} else if ("1".equals(order.getOrderStatus()) || "5".equals(order.getOrderStatus())) { // 1支付成功
				holder.promptView.setText("出票中");
				holder.ticketStatusLayout.setVisibility(View.VISIBLE);
				holder.statusImage.setVisibility(View.GONE);
				holder.statusText.setText("正在努力出票中...");
				bDisable = false;
			} else if ("7".equals(order.getOrderStatus())) { // 正常退款
				holder.promptView.setText("正在退费");
				holder.ticketStatusLayout.setVisibility(View.VISIBLE);
				holder.statusImage.setVisibility(View.GONE);
				holder.statusText.setText("正在退费中...");
			} else if ("6".equals(order.getOrderStatus())) { // 已退款
				holder.promptView.setText("已退费");
				holder.ticketStatusLayout.setVisibility(View.GONE);
				holder.statusImage.setVisibility(View.VISIBLE);
				holder.statusImage.setBackgroundResource(R.drawable.ticket_refunded);
			} else if ("3".equals(order.getOrderStatus())) { // 下单失败
				holder.promptView.setText("订单失败");
				holder.ticketStatusLayout.setVisibility(View.VISIBLE);
				holder.statusImage.setVisibility(View.GONE);
				holder.statusText.setText("订单失败");
			} else if ("4".equals(order.getOrderStatus())) {// 订单失败
				holder.promptView.setText("订单失败");
				holder.ticketStatusLayout.setVisibility(View.VISIBLE);
				holder.statusImage.setVisibility(View.GONE);
				holder.statusText.setText("订单失败");
			} else if ("11".equals(order.getOrderStatus())) {// 出票失败
				holder.promptView.setText("出票失败");
				holder.ticketStatusLayout.setVisibility(View.VISIBLE);
				holder.statusImage.setVisibility(View.GONE);
				holder.statusText.setText("出票失败");
			} else if ("12".equals(order.getOrderStatus())) {// 正常退款
				holder.promptView.setText("正在退费");
				holder.ticketStatusLayout.setVisibility(View.VISIBLE);
				holder.statusImage.setVisibility(View.GONE);
				holder.statusText.setText("正在退费中...");
			} else if ("13".equals(order.getOrderStatus())) {// 退款成功
				holder.promptView.setText("已退费");
				holder.ticketStatusLayout.setVisibility(View.GONE);
				holder.statusImage.setVisibility(View.VISIBLE);
				holder.statusImage.setBackgroundResource(R.drawable.ticket_refunded);
			} 
			
			// 预约票在状态1、5时显示出票信息，超过deadTime显示已过期
			if (MaizuoUtils.getInstance().isTypeFifteen(goods.getGoodType())) {
				if ("1".equals(order.getOrderStatus()) || "5".equals(order.getOrderStatus())) {
					long currentTime = System.currentTimeMillis();
					if (("" + currentTime).compareTo(order.getDeadTime()) > 0) {
						holder.promptView.setText("已过期");
						holder.ticketStatusLayout.setVisibility(View.GONE);
						holder.statusImage.setVisibility(View.VISIBLE);
						holder.statusImage.setBackgroundResource(R.drawable.ticket_overdue);
					} else {
						holder.promptView.setText("等待出票");
						bDisable = false;
						holder.ticketStatusLayout.setVisibility(View.VISIBLE);
						holder.statusImage.setVisibility(View.GONE);
						holder.statusText.setText("正在努力出票中...");
					}
				}
			}
			
			// Type-eighteen goods are enabled again only while the deadline has not passed and the
			// status is 35002, 35003 or 35004, using the same string time comparison as above.
			if (MaizuoUtils.getInstance().isTypeEighteen(goods.getGoodType())){//包场处理中且未过期时可用
				long currentTime = System.currentTimeMillis();
				if (("" + currentTime).compareTo(order.getDeadTime()) <= 0){//未过期
					if ("35002".equals(order.getOrderStatus()) || "35003".equals(order.getOrderStatus()) || "35004".equals(order.getOrderStatus())){
						bDisable = false;
					}
				}
			}
		}

		String movieTime = DateUtils.formatTimestampString(goods.getShowTime(),"yyyy-MM-dd HH:mm:ss");

		if (MaizuoUtils.getInstance().isTypeTwoOrTwelve(goods.getGoodType())) { // 电影票
			if (movieTime != null) {
				String[] timeArray = movieTime.split(" ");
				holder.typeView.setText(timeArray[0]);
				holder.detailView.setText(timeArray[1]);
			} else {
				holder.typeView.setText("");
				holder.detailView.setText("");
			}
			// Overwrites the time just placed here, so the detail line of a movie ticket always
			// shows this label; the type line stays hidden unless a snack is found below.
			holder.detailView.setText("订座票");
			holder.typeView.setVisibility(View.GONE);

			boolean hasPopcorn = false; // 是否含有小食
			for (com.rensarix.maizuo.ob.responseOb.OrderList.GoodsInfo orderGoodInfo : order
					.getGoodsInfo()) {
				// The snack check looks at every goods entry, not just the first, and stops at the
				// first one of type "6".
				if ("6".equals(orderGoodInfo.getGoodType())) {
					hasPopcorn = true;
					break;
				}
			}
			if (!bDisable) {
				holder.rootLayout.setBackgroundResource(R.color.blue_00ABDB);
				holder.repeatBackground.setBackgroundDrawable(MaizuoUtils.createTiledDrawable(context.getResources(),R.drawable.ticket_blue_repeat));
			}
			
			holder.cinemaMovieView.setText(goods.getFilmName());
			if (hasPopcorn) {
				holder.typeView.setVisibility(View.VISIBLE);
				holder.typeView.setText("(含观影小食)");
			} else {
				holder.typeView.setVisibility(View.GONE);
			}
			
			String info = order.getBusinessName()+"\n";
			info += "观影时间 " + movieTime;
			holder.timeMovieView.setText(info);
			holder.countView.setText( totalCount+ "张");
			holder.countView.setVisibility(View.VISIBLE);
			
			if ("0".equals(order.getOrderStatus())) {// 待支付
				String time = order.getPayOffTime();
				// Orders awaiting payment start a countdown to payOffTime; movie tickets use the
				// short minutes-and-seconds format.
				Long payOffDate = Long.parseLong(time);
				startPayCountdown(new Date(payOffDate), holder, true);
			}

		} else if (MaizuoUtils.getInstance().isTypeOne(goods.getGoodType())) { // 兑换票
			if (!bDisable) {
				holder.rootLayout.setBackgroundResource(R.color.green_00C1B3);
				holder.repeatBackground.setBackgroundDrawable(MaizuoUtils.createTiledDrawable(context.getResources(),R.drawable.ticket_green_repeat));
			}
			
			holder.typeView.setVisibility(View.VISIBLE);
			holder.typeView.setText("通兑票");
			
			if (goods.getGoodName() != null && !"".equals(goods.getGoodName())) {
				holder.detailView.setText(stripChinese(goods.getGoodName()));
			} else {
				holder.detailView.setText("---");
			}
			
			holder.cinemaMovieView.setText(order.getBusinessName());
			holder.timeMovieView.setText("有效期: "+ DateUtils.formatTimestampString(order.getDeadTime(),"yyyy-MM-dd"));
			holder.countView.setText(totalCount + "张");
			holder.countView.setVisibility(View.VISIBLE);
			
			if ("0".equals(order.getOrderStatus())) {// 待支付
				String time = order.getPayOffTime();
				Long payOffDate = Long.parseLong(time);
				startPayCountdown(new Date(payOffDate), holder, false);
				// While payment is pending, the validity line shows the payment deadline instead
				// of the order's deadTime.
				holder.timeMovieView.setText("支付有效期: "+ DateUtils.formatTimestampString(order.getPayOffTime(),"yyyy-MM-dd"));
			}
		} else if (MaizuoUtils.getInstance().isTypeSix(goods.getGoodType())) { // 小吃
			if (!bDisable) {
				holder.rootLayout.setBackgroundResource(R.color.green_00C1B3);
				holder.repeatBackground.setBackgroundDrawable(MaizuoUtils.createTiledDrawable(context.getResources(),R.drawable.ticket_green_repeat));
			}
			
			holder.typeView.setVisibility(View.GONE);
			holder.detailView.setText("观影小食");
			holder.cinemaMovieView.setText(order.getBusinessName());
			holder.timeMovieView.setText("有效期: "+ DateUtils.formatTimestampString(order.getDeadTime(),"yyyy-MM-dd "));
			holder.countView.setText("1张");
			holder.countView.setVisibility(View.VISIBLE);
			
			if ("0".equals(order.getOrderStatus())) {// 待支付
				String time = order.getPayOffTime();
				Long payOffDate = Long.parseLong(time);
				startPayCountdown(new Date(payOffDate), holder, false);
				holder.timeMovieView.setText("支付有效期: "+ DateUtils.formatTimestampString(order.getPayOffTime(),"yyyy-MM-dd HH:mm"));
			}
		} else {
			// Goods type "11" is matched as a literal string; the pay button below refuses payment
			// for this type with a toast.
			if ("11".equals(goods.getGoodType())){//活动票
				if (!bDisable) {
					holder.rootLayout.setBackgroundResource(R.color.red_FF7E91);
					holder.repeatBackground.setBackgroundDrawable(MaizuoUtils.createTiledDrawable(context.getResources(),R.drawable.ticket_red_repeat));
				}
				
				if(goods.getActiveInfo() != null) {
					if (goods.getActiveInfo().getActiveType() == 1) {  //团购
						holder.detailView.setText("团购");
					} else {  //预售
						holder.detailView.setText("预售");
					}
				}
				holder.typeView.setText("活动票");
				holder.typeView.setVisibility(View.VISIBLE);
				holder.cinemaMovieView.setText(goods.getGoodName());
				holder.timeMovieView.setText("有效期: " + DateUtils.formatTimestampString(order.getDeadTime(),"yyyy-MM-dd"));
				holder.countView.setText(totalCount + "张");
				holder.countView.setVisibility(View.VISIBLE);
				
				if ("0".equals(order.getOrderStatus())) {// 待支付
					String time = order.getPayOffTime();
					Long payOffDate = Long.parseLong(time);
					startPayCountdown(new Date(payOffDate), holder, true);
					holder.timeMovieView.setText("支付有效期: "+ DateUtils.formatTimestampString(order.getPayOffTime(),"yyyy-MM-dd"));
				}
			}
			// 预约票
			else if (MaizuoUtils.getInstance().isTypeFifteen(goods.getGoodType())) {
				if (!bDisable) {
					holder.rootLayout.setBackgroundResource(R.color.red_FF7674);
					holder.repeatBackground.setBackgroundDrawable(MaizuoUtils.createTiledDrawable(context.getResources(),R.drawable.ticket_red7674_repeat));
				}
				
				holder.detailView.setText("预约票");
				holder.typeView.setText("");
				holder.typeView.setVisibility(View.GONE);
				
				holder.cinemaMovieView.setText(goods.getFilmName());
				String info = order.getBusinessName()+"\n";
				
				// Status "10" shows the formatted show time when there is one, and otherwise the
				// start–end window formatted as start "yyyy-MM-dd HH:mm", a dash, then end
				// "HH:mm". Every other status always shows that window.
				if ("10".equals(order.getOrderStatus())){
					if (StringUtil.isEmpty(movieTime)){
						info += DateUtils.formatTimestampString(goods.getStartTime(),"yyyy-MM-dd HH:mm") + "-" + DateUtils.formatTimestampString(goods.getEndTime(),"HH:mm");
					}else{
						movieTime = "观影时间 " + movieTime;
						info += movieTime;
					}
				}else {
					info += DateUtils.formatTimestampString(goods.getStartTime(),"yyyy-MM-dd HH:mm") + "-" + DateUtils.formatTimestampString(goods.getEndTime(),"HH:mm");
				}
				holder.timeMovieView.setText(info);
				holder.countView.setText(totalCount + "张");
				
				if ("0".equals(order.getOrderStatus())) {// 待支付
					String time = order.getPayOffTime();
					Long payOffDate = Long.parseLong(time);
					startPayCountdown(new Date(payOffDate), holder, false);
				}
			} else {
				if (MaizuoUtils.getInstance().isTypeEighteen(goods.getGoodType())){
					holder.detailView.setText("包场票");
					holder.typeView.setVisibility(View.VISIBLE);
					holder.cinemaMovieView.setText(goods.getFilmName());
					
					String info = "";
					// If formatting either time throws, info keeps just the business name and a
					// newline, because that part was assigned before the call that failed.
					if (!StringUtil.isEmpty(goods.getStartTime()) && !StringUtil.isEmpty(goods.getEndTime())){
						try {
							info = order.getBusinessName()+"\n";
							info += "包场时间 " + DateUtils.formatTimestampString(goods.getStartTime(),"yyyy-MM-dd HH:mm") + "-" + DateUtils.formatTimestampString(goods.getEndTime(),"HH:mm");
						} catch (Exception e) {
							// 时间格式异常时不显示包场时间
						}
					}
					if ("35002".equals(order.getOrderStatus())){//包场中
						holder.typeView.setText("包场中");
					}else if ("35003".equals(order.getOrderStatus())){//包场成功
						holder.typeView.setText("包场成功");
					}else if ("35004".equals(order.getOrderStatus())){//包场成功
						holder.typeView.setText("包场成功");
					}else if ("35005".equals(order.getOrderStatus())){//包场失败
						holder.typeView.setText("包场失败");
					} else if ("2".equals(order.getOrderStatus())){// 是否是已用完情况
						info = order.getBusinessName()+"\n";
						info += "观影时间 " + movieTime;
						holder.typeView.setVisibility(View.GONE);
					} else if ("0".equals(order.getOrderStatus())){// 待支付
						holder.typeView.setVisibility(View.GONE);
					}
					
					holder.timeMovieView.setText(info);
					holder.countView.setText(totalCount+"张");
					holder.countView.setVisibility(View.VISIBLE);
					
					// The background is applied after the status labels here, but it is still
					// skipped when the row was disabled earlier.
					if (!bDisable) {
						holder.rootLayout.setBackgroundResource(R.color.red_FF7674);
						holder.repeatBackground.setBackgroundDrawable(MaizuoUtils.createTiledDrawable(context.getResources(),R.drawable.ticket_red7674_repeat));
					}
					if ("0".equals(order.getOrderStatus())) {// 待支付
						String time = order.getPayOffTime();
						Long payOffDate = Long.parseLong(time);
						startPayCountdown(new Date(payOffDate), holder, true);
					}
				}
			}
		}
		

		// The listeners capture this final copy, so each row's long press reflects the state
		// computed in this binding.
		final boolean tDisable = bDisable;
		holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Only disabled rows (used, expired, refunded, failed and the like) offer the
				// delete dialog; returning true consumes the long press, while false lets it pass
				// on.
				if (tDisable) {
					if (activity != null ) {
						DialogUtils.showCustomDialog(
								activity,
								activity.getString(R.string.order_delete),
								"删除",
								new DialogInterface.OnClickListener() {
									
									@Override
									@Instrumented
									public void onClick(DialogInterface dialog,
											int which) {
										VdsAgent.onClick(this, dialog, which);
										((OrderListActivity)activity).deleteOrder(order.getOrderId());
									}
								}, "取消", new DialogInterface.OnClickListener() {
									
									@Override
									@Instrumented
									public void onClick(DialogInterface dialog,
											int which) {
										VdsAgent.onClick(this, dialog, which);
									}
								}, true);
						return true;
					}
				}
				return false;
			}
		});
		
		holder.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);

				if(fragment != null){
					PageTracker.trackEvent("v4_my_neworder");
					MobclickAgent.onEvent(context,"v4_my_neworder");
				}
				
				Intent intent = new Intent(context, OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderId", order.getOrderId());
				bundle.putBoolean("isFromAdapterTicketsList", true);
				intent.putExtras(bundle);
				if (activity != null) {
					// Request code 1 lets the host handle the result from the detail screen; the
					// extras carry the order id and a flag marking the list as the source.
					activity.startActivityForResult(intent, 1);
				} else if(fragment != null){
					fragment.startActivityForResult(intent, 1);
				}
			}
		});
		
		final ViewHolder payHolder = holder;
		String time = order.getPayOffTime();
		// Parsed for every row, including rows not awaiting payment, so the pay button can compare
		// it with the time at the moment of the click.
		final Date payOffDate = new Date(Long.parseLong(time));
		holder.payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (order.getGoodsInfo() == null) {
					Toast toast = Toast.makeText(activity, activity.getString(R.string.com_error), Toast.LENGTH_SHORT);
					if(!(toast instanceof Toast)){
						toast.show();
					}else{
						VdsAgent.showToast(toast);
					} ;
				} else {
					//活动票不支持登录后付款,直接返回
					if("11".equals(goods.getGoodType())){
						Toast toast = Toast.makeText(context, context.getString(R.string.buy_no_support_login_pay), Toast.LENGTH_SHORT);
						if(!(toast instanceof Toast)){
							toast.show();
						}else{
							VdsAgent.showToast(toast);
						} ;
						return;
					}

					// Before the deadline, payment goes to the host with the order id and the
					// business id. After the deadline, the row is grayed and a toast explains that
					// the order has expired.
					if(new Date().getTime() < payOffDate.getTime()){
						String orderId = order.getBusinessID();
						if(orderId != null && !"".equals(orderId)){
							if (activity != null) {
								((OrderListActivity)activity).toPay(order.getOrderId(), orderId);
							}else if(fragment != null) {
								((MineFragment)fragment).submitOrder(order.getOrderId(), orderId);
							}
						}else{
							Toast toast = Toast.makeText(activity, activity.getString(R.string.com_error), Toast.LENGTH_SHORT);
							if(!(toast instanceof Toast)){
								toast.show();
							}else{
								VdsAgent.showToast(toast);
							} ;
						}
					}
					else{
						applyTicketStyle(false, payHolder);	//付款的时候订单过期情况下特殊处理
						payHolder.statusText.setText("订单时间过期");
						Toast toast = Toast.makeText(context, context.getString(R.string.buy_order_overdue), Toast.LENGTH_SHORT);
						if(!(toast instanceof Toast)){
							toast.show();
						}else{
							VdsAgent.showToast(toast);
						} ;
						return ;
					}
				}
			}
		});
		
		// Long labels get a smaller font, e.g. a three-character label stays at 20 and a
		// four-character one drops to 16.
		if(holder.detailView.getText().length() > 3){
			holder.detailView.setTextSize(16);
		}else{
			holder.detailView.setTextSize(20);
		}
		
		return view;
	}
	
	//去除中文
	private String stripChinese(String name){
		if(name == null || "".equals(name)){
			return null;
		}
		return name.replaceAll("[\u4e00-\u9fa5]+","").trim(); 
	}
	
	//应用订单票据样式
	private void applyTicketStyle(boolean bActive, ViewHolder holder){
		if (bActive) {
			ColorStateList csl = context.getResources().getColorStateList(R.color.white);
			holder.typeView.setTextColor(csl);
			holder.detailView.setTextColor(csl);
		}else {
			ColorStateList csl = context.getResources().getColorStateList(R.color.white);
			holder.typeView.setTextColor(csl);
			holder.detailView.setTextColor(csl);
			holder.rootLayout.setBackgroundResource(R.color.gray_D0D0D0);
			holder.repeatBackground.setBackgroundDrawable(MaizuoUtils.createTiledDrawable(context.getResources(),R.drawable.ticket_gray_repeat));
		}
	}

	/**
	 * One holder is created per inflated row and stored as the view's tag, so recycled views reuse
	 * its lookups and its running timer.
	 */
	class ViewHolder {
		LinearLayout rootLayout;
		RelativeLayout ticketStatusLayout;
		TextView typeView;
		TextView detailView;
		TextView cinemaMovieView;
		TextView timeMovieView;
		TextView promptView;
		TextView countView;
		ImageView statusImage;
		TextView statusText;
		TextView payButton;
		LinearLayout repeatBackground;
		/**
		 * Holds the timer currently updating this row, so that rebinding or a new countdown can
		 * cancel it.
		 */
		PayCountdownTimer countDownTimer;
	}
	
	/**
	 * 启动支付倒计时
	 * 
	 * @param date
	 * @param holder
	 * @param shortFormat
	 */
	private void startPayCountdown(Date date, ViewHolder holder, boolean shortFormat) {
		// A null date does nothing. A date in the future starts a timer ticking each second for
		// the time that remains, e.g. 900000 ms for a deadline 15 minutes away. A date already
		// passed grays the row straight away, and any exception clears the status text.
		if (date != null) {
			try {
				Date currentDate = new Date();
				if(currentDate.getTime() < date.getTime()) {
					long millisInFuture = date.getTime() - currentDate.getTime();
					if(holder.countDownTimer != null) {
						holder.countDownTimer.cancel();
					}

					holder.countDownTimer = new PayCountdownTimer(millisInFuture, 1000, holder, shortFormat);
					holder.countDownTimer.start();
				}else{
					applyTicketStyle(false, holder);	//付款的时候订单过期情况下特殊处理
					holder.statusText.setText("订单时间过期");
				}
			} catch (Exception e) {
				holder.statusText.setText("");
			}
		}
	}
	
	private class PayCountdownTimer extends CountDownTimer{
	    ViewHolder holder;
	    boolean shortFormat;
		public PayCountdownTimer(long millisInFuture, long countDownInterval, ViewHolder holder, boolean shortFormat) {
			super(millisInFuture, countDownInterval);
			this.holder = holder;
			this.shortFormat = shortFormat;
		}
		
		/**
		 * Grays the row and marks it expired, then asks a host that is still running to refresh.
		 * The holder is then set to null, so this timer no longer touches the row.
		 */
		public void onFinish() {
			if(holder != null){
				applyTicketStyle(false, holder);	//付款的时候订单过期情况下特殊处理
				holder.statusText.setText("订单时间过期");
				if(activity != null && !activity.isFinishing()) {
					((OrderListActivity)activity).loadOrderByPage();
				}else if(fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
					((MineFragment)fragment).showNetworkError();
				}
				holder = null;
			}
		}
		
		/**
		 * Splits the time left into days, hours, minutes and seconds, e.g. 90061000 ms gives 90061
		 * s, which is 1 day, 1 hour, 1 minute and 1 second. The long format shows "01天 01:01:01",
		 * while the short format shows only "01:01" because the minutes are taken modulo one hour
		 * and days and hours are dropped.
		 */
		public void onTick(long millisUntilFinished) {
			long second = millisUntilFinished / 1000;	//总秒数
			long day  = second / (24 * 60 * 60);	//天
			long hour = (second % (24 * 60 * 60)) / (60 * 60);	//小时
			long minute = (second % (60 * 60)) / 60;	//分
			long second2 = second % 60;	//秒
			
			if(holder != null) {
				if(shortFormat) {	//若short显示，只显示分秒
					holder.statusText.setText("支付过期时间 " + twoDigitFormat.format(minute) + ":"
							+ twoDigitFormat.format(second2));
				}else{
					if(day > 0){
						holder.statusText.setText("支付过期时间 " + twoDigitFormat.format(day) + "天 "
								+ twoDigitFormat.format(hour) + ":"
								+ twoDigitFormat.format(minute) + ":"
								+ twoDigitFormat.format(second2));
					}else if(hour > 0){
						holder.statusText.setText("支付过期时间 " + twoDigitFormat.format(hour) + ":"
								+ twoDigitFormat.format(minute) + ":"
								+ twoDigitFormat.format(second2));
					}else{
						holder.statusText.setText("支付过期时间 " + twoDigitFormat.format(minute) + ":"
								+ twoDigitFormat.format(second2));
					}
				}
			}
		}
	}
}
