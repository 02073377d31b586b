/*
 * Shows the message-center screen: onCreate builds the views and asks the presenter for message
 * categories, and showMessageCategory keeps only notification-type categories and hands them to
 * the inner adapter, which reads the activity's messageCategories list directly. Tapping a row
 * asks the presenter to mark that type read and opens PreferentialActivity with the type in the
 * msg_type extra, while the msgRead view callback zeroes the matching unread count and queues an
 * unread-changed event. Separately, onResume checks the cloud push channel and the system
 * notification permission to show or hide the toggle bar. The toggle button switches the push
 * channel through toggleMessage, with isOpenMessage recording the state the callbacks last set.
 */
package com.sollario.mall.user.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.badgeview.QBadgeView;
import com.sollario.mall.base.widget.dialog.PermissionDialog;
import com.sollario.mall.user.AppResources;
import com.sollario.mall.user.contract.MessageCategoryContract;
import com.sollario.mall.user.model.MessageType;
import com.sollario.mall.user.model.entity.response.MessageCategory;
import com.sollario.mall.user.presenter.MessageCategoryPresenter;

import java.util.List;

/**
 * 功能：消息列表
 */
public class MessageActivity extends MvpMallBaseActivity<MessageCategoryContract.MessageCategoryView, MessageCategoryPresenter>
        implements View.OnClickListener, MessageCategoryContract.MessageCategoryView {

    private RecyclerView rvMessageCategory;
    private LinearLayout llToggleMessage;
    private Button btnToggleMessage;
    /**
     * Written by the onResume channel check and cleared by toggleMessage after a successful
     * turn-off; toggleMessage reads it to choose between turning the channel off or on.
     */
    private boolean isOpenMessage = false;
    /**
     * Shared with MessageCategoryAdapter, which binds and counts from it; holds the presenter's
     * list after non-notification entries are removed in place, and stays null until the first
     * non-empty result.
     */
    private List<MessageCategory> messageCategories;
    private MessageCategoryAdapter messageCategoryAdapter;

    /**
     * The loading view is shown after the request is issued; showMessageCategory dismisses it when
     * results arrive.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_message);
        initView();
        getPresenter().loadMessageCategories();
        showLoading();
    }

    @Override
    public MessageCategoryPresenter createPresenter() {
        return new MessageCategoryPresenter();
    }

    @Override
    public void initView() {
        setBaseInfo("消息中心");
        findViewById(AppResources.id.bt_back).setOnClickListener(this);
        // Gives the error view a white background so the no-messages placeholder from
        // showErrorView sits on white.
        findViewById(AppResources.id.ll_error).setBackgroundColor(getResources().getColor(AppResources.color.white));
        rvMessageCategory = (RecyclerView) findViewById(AppResources.id.rv_message_category);
        llToggleMessage = (LinearLayout) findViewById(AppResources.id.ll_toggle_message);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMessageCategory.setLayoutManager(linearLayoutManager);
        btnToggleMessage = (Button) findViewById(AppResources.id.btn_toggle_message);
        btnToggleMessage.setOnClickListener(this);
        // Retry from the error view repeats the same load-then-show-loading pair as onCreate.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Hands the click to the VdsAgent instrumentation hook before the real work; the
                // other VdsAgent calls in these files do the same for visibility changes and
                // dialogs.
                VdsAgent.onClick(this, v);
                getPresenter().loadMessageCategories();
                showLoading();
            }
        });
    }

    /**
     * Re-checked on every resume, so returning from the system settings page opened by
     * openMessagePermission updates the toggle bar.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Any exception thrown while reaching the push service is only printed, leaving the bar
        // and isOpenMessage as they were.
        try {
            PushServiceFactory.getCloudPushService().checkPushChannelStatus(new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    // Push counts as on only when the channel reports the string "on" and the
                    // system also allows notifications; then the prompt bar is hidden. Any other
                    // status, or disabled notifications, shows the bar with the 开启 label.
                    if ("on".equals(s) && hasMessagePermission()) {
                        llToggleMessage.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(llToggleMessage, View.GONE);
                        isOpenMessage = true;
                        btnToggleMessage.setText("关闭");
                    } else {
                        llToggleMessage.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(llToggleMessage, View.VISIBLE);
                        isOpenMessage = false;
                        btnToggleMessage.setText("开启");
                    }
                }

                // On a failed status check the state is treated as off, but the bar's visibility
                // is left unchanged.
                @Override
                public void onFailed(String s, String s1) {
                    isOpenMessage = false;
                    btnToggleMessage.setText("开启");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the system whether notifications are enabled for this app, independent of the push
     * channel state.
     */
    private boolean hasMessagePermission() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    /**
     * Builds a dialog offering to open the system app-details settings, where notification
     * permission can be granted; the negative button does nothing beyond the instrumentation call.
     */
    private void openMessagePermission() {
        PermissionDialog materialDialog = new PermissionDialog(context);
        materialDialog.setTitle("开启通知");
        materialDialog.setDescText("不错过任何一条消息");
        materialDialog.setIconResource(AppResources.drawable.icon_message_permission);
        materialDialog.setNegativeButton("暂不", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
            }
        });
        materialDialog.setPositiveButton("授权", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package URI points the settings screen at this app's own details page.
                intent.setData(Uri.fromParts("package", getApplication().getPackageName(), null));
                startActivity(intent);
            }
        });
        materialDialog.show();
        VdsAgent.showDialog((Dialog) materialDialog);
    }

    /**
     * Puts an unread-count badge on the view, reusing a QBadgeView cached in the view's tag so
     * that a recycled row icon keeps a single badge. A null view is ignored. Example: a row with
     * unread 3 gets a badge reading 3 at the top end corner.
     */
    private void setMsgCount(View v, int count) {
        if (v != null) {
            QBadgeView qBadgeView = (QBadgeView) v.getTag();
            if (qBadgeView == null) {
                qBadgeView = new QBadgeView(this);
            }
            qBadgeView
                    .bindTarget(v) //要绑定的控件
                    .setBadgeNumber(count) //显示数量
                    .setGravityOffset(7.0f, 7.0f,
                            true) //大小变化 是否包含文字
                    .setBadgeGravity(
                            Gravity.END | Gravity.TOP) //坐标对齐
                    .setStroke(getResources().getColor(AppResources.color.white), 1,
                            true) //描边
                    .setBadgeTextSize(9, true) //文字大小
                    .setShowShadow(false)// 是否显示 三角标
                    .setBadgeBackgroundColor(getResources().getColor(AppResources.color.theme_color_ff5f16)); //背景色
            // Storing the badge in the tag lets the next bind of the same view find and reuse it.
            v.setTag(qBadgeView);
        }
    }

    /**
     * Falls back to the no-messages text when the message is null or empty.
     */
    @Override
    public void showErrorView(String msg) {
        showErrorView(AppResources.drawable.icon_no_msg, StringUtils.isEmpty(msg) ? "暂时还没有收到系统消息" : msg);
    }

    /**
     * A null or empty list shows the error placeholder instead of the list.
     */
    @Override
    public void showMessageCategory(List<MessageCategory> messageCategories) {
        dismissLoading();
        if (messageCategories == null || messageCategories.size() == 0) {
            showErrorView("暂时还没有收到系统消息");
        } else {
            // Keeps the received list itself, so the filtering below changes that same list.
            this.messageCategories = messageCategories;
            // Removes non-notification entries in place; i is decremented after each removal
            // because the next element shifts into index i. Example: types [N, O, O, N] — at i=1
            // the first O is removed, i returns to 1 and the second O is removed, leaving [N, N].
            for (int i = 0; i < messageCategories.size(); i++) {
                if (messageCategories.get(i).getType() != MessageType.TYPE_NOTIFICATION) {
                    this.messageCategories.remove(i);
                    i--;
                }
            }
            // A new adapter is set on every result. If the filter removed every entry, the list is
            // simply empty and the error view is not shown.
            messageCategoryAdapter = new MessageCategoryAdapter();
            rvMessageCategory.setAdapter(messageCategoryAdapter);
        }

    }

    /**
     * Finds the first category whose type matches, zeroes its unread count and refreshes the whole
     * list; the event is queued whether or not a match was found. Expects showMessageCategory to
     * have set both the list and the adapter first.
     */
    @Override
    public void msgRead(int msgType) {
        for (int i = 0; i < messageCategories.size(); i++) {
            MessageCategory messageCategory = messageCategories.get(i);
            if (msgType == messageCategory.getType()) {
                messageCategory.setUnread(0);
                messageCategories.set(i, messageCategory);
                messageCategoryAdapter.notifyDataSetChanged();
                break;
            }
        }
        EventNotifier.getInstance().queueEvent(EventType.EventType_UnRed_Msg_Changed);
    }

    /**
     * Handles both the back button and the toggle button registered in initView.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == AppResources.id.bt_back) {
            finish();
        } else if (id == AppResources.id.btn_toggle_message) {
            toggleMessage();
        }
    }

    /**
     * Chooses turnOff or turnOn from isOpenMessage and shares one callback for both. On success, a
     * turn-off sets isOpenMessage false and relabels the button 开启; a turn-on hides the bar if
     * notifications are already permitted, otherwise opens the permission dialog. isOpenMessage is
     * set true only by the onResume check.
     */
    private void toggleMessage() {
        // The action loading is dismissed in both callbacks.
        showActionLoading();
        CommonCallback commonCallback = new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                dismissActionLoading();
                if (isOpenMessage) {
                    isOpenMessage = false;
                    btnToggleMessage.setText("开启");
                } else {
                    if (hasMessagePermission()) {
                        llToggleMessage.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(llToggleMessage, View.GONE);
                    } else {
                        openMessagePermission();
                    }
                }
            }

            @Override
            public void onFailed(String s, String s1) {
                dismissActionLoading();
                // isOpenMessage is unchanged by a failure, so the text names the action that was
                // attempted.
                ToastUtils.showShortToast(context, isOpenMessage ? "消息关闭失败，请重试!!!" : "消息开启失败，请重试!!!");
            }
        };

        if (isOpenMessage) {
            PushServiceFactory.getCloudPushService().turnOffPushChannel(commonCallback);
        } else {
            PushServiceFactory.getCloudPushService().turnOnPushChannel(commonCallback);
        }
    }

    /**
     * Routes the back key through the back button's click handler, which ends in finish().
     */
    @Override
    public void onBackPressed() {
        View bt_back = findViewById(AppResources.id.bt_back);
        bt_back.performClick();
    }

    /**
     * Binds the outer messageCategories list, so it must be rebuilt or notified whenever that list
     * changes.
     */
    class MessageCategoryAdapter extends RecyclerView.Adapter<MessageCategoryAdapter.MessageCategoryViewHolder> {

        @Override
        public MessageCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(AppResources.layout.item_message_type, parent, false);
            return new MessageCategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MessageCategoryViewHolder holder, int position) {
            final MessageCategory messageCategory = messageCategories.get(position);
            // Icon and title are set only for the notification type, the one type left by
            // showMessageCategory's filter.
            if (messageCategory.getType() == MessageType.TYPE_NOTIFICATION) {
                holder.icon.setImageResource(AppResources.drawable.icon_msg_sys);
                holder.title.setText("通知消息");
            }
            // Shows the title of the category's most recent message.
            holder.description.setText(messageCategory.getRecentMsg().getTitle());
            // Hides the divider under the last row. Example: with 3 rows, position 2 gets GONE and
            // positions 0 and 1 get VISIBLE.
            int dividerVisibility = position == messageCategories.size() - 1 ? View.GONE : View.VISIBLE;
            holder.divider.setVisibility(dividerVisibility);
            VdsAgent.onSetViewVisibility(holder.divider, dividerVisibility);
            setMsgCount(holder.icon, messageCategory.getUnread());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Marks this type read through the presenter before opening the per-type list;
                    // the type travels as the msg_type extra that PreferentialActivity reads.
                    getPresenter().markMessagesRead(messageCategory.getType());
                    Intent intent = new Intent(context, PreferentialActivity.class);
                    intent.putExtra("msg_type", messageCategory.getType());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until the first non-empty load sets messageCategories.
            return messageCategories == null ? 0 : messageCategories.size();
        }

        /**
         * Caches the row's sub-views once per inflated item so binding does not repeat
         * findViewById.
         */
        class MessageCategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            TextView description;
            TextView time;
            View divider;

            public MessageCategoryViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(AppResources.id.iv_message);
                title = (TextView) itemView.findViewById(AppResources.id.tv_category_name);
                description = (TextView) itemView.findViewById(AppResources.id.tv_category_des);
                time = (TextView) itemView.findViewById(AppResources.id.tv_time);
                divider = itemView.findViewById(AppResources.id.v_line);
            }
        }
    }
}
