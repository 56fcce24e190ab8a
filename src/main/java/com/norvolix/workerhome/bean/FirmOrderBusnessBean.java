/*
 * Holds one merchant's part of an order being confirmed. It reuses ShopCart's merchant and cart
 * fields and adds the chosen coupons, a wanted delivery time and a buyer note.
 */
package com.norvolix.workerhome.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单里的一个商家：选中的商品、优惠券、配送时间和买家留言
 */
public class FirmOrderBusnessBean extends BaseBean {
    private String mid;
    private String marchantName;
    private String shopType;
    private String uid;
    private String id;
    private String createTime;
    /**
     * Starts as an empty list and has no setter, so getDetailList never returns null and callers
     * fill this same list in place.
     */
    private List<ShopCartDetail> detailList = new ArrayList<ShopCartDetail>();
    /**
     * Like detailList, it is created empty and never replaced, so coupons are added through the
     * list that getCouponList returns.
     */
    private List<Coupon> couponList = new ArrayList<Coupon>();
    /** 期望配送时间 **/
    private String expectSendTime;
    /**
     * Stays null until setBuyerMsg is called; expectSendTime behaves the same way.
     */
    private String buyerMsg;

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

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<ShopCartDetail> getDetailList() {
        return detailList;
    }

    public List<Coupon> getCouponList() {
        return couponList;
    }

    public String getExpectSendTime() {
        return expectSendTime;
    }

    public void setExpectSendTime(String expectSendTime) {
        this.expectSendTime = expectSendTime;
    }

    public String getBuyerMsg() {
        return buyerMsg;
    }

    public void setBuyerMsg(String buyerMsg) {
        this.buyerMsg = buyerMsg;
    }
}
