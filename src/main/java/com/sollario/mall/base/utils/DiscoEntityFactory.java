/*
 * Builds a request entity from whichever credential the caller supplied and encrypts that
 * credential with MallEncryptor.
 */
package com.sollario.mall.base.utils;

import com.rensarix.baselibrary.base.encryption.EncodeUtils;
import com.rensarix.baselibrary.base.encryption.MallEncryptor;
import com.rensarix.baselibrary.utils.StringUtils;

public class DiscoEntityFactory {
    /**
     * 组装代金券信息，按优先级选择第一个非空的参数
     */
    public static com.sollario.mall.base.actionentity.ReqDiscoEntity buildDiscoEntity(String couponId, String tradePwd, String phoneNum, String email, String token) {
        com.sollario.mall.base.actionentity.ReqDiscoEntity reqDiscoEntity = null;
        // Any exception, such as one from encryption, makes the method return null rather than a
        // partly filled entity.
        try {
            reqDiscoEntity = new com.sollario.mall.base.actionentity.ReqDiscoEntity();
            // The checks run email (type 3), couponId (type 1), trade password with phone (type
            // 2), then token (type 4). When all are empty, the entity is returned with neither
            // type nor content set.
            if (!StringUtils.isEmpty(email)) {
                reqDiscoEntity.setType(3);
                reqDiscoEntity.setContent(MallEncryptor.encrypt(email));
            } else if (!StringUtils.isEmpty(couponId)) {
                reqDiscoEntity.setType(1);
                reqDiscoEntity.setContent(MallEncryptor.encrypt(couponId));
            } else if (!StringUtils.isEmpty(tradePwd) && !StringUtils.isEmpty(phoneNum)) {
                reqDiscoEntity.setType(2);
                // The phone number is encoded on its own, appended after a "|", and then encrypted
                // together with the password.
                reqDiscoEntity.setContent(MallEncryptor.encrypt(tradePwd + "|" + EncodeUtils.encode(phoneNum)));
            } else if (!StringUtils.isEmpty(token)) {
                reqDiscoEntity.setType(4);
                reqDiscoEntity.setContent(MallEncryptor.encrypt(token));
            }
        } catch (Exception e) {
            return null;
        }
        return reqDiscoEntity;
    }

}
