package com.tordalia.app.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Small helpers shared by the screens. */
public class Utils {
    /** Prefs file where the location manager keeps the last located city. */
    public static final String LOCATION_PREFS = "location";

    /** The last located city ("" when never located). */
    public static String getCurrentCityName(Context context) {
        return context.getSharedPreferences(LOCATION_PREFS, Context.MODE_PRIVATE).getString("city", "");
    }

    /** File name part of a URL. */
    public static String getPicName(String url) {
        if (url == null) {
            return "";
        }
        String s = url;
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        return s.substring(s.lastIndexOf('/') + 1);
    }

    /** color with its alpha set to alpha (0..1). */
    public static int getColorWithAlpha(float alpha, int color) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return (a << 24) | (color & 0x00ffffff);
    }

    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    /** Text colour colorRes normally and pressedColorRes while pressed. */
    public static void addTouchColor(TextView v, int colorRes, int pressedColorRes, Context context) {
        int normal = context.getResources().getColor(colorRes);
        int pressed = context.getResources().getColor(pressedColorRes);
        v.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressed, normal}));
    }

    private static final int[] GB_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
            3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] GB_LETTER = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

    /** Upper-case pinyin initial of the first character (Latin letters give themselves). */
    public static String getPinYinHeadChar(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char c = s.charAt(0);
        if (c < 128) {
            return String.valueOf(Character.toUpperCase(c));
        }
        try {
            byte[] b = String.valueOf(c).getBytes("GB2312");
            if (b.length < 2) {
                return "";
            }
            int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
            for (int i = 0; i < GB_LETTER.length; i++) {
                if (code >= GB_START[i] && code < GB_START[i + 1]) {
                    return String.valueOf(GB_LETTER[i]);
                }
            }
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        return "";
    }

    /** Time from end to start ("yyyy-MM-dd HH:mm:ss"), e.g. "1小时5分钟" or "12分钟". */
    public static String timeGap(String start, String end) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long minutes = Math.abs(f.parse(start).getTime() - f.parse(end).getTime()) / 60000;
            long h = minutes / 60;
            return h > 0 ? h + "小时" + (minutes % 60) + "分钟" : minutes + "分钟";
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }
}
