/*
 * Copies of R.string ids for WeChat-check failure messages. wx_version_notsupport_card has no
 * counterpart in AppResources.string, so the card message can only be reached through this class.
 */
package com.rensarix.baselibrary.constants;

import com.rensarix.baselibrary.R;

/**
 * 微信检查失败时记下的错误：提示文字的字符串资源 id
 */
public final class ErrorCodes {
    public static final int wx_unInstalled = R.string.wx_unInstalled;
    public static final int wx_version_notsupport_timeline = R.string.wx_version_notsupport_timeline;
    public static final int wx_version_notsupport_openid = R.string.wx_version_notsupport_openid;
    public static final int wx_version_notsupport_pay = R.string.wx_version_notsupport_pay;
    public static final int wx_version_notsupport_card = R.string.wx_version_notsupport_card;
}
