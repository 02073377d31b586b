/*
 * Shows the user's orders, one row per ListBean, with no header or footer. Binding fills the
 * cinema name, and from the first goods entry's seat info the film name, watch time and poster,
 * resetting those views when that data is missing. Each bind sets a new click listener on the
 * ticket-code area, which opens a QR ticket dialog for the first goods entry. The list comes in
 * through the constructor and is kept by reference.
 */
package com.sollario.mall.user.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.widget.dialog.QrTicketDialog;
import com.sollario.mall.user.AppResources;
import com.sollario.mall.user.model.entity.response.GoodsInfoBean;
import com.sollario.mall.user.model.entity.response.ListBean;

import java.util.List;

/**
 * 用户订单列表的适配器
 */

public class UserOrderAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ListBean> items;

    public UserOrderAdapter(Context context, List<ListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only createItemViewHolder creates holders, so this cast always holds.
        bindViewHolder((UserOrderViewHolder) holder, position);
    }

    public UserOrderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        // Only one layout is used, so viewType is ignored.
        View view = LayoutInflater.from(context).inflate(AppResources.layout.item_user_order, parent, false);
        return new UserOrderViewHolder(view);
    }

    public void bindViewHolder(UserOrderViewHolder holder, int position) {
        // Final so the click listener made below captures this row's order.
        final ListBean listBean = items.get(position);

        if(listBean.getCinemaInfo() != null) {
            holder.cinemaNameView.setText(listBean.getCinemaInfo().getName());
        } else {
            holder.cinemaNameView.setText("");
        }
        // Checks a null list, an empty list, a null first entry and null seat info in turn; only
        // the first goods entry is ever read.
        if (listBean.getGoodsInfo() != null && !listBean.getGoodsInfo().isEmpty() &&
                listBean.getGoodsInfo().get(0) != null &&
                listBean.getGoodsInfo().get(0).getSeatExtInfo() != null) {
            holder.movieNameView.setText(listBean.getGoodsInfo().get(0).getSeatExtInfo().getFilmName());

            // The watch time must be a decimal string, because
            // Long.parseLong throws on anything else.
            long time = Long.parseLong(listBean.getGoodsInfo().get(0).getSeatExtInfo().getWatchTime());
            // The parsed watch time is turned by DateUtils into relative date-time text.
            String ticketGetTime = DateUtils.getInstance().formatRelativeDateTime(time);
            holder.timeView.setText(ticketGetTime);

            // The same default image set in the else branch is passed to the loader, together with
            // FIT_CENTER scaling.
            NinePatchLoader.getGlideLoader().display(holder.iconView, listBean.getGoodsInfo().get(0).getSeatExtInfo().getFilmLogo(), AppResources.drawable.img_default_2, ImageView.ScaleType.FIT_CENTER);
        } else {
            // Every film field is reset so a recycled row does not keep the previous order's film
            // data.
            holder.movieNameView.setText("");
            holder.timeView.setText("");
            holder.iconView.setImageResource(AppResources.drawable.img_default_2);
        }


        // The divider shows only between rows: with 3 orders positions 0 and 1 show it and
        // position 2 hides it, and a single order hides it.
        if(items.size() > 1) {
            if(position == items.size() - 1) {
                holder.bottomLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.bottomLine, View.GONE);
            }else {
                holder.bottomLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.bottomLine, View.VISIBLE);
            }
        }else {
            holder.bottomLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.bottomLine, View.GONE);
        }

        // A new listener replaces the old one on each bind, so a recycled row opens the dialog for
        // its current order.
        holder.ticketCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listBean.getGoodsInfo() != null && !listBean.getGoodsInfo().isEmpty()) {
                    QrTicketDialog dialog = new QrTicketDialog(context);
                    GoodsInfoBean bean =  listBean.getGoodsInfo().get(0);
                    // The order code is appended to "" to make a String; the dialog gets only the
                    // first goods entry's code and take-ticket message.
                    dialog.showTicket("" + bean.getOrderCode(), bean.getTakeTicketMsg());
                    dialog.show();
                    VdsAgent.showDialog((Dialog) dialog);
                }
            }
        });
    }

    /**
     * Looks each row view up once per holder, so binding does no view lookups.
     */
    class UserOrderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ticketCodeLayout;
        private TextView movieNameView;
        private TextView cinemaNameView;
        private TextView timeView;
        private View bottomLine;
        private ImageView iconView;

        public UserOrderViewHolder(View itemView) {
            super(itemView);
            ticketCodeLayout = (LinearLayout) itemView.findViewById(AppResources.id.ll_ticket_code);
            movieNameView = (TextView) itemView.findViewById(AppResources.id.tv_movie_name);
            cinemaNameView = (TextView) itemView.findViewById(AppResources.id.tv_cinemaName);
            timeView = (TextView) itemView.findViewById(AppResources.id.tv_time);
            bottomLine = itemView.findViewById(AppResources.id.line_bottom);
            iconView = (ImageView) itemView.findViewById(AppResources.id.iv_icon);
        }
    }
}
