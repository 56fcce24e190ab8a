/*
 * One coupon with an id, a title, three int fields (type, parValue and codition) and a checked
 * flag. checked is plain mutable state, so any holder of the same Coupon object sees a change made
 * through setChecked. Nothing here checks type or the other values.
 */
package com.norvolix.workerhome.bean;

/**
 * 优惠券：type 0 满减，1 折扣
 */
public class Coupon extends BaseBean {
    private String id;
    private int type;
    private int parValue;
    private int codition;
    private String title;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getParValue() {
        return parValue;
    }

    public void setParValue(int parValue) {
        this.parValue = parValue;
    }

    public int getCodition() {
        return codition;
    }

    public void setCodition(int codition) {
        this.codition = codition;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
