/*
 * Supplies key strings from native code loaded when the class initializes, through a lazily
 * created shared instance; the mall RSA public key is fetched from native code once and then
 * served from a field.
 */
package com.rensarix.baselibrary.base.encryption;

import com.rensarix.baselibrary.utils.StringUtils;

public class EnKeyUtils {
	static {
		System.loadLibrary("libconfig");
	}

    private static EnKeyUtils instance;

    private String mallRsaPub = null;

    public static EnKeyUtils getInstance() {
        if (instance == null) {
            instance = new EnKeyUtils();
        }
        return instance;
    }

    public native String getMallRsaPub();

    public native String getKey();

    public native String getEncryptKey();

    public native String getDecryptKey();

    /**
     * Fetches again only while the cached value is null or empty.
     */
    public String getMallRsaPubCached() {
        if (StringUtils.isEmpty(mallRsaPub)) {
            mallRsaPub = getMallRsaPub();
        }
        return mallRsaPub;
    }
}
