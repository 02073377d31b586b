package com.sollario.mall.base;

import com.rensarix.baselibrary.base.encryption.EnKeyUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubserver.DeductService;

/**
 * The device's native key library (libconfig) is not here: the card contents the app encrypts go to
 * the stand-in server, so the key the app gets is the public half of the server's test key pair.
 */
@Implements(EnKeyUtils.class)
public class ShadowEnKeyUtils {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String getMallRsaPub() {
        return DeductService.publicKey();
    }
}
