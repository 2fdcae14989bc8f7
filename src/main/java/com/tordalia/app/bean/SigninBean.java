package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.io.Serializable;

/** Reply of "signin" and "appUserRegister". */
public class SigninBean extends OFBaseBean {
    public Detail detail;

    public static class Detail implements Serializable {
        public String userId;
        public String userName;
        public String loginToken;
        /** "1" when the account's phone is verified, "0" when not. */
        public String mobileVerified;
        public String mobile;
    }
}
