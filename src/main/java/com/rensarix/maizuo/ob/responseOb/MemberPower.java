/*
 * Serializable bean with four String fields and a nested JumpUrlV2 value, all read and written
 * through plain accessors.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class MemberPower implements Serializable {

    private String icon;
    private String privilegeName;
    private String privilegeSpec;
    /**
     * jumpUrlV2 and jumpUrl are stored separately; the class never derives one from the other, and
     * jumpUrlV2 is null until set.
     */
    private JumpUrlV2 jumpUrlV2;
    private String jumpUrl;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPrivilegeName() {
        return privilegeName;
    }

    public void setPrivilegeName(String privilegeName) {
        this.privilegeName = privilegeName;
    }

    public String getPrivilegeSpec() {
        return privilegeSpec;
    }

    public void setPrivilegeSpec(String privilegeSpec) {
        this.privilegeSpec = privilegeSpec;
    }

    public JumpUrlV2 getJumpUrlV2() {
        return jumpUrlV2;
    }

    public void setJumpUrlV2(JumpUrlV2 jumpUrlV2) {
        this.jumpUrlV2 = jumpUrlV2;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * Static nested, so it holds no reference to a MemberPower and can be built on its own; its
     * fields are public and have no accessors, so callers read and assign them directly.
     */
    public static class JumpUrlV2 implements Serializable {

        /** 各会员等级（0 到 4）的跳转地址 */
        public String v1;
        public String v2;
        public String v3;
        public String v4;
        public String v5;
    }
}
