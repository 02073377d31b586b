/*
 * Holds one delivery address as serializable strings: a default flag, its id, area info, street
 * address, consignee, mobile number and post code, each with a plain getter and setter.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class AddressInfo implements Serializable {

    /**
     * A string flag rather than a boolean. Nothing here checks its value or that only one address
     * is marked default.
     */
    private String isDefault;
    private String deliveryAddressId;
    private String areaInfo;
    private String address;
    private String consignee;
    /**
     * Kept as text, so leading zeros and any formatting survive; no format check is made.
     */
    private String mobile;
    private String postCode;

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getDeliveryAddressId() {
        return deliveryAddressId;
    }

    public void setDeliveryAddressId(String deliveryAddressId) {
        this.deliveryAddressId = deliveryAddressId;
    }

    public String getAreaInfo() {
        return areaInfo;
    }

    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }
}
