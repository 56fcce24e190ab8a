/*
 * Turns a Date that may be null into day-precision text.
 */
package com.norvolix.workerhome.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 日期格式化为 yyyy-MM-dd，日期为空时返回空串
     */
    public static String getSimpleFormatString(Date date) {
        // A fresh SimpleDateFormat is made on each call and uses the default locale and time zone.
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
