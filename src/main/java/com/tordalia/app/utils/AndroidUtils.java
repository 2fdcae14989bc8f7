/*
 * Static helpers for device identifiers, network state, launching the installer, home screen or
 * dialer, URL checks, dp/px conversion and bitmap downscaling. The identifier getters turn a null
 * value or any RuntimeException, such as a SecurityException when the permission is missing, into
 * an empty string, so they never return null. The helpers stand alone, except that isStringEmpty
 * delegates to CheckUtil and getNetworkType reads the application instance instead of a passed
 * context.
 */
package com.tordalia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.activity.MainTabActivity;

import java.io.File;
import java.util.regex.Pattern;

/** Device and screen helpers. */
public class AndroidUtils {
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** ConnectivityManager type of the active network (TYPE_WIFI, TYPE_MOBILE...), -1 when none. */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getMInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is still connecting also yields -1.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /** Opens the installer for the APK at apkPath. */
    public static void update(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the main tabs and closes activity. */
    public static void goHome(Activity activity) {
        Intent intent = new Intent(activity, MainTabActivity.class);
        // CLEAR_TOP clears the activities above an existing main tab activity in the task instead
        // of stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void startDial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a non-activity context requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isUrl(String s) {
        return s != null && URL.matcher(s.trim()).matches();
    }

    public static boolean isStringEmpty(String s) {
        return CheckUtil.isStringEmpty(s);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
        // plus 0.5 gives 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenInfoWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The picture scaled down to at most 800 px on its longer side. */
    public static Bitmap comp(Bitmap image) {
        int max = Math.max(image.getWidth(), image.getHeight());
        if (max <= 800) {
            return image;
        }
        // One factor for both sides keeps the aspect ratio: a 1600x1200 image gives s = 0.5 and
        // becomes 800x600.
        float s = 800f / max;
        return Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * s), Math.round(image.getHeight() * s), true);
    }
}
