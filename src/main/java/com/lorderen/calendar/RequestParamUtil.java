/*
 * Builds the XML request text. getRequest captures the channel and version name, the build methods
 * wrap them with per-call elements in a request root, and encryptParams passes the text to
 * DesUtils with KEY. App's context must be set before getRequest runs.
 */
package com.lorderen.calendar;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lorderen.app.App;
import com.lorderen.calendar.utils.DesUtils;

/**
 * 接口请求参数：xml 文本，DES 加密后作为请求体
 */
public class RequestParamUtil {

    /**
     * Its bytes are the key given to DesUtils.encrypt, so changing it changes every encrypted
     * body.
     */
    public static final String KEY = "cl8286kd";

    public static Request getRequest() {
        return new Request(App.getChannel(), getVersionName(App.getContext()));
    }

    public static String encryptParams(String text) {
        return DesUtils.encrypt(KEY.getBytes(), text);
    }

    private static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing versionName becomes an empty element rather than the text "null".
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static class Request {
        private final String channel;
        private final String version;

        Request(String channel, String version) {
            this.channel = channel;
            this.version = version;
        }

        public String buildAppDetailParams(String appId, String pkg) {
            return build(element("app_id", appId) + element("package_name", pkg));
        }

        public String buildSearchParams(String keyword) {
            return build(element("keyword", keyword));
        }

        public String buildAppListParams() {
            return build("");
        }

        @Override
        public String toString() {
            return build("");
        }

        private String build(String extra) {
            // Every request starts with channel, then version. For example,
            // buildSearchParams("a&b") yields
            // <request><channel>…</channel><version>…</version><keyword>a&amp;b</keyword></request>.
            return "<request>" + element("channel", channel) + element("version", version) + extra + "</request>";
        }

        private static String element(String name, String value) {
            // Escapes & first so the entities added next are not escaped twice; null becomes an
            // empty element.
            String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            return "<" + name + ">" + text + "</" + name + ">";
        }
    }
}
