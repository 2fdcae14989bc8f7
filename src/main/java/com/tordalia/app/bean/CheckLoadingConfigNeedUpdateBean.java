package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

/** Reply of "checkLoadingConfigNeedUpdate": whether the splash pictures changed. */
public class CheckLoadingConfigNeedUpdateBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        /** "1" when new splash pictures are to be fetched. */
        public String needUpdate;
    }
}
