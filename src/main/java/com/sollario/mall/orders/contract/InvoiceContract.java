/*
 * Declares invoice view callbacks: invoice details keyed by order code, a commit confirmation
 * carrying the order code and mail address, and the history of company titles.
 */
package com.sollario.mall.orders.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.InvoiceDetail;
import com.sollario.mall.orders.model.entity.InvoiceHistoryCompany;

import java.util.List;

public interface InvoiceContract {

    interface InvoiceView extends MvpView {

        //发票信息返回
        void okInvoiceInfo(String orderCode, InvoiceDetail invoiceDetail);

        void okCommit(String orderCode, String mailAddress);

        //返回发票历史抬头
        void okCompanyList(List<InvoiceHistoryCompany> companyList);
    }

}
