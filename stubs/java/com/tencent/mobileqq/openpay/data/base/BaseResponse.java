// Stand-in for the QQ wallet SDK's answer base (com.tencent.mobileqq.openpay.data.base.BaseResponse).
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public String retCode;
    public String retMsg;

    public boolean isSuccess() {
        return "0".equals(retCode);
    }
}
