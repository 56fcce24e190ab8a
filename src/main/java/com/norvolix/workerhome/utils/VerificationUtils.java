package com.norvolix.workerhome.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class VerificationUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为手机号：1 开头的 11 位数字
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
