/*
 * Serializable pair of Strings, icon and jumpUrl, stored and returned as given with no checks;
 * both start null.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class MemberWelfare implements Serializable {

    private String icon;
    private String jumpUrl;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
