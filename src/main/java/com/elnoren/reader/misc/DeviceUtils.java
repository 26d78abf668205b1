/*
 * Static helpers for screen metrics, system bar layout and notch detection on Android. The two
 * immersive-mode methods set window flags and decor view system UI flags, and ask hasNotch whether
 * to keep the status bar visible. hasNotch either reads the display cutout from window insets or
 * calls a vendor-specific check chosen by manufacturer. Several checks use reflection on hidden or
 * vendor classes such as android.os.SystemProperties; each catches Exception and falls back to
 * false or null, so a missing class or method gives the fallback instead of an exception.
 * getNavigationBarHeight and isNavigationBarShown are called by the immersive methods only to log.
 */
package com.elnoren.reader.misc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class DeviceUtils {

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel for non-negative values: 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px, where truncation alone would give 27.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Starts from the framework's config_showNavigationBar boolean, or false if that resource is
     * absent. The qemu.hw.mainkeys system property then overrides it: "1" forces false, "0" forces
     * true, and any other value or a reflection failure keeps the resource value.
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // get is static, so the class object passed as receiver is ignored by invoke.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            Log.e("DevicesUtil", Log.getStackTraceString(e));
        }
        return hasNavigationBar;
    }


    /**
     * @param activity
     * @param darkStatusBar 为 true 时不使用浅色状态栏样式
     */
    public static void setImmersiveMode(Activity activity, boolean darkStatusBar) {
        // Logging only; the navigation bar height and visibility do not affect the flags set
        // below.
        Log.i("DevicesUtil", DeviceUtils.getNavigationBarHeight(activity) + " isShowNavigate = " + isNavigationBarShown(activity));
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // On M and later the window paints its own system bar backgrounds, drops translucent
        // status and makes the status bar transparent, and content is laid out under both bars.
        // The navigation bar is always hidden; the status bar is hidden only when hasNotch reports
        // no notch.
        if (DeviceUtils.isAndroidMOrLater()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LIGHT_STATUS_BAR asks for dark status bar icons; darkStatusBar true leaves it out.
            int systemUi = (darkStatusBar ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // hasNotch is passed true, which skips its display cutout check, so only the
            // manufacturer checks decide here. On a notch device the status bar stays visible
            // while content still lays out behind it.
            if (!DeviceUtils.hasNotch(activity, true)) {// 刘海屏设备不隐藏状态栏
                systemUi = systemUi | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            // IMMERSIVE_STICKY lets a swipe bring the bars back briefly without clearing these
            // flags.
            decorView.setSystemUiVisibility(systemUi | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            // Before M only the window's FLAG_FULLSCREEN is added, which hides the status bar;
            // darkStatusBar has no effect here and the navigation bar is not touched.
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.flags = attr.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attr);
        }
    }

    /**
     * @param activity
     * @param showStatusBar 为 true 时不隐藏状态栏
     * @param darkStatusBar 为 true 时不使用浅色状态栏样式
     */
    public static void setImmersiveModeWithNav(Activity activity, boolean showStatusBar, boolean darkStatusBar) {
        // Same logging as setImmersiveMode; nothing below depends on it.
        Log.i("DeviceUtils", DeviceUtils.getNavigationBarHeight(activity) + " isShowNavigate = " + isNavigationBarShown(activity));
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // With showStatusBar true the flags leave out FULLSCREEN and LOW_PROFILE, so the status
        // bar stays shown while the navigation bar is still hidden.
        if (showStatusBar) {
            if (DeviceUtils.isAndroidMOrLater()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                //暗色模式
                int dark = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (darkStatusBar) {
                    dark = 0;
                }
                int systemUi = dark
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(systemUi | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                // Before M both branches only add FLAG_FULLSCREEN, so showStatusBar makes no
                // difference on those versions.
                WindowManager.LayoutParams attr = window.getAttributes();
                attr.flags = attr.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(attr);
            }
        } else {
            // Same flags as setImmersiveMode, except that hasNotch is passed false, so on P and
            // later the actual display cutout decides whether the status bar is hidden.
            if (DeviceUtils.isAndroidMOrLater()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                //暗色模式
                int dark = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (darkStatusBar) {
                    dark = 0;
                }
                int systemUi = dark
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (!DeviceUtils.hasNotch(activity, false)) {// 刘海屏设备不隐藏状态栏
                    systemUi = systemUi | View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                decorView.setSystemUiVisibility(systemUi | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                WindowManager.LayoutParams attr = window.getAttributes();
                attr.flags = attr.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(attr);
            }
        }

    }

    /**
     * 检查是否需要显示虚拟按键
     *
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static boolean isNavigationBarShown(Context context) {
        Resources resources = context.getResources();
        boolean show = false;
        //获取ID
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        // Unlike hasNavigationBar, the qemu.hw.mainkeys override ("1" hides, "0" shows) is applied
        // only when the resource exists. A missing resource instead gives true whenever the device
        // reports no permanent menu key.
        if (id != 0) {
            show = resources.getBoolean(id);
            String mainKeys = getQemuMainKeys();
            if ("1".equals(mainKeys)) {
                show = false;
            } else if ("0".equals(mainKeys)) {
                show = true;
            }
        } else {
            show = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return show;
    }

    /**
     * Reads qemu.hw.mainkeys through the hidden SystemProperties.get; below KitKat, or on any
     * reflection failure, it returns null, which isNavigationBarShown treats as no override.
     */
    private static String getQemuMainKeys() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class systemPropertiesClass =
                Class.forName("android.os.SystemProperties");
                Method m = systemPropertiesClass
                        .getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                return (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Exception e) {
                // 读取失败时返回 null
            }
        }
        return null;
    }

    /**
     * 设置暗色模式，方便状态栏文字显示
     */
    public static void setLightStatusBar(Activity activity, boolean lightStatusBar) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // Below M nothing is changed. Both branches keep all other visibility bits: OR sets only
        // the light flag and AND with its complement clears only it, so bars hidden by
        // setImmersiveMode stay hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lightStatusBar) {
                // 设置浅色状态栏时的界面显示
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                // 设置状态栏颜色
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                // 设置深色状态栏时的界面显示
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
                // 设置状态栏颜色
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the framework dimension is absent, and the method then
        // returns 0; it does not check whether the status bar is currently shown.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 获取虚拟按键高度
     *
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        // The value comes from resources whether or not a navigation bar is present or visible; 0
        // only when the dimension is not defined.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 判断是否为刘海屏，根据每个平台特有的接口去适配
     */
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public static boolean hasNotch(Activity activity, boolean bhavenav) {
        // When bhavenav is false on P and later, only the window insets decide. Null insets (as
        // before the view is attached), no cutout, or an empty list of cutout rectangles all give
        // false, and the vendor checks below are not reached.
        if ((!bhavenav) && (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) {
            View decorView = activity.getWindow().getDecorView();
            WindowInsets insets = decorView.getRootWindowInsets();
            if (insets != null) {
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> list = displayCutout.getBoundingRects();
                    return list != null && list.size() > 0;
                } else return false;
            } else return false;
        }
        // Otherwise the manufacturer name, matched ignoring case, picks a vendor check; an empty
        // name or any other manufacturer gives false.
        String manufacturer = Build.MANUFACTURER;
        Log.i("DevicesUtil", manufacturer);
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            return isHuaweiNotch(activity);
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return isXiaomiNotch();
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            return isOppoNotch(activity);
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            return isVivoNotch();
        } else if (manufacturer.equalsIgnoreCase("MEIZU")) {
            return isMeizuNotch();
        }
        return false;
    }

    private static boolean isVivoNotch() {
        boolean ret = false;
        try {
            // The method is static, so the class is passed as an ignored receiver; any failure,
            // such as the class not existing, is logged and leaves ret false.
            Class<?> FtFeature = Class.forName("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            //判断是否刘海屏
            ret = (boolean) method.invoke(FtFeature, 0x00000020);
        } catch (Exception e) {
            Log.e("DevicesUtil", Log.getStackTraceString(e));
        }
        return ret;
    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    private static boolean isOppoNotch(Activity activity) {
        // A package manager feature query, so no reflection is involved.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean isXiaomiNotch() {
        boolean ret = false;
        try {
            Class<?> ClassSystemProperties = Class.forName("android.os.SystemProperties");
            Method method = ClassSystemProperties.getMethod("getInt", String.class, int.class);
            // getInt returns the default 0 when the property is unset, and only a value of exactly
            // 1 counts, so 0 or 2 give false.
            ret = (int) method.invoke(ClassSystemProperties, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            Log.e("DevicesUtil", Log.getStackTraceString(e));
        }
        return ret;
    }

    private static boolean isHuaweiNotch(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader Classcl = activity.getClassLoader();
            // Loaded through the activity's class loader; if the class or method is missing, the
            // exception is logged and false returned.
            Class<?> HwNotchSizeUtil = Classcl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            Log.e("DevicesUtil", Log.getStackTraceString(e));
        }
        return ret;
    }

    /**
     * 魅族刘海屏
     */
    private static boolean isMeizuNotch() {
        boolean isNotch = false;
        try {
            Class<?> physicsClass = Class.forName("flyme.config.FlymeFeature");
            Field fieldNotch = physicsClass.getDeclaredField("IS_FRINGE_DEVICE");
            // A static field, hence the null receiver; a null or non-Boolean value fails the cast
            // or unboxing, which the catch turns into false.
            Object result = fieldNotch.get(null);
            isNotch = (boolean) result;
        } catch (Exception e) {
            Log.e("DevicesUtil", Log.getStackTraceString(e));
        }
        return isNotch;
    }
}
