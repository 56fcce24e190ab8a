/*
 * One quick-order package: id, name and description. FastOrderAdapter shows the name and
 * description in each row; the id is not used there.
 */
package com.norvolix.workerhome.bean;

/**
 * 快速下单的套餐
 */
public class FastOrderBean {
    private String id;
    private String packageName;
    private String packageDesc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageDesc() {
        return packageDesc;
    }

    public void setPackageDesc(String packageDesc) {
        this.packageDesc = packageDesc;
    }
}
