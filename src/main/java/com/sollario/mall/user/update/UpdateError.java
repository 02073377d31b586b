/*
 * Exception that carries a numeric update error code. The constructor turns the code into a fixed
 * description and appends any extra message in parentheses. Callers read the code back through the
 * public code field or getCode().
 */
package com.sollario.mall.user.update;

/**
 * 更新过程中的错误。code 为 3001-3010 的下载错误（见 DownloadTask），2001 为缺少更新信息；
 * message 为附加说明（如 3008 的 HTTP 状态码）。
 */
public class UpdateError extends Exception {

    public static final int UPDATE_NO_INFO = 2001;
    public static final int DOWNLOAD_FAILED = 3001;
    public static final int DOWNLOAD_CANCELLED = 3002;
    public static final int DOWNLOAD_DISK_NO_SPACE = 3003;
    public static final int DOWNLOAD_DISK_IO = 3004;
    public static final int DOWNLOAD_NETWORK_IO = 3005;
    public static final int DOWNLOAD_NETWORK_BLOCKED = 3006;
    public static final int DOWNLOAD_NETWORK_TIMEOUT = 3007;
    public static final int DOWNLOAD_HTTP_STATUS = 3008;
    public static final int DOWNLOAD_INCOMPLETE = 3009;
    public static final int DOWNLOAD_VERIFY = 3010;

    public final int code;

    /**
     * Short form: the message is only the description for the code.
     */
    public UpdateError(int code) {
        this(code, null);
    }

    public UpdateError(int code, String message) {
        // Example: new UpdateError(3008, "500") gives the 3008 description followed by (500); a
        // null message leaves only the description.
        super(message == null ? describe(code) : describe(code) + "(" + message + ")");
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Maps a code to its description; 3001, 3005 and any unlisted code fall through to the default
     * download-failed text.
     */
    private static String describe(int code) {
        switch (code) {
            case UPDATE_NO_INFO:
                return "没有更新信息";
            case DOWNLOAD_CANCELLED:
                return "下载已取消";
            case DOWNLOAD_DISK_NO_SPACE:
                return "存储空间不足";
            case DOWNLOAD_DISK_IO:
                return "无法写入文件";
            case DOWNLOAD_NETWORK_BLOCKED:
                return "网络不可用";
            case DOWNLOAD_NETWORK_TIMEOUT:
                return "下载超时";
            case DOWNLOAD_HTTP_STATUS:
                return "服务器异常";
            case DOWNLOAD_INCOMPLETE:
                return "下载不完整";
            case DOWNLOAD_VERIFY:
                return "安装包校验失败";
            default:
                return "下载失败";
        }
    }
}
