/*
 * Holds the settings that ConfigCacheLoader loads from config.json: service and page URLs, prompt
 * texts, flags kept as strings, and a URL whitelist array. Almost every field is a plain getter
 * and setter pair with no checks, so any value the loader does not fill stays null. The share URL
 * differs: it comes from a constant with no field or setter, so loaded data cannot change it.
 */
package com.sollario.mall.base.config.entity;

import java.io.Serializable;

/**
 * Java serialisation of this class covers only the instance fields; the static share URL and the
 * two string constants are not part of it.
 */
public class Config extends ConfigBase implements Serializable {

    //分享地址
    private static final String SHAREURL="http://m.shop.example/v1/#/appshare";
    /**
     * 配置版本号
     */
    private  String version;

    //接口地址
    private String reqUrl;
    //上报地址
    private String reportUrl;
    //cookie domain
    private String domain;
    //转卖接口
    private String transferUrl;
    //电影票页面
    private String movieUrl;
    //设置支付密码
    private String setPwdUrl;
    //二次支付密码校验
    private String secPwdUrl;
    //帮助中心
    private String serviceUrl;
    //隐私保护指引
    private String privacyUrl;
    //电影票订单提示额
    private String ticketOrderNotice;
    //交易安全校验
    private  String saveCheckUrl;
    //账户注销
    private  String accountCanelUrl;
    //认证资料
    private  String sdyxauthUrl;
    //消息通知
    private  String sdyxgroupUrl;
    //交易
    private  String sdyxorderUrl;
    //领券中心
    private  String couponPromt;
    //余额提示
    private  String balancePromt;
    //换绑手机号
    private  String changePhoneUrl;
    //微信购票风控名单
    private String filmIdentityUrl;

    //支付域名白名单
    private String[] urlWhiteList;
    //是否允许权益本人换绑
    private String isAllowChangeMobile;
    //是否允许权益第三方换绑
    private String isAllowAidedChangeMobile;

    //权益卡产生时间延时提示
    private String cardDelayPromt;

    /**
     * Public text constants for comparing string flags; no code in this class reads them.
     */
    public static final String Is_ACCOUNT_LOGIN_NO = "1";
    public static final String Support_pwd_login = "0";

    /**
     * Returns the raw text, not a boolean; callers must interpret it and handle null when the
     * value was never set.
     */
    public String getIsAllowChangeMobile() {
        return isAllowChangeMobile;
    }

    /**
     * No validation: any string, including null, is stored as given.
     */
    public void setIsAllowChangeMobile(String isAllowChangeMobile) {
        this.isAllowChangeMobile = isAllowChangeMobile;
    }

    public String getIsAllowAidedChangeMobile() {
        return isAllowAidedChangeMobile;
    }

    public void setIsAllowAidedChangeMobile(String isAllowAidedChangeMobile) {
        this.isAllowAidedChangeMobile = isAllowAidedChangeMobile;
    }

    /**
     * Config and Notice each have their own delay prompt field; this getter reads only Config's.
     */
    public String getCardDelayPromt() {
        return cardDelayPromt;
    }

    public void setCardDelayPromt(String cardDelayPromt) {
        this.cardDelayPromt = cardDelayPromt;
    }

    public String getSaveCheckUrl() {
        return saveCheckUrl;
    }

    public void setSaveCheckUrl(String saveCheckUrl) {
        this.saveCheckUrl = saveCheckUrl;
    }

    public String getAccountCanelUrl() {
        return accountCanelUrl;
    }

    public void setAccountCanelUrl(String accountCanelUrl) {
        this.accountCanelUrl = accountCanelUrl;
    }

    public String getChangePhoneUrl() {
        return changePhoneUrl;
    }

    public void setChangePhoneUrl(String changePhoneUrl) {
        this.changePhoneUrl = changePhoneUrl;
    }

    /**
     * Declared between the methods but still an ordinary instance field, filled the same way as
     * the fields above.
     */
    private String customServiceUrl;//联盟商户客服地址

    private String selfServiceUrl;//自助电子购票服务协议地址

    private String cardConsumeTips;//卡券点击消耗提示语

    private String cardUserGuide;//权益卡使用指南

    private String cardRegulations;//权益卡使用说明

    public String getCardConsumeTips() {
        return cardConsumeTips;
    }

    public void setCardConsumeTips(String cardConsumeTips) {
        this.cardConsumeTips = cardConsumeTips;
    }

    public String getSelfServiceUrl() {
        return selfServiceUrl;
    }

    public void setSelfServiceUrl(String selfServiceUrl) {
        this.selfServiceUrl = selfServiceUrl;
    }

    public String getCustomServiceUrl() {
        return customServiceUrl;
    }

    public void setCustomServiceUrl(String customServiceUrl) {
        this.customServiceUrl = customServiceUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getTicketOrderNotice() {
        return ticketOrderNotice;
    }

    public void setTicketOrderNotice(String ticketOrderNotice) {
        this.ticketOrderNotice = ticketOrderNotice;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getCardUserGuide() {
        return cardUserGuide;
    }

    public void setCardUserGuide(String cardUserGuide) {
        this.cardUserGuide = cardUserGuide;
    }

    public String getCardRegulations() {
        return cardRegulations;
    }

    public void setCardRegulations(String cardRegulations) {
        this.cardRegulations = cardRegulations;
    }

    public String getSdyxgroupUrl() {
        return sdyxgroupUrl;
    }

    public void setSdyxgroupUrl(String sdyxgroupUrl) {
        this.sdyxgroupUrl = sdyxgroupUrl;
    }

    public String getSdyxauthUrl() {
        return sdyxauthUrl;
    }

    public void setSdyxauthUrl(String sdyxauthUrl) {
        this.sdyxauthUrl = sdyxauthUrl;
    }

    public String getSdyxorderUrl() {
        return sdyxorderUrl;
    }

    public void setSdyxorderUrl(String sdyxorderUrl) {
        this.sdyxorderUrl = sdyxorderUrl;
    }

    public String getCouponPromt() {
        return couponPromt;
    }

    public void setCouponPromt(String couponPromt) {
        this.couponPromt = couponPromt;
    }

    /**
     * Kept as plain text; nothing here parses or checks it.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    /**
     * The parameter name differs from the field, but the value is still assigned to reqUrl.
     */
    public void setReqUrl(String requUrl) {
        this.reqUrl = requUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getTransferUrl() {
        return transferUrl;
    }

    public void setTransferUrl(String transferUrl) {
        this.transferUrl = transferUrl;
    }

    public String getMovieUrl() {
        return movieUrl;
    }

    public void setMovieUrl(String movieUrl) {
        this.movieUrl = movieUrl;
    }

    public String getSetPwdUrl() {
        return setPwdUrl;
    }

    public void setSetPwdUrl(String setPwdUrl) {
        this.setPwdUrl = setPwdUrl;
    }

    public String getSecPwdUrl() {
        return secPwdUrl;
    }

    public void setSecPwdUrl(String secPwdUrl) {
        this.secPwdUrl = secPwdUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    /**
     * Always returns SHAREURL whatever was loaded, so every Config instance reports the same share
     * address.
     */
    public String getShareurl() {
        return SHAREURL;
    }

    /**
     * Returns the stored array itself, or null until setUrlWhiteList is called or the loader fills
     * it.
     */
    public String[] getUrlWhiteList() {
        return urlWhiteList;
    }

    public void setUrlWhiteList(String[] urlWhiteList) {
        this.urlWhiteList = urlWhiteList;
    }

    public String getBalancePromt() {
        return balancePromt;
    }

    public void setBalancePromt(String balancePromt) {
        this.balancePromt = balancePromt;
    }

    public String getFilmIdentityUrl() {
        return filmIdentityUrl;
    }

    public void setFilmIdentityUrl(String filmIdentityUrl) {
        this.filmIdentityUrl = filmIdentityUrl;
    }
}
