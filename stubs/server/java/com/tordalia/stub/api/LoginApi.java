package com.tordalia.stub.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordalia.stub.StubCall;

import java.util.Iterator;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Stands in for the backend's account requests: "genMobileVerifyCode" (an SMS code per phone and
 * purpose, printed on the console as no SMS goes out), "appUserRegister", "mobileValidateV2" and
 * "resetPassword" (each checks that code).
 * Seed: login.json. Codes live in the store's "login_codes" [{mobile, type, code}]; type 4 is
 * register, 3 the forgotten password.
 */
public class LoginApi {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final int TYPE_FORGET = 3;
    private final Random random = new Random();

    /** Register (4): a free, valid phone. Forgotten password (3): an account with a phone, answered with that phone. */
    public Object genMobileVerifyCode(StubCall c) {
        String mobile = c.str("mobile");
        int type = c.integer("type", 0);
        if (type == TYPE_FORGET) {
            JsonObject user = c.findUser(mobile);
            if (user == null) {
                throw c.error(1002, "账号不存在");
            }
            mobile = user.get("mobile").getAsString();
            if (mobile.isEmpty()) {
                throw c.error(1003, "该账号未绑定手机号");
            }
        } else {
            if (mobile == null || !PHONE.matcher(mobile).matches()) {
                throw c.error(1004, "手机号码格式不正确");
            }
            if (c.findUser(mobile) != null) {
                throw c.error(1005, "该手机号已注册");
            }
        }
        String code = String.format("%06d", random.nextInt(1000000));
        takeCode(c, mobile, type);
        JsonObject issued = new JsonObject();
        issued.addProperty("mobile", mobile);
        issued.addProperty("type", type);
        issued.addProperty("code", code);
        c.list("login_codes").add(issued);
        System.out.println("[stub] SMS code for " + mobile + " (type " + type + "): " + code);
        JsonObject d = new JsonObject();
        d.addProperty("mobile", mobile);
        return d;
    }

    /** Adds the account (user name = phone) once the register code matches, and logs it in. */
    public Object appUserRegister(StubCall c) {
        String mobile = c.str("mobile");
        String password = c.str("password");
        if (c.findUser(mobile) != null) {
            throw c.error(1005, "该手机号已注册");
        }
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw c.error(1006, "密码为6-20个字符");
        }
        checkCode(c, mobile, 4, c.str("dynamicCode"));
        JsonObject user = new JsonObject();
        user.addProperty("userId", "u" + (2000 + c.list("users").size()));
        user.addProperty("userName", mobile);
        user.addProperty("password", password);
        user.addProperty("mobile", mobile);
        user.addProperty("mobileVerified", "1");
        c.list("users").add(user);
        JsonObject d = user.deepCopy();
        d.remove("password");
        d.addProperty("loginToken", c.openSession(mobile));
        return d;
    }

    /** A forgotten-password code stays issued after it validates: "resetPassword" checks it again. */
    public Object mobileValidateV2(StubCall c) {
        int type = c.integer("type", 0);
        JsonObject issued = checkCode(c, c.str("mobile"), type, c.str("code"));
        if (type == TYPE_FORGET) {
            c.list("login_codes").add(issued);
        }
        return new JsonObject();
    }

    /** Sets the password of the account of mobile once the forgotten-password code sent to it matches. */
    public Object resetPassword(StubCall c) {
        String mobile = c.str("mobile");
        String password = c.str("password");
        JsonObject user = c.findUser(mobile);
        if (user == null) {
            throw c.error(1002, "账号不存在");
        }
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw c.error(1006, "密码为6-20个字符");
        }
        checkCode(c, mobile, TYPE_FORGET, c.str("code"));
        user.addProperty("password", password);
        return new JsonObject();
    }

    /** Refuses unless code is the one issued to mobile for type; a matching code is used up and returned. */
    private JsonObject checkCode(StubCall c, String mobile, int type, String code) {
        JsonObject issued = takeCode(c, mobile, type);
        if (issued == null) {
            throw c.error(1007, "请先获取验证码");
        }
        if (!issued.get("code").getAsString().equals(code)) {
            c.list("login_codes").add(issued);
            throw c.error(1008, "验证码错误");
        }
        return issued;
    }

    /** Removes and returns the code issued to mobile for type (null when none). */
    private JsonObject takeCode(StubCall c, String mobile, int type) {
        for (Iterator<JsonElement> it = c.list("login_codes").iterator(); it.hasNext(); ) {
            JsonObject o = it.next().getAsJsonObject();
            if (o.get("mobile").getAsString().equals(mobile) && o.get("type").getAsInt() == type) {
                it.remove();
                return o;
            }
        }
        return null;
    }
}
