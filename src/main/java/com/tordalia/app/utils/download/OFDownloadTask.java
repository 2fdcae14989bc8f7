/*
 * An AsyncTask that runs download on a worker thread with the URL and file name passed to execute.
 * Back on the main thread it either shows a failure toast or passes the saved path to the
 * listener. An IOException becomes a null result, so the toast is the only report of such a
 * failure. download is static and can also be called directly from a background thread.
 */
package com.tordalia.app.utils.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.tordalia.fitcar.R;
import com.tordalia.network.OkHttpNetWork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads execute(url, fileName) into the app's download folder and tells the listener the path. */
public class OFDownloadTask extends AsyncTask<String, Integer, String> {
    private final Context context;
    private OFDownloadListener listener;

    public OFDownloadTask(Context context) {
        // Keeps the application context, so a running task holds no reference to a screen.
        this.context = context.getApplicationContext();
    }

    public void setDownloadListener(OFDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            return download(context, args[0], args[1]);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
        } else if (listener != null) {
            listener.onDownSucess(path);
        }
    }

    /** Saves url as fileName in the app's download folder; returns the file's path. */
    public static String download(Context context, String url, String fileName) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Falls back to internal storage when no external files directory is available.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, fileName);
        HttpURLConnection c = (HttpURLConnection) new URL(OkHttpNetWork.resolve(url)).openConnection();
        try {
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode());
            }
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
        } finally {
            c.disconnect();
        }
        return file.getAbsolutePath();
    }
}
