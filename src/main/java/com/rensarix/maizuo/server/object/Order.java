/*
 * Holds the data for one ticket order: the cinema and film, a seat booking (the orderSeat_
 * fields), a group-buy part (the orderTuan_ fields), payment details (the orderPay_ fields) and
 * the buyer's account and session values. Every field is a String with its own getter and setter.
 * Nothing here parses, validates or computes a value, so a price such as "35.00" or a count such
 * as "2" comes back exactly as it was set. A field that was never set reads as null, and no method
 * depends on another method or on the order of calls.
 */
package com.rensarix.maizuo.server.object;

/**
 * Fields are declared in several places between the accessors, which Java allows. A new field can
 * go anywhere, but outside code can only read or write it through its own getter and setter pair.
 */
public class Order {

    //订单号
    private String orderID;
    //订单状态
    private String bookType;

    // 影院名字
    private String cinemaName;
    // 电影名字
    private String filmName;

    // 商品名称
    private String goodsName;

    /**
     * Returns the stored goods name or null. No setter links it to the film, the cinema or any
     * price field.
     */
    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCinemaName() {
        return cinemaName;
    }
    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }
    public String getFilmName() {
        return filmName;
    }
    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }
    /**
     * The status is free text and the class defines no allowed values, so any code that compares
     * it must agree on the exact strings.
     */
    public String getBookType() {
        return bookType;
    }
    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    //优惠券数量
    private String counponCount;
    //添加的金额
    private String addPrice;

    /** 门市价（单价） */
    private String marketPrice;

    /**
     * The price is kept as text, not a number. A caller that needs arithmetic must parse it, and
     * an unset price is null rather than 0, so parsing without a null check fails.
     */
    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    /**
     * addPrice, marketPrice, the two unit prices and the card values are all separate strings. No
     * total is derived from them here, so every sum is left to the caller.
     */
    public String getAddPrice() {
        return addPrice;
    }
    public void setAddPrice(String addPrice) {
        this.addPrice = addPrice;
    }
    public String getCounponCount() {
        return counponCount;
    }
    public void setCounponCount(String counponCount) {
        this.counponCount = counponCount;
    }
    public String getOrderID() {
        return orderID;
    }
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
    /**
     * cinemaId is declared below its accessors. It is stored apart from cinemaName, and no setter
     * keeps the two in step.
     */
    public String getCinemaId() {
        return cinemaId;
    }
    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }
    //影院id
    private String cinemaId;

    /**
     * Seat-group film id, stored independently of filmName, so setting one does not change the
     * other.
     */
    public String getOrderSeat_filmID() {
        return orderSeat_filmID;
    }
    public void setOrderSeat_filmID(String orderSeat_filmID) {
        this.orderSeat_filmID = orderSeat_filmID;
    }
    public String getOrderSeat_activeId() {
        return orderSeat_activeId;
    }
    public void setOrderSeat_activeId(String orderSeat_activeId) {
        this.orderSeat_activeId = orderSeat_activeId;
    }
    public String getOrderSeat_bid() {
        return orderSeat_bid;
    }
    public void setOrderSeat_bid(String orderSeat_bid) {
        this.orderSeat_bid = orderSeat_bid;
    }
    public String getOrderSeat_serviceCharge() {
        return orderSeat_serviceCharge;
    }
    public void setOrderSeat_serviceCharge(String orderSeat_serviceCharge) {
        this.orderSeat_serviceCharge = orderSeat_serviceCharge;
    }
    //影片id
    private String orderSeat_filmID;
    //座位id
    private String orderSeat_seatID;
    //放映厅id
    private String orderSeat_hallID;
    //放映场次id
    private String orderSeat_foretellID;
    //活动id
    private String orderSeat_activeId;
    //座位对应的价格
    private String orderSeat_unitPrice;
    //服务费：
    private String orderSeat_serviceCharge;
    //座位数
    private String orderSeat_count;
    //活动状态
    private String orderSeat_flag;
    //放映日期
    private String orderSeat_showDate;
    //放映时间
    private String orderSeat_showTime;
    /**
     * Read through getOrderSeat_bid and written through setOrderSeat_bid. Like the other seat
     * fields, it is opaque text to this class.
     */
    private String orderSeat_bid;

    //团购id
    private String orderTuan_preticketID;
    //团购单价
    private String orderTuan_unitPrice;
    //团购数量
    private String orderTuan_count;
    //团购开始时间
    private String orderTuan_startTime;
    //团购结束时间
    private String orderTuan_endTime;
    //团购预售状态
    private String orderTuan_flag;

    //支付类型Id
    private String payType;
    //渠道id
    private String orderPay_cps_channelID;
    //附加信息
    private String orderPay_cps_attch;
    //使用抵用券的金额
    private String orderPay_cashValue;
    /**
     * Read back unchanged through getOrderPay_yinghua, like the other payment strings.
     */
    private String orderPay_yinghua;
    //抵用券ID
    private String orderPay_cashCard_cardID;
    //抵用卷类型码
    private String orderPay_cashCard_cardType;
    //抵用券可抵用金额
    private String orderPay_cashCard_cardValue;
    //充值卡id
    private String orderPay_recargeCard_cardID;
    //充值卡种类
    private String orderPay_recargeCard_cardType;
    //充值卡额度
    private String orderPay_recargeCard_cardValue;

    /**
     * These account and session values travel with the order next to the booking data. None of
     * them is checked, trimmed or masked here.
     */
    private String username;
    private String mobile;
    private String idCard;
    /**
     * ticketType and type are two unrelated strings in this class, so setting one leaves the other
     * as it was.
     */
    private String ticketType;
    private String type;
    private String sessionkey;
    private String userid;

    public String getOrderSeat_seatID() {
        return orderSeat_seatID;
    }
    public void setOrderSeat_seatID(String orderSeat_seatID) {
        this.orderSeat_seatID = orderSeat_seatID;
    }
    public String getOrderSeat_hallID() {
        return orderSeat_hallID;
    }
    public void setOrderSeat_hallID(String orderSeat_hallID) {
        this.orderSeat_hallID = orderSeat_hallID;
    }
    public String getOrderSeat_foretellID() {
        return orderSeat_foretellID;
    }
    public void setOrderSeat_foretellID(String orderSeat_foretellID) {
        this.orderSeat_foretellID = orderSeat_foretellID;
    }
    public String getOrderSeat_unitPrice() {
        return orderSeat_unitPrice;
    }
    public void setOrderSeat_unitPrice(String orderSeat_unitPrice) {
        this.orderSeat_unitPrice = orderSeat_unitPrice;
    }
    /**
     * The count is text: "2" stays "2". To get a seat total such as "2" times "35" giving 70, the
     * caller must parse both this value and orderSeat_unitPrice.
     */
    public String getOrderSeat_count() {
        return orderSeat_count;
    }
    public void setOrderSeat_count(String orderSeat_count) {
        this.orderSeat_count = orderSeat_count;
    }
    /**
     * No allowed values are defined for the flag, so it is returned exactly as given.
     */
    public String getOrderSeat_flag() {
        return orderSeat_flag;
    }
    public void setOrderSeat_flag(String orderSeat_flag) {
        this.orderSeat_flag = orderSeat_flag;
    }
    /**
     * Date and time are two separate strings with no enforced format, so any combining or parsing
     * happens outside this class.
     */
    public String getOrderSeat_showDate() {
        return orderSeat_showDate;
    }
    public void setOrderSeat_showDate(String orderSeat_showDate) {
        this.orderSeat_showDate = orderSeat_showDate;
    }
    public String getOrderSeat_showTime() {
        return orderSeat_showTime;
    }
    public void setOrderSeat_showTime(String orderSeat_showTime) {
        this.orderSeat_showTime = orderSeat_showTime;
    }
    /**
     * The orderTuan_ group is independent of the orderSeat_ group. Both can be filled on one
     * Order, and nothing here limits an order to only one of them.
     */
    public String getOrderTuan_preticketID() {
        return orderTuan_preticketID;
    }
    public void setOrderTuan_preticketID(String orderTuan_preticketID) {
        this.orderTuan_preticketID = orderTuan_preticketID;
    }
    public String getOrderTuan_unitPrice() {
        return orderTuan_unitPrice;
    }
    public void setOrderTuan_unitPrice(String orderTuan_unitPrice) {
        this.orderTuan_unitPrice = orderTuan_unitPrice;
    }
    public String getOrderTuan_count() {
        return orderTuan_count;
    }
    public void setOrderTuan_count(String orderTuan_count) {
        this.orderTuan_count = orderTuan_count;
    }
    /**
     * Start and end times are unchecked text. This class never compares them, so an end time
     * earlier than the start time is stored without complaint.
     */
    public String getOrderTuan_startTime() {
        return orderTuan_startTime;
    }
    public void setOrderTuan_startTime(String orderTuan_startTime) {
        this.orderTuan_startTime = orderTuan_startTime;
    }
    public String getOrderTuan_endTime() {
        return orderTuan_endTime;
    }
    public void setOrderTuan_endTime(String orderTuan_endTime) {
        this.orderTuan_endTime = orderTuan_endTime;
    }
    public String getOrderTuan_flag() {
        return orderTuan_flag;
    }
    public void setOrderTuan_flag(String orderTuan_flag) {
        this.orderTuan_flag = orderTuan_flag;
    }
    /**
     * payType is not named with the orderPay_ prefix, but it is a free string like the other
     * payment fields.
     */
    public String getPayType() {
        return payType;
    }
    public void setPayType(String payType) {
        this.payType = payType;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getIdCard() {
        return idCard;
    }
    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
    public String getTicketType() {
        return ticketType;
    }
    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    /**
     * Returns the stored session key with no expiry check or other test.
     */
    public String getSessionkey() {
        return sessionkey;
    }
    public void setSessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    }
    public String getUserid() {
        return userid;
    }
    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * The cps channel id and attch values are stored as given, with no encoding or length limit
     * applied here.
     */
    public String getOrderPay_cps_channelID() {
        return orderPay_cps_channelID;
    }
    public void setOrderPay_cps_channelID(String orderPay_cps_channelID) {
        this.orderPay_cps_channelID = orderPay_cps_channelID;
    }
    public String getOrderPay_cps_attch() {
        return orderPay_cps_attch;
    }
    public void setOrderPay_cps_attch(String orderPay_cps_attch) {
        this.orderPay_cps_attch = orderPay_cps_attch;
    }
    /**
     * cashValue is stored apart from orderPay_cashCard_cardValue. Nothing here caps the amount
     * used at the card's value, so the caller must keep the two consistent.
     */
    public String getOrderPay_cashValue() {
        return orderPay_cashValue;
    }
    public void setOrderPay_cashValue(String orderPay_cashValue) {
        this.orderPay_cashValue = orderPay_cashValue;
    }
    public String getOrderPay_yinghua() {
        return orderPay_yinghua;
    }
    public void setOrderPay_yinghua(String orderPay_yinghua) {
        this.orderPay_yinghua = orderPay_yinghua;
    }
    /**
     * The three cashCard fields describe one card and the three recargeCard fields describe
     * another. Each field is set separately, so a card can be only partly filled, and readers must
     * handle that.
     */
    public String getOrderPay_cashCard_cardID() {
        return orderPay_cashCard_cardID;
    }
    public void setOrderPay_cashCard_cardID(String orderPay_cashCard_cardID) {
        this.orderPay_cashCard_cardID = orderPay_cashCard_cardID;
    }
    public String getOrderPay_cashCard_cardType() {
        return orderPay_cashCard_cardType;
    }
    public void setOrderPay_cashCard_cardType(String orderPay_cashCard_cardType) {
        this.orderPay_cashCard_cardType = orderPay_cashCard_cardType;
    }
    public String getOrderPay_cashCard_cardValue() {
        return orderPay_cashCard_cardValue;
    }
    public void setOrderPay_cashCard_cardValue(String orderPay_cashCard_cardValue) {
        this.orderPay_cashCard_cardValue = orderPay_cashCard_cardValue;
    }
    public String getOrderPay_recargeCard_cardID() {
        return orderPay_recargeCard_cardID;
    }
    public void setOrderPay_recargeCard_cardID(String orderPay_recargeCard_cardID) {
        this.orderPay_recargeCard_cardID = orderPay_recargeCard_cardID;
    }
    public String getOrderPay_recargeCard_cardType() {
        return orderPay_recargeCard_cardType;
    }
    public void setOrderPay_recargeCard_cardType(
            String orderPay_recargeCard_cardType) {
        this.orderPay_recargeCard_cardType = orderPay_recargeCard_cardType;
    }
    public String getOrderPay_recargeCard_cardValue() {
        return orderPay_recargeCard_cardValue;
    }
    /**
     * The card value is text like every other amount, so it must be parsed before it is compared
     * with a price.
     */
    public void setOrderPay_recargeCard_cardValue(
            String orderPay_recargeCard_cardValue) {
        this.orderPay_recargeCard_cardValue = orderPay_recargeCard_cardValue;
    }
}
