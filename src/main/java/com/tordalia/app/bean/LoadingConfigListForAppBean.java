package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/** Reply of "getLoadingConfigListForApp": the splash pictures and when they were published. */
public class LoadingConfigListForAppBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public List<LoaddingInfo> dataList;
        public String pushTime;
    }

    public static class LoaddingInfo {
        public String picUrl;
        /** How long the picture shows, in seconds. */
        public String loaddingtime;
    }
}
