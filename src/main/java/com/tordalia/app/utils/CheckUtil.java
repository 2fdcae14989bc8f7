/*
 * Static string checks for blank or "null" text and for mainland mobile numbers, which are matched
 * after trimming.
 */
package com.tordalia.app.utils;

import java.util.regex.Pattern;

/** Input checks. */
public class CheckUtil {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isStringEmpty(String s) {
        // The literal text "null" also counts as empty.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
