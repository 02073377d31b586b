/*
 * Supplies the report upload address to the reporting library, reading it from app config on first
 * use and caching it in reqUrl.
 */
package com.sollario.mall.base.dataReport;

import android.content.Context;

import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.datareport.controller.ReportImpl;
import com.sollario.mall.base.AppConfig;
import com.sollario.mall.base.config.ConfigUtils;

public class ReportController extends ReportImpl {
    //数据上报地址
    private String reqUrl = null;

    @Override
    public String getUrl() {
        // While the cached value is empty it is looked up again on each call; a null context falls
        // back to AppConfig.context.
        if (StringUtils.isEmpty(reqUrl)) {
            context = context == null ? AppConfig.context : context;
            reqUrl = ConfigUtils.getInstance().getConfig(context).getReportUrl();
        }
        return reqUrl;
    }

    public ReportController(Context context) {
        super(context);
        this.context = context;
    }
}
