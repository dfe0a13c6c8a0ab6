/*
 * Mirrors the blocked-domain list from the RecordAction store into a static list shared by all
 * instances, reloading it each time an AdBlock is built. isBlockedUrl then checks any URL against
 * that list in memory without opening the store again.
 */
package com.lorderen.calendar.widget.Browser;

import android.content.Context;

import com.lorderen.calendar.bean.RecordAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdBlock {
    private static final List<String> domains = new ArrayList<>();
    private static final Locale locale = Locale.getDefault();
    private final Context context;

    public AdBlock(Context context) {
        this.context = context;
        loadDomains(context);
    }

    /**
     * The method is static synchronized, so two constructors on different threads cannot
     * interleave clear and addAll on the shared list.
     */
    private static synchronized void loadDomains(Context context) {
        RecordAction action = new RecordAction(context);
        action.open(false);

        domains.clear();
        domains.addAll(action.listDomains());

        action.close();
    }

    boolean isBlocked(String url) {
        return false;
    }

    /**
     * A URL counts as blocked when any stored domain appears anywhere in its text, including its
     * path or query.
     */
    public boolean isBlockedUrl(String url) {
        for (String domain : domains) {
            if (url.contains(domain))
                return true;
        }
        return false;
    }
}
