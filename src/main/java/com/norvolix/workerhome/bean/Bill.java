/*
 * Record for one credit-paid order in a bill list: order number, amount paid, payment time, and
 * the delivery province, city, area and street address.
 */
package com.norvolix.workerhome.bean;

/**
 * 信用账单：一笔用信用支付的订单
 */
public class Bill {
    private String order_number;
    /**
     * The price and time are kept as Strings, so any parsing, arithmetic or date formatting is
     * left to the caller, and nothing here guards against malformed values.
     */
    private String real_price;
    private String pay_time;
    private String province;
    private String city;
    private String area;
    private String address;

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getReal_price() {
        return real_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
