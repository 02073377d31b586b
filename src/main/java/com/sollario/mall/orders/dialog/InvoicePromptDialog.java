/*
 * Shows a full-screen dialog that lists invoice notes as numbered rows above a close button. The
 * content view is inflated in the constructor. onCreate then installs it, makes the left button
 * dismiss the dialog, and fills the ll_content container with one inflated row per note string.
 */
package com.sollario.mall.orders.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.orders.OrdersResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 发票提示说明dialog
 */
public class InvoicePromptDialog extends Dialog {
    private View contentView;
    private Context context;

    public InvoicePromptDialog(@NonNull Context context) {
        // Inflating here rather than in onCreate means contentView exists as soon as the dialog is
        // constructed.
        super(context, OrdersResources.StyleRes.Dialog);
        this.context = context;
        contentView = View.inflate(context, OrdersResources.LayoutRes.dialog_invoice_promt, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(contentView);
        TextView closeButton = (TextView) contentView.findViewById(OrdersResources.IdRes.btn_left);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        // The notes are fixed strings rebuilt on each onCreate, and their order in the list sets
        // the number shown beside each one.
        List<String> invoiceList = new ArrayList<>();
        invoiceList.add("发票不含示例券、红包支付部分;");
        invoiceList.add("申请发票内容为实际商品明细;");
        invoiceList.add("发票类型为电子增值税普通发票，是税局认可的有效收款凭证，法律效力、基本用途及使用规定同纸质发票，如需纸质发票可自行下载打印。");
        fillPromptItems(invoiceList);
    }


    private void fillPromptItems(List<String> data) {
        // A null or empty list leaves the container as it was.
        if (data != null && data.size() > 0) {
            LinearLayout llContent = (LinearLayout) contentView.findViewById(OrdersResources.IdRes.ll_content);
            // Clearing first stops rows from piling up if the list is filled again into the same
            // content view.
            llContent.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                View view = LayoutInflater.from(context).inflate(OrdersResources.LayoutRes.inflate_invoice_promt, null, false);
                TextView tvLi = (TextView) view.findViewById(OrdersResources.IdRes.tv_content_li);
                // Numbering starts at 1. i + 1 is added before the string is joined, so index 0
                // shows "1", not "01".
                tvLi.setText(i + 1 + "");
                TextView tvContent = (TextView) view.findViewById(OrdersResources.IdRes.tv_content);
                tvContent.setText(data.get(i));
                llContent.addView(view);
            }
        }
    }
}
