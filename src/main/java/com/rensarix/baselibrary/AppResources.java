/*
 * Re-exports resource ids from the library's R class, grouped into nested classes for ids, raw
 * sounds and WeChat-check messages, so callers can reach them by these class paths; each field
 * copies the R field of the same name.
 */
package com.rensarix.baselibrary;

/**
 * 基础库用到的资源 id：各嵌套类按调用方的写法指向 R 里的同名资源。
 */
public final class AppResources {

    public static final class IdRes {
        public static final int tag_glide_id = R.id.tag_glide_id;
        public static final int restart_preview = R.id.restart_preview;
    }

    public static final class RawRes {
        public static final int beep = R.raw.beep;
    }

    public static final class string {
        public static final int wx_unInstalled = R.string.wx_unInstalled;
        public static final int wx_version_notsupport_timeline = R.string.wx_version_notsupport_timeline;
        public static final int wx_version_notsupport_openid = R.string.wx_version_notsupport_openid;
        public static final int wx_version_notsupport_pay = R.string.wx_version_notsupport_pay;
    }
}
