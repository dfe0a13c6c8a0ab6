/*
 * Runs the app's three-page main screen: a bottom navigation bar and a pager that are kept in
 * sync. Startup work is layered on top. On creation the screen asks for phone and calendar
 * permissions, shows a consent dialog for one channel and may load a one-off interstitial ad. It
 * then applies the home configuration, taken either from App.homeResponse or from ConfigPresenter,
 * which calls back into updateConfig. updateConfig stores ad entries and server domains through
 * SPUtil for other screens and may offer an app update that downloads through DownloadManager.
 * insertAd and updateDialog are kept so that onDestroy can release them.
 */
package com.lorderen.calendar.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorderen.app.App;
import com.lorderen.calendar.R;
import com.lorderen.calendar.api.ConfigPresenter;
import com.lorderen.calendar.api.GetConfigView;
import com.lorderen.calendar.base.activity.BaseActivity;
import com.lorderen.calendar.base.fragment.FragmentAdapter;
import com.lorderen.calendar.bean.HomeRespone;
import com.lorderen.calendar.bean.NewsItem;
import com.lorderen.calendar.bean.Version;
import com.lorderen.calendar.download.DownloadManager;
import com.lorderen.calendar.net.bean.AppData;
import com.lorderen.calendar.utils.HelperUnit;
import com.lorderen.calendar.utils.Logger;
import com.lorderen.calendar.utils.SPUtil;
import com.lorderen.calendar.utils.TTAdManagerHolder;
import com.lorderen.calendar.utils.Utils;
import com.lorderen.calendar.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements GetConfigView {

    /**
     * Assigned by MainActivity_ViewBinding from the inflated layout. These fields must stay
     * non-private so that class, in the same package, can write them.
     */
    @BindView(R.id.nav_view)
    BottomNavigationView nav_view;
    @BindView(R.id.viewpager)
    NoScrollViewPager viewpager;

    FragmentAdapter adapter;
   /**
    * Time in ms of the last back press that showed the exit hint. It is zero until the first
    * press, so the first press always shows the hint.
    */
   long lastBackPressTime;


    private Dialog agreementDialog;
    /**
     * Mirrors the stored first_cp_ad_count. It is read in initViews and incremented on every
     * impression, so the interstitial stops loading after two shows across launches.
     */
    int adShowCount=0;
   /**
    * The interstitial currently loaded. It is set in onNativeExpressAdLoad, rendered, displayed on
    * render success and destroyed in onDestroy.
    */
   TTNativeExpressAd insertAd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Wires the ad's callbacks. Clicks and impressions are reported through App.reportAdEvent,
     * impressions are also counted, and render success triggers the display, so the ad is shown
     * only after rendering completes. Download callbacks are attached only to ads whose
     * interaction type is download.
     */
    private void bindExpressAdListeners(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Logger.logError("广告被点击");
                App.reportAdEvent(9,1,2);
            }

            @Override
            public void onAdDismiss() {
                Logger.logError("广告关闭");
            }

            @Override
            public void onAdShow(View view, int type) {
                Logger.logError("广告展示");
                // Stored after each impression so the limit checked in initViews survives
                // restarts. For example, after the second show the stored count is 2 and later
                // launches skip loading.
                adShowCount++;
                SPUtil.put(MainActivity.this, "first_cp_ad_count", adShowCount);
                App.reportAdEvent(9,0,2);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Logger.logError(msg+" code:"+code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Logger.logError("渲染成功====");
                // Displays insertAd rather than the view argument. This is the ad just rendered,
                // because loadInteractionAd assigns insertAd before calling render.
                insertAd.showInteractionExpressAd(MainActivity.this);
            }
        });
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            // Per-listener flag, so the "downloading" toast appears once per ad even though
            // onDownloadActive fires repeatedly as progress changes.
            boolean hasShow=false;
            @Override
            public void onIdle() {
                Logger.logError("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Download callbacks can arrive after the activity has started closing, so no
                // toast is shown with a finishing or destroyed activity as context.
                if (isFinishing()||isDestroyed()){
                    return;
                }
                if (!hasShow) {
                    hasShow=true;
                    Toast.makeText(MainActivity.this,"下载中，点击暂停!",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (isFinishing()||isDestroyed()){
                    return;
                }
                Toast.makeText(MainActivity.this,"下载暂停，点击继续 ",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (isFinishing()||isDestroyed()){
                    return;
                }
                Toast.makeText(MainActivity.this,"下载失败，点击重新下载 ！ ",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (isFinishing()||isDestroyed()){
                    return;
                }
                Toast.makeText(MainActivity.this,"点击马上安装",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (isFinishing()||isDestroyed()){
                    return;
                }
                Toast.makeText(MainActivity.this,"安装完成，点击图片打开",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sets up navigation and the pager, decides whether to load the interstitial, then applies the
     * configuration.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        applyStatusBarMode();
        nav_view.setItemIconTintList(null);
        adapter = new FragmentAdapter(getSupportFragmentManager());
        viewpager = findViewById(R.id.viewpager);
        viewpager.setAdapter(adapter);

        // Checked items use the accent colour and unchecked items use black. The first state row
        // matches state_checked and the second its negation, and the first matching row wins.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}},
                new int[]{Color.parseColor("#f4b733"), getResources().getColor(R.color.black)});

        ColorStateList colorTextStateList = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}},
                new int[]{Color.parseColor("#f4b733"), getResources().getColor(R.color.black)});

        //设置按钮的颜色　　
        nav_view.setItemIconTintList(colorStateList);
        nav_view.setItemTextColor(colorTextStateList);
        initNavListeners();
        nav_view.getMenu().getItem(0).setChecked(true);

        // For the channel that gets the agreement dialog, the interstitial is never loaded. Other
        // channels load it while fewer than two impressions are recorded: a count of 1 loads, a
        // count of 2 does not.
        if (!"Calendar_0914".equals(App.getChannel())) {
            adShowCount= (int) SPUtil.get(this,"first_cp_ad_count",0);
            if (adShowCount<2){
                loadInteractionAd();
            }
        }
        // Uses the app-wide cached response when one exists. Otherwise the presenter fetches the
        // configuration and delivers it to updateConfig through the GetConfigView callback.
        HomeRespone homeRespone = App.homeResponse;
        if (homeRespone == null) {
            ConfigPresenter configPresenter = new ConfigPresenter();
            configPresenter.attachView(this);//view与presenter绑定
            configPresenter.getConfig();
        } else {
            updateConfig(homeRespone);
        }
    }

    /**
     * Requests any missing permissions and, only for the channel value tested here, shows the
     * agreement dialog.
     */
    @Override
    protected void initBeforeContent() {
        super.initBeforeContent();
        requestAppPermissions();
        if ("Calendar_0914".equals(App.getChannel())) {
            showAgreementDialog();
        }
    }

    /**
     * Collects only the permissions not yet granted and requests them in one batch, so nothing is
     * requested when all three are already held. The result arrives in onRequestPermissionsResult
     * with request code 10086, where it is only forwarded to the superclass.
     */
    private void requestAppPermissions() {
        // 检查权限状态
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_CALENDAR);
        }
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_CALENDAR);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(MainActivity.this, permissions.toArray(new String[permissions.size()]), 10086);
        }
    }

    /**
     * Shown until the user agrees. The agree_xieyi flag defaults to true and is set to false on
     * agreement, so later launches return early. The dialog cannot be cancelled, and declining
     * finishes the activity.
     */
    private void showAgreementDialog() {
        boolean canShow = (boolean) SPUtil.get(MainActivity.this, "agree_xieyi", true);
        if (!canShow) {
            return;
        }
        agreementDialog = new Dialog(this);
        agreementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        agreementDialog.setCancelable(false);

        View view = LayoutInflater.from(this).inflate(R.layout.xieyi_dialog, null);
        TextView btnAgree = view.findViewById(R.id.btn_agree);
        TextView desTv = view.findViewById(R.id.tv_xieyi_des);
        desTv.setText(getString(R.string.xieyi_desc, getString(R.string.app_name)));
        TextView titleTv = view.findViewById(R.id.tv_title);
        titleTv.setText(getString(R.string.xieyi_title, getString(R.string.app_name)));

        btnAgree.setOnClickListener(v -> {
            SPUtil.put(MainActivity.this, "agree_xieyi", false);
            agreementDialog.dismiss();
        });
        TextView btnDisagree = view.findViewById(R.id.btn_no_agree);
        btnDisagree.setOnClickListener(v -> {
            agreementDialog.dismiss();
            finish();
        });

        SpannableStringBuilder agreementBuilder = new SpannableStringBuilder(getString(R.string.xieyi_desc2));
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.xieyi));
                intent.setData(Uri.parse("http://cl.calendar-host.example:8286/page/agreement?channel=" + App.getChannel()));
                startActivity(intent);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.yinshi));
                intent.setData(Uri.parse("http://cl.calendar-host.example:8286/page/privacy?channel=" + App.getChannel()));
                startActivity(intent);
            }
        };
        // The offsets are fixed character positions in the xieyi_desc2 string. Each span covers
        // four characters, with the end index exclusive, so these numbers must move with the text
        // if that string changes.
        agreementBuilder.setSpan(agreementSpan, 7, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        agreementBuilder.setSpan(privacySpan, 14, 18, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        TextView agreementText = view.findViewById(R.id.tv_xieyi_des2);
        agreementText.setText(agreementBuilder);
        // The movement method is what makes the clickable spans respond to taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementDialog.setContentView(view);

        // Copies the window's current attributes so that only the width and height change: the
        // dialog becomes full-width and as tall as its content.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(agreementDialog.getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        agreementDialog.getWindow().setAttributes(params);

        agreementDialog.show();
    }

    /**
     * Required by GetConfigView. No loading indicator is shown while the configuration is fetched.
     */
    @Override
    public void showDialog() {

    }

    @Override
    public void hideDialog() {

    }

    BottomSheetDialog updateDialog;

    /**
     * Dismisses a pending update sheet so its window does not outlive the activity, and releases
     * the interstitial if one was loaded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        if (insertAd != null) {
            insertAd.destroy();
        }
    }

    /**
     * Back is first offered to BackHandlerHelper. If it is not consumed, the first press shows a
     * hint and a second press within 2000 ms exits the process. For example, presses at 5000 and
     * 6500 exit, while presses at 5000 and 7500 only show the hint again and restart the window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (BackHandlerHelper.handleBackPress(this)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出应用程序!", Toast.LENGTH_LONG).show();
                lastBackPressTime = currentTime;
                return true;
            } else {
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Entry point for both the presenter callback and the cached path. It caches the response
     * app-wide, stores the ad entries, and offers an update only when version.updated is 0 and a
     * link is present.
     */
    @Override
    public void updateConfig(HomeRespone homeRespone) {
        if (homeRespone == null) {
            return;
        }

        App.homeResponse = homeRespone;
        saveOpenAd(homeRespone.splash);
        saveLockAd(homeRespone.lock_available, homeRespone.lock_num, homeRespone.locker);
        saveInsertAd(homeRespone.insert);
        if (homeRespone != null && homeRespone.version != null) {
            Version version = homeRespone.version;
            if (version.updated == 0) {
                if (!TextUtils.isEmpty(version.link)) {
                    showUpdateDialog(this, homeRespone.version);
                }
            }
        }
        ArrayList<String> domainList = homeRespone.domain;
        // An absent or empty list keeps whatever domains were stored earlier.
        if (domainList != null && domainList.size() > 0) {
            SPUtil.putObject(MainActivity.this, "domains", homeRespone.domain);
        }
    }

    /**
     * Converts the server's expiry, given in seconds, into an absolute epoch-ms deadline before
     * storing it. For example, 3600 becomes now + 3,600,000, while 0 stays 0. A null item leaves
     * any earlier stored entry in place.
     */
    private void saveInsertAd(NewsItem newsItem) {
        if (newsItem == null) {
            return;
        }
        if (newsItem.getExpiredTime() != 0) {
            long expiredTime = System.currentTimeMillis() + newsItem.getExpiredTime() * 1000;
            newsItem.setExpiredTime(expiredTime);
        }
        SPUtil.putObject(this, "insert_ad", newsItem);
    }

    /**
     * Keeps the bar and the pager in sync in both directions. Tapping an item moves the pager, and
     * a page change checks the matching item. Menu order must match the pager indices used in
     * selectPage.
     */
    public void initNavListeners() {

        nav_view.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        selectPage(item);
                        return true;
                    }

                });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                nav_view.getMenu().getItem(position).setChecked(true);
                selectPage(nav_view.getMenu().getItem(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps menu ids to pager indices 0, 1 and 2. An id not listed leaves the page unchanged.
     */
    private void selectPage(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_calendar:
                viewpager.setCurrentItem(0);
                break;
            case R.id.navigation_software:
                viewpager.setCurrentItem(1);
                break;
            case R.id.navigation_download:
                viewpager.setCurrentItem(2);
                break;
        }
    }


    /**
     * Uses the same seconds-to-deadline conversion as saveInsertAd and stores the result under
     * open_ad. A null item leaves any earlier entry untouched.
     */
    private void saveOpenAd(NewsItem newsItem) {
        if (newsItem == null) {
            return;
        }

        if (newsItem.getExpiredTime() != 0) {
            long expiredTime = System.currentTimeMillis() + newsItem.getExpiredTime() * 1000;
            newsItem.setExpiredTime(expiredTime);
        }

        SPUtil.putObject(this, "open_ad", newsItem);

    }

    /**
     * show_locker is always written, and is true only when lockAvailable is 1. With 0, nothing
     * else changes. With any other value, lock_open_ad is written: null when the server sent no
     * item, otherwise the item with its expiry converted to an absolute time.
     */
    private void saveLockAd(int lockAvailable, int lockNum, NewsItem newsItem) {
        SPUtil.put(MainActivity.this, "show_locker", lockAvailable == 1);
        if (lockAvailable == 0) {
            return;
        }
        if (newsItem == null) {
            SPUtil.putObject(MainActivity.this, "lock_open_ad", newsItem);
            return;
        }
        if (newsItem.getExpiredTime() != 0) {
            long expiredTime = System.currentTimeMillis() + newsItem.getExpiredTime() * 1000;
            newsItem.setExpiredTime(expiredTime);
        }
        SPUtil.putObject(MainActivity.this, "lock_open_ad", newsItem);
    }

    /**
     * Builds a bottom sheet offering the update. A force value of 1 makes the sheet
     * non-cancellable and hides the cancel button, so the only way out is to start the update.
     */
    public void showUpdateDialog(Context context, Version version) {
        updateDialog = new BottomSheetDialog(context);
        updateDialog.setCancelable(version.force != 1);
        View view = View.inflate(context, R.layout.dialog_text, null);
        TextView title = view.findViewById(R.id.dialog_title);
        title.setText(context.getString(R.string.version_title));

        TextView dialogDesc = view.findViewById(R.id.dialog_text);
        dialogDesc.setText(HelperUnit.fromHtml(context.getString(R.string.version_msg)) + version.version_name);
        dialogDesc.setMovementMethod(LinkMovementMethod.getInstance());
        Button okay = view.findViewById(R.id.floatButton_ok);
        okay.setOnClickListener(v -> {
            updateDialog.dismiss();
            // The file name is the package name followed by the current version code and ".apk".
            // For example, package a.b at code 12 gives a.b12.apk.
            String fileName = Utils.getPackageName(context) + Utils.getVersionCode(context) + ".apk";
            if (version != null && !TextUtils.isEmpty(version.link)) {
                AppData appData = new AppData();
                appData.download_link = version.link;
                appData.package_name = Utils.getPackageName(context);
                appData.id = Utils.getPackageName(context);
                // Registers an AppData keyed by this app's package name, then starts or resumes
                // the download through DownloadManager under that same key.
                App.appDataMap.put(Utils.getPackageName(context), appData);
                DownloadManager.addDownloadInfo(context, DownloadManager.getInstance().addOrResumeTask(Utils.getPackageName(context), version.link, fileName, Utils.getPackageName(context), appData));
            }
        });
        Button cancel = view.findViewById(R.id.floatButton_settings);
        if (version.force == 1) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                }
            });
        }
        updateDialog.setContentView(view);
        // The sheet is built regardless, but it is only shown while the activity is alive, so it
        // is never attached to a window that is going away.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        updateDialog.show();
    }


    /**
     * Requests one express interstitial for the configured slot, at 300x450 express size. On load
     * the first ad is kept in insertAd, its listeners are bound and rendering starts; display
     * follows in onRenderSuccess. Load errors are only logged.
     */
    void loadInteractionAd() {
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getString(R.string.csj_shouci_cp_code_v_id)) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300,450)
                .setImageAcceptedSize(600,900)
                .build();
        TTAdManagerHolder.getAdManager().createAdNative(getApplicationContext()).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.logError("load error : " + code + ", " + message);
            }


            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }

                insertAd = ads.get(0);
                bindExpressAdListeners(insertAd);
                if (insertAd != null) {
                    insertAd.render();
                }
            }


        });
    }
}
