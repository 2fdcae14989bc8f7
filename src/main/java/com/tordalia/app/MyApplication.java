package com.tordalia.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.message.DNAMessageType;
import com.tordalia.network.OkHttpNetWork;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.interf.ApplicationCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {
    private static MyApplication mInstance;
    private static UserPrefenrence pref;
    private static InitPrefenrence initPref;
    private static NavigatePrefenrence navPref;
    private static CarInfo defaultCar;
    private static final Map<String, Object> transfer = new HashMap<String, Object>();

    public static String imei = "";
    public static String imsi = "";
    public static String mac = "";
    /** Unread messages per message type. */
    public static HashMap<String, Integer> messageCounts;
    public static int screenWidth;
    public static int screenHeight;
    /** Set to 1 when a screen should reload its data on return. */
    public static int isRefresh;
    /** Designated-driver page, formatted with latitude and longitude. */
    public static String daijia_url = Constants.SERVER_HOST + "/daijia/index.html?lat=%s&lng=%s";
    /** User name the chat service runs for (null when stopped). */
    private String xmppUser;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerActivityLifecycleCallbacks(ActivityStack.getActivityManager());
        transfer.clear();
        defaultCar = null;
        messageCounts = null;
        pref = new UserPrefenrence(this);
        initPref = new InitPrefenrence(this);
        navPref = new NavigatePrefenrence(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        if (!ImageLoader.getInstance().isInited()) {
            // Web images, like the requests, come from the server address setting (fixed hosts too).
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                    .imageDownloader(new BaseImageDownloader(this) {
                        @Override
                        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                            return super.getStreamFromNetwork(OkHttpNetWork.resolve(imageUri), extra);
                        }
                    }).build());
        }
    }

    public static MyApplication getMInstance() {
        return mInstance;
    }

    public static UserPrefenrence getPref() {
        return pref;
    }

    public static InitPrefenrence getInitPref() {
        return initPref;
    }

    public static NavigatePrefenrence getNavPref() {
        return navPref;
    }

    /** Device ids (imei, imsi, mac) as stored at the start. */
    public static SharedPreferences getIMIPreference() {
        return mInstance.getSharedPreferences("imi_info", Context.MODE_PRIVATE);
    }

    public static CarInfo getDefaultCar() {
        return defaultCar;
    }

    public static void setDefaultCar(CarInfo car) {
        defaultCar = car;
        ApplicationCallBack.getInstance().mCarInfo = car;
    }

    /** Hands an object to the next screen. */
    public static void putToTransfer(String key, Object value) {
        transfer.put(key, value);
    }

    public static Object getFromTransfer(String key) {
        return transfer.get(key);
    }

    /** Sum of the unread counts of the badge's message types (DNAMessageType.getTypes()). */
    public static int getMessageAllCount() {
        int sum = 0;
        if (messageCounts != null) {
            for (Integer type : DNAMessageType.getTypes()) {
                Integer n = messageCounts.get(String.valueOf(type));
                sum += n == null ? 0 : n;
            }
        }
        return sum;
    }

    /** Starts the chat for the logged user (no chat server is configured here; the user is kept). */
    public void startXmppService() {
        xmppUser = pref.username;
    }

    public void stopXmppService() {
        xmppUser = null;
    }
}
