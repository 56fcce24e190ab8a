/*
 * Checks form input: it finds blank EditTexts and tests mobile numbers, the latter through
 * VerificationUtils.isMobile.
 */
package com.norvolix.workerhome.utils;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * 输入校验
 */
public class Validator {

    /**
     * 是否有输入框为空（去掉首尾空格后）
     */
    public static boolean isEditTextsEmpty(EditText... editTexts) {
        // Stops at the first blank field. Text made only of whitespace counts as blank, and
        // calling with no fields returns false.
        for (EditText editText : editTexts) {
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean validateMobile(String mobile) {
        return VerificationUtils.isMobile(mobile);
    }
}
