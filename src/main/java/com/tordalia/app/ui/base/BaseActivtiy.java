/*
 * Gives every screen a title bar, request posting with reply callbacks, one progress dialog shared
 * by all requests, toasts and login saving. setContentView decides which ToolActionBar becomes
 * mActionBar, and the title and right-button setters write to it. netPost wraps the activity in a
 * NetDispatcher, which drops replies after destroy and closes the HUD for the request's thread
 * name when the request finishes or is interrupted. The HUD stays visible while any tag in hudTags
 * is still waiting.
 */
package com.tordalia.app.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.fitcar.R;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;
import com.tordalia.oxygen.widget.ToolActionBar;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the app's screens: the title bar (mActionBar), requests (netPost, answered on the main
 * thread through uiSuccess / uiError / uiFailure, then uiFinish), a progress HUD, toasts and the
 * saving of a login.
 */
public class BaseActivtiy extends FragmentActivity implements NetWorkHelpInterf {
    public final String TAG = getClass().getSimpleName();
    /** The title bar: the layout's ToolActionBar with id toolbar, else one put above the layout. */
    public ToolActionBar mActionBar;
    /**
     * Shared image-loader options: a placeholder for empty or failed URIs, caching in memory and
     * on disk.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.image_placeholder).showImageOnFail(R.drawable.image_placeholder)
            .cacheInMemory(true).cacheOnDisk(true).build();
    private ProgressDialog hud;
    /**
     * Tags of requests whose HUD is still wanted; the dialog is dismissed only when this set
     * becomes empty. A null tag is stored as "".
     */
    private final Set<String> hudTags = new HashSet<String>();

    @Override
    public void setContentView(int layoutResID) {
        View content = getLayoutInflater().inflate(layoutResID, null);
        View bar = content.findViewById(R.id.toolbar);
        // A layout that carries its own ToolActionBar with id toolbar is used as is, and that bar
        // becomes mActionBar.
        if (bar instanceof ToolActionBar) {
            mActionBar = (ToolActionBar) bar;
            super.setContentView(content);
            return;
        }
        // Otherwise a vertical column is built, with a new ToolActionBar on top, set to GONE, and
        // the inflated layout below it.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mActionBar = new ToolActionBar(this);
        mActionBar.setVisibility(View.GONE);
        root.addView(mActionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the layout fill all the height the bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
    }

    /**
     * Creates a detached bar when setContentView has not run yet, so the setters never meet a null
     * mActionBar. A later setContentView replaces that bar, and whatever was set on it is lost, so
     * call setContentView first.
     */
    private ToolActionBar bar() {
        if (mActionBar == null) {
            mActionBar = new ToolActionBar(this);
        }
        return mActionBar;
    }

    public void setTitles(String title) {
        bar().setTitles(title);
    }

    public void setTitles(int resId) {
        bar().setTitles(resId);
    }

    public void setRightBtn(String text, View.OnClickListener l) {
        bar().setRightBtn(text, l);
    }

    public void setRightBtn(int textRes, View.OnClickListener l) {
        bar().setRightBtn(getString(textRes), l);
    }

    // ---- requests

    public void netPost(String threadName, String params, Class<?> beanClass) {
        netPost(threadName, params, beanClass, null);
    }

    /** Posts the request; tag comes back as msg.object. */
    public void netPost(String threadName, String params, Class<?> beanClass, Object tag) {
        // Each request gets its own dispatcher, which keeps this activity as its target until the
        // reply comes back.
        new NetDispatcher(this) {
            @Override
            boolean alive() {
                // isDestroyed needs API 17. After destroy, replies are dropped, but the HUD is
                // still closed.
                return !isDestroyed();
            }

            @Override
            void hideHUD(String t) {
                dismissProgressHUD(t);
            }
        }.post(threadName, params, beanClass, tag);
    }

    public void cancelNet(String threadName) {
        OkHttpNetWork.getInstance().cancel(threadName);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
    }

    /** Default: shows the server's note. */
    @Override
    public void uiError(OFNetMessage msg) {
        // errorNote prefers the note in msg.rjson and falls back to the response bean's; an empty
        // note shows no toast.
        String note = NetDispatcher.errorNote(msg);
        if (!TextUtils.isEmpty(note)) {
            showToast(note);
        }
    }

    /** Default: says the network failed. */
    @Override
    public void uiFailure(OFNetMessage msg) {
        showToast(getString(R.string.net_failure));
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
    }

    @Override
    public void InterruptNet(String threadName) {
    }

    // ---- HUD, toasts, keyboard

    public void showProgressHUD(String tag) {
        showProgressHUD(getString(R.string.loading), tag);
    }

    /** Shows a progress HUD until the reply of request tag arrives. */
    public void showProgressHUD(String text, String tag) {
        // The tag is recorded even while finishing, so a later dismissProgressHUD for it still
        // removes a matching entry.
        hudTags.add(tag == null ? "" : tag);
        if (isFinishing()) {
            return;
        }
        if (hud == null) {
            hud = new ProgressDialog(this);
            // Cancelable, so the user can close it with back; hudTags keeps its entries, and the
            // next show opens the dialog again.
            hud.setCancelable(true);
        }
        // One dialog is reused: a second request only replaces the message and leaves the dialog
        // showing.
        hud.setMessage(TextUtils.isEmpty(text) ? getString(R.string.loading) : text);
        if (!hud.isShowing()) {
            hud.show();
        }
    }

    public void dismissProgressHUD(String tag) {
        // Each dismiss also removes "", so a HUD shown with a null tag closes with the next
        // finished request of any tag. Example: HUDs shown for "a" and "b", then "a" finishes;
        // {"b"} remains and the dialog stays until "b" finishes.
        hudTags.remove(tag);
        hudTags.remove("");
        if (hudTags.isEmpty() && hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /** Counts a tap on a feature (type, code, name) in the prefs file "function_clicks". */
    public void addaddFunctionClicks(String type, String code, String name) {
        countFunctionClick(this, type, code, name);
    }

    static void countFunctionClick(Context ctx, String type, String code, String name) {
        // The key joins the parts with "|": type "1", code "A" and name "x" give "1|A|x". Each tap
        // stores the old count plus one, starting from 0.
        SharedPreferences sp = ctx.getSharedPreferences("function_clicks", Context.MODE_PRIVATE);
        String key = type + "|" + code + "|" + name;
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
    }

    /**
     * Saves a login: account, password, token and third-party ids, the user id from the reply; then
     * reports the device to the server ("syncPushId").
     */
    public void handlerLoginInfo(SigninBean bean, String userName, String password, String loginToken,
                                 String thirdPlatform, String openId, String accessToken) {
        SharedPreferences.Editor e = UserPrefenrence.getSharedPreferences(this).edit();
        // Null arguments are stored as empty strings, so every key is rewritten on each login.
        e.putString("username", userName == null ? "" : userName);
        e.putString("password", password == null ? "" : password);
        e.putString("login_token", loginToken == null ? "" : loginToken);
        e.putString("third_platform", thirdPlatform == null ? "" : thirdPlatform);
        e.putString("open_id", openId == null ? "" : openId);
        e.putString("access_token", accessToken == null ? "" : accessToken);
        // userId is only written when the reply carries one; otherwise the value stored earlier
        // remains.
        if (bean != null && bean.detail != null && bean.detail.userId != null) {
            e.putString("userId", bean.detail.userId);
        }
        // commit writes synchronously, so the loadPres call below already sees this login.
        e.commit();
        // The chat account (ChatConfiguration) is the login's user name.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(ChatConfiguration.USERNAME, userName == null ? "" : userName).commit();
        // Runs after both commits, so the prefs it reads include the userId just saved, and that
        // userId is sent with syncPushId.
        MyApplication.getPref().loadPres();
        // The reply goes through the usual callbacks with no HUD shown; errors and failures toast
        // as by default.
        netPost("syncPushId", PackagePostData.syncPushId(MyApplication.getPref().userId, MyApplication.imei),
                OFBaseBean.class);
    }
}
