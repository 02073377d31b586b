/*
 * Application-level OkHttp interceptor that logs each call, tagged with the request's X-Host
 * header. It logs the request line with X-Token masked and X-Client-Info in full, then the request
 * body when one exists, is not content-encoded and looks like text. It times the rest of the
 * chain, logs up to 1 MiB of the response body without consuming it, and returns the response
 * unchanged. Failures are logged and rethrown as an IOException carrying the host.
 */
package com.rensarix.baselibrary.http.okHttp;

import android.os.NetworkOnMainThreadException;

import com.rensarix.baselibrary.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * desc OKHttp 日志打印
 */

public class LoggingInterceptor implements Interceptor {
    private final static Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * True for any Content-Encoding other than identity, e.g. gzip, whose bytes would not read as
     * text; a missing header counts as not encoded.
     */
    private boolean isEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    // 判断消息内容是否可以打印
    private boolean isPrintable(Buffer buffer) {
        try {
            // Samples a copy of at most the first 64 bytes, so the original buffer keeps its
            // content for logging, then checks up to 16 code points.
            Buffer prefix = new Buffer();
            buffer.copyTo(prefix, 0, buffer.size() < 64 ? buffer.size() : 64);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // A control character other than whitespace marks the data as binary: a NUL byte
                // fails, while newline or tab passes.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            // A UTF-8 sequence cut off by the end of the sample throws EOFException and counts as
            // not printable.
            return false;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        String host = request.header("X-Host");
        try {
            Logger.info("HttpLog", host + " request start --->");
            // Writes "***" when an X-Token header exists and null when absent, so this part of the
            // line never shows the token value.
            Logger.info("HttpLog", "Request  : " + host + "  " + request.toString() + "\n" + "X-Token :" + (request.header("X-Token") == null ? null : "***") + "\n" + "X-Client-Info:" + request.header("X-Client-Info"));
            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;
            if (!hasRequestBody) {
                Logger.info("HttpLog", host + " ( not has RequestBody)");
            } else if (isEncoded(request.headers())) {
                Logger.info("HttpLog", host + " ( encoded body omitted)");
            } else {
                Buffer buffer = new Buffer();
                // Copies the body into a local buffer, so reading it for the log leaves the body
                // that is sent untouched; the charset comes from the content type and defaults to
                // UTF-8.
                requestBody.writeTo(buffer);
                Charset charset = UTF8_CHARSET;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8_CHARSET);
                }
                Logger.info("HttpLog", "");
                if (isPrintable(buffer)) {
                    Logger.info("HttpLog", host + " RequestBody:---> " + buffer.readString(charset));
                } else {
                    Logger.info("HttpLog", host + ": requestBody omitted)");
                }
            }

            long t1 = System.nanoTime();
            Request request2 = chain.request();
            Response response = chain.proceed(request2);
            long t2 = System.nanoTime();

            // Nanoseconds divided by 1e6 give milliseconds, e.g. 12,345,678 ns logs as 12.3ms.
            Logger.info("HttpLog", String.format(Locale.getDefault(), "Received response for %s in %.1fms%n%s",
                    host, (t2 - t1) / 1e6d, ""));
            // peekBody copies at most 1048576 bytes (1 MiB) and leaves the returned response's
            // body unread; longer bodies appear truncated in the log.
            String body = response.peekBody(1048576L).string();
            Logger.info("HttpLog", host + ":   response body:" + body);
            Logger.info("HttpLog", host + " request End --->");
            Logger.info("HttpLog", "");
            return response;
        } catch (NetworkOnMainThreadException ee) {
            // NetworkOnMainThreadException is unchecked, so it is converted to the IOException
            // that callers of the chain expect.
            Logger.error("HttpLog", "intercept  : " + host + "——    " + ee);
            throw new IOException(host + "—— " + ee);
        } catch (Exception e) {
            if (e != null && e.getCause() != null) {
                // Only a SocketTimeoutException found as the cause gets the TimeOut label; one
                // thrown directly takes the general branch below.
                if (e.getCause() instanceof SocketTimeoutException) {
                    Logger.error("HttpLog", "intercept  : " + host + "—— TimeOut     " + e.getMessage());
                    throw new IOException(host + "—— TimeOut   " + e.getMessage());
                }
            }
            Logger.error("HttpLog", "intercept  : " + host + "——    " + e);
            // The new IOException carries only the host and the text of the original exception,
            // not the exception itself as its cause.
            throw new IOException(host + "—— " + e);
        }
    }
}
