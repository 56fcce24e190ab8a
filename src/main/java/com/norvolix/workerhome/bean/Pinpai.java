/*
 * A brand entry with an id and a brand name; the underscore form brand_name is kept in the getter
 * and setter names.
 */
package com.norvolix.workerhome.bean;

/**
 * 品牌
 */
public class Pinpai {
    private String id;
    private String brand_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }
}
