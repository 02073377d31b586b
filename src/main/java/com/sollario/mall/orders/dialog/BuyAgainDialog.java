/*
 * Declares a full-screen, title-less dialog with a nested RecyclerView adapter that shows one
 * image per ordered good. onCreate installs contentView as the dialog's content. The adapter
 * inflates the dialog_sku_icon layout once per row and loads each good's SKU image URL into that
 * row's ImageView through the nine-patch Glide loader.
 */
package com.sollario.mall.orders.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.orders.OrdersResources;
import com.sollario.mall.orders.model.entity.OrderGoods;

import java.util.List;

/**
 * Description : 重新购买生成提示Dialog
 */
public class BuyAgainDialog extends Dialog {
    private View contentView;

    /**
     * The constructor is protected, so only this package or a subclass can create the dialog.
     */
    protected BuyAgainDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws when a
        // window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(contentView);
    }

    public class SkuAdapter extends RecyclerView.Adapter {
        private List<OrderGoods> goods;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns this adapter's own
            // ViewHolder type.
            bindHolder((ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the RecyclerView shows no rows while goods is null.
            return goods == null ? 0 : goods.size();
        }

        public ViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(OrdersResources.LayoutRes.dialog_sku_icon, parent, false);
            return new ViewHolder(itemView);
        }

        public void bindHolder(ViewHolder holder, int position) {
            // position always lies inside goods, because getItemCount bounds it to goods.size().
            OrderGoods orderGoods = goods.get(position);
            NinePatchLoader.getGlideLoader().display(holder.icon, orderGoods.getSku().getImgUrl());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // The click is passed to VdsAgent.onClick and triggers nothing else.
                    VdsAgent.onClick(this, v);
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;

            public ViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(OrdersResources.IdRes.iv_movie_icon);
            }
        }
    }
}
