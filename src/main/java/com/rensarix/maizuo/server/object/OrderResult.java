/*
 * Holds the result of a login or order call: a verify key, a user id, a login success flag and an
 * order id, each set and read on its own.
 */
package com.rensarix.maizuo.server.object;

public class OrderResult {

    //verifikey
    private String verifyKey;
    //userid
    private String userId;
    //登录结果
    private boolean loginresult;

    public String getVerifyKey() {
        return verifyKey;
    }
    public void setVerifyKey(String verifyKey) {
        this.verifyKey = verifyKey;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * loginresult is a primitive boolean, so an object whose flag was never set reads as false,
     * the same as a failed login.
     */
    public boolean isLoginresult() {
        return loginresult;
    }
    public void setLoginresult(boolean loginresult) {
        this.loginresult = loginresult;
    }
    public String getOrderid() {
        return orderid;
    }
    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
    //orderid
    private String orderid;
}
