/*
 * Runs the app's splash screen: it secures phone-state, coarse-location and storage permissions,
 * records device identifiers, finds a city name, then posts an "init" request and steers startup
 * from its reply. The steps form a chain: rcLocationAndPhone, then init, then netInit (reached
 * once through the isLocation flag), then uiSuccess or uiError, then parseInit and autoLogin, and
 * finally MainTabActivity or CommonLoginActivity. Network replies arrive in uiSuccess, uiError or
 * uiFailure and are routed by the thread name given to netPost. Update notices can halt startup
 * behind a dialog whose dismissal resumes parseInit.
 */
package com.tordalia.app.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CheckLoadingConfigNeedUpdateBean;
import com.tordalia.app.bean.LoadingConfigListForAppBean;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.service.UpdateAPKService;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.app.utils.download.OFDownloadListener;
import com.tordalia.app.utils.download.OFDownloadTask;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.fitcar.R;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.ResultJson;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.MapIcon;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivtiy implements EasyPermissions.PermissionCallbacks {

    /**
     * Static, so every instance shares one loader and one set of options; an empty URI falls back
     * to the splash drawable, and images are cached in memory and on disc.
     */
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.splash).cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).build();
    private ImageView iv_splash;
    private ArrayList<LoadingConfigListForAppBean.LoaddingInfo> mList = new ArrayList<>();
    /**
     * Refreshed through loadPres() once parseInit has committed the server configuration.
     */
    InitPrefenrence mPref;
    /**
     * Set in autoLogin so the signin success branch can pass the same credentials to
     * handlerLoginInfo.
     */
    String username;
    String password;
    // 授权相关
    private static final int RC_LOCATION_WRITE_READPHONE = 0; //请求标志
    private static final int REQUEST_PERMISSION_READ_PHONE_CODE = 1;
    /**
     * Order matters: doPermission and onPermissionsGranted read entries by index, with 0 for phone
     * state, 1 for coarse location and 2 for storage.
     */
    private String[] mPermissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};//请求的权限
    /**
     * Passed to AppSettingsDialog; onActivityResult compares against it to restart the permission
     * check when the user returns from settings.
     */
    private static final int RC_SETTINGS_SCREEN = 125;//设置返回页面
    /**
     * Stays true until the first location result or failure is used, so later location callbacks
     * cannot send a second init request; init also clears it when a cached city is used.
     */
    private boolean isLocation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        mPref = MyApplication.getInitPref();
        // The listener is registered and the option set before rcLocationAndPhone, so a
        // startLocation triggered later from init reports to mLocationListener.
        LocManager.getInstance().addLocationListener(mLocationListener);
        LocManager.getInstance().intLocationOption();
        rcLocationAndPhone();
    }

    /**
     * 获取读取手机信息和定位权限
     */
    public void rcLocationAndPhone() {
        // Continues only when all three permissions are held: it reads IMEI, IMSI and MAC into
        // MyApplication and commits them synchronously before init starts the network chain.
        if (EasyPermissions.hasPermissions(this, mPermissions)) { // 已授予权限
            MyApplication.imei = AndroidUtils.getIMEI(this.getApplicationContext());
            MyApplication.imsi = AndroidUtils.getIMSI(this.getApplicationContext());
            MyApplication.mac = AndroidUtils.getLocalMacAddress(this.getApplicationContext());
            SharedPreferences imiPreferences = MyApplication.getIMIPreference();
            SharedPreferences.Editor editor = imiPreferences.edit();
            editor.putString("imei", MyApplication.imei);
            editor.putString("imsi", MyApplication.imsi);
            editor.putString("mac", MyApplication.mac);
            editor.commit();
            init();

        } else {
            // The rationale text names only the permissions still missing; the outcome arrives
            // through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, doPermission(),
                    RC_LOCATION_WRITE_READPHONE, mPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwarding is required, because EasyPermissions only calls onPermissionsGranted or
        // onPermissionsDenied after it sees the raw result here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将结果转发给 EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * This can be called when only some permissions were granted; init runs only if all three are
     * now held, otherwise nothing happens here and the denied callback decides.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //请求权限成功
        if (EasyPermissions.hasPermissions(SplashActivity.this, mPermissions)) { // 已授予权限
            if (EasyPermissions.hasPermissions(this, mPermissions[0])) { //有读取手机信息权限
                MyApplication.imei = AndroidUtils.getIMEI(this.getApplicationContext());
                MyApplication.imsi = AndroidUtils.getIMSI(this.getApplicationContext());
                MyApplication.mac = AndroidUtils.getLocalMacAddress(this.getApplicationContext());
                SharedPreferences imiPreferences = MyApplication.getIMIPreference();
                SharedPreferences.Editor editor = imiPreferences.edit();
                editor.putString("imei", MyApplication.imei);
                editor.putString("imsi", MyApplication.imsi);
                editor.putString("mac", MyApplication.mac);
                editor.commit();
            }
            init();
        }
    }

    /**
     * Permanent denial shows a settings dialog: cancelling exits the app, while returning from
     * settings reaches onActivityResult. An ordinary denial exits at once if any permission is
     * still missing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //拒绝请求
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) { //用户点了拒绝，并选择了不再询问
            String permission = doPermission();
            new AppSettingsDialog.Builder(this, permission).setTitle(getString(R.string.setting)).setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(com.tordalia.vhr.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            ActivityStack.getActivityManager().AppExit();
                        }
                    }).setRequestCode(RC_SETTINGS_SCREEN).build().show();
        } else {
            if (!EasyPermissions.hasPermissions(this, mPermissions)) {
                finish();
                ActivityStack.getActivityManager().AppExit();
            }
        }
    }

    /**
     * Builds the rationale as please_open, then the name of each missing permission in array
     * order, then jurisdiction. For example, with only location missing it reads please_open +
     * location_1 + jurisdiction.
     */
    private String doPermission() {
        StringBuilder permissionNames = new StringBuilder(getString(R.string.please_open));
        if (!EasyPermissions.hasPermissions(this, mPermissions[0])) {//没有手机权限
            permissionNames.append(getString(R.string.phone_1));
        }
        if (!EasyPermissions.hasPermissions(this, mPermissions[1])) {//没有定位权限
            permissionNames.append(getString(R.string.location_1));
        }
        if (!EasyPermissions.hasPermissions(this, mPermissions[2])) {//没有存储空间
            permissionNames.append(getString(R.string.storage_space));
        }
        String permissionText = permissionNames.toString();
        // Only one trailing comma is removed, and only if the last appended name string ends with
        // one.
        if (permissionText.endsWith(",")) {
            permissionText = permissionText.substring(0, permissionText.length() - 1);
        }
        return permissionText + getString(R.string.jurisdiction);
    }

    /**
     * Only the first callback counts. A success stores the city, while a failure leaves
     * currentCity unchanged, and netInit then turns a null city into "".
     */
    LocManager.LocationListener mLocationListener = new LocManager.LocationListener() {
        @Override
        public void onLocation(AMapLocation amapLocation) {
            if (isLocation) {
                isLocation = false;
                currentCity = amapLocation.getCity();
                netInit();
            }
        }

        @Override
        public void onFail() {
            if (isLocation) {
                netInit();
                isLocation = false;
            }
        }
    };

    /**
     * A cached city name skips location entirely and posts init at once; otherwise init waits for
     * mLocationListener. Both paths then show the splash drawable.
     */
    private void init() {
        if (TextUtils.isEmpty(Utils.getCurrentCityName
                (this))) {//之前没有定位信息
            LocManager.getInstance().startLocation();
        } else {
            currentCity = Utils.getCurrentCityName(this);
            netInit();
            isLocation = false;
        }
        imageLoader.displayImage(
                "drawable://" + R.drawable.splash,
                iv_splash, options);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Filled from the location callback or the cached city and sent with the init request.
     */
    private String currentCity;

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * With a null response class, the reply reaches uiSuccess or uiError as raw msg.rjson instead
     * of a parsed bean.
     */
    private void netInit() {
        // 检查是否有新版本
        if (CheckUtil.isStringEmpty(currentCity)) {
            currentCity = "";
        }
        String params = PackagePostData.init(currentCity);
        netPost("init", params, null);
    }

    private void checkLoadingConfigNeedUpdate() {
        // 检查欢迎页是否有更新
        WindowManager manager = this.getWindowManager();
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        String pushTime = MyApplication.getInitPref().pushTime;
        String params = PackagePostData.checkLoadingConfigNeedUpdate(pushTime, "android", String.valueOf(height) + "*" + String.valueOf(width));
        netPost("checkLoadingConfigNeedUpdate", params, CheckLoadingConfigNeedUpdateBean.class);
    }

    /**
     * Auto-login happens only for a non-empty saved username other than "demo", compared without
     * case; everyone else goes to CommonLoginActivity, and this screen finishes.
     */
    private void autoLogin() {
        username = MyApplication.getPref().username;
        password = MyApplication.getPref().password;
        if (!TextUtils.isEmpty(username) && !username.equalsIgnoreCase("demo")) {
            netLogin(username, password);
        } else {
            Intent i = new Intent(this, CommonLoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    private boolean isFirstLogin() {
        int flag = MyApplication.getPref().firstOpen;
        if (flag == 1) {
            return true;
        }
        return false;
    }

    private void startHelpPager() {
        Intent i = new Intent(this, NewGuideActivity.class);
        i.putExtra("enter", "guider");    //欢迎引导页面标志
        startActivity(i);
        finish();
    }

    private void netLogin(String username, String password) {
        // The third argument is always empty, and the stored third-party platform, open id, access
        // token and login token travel with the credentials.
        String params = PackagePostData.appUserSignin(username, password,
                "", MyApplication.getPref().third_platform,
                MyApplication.getPref().open_id, MyApplication.getPref().access_token, MyApplication.getPref().login_token);
        netPost("signin", params, SigninBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        // Each branch matches the thread name given to netPost for that request.
        if ("init".equals(msg.threadName)) {
            // A successful init resets the keys uiError reads on result 511: is_download "0", path
            // "" and download_time 0. This stops a stale downloaded-APK record from surviving.
            SharedPreferences downloadPreferences = getSharedPreferences("download_new_apk", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorMy = downloadPreferences.edit();

            editorMy.putString("is_download", "0");
            editorMy.putString("path", "");
            editorMy.putInt("download_time", 0);
            editorMy.commit();
            parseInit(msg.rjson);
        } else if ("signin".equals(msg.threadName)) {// 登录返回
            SigninBean bean = (SigninBean) msg.responsebean;
            // Uses the login token from the response rather than the stored one; the other
            // third-party values come from preferences unchanged.
            handlerLoginInfo(bean, username, password,
                    bean.detail.loginToken, MyApplication.getPref().third_platform,
                    MyApplication.getPref().open_id, MyApplication.getPref().access_token);

            Intent intent = new Intent(this, MainTabActivity.class);
            startActivity(intent);
            finish();
        } else if ("syncPushId".equals(msg.threadName)) {

        } else if ("checkLoadingConfigNeedUpdate".equals(msg.threadName)) {
            // 欢迎图片更新的接口
            CheckLoadingConfigNeedUpdateBean checkLoadingConfigNeedUpdateBean = (CheckLoadingConfigNeedUpdateBean) msg.responsebean;
            // Only the string "1" triggers the list fetch; any other value, null included, does
            // nothing.
            if ("1".equals(checkLoadingConfigNeedUpdateBean.detail.needUpdate)) {
                WindowManager manager = this.getWindowManager();
                Display display = manager.getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                // The resolution is sent as height*width, so a 1920-pixel-high, 1080-pixel-wide
                // display gives "1920*1080".
                String params = PackagePostData.getLoadingConfigListForApp("android", String.valueOf(height) + "*" + String.valueOf(width));
                netPost("getLoadingConfigListForApp", params, LoadingConfigListForAppBean.class);
            }
        } else if ("getLoadingConfigListForApp".equals(msg.threadName)) {
            LoadingConfigListForAppBean loadingConfigListForAppBean = (LoadingConfigListForAppBean) msg.responsebean;

            /*****将loaddingtime存储在本地*********/
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            // The whole dataList is stored as one Gson JSON string under loadingApp, next to the
            // server's pushTime, in the InitPrefenrence preferences.
            String value = gson.toJson(loadingConfigListForAppBean.detail.dataList);
            SharedPreferences sharef = InitPrefenrence.getSharedPreferences(this);
            SharedPreferences.Editor editor = sharef.edit();
            editor.putString("pushTime", loadingConfigListForAppBean.detail.pushTime);
            editor.putString("loadingApp", value);
            editor.commit();

            // Each picture URL gets its own download thread, so N entries start N threads
            // together.
            for (LoadingConfigListForAppBean.LoaddingInfo loaddingInfo : loadingConfigListForAppBean.detail.dataList) {
                download(loaddingInfo.picUrl);
            }
        }
    }

    /**
     * 下载图片到本地
     */
    private void download(final String imageUrl) {
        // Runs off the UI thread. It copies the image to a "4S" folder on external storage, named
        // by Utils.getPicName, reading from the image loader's disc cache when present and from a
        // fresh network stream otherwise.
        new Thread() {
            public void run() {
                super.run();
                //下载图片到SD卡中
                OutputStream outStream = null;
                InputStream is = null;
                String picpath = "";
                boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
                // If external storage is not mounted, picpath stays empty; opening that file then
                // throws, the exception is printed and nothing is written.
                if (sdCardExist) {
                    picpath = Environment.getExternalStorageDirectory()
                            + File.separator + "4S" + File.separator + Utils.getPicName(imageUrl);
                }
                File f = new File(picpath);

                File file = ImageLoader.getInstance().getDiscCache().get(imageUrl);
                if (file != null && file.exists()) {
                    try {
                        is = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        ImageDownloader imageDownloader = new BaseImageDownloader(SplashActivity.this);
                        is = imageDownloader.getStream(imageUrl, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                // A null stream means both the cache read and the network fetch failed, so no file
                // is created.
                if (is != null) {
                    try {
                        // The nested finally blocks close the output stream first and the input
                        // stream second, even when the copy throws.
                        try {
                            outStream = new FileOutputStream(f);
                            IoUtils.copyStream(is, outStream, null);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (outStream != null) {
                                try {
                                    outStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }.start();
    }

    /**
     * Reads sysConfig and sysCodeDictList from the init detail. A missing required key throws
     * JSONException, which skips the commit, getMapIcon and autoLogin, so the splash stays on
     * screen.
     */
    private void parseInit(ResultJson jr) {
        try {
            JSONObject config = jr.detail.getJSONObject("sysConfig");

            SharedPreferences sharef = InitPrefenrence
                    .getSharedPreferences(SplashActivity.this);
            SharedPreferences.Editor editor = sharef.edit();
            JSONArray jsonArrayDictListn = jr.detail.getJSONArray("sysCodeDictList");
            // Only four dictionary categories are kept, each as its raw dataList JSON text; other
            // category ids are ignored.
            for (int i = 0; i < jsonArrayDictListn.length(); i++) {
                JSONObject temp = (JSONObject) jsonArrayDictListn.get(i);
                String id = temp.getString("catatoryId");
                if (id.equals("goods.refund.reason")) {//退款原因
                    editor.putString("refund_reason", temp.getJSONArray("dataList").toString());
                } else if (id.equals("goods.prebook.type")) {//当前模式
                    editor.putString("goods_prebook_type", temp.getJSONArray("dataList").toString());
                } else if (id.equals("goods.order.status")) {//订单状态
                    editor.putString("goods_order_status", temp.getJSONArray("dataList").toString());
                } else if (id.equals("app.violation.order.status")) {//违章订单状态
                    editor.putString("violation_order_status", temp.getJSONArray("dataList").toString());
                }
            }

            // VecIconDomain and Domain each fall back to "" on their own. If VecIconDomain is
            // absent, for example, vehicle_picUrl becomes just VecIconPath.
            String vecIconDomain = "";
            try {
                vecIconDomain = config.getString("VecIconDomain");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String domain = "";
            try {
                domain = config.getString("Domain");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This key is written only when present, so an older stored value is kept if the
            // server omits it.
            if (jr.detail.has("isSupportGuiZhouService")) {
                editor.putString("isSupportGuiZhouService", jr.detail.getString("isSupportGuiZhouService"));
            }

            // VecIconPath, InsuranceLogoPath, emailMsg, smsMsg and moreExamDetail use getString
            // and are required; the optString keys after them default to "".
            String picurl = vecIconDomain + config.getString("VecIconPath");
            editor.putString("vehicle_picUrl", picurl);
            editor.putString("domain_Url", domain);
            editor.putString("insuranceLogoPath", vecIconDomain + config.getString("InsuranceLogoPath"));
            editor.putString("emailMsg", jr.detail.getString("emailMsg"));
            editor.putString("smsMsg", jr.detail.getString("smsMsg"));
            editor.putString("moreExamDetail", config.getString("moreExamDetail"));
            editor.putString("pinganNavi", config.optString("pinganNavi"));
            editor.putString("examTime", config.optString("examTime"));
            editor.putString("picShowInterval", config.optString("picShowInterval"));
            editor.putString("PKPicUrl", config.optString("PKPicUrl"));
            editor.putString("PKHtmlUrl", config.optString("PKHtmlUrl"));
            editor.putString("vehiclePriceAssessHtmlUrl", config.optString("vehiclePriceAssessHtmlUrl"));
            editor.putString("serviceItemHtml", config.optString("serviceItemHtml"));
            editor.putString("monthReportUrl", config.optString("monthReportUrl"));

            // commit is synchronous, so the values are saved before mPref.loadPres() runs.
            editor.commit();
            mPref.loadPres();
            // getMapIcon is asynchronous, and autoLogin does not wait for it.
            getMapIcon();

            /**
             * 更新界面或者判断是否登录
             */
            autoLogin();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only init and signin errors are handled. For init, result 511 starts the update flow and any
     * other code shows an error dialog that exits the app.
     */
    public void uiError(final OFNetMessage msg) {
        if ("init".equals(msg.threadName)) {
            final ResultJson jr = msg.rjson;
            if (jr.result == 511) {
                try {
                    JSONObject updateJson = jr.detail.getJSONObject("update");
                    int isForce = updateJson.getInt("isForce");//是否强制更新 isForce 0 非，1 是
                    // These keys are reset to their defaults by each successful init in uiSuccess.
                    final SharedPreferences sharedPreferences = getSharedPreferences("download_new_apk", MODE_PRIVATE);
                    String isDown = sharedPreferences.getString("is_download", "0");
                    final String path = sharedPreferences.getString("path", "");
                    File filedir = new File(path);

                    // An APK is reused only if it is recorded as downloaded and the file still
                    // exists. Either button dismisses the dialog, and the dismiss listener runs
                    // parseInit, so startup continues whichever the user picks.
                    if (isDown.equals("1") && filedir.exists()) {//判断下载过没有
                        if (!TextUtils.isEmpty(path)) {

                            final OFAlertDialog dialog = new OFAlertDialog(SplashActivity.this);
                            dialog.setTitles(getString(R.string.update_tip));
                            dialog.setMessage(getString(R.string.update_new_version));
                            dialog.setPositiveButton(R.string.right_update, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    SharedPreferences.Editor editorMy = sharedPreferences.edit();

                                    // Only the update button records is_show_up "1" with the APK
                                    // path; "later" just dismisses.
                                    editorMy.putString("is_show_up", "1");
                                    editorMy.putString("is_show_up_path", path);
                                    editorMy.commit();
                                    dialog.dismiss();
                                }
                            });
                            dialog.setNegativeButton(R.string.next_steup_say,
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();

                                        }
                                    });

                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    parseInit(jr);
                                }
                            });
                            dialog.show();
                        }
                    } else {

                        // On Wi-Fi, fewer than 3 recorded download attempts start UpdateAPKService
                        // in the background while parseInit continues; at 3 or more the optional
                        // update dialog appears instead.
                        if (AndroidUtils.getNetworkType() == ConnectivityManager.TYPE_WIFI) {
                            int download_time = sharedPreferences.getInt("download_time", 0);
                            if (download_time < 3) {
                                Intent intent = new Intent(SplashActivity.this, UpdateAPKService.class);
                                String filePath = updateJson.getString("filePath");
                                intent.putExtra("file_path", filePath);
                                startService(intent);
                                parseInit(jr);
                            } else {
                                showDownDialog(jr);
                            }
                        } else {//非WiFi网络
                            // Off Wi-Fi, isForce 0 offers an optional dialog, and any other value
                            // shows the forced dialog.
                            if (isForce == 0) {
                                showDownDialog(jr);
                            } else {
                                showForceDialog(jr);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showErrorDialog(jr.resultNote);
            }
        } else if ("signin".equals(msg.threadName)) {
            // A failed auto-login sends the user to the manual login screen after the base class
            // handles the error.
            super.uiError(msg);
            Intent i = new Intent(SplashActivity.this, CommonLoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Any network failure shows an error dialog whose only button exits the app.
     */
    public void uiFailure(OFNetMessage msg) {

        // 处理联网失败
        showErrorDialog(msg.errors);
    }

    /**
     * Both buttons dismiss the dialog, and the dismiss listener always runs parseInit, so login
     * continues; the update button also starts a foreground download first.
     */
    private void showDownDialog(final ResultJson jr) {
        final OFAlertDialog dialog = new OFAlertDialog(SplashActivity.this);
        dialog.setTitles(getString(R.string.update_tip));
        dialog.setMessage(getString(R.string.update_new_version));
        dialog.setPositiveButton(R.string.right_update, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDownlaodNofi(jr);
            }
        });
        dialog.setNegativeButton(R.string.next_steup_say,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                parseInit(jr);
            }
        });
        dialog.show();
    }

    /**
     * Downloads the update "filePath" URL as "updata.apk" and passes the saved file path to
     * AndroidUtils.update when it finishes.
     */
    private void showDownlaodNofi(final ResultJson r) {
        try {
            JSONObject updateJson = r.detail.getJSONObject("update");
            String url = updateJson.getString("filePath");
            Log.e(TAG, "update filepath=" + url);
            OFDownloadTask task = new OFDownloadTask(SplashActivity.this);
            task.execute(url, "updata.apk");
            task.setDownloadListener(new OFDownloadListener() {

                @Override
                public void onDownSucess(String filepath) {
                    AndroidUtils.update(getApplicationContext(), filepath);
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * There is no cancel button text, and the OK click disables itself instead of dismissing the
     * dialog, so only one download starts and parseInit is never reached from here.
     */
    public void showForceDialog(final ResultJson r) {
        final OFAlertDialog dialog = new OFAlertDialog(SplashActivity.this);
        dialog.setTitles(getString(R.string.update_tip));
        dialog.setMessage(getString(R.string.update_force_version));
        dialog.setNegativeButton("");
        dialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.getOkButton().setEnabled(false);
                showDownlaodNofi(r);
            }
        });
        dialog.show();
    }

    /**
     * Skips the dialog while the activity is finishing; otherwise its button is the only way out
     * and exits the whole app.
     */
    public void showErrorDialog(String title) {
        if (isFinishing()) {
            return;
        }
        final OFAlertDialog dialog = new OFAlertDialog(SplashActivity.this);
        dialog.setTitles(getString(R.string.remind));
        dialog.setMessage(title);
        dialog.setNegativeButton("");
        dialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityStack.getActivityManager().AppExit();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back exits the whole app rather than just this screen.
        ActivityStack.getActivityManager().AppExit();
    }

    //页面跳转回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settings runs the full permission check again, which either continues
        // startup or asks again.
        if (requestCode == RC_SETTINGS_SCREEN) { // 从设置返回
            rcLocationAndPhone();
        }
    }

    /**
     * Static, so other screens can read it through getIcon(); it stays null until the first
     * sendSuccess, and a failure leaves the earlier value in place.
     */
    private static MapIcon mapIcon;

    public void getMapIcon() {
        RoadLensManager.getInstance(getApplicationContext())
                .getMapIcon(
                        new RoadlensCmdCallBack() {
                            @Override
                            public void sendSuccess(Object object) {
                                mapIcon = (MapIcon) object;
                            }

                            @Override
                            public void sendFailture(String msg) {

                            }
                        }, SplashActivity.this
                );
    }

    public static MapIcon getIcon() {
        return mapIcon;
    }

    @Override
    protected void onDestroy() {
        // The LocManager singleton outlives this activity, so the listener must be removed here or
        // it would keep this activity referenced and could still run netInit.
        if (mLocationListener != null) {
            LocManager.getInstance().removeLocationListener(mLocationListener);
        }
        super.onDestroy();
    }
}
