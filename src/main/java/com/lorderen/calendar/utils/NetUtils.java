/*
 * Sends tracking reports described by Rpt entries over one shared OkHttpClient. Each entry with a
 * URL becomes its own asynchronous call: POST with bd as an XML body when mt is 1, GET otherwise.
 * Failures are only logged, and responses are closed unread. sendReport is the same call under
 * another name.
 */
package com.lorderen.calendar.utils;

import android.content.Context;

import com.lorderen.calendar.bean.Rpt;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetUtils {

    public static final MediaType xmlMediaType = MediaType.parse("text/xml; charset=utf-8");

    /**
     * Rpt.mt 为 1 时用 POST 提交 bd，其余用 GET
     */
    public static final int METHOD_POST = 1;

    /**
     * One client serves all reports, so the calls share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 逐条上报，请求在 OkHttp 的后台线程里发出
     */
    public static void sendReports(Context context, List<Rpt> rpts) {
        if (rpts == null) {
            return;
        }
        for (Rpt rpt : rpts) {
            // Null entries and entries without a URL are skipped without stopping the rest.
            if (rpt == null || rpt.url == null || rpt.url.isEmpty()) {
                continue;
            }
            Request.Builder builder = new Request.Builder().url(rpt.url);
            if (rpt.mt == METHOD_POST) {
                // A null bd is sent as an empty body.
                builder.post(RequestBody.create(xmlMediaType, rpt.bd == null ? "" : rpt.bd));
            }
            client.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.logError("上报失败 " + rpt.url + " " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing the response releases its connection for reuse; the body is never
                    // read.
                    response.close();
                }
            });
        }
    }

    public static void sendReport(Context context, List<Rpt> rpts) {
        sendReports(context, rpts);
    }
}
