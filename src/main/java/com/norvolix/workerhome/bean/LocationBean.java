/*
 * An id and name pair for a province, city or district. It is Serializable, so it can pass through
 * Java serialization, for example in Bundle extras.
 */
package com.norvolix.workerhome.bean;

import java.io.Serializable;

/**
 * 省、市、区：编号和名称
 */
public class LocationBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
