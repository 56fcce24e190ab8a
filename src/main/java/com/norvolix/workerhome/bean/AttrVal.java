/*
 * Plain holder for one goods attribute, pairing a name with its value as two strings that are read
 * and written through getters and setters.
 */
package com.norvolix.workerhome.bean;

/**
 * 商品属性实体类
 *
 */

public class AttrVal {
    private String attrName;
    private String attrvValue;

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrvValue() {
        return attrvValue;
    }

    public void setAttrvValue(String attrvValue) {
        this.attrvValue = attrvValue;
    }
}
