package com.rensarix.baselibrary.http.okHttp;

import android.os.NetworkOnMainThreadException;

import com.rensarix.baselibrary.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Locale;

import okhttp3.aa;
import okhttp3.r;
import okhttp3.t;
import okhttp3.u;
import okhttp3.y;
import okhttp3.z;
import okio.c;

/**
 * desc OKHttp 日志打印
 */

public class LoggingInterceptor implements t {
    private final static Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Only a missing Content-Encoding header or the value "identity" (any case) counts as plain.
     */
    private boolean isEncoded(r headers) {
        String contentEncoding = headers.a("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    // 判断消息内容是否可以打印
    private boolean isPrintable(c buffer) {
        // Copies at most the first 64 into a separate buffer and checks up to 16 code points from
        // it. Any non-whitespace ISO control character marks the body as not printable.
        try {
            c prefix = new c();
            buffer.a(prefix, 0, buffer.b() < 64 ? buffer.b() : 64);
            for (int i = 0; i < 16; i++) {
                if (prefix.e()) {
                    break;
                }
                int codePoint = prefix.p();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            // A prefix that ends partway through a character is treated as not printable.
            return false;
        }
    }

    @Override
    public aa a(a chain) throws IOException {

        y request = chain.a();
        String host = request.a("X-Host");
        try {
            Logger.info("HttpLog", host + " request start --->");
            // X-Token is logged only as "***" when present and as null when absent. X-Client-Info
            // is logged in full.
            Logger.info("HttpLog", "Request  : " + host + "  " + request.toString() + "\n" + "X-Token :" + (request.a("X-Token") == null ? null : "***") + "\n" + "X-Client-Info:" + request.a("X-Client-Info"));
            z requestBody = request.d();
            boolean hasRequestBody = requestBody != null;
            if (!hasRequestBody) {
                Logger.info("HttpLog", host + " ( not has RequestBody)");
            } else if (isEncoded(request.c())) {
                Logger.info("HttpLog", host + " ( encoded body omitted)");
            } else {
                c buffer = new c();
                requestBody.a(buffer);
                Charset charset = UTF8_CHARSET;
                u contentType = requestBody.a();
                if (contentType != null) {
                    // UTF-8 is the fallback when there is no content type or it names no charset.
                    charset = contentType.a(UTF8_CHARSET);
                }
                Logger.info("HttpLog", "");
                if (isPrintable(buffer)) {
                    Logger.info("HttpLog", host + " RequestBody:---> " + buffer.a(charset));
                } else {
                    Logger.info("HttpLog", host + ": requestBody omitted)");
                }
            }

            long t1 = System.nanoTime();
            y request2 = chain.a();
            aa response = chain.a(request2);
            long t2 = System.nanoTime();

            // The elapsed time is nanoseconds divided by 1e6, so 12,345,678 ns prints as "12.3ms".
            Logger.info("HttpLog", String.format(Locale.getDefault(), "Received response for %s in %.1fms%n%s",
                    host, (t2 - t1) / 1e6d, ""));
            // The cap 1048576 is 1024 × 1024.
            String body = response.a(1048576L).d();
            Logger.info("HttpLog", host + ":   response body:" + body);
            Logger.info("HttpLog", host + " request End --->");
            Logger.info("HttpLog", "");
            return response;
        } catch (NetworkOnMainThreadException ee) {
            Logger.error("HttpLog", "intercept  : " + host + "——    " + ee);
            // The IOException carries the host and the exception text, not the original exception
            // as its cause.
            throw new IOException(host + "—— " + ee);
        } catch (Exception e) {
            if (e != null && e.getCause() != null) {
                // A timeout is recognised only when it is the direct cause of the caught
                // exception.
                if (e.getCause() instanceof SocketTimeoutException) {
                    Logger.error("HttpLog", "intercept  : " + host + "—— TimeOut     " + e.getMessage());
                    throw new IOException(host + "—— TimeOut   " + e.getMessage());
                }
            }
            Logger.error("HttpLog", "intercept  : " + host + "——    " + e);
            throw new IOException(host + "—— " + e);
        }
    }
}
