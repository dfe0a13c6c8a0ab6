/*
 * Shows a launch screen that decides whether to display an opening ad before moving on to
 * MainActivity. On the first launch onCreate asks ConfigPresenter for config, and its updateConfig
 * callback stores the splash and locker settings and passes the splash item to handleAdItem; later
 * launches read the stored item through loadCachedAd. handleAdItem shows the ad only while it has
 * not expired, and showSplashAd picks a full-screen video, a TTAdNative splash or a SplashAD
 * splash by flag and ad type. Ad errors, timeouts, skips, closes and dismissals call
 * onSplashFinished, which uses finishRequested so MainActivity is started once.
 */
package com.lorderen.calendar.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.lorderen.app.App;
import com.lorderen.calendar.PhoneUtils;
import com.lorderen.calendar.R;
import com.lorderen.calendar.WeakHandler;
import com.lorderen.calendar.api.ConfigPresenter;
import com.lorderen.calendar.api.GetConfigView;
import com.lorderen.calendar.bean.HomeRespone;
import com.lorderen.calendar.bean.NewsItem;
import com.lorderen.calendar.utils.Encode;
import com.lorderen.calendar.utils.Logger;
import com.lorderen.calendar.utils.NetUtils;
import com.lorderen.calendar.utils.NetworkUtils;
import com.lorderen.calendar.utils.SPUtil;
import com.lorderen.calendar.utils.SharePreferenceMgr;
import com.lorderen.calendar.utils.TTAdManagerHolder;

/**
 * Acts as its own SplashAD listener, config view and handler target, so SDK and presenter
 * callbacks all land on this instance.
 */
public class SplashActivity extends Activity implements View.OnClickListener, GetConfigView, WeakHandler.IHandler, SplashADListener {

    private static final String TAG = SplashActivity.class.getSimpleName();

    @BindView(R.id.splash_container)
    ViewGroup mSplashContainer;
    @BindView(R.id.splash_holder)
    ImageView splash_holder;
    private TextView skipView;
    /**
     * The ad item being handled; set by handleAdItem and read for its rpt_s reports and as the
     * extra passed to MainActivity.
     */
    NewsItem openAd;
    /**
     * Set by the first onSplashFinished call so that several ad callbacks firing in turn cannot
     * start MainActivity more than once.
     */
    boolean finishRequested;
    /**
     * True only when updateConfig received null data; it makes goToMainDelayed wait out the rest
     * of splashTimeout.
     */
    boolean configFailed;
    /**
     * Set by either SDK's click callback; onResume then ends the splash when the user comes back
     * from the ad's target.
     */
    boolean adClicked;
    /**
     * Minimum splash length in milliseconds used by getRemainingDelay.
     */
    private static int splashTimeout = 1000;
    /**
     * Set in onCreate and again when a SplashAD load starts; the base time for getRemainingDelay.
     */
    private long startTime;

    /**
     * Runs the delayed launch after a config failure; its pending tasks are removed in onDestroy.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Set by onResume and cleared by onPause, so onResume sees it true only if it ran again
     * without an onPause in between.
     */
    private boolean hasResumed = false;
    private TTAdNative ttAdNative;
    TTSplashAd splashAd;
    SplashAD gdtSplashAd;
    /**
     * When true the SplashAD is only fetched and then shown from onADLoaded instead of being
     * fetched and shown in one call.
     */
    private boolean fetchOnly = false;

    /**
     * Reads the item saveOpenAd stored under "open_ad" on an earlier launch; if nothing usable
     * comes back, handleAdItem ends the splash.
     */
    private void loadCachedAd() {
        handleAdItem((NewsItem) SPUtil.getObject(this, "open_ad"));
    }

    private void handleAdItem(NewsItem item) {
        openAd = item;
        // An expiry of 0 means the ad never expires; otherwise it is the absolute millisecond time
        // set by saveOpenAd, so an ad stored to expire 1000 ms from now is still shown.
        if (openAd != null && (openAd.getExpiredTime() > System.currentTimeMillis() || openAd.getExpiredTime() == 0)) {
            showSplashAd();
        } else {
            onSplashFinished();
        }
    }

    /**
     * Requests a TTAdNative splash sized 1080x1920 with a 5000 ms timeout; ttAdNative must already
     * be created by showSplashAd. A load error or timeout ends the splash, and a loaded ad is kept
     * in splashAd and displayed.
     */
    private void loadCsjSplashAd() {
        String codeId = getString(R.string.csj_kp_code_id);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                Logger.logDebug(TAG, "onError=====" + message);
                onSplashFinished();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                Logger.logDebug(TAG, "开屏广告请求成功");
                SplashActivity.this.splashAd = splashAd;
                showCsjSplash(splashAd);
            }

            @MainThread
            @Override
            public void onTimeout() {
                Logger.logDebug(TAG, "onTimeout=========");
                onSplashFinished();
            }
        }, 5000);
    }

    /**
     * Resets startTime and creates the SplashAD with this activity as listener, so results arrive
     * in onADLoaded, onNoAD and onADDismissed; with fetchOnly it only fetches, otherwise it
     * fetches and shows in adContainer.
     */
    private void loadGdtSplashAd(Activity activity, ViewGroup adContainer, View skipView, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        startTime = System.currentTimeMillis();
        gdtSplashAd = new SplashAD(activity, skipView, posId, adListener, 5000);
        if (fetchOnly) {
            gdtSplashAd.fetchAdOnly();
        } else {
            gdtSplashAd.fetchAndShowIn(adContainer);
        }
    }

    /**
     * Loads a full-screen video ad and shows it as soon as it loads; its impression is reported in
     * onAdShow, and the splash ends when the video closes or fails to load.
     */
    private void loadFullScreenVideoAd(String codeId, int orientation) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setOrientation(orientation)
                .build();
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Logger.logError("onFullScreenVideoAdLoad onRewardVideoAdLoad == rewardVideoAd loaded");
                fullScreenVideoAd = ad;
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdVideoBarClick() {
                        Logger.logError("onFullScreenVideoAdLoad onAdVideoBarClick == rewardVideoAd loaded");
                    }

                    @Override
                    public void onAdClose() {
                        Logger.logError("onFullScreenVideoAdLoad onAdClose == rewardVideoAd loaded");
                        onSplashFinished();
                    }

                    @Override
                    public void onAdShow() {
                        Logger.logError("onFullScreenVideoAdLoad onAdShow == rewardVideoAd loaded");
                        reportAdShown();
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.logError("onFullScreenVideoAdLoad onVideoComplete == rewardVideoAd loaded");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.logError("onFullScreenVideoAdLoad onSkippedVideo == rewardVideoAd loaded");
                    }

                });
                fullScreenVideoAd.showFullScreenVideoAd(SplashActivity.this);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.logError("onFullScreenVideoAdLoad onError == rewardVideoAd loaded");
                onSplashFinished();
            }

            @Override
            public void onFullScreenVideoCached() {
                Logger.logError("onFullScreenVideoAdLoad onFullScreenVideoCached == rewardVideoAd loaded");
            }
        });
    }

    /**
     * The loaded full-screen video ad, set in onFullScreenVideoAdLoad.
     */
    TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * When set, showSplashAd uses the full-screen video path ahead of any ad-type check.
     */
    boolean useFullScreenVideo = false;

    /**
     * Returns how much of splashTimeout is left, never less than 1 ms. With splashTimeout 1000 and
     * 300 ms passed it returns 700; after 1200 ms it returns 1.
     */
    public static long getRemainingDelay(long startTime) {
        long passed = System.currentTimeMillis() - startTime;
        long waitTime = passed > splashTimeout ? 0 : splashTimeout - passed;
        if (waitTime <= 0) {
            waitTime = 1;
        }
        return waitTime;
    }

    /**
     * The common exit for the ad paths; the first call wins and any later call returns at once.
     */
    private void onSplashFinished() {
        if (finishRequested) {
            return;
        }
        finishRequested = true;
        goToMainDelayed(false);
    }

    /**
     * Moves to the UI thread before launching MainActivity; onSplashFinished always passes false,
     * so that path adds no ad extras.
     */
    private void goToMainDelayed(boolean withAd) {
        runOnUiThread(() -> {
            if (configFailed) {
                // Only after a config failure is the launch held back, so the splash stays up for
                // the rest of splashTimeout.
                long waitTime = getRemainingDelay(startTime);
                handler.postDelayed(() -> {
                    startMainActivity(withAd);
                    finish();
                }, waitTime);
            } else {
                startMainActivity(withAd);
                finish();
            }
        });
    }

    /**
     * Chooses the ad path on the UI thread: full-screen video when useFullScreenVideo is set, a
     * TTAdNative splash for ad type 5, a SplashAD splash for ad type 9; any other type ends the
     * splash.
     */
    private void showSplashAd() {
        if (openAd == null) return;
        runOnUiThread(() -> {
            if (useFullScreenVideo) {
                // ttAdNative must exist before a TT load, so it is created here on each TT path.
                ttAdNative = TTAdManagerHolder.getAdManager().createAdNative(SplashActivity.this);
                // orientation 1: vertical
                loadFullScreenVideoAd(getString(R.string.csj_qp_code_v_id), 1);
                return;
            }
            if (openAd.getAdType() == 5) {
                ttAdNative = TTAdManagerHolder.getAdManager().createAdNative(SplashActivity.this);
                loadCsjSplashAd();
                return;
            }
            if (openAd.getAdType() == 9) {
                // The container is made visible before the SplashAD draws into it.
                mSplashContainer.setVisibility(View.VISIBLE);
                loadGdtSplashAd(SplashActivity.this, mSplashContainer, skipView, getString(R.string.gdt_key), getString(R.string.gdt_splash_ad_id), SplashActivity.this, 0);
                return;
            }
            onSplashFinished();
        });
    }

    private void finishSplashAd() {
        onSplashFinished();
    }

    /**
     * Stores whether the locker is on and, unless hasLocker is 0, the locker ad under
     * "lock_open_ad". Any value other than 1 stores false, but only 0 skips saving the ad.
     */
    private void saveLockerConfig(int hasLocker, NewsItem lockerResponse) {
        SPUtil.put(this.getApplicationContext(), "show_locker", hasLocker == 1);
        if (hasLocker == 0) {
            return;
        }

        if (lockerResponse != null && lockerResponse.getExpiredTime() != 0) {
            // Turns a relative expiry in seconds into an absolute time in ms, e.g. 60 becomes now
            // plus 60000; 0 stays 0, meaning no expiry.
            lockerResponse.setExpiredTime(System.currentTimeMillis() + lockerResponse.getExpiredTime() * 1000);
        }

        SPUtil.putObject(this.getApplicationContext(), "lock_open_ad", lockerResponse);
    }

    /**
     * Stores the splash item for later launches under "open_ad" after the same
     * seconds-to-absolute-ms expiry conversion that handleAdItem checks.
     */
    private void saveOpenAd(NewsItem openResponse) {
        if (openResponse != null && openResponse.getExpiredTime() != 0) {
            openResponse.setExpiredTime(System.currentTimeMillis() + openResponse.getExpiredTime() * 1000);
        }

        SPUtil.putObject(this.getApplicationContext(), "open_ad", openResponse);
    }

    /**
     * Sends the show reports in openAd.rpt_s; openAd must be non-null, which holds on the paths
     * reached through showSplashAd.
     */
    private void reportAdShown() {
        NetUtils.sendReports(getApplicationContext(), openAd.rpt_s);
        Logger.logError("showADEvent=======");
    }

    /**
     * Puts the SDK's splash view into the container, hides the placeholder image and reports the
     * show. If the view or container is missing or the activity is finishing, the splash ends, yet
     * the listeners below are still attached.
     */
    private void showCsjSplash(TTSplashAd splashAd) {
        if (splashAd == null) {
            onSplashFinished();
            return;
        }
        View splashView = splashAd.getSplashView();
        if (splashView == null || mSplashContainer == null || isFinishing()) {
            onSplashFinished();
        } else {
            splash_holder.setVisibility(View.GONE);
            mSplashContainer.setVisibility(View.VISIBLE);

            mSplashContainer.bringToFront();
            reportAdShown();
            // Clears any earlier child so only this ad's view is shown.
            mSplashContainer.removeAllViews();

            mSplashContainer.addView(splashView);
        }

        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Logger.logDebug(TAG, "onAdClicked");
                // A click does not end the splash here; onResume does once the user returns.
                adClicked = true;
            }

            @Override
            public void onAdShow(View view, int type) {
                Logger.logDebug(TAG, "");
            }

            @Override
            public void onAdSkip() {
                Logger.logDebug(TAG, "");
                onSplashFinished();
            }

            @Override
            public void onAdTimeOver() {
                Logger.logDebug(TAG, "onAdTimeOver");
                onSplashFinished();
            }
        });
        // Only download-type ads get a download listener, which logs the first active-download
        // callback once.
        if (splashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            splashAd.setDownloadListener(new TTAppDownloadListener() {
                boolean downloadActiveLogged = false;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloadActiveLogged) {
                        Logger.logDebug(TAG, "");
                        downloadActiveLogged = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }

    /**
     * Opens MainActivity and finishes this one; with withAd the current openAd is passed as
     * "new_item" together with type "open_id".
     */
    private void startMainActivity(boolean withAd) {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        if (withAd) {
            intent.putExtra("new_item", openAd);
            intent.putExtra("type", "open_id");
        }
        startActivity(intent);
        SplashActivity.this.finish();
    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void hideDialog() {

    }

    @Override
    public void onADClicked() {
        // As with the TTAdNative splash, a click only sets the flag that onResume checks.
        adClicked = true;
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        finishSplashAd();
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    /**
     * Hides the placeholder and reports the SplashAD show when openAd is set; in fetch-only mode
     * the fetched ad is displayed now.
     */
    @Override
    public void onADLoaded(long expireTimestamp) {
        Log.i("AD_DEMO", "SplashADonADLoaded");
        splash_holder.setVisibility(View.GONE);
        if (openAd != null) {
            NetUtils.sendReports(getApplicationContext(), openAd.rpt_s);
        }
        if (fetchOnly) gdtSplashAd.showAd(mSplashContainer);
    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished);
    }

    /**
     * Left empty so a back press does not leave the splash.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * With no network it shows a toast and finishes without opening MainActivity.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(SplashActivity.this, "无网络请检查你的网络", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_gdt_splash);
        ButterKnife.bind(this);
        startTime = System.currentTimeMillis();
        // On the first launch the flag is cleared and config is fetched, and updateConfig carries
        // the flow on; later launches use the cached ad with no config request.
        boolean firstRun = (boolean) SPUtil.get(this, "first_run", true);
        if (firstRun) {
            SPUtil.put(this, "first_run", false);
            ConfigPresenter configPresenter = new ConfigPresenter();
            configPresenter.attachView(this);
            configPresenter.getConfig();
        } else {
            loadCachedAd();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed launch so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home key events so they are not handled further.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i("AD_DEMO", "" + adError.getErrorMsg());
        // A failed SplashAD load goes straight to MainActivity.
        onSplashFinished();
    }


    @Override
    protected void onPause() {
        super.onPause();
        hasResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ends the splash on return after an ad click or on a repeated resume; a first resume only
        // sets hasResumed.
        if (hasResumed || adClicked) {
            finishSplashAd();
        }
        hasResumed = true;
    }

    @Override
    public void showDialog() {

    }

    /**
     * Null data marks config as failed so the exit waits out splashTimeout. Otherwise the response
     * is kept in App.homeResponse, the splash and locker ads are stored and the splash item is
     * shown; saveOpenAd must run first because it rewrites that same item's expiry to the absolute
     * time handleAdItem compares.
     */
    @Override
    public void updateConfig(HomeRespone data) {
        if (data == null) {
            configFailed = true;
            onSplashFinished();
            return;
        }
        App.homeResponse = data;
        saveOpenAd(data.splash);
        saveLockerConfig(data.lock_available, data.locker);
        handleAdItem(data.splash);
    }

    /**
     * Copies a location's latitude, longitude and accuracy into the PhoneUtils statics; a null
     * location is ignored. Called from SplashLocationListener.
     */
    public void saveLocation(Location location) {
        if (location == null) {
            return;
        }
        PhoneUtils.latitude = location.getLatitude();
        PhoneUtils.longitude = location.getLongitude();
        PhoneUtils.accuracy = location.getAccuracy();

        if (new String().equals(SharePreferenceMgr.getValue(this, Encode.decodeToString(new byte[]{}), new String()))) {
            //首次的时候需要赋值
            SharePreferenceMgr.putValue(this, Encode.decodeToString(new byte[]{}), PhoneUtils.latitude + new String());
            SharePreferenceMgr.putValue(this, Encode.decodeToString(new byte[]{}), PhoneUtils.longitude + new String());
            SharePreferenceMgr.putValue(this, Encode.decodeToString(new byte[]{}), PhoneUtils.accuracy + new String());
        }
    }
}
