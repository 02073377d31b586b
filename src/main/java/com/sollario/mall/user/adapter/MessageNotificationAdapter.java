/*
 * Lists notification messages as RecyclerView rows with one footer row after them that can show a
 * "no more" tip. setMessages stores the list and refreshes every row; getItemCount and
 * getItemViewType add the footer and mark it as the last position, and the create and bind methods
 * choose the footer or message layout by that type. The footVisible flag is shared by
 * setFootVisible, which also updates the kept footer view at once, and by footer binding. Clicking
 * a message row hands the message stored on its holder to the listener given through
 * setItemClickListener.
 */
package com.sollario.mall.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.user.AppResources;
import com.sollario.mall.user.contract.Callback;
import com.sollario.mall.user.model.entity.response.MessageInfo;

import java.util.List;

public class MessageNotificationAdapter extends RecyclerView.Adapter {

    /**
     * TYPE_FOOT is compared against getItemViewType, so it only has to differ from TYPE_SERVICE.
     */
    private static final int TYPE_SERVICE = 0,TYPE_FOOT = 102;

    private Context context;
    private List<MessageInfo> messages;

    private Callback itemClickListener;

    private boolean footVisible = false;

    /**
     * Last inflated footer view, null until the footer row is first created.
     */
    private View footView;

    public MessageNotificationAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<MessageInfo> messages) {
        this.messages = messages;
        // Rebinds every row, which also recomputes the footer position that moves with the list
        // size.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((UserMessageInfoViewHolder) holder, position);
    }

    public void setFootVisible(boolean visible) {
        this.footVisible = visible;
        if (footView != null) {
            // The lookup result is null-checked, so a footer without the no-more view is left
            // unchanged while the flag is still stored.
            View view = footView.findViewById(AppResources.id.layout_no_more);
            if (view != null) {
                if (this.footVisible) {
                    view.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(view, View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(view, View.GONE);
                }
            }
        }
    }


    public void setItemClickListener(Callback<MessageInfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public UserMessageInfoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The footer reuses the load-more layout; its holder hides the loading part and keeps only
        // the no-more tip.
        if (TYPE_FOOT == viewType) {
            view = LayoutInflater.from(context).inflate(AppResources.layout.item_load_more, parent, false);
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
            footView = view;
        }else {
            view = LayoutInflater.from(context).inflate(AppResources.layout.item_notification_list, parent, false);
        }

        return new UserMessageInfoViewHolder(view,viewType);
    }

    public void bindViewHolder(UserMessageInfoViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        // Branches on the type the holder was created with, because a footer holder has only
        // noMoreLayout and a message holder only the three text views.
        if (TYPE_FOOT == getItemViewType(position)) {
            if (footVisible) {
                holder.noMoreLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.noMoreLayout, View.VISIBLE);
            } else {
                holder.noMoreLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.noMoreLayout, View.GONE);
            }
        } else {
            MessageInfo message = messages.get(position);
            if (message != null) {
                // Stores the message on the holder because its click listener, created once in the
                // constructor, reads the field when clicked.
                holder.setMessage(message);

                Long createTime = message.getCreatedAt();
                String title = message.getTitle();
                String body = message.getContent();

                // A time of 0 or less blanks the label; anything greater is passed as is to
                // DateUtils for a relative dotted date.
                if (createTime <= 0) {
                    holder.timeView.setText("");
                } else {
                    holder.timeView.setText(DateUtils.formatRelativeDotDate(createTime));
                }
                // An empty title or body is written as "" so the label is cleared instead of
                // keeping text from a recycled row.
                if (!StringUtils.isEmpty(title)) {
                    holder.titleView.setText(title);
                } else {
                    holder.titleView.setText("");
                }
                if (!StringUtils.isEmpty(body)) {
                    holder.descView.setText(body);
                } else {
                    holder.descView.setText("");
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows; any other list gets one extra footer row, so 10 messages
        // give 11 rows with the footer at position 10.
        return messages == null ? 0 : (messages.size() + 1);
    }
    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount()) {
            return TYPE_FOOT;
        }
        return TYPE_SERVICE;
    }

    public class UserMessageInfoViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, descView, timeView;
        LinearLayout noMoreLayout;

        private MessageInfo message;

        public UserMessageInfoViewHolder(View itemView, int viewType) {
            super(itemView);
            if (TYPE_FOOT == viewType) {
                View layoutLoadMore = itemView.findViewById(AppResources.id.layout_load_more);
                // The load-more part is hidden once at creation, so the footer only ever shows the
                // no-more tip, which binding and setFootVisible toggle.
                layoutLoadMore.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(layoutLoadMore, View.GONE);

                noMoreLayout = itemView.findViewById(AppResources.id.layout_no_more);
                TextView footTipView = itemView.findViewById(AppResources.id.tvFootTip);
                footTipView.setText("- 我是有底线的 -");
            }else {
                timeView = itemView.findViewById(AppResources.id.tv_time);
                titleView = itemView.findViewById(AppResources.id.tv_title);
                descView = itemView.findViewById(AppResources.id.tv_des);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (itemClickListener != null) {
                            // Sends the message last stored by setMessage, read at click time.
                            itemClickListener.onResult(message);
                        }
                    }
                });
            }

        }

        public void setMessage(MessageInfo message) {
            this.message = message;
        }
    }
}
