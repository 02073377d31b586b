package com.rensarix.datareport;

import android.content.Context;
import android.os.Looper;

import com.rensarix.datareport.controller.DataReport;
import com.rensarix.datareport.controller.ReportImpl;
import com.rensarix.datareport.database.ReportDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Usage statistics: events are stored in the report table, the upload loop posts them grouped by
 * token and session to the report server, and only a group the server accepted is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class DataReportUploadTest {

    private HttpServer server;
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private final AtomicReference<String> reply = new AtomicReference<>("{\"status\":\"1\",\"msg\":\"busy\"}");
    private Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            posts.add(exchange.getRequestHeaders().getFirst("X-Host") + " " + body.toString("UTF-8"));
            byte[] out = reply.get().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void storedEventsArePostedAndRemovedOnlyWhenAccepted() throws Exception {
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
        BaseDataReport report = new BaseDataReport();
        report.init(context, new ReportImpl(context) {
            @Override
            public String getUrl() {
                return url;
            }
        });
        // the database is a process-wide singleton: start from an empty table
        ReportDatabase.getInstance(context).getWritableDatabase().delete("t_report_data", null, null);
        ((DataReport) report).reportEvent(context, 101, "tok1", "a", "b");
        ((DataReport) report).reportEvent(context, 102, null, "c");
        assertEquals(2, ReportDatabase.getInstance(context).queryData(10).size());

        // first cycle: the server refuses, so the rows stay for the next cycle
        runCycle();
        await(() -> count("mall.report.event ") == 2 && nextTaskQueued());
        assertEquals(2, ReportDatabase.getInstance(context).queryData(10).size());
        assertEquals(1, count("mall.report.start-up "));
        String tokenGroup = find("\"token\":\"tok1\"");
        assertNotNull(tokenGroup);
        assertTrue(tokenGroup, tokenGroup.contains("\"eventId\":101") && tokenGroup.contains("\"p1\":\"a\"")
                && tokenGroup.contains("\"p2\":\"b\"") && !tokenGroup.contains("\"eventId\":102"));

        // next cycle: the server takes both groups and the table empties
        reply.set("{\"status\":\"0\",\"msg\":\"\",\"data\":{\"wifiInterval\":5,\"cellInterval\":5}}");
        runCycle();
        await(() -> count("mall.report.event ") == 4 && nextTaskQueued());
        assertNull(ReportDatabase.getInstance(context).queryData(10));
    }

    private void runCycle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private boolean nextTaskQueued() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0;
    }

    private long count(String prefix) {
        return posts.stream().filter(p -> p.startsWith(prefix)).count();
    }

    private String find(String part) {
        return posts.stream().filter(p -> p.contains(part)).findFirst().orElse(null);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
