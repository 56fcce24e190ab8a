/*
 * Attribute name and value pair nested in an order detail. It has the same two string fields and
 * accessors as AttrVal but is a separate type, so one cannot be passed where the other is
 * expected.
 */
package com.norvolix.workerhome.bean;

/**
 * 订单详情内部套的子类
 * 订单详情的添加类
 */
public class Order_Item_Child_Bean {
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
