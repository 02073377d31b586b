package com.rensarix.datareport;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.rensarix.datareport.database.ReportDatabase;
import com.rensarix.datareport.model.ReportDataCache;
import com.sollario.mall.base.dataReport.DataReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/**
 * Usage statistics: the app's events are stored in the report table, and the upload loop that the
 * app's start runs posts them, grouped by token and session, to the report URL of its config (the
 * stand-in server, which stores them); what the server took leaves the table.
 */
@RunWith(RobolectricTestRunner.class)
public class DataReportUploadTest {

    @Test
    public void storedEventsArePostedByTokenAndLeaveTheTable() throws Exception {
        StubServer server = startApp();
        String token = signIn(server, "13800009001");
        DataReporter.getInstance().reportEvent(app(), 101, new String[]{"a", "b"});

        // the upload cycles run on the main looper's clock
        String sent = await(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)), () -> {
            String all = "";
            for (JsonObject call : server.calls("mall.report.event")) {
                all += call.get("body") + "\n";
            }
            return all.contains("\"eventId\":101") ? all : null;
        });
        String withToken = null;
        for (String group : sent.split("\n")) {
            if (group.contains("\"eventId\":101") && group.contains(token)) {
                withToken = group;
            }
        }
        assertTrue(sent, withToken != null && withToken.contains("\"p1\":\"a\"") && withToken.contains("\"p2\":\"b\""));
        await(() -> {
            List<ReportDataCache> left = ReportDatabase.getInstance(app()).queryData(100);
            if (left != null) {
                for (ReportDataCache row : left) {
                    if (row.getEventId() == 101) {
                        return false;
                    }
                }
            }
            return true;
        });
    }
}
