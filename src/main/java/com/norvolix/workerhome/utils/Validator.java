package com.norvolix.workerhome.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class Validator {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean validateMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
