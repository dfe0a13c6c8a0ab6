/*
 * Decides whether a URL belongs to a domain allowed cookies, using a static list copied from the
 * RecordAction store on every construction. Separately, the first construction that finds the host
 * set empty starts a background thread that fills it from the bundled asset file. Both collections
 * are static, so every instance shares the latest load. The domain list is refreshed
 * synchronously, but the host set may still be filling after the constructor returns.
 */
package com.lorderen.calendar.widget.Browser;

import android.content.Context;
import android.content.res.AssetManager;

import com.lorderen.calendar.bean.RecordAction;
import com.lorderen.calendar.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Cookie {
    /**
     * Wrapped as a synchronized set because the loader thread adds entries while other threads may
     * read the set.
     */
    private static final Set<String> hosts = Collections.synchronizedSet(new HashSet<String>());
    private static final List<String> domains = new ArrayList<>();
    private static final Locale locale = Locale.getDefault();
    private final Context context;

    public Cookie(Context context) {
        this.context = context;

        // Hosts are loaded only when the set is empty, but domains are re-read from the store on
        // every construction.
        if (hosts.isEmpty()) loadCookieHosts(context);
        loadCookieDomains(context);
    }

    /**
     * Static synchronized so overlapping constructors cannot interleave clear and addAll on the
     * shared list.
     */
    private static synchronized void loadCookieDomains(Context context) {
        RecordAction action = new RecordAction(context);
        action.open(false);

        domains.clear();
        domains.addAll(action.listDomainsCookie());

        action.close();
    }

    private static void loadCookieHosts(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetManager assetManager = context.getAssets();

                String line;
                // Each line of the asset is one host, lower-cased with the default locale;
                // try-with-resources closes the reader even after a read error.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open("cookieHosts.txt")))) {
                    while ((line = reader.readLine()) != null) {
                        hosts.add(line.toLowerCase(locale));
                    }
                } catch (IOException e) {
                    // On a read failure, only the error is logged, and any hosts already added
                    // stay in the set.
                    Logger.logError("Error loading hosts" + e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * Substring test over the loaded domains; returns false while the domain list is empty.
     */
    public boolean matchesCookieDomain(String url) {
        for (String domain : domains) {
            if (url.contains(domain))
                return true;
        }

        return false;
    }
}
