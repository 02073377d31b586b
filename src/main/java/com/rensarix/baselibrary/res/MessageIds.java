/*
 * Message codes shared by the scanning threads. Each value copies an R.id field, so code that
 * compares against R.id and code that uses these names see the same numbers; both must keep
 * pointing at the same ids.
 */
package com.rensarix.baselibrary.res;

import com.rensarix.baselibrary.R;

/**
 * 扫码线程之间的消息 id（与 R.id 同值，CaptureHandler 也用 R.id 比较）
 */
public final class MessageIds {
    public static final int auto_focus = R.id.auto_focus;
    public static final int decode = R.id.decode;
    public static final int decode_failed = R.id.decode_failed;
    public static final int decode_succeeded = R.id.decode_succeeded;
    public static final int quit = R.id.quit;
    public static final int restart_preview = R.id.restart_preview;
    public static final int return_scan_result = R.id.return_scan_result;
    public static final int launch_product_query = R.id.launch_product_query;
}
