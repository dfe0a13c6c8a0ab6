/*
 * Checks that report entries and an ad event reach the stub server from Host.prepare(). Two Rpt
 * entries go through NetUtils.sendReports, one without a body and one with an XML body.
 * App.reportAdEvent fires alongside them, and the test then polls the server's hit log until every
 * expected path is seen. A nanoTime tag keeps the report paths unique, so hits left by earlier
 * tests on the same server cannot satisfy the check.
 */
package com.lorderen.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorderen.app.App;
import com.lorderen.calendar.bean.Rpt;
import com.lorderen.calendar.utils.NetUtils;
import com.lorderen.stubs.Host;
import com.lorderen.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Reports go to their urls, by GET or by POST with their body. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void reportsAndAdEventReachTheServer() throws Exception {
        StubServer server = Host.prepare();
        String tag = String.valueOf(System.nanoTime());
        String adEvent = "rpt/ad?type=9&event=1&position=2";
        // The ad-event path carries no unique tag, so the hits already on the server are counted
        // first; the final assertion needs exactly one more than this baseline.
        int adEvents = server.hitCount(adEvent);
        NetUtils.sendReports(RuntimeEnvironment.getApplication(), Arrays.asList(
                new Rpt(null, null, server.baseUrl() + "rpt/s?t=" + tag, 0, null),
                new Rpt(null, null, server.baseUrl() + "rpt/c?t=" + tag, 1, "<r>" + tag + "</r>")));
        App.reportAdEvent(9, 1, 2);
        List<String> expected = Arrays.asList("rpt/s?t=" + tag, "rpt/c?t=" + tag);
        // The sends finish on other threads, so this polls up to 100 times at 50 ms, about five
        // seconds, and leaves early once both report paths and the extra ad hit are present.
        for (int i = 0; i < 100 && !(server.hits().containsAll(expected) && server.hitCount(adEvent) > adEvents); i++) {
            Thread.sleep(50);
        }
        assertTrue(server.hits().toString(), server.hits().containsAll(expected));
        assertEquals(adEvents + 1, server.hitCount(adEvent));
    }
}
