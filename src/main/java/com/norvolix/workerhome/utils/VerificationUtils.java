/*
 * Regex checks for mobile numbers, email addresses and 18-character ID numbers; verify adds a
 * weighted checksum on top of the ID pattern.
 */
package com.norvolix.workerhome.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class VerificationUtils {

    /**
     * The second digit must be 3 to 9, so 13900000009 passes, while 1390000000 (ten digits) and
     * 12900000009 fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    /** 身份证前 17 位的加权因子与校验码 */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 是否为手机号：1 开头的 11 位数字
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 是否为邮箱地址
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 是否为合法的 18 位身份证号：前 17 位加权和除以 11 的余数决定末位校验码
     */
    public static boolean verify(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < ID_WEIGHTS.length; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The pattern ensures the first 17 characters are digits, and the weights add up to 100,
        // so sum stays between 0 and 900. Seventeen 1s give 100, and 100 % 11 = 1, so the last
        // character must be '0'. A trailing x is upper-cased before the comparison.
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }
}
