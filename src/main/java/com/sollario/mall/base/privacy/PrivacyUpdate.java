package com.sollario.mall.base.privacy;

import java.io.Serializable;

/**
 * The server's privacy policy version and how to announce it (1 forced dialog, 2 red dot).
 */
public class PrivacyUpdate implements Serializable {
    private int version;
    private int forcedNotice;

    public int getVersion() {
        return version;
    }

    public int getForcedNotice() {
        return forcedNotice;
    }
}
