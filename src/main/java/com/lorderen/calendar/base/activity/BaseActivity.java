/*
 * Base activity. onCreate runs initBeforeContent, setContentView with getLayoutId, ButterKnife
 * binding, then initViews and initData, in that order. applyStatusBarMode is never called here, so
 * subclasses must call it themselves. It picks one of three ways to make status-bar text and icons
 * dark: a MIUI window flag set by reflection, a Meizu LayoutParams flag set by reflection, or the
 * platform light-status-bar flag on API 23 and above. The MIUI check runs only once, in the static
 * initializer, and is shared by every subclass.
 */
package com.lorderen.calendar.base.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

// 基础Activity，支持改变系统状态栏字体颜色
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set only by the static block below, when the class loads. It is true only if the MIUI
     * version property compares at least "V6" and the API level is below 24.
     */
    private static boolean miuiDarkStatusBarSupported = false;
    static {
        try {
            Class<?> systemClass = Class.forName("android.os.SystemProperties");
            // 获取SystemProperies的get方法并获取MIUI版本号，据此判断是否支持MIUI的状态栏字体颜色显示
            Method getMethod = systemClass.getDeclaredMethod("get", String.class);
            String miuiVersion = (String) getMethod.invoke(systemClass, "ro.miui.ui.version.name");
            if (miuiVersion.compareTo("V6") >= 0 && Build.VERSION.SDK_INT < 24) {
                miuiDarkStatusBarSupported = true;
            }
        } catch (Exception e) {
            // Any failure here, such as a missing class or method, leaves
            // miuiDarkStatusBarSupported false, so MIUI is treated as unsupported.
            e.printStackTrace();
        }
    }

    /**
     * 获取状态栏字体颜色改变方式
     * 0表示不支持，1表示MIUI，2表示魅族，3表示Android官方支持
     */
    @SuppressLint("InlinedApi")
    private int getStatusBarMode() {
        // Below API 19 the result is always 0, so applyStatusBarMode changes nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            // 支持MIUI的状态栏字体颜色显示
            if (miuiDarkStatusBarSupported) {
                return 1;
            }
            // 魅族系统
            else if (setMeizuDarkStatusBar(getWindow(), true)) {
                // The Meizu probe has already set the dark icon flag as a side effect, so when
                // applyStatusBarMode gets case 2 it sets the flag a second time.
                return 2;
            }
            // Android 6.0及以上使用官方方式
            else if (Build.VERSION.SDK_INT >= 23) {
                // This probe also applies the flags, so getStatusBarMode changes the window
                // itself. LAYOUT_FULLSCREEN lets content draw under the status bar, and
                // LIGHT_STATUS_BAR makes its icons dark.
                getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                return 3;
            }
        }
        return 0;
    }

    /**
     * 改变MIUI系列系统状态栏字体颜色
     */
    @SuppressLint("PrivateApi")
    private void setMiuiDarkStatusBar() {
        // Does nothing unless the static MIUI probe succeeded.
        if (miuiDarkStatusBarSupported) {
            Class<? extends Window> windowClass = getWindow().getClass();
            try {
                Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                int darkModeFlag = field.getInt(layoutParamsClass);
                Method setExtraFlags = windowClass.getMethod("setExtraFlags", int.class, int.class);
                setExtraFlags.invoke(getWindow(), darkModeFlag, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 改变魅族系列系统状态栏字体颜色
     */
    public static boolean setMeizuDarkStatusBar(Window window, boolean useDarkStatusBarIcon) {
        // Returns false on API 24 and above without touching the window, so getStatusBarMode falls
        // through to the platform flag there.
        if (Build.VERSION.SDK_INT >= 24) {
            return false;
        }
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkIconFlagField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkIconFlagField.setAccessible(true);
                meizuFlagsField.setAccessible(true);

                // Static field, so a null receiver is enough.
                int darkIconFlag = darkIconFlagField.getInt(null);
                int meizuFlags = meizuFlagsField.getInt(lp);

                // true sets only the dark icon bit and false clears only that bit. All other Meizu
                // flag bits stay as they were.
                if (useDarkStatusBarIcon) {
                    meizuFlags |= darkIconFlag;
                } else {
                    meizuFlags &= ~darkIconFlag;
                }
                meizuFlagsField.setInt(lp, meizuFlags);
                // The changed LayoutParams take effect only once they are set back on the window.
                window.setAttributes(lp);
                // Reached only when both fields exist. A null window or any reflection failure
                // leaves the result false.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * 初始化在activity布局之前的数据
     */
    protected void initBeforeContent() {
    }

    /**
     * 根据系统类型将状态栏设置为深色字体
     */
    @SuppressLint("InlinedApi")
    protected void applyStatusBarMode() {
        // Mode 0 leaves the status bar unchanged.
        switch (getStatusBarMode()) {
            case 1:
                setMiuiDarkStatusBar();
                break;
            case 2:
                setMeizuDarkStatusBar(getWindow(), true);
                break;
            case 3:
                getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化在onCreate内前面得东西
        initBeforeContent();
        // Comes after initBeforeContent, so window settings made there are in place before the
        // layout is inflated.
        setContentView(getLayoutId());
        // 绑定Activity
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind, so annotated view fields are already set. initData runs
        // last.
        initViews();
        initData();
    }
}
