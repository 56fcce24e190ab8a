/*
 * Delivery address record: an id, two name and phone pairs, a street address, and province, city
 * and area fields, each with a paired ...Name field. Every field is a String with a plain getter
 * and setter and no checks. Serializable lets a whole address travel in an Intent extra or a
 * Bundle.
 */
package com.norvolix.workerhome.bean;

import java.io.Serializable;

/**
 * 收货地址。地址列表里 province/city/area 是名称，provinceName/cityName/areaName 是编号
 */
public class AddressBean implements Serializable {
    /**
     * fastjson fills these from parsed data, as on the address list screen; any field missing from
     * the input stays null.
     */
    private String id;
    private String name;
    private String telPhone;
    private String ownerName;
    private String ownerPhone;
    private String address;
    private String province;
    private String city;
    private String area;
    private String provinceName;
    private String cityName;
    private String areaName;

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

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
