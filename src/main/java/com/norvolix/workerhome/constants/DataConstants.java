package com.norvolix.workerhome.constants;

/**
 * 存储少量数据
 */

public class DataConstants {
    /**
     * 所在位置
     */
    public static final String LOCATION_FILE = "location.json";

    /**
     * 所在位置的记录项
     */
    public static int CURRENT_ITEM = -1;

    /**
     * 配置文件名称
     */
    public static final String SHAREDPREFERENCE_NAME = "workHome";
}
