package com.tordalia.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.tordalia.app.utils.download.OFDownloadTask;

import java.io.IOException;

/**
 * Downloads the new APK (extra "file_path") in the background. In the prefs "download_new_apk" it
 * counts the tries ("download_time") and, once done, sets "is_download"="1" and "path", which the
 * next start offers to install.
 */
public class UpdateAPKService extends Service {

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra("file_path");
        if (url == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final SharedPreferences sp = getSharedPreferences("download_new_apk", Context.MODE_PRIVATE);
        sp.edit().putInt("download_time", sp.getInt("download_time", 0) + 1).commit();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = OFDownloadTask.download(UpdateAPKService.this, url, "updata.apk");
                    sp.edit().putString("is_download", "1").putString("path", path).commit();
                } catch (IOException e) {
                    sp.edit().putString("is_download", "0").commit();
                }
                stopSelf(startId);
            }
        }, "UpdateAPKService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
