package com.tordalia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tordalia.fitcar.R;

/** Translucent status bar with a tint view of its own (id statusbarutil_translucent_view). */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Lets the content draw under a translucent status bar and adds, as child 1 of
     * android.R.id.content, a status-bar-high view whose colour the screens set.
     */
    public static void setTranslucentForImageViewAndFragment(Activity activity, int alpha) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View tint = content.findViewById(R.id.statusbarutil_translucent_view);
        if (tint == null) {
            tint = new View(activity);
            tint.setId(R.id.statusbarutil_translucent_view);
            content.addView(tint, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity)));
        }
        tint.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }
}
