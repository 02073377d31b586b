/*
 * Wraps a single delivery address id string, null until set; it is not Serializable.
 */
package com.rensarix.maizuo.ob.requestOb;

public class ReqDeliveryAddress {

    /**地址ID*/
    private String deliveryAddressId;

    public String getDeliveryAddressId() {
        return deliveryAddressId;
    }

    public void setDeliveryAddressId(String deliveryAddressId) {
        this.deliveryAddressId = deliveryAddressId;
    }
}
