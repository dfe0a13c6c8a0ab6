// Stand-in for the GDT (com.qq.e) ad SDK: SplashAD. No network: a fetch loads one blank placeholder
// view (onADLoaded, or onNoAD without a position id); shown in a container it reports present and
// exposure, ticks down once a second and ends by itself (onADDismissed) when the countdown is over.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    public static final long COUNTDOWN_MS = 3000;
    private static final long AD_VALID_MS = 30 * 60 * 1000;

    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View adView;

    /**
     * fetchDelay is ignored here, while in the GDT SDK it caps how long the fetch may wait before
     * it gives up with onNoAD.
     */
    public SplashAD(Activity activity, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        fetch(null);
    }

    public void fetchAndShowIn(ViewGroup container) {
        fetch(container);
    }

    private void fetch(ViewGroup container) {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "position id is empty"));
                return;
            }
            adView = new View(activity);
            listener.onADLoaded(System.currentTimeMillis() + AD_VALID_MS);
            if (container != null) {
                showAd(container);
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (adView == null || adView.getParent() != null) {
            return;
        }
        // No tap on this placeholder ever reaches onADClicked here, unlike the GDT SDK, which
        // reports taps on the splash ad.
        container.addView(adView);
        if (skipView != null) {
            skipView.setOnClickListener(v -> {
                handler.removeCallbacksAndMessages(null);
                listener.onADDismissed();
            });
        }
        listener.onADPresent();
        listener.onADExposure();
        tick(COUNTDOWN_MS);
    }

    private void tick(long left) {
        if (left <= 0) {
            listener.onADDismissed();
            return;
        }
        listener.onADTick(left);
        handler.postDelayed(() -> tick(left - 1000), 1000);
    }
}
