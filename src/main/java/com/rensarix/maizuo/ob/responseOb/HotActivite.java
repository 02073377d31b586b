/*
 * Carries a flat response of five string fields, one a status result and four text values, each
 * read and written through a plain getter and setter pair with no checks or conversion.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class HotActivite implements Serializable{
    // refunding :退款中，invalid：查无记录，refunded：退款成功,refundfail:退款失败
    private String result;
    private String returnUrl;
    private String presold;
    private String newsUrl;
    private String fundingUrl;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getPresold() {
        return presold;
    }

    public void setPresold(String presold) {
        this.presold = presold;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public String getFundingUrl() {
        return fundingUrl;
    }

    public void setFundingUrl(String fundingUrl) {
        this.fundingUrl = fundingUrl;
    }
}
