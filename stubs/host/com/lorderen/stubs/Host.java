package com.lorderen.stubs;

import android.provider.CalendarContract;

import org.robolectric.Robolectric;

/**
 * Host set-up shared by the start and the tests (stands in for a device with the app's servers and a
 * system calendar): starts the server stand-in, points the app's server setting (system property
 * calendar.server, read once by Api) at it and registers the calendar provider stand-in.
 * Call it first, before anything touches com.lorderen.calendar.api.Api.
 */
public final class Host {

    private Host() {
    }

    public static StubServer prepare() {
        StubServer server = StubServer.shared();
        System.setProperty("calendar.server", server.baseUrl());
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        return server;
    }
}
