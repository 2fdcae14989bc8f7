/*
 * Holds the app's server-supplied configuration as public string fields copied from the private
 * prefs file "init_pref". The constructor fills them once, and the inherited change listener calls
 * loadPres again after any edit to that file. Writers therefore only edit the file opened through
 * getSharedPreferences, and readers of an instance see the new values. Every value is kept as
 * text, including times, intervals and flags such as isSupportGuiZhouService.
 */
package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/** Server configuration received by "init"; the fields follow the prefs file. */
public class InitPrefenrence extends BasePrefenrence {
    public static final String NAME = "init_pref";

    public String vehicle_picUrl;
    public String domain_Url;
    public String insuranceLogoPath;
    public String emailMsg;
    public String smsMsg;
    public String moreExamDetail;
    public String pinganNavi;
    public String examTime;
    public String picShowInterval;
    public String PKPicUrl;
    public String PKHtmlUrl;
    public String vehiclePriceAssessHtmlUrl;
    public String serviceItemHtml;
    public String monthReportUrl;
    public String isSupportGuiZhouService;
    public String pushTime;
    public String loadingApp;

    /**
     * Opens the same file the fields are read from, so an edit committed through it reaches the
     * fields by way of the listener.
     */
    public static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The base constructor only opens the file and registers the listener, so this first load is
     * what fills the fields before any change happens.
     */
    public InitPrefenrence(Context ctx) {
        super(ctx, NAME);
        loadPres();
    }

    @Override
    public void loadPres() {
        // Each key defaults to the empty string, so fields for absent keys read as "" rather than
        // null.
        vehicle_picUrl = sp.getString("vehicle_picUrl", "");
        domain_Url = sp.getString("domain_Url", "");
        insuranceLogoPath = sp.getString("insuranceLogoPath", "");
        emailMsg = sp.getString("emailMsg", "");
        smsMsg = sp.getString("smsMsg", "");
        moreExamDetail = sp.getString("moreExamDetail", "");
        pinganNavi = sp.getString("pinganNavi", "");
        examTime = sp.getString("examTime", "");
        picShowInterval = sp.getString("picShowInterval", "");
        PKPicUrl = sp.getString("PKPicUrl", "");
        PKHtmlUrl = sp.getString("PKHtmlUrl", "");
        vehiclePriceAssessHtmlUrl = sp.getString("vehiclePriceAssessHtmlUrl", "");
        serviceItemHtml = sp.getString("serviceItemHtml", "");
        monthReportUrl = sp.getString("monthReportUrl", "");
        isSupportGuiZhouService = sp.getString("isSupportGuiZhouService", "");
        pushTime = sp.getString("pushTime", "");
        loadingApp = sp.getString("loadingApp", "");
    }
}
