/*
 * Describes one merchant's order as a flat record: order number, buyer uid, a four-part address,
 * status and payment codes, a count, four price amounts and the ordered items. Values are only
 * stored and returned; no field is computed from another.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

/**
 * 一个商家的订单
 */
public class OrderBean {
    /**
     * The getter and setter keep the lowercase m after get and set, as getmOrderNumber and
     * setmOrderNumber.
     */
    private String mOrderNumber;
    private String uid;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String address;
    /**
     * orderStatus and payType are int codes whose meanings are not mapped in this class; both are
     * 0 until set.
     */
    private int orderStatus;
    private int payType;
    /**
     * A String rather than a boolean, so callers test its text value.
     */
    private String isTelephone;
    /**
     * Set on its own; nothing here makes it equal to detailList's size or to the sum of buyNumber
     * over the items.
     */
    private int totalCount;
    /**
     * The four amounts are doubles, unlike Product's BigDecimal prices, so a value such as 0.1 is
     * stored only approximately.
     */
    private double realPrice;
    private double subsidyPrice;
    private double discountPrice;
    private double preferentialPrice;
    private String createTime;
    /**
     * Null until setDetailList is called; each element is one Order_Item_Bean.
     */
    private List<Order_Item_Bean> detailList;

    public String getmOrderNumber() {
        return mOrderNumber;
    }

    public void setmOrderNumber(String mOrderNumber) {
        this.mOrderNumber = mOrderNumber;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getIsTelephone() {
        return isTelephone;
    }

    public void setIsTelephone(String isTelephone) {
        this.isTelephone = isTelephone;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(double realPrice) {
        this.realPrice = realPrice;
    }

    public double getSubsidyPrice() {
        return subsidyPrice;
    }

    public void setSubsidyPrice(double subsidyPrice) {
        this.subsidyPrice = subsidyPrice;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public double getPreferentialPrice() {
        return preferentialPrice;
    }

    public void setPreferentialPrice(double preferentialPrice) {
        this.preferentialPrice = preferentialPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<Order_Item_Bean> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<Order_Item_Bean> detailList) {
        this.detailList = detailList;
    }
}
