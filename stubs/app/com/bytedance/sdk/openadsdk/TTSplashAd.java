// Stand-in for the CSJ (bytedance openadsdk) ad SDK: TTSplashAd, a blank placeholder splash that
// reports its show and then ends by itself after a short countdown (onAdTimeOver).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {
    public static final long COUNTDOWN_MS = 3000;

    private final View splashView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TTAppDownloadListener downloadListener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        splashView = new View(context);
    }

    public View getSplashView() {
        return splashView;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /**
     * Here setting the listener starts onAdShow and a fixed countdown even if the view never
     * appears; the SDK reports the show once the splash is on screen.
     */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> listener.onAdShow(splashView, getInteractionType()));
        handler.postDelayed(listener::onAdTimeOver, COUNTDOWN_MS);
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }
}
