/*
 * One group of coupons, held as a list on top of whatever BaseBean supplies.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

/**
 * 一组优惠券，每组只能选一张
 */
public class CommonCouponBean extends BaseBean {
    private List<Coupon> couponList;

    public List<Coupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<Coupon> couponList) {
        this.couponList = couponList;
    }
}
