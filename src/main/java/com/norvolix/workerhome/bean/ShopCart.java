/*
 * Groups one merchant's cart lines: merchant id, name and shop type, the owner uid, a record id
 * and creation time, plus the ShopCartDetail items.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

/**
 * 购物车里一个商家的商品
 */
public class ShopCart {
    private String mid;
    private String marchantName;
    private String shopType;
    /**
     * Here uid, id and createTime have getters as well as setters, unlike the same fields in
     * FirmOrderBusnessBean.
     */
    private String uid;
    private String id;
    private String createTime;
    /**
     * FirmOrderBusnessBean creates its detail list up front, but this one is null until
     * setDetailList is called, so readers must check for null.
     */
    private List<ShopCartDetail> detailList;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMarchantName() {
        return marchantName;
    }

    public void setMarchantName(String marchantName) {
        this.marchantName = marchantName;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<ShopCartDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<ShopCartDetail> detailList) {
        this.detailList = detailList;
    }
}
