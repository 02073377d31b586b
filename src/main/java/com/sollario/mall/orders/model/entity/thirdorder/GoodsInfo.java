/*
 * Carries one ticket or voucher item of a third-party order: its ids and name, a validity window,
 * several redemption codes, seat or e-ticket extension data, a count, ticket pickup details and a
 * list of code entries. Every field is set and read through plain accessors with no checks between
 * them, so this class does not enforce which of the one-time code, the multi-use code or codeInfo
 * is filled.
 */
package com.sollario.mall.orders.model.entity.thirdorder;

import java.io.Serializable;
import java.util.List;

/**
 * sku数据
 */
public class GoodsInfo implements Serializable {
    private int goodsId;// 短码ID
    private String goodsName;// 短码名称
    private int goodsType;// 短码类型
    /**
     * Start and end are raw long timestamps; nothing here checks that the start is not after the
     * end, and no units are converted.
     */
    private long startDate;// 有效期开始时间
    private long endDate;// 有效期结束时间
    private String confirmCode;// 一次性码
    private String thirdOrderId;// 第三方订单号
    private String otherConfirmCode;// 多次码
    private String orderCode;// 点单码
    /**
     * The seat and e-ticket extension objects are separate fields and may both be null; Java
     * serialization of this object needs any non-null one to be Serializable too.
     */
    private SeatExtendInfo seatExtInfo;// 选座码拓展信息
    private EticketExtInfo eticketExtInfo;// 电子票拓展信息
    /**
     * An int count that defaults to 0; no lower bound is enforced.
     */
    private int goodsCount;//数量

    /**
     * Stored as an int code; the shown code attaches no meaning to its values.
     */
    private int takeTicketType; // take Ticket Type
    private String takeTicketMsg; // take Ticket MSG
    private String takeTicketCode; // take Id
    /**
     * Null until set; the getter hands back this same list, not a copy.
     */
    private List<CodeInfoBean> codeInfo; //码信息列表

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getConfirmCode() {
        return confirmCode;
    }

    public void setConfirmCode(String confirmCode) {
        this.confirmCode = confirmCode;
    }

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }

    public String getOtherConfirmCode() {
        return otherConfirmCode;
    }

    public void setOtherConfirmCode(String otherConfirmCode) {
        this.otherConfirmCode = otherConfirmCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public SeatExtendInfo getSeatExtInfo() {
        return seatExtInfo;
    }

    public void setSeatExtInfo(SeatExtendInfo seatExtInfo) {
        this.seatExtInfo = seatExtInfo;
    }

    public EticketExtInfo getEticketExtInfo() {
        return eticketExtInfo;
    }

    public void setEticketExtInfo(EticketExtInfo eticketExtInfo) {
        this.eticketExtInfo = eticketExtInfo;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getTakeTicketMsg() {
        return takeTicketMsg;
    }

    public void setTakeTicketMsg(String takeTicketMsg) {
        this.takeTicketMsg = takeTicketMsg;
    }

    public int getTakeTicketType() {
        return takeTicketType;
    }

    public void setTakeTicketType(int takeTicketType) {
        this.takeTicketType = takeTicketType;
    }

    public String getTakeTicketCode() {
        return takeTicketCode;
    }

    public void setTakeTicketCode(String takeTicketCode) {
        this.takeTicketCode = takeTicketCode;
    }

    public List<CodeInfoBean> getCodeInfo() {
        return codeInfo;
    }

    public void setCodeInfo(List<CodeInfoBean> codeInfo) {
        this.codeInfo = codeInfo;
    }
}
