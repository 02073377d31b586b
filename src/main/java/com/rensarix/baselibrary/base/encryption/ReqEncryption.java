package com.rensarix.baselibrary.base.encryption;

import java.io.Serializable;

/**
 * 加密后的请求体 {encode: RSA 包装的 AES 密钥, param: AES 加密的参数}
 */
public class ReqEncryption implements Serializable {

    private String encode;
    private String param;

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
