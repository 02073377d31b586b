/*
 * Shows a dialog with a signed-in user's ticket pickup details and the time left until the
 * screening. checkAndShowOrder reads the stored user id and session key and fetches the order
 * detail on a pool thread. Back on the main thread, it takes the first seat item with a show time
 * and works out the minutes until the screening. showOrderPopup then builds the dialog from that
 * order. The dialog is kept in a field, so later calls only show it again with the content it was
 * first built with.
 */
package com.rensarix.maizuo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.ob.responseOb.OrderDetail;
import com.rensarix.maizuo.ob.responseOb.OrderGoodInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;

/**
 * 取票码弹出提示框
 */
public class OrderPopupHelper {
    private Activity activity;
    private AlertDialog dialog;

    public OrderPopupHelper(Activity activity) {
        this.activity = activity;
    }

    public void checkAndShowOrder() {
        // Checked before reading preferences, so no request starts for an activity that is
        // closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                "Common", Context.MODE_PRIVATE);
        String userId = PrefsHelper.getString(sharedPreferences, "userId", "");
        String sessionKey = PrefsHelper.getEncryptedString(sharedPreferences, "sessionKey", "");
        // The request is made only when both the user id and the session key read back from
        // preferences are non-empty.
        if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey)) {
            fetchOrderDetail(userId, sessionKey);
        }
    }

    private void showCountdownPopup(OrderDetail orderDetail) {
        long currentTimeMillis = System.currentTimeMillis();
        // Only goods of type 2 that have seat info and a non-empty show time are considered. The
        // first such item is shown and the rest are ignored, and nothing is shown when none
        // qualifies.
        for (OrderGoodInfo orderGoodInfo : orderDetail.getGoodsInfo()) {
            if ("2".equals(orderGoodInfo.getGoodType())) {
                OrderGoodInfo.SeatExtInfo seatExtInfo = orderGoodInfo.getSeatExtInfo();
                if (seatExtInfo == null) {
                    continue;
                }
                String showTime = seatExtInfo.getShowTime();
                if (!TextUtils.isEmpty(showTime)) {
                    // The show time is parsed as epoch milliseconds, and integer division
                    // truncates: 150000 ms ahead gives 2 minutes, and 90000 ms gives 1. A
                    // non-numeric value makes Long.parseLong throw NumberFormatException.
                    long timeDifInMillis = Long.parseLong(showTime) - currentTimeMillis;
                    long timeDifInMin = timeDifInMillis / (60 * 1000);
                    showOrderPopup(orderDetail, timeDifInMin + "", orderGoodInfo);
                    return;
                }
            }
        }
    }

    private void showOrderPopup(OrderDetail orderDetail, String minute, OrderGoodInfo orderGoodInfo) {
        // Checked again because this runs after the network request returns, by which time the
        // activity may be finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The views are filled only when the dialog is first built; a later call shows the same
        // dialog without updating its text.
        if (dialog == null) {
            View contentView = View.inflate(activity, R.layout.layout_popupwindow, null);
            TextView tvFilmName = (TextView) contentView.findViewById(R.id.tv_po_order_film_name);
            TextView tvBusinessName = (TextView) contentView.findViewById(R.id.tv_po_order_cinema_name);
            TextView tvShowTime = (TextView) contentView.findViewById(R.id.tv_po_order_time);
            TextView tvPickupCode = (TextView) contentView.findViewById(R.id.tv_po_order_picket_number); //取票码
            TextView tvOtherParkCode = (TextView) contentView.findViewById(R.id.tv_po_order_before_picket_number); //前台取票码
            TextView tvOrderNumber = (TextView) contentView.findViewById(R.id.tv_po_order_number);
            OrderGoodInfo.SeatExtInfo seatExtInfo = null;
            if (orderGoodInfo != null) {
                seatExtInfo = orderGoodInfo.getSeatExtInfo();
            }
            tvBusinessName.setText(orderDetail.getBusinessName());
            // Without seat info only the cinema name is set, and the film, codes, time and order
            // number keep the layout's defaults.
            if (seatExtInfo != null) {
                tvFilmName.setText(seatExtInfo.getFilmName());
                tvPickupCode.setText(orderGoodInfo.getConfirmCode());

                String otherParkCode = orderGoodInfo.getOtherConfirmCode();
                // The front-desk code line is hidden when there is no such code and otherwise
                // shown with the code in the accent color.
                if (StringUtil.isEmpty(otherParkCode)) {
                    tvOtherParkCode.setVisibility(View.GONE);
                } else {
                    tvOtherParkCode.setVisibility(View.VISIBLE);
                    tvOtherParkCode.setText(Html.fromHtml("前台取票码: <font color=\"#FE9657\">" + otherParkCode + "</font>"));
                }

                String showTime = seatExtInfo.getShowTime();
                String showTimeText = "";
                if (!StringUtil.isEmpty(showTime)) {
                    showTimeText = DateUtils.formatTimestampString(showTime, "HH:mm");
                }
                // A value of 0 or 1 minute shows the starting-soon text; any other value is shown
                // as a countdown in minutes.
                if (minute.equals("1") || minute.equals("0")) {
                    tvShowTime.setText(Html.fromHtml("放映时间 <font color=\"#FE9657\">" + showTimeText
                            + "</font> | <font color=\"#FE9657\">电影即将开场</font>"));
                } else {
                    tvShowTime.setText(Html.fromHtml("放映时间 <font color=\"#FE9657\">" + showTimeText
                            + "</font> | 距开场时间 <font color=\"#FE9657\">" + minute + "</font>分钟"));

                }

                String orderNumber = orderGoodInfo.getThirdOrderID();
                // The order number line is hidden when the item has no third-party order id.
                if (StringUtil.isEmpty(orderNumber)) {
                    tvOrderNumber.setVisibility(View.GONE);
                } else {
                    tvOrderNumber.setVisibility(View.VISIBLE);
                    tvOrderNumber.setText(Html.fromHtml("订单号: <font color=\"#FE9657\">" + orderNumber + "</font>"));
                }
            }

            TextView btnOK = (TextView) contentView.findViewById(R.id.popupwindow_yes);
            // Made focusable in touch mode so the button can hold focus and receive the back key
            // handled below.
            btnOK.setFocusable(true);
            btnOK.setFocusableInTouchMode(true);
            dialog = new AlertDialog.Builder(activity, R.style.theme_dialog_transparent).create();
            dialog.setView(contentView);
            if (dialog instanceof AlertDialog) {
                VdsAgent.showDialog(dialog);
            } else {
                dialog.show();
            }
            DialogUtils.setDialogWidth(dialog, activity);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                }
            });
            btnOK.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean result = false;
                    // Back dismisses the dialog and consumes the event; other keys are passed on.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        result = true;
                    }
                    return result;
                }
            });
        } else if (!dialog.isShowing()) {
            if (dialog instanceof AlertDialog) {
                VdsAgent.showDialog(dialog);
            } else {
                dialog.show();
            }
        }
    }

    private void fetchOrderDetail(final String userId, final String sessionKey) {
        // Anonymous task on the pool executor: the request runs in the background and the result
        // is handled on the main thread.
        new AsyncTask<Void, Void, ResponseEntity<OrderDetail>>() {
            @Override
            protected ResponseEntity<OrderDetail> doInBackground(Void... params) {
                return requestOrderDetail(params);
            }

            @Override
            protected void onPostExecute(ResponseEntity<OrderDetail> entity) {
                handleOrderDetailResult(entity);
            }

            /*
             * 请求用户订单详情
             */
            protected ResponseEntity<OrderDetail> requestOrderDetail(Void... params) {
                ServerDbImpl db = new ServerDbImpl();
                ResponseEntity<OrderDetail> entity = db.getUserOrderDetail(userId, sessionKey);
                return entity;
            }

            protected void handleOrderDetailResult(ResponseEntity<OrderDetail> responseEntity) {
                // Anything other than status 0 with a non-null order shows nothing.
                if (responseEntity != null && "0".equals(responseEntity.getStatus()) && responseEntity.getObject() != null) {
                    showCountdownPopup(responseEntity.getObject()); // 显示取票码弹窗
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
