/*
 * City node in a three-level region tree, holding its id, its name and a level3 list of
 * DistrictBean entries for its districts and counties.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

/**
 * 市及其下的区、县
 */
public class CityBean {
    private String id;
    private String name;
    private List<DistrictBean> level3;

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

    public List<DistrictBean> getLevel3() {
        return level3;
    }

    public void setLevel3(List<DistrictBean> level3) {
        this.level3 = level3;
    }
}
