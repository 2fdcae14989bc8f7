package com.tordalia.app;

/** App-wide settings: the server address and a few shared values. */
public class Constants {
    /** Server address setting (scheme, host, port). Runs and tests point it at the stand-in. */
    public static String SERVER_HOST = "https://saas.example";
    /** The request endpoint; every request goes to this host (see OkHttpNetWork). */
    public static String SERVER_URL = SERVER_HOST + "/saasapi/saasapi";
    /** Customer-service phone number. */
    public static String CompanyPhone = "400-800-6666";
    /** Size of the picture ClipPictureActivity crops to. */
    public static int clipViewWeight = 229;
    public static int clipViewHeight = 100;

    /** Points the app at a server, e.g. "http://127.0.0.1:8080". */
    public static void setServer(String host) {
        SERVER_HOST = host;
        SERVER_URL = host + "/saasapi/saasapi";
        MyApplication.daijia_url = host + "/daijia/index.html?lat=%s&lng=%s";
    }
}
