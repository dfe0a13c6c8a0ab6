/*
 * Receives package-stats results but ignores them; the callback prepares a Looper on its calling
 * thread and enters its loop, which blocks there.
 */
package com.lorderen.calendar.utils;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.os.RemoteException;

final class StatsObserver extends IPackageStatsObserver.Stub
{
	@Override
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
    throws RemoteException {
		Looper.prepare();
		Looper.loop();
	}
}
