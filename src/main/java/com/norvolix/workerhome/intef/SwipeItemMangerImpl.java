/*
 * Only declares the Mode enum that SwipeItemMangerInterface's setMode and getMode take and return.
 */
package com.norvolix.workerhome.intef;

/**
 * 滑动条目管理：同时只开一条（Single）或可开多条（Multiple）
 */
public class SwipeItemMangerImpl {

    public enum Mode {
        Single, Multiple
    }
}
