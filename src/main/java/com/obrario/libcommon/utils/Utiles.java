package com.obrario.libcommon.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Validates phone and email formats with precompiled regexes, converts dp to pixels, and joins key
 * parts with underscores.
 */
public class Utiles {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 中国大陆手机号：1开头的11位数字
     */
    public static boolean isValidPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isValidEmailAddress(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, giving 28
        // px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 用"_"连接各部分，作为保存用的key
     */
    public static String genKey(String... parts) {
        return TextUtils.join("_", parts);
    }
}
