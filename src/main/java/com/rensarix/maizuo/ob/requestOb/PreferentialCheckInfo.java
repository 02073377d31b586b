/*
 * Holds the inputs of a discount check: user id and session key, the discount id, the order id,
 * and three strings for the small-product part (discounted price, product ids and counts). It does
 * not implement Serializable; all fields start null and change only through setters.
 */
package com.rensarix.maizuo.ob.requestOb;

public class PreferentialCheckInfo {

    private String userId;
    private String sessionKey;
    private String youhuiId;
    private String smallProductYouhuiPrice;
    private String orderId;
    /**
     * Product ids and counts are separate single strings, so matching each id to its count is up
     * to whoever builds and reads them.
     */
    private String smallYouhuiProductIds;
    private String smallCounts;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getYouhuiId() {
        return youhuiId;
    }

    public void setYouhuiId(String youhuiId) {
        this.youhuiId = youhuiId;
    }

    public String getSmallProductYouhuiPrice() {
        return smallProductYouhuiPrice;
    }

    public void setSmallProductYouhuiPrice(String smallProductYouhuiPrice) {
        this.smallProductYouhuiPrice = smallProductYouhuiPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSmallYouhuiProductIds() {
        return smallYouhuiProductIds;
    }

    public void setSmallYouhuiProductIds(String smallYouhuiProductIds) {
        this.smallYouhuiProductIds = smallYouhuiProductIds;
    }

    public String getSmallCounts() {
        return smallCounts;
    }

    public void setSmallCounts(String smallCounts) {
        this.smallCounts = smallCounts;
    }

}
